// Stand-in for the jalvirex adf framework's configuration (com.jalvirex.adf.tools.ConfigStore): named values by section. The values are the stand-in's own; a system property "adf.SECTION.KEY" overrides one.
package com.jalvirex.adf.tools;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {

	private static final Map<String, String> VALUES = new HashMap<String, String>();

	static {
		// Where the account-opening photos go under the external storage (one folder: CameraActivity makes only the last one), and their size limit.
		VALUES.put("business.VIDEO_SAVE_PATH", "/accountphotos");
		VALUES.put("business.IMG_SIZE", "500");
	}

	/** The value of key in section, or null when there is none. */
	public static String getConfigValue(String section, String key) {
		String name = section + "." + key;
		return System.getProperty("adf." + name, VALUES.get(name));
	}
}

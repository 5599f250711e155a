// Stand-in for the jalvirex adf framework's request parameters (com.jalvirex.adf.core.Parameter): named string values in insertion order.
package com.jalvirex.adf.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void addParameter(String name, String value) {
		values.put(name, value);
	}

	public String getString(String name) {
		return values.get(name);
	}
}

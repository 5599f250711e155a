package com.ez08.compass.tools;

import android.os.Build;

/**
 * Which vendor's system the phone runs, from its manufacturer and brand.
 */
public class Rom {

	/** Huawei and Honor phones (EMUI). */
	public static boolean isEmui() {
		return is("huawei") || is("honor");
	}

	/** Xiaomi and Redmi phones (MIUI). */
	public static boolean isMiui() {
		return is("xiaomi") || is("redmi");
	}

	/** OPPO phones (ColorOS), including realme and OnePlus. */
	public static boolean isOppo() {
		return is("oppo") || is("realme") || is("oneplus");
	}

	/** vivo phones (Funtouch OS). */
	public static boolean isVivo() {
		return is("vivo");
	}

	private static boolean is(String vendor) {
		return vendor.equalsIgnoreCase(Build.MANUFACTURER) || vendor.equalsIgnoreCase(Build.BRAND);
	}
}

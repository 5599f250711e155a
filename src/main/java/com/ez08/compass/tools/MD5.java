package com.ez08.compass.tools;

import java.security.MessageDigest;

/** MD5 digests of the passwords the login and password screens send. */
public class MD5 {

	/** The MD5 of the text in the given charset, as 32 lower-case hex digits; "" if it can't be made. */
	public static String mD5Encode(String text, String charsetName) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes(charsetName));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

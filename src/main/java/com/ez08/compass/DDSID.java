package com.ez08.compass;

/**
 * What kind of security a code ("SHHQ600000", "SZHQ399001", "BR01B00014") names.
 */
public class DDSID {

	/** The indices that have capital-flow figures besides the boards. */
	private static final String CAPITAL_INDICES = "SHHQ000001,SZHQ399001,SZHQ399005,SZHQ399006";

	/**
	 * True for an index or a board rather than a stock: Shanghai 000xxx and Shenzhen 399xxx
	 * codes, and every board (BR).
	 */
	public static boolean isZ(String code) {
		if (code == null) {
			return false;
		}
		String c = code.toUpperCase();
		return c.startsWith("BR") || c.startsWith("SHHQ000") || c.startsWith("SZHQ399");
	}

	/** True for an index or board with capital-flow figures: the boards and the main indices. */
	public static boolean isExistsCapital(String code) {
		if (code == null) {
			return false;
		}
		String c = code.toUpperCase();
		return c.startsWith("BR") || java.util.Arrays.asList(CAPITAL_INDICES.split(",")).contains(c);
	}
}

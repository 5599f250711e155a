package com.jalvirex.mobile.account.base;

/**
 * What the account-opening screens share while the app runs: the photo last taken.
 */
public class State {
	private static final State STATE = new State();

	private byte[] byteImage;

	public static State getState() {
		return STATE;
	}

	/** The JPEG bytes of the photo PhotographActivity took last. */
	public byte[] getByteImage() {
		return byteImage;
	}

	public void setByteImage(byte[] byteImage) {
		this.byteImage = byteImage;
	}
}

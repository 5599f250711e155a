// Stand-in for OPPO's push SDK callback (com.coloros.mcssdk.callback.PushAdapter).
package com.coloros.mcssdk.callback;

public class PushAdapter {
	/** code 0: registered, s is the register id; otherwise s is the error. */
	public void onRegister(int code, String s) {
	}
}

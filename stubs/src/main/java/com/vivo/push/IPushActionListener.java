// Stand-in for vivo's push SDK callback (com.vivo.push.IPushActionListener).
package com.vivo.push;

public interface IPushActionListener {
	/** 0: done. */
	void onStateChanged(int state);
}

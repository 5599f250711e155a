// Stand-in for the jalvirex adf framework's listener controller base (com.jalvirex.adf.listeners.ListenerControllerAdapter): a controller attaches itself to a view for an event kind and knows the activity it serves.
package com.jalvirex.adf.listeners;

import android.content.Context;
import android.view.View;

public abstract class ListenerControllerAdapter {

	private Context context;

	/** Attaches this controller to v as the listener for eventKey. */
	public abstract void register(int eventKey, View v);

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}

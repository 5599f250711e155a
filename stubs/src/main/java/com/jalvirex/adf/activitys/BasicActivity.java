// Stand-in for the jalvirex adf framework's base activity (com.jalvirex.adf.activitys.BasicActivity): the four set-up steps the screens implement, listener registration through a controller, and background tasks.
package com.jalvirex.adf.activitys;

import android.app.Activity;
import android.view.View;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;

public abstract class BasicActivity extends Activity {

	/** Looks up the screen's views. */
	protected abstract void findViews();

	/** Attaches the screen's listeners. */
	protected abstract void setListeners();

	/** Loads the screen's data. */
	protected abstract void initData();

	/** Fills the views. */
	protected abstract void initViews();

	/**
	 * Hands view to controller for the event kind eventKey; the controller attaches itself as the
	 * matching listener and gets this activity as its context. A view that is not there (null)
	 * gets nothing.
	 */
	public void registerListener(int eventKey, View view, ListenerControllerAdapter controller) {
		controller.setContext(this);
		if (view != null) {
			controller.register(eventKey, view);
		}
	}

	/** Runs callBack on a background thread. */
	public void startTask(final CallBack.SchedulerCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callBack.handler(new MessageAction());
			}
		}, "adf-task").start();
	}
}

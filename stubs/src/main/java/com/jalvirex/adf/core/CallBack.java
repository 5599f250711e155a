// Stand-in for the jalvirex adf framework's callback types (com.jalvirex.adf.core.CallBack).
package com.jalvirex.adf.core;

public class CallBack {

	/** Work that BasicActivity.startTask runs in the background. */
	public interface SchedulerCallBack {
		void handler(MessageAction messageAction);
	}
}

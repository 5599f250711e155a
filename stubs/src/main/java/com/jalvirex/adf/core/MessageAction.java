// Stand-in for the jalvirex adf framework's task message (com.jalvirex.adf.core.MessageAction), handed to a SchedulerCallBack.
package com.jalvirex.adf.core;

public class MessageAction {
}

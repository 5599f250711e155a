// Stand-in for vivo's push SDK notification message (com.vivo.push.model.UPSNotificationMessage).
package com.vivo.push.model;

public class UPSNotificationMessage {
	private final String msgId;
	private final String skipContent;

	public UPSNotificationMessage(String msgId, String skipContent) {
		this.msgId = msgId;
		this.skipContent = skipContent;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSkipContent() {
		return skipContent;
	}
}

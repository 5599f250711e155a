// Stand-in for OPPO's push SDK message type (com.coloros.mcssdk.mode.SptDataMessage).
package com.coloros.mcssdk.mode;

public class SptDataMessage {
	private String content;

	public SptDataMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

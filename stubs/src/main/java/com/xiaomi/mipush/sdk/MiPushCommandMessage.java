// Stand-in for Xiaomi's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage): the command, its result code (0 success) and arguments (register: the regId).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	private final String command;
	private final long resultCode;
	private final List<String> arguments;

	public MiPushCommandMessage(String command, long resultCode, List<String> arguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.arguments = arguments;
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}
}

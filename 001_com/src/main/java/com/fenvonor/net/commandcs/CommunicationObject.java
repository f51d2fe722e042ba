package com.fenvonor.net.commandcs;

import java.io.Serializable;

/**
 * A command with its data, sent between command client and command server. The answer uses the
 * same form: "echo" answers an echo, "exception" carries the failure as data.
 */
public class CommunicationObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String command;

	private final Object data;

	public CommunicationObject(String command, Object data) {
		this.command = command;
		this.data = data;
	}

	public String getCommand() {
		return command;
	}

	public Object getData() {
		return data;
	}
}

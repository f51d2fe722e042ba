package com.fenvonor.tools.lang.process.event;

import java.util.EventObject;

/**
 * One line of output of an external process, with the channel (stdout or stderr) it was read from.
 */
public class ProcessEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private int channel;

	private String line;

	public ProcessEvent(Object source) {
		super(source);
	}

	/**
	 * @return the channel the line was read from (ProcessState.STDOUT or ProcessState.STDERR)
	 */
	public int getStream() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}
}

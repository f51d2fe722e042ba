/*
 * Pairs a command prefix with a fixed reply and an optional listener. The handler tests each
 * incoming line with startsWith against every entry, calls the listener if set, and sends this
 * reply when the listener leaves the event's response undefined. Omitted replies default to "OK",
 * omitted listeners to null.
 */
package com.fenvonor.net.socketCommand;

class CommandEntry {

	private String command;
	private String response;
	private SocketCommandListener receiver;
	
	public CommandEntry (String command) {
		this.command = command;
		this.response = "OK";
		this.receiver = null;
	}

	public CommandEntry (String command, String response) {
		this.command = command;
		this.response = response;
		this.receiver = null;
	}

	public CommandEntry (String command, SocketCommandListener receiver) {
		this.command = command;
		this.response = "OK";
		this.receiver = receiver;
	}

	public CommandEntry (String command, String response, SocketCommandListener receiver) {
		this.command = command;
		this.response = response;
		this.receiver = receiver;
	}

	public String getCommand () {
		return this.command;
	}

	/**
	 * When false, the handler dispatches the event to receivers typed specific or all instead.
	 */
	public boolean hasReceiver () {
		return this.receiver != null;
	}

	public SocketCommandListener getReceiver () {
		return this.receiver;
	}

	public String getResponse () {
		return this.response;
	}

	public String toString () {
		return "<" + this.command + "|" + this.response + "|" + this.receiver + ">";
	}
	
}

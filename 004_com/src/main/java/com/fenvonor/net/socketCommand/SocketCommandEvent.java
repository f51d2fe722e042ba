/*
 * Carries one received command line, with any ETX prefix already stripped, and the client's host
 * address as source. A listener answers through setResponse; the response starts empty so the
 * handler can fall back to the entry's reply.
 */
package com.fenvonor.net.socketCommand;

import java.io.Serializable;

public class SocketCommandEvent implements Serializable {

	private static final long serialVersionUID = -6274022396937436864L;
	
	private String source = null;
	private String command = "";
	private String response = "";
	
	public SocketCommandEvent (String command) {
		this.command = command;
	}

	public SocketCommandEvent (String command, String source) {
		this.command = command;
		this.source = source;
	}

	public String getCommand () {
		return this.command;
	}
	
	public void setResponse (String response) {
		this.response = response;
	}

	public String getResponse () {
		return this.response;
	}

	public String getSource () {
		return this.source;
	}

	public String toString () {
		// Source is null after the one-argument constructor, so it is left out.
		return "SocketCommandEvent[command:'" + this.command + "'" + (this.source != null ? ",source:'" + this.source + "'" : "") + "]";
	}

}

/*
 * Carries one received command line and the sender's address to a listener, which can hand back a
 * reply through setResponse.
 */
package com.fenvonor.net.socketCommand;

import java.io.Serializable;

/**
 * SocketCommandEvent signals a EVENT telegram received via network.
 * 
 * @see SocketCommandListener
 * @see SocketCommandReceiver
 *
 */
public class SocketCommandEvent implements Serializable 
{
	private static final long serialVersionUID = -6274022396937436864L;

	private String source = null;
	/**
	 * The response starts as "", so the handler falls back to the command item's default reply
	 * unless a listener sets one.
	 */
	private String command = "";
	private String response = "";
	

	/**
	 * Leaves source null, and toString then omits it.
	 */
	public SocketCommandEvent(String command)
	{
		this.command = command;
	}
	public SocketCommandEvent(String command, String source)
	{
		this.command = command;
		this.source = source;
	}
	public String getCommand()
	{
		return command;
	}
	public void setResponse(String response)
	{
		this.response = response;
	}
	public String getResponse()
	{
		return response;
	}
    
	public String getSource()
	{
		return source;
	}
	public String toString()
	{
		return "SocketCommandEvent[command:'" + command + "'" + (source != null ? (",source:'" + source + "'") : "") +  "]";
	}

}

package com.fenvonor.net.socketCommand;

import java.io.Serializable;

/**
 * Inhaltliche Repräsentation eines Commands welches mittel SocketCommandServer
 * empfangen und via SocketCommandClient versendet wird. Lebt lediglich für 
 * die dauer der Verarbeitung des Commands als Objekt.
 */
public class SocketCommandEvent implements Serializable
{
	private static final long serialVersionUID = -6274022396937436864L;
	
	private String source 	= null;
	private String command 	= "";
	private String result	= "";

	public SocketCommandEvent(String command)
	{
		this.command=command;
	}
	
	public SocketCommandEvent(String command, String source)
	{
		this.command=command;
		this.source=source;
	}

	/** 
	 * Returns the command of this event
	 * @return The command of this event
	 */
	public String getCommand()
	{
		return command;
	}


	/** 
	 * Stores the result of the command for further processing
	 */
	public void setResult( String result)
	{
		this.result = result;
	}

  
	/** 
	 * Returns the stored result
	 * @return The stored result
	 */
	public String getResult()
	{
		return result;
	}

	/** 
	 * Returns the source of the command
	 * @return The source the command came from
	 */
	public String getSource()
	{
		return source;
	}
  
	/**
	 * Returns this SocketCommandEvent as a String for debugging purpose
	 */
	public String toString()
	{
		return "SocketCommandEvent[command:'"+command+"'" + (source!=null ? ",source:'"+source+"'" : "") +"]";
	}	
}

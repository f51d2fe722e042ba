/*
 * Holds one registered command prefix with its fixed reply and an optional owning listener. The
 * constructors without a response default it to "OK". Those without an owner leave it null, and
 * the handler then notifies global listeners instead.
 */
package com.fenvonor.net.socketCommand;

class CommandItem
{
	private SocketCommandListener commandOwner;
	private String command;
	private String response;
	
	public CommandItem(String command)
	{
		this.command = command;
		this.response = "OK";
		this.commandOwner = null;
	}
	public CommandItem(String command, String response)
	{
		this.command = command;
		this.response = response;
		this.commandOwner = null;
	}
	public CommandItem(String command, SocketCommandListener commandOwner)
	{
		this.command = command;
		this.response = "OK";
		this.commandOwner = commandOwner;
	}
	public CommandItem(String command, String response, SocketCommandListener commandOwner)
	{
		this.command = command;
		this.response = response;
		this.commandOwner = commandOwner;
	}
	public String getCommand()
	{
		return command;
	}
	public boolean hasOwner()
	{
		return commandOwner != null;
	}
	public SocketCommandListener getOwner()
	{
		return commandOwner;
	}
	public String getResponse()
	{
		return response;
	}
	public String toString()
	{
		// Produces "<cmd|reply|owner>", for example "<PING|PONG|null>" for an item that has no
		// owner.
		return new StringBuffer().append("<").append(command).append("|").append(response).append("|").append(commandOwner).append(">").toString();
	}


}

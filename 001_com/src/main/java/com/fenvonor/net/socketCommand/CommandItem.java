package com.fenvonor.net.socketCommand;

/**
 * CommandItem ist eine Command-Konfiguration beim SocketCommandServer. 
 * 
 * Sie beinhaltet das Command, die Standard-Response, auf die das Command
 * zurückgesendet werden soll und einen Receiver, der den Command
 * verarbeitet.
 */
class CommandItem 
{
	private String command;				// expected command
	private String response;			// expected response  
	private SocketCommandReceiver handler;	// declared command handler  
	
	
	/**
	 * Constructor for CommandItem
	 * 
	 * @param command
	 * 			The command to react on
	 */
	public CommandItem( String command)
	{
		this.command 	= command;
		this.response	= "OK";
		this.handler	= null;
	}
	
	/**
	 * Constructor for CommandItem
	 * 
	 * @param command
	 * 			The command to react on
	 * @param response
	 * 			The response to send back 
	 */
	public CommandItem( String command, String response)	
	{
		this.command 	= command;
		this.response	= response;
		this.handler	= null;		
	}
	
	/**
	 * Constructor for CommandItem
	 * 
	 * @param command
	 * 			The command to react on
	 * @param handler
	 * 			The SocketCommandReceiver, which is triggered on receiving the command 
	 */
	public CommandItem( String command, SocketCommandReceiver handler)	
	{
		this.command 	= command;
		this.response	= "OK";
		this.handler	= handler;
	}
	
	/**
	 * Constructor for CommandItem
	 * 
	 * @param command
	 * 			The command to react on
	 * @param response
	 * 			The response to send back 
	 * @param handler
	 * 			The SocketCommandReceiver, which is triggered on receiving the command 
	 */
	public CommandItem(String command, String response, SocketCommandReceiver handler)
	{
		this.command 	= command;
		this.response	= response;
		this.handler	= handler;	
	}
	
	/**
	 * Returns the assigned command string
	 * 
	 * @return
	 * 		assigned command
	 */
	public String getCommand()
	{
		return command;
	}
	
	/**
	 * returns true if this CommandItem contains a CommandReceiver
	 * 
	 * @return
	 * 		if this CommandItem contains a CommandReceiver
	 */
	public boolean hasHandler()
	{
		return (handler != null);
	}
	
	/**
	 * Returns the SocketCommandReceiver of this CommandItem or
	 * null, if no SocketCommandReceiver was set.
	 * 
	 * @return
	 * 		The SocketCommandReceiver of this CommandItem
	 */
	public SocketCommandReceiver getHandler()
	{
		return handler;
	}

	/**
	 * Returns the assigned response string
	 * 
	 * @return
	 * 		assigned response
	 */
	public String getResponse()
	{
		return response;
	}

	/** 
	 * return command item as String [command|response|handler]
	 */
	public String toString()
	{
		return "<" + command + "|" + response + "|" + handler + ">";
	}
	
}

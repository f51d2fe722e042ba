package com.fenvonor.net.socketCommand;

/**
 * This interface have to be implemented by the client who wants to 
 * receive commands from a SocketCommandServer
 */
public interface SocketCommandReceiver
{
	/**
	 * this method will be invoked by <code>SocketCommandServer</code>, when a command arrives
	 * @param event describes the command
	 */
	public void receive(SocketCommandEvent event);
	
	/**
	 * Returns the integer-representation of this receiver's scope. 
	 *  
	 * @return
	 * 		returns SocketCommandServer.TYPE_SPECIFIC, if this receiver accept only 
	 * 		commands that are explicitly configured via server.addCommand(), 
	 * 		TYPE_GLOBAL if this receiver accepts all commands that are fired 
	 * 		global (not only accepted by configured receivers) or TYPE_ALL if 
	 * 		this receiver accept global and configured commands.
	 */
	public int getScope();
}

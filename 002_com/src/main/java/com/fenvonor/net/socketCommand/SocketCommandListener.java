package com.fenvonor.net.socketCommand;

/**
 * SocketCommandListener is used to notify about a received command.
 *  
 * @see SocketCommandEvent
 * @see SocketCommandReceiver
 *
 */
public interface SocketCommandListener 
{
	/**
	 * The method is called by SocketCommandReceiver to notify about a received command.
	 * The SocketCommandEvent holds command related data.
	 * 
	 * @param sce SocketCommandEvent containing command related data
	 */
	public void commandReceived(SocketCommandEvent sce);
	
	public int getMode();
}

package com.fenvonor.net.socketCommand;

/**
 * 	SocketCommandListener can be registered as a receiver for a command or
 * on the server, as a global event receiver for events. 
 */
public interface SocketCommandListener {

	public int getType ();

	public void onCommand (SocketCommandEvent e);

}

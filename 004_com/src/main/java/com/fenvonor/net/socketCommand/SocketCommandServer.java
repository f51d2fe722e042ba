package com.fenvonor.net.socketCommand;

import java.io.IOException;
import java.util.Vector;

public class SocketCommandServer implements SocketConstants {

	private SocketCommandHandler handler;
	private String shutdownCommand = "ShutDown;" + System.currentTimeMillis();
	
	protected Vector<SocketCommandListener> receivers;
	protected Vector<CommandEntry> commandEntries;

/**	SocketCommandServer CONSTRUCTOR DESCRIPTION
* \brief
* 		CONSTRUCTOR
* @param port int
* @throws IOException if the socket cannot be binded or reused.
*/
	public SocketCommandServer (int port) throws IOException {
		this ( port, null );
	}

	
	public SocketCommandServer (int port, String name) throws IOException {
		handler = new SocketCommandHandler (RECEIVER_GLOBAL, port, this, shutdownCommand, name);
		receivers = new Vector<SocketCommandListener>();
		commandEntries = new Vector<CommandEntry>();
	}

	SocketCommandHandler getHandler () {
		return handler;
	}
	
	public void addCommand (String command) {
		commandEntries.add (new CommandEntry(command));
	}
	
	public void addCommand (String command, String response) {
		commandEntries.add (new CommandEntry(command, response));
	}
	
	public void addCommand (String command, SocketCommandListener receiver) {
		commandEntries.add (new CommandEntry(command, receiver));
	}
	
	public void addCommand (String command, String response, SocketCommandListener receiver) {
		commandEntries.add (new CommandEntry(command, response, receiver));
	}
	
	public void removeCommand (String command) {
		for (int i = 0; i < commandEntries.size(); i++) {
			if (commandEntries.elementAt(i).getCommand().equals(command)) {
				commandEntries.removeElementAt(i);
				i--;
			}
		}
	}
	
	public void addReceiver (SocketCommandListener receiver) {
		receivers.add(receiver);
	}
	
	public void removeReceiver (SocketCommandListener receiver) {
		removeCommandsFor (receiver);
		receivers.remove(receiver);
	}
	
	private void removeCommandsFor (SocketCommandListener receiver) {
		for (int i = 0; i < commandEntries.size(); i++) {
			SocketCommandListener entryReceiver = commandEntries.elementAt(i).getReceiver();
			if (entryReceiver != null && entryReceiver.equals(receiver)) {
				commandEntries.removeElementAt(i);
				i--;
			}
		}
	}

/**	SHUTDOWN
* \brief
* 		SHUTDOWN
* \details
*		Shutdown is bloody because following:<br>
*		a) We have to send a shutdown signal to the server.<br>
*		b) We have to close the server socket so the server-thread terminates.<br>
*/
	public void shutdown () {
		if ( handler == null )
			return;
		handler.running = false;
		// a shutdown signal: we have not to wait here..
		SocketCommandClient client = new SocketCommandClient(handler.port);
		try {
			// setting wait time to 100 millies
			client.sendCommand ( shutdownCommand, 0, "", 100);
		} catch (IOException e) {/* its a normal exception and we catch it */}
		//
		// b) close the server socket
		handler.shutdown();
	}

	public boolean isRunning() {
		return handler.running;
	}
	
}

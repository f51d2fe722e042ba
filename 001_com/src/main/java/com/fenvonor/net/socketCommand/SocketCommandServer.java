package com.fenvonor.net.socketCommand;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Vector;

/**
 * SocketCommandServer is a simple Command Handler for Socket communication.
 * It lets you define commands and a standard response that should be sent
 * back on the corresponding command.
 * If you want to add a specific logic that is invoked when a certain command
 * is received, you can define an own handler. 
 * You also can add global receivers. Each time, a command
 * not explicitly configured is received, this receiver is notified (the
 * advantage of this behavior is, that you don't have to declare all global
 * commands belonging to your application and that the socket listener will
 * send an "UNKNOWN COMMAND" response for all commands that are not specified).
 */
public class SocketCommandServer implements SocketCommandConstants
{
	private SocketCommandListener listener;

	protected Vector<SocketCommandReceiver> receivers;

	protected Vector<CommandItem> 		commandItems;

	private String shutdownCommand 	= "ShutDown;"+new BigInteger(130, new SecureRandom()).toString(32);


	/**
	 * Creates a new SocketCommandServer that uses the given port to listen for commands.
	 * 
	 * @param port The port.
	 * @throws IOException Throws IOException if socket is already in use
	 */
	public SocketCommandServer( int port) throws IOException
	{
		this( port, null);
	}
	
	/**
	 * Creates a new SocketCommandServer that uses the given port to listen for commands.
	 * 
	 * @param port The port.
	 * @param name The name used for the listener thread and socket error messages, may be null.
	 * @throws IOException Throws IOException if socket is already in use
	 */
	public SocketCommandServer( int port, String name) throws IOException
	{
		this.listener	= new SocketCommandListener(TYPE_GLOBAL, port, this, shutdownCommand, name);
		this.receivers 	= new Vector<SocketCommandReceiver>();
		this.commandItems	= new Vector<CommandItem>();
	}
		
	SocketCommandListener getListener()
	{
		return this.listener;
	}
	
	/**
	 * Binds the command to the default response ("OK").
	 * @param command The command the client sends
	 */
	public void addCommand( String command)
	{		
		commandItems.add(new CommandItem(command));
	}

	/** 
	 * Binds the command to the given response code.
	 * @param command The command the client sends
	 * @param response The response sent to client  
	 */

	public void addCommand( String command, String response)
	{
		commandItems.add(new CommandItem(command, response));
	}

	/**
	 * Binds the command to the given handler (<code>SocketCommandReceiver</code>).
	 * @param command The command the client sends
	 * @param handler 
	 */

	public void addCommand( String command, SocketCommandReceiver handler)
	{
		commandItems.add(new CommandItem(command, handler));
	}


	/** 
	 * Binds the command to the given response code and the given handler
	 * @param command The command the client sends
	 * @param response 
	 * @param handler 
	 */
	public void addCommand( String command, String response, SocketCommandReceiver handler)
	{		
		commandItems.add(new CommandItem(command, response, handler));

	}

	/** 
	 * Removes the command and all receivers
	 * 
	 * @param command
	 */
	public void removeCommand( String command)
	{
		for(int i=0 ; i<commandItems.size() ; ++i)
	    {
	      if(commandItems.elementAt(i).getCommand().equals(command))
	      {
	        commandItems.removeElementAt(i);
	        --i;
	      }
	    }
	}


	/**
	 * Adds a global receiver, that receives all events independently
	 * explicit command - response configuraition
	 * @param handler the receiver 
	 */
	public void addReceiver( SocketCommandReceiver handler)
	{
		this.receivers.add(handler);
	}

	/**
	 * Removes the given receiver
	 * 
	 * @param handler
	 */
	public void removeReceiver( SocketCommandReceiver handler)
	{
		this.removeCommandsFor(handler);
		this.receivers.remove( handler);
	}

	/**
	 * Removes all commands belonging to the given receiver
	 * 
	 * @param handler
	 */
	private void removeCommandsFor( SocketCommandReceiver handler)
	{
		for(int i=0 ; i<commandItems.size() ; ++i)
    {
      SocketCommandReceiver itemHandler = commandItems.elementAt(i).getHandler();
      if(itemHandler != null && itemHandler.equals(handler))
      {
        commandItems.removeElementAt(i);
        --i;
      }
    }	
	}

	/**
	 * Shutdown the server and all related threads (also listener thread!)
	 * The only way to achieve this, is to send a shutdown command to self. 
	 * The SocketCommandListener is then forced to analyse the command_string and to shutdown itself.
	 */
	public void shutdown()
	{
		if (this.listener != null)
		{
			this.listener.running = false;
			SocketCommandClient client = new SocketCommandClient(listener.port);
			try {
			  client.sendCommand(shutdownCommand, 0, "", 100);
			} catch (IOException e) {
			  // ignored, the listener is shut down below
			}
			this.listener.shutdown();
		}
	}

	/** 
	 * returns the status of the socket command listener thread
	 * @return listener status
	 */
	public boolean isRunning()
	{
		return listener.running;
	}
}

package com.fenvonor.net.socketCommand;

import java.io.IOException;
import java.util.Vector;

/**
 * SocketCommandReceiver provides those elements which are needed to receive
 * and categorize socket commands.
 *
 * This Class registers a command to a SocketCommandListener (owner). When
 * a command is received this Class creates a SocketCommandEvent
 * and passes it to the owner.
 * @see SocketCommandEvent
 * @see SocketCommandListener
 * 
 */

public class SocketCommandReceiver implements SocketCommandConstants
{
	protected Vector<SocketCommandListener>listenerList;
	protected Vector<CommandItem> commandList;

	private SocketCommandHandler socketCommandHandler;
	private String shutdownCommand = "ShutDown;" + System.currentTimeMillis();

	public SocketCommandReceiver(int commandPort) throws IOException
	{
		this(commandPort, null);
	}
	
	public SocketCommandReceiver(int commandPort, String instanceName) throws IOException
	{
		socketCommandHandler = new SocketCommandHandler(1, commandPort,this, shutdownCommand, instanceName);
		
		this.listenerList = new Vector<SocketCommandListener>();
		this.commandList = new Vector<CommandItem>();
	}
	
	SocketCommandHandler getSocketCommandHandler()
	{
		return socketCommandHandler;
	}

	/**
	 * Binds the specified command with the response "OK"
	 */
	public void addSocketCommand(String command)
	{
		commandList.addElement(new CommandItem(command));
	}
	
	/**
	 * Binds the specified command and how to answer
	 */
	public void addSocketCommand(String command, String response)
	{
		commandList.addElement(new CommandItem(command, response));
	}

	/**
	 * Binds the specified command and the command-handler with the response "OK"
	 */
	public void addSocketCommand(String command, SocketCommandListener scl)
	{
		commandList.addElement(new CommandItem(command, scl));
	}

	/**
	 * Attention! No null-checking on the scl!
	 * 
	 * Binds the specified command, response and the command-handler.
	 * A call without a SocketCommandListener is possible.
	 */
	public void addSocketCommand(String command, String response, SocketCommandListener scl)
	{
		commandList.addElement(new CommandItem(command, response, scl));
	}
	
	/**
	 * Removes all registered commands with the given command string
	 */
	public void removeSocketCommand(String command)
	{
		CommandItem p;
		for(int x = 0; x < commandList.size(); x++)
		{
			p = (CommandItem)commandList.elementAt(x);
			if(p.getCommand().equals(command))
			{
				commandList.removeElementAt(x);
				x--;
			}
		}
	}
	
	/**
	 * Adds the SocketCommandListener to the list of global listeners
	 */
	public void addSocketCommandListener(SocketCommandListener scl)
	{
		this.listenerList.add(scl);
	}
	/**
	 * Removes the SocketCommandListener from the list and removes also all commands which belong to it.
	 */
	public void removeSocketCommandListener(SocketCommandListener scl)
	{
		removeAllCommandsForListener(scl);
		listenerList.remove(scl);	
	}
	
	private void removeAllCommandsForListener(SocketCommandListener scl)
	{
		CommandItem p;
		
		for(int x = 0; x < commandList.size(); x++)
		{
			p = (CommandItem)commandList.elementAt(x);
			if(p.hasOwner() && p.getOwner().equals(scl))
			{
				commandList.removeElementAt(x);
				x--;
			}
		}
	}
	
	/**
	 * stops the receiver 
	 */
	public void stop()
	{
		if (socketCommandHandler != null)
		{
			this.socketCommandHandler.running = false;

			SocketCommandSender sender = new SocketCommandSender(socketCommandHandler.commandPort);
			try
			{
				sender.sendStringAndReadNBytes(shutdownCommand, 0, "", 100);
			}
			catch (IOException exc)
			{
			}

			socketCommandHandler.shutDown();
		}
	}
	/**
	 * returns whether the command handler is running
	 */
	public boolean isRunning()
	{
		return this.socketCommandHandler.running;
	}





}

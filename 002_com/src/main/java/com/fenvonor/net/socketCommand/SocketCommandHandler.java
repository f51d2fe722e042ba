/*
 * Runs one server thread that serves a single client at a time and reads newline-terminated
 * commands. Each command is matched by prefix against the receiver's shared command list, and a
 * reply is written for every match. Unmatched commands go to global listeners and get a fixed
 * reply. A command line that starts with ETX_MARKER gets each reply followed by ETX. The receiver
 * stops it by setting running to false, sending the shutdown string, then calling shutDown.
 */
package com.fenvonor.net.socketCommand;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * SocketCommandHandler accepts connections on the command port, reads commands
 * line by line and dispatches them to the registered commands and listeners.
 */
class SocketCommandHandler extends Thread
{
	private Logger logger;

	public volatile boolean running = true;
	protected int commandPort;

	private ServerSocket serverSocket;
	private Socket clientSocket;
	private BufferedReader commandIn;
	private OutputStream commandOut;
	private SocketCommandReceiver receiver;
	private String shutdownCommand = "internalShutdown";

	private String instanceName;
	
	public SocketCommandHandler(int threadID, int commandPort, SocketCommandReceiver receiver, String shutdownCommand, String instanceName) throws IOException
	{
		super("SocketCommandHandler" + (instanceName != null ? "." + instanceName : "") + ":" + commandPort);
		this.instanceName = instanceName;
		this.logger = LoggerFactory.getInstance("jx.util.net.socketcmdhandler" + (instanceName != null ? "." + instanceName : ""));
		this.receiver = receiver; 
		this.commandPort = commandPort;
		this.shutdownCommand = shutdownCommand;

		// Binding happens before start(), so a port that is in use throws from the constructor and
		// the thread never runs.
		init();
		start();
	}

	private boolean shutDownInitiated = false;
	public void shutDown()
	{
		this.shutDownInitiated = true;

		try
		{
			serverSocket.close();
		}
		catch (IOException ex)
		{
		}
	}

	private void init() throws IOException
	{
		try
		{
			serverSocket =  new ServerSocket(commandPort);
		}
		catch (Exception e)
		{
			this.running = false;

			throw new IOException("Socket for \"" + instanceName + "\" at port: " + commandPort + " already in use. Message: " + e.getMessage());
		}
	}

	public void run()
	{
		try
		{
			runBody();
		}
		catch(Throwable t)
		{
			// ThreadDeath is rethrown so thread termination is not logged as a failure.
			if(t instanceof ThreadDeath) throw (ThreadDeath)t;
	
			logger.error("SocketCommandHandler failed.", t);
		}
	}
	


	private void runBody() throws IOException
	{
		boolean fired = false;

		while (running)
		{
			try
			{
				// Closes the previous client before blocking on the next, so only one connection
				// is served at a time.
				if (clientSocket != null) clientSocket.close();
				clientSocket = serverSocket.accept();

				commandIn = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				commandOut = clientSocket.getOutputStream();
				
				String receivedCommand;
				while((receivedCommand=commandIn.readLine()) != null)
				{
					// a command starting with the ETX marker expects its response to be terminated by ETX
					
					if(logger.debugIsEnabled())logger.debug(" --> Received Command:" + receivedCommand);
					boolean useEtxMarker = false;
					// For example, the bytes 0,0,0,ETX followed by "STATUS" yield "STATUS", and
					// every reply to that line ends with ETX.
					if (ArrayUtils.startsWith(receivedCommand, SocketCommandSender.ETX_MARKER))
					{
						if(logger.debugIsEnabled())logger.debug(" --> Command starts with ETX marker.");
						useEtxMarker = true;
						receivedCommand = receivedCommand.substring(SocketCommandSender.ETX_MARKER.length);
					}
					
					// Breaking ends this client session only; the outer loop then exits because
					// stop() cleared running before sending this string.
					if (shutdownCommand.equals(receivedCommand))
					{
						logger.info("Received shutdown signal!");
						break;
					}

					fired = false;

					SocketCommandEvent event = new SocketCommandEvent(receivedCommand, clientSocket.getInetAddress().getHostAddress());
					// Every matching item is handled, so a line matching two prefixes gets two
					// replies written back to back with no separator.
					for(int x = 0; x < receiver.commandList.size(); x++)
					{
						if(logger.debugIsEnabled())logger.debug("SocketCommandRecevier List: " + x);
						if(logger.debugIsEnabled())logger.debug("SocketCommandRecevier List: " + receiver.commandList);

						// registered commands are matched as prefixes of the received command
						CommandItem temp = (CommandItem)receiver.commandList.elementAt(x); 
						String respo = "";
						// Prefix match: a registered "GET" matches "GETSTATUS" as well as "GET X".
						if(receivedCommand.startsWith(temp.getCommand()))
						{
							if(logger.debugIsEnabled())logger.debug("SocketCommandRecevier CommandItem: " + temp + " and "  + temp.getOwner());
							if(logger.debugIsEnabled())logger.debug(" --- Command receiver found. ");
							// An owner is called directly and may set the reply. Items without an
							// owner notify listeners in LISTEN_TO_COMMANDS or LISTEN_TO_ALL mode,
							// and respo stays "".
							if(temp.hasOwner())
							{
								temp.getOwner().commandReceived(event);
								respo = event.getResponse();
							}
							else
							{
								fireGlobalSocketCommandEvent(event, SocketCommandConstants.LISTEN_TO_COMMANDS);
							}

							// A reply the owner accepted by StringTool.isDefined wins; otherwise
							// the item's default applies, and a null default becomes "".
							String s = StringTool.isDefined(respo) ? respo : temp.getResponse();
							if(s == null) s = "";

							if (logger.debugIsEnabled()) logger.debug(" <-- Sending response: (" + s.length() + " bytes) '" + s + "'");
							// Replies carry no newline, so without ETX the client must know how
							// many bytes to read.
							commandOut.write(s.getBytes());
							
							if (useEtxMarker)
							{
								if (logger.debugIsEnabled()) logger.debug(" <-- Sending ETX marker");
								commandOut.write(SocketCommandConstants.ETX);
							}
							commandOut.flush();

							fired = true;
						}
					}

					// For unmatched lines, listeners in LISTEN_TO_NON_COMMANDS or LISTEN_TO_ALL
					// mode are notified. Any response they set is ignored, and the fixed
					// unknown-command text is sent.
					if (!fired)
					{
						if(logger.debugIsEnabled())logger.debug(" --- Fire global SocketCommandEvent " + event);
						fireGlobalSocketCommandEvent(event, SocketCommandConstants.LISTEN_TO_NON_COMMANDS);

						String respo = SocketCommandConstants.RESPONSE_OK_UNKNOWN_COMMAND;

						if (logger.debugIsEnabled()) logger.debug(" <-- Sending response: (" + SocketCommandConstants.RESPONSE_OK_UNKNOWN_COMMAND.length() + " bytes) '" + SocketCommandConstants.RESPONSE_OK_UNKNOWN_COMMAND + "'");
						commandOut.write(SocketCommandConstants.RESPONSE_OK_UNKNOWN_COMMAND.getBytes());
						if (useEtxMarker)
						{
							if (logger.debugIsEnabled()) logger.debug(" <-- Sending ETX marker");
							commandOut.write(SocketCommandConstants.ETX);
						}
						
						commandOut.flush();
					}
				}
			}
			catch (SocketException ex)
			{
				// shutDown() closes the server socket, which makes accept() throw; the resulting
				// error is only logged when no shutdown was requested.
				if (!shutDownInitiated)
				{
					logger.error("Error receiving or dispatching a command.", ex);
				}
			}
			catch (Exception e)
			{
				try
				{
					// Other failures close the session streams, and the loop then accepts a new
					// client while running is still true.
					if (commandOut != null) commandOut.close();
					if (commandIn != null) commandIn.close();

					if(e instanceof InterruptedException)
					{
						logger.error("Error receiving or dispatching a command.", e);
					}
					else
					{
						logger.error("Error receiving or dispatching a command.", e);
					}
				}
				catch (Exception e2)
				{
					logger.error("Error closing a command reception session.", e2);
				}
			}

			if(logger.debugIsEnabled())logger.debug("-------------------------------------------------------------------");
		}

		// Reached only after running is false; releases the client and server sockets.
		if (commandOut != null) commandOut.close();
		if (commandIn != null) commandIn.close();
		if (clientSocket != null) clientSocket.close();
		if (serverSocket != null) serverSocket.close();

		if(logger.debugIsEnabled())logger.debug("Socket closed");
	}
	public ServerSocket getServerSocket()
	{
		return serverSocket;
	}
	private void fireGlobalSocketCommandEvent(SocketCommandEvent sce, int eventMode)
	{
		for(int x = 0; x < receiver.listenerList.size(); x++)
		{
			SocketCommandListener listener = (SocketCommandListener)receiver.listenerList.get(x);
			if(listener != null)
			{
				// Null entries in the listener list are skipped.
				if( listener.getMode() == SocketCommandConstants.LISTEN_TO_ALL ||
					listener.getMode() == eventMode)
				{
					listener.commandReceived(sce);
				}
			}
		}
	}


}

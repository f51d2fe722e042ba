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
 * 	Package internal class.
 */
class SocketCommandHandler extends Thread
{

	private Logger log;
	
	public volatile boolean running = true;
	protected int port;
	private ServerSocket serverSocket;
	private Socket	clientSocket;
	private BufferedReader	reader;
	private OutputStream	output;
	private SocketCommandServer server;

	private String shutdownCommand = "internalShutdown";
	
	private String name;

	private boolean stopRequested;

	
	public SocketCommandHandler (int mode, int port, SocketCommandServer server, String shutdownCommand, String name) throws IOException {
		super ( "SocketCommandHandler" + (name != null ? "." + name : "") + ":"+port );
		this.name = name;
		this.log = LoggerFactory.getInstance ( "jx.util.net.socketcmdhandler" + (name != null ? "." + name : "") );
		this.server = server;
		this.port = port;
		this.shutdownCommand = shutdownCommand;
		createServerSocket();
		start();
	}	

	public void shutdown () {
		this.stopRequested = true;
		try {
			serverSocket.close();
		} catch (IOException e) {/* not overly important */}
	}
	
/**	CREATE SERVER SOCKET
* \brief
* 		CREATE SERVER SOCKET
* @throws IOException if socket is already binded or cannot be binded to the port.
*/
	private void createServerSocket () throws IOException {
		try {
			serverSocket = new ServerSocket (port);
		} catch (Exception e) {
			running = false;
			throw (new IOException("Socket for \"" + name + "\" at port: " + port + " already in use. Message: " + e.getMessage()));
		}
	}
	
	
	/**
	 * Runs the socket server and waits for incoming connections.
	 */
	public void run () {
		try {
			serveClients();
		} catch (Throwable x) {
			if (x instanceof ThreadDeath) throw (ThreadDeath) x;
			this.log.error ("SocketCommandHandler failed.", x);
		}
	}

/**	DO SERVE CLIENTS
* \brief
* 		DO SERVE CLIENTS
* \details
* 		Accepts connections and answers each received command line until shutdown.
* @throws IOException if closing the streams or sockets fails.
*/
	private void serveClients () throws IOException
	{
		while ( running ) {
			try {
				if (clientSocket != null) clientSocket.close();
				clientSocket = serverSocket.accept();
			
				reader = new BufferedReader (new InputStreamReader(clientSocket.getInputStream()));
				output = clientSocket.getOutputStream();
				String command;
				boolean commandSuccessfullyDistributed = false;
				while ( (command = reader.readLine()) != null ) {

					if (log.debugIsEnabled()) log.debug(" --> Received Command:" + command);
					/**
					 * If the command starts with the ETX bytes, the response is terminated
					 * with an ETX marker.
					 */
					boolean etxMarked = false;
					if (ArrayUtils.startsWith(command, SocketConstants.ETX_BYTES)) {
						if (log.debugIsEnabled()) log.debug(" --> Command starts with ETX marker.");
						etxMarked = true;
						command = command.substring(SocketConstants.ETX_BYTES.length);
					}
					
					if (shutdownCommand.equals(command)) {
						log.info("Received shutdown signal!");
						break; // shutdown
					}
					commandSuccessfullyDistributed = false;
					SocketCommandEvent e = new SocketCommandEvent (command, clientSocket.getInetAddress().getHostAddress());
					for ( int i = 0; i < server.commandEntries.size() ; i++ ) {
						if (log.debugIsEnabled()) {
							log.debug("SocketCommandRecevier List: " + i);
							log.debug("SocketCommandRecevier List: " + server.commandEntries);
						}
						CommandEntry	cit = (CommandEntry) server.commandEntries.elementAt(i);
						String response = "";
						if (command.startsWith(cit.getCommand())) {
							if (log.debugIsEnabled()) {
								log.debug("SocketCommandRecevier CommandItem: " + cit + " and " + cit.getReceiver());
								log.debug(" --- Command receiver found. ");
							}
							if (cit.hasReceiver()) {
								cit.getReceiver().onCommand ( e );
								response = e.getResponse();
							} else {
								dispatchEvent (e, SocketConstants.RECEIVER_SPECIFIC);
							}
							if (!StringTool.isDefined(response)) response = cit.getResponse();
							if (response == null) response = "";
							if (log.debugIsEnabled()) log.debug(" <-- Sending response: ("+response.length()+" bytes) '"+response+"'");
							output.write(response.getBytes());
							if (etxMarked) {
								if (log.debugIsEnabled()) log.debug(" <-- Sending ETX marker");
								output.write(SocketConstants.ETX);
							}
							output.flush();
							commandSuccessfullyDistributed = true;
						}
					}

					if (!commandSuccessfullyDistributed) {
						// There was no receiver or subscript found - We are trying global event sending.
						if (log.debugIsEnabled()) log.debug(" --- Fire global SocketCommandEvent " + e);
						dispatchEvent ( e, SocketConstants.RECEIVER_GLOBAL );
						String response = SocketConstants.UNKNOWN_COMMAND_RESPONSE;
						if (log.debugIsEnabled()) log.debug(" <-- Sending response: ("+response.length()+" bytes) '"+response+"'");
						output.write(response.getBytes());
						if (etxMarked) {
							if (log.debugIsEnabled()) log.debug(" <-- Sending ETX marker");
							output.write(SocketConstants.ETX);
						}
						output.flush();
					}
				} // while cmd != null
				clientSocket.close();
			} catch (SocketException e) {
				if (! this.stopRequested ) {
					log.error("Error receiving or dispatching a command.",e);
				}
			} catch (Exception e) {
				/**
				 * Some exception occured, we need to cleanup the communication session, make sure
				 * we clsoe the streams and log the exception.
				 */
				try {
					if (output != null) output.close();
					if (reader != null) reader.close();
					if (e instanceof InterruptedException)
						log.error("Error receiving or dispatching a command.",e);
					else 
						log.error("Error receiving or dispatching a command.",e);
				} catch (Exception x2) {
					/**
					 * Additional exeptions on cleaning up the communication session are 
					 * simply logged.
					 */
					log.error("Error closing a command reception session.",x2);
				}
			}
			if (log.debugIsEnabled()) log.debug("-------------------------------------------------------------------");
		}
		
		if (output != null) output.close();
		if (reader != null) reader.close();
		if (clientSocket != null) clientSocket.close();
		if (serverSocket != null) serverSocket.close();
		if (log.debugIsEnabled()) log.debug("Socket closed");

	}

	/**
	 * Returns the internally used server socket object. 
	 * @return
	 */
	public ServerSocket getServerSocket () {
		return this.serverSocket;
	}
	
	private void dispatchEvent (SocketCommandEvent e, int recType) {
		for ( int i = 0 ; i < server.receivers.size (); i++ ) {
			SocketCommandListener c = (SocketCommandListener) server.receivers.get(i);
			if (c != null) {
				if ((c.getType() == SocketConstants.RECEIVER_ALL) || (c.getType() == recType) )
					c.onCommand(e);
			}
		}
	}
	
}

/*
 * Runs a background thread that serves one TCP connection at a time and reads commands from it
 * line by line. For each line it strips an optional ETX prefix and checks for the shutdown
 * command. It then writes a response for every item in the owning server's commandItems whose
 * command is a prefix of the line. A line that matches no item goes to the global receivers and
 * gets the unknown-command response. The server's shutdown sets running to false and closes the
 * server socket, which ends the accept loop.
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
 * SocketCommandListener is the the thread that waits for incoming commands
 */
class SocketCommandListener extends Thread
{
	private Logger logger;
	
	/**
	 * Volatile because SocketCommandServer.shutdown clears it from another thread while this
	 * thread loops on it.
	 */
	public volatile boolean running = true; 
	protected int port;
	
  private ServerSocket     serverSocket;
  private Socket           clientSocket;
  private BufferedReader   reader;
  private OutputStream     output;

  private SocketCommandServer server;
  private String shutdownCommand    = "internalShutdown";
  private String name;
  /**
   * Set only by shutdown, so that the SocketException thrown by the closed server socket is not
   * logged as an error.
   */
  private boolean stopped;
  
  
	/**
	 * The server socket is bound before start(), so a port already in use fails here in the
	 * caller's thread, before the thread runs.
	 */
	public SocketCommandListener( int type, int port, SocketCommandServer server, String shutdownCommand, String name) throws IOException
  {
  	super("SocketCommandHandler" + (name != null ? "."+name : "") + ":" + port);
  	this.name   = name;
  	logger = LoggerFactory.getInstance("jx.util.net.socketcmdhandler" + (name!=null ? "."+name : ""));
		this.server = server;
    this.port = port;
		this.shutdownCommand = shutdownCommand;
    openServerSocket();
		start();
  }

  /** 
   * Marks this listener as stopped and closes the server socket. 
   */
  public void shutdown() 
  {
    stopped = true;
    running = false;
		// Closing the socket makes a blocked accept() throw SocketException, which wakes the
		// listen loop.
		try { this.serverSocket.close(); } catch(IOException e) { }    
  }
  
  /** 
   * Open's a server socket to catch incoming connections
   *
   * @throws IOException
   */
  private void openServerSocket() throws IOException
  {
    try 
    {
      serverSocket = new ServerSocket(port);
    } 
    catch (Exception e)
    {
    	this.running = false;
      throw new IOException("Socket for \"" + name +"\" at port: " + port + " already in use. Message: " + e.getMessage());
    }
  }
  

  public void run()
  {
  	try
  	{
  		listen();
  	}
  	catch(Throwable e)
  	{
	    // ThreadDeath is rethrown so the thread still terminates; any other failure ends the
	    // thread after it is logged.
	    if (e instanceof ThreadDeath) throw (ThreadDeath)e;
	    logger.error("SocketCommandHandler failed.", e);  		
  	}
  }
  
  /**
   * Main loop of this thread that waits for incoming commands and dispatches them.
   */
  private void listen() throws IOException
  {
		while (running)
		{
			try 
      {
		    // The previous connection is closed only here, when the next one is about to be
		    // accepted.
		    if (clientSocket != null) clientSocket.close();
		    // Blocks until a client connects; a second client waits until the current connection
		    // reaches end of stream.
		    clientSocket = serverSocket.accept();
		    reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
		    output = clientSocket.getOutputStream();
	      
		    String command;

		    while ((command = reader.readLine()) != null) 
        {   
          boolean withETX=false;
	        if (logger.debugIsEnabled()) logger.debug(" --> Received Command:"+command);
		      
		      // Check for ETX
		    if(ArrayUtils.startsWith( command, SocketCommandClient.ETX_MARKER))
		    {
		    	if (logger.debugIsEnabled()) logger.debug(" --> Command starts with ETX marker.");
		      withETX = true;
		      // Removes as many leading characters as ETX_MARKER has bytes (four), leaving the
		      // plain command text.
		      command = command.substring(SocketCommandClient.ETX_MARKER.length);
		    }
		      // Check if server is to be shutdowned
	      if ( shutdownCommand.equals(command))
	      {
	        logger.info("Received shutdown signal!");
	      	// Leaves only the read loop for this connection; the outer loop keeps accepting unless
	      	// running was already cleared, as SocketCommandServer.shutdown does before sending
	      	// this command.
	      	break; 
	      }

	      boolean isHandled = false;
	      // One event object is shared by every matching item and by dispatch, with the client's
	      // IP address as its source.
	      SocketCommandEvent event = new SocketCommandEvent(command, clientSocket.getInetAddress().getHostAddress());
		    
	      for ( int l=0 ; l< server.commandItems.size() ; ++l)
	        {
	        	if (logger.debugIsEnabled()) 
	          {
	        		logger.debug("SocketCommandRecevier List: " + l);
	        		logger.debug("SocketCommandRecevier List: " + server.commandItems);
	          }
	          
		      	CommandItem commandItem = server.commandItems.elementAt( l);	
		      	String responseStr 		= "";
		      	// Prefix match: item "STATUS" matches both "STATUS verbose" and "STATUSX". Each
		      	// matching item writes its own response, so two matches send two responses back to
		      	// back.
		      	if ( command.startsWith( commandItem.getCommand()))
		      	{

		      		if (logger.debugIsEnabled())
		      		{
		      			logger.debug("SocketCommandRecevier CommandItem: " + commandItem + " and " + commandItem.getHandler());
		      			logger.debug(" --- Command receiver found. ");
		      		}
		      		// Notify the item's own handler
					  	if( commandItem.hasHandler())
					  	{
							  commandItem.getHandler().receive( event);
							  responseStr = event.getResult();
					  	}
					  	// otherwise notify the specific receivers
					  	else
					  	{
					  		// Goes to TYPE_SPECIFIC and TYPE_ALL receivers; responseStr stays "",
					  		// so the item's configured response is sent.
					  		dispatch( event, 0);
					  	}
					  	
					  	// A result set by the handler wins if StringTool.isDefined accepts it;
					  	// otherwise the item's fixed response is used.
					  	String response = StringTool.isDefined(responseStr) ? responseStr : commandItem.getResponse();
	            if (response == null) response = "";
	            if (logger.debugIsEnabled()) logger.debug(" <-- Sending response: (" + response.length() + " bytes) '" + response + "'");
	            // Responses carry no line terminator. A client must either read a fixed length or,
	            // with ETX, read until the single byte 11 written below.
	            output.write( response.getBytes());
	            if (withETX) 
	            {
	              if (logger.debugIsEnabled()) logger.debug(" <-- Sending ETX marker");
	              output.write( SocketCommandConstants.ETX);
	            }
					    output.flush();
	            
	            isHandled = true;
		      	}
	        }
			    
    	  	// send out global event
	    	  if(!isHandled) 
	        {
	    	  	if (logger.debugIsEnabled()) logger.debug(" --- Fire global SocketCommandEvent "+event);
	    	  	// Type 1 is TYPE_GLOBAL, so global receivers and TYPE_ALL receivers see every
	    	  	// unmatched command.
	    	  	dispatch(event,1);
			    	
			    	String response = SocketCommandConstants.UNKNOWN_COMMAND_RESPONSE;
	        	if (logger.debugIsEnabled()) logger.debug(" <-- Sending response: (" + response.length() + " bytes) '" + response + "'");
	        	output.write( response.getBytes());
	        	if (withETX) 
	        	{
	        		if (logger.debugIsEnabled()) logger.debug(" <-- Sending ETX marker");
	        		output.write( SocketCommandConstants.ETX);
	        	}
			    	output.flush();
	        }
		      
	      }
	    } 
	    catch ( SocketException se) 
      {
	    	// Other socket errors end only this connection; the loop then accepts again while
	    	// running is true.
	    	if (!stopped)
	    		logger.error("Error receiving or dispatching a command.", se);
	    }
      catch (Exception e) 
      {
	      try 
        {
					// Closes the streams of the failed connection so the next accept starts a new
					// session.
					if (output != null) output.close();
					if (reader != null) reader.close();
					
					logger.error("Error receiving or dispatching a command.", e);
	      } 
	      catch (Exception ex) 
        {
	    		logger.error("Error closing a command reception session.", ex);
	      }
	    }

	    if (logger.debugIsEnabled()) logger.debug("-------------------------------------------------------------------");
	    
		}	
	  
		if (output != null) output.close();
		if (reader != null) reader.close();
	  if (clientSocket != null) clientSocket.close();
	  if (serverSocket != null) serverSocket.close();
    if (logger.debugIsEnabled()) logger.debug("Socket closed");

  }
  
  public ServerSocket getServerSocket()
  {
  	return this.serverSocket;
  }
      
	/**
	 * fire event to notify receivers
	 * 
	 * @param event
	 * @param type the scope of the receivers to notify (receivers with TYPE_ALL are always notified)
	 */
  private void dispatch( SocketCommandEvent event, int type)
  {
    for(int l=0; l<server.receivers.size();++l)
    {
    	SocketCommandReceiver receiver = server.receivers.get(l);   
    	// Null entries are skipped. The receivers notified are those whose scope equals the
    	// requested type plus every TYPE_ALL receiver.
    	if(receiver!=null && (receiver.getScope()==SocketCommandConstants.TYPE_ALL || receiver.getScope()==type))
    		receiver.receive(event); 
    }
  }
}

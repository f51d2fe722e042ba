package com.fenvonor.net.socketCommand;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.net.Localhost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * SocketCommandClient is a simple socket client that is for example used to
 * communicate with SocketCommandServer instances. For more informations about 
 * SocketCommandServer please see the corresponding Javadoc. 
 */
public class SocketCommandClient implements SocketCommandConstants
{
	private static Logger logger =  LoggerFactory.getInstance("jx.util.net.socketcmdhandler");

	private int    port;
	private String host;

	/**
	 * Creates a new socket command client for localhost
	 * @param port The port this client uses to send commands
	 */
	public SocketCommandClient( int port)
	{
		this(Localhost.getLocalHostIP(), port);
	}

	public SocketCommandClient( String address, int port)
	{
		this.port = port;
		this.host = address;

	}

	public SocketCommandClient( InetSocketAddress address)
	{
		if (address != null)
		{
			this.host = address.getHostName();
			this.port = address.getPort();						
		}
	}

	/**
	 * Sends the specified command to the already initialzed socket and reads at most
	 * responseLength bytes of the response. If the responseLength is less than 1 the
	 * default response is returned without reading.
	 *
	 * @param command The command to send
	 * @param responseLength The expected response length
	 * @param defaultResponse The response that is returned if no response is read
	 * @param timeout The timout of the command
	 * @return The response string of the server
	 * @throws IOException
	 */
	public String sendCommand( String command, int responseLength, String defaultResponse, int timeout) throws IOException
	{
		InetSocketAddress serverAddress = new InetSocketAddress( host, port);

		Socket  clientSocket = new Socket();
		clientSocket.connect( serverAddress, timeout);

		try
		{
			InputStream reader = clientSocket.getInputStream();
			OutputStream writer = clientSocket.getOutputStream();

			writer.write( (command + "\n").getBytes());
			writer.flush();

			clientSocket.setSoTimeout(timeout);

			if (responseLength < 1)
				return defaultResponse;

			byte responseBytes[] = new byte[responseLength];
			int off = 0;
			try
			{
				int n;
				while (off < responseLength && (n = reader.read( responseBytes, off, responseLength - off)) != -1)
					off += n;
			}
			catch(InterruptedIOException e)
			{
				if (off == 0)
					return defaultResponse;			
			}
			return (new String(responseBytes)).trim();
		}
		finally 
		{
		  clientSocket.close();
		}		
	}


	/**
	 * Sends the specified command, preceded by the ETX marker, to the already initialzed socket
	 * and reads the response until an ETX marker or the end of the stream is received.
	 *
	 * @param command The command to send
	 * @param timeout The timout of the command
	 * @return The response string of the server
	 * @throws IOException
	 */
	public String sendCommandWithEtx( String command, int timeout) throws IOException
	{
		InetSocketAddress serverAddress = new InetSocketAddress( host, port);

		Socket  clientSocket = new Socket();
		clientSocket.connect( serverAddress, timeout);

		try
		{
			InputStream  reader = clientSocket.getInputStream();
			OutputStream writer = clientSocket.getOutputStream();

	    if (logger.debugIsEnabled())
	    		logger.debug("Sending message with ETX marker");

	    writer.write( ETX_MARKER);

	    String message = command + "\n";

	    writer.write( message.getBytes());
			writer.flush();

			// Set timeout and loop configuration
			clientSocket.setSoTimeout(timeout);
			boolean loop 	= true;
			int available 	= 0;

			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);

			try {
				byte[] data 	= new byte [128];
				while (loop && (available=reader.read(data)) != -1)
				{
					//  check if ETX occured
				  int etxPos = ArrayUtils.searchForByte( data, 0, available, (byte) 11);
				  if(etxPos!=-1 && etxPos<=available)
				  {
				    if(logger.debugIsEnabled())
				    	logger.debug("received ETX marker ...");
				    available=etxPos; // only use bytes before marker
			      loop=false;
				  }
				  out.write(data, 0, available);
				}
		 }
		 catch(Exception e)
		 {
		   if(logger.warnIsEnabled())
		   		logger.warn("Exception on receive command response occured.", e);
		   throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		 }
		 // assemble output string
     out.flush();
     return out.toString().trim();
		}
		finally 
		{
			clientSocket.close();
		}
	}


	/**
	 * Sends a simple PING and checks some response within the specified Timout.
	 *  
	 * @param timeout
	 * @return
	 * @throws UnknownHostException 
	 */
  public boolean ping( int timeout) throws UnknownHostException
	{
		try
		{
			return sendCommand( PING, 4, "", timeout).equalsIgnoreCase(PONG);			
		}
    catch( UnknownHostException une)
    {
      throw une;
    }
		catch( IOException e)
		{
			return false;			
		}
	}

  /** 
   * returns the host address of this client
   * @return host address of command client
   */
  public String getHost() 
  {
    return host;
  }

  /**
   * returns the port of the client connetion to server
   * @return port of command client connetion
   */
  public int getPort() 
  {
    return port;
  }

}

/*
 * Client side of the command protocol: opens one short-lived connection per call, sends a
 * newline-terminated message, and reads the reply. sendStringAndReadNBytes reads a fixed number of
 * bytes. sendMessageUsingEtx prefixes ETX_MARKER and reads until the ETX byte. Every socket is
 * closed in finally.
 */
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

public class SocketCommandSender implements SocketCommandConstants
{
	private static Logger logger = LoggerFactory.getInstance("jx.util.net.socketcmdhandler");

	private int port;
	private String host;
	
	public SocketCommandSender(InetSocketAddress address)
	{
		// A null address leaves host null and port 0.
		if(address != null)
		{
			this.host = address.getHostName();
			this.port = address.getPort();
		}
	}
	public SocketCommandSender(String host, int port)
	{
		this.port = port;
		this.host = host;
	}
	public SocketCommandSender(int port)
	{
		// Targets the local host address supplied by Localhost.
		this(Localhost.getLocalHostIP(), port);
	}

	public String sendStringAndReadNBytes(String msg, int resultLength, String defaultResult, int timeout) throws IOException
	{
		InetSocketAddress address = new InetSocketAddress(host, port);
		
		// the socket is created unconnected so that the timeout also applies to the connection setup
		Socket socket = new Socket();
		// The timeout applies to connecting and, once set below, to each read.
		socket.connect(address, timeout);
		
		try
		{
		    InputStream cIS = socket.getInputStream();
	    	OutputStream cOS = socket.getOutputStream();

	    	cOS.write((msg + "\n").getBytes());
	    	cOS.flush();
	    	socket.setSoTimeout(timeout);
	    	
	    	// A length below 1 returns defaultResult without reading; stop() sends the shutdown
	    	// string this way.
	    	if(resultLength < 1) return defaultResult;				
	
		    byte[] answer = new byte[resultLength];		
			int off = 0;
			try
			{
				int n;
				// Stops early on end of stream, leaving the unfilled bytes as zero.
				while(off < resultLength && (n = cIS.read(answer, off, resultLength - off)) != -1)
				{
					off += n;
				}
			}
			catch (InterruptedIOException ie)
			{
				// A timeout before any byte arrives returns defaultResult; after partial data the
				// partial text is returned.
				if (off == 0) return defaultResult;
			}
			
	    	// trim() removes the trailing zero bytes, for example 'O','K',0,0 becomes "OK".
	    	return new String(answer).trim();
		} 
		finally
		{
			socket.close();
		}
	}

	// sends the message prefixed by the ETX marker and reads the response up to the ETX byte
	public String sendMessageUsingEtx(String msg, int timeout) throws IOException
	{
		InetSocketAddress address = new InetSocketAddress(host, port);
		
		Socket socket = new Socket();
		socket.connect(address, timeout);
		
		try
		{
		    InputStream cIS = socket.getInputStream();
	    	OutputStream cOS = socket.getOutputStream();

	    	if (logger.debugIsEnabled()) logger.debug("Sending message with ETX marker");
	    	
	    	// The handler strips these four bytes from the start of the line and then appends ETX
	    	// to its replies.
	    	cOS.write(ETX_MARKER);
	    	cOS.write((msg + "\n").getBytes());
	    	cOS.flush();
	    	socket.setSoTimeout(timeout);
	    	
		    ByteArrayOutputStream	bos = new ByteArrayOutputStream(1024);

		    try
			{
				byte[] buffer = new byte[128];	
				int len = 0;
				
				boolean read = true; 
				// If the peer closes the connection before ETX arrives, whatever was received is
				// returned.
				while(read && (len = cIS.read(buffer)) != -1)
				{
					int c = ArrayUtils.searchForByte(buffer, 0, len, ETX);
					
					// When ETX is found, only the bytes before it are kept, and anything after it
					// in the same chunk is discarded.
					if((c != -1) && (c <= len))
					{
						len = c;
						read = false;
						
						if (logger.debugIsEnabled()) logger.debug("received ETX marker ...");
					}
					
					bos.write(buffer, 0, len);
				}
			}
			catch (Exception e)
			{ 
				if(logger.warnIsEnabled()) logger.warn("Exception on receive command response occured.", e);
				// A read timeout is rethrown as-is; non-IO exceptions are wrapped in an
				// IOException.
				throw (e instanceof IOException) ? (IOException) e : new IOException(e);
			}
		    
		    bos.flush();
			
			String ret = bos.toString().trim();
			
			return ret;
		} 
		finally
		{
			socket.close();
		}
	}
	
	public boolean checkPingPong(int timeout) throws UnknownHostException
	{
		try
		{
			// Returns true only when the reply of the expected length, trimmed, matches ignoring
			// case. Unknown hosts propagate, while other IO failures such as a timeout return
			// false.
			String result = sendStringAndReadNBytes(PING, PONG.length(), "", timeout);
			return (result.equalsIgnoreCase(PONG));
		}
		catch (UnknownHostException ex)
		{
			throw ex;
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}
}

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

public class SocketCommandClient implements SocketConstants {

	private static Logger LOG = LoggerFactory.getInstance("jx.util.net.socketcmdhandler");

	private int port;
	private String host;
	
/**	SocketCommandClient CONSTRUCTOR DESCRIPTION
* \brief
* 		CONSTRUCTOR
* \details
*		Special constructor to accept an InetSocketAddress object.
* @param addr
*/
	public SocketCommandClient (InetSocketAddress addr) {
		if (addr != null) {
			this.host = addr.getHostName();
			this.port = addr.getPort();
		}
	}

/**	SocketCommandClient CONSTRUCTOR DESCRIPTION
* \brief
* 		CONSTRUCTOR
* @param host String
* @param port int
*/
	public SocketCommandClient (String host, int port) {
		this.port = port;
		this.host = host;
	}
	
/**	SocketCommandClient CONSTRUCTOR DESCRIPTION
* \brief
* 		CONSTRUCTOR
* \details
*		The shorthand constructor for local port addressing.
* @param port int
*/
	public SocketCommandClient (int port) {
		this (Localhost.getLocalHostIP(), port);
	}

	
	
/**	SEND REQUEST
* \brief
* 		SEND REQUEST
* \details
* 		Sends a command string to a Server listening on given port and after receiption
* of a response, closes the socket connection.
* @param command String
* @param responseLength int if 0 no answer will be expected from the server. 
* @return String received response by the server.
* @throws IOException if connection cannot specified.
*/
	public String sendCommand (String command, int responseLength, String defaultAnswer, int timeout) throws IOException {

		InetSocketAddress serverAdr;
		serverAdr = new InetSocketAddress ( host, port);
		Socket s;
		s = new Socket ();
		s.connect(serverAdr,timeout);

		try {
			InputStream streamIn = s.getInputStream();
			OutputStream streamOut = s.getOutputStream();
			streamOut.write((command + "\n").getBytes());
			streamOut.flush();
			s.setSoTimeout(timeout);

			if (responseLength < 1) // nothing to read?
				return defaultAnswer;
			
			byte b[] = new byte[responseLength];
			int off = 0;
			try {
				int n;
				while (off < responseLength && (n = streamIn.read(b, off, responseLength - off)) != -1)
					off += n;
			}
				catch (InterruptedIOException x) {
				if (off == 0)
					return defaultAnswer;
				}
			return new String(b).trim();
			
			
		} finally {
			s.close();
		}
		}

	public String sendCommandWithEtx (String command, int timeout) throws IOException {

		InetSocketAddress serverAdr;
		serverAdr = new InetSocketAddress ( host, port);
		Socket s;
		s = new Socket ();
		s.connect(serverAdr,timeout);

		try {
			InputStream inp =  s.getInputStream();
			OutputStream out = s.getOutputStream();
			
			/**
			 * There is no ETX yet, we have to sent one first
			 */
			if (LOG.debugIsEnabled()) LOG.debug("Sending message with ETX marker");
			out.write(SocketConstants.ETX_BYTES);
			out.write((command + "\n").getBytes());
			out.flush();
			s.setSoTimeout(timeout);

			/**
			 * reading some bytes until we receive a ETX or error.
			 */
			boolean loop = true;
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			try {
				byte b[] = new byte[128];
				int pos;
				int amountINT;
				loop = true;
				while (loop && ((amountINT = inp.read(b)) != -1)) {
					// found ETX byte position
					pos = ArrayUtils.searchForByte(b, 0, amountINT, SocketConstants.ETX);
					if ((pos != -1) && (pos <= amountINT)) { // guard: if ETX in result .... stop reading.
						amountINT = pos; // set real amount.
						loop = false;
						if (LOG.debugIsEnabled()) LOG.debug("received ETX marker ...");
					}
					bos.write(b, 0, amountINT);
				}
			} catch (Exception x) {
				if (LOG.warnIsEnabled()) LOG.warn("Exception on receive command response occured.",x);
				throw (x instanceof IOException) ? (IOException) x : new IOException(x);
			}
			bos.flush();
			return bos.toString().trim();
			
			
		} finally {
			s.close();
		}
		}


	
	/**
	 * Sends a ping command and waits for a result of pong.
	 * @param timeout
	 * @return
	 * @throws UnknownHostException
	 */
	public boolean isAlive (int timeout) throws UnknownHostException {
		try {
			return (sendCommand(PING, 4, "", timeout).equalsIgnoreCase(PONG));
		} catch (UnknownHostException e) {
			throw e;
		} catch (IOException e) {
			return false;
		}
	}
	
	public String getHost () {
		return host;
	}
	
	public int getPort () {
		return port;
	}
	
}

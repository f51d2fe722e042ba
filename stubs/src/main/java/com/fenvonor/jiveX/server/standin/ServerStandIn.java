// Stand-in for the communication server that the review client logs in to. The server is another program
// (a host), not in this code; this plain program answers the client's own TCP protocol
// (jiveX.general.message over TCPMessageSendUtils) on this machine's loopback, for trying the client out.
// Answered so far: a LoginMessage is checked against the one user and password of the settings and
// answered with a LoginRPMessage; after a login, a ChangePwdMessage with the right old password replaces
// the password (in memory, until the stand-in stops) and is answered with a ChangePwdRPMessage; an
// EndMessage ends the connection.
//
// Start: ./run.sh com.fenvonor.jiveX.server.standin.ServerStandIn /ABSOLUTE/PATH/standin.properties
// with the settings  port=<loopback port, 0 = any free one>  user=<login name>  password=<password>
// and optionally  rights=<user rights text>  group=<user group name>.

package com.fenvonor.jiveX.server.standin;

import com.fenvonor.jiveX.general.message.ChangePwdMessage;
import com.fenvonor.jiveX.general.message.ChangePwdRPMessage;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.LoginMessage;
import com.fenvonor.jiveX.general.message.LoginRPMessage;
import com.fenvonor.jiveX.general.message.TCPMessageSendUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StringCrypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.UUID;

public class ServerStandIn implements Closeable {

	private static final Logger logger = LoggerFactory.getInstance("jx.server.standin");

	/** ChangePwdRPMessage types, as the client's protocol numbers them */
	private static final int PWD_CHANGED = 0;
	private static final int WRONG_PWD = 1;
	private static final int UNDEFINED_USER = 2;

	private final String user;
	/** the password in the form the client sends it (StringCrypt); a password change replaces it */
	private volatile String cryptedPassword;
	private final String rights;
	private final String group;
	private final ServerSocket serverSocket;

	/**
	 * Opens the loopback port of the settings; port, user and password must all be given.
	 */
	public ServerStandIn(Properties settings) throws IOException {
		user = required(settings, "user");
		cryptedPassword = StringCrypt.cryptString(required(settings, "password"));
		rights = settings.getProperty("rights");
		group = settings.getProperty("group");
		serverSocket = new ServerSocket(Integer.parseInt(required(settings, "port")), 50, InetAddress.getLoopbackAddress());
	}

	private static String required(Properties settings, String key) {
		String value = settings.getProperty(key);
		if (value == null || value.isEmpty()) throw new IllegalArgumentException("setting '" + key + "' is missing");
		return value;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Accepts clients in a background thread, one thread per connection.
	 */
	public void start() {
		Thread acceptor = new Thread(this::acceptLoop, "ServerStandIn-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread handler = new Thread(() -> serve(socket), "ServerStandIn-" + socket.getPort());
				handler.setDaemon(true);
				handler.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) logger.error("accept failed: " + e, e);
			}
		}
	}

	private void serve(Socket socket) {
		try (socket;
			 DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			 DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()))) {
			boolean loggedIn = false;
			while (true) {
				// before the login only the login classes are read (the explicit class filter)
				JiveMessage message = TCPMessageSendUtils.getMessage(in, !loggedIn);
				if (message instanceof LoginMessage) {
					LoginRPMessage reply = login((LoginMessage) message);
					loggedIn = reply.status == LoginRPMessage.OK;
					TCPMessageSendUtils.sendMessage(reply, out);
				} else if (message instanceof ChangePwdMessage) {
					// only read after a login: before it, the login class filter rejects the message
					TCPMessageSendUtils.sendMessage(changePassword((ChangePwdMessage) message), out);
				} else if (message instanceof EndMessage) {
					return;
				} else {
					logger.warn("not answered by the stand-in, closing: " + message);
					return;
				}
			}
		} catch (EOFException e) {
			// client closed the connection
		} catch (Exception e) {
			logger.error("connection failed: " + e, e);
		}
	}

	/**
	 * The user and password are always checked, whatever the message's force flag or session says.
	 */
	private LoginRPMessage login(LoginMessage message) {
		if (!user.equals(message.getName())) {
			logger.info("login refused, unknown user: " + message.getName());
			return new LoginRPMessage(message.getName(), LoginRPMessage.REJECT, LoginRPMessage.REASON_UNKNOWNUSER, 0);
		}
		if (!cryptedPassword.equals(message.getPassword())) {
			logger.info("login refused, wrong password: " + message.getName());
			return new LoginRPMessage(message.getName(), LoginRPMessage.REJECT, LoginRPMessage.REASON_WRONG_PASSWORD, 0);
		}
		LoginRPMessage reply = new LoginRPMessage(user, rights, group, null, null, null, null);
		reply.setSessionID(UUID.randomUUID());
		logger.info("login: " + user);
		return reply;
	}

	/**
	 * The old password must be the current one; the new one holds for every later login.
	 */
	private synchronized ChangePwdRPMessage changePassword(ChangePwdMessage message) {
		if (!user.equals(message.login)) {
			logger.info("password change refused, unknown user: " + message.login);
			return new ChangePwdRPMessage(message.login, UNDEFINED_USER);
		}
		if (!cryptedPassword.equals(message.pwd)) {
			logger.info("password change refused, wrong password: " + message.login);
			return new ChangePwdRPMessage(message.login, WRONG_PWD);
		}
		cryptedPassword = message.newPwd;
		logger.info("password changed: " + message.login);
		return new ChangePwdRPMessage(message.login, PWD_CHANGED);
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: ServerStandIn <settings.properties>");
			System.exit(2);
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			settings.load(in);
		}
		ServerStandIn standIn = new ServerStandIn(settings);
		System.out.println("Server stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + standIn.getPort());
		standIn.acceptLoop();
	}
}

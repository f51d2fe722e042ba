/*
 * Client side of a command exchange that writes a serialized CommunicationObject over TCP and
 * reads one reply. The port comes from a default-port property, is overridden by the PROPERTY_PORT
 * setting, and falls back to 5549. When configuration disables the client or no network function
 * is available, commands go to the subclass's processCommand instead. Each sendCommand connects on
 * demand and closes the socket in a finally block, so every request uses its own connection.
 */
package com.fenvonor.net.commandcs;

import com.fenvonor.net.SocketConnector;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.NetUtilities;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

public abstract class AbstractCommandClient implements CommandServerConfig {
    private final String defaultHost = "localhost";
    private String host;

    private int port;

    private Socket socket;
    private ObjectInputStream input;
    private ObjectOutputStream output;

    private int timeout = 10000;

    private boolean available = false;
    private boolean enabled = true;

    public AbstractCommandClient() {
	String num = ConfigStore.instance().getProperty(
		"com.fenvonor.net.commandcs.default_port");
	host = defaultHost;
	// A missing, empty or "0" value falls back to 5549; a non-numeric value makes parseInt throw
	// from the constructor.
	if (num == null || num.equals("") || num.equals("0")) {
	    configurePort(5549);
	} else {
	    configurePort(Integer.parseInt(num));
	}
    }

    public AbstractCommandClient(String host, int port) {
	this.host = host;
	configurePort(port);
    }

    /**
     * When the enabled property is false this returns early, leaving port at 0 and available
     * false, so every command is handled by processCommand.
     */
    private void configurePort(int newPort) {
	String enable = ConfigStore.instance().getProperty(
		"com.fenvonor.net.commandcs.enabled");
	if (StringTool.isFalse(enable)) {
	    enabled = false;
	    return;
	}
	String num = ConfigStore.instance().getProperty(PROPERTY_PORT);
	if (num == null || num.equals("") || num.equals("0")) {
	    port = newPort;
	} else {
	    port = Integer.parseInt(num);
	}
	available = NetUtilities.hasNetworkFunction();
    }

    private void connect() {
	try {
	    socket = SocketConnector.connectSocket(host, port);
	    // Reads time out after timeout ms, 10000 by default; setTimeout takes effect at the next
	    // connect.
	    socket.setSoTimeout(timeout);
	    // The output stream is built first so its header is sent before the ObjectInputStream
	    // constructor blocks reading the peer's header.
	    output = new ObjectOutputStream(socket.getOutputStream());
	    input = new ObjectInputStream(socket.getInputStream());
	} catch (IOException e) {
	    try {
		if (input != null) {
		    input.close();
		}
		if (output != null) {
		    output.close();
		}
		if (socket != null) {
		    socket.close();
		    socket = null;
		}
	    } catch (IOException e1) {
		socket = null;
	    }
	}
    }

    /**
     * Returns true when the network path is off, since commands are then handled locally.
     * Otherwise it sends "echo" and is true only if the reply's command is "echo"; any exception
     * counts as unavailable.
     */
    public boolean isServerAvailable() {
	if (!enabled || !available) {
	    return true;
	}
	try {
	    CommunicationObject res = sendCommand(new CommunicationObject(
		    "echo", ""));
	    if (res == null) {
		return false;
	    }
	    return res.getCommand().equals("echo");
	} catch (Exception ex) {
	    return false;
	}
    }

    public CommunicationObject sendCommand(CommunicationObject obj)
	    throws IOException, InterruptedIOException, ClassNotFoundException,
	    SocketException {
	if (!enabled || !available) {
	    return processCommand(obj);
	}
	if (socket == null) {
	    connect();
	}

	// If connect failed before any stream was made, output is null and null is returned.
	if (output != null) {
	    CommunicationObject res = null;
	    try {
		output.writeObject(obj);
		res = (CommunicationObject) input.readObject();
	    } finally {
		if (socket != null) {
		    Socket closing = socket;
		    // The field is cleared before close, so the next call reconnects even if close throws.
		    socket = null;
		    closing.close();
		}
	    }
	    if (res == null) {
		throw new SocketException("Can't get result from server.");
	    }
	    // An "exception" reply carries an Exception as data; its stack trace is printed and the
	    // reply is still returned.
	    if (res.getCommand().equals("exception")) {
		((Exception) res.getData()).printStackTrace();
	    }
	    return res;
	}
	return null;
    }

    public void setTimeout(int timeout) {
	this.timeout = timeout;
    }

    /**
     * Handles commands locally when the client is disabled or has no network function.
     */
    protected abstract CommunicationObject processCommand(
	    CommunicationObject obj) throws RuntimeException;

    public int getPort() {
	return port;
    }
}

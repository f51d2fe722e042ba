package com.fenvonor.jiveX.client.net;

import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.tools.net.LoginException;
import com.fenvonor.jiveX.tools.net.ServerLoginConnection;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.jiveX.tools.swing.VisusJPasswordField;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The review client's connection to one server, named by its connection ID: the login connection of the suite,
 * which also tells the client's {@link JiveTCPConnectionListener}s when it opens and closes, asks the user for the
 * login in the client's login dialog, and runs one request (send a message, read the answers up to the last one)
 * on a connection of its own.
 */
public class JiveTCPConnection extends ServerLoginConnection
{
	private final List<JiveTCPConnectionListener> connectionListeners = new ArrayList<JiveTCPConnectionListener>();

	private final IconResourceManager texts = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);

	public JiveTCPConnection(final String connectionID, final String host, final int port, final int timeOutMs,
		final VisusVersionString clientVersion, final UuidRegistry sessionManager) throws UnknownHostException
	{
		super(host, port, timeOutMs, false, connectionID, clientVersion, sessionManager);
	}

	public void addConnectionListener(final JiveTCPConnectionListener listener)
	{
		synchronized (connectionListeners)
		{
			if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(final JiveTCPConnectionListener listener)
	{
		synchronized (connectionListeners)
		{
			connectionListeners.remove(listener);
		}
	}

	@Override
	protected void fireConnectionOpened()
	{
		super.fireConnectionOpened();
		for (JiveTCPConnectionListener listener : listenersCopy())
		{
			listener.connectionOpened(getName());
		}
	}

	/**
	 * Listeners that want to go after a close are removed once they have been told.
	 */
	@Override
	protected void fireConnectionClosed()
	{
		super.fireConnectionClosed();
		for (JiveTCPConnectionListener listener : listenersCopy())
		{
			listener.connectionClosed(getName());
			if (listener.removeAfterClose()) removeConnectionListener(listener);
		}
	}

	private List<JiveTCPConnectionListener> listenersCopy()
	{
		synchronized (connectionListeners)
		{
			return new ArrayList<JiveTCPConnectionListener>(connectionListeners);
		}
	}

	/**
	 * Shows the client's login dialog (login name and password, the password field focused) until a login succeeds
	 * or the user cancels it; a failed login shows the server's reason (the client's own error text) in the next
	 * dialog.
	 *
	 * @param parent the dialog's parent, or null
	 * @param loginName the login name the dialog starts with, or null
	 * @param systemLoginName the name of the user on this computer, sent with the login
	 * @return the password of the successful login, or null if the user cancelled
	 */
	public String askForLogin(final Component parent, final String loginName, final String systemLoginName)
	{
		JTextField nameField = new JTextField(loginName != null ? loginName : "", 20);
		String error = null;
		while (true)
		{
			VisusJPasswordField passwordField = new VisusJPasswordField(20);
			JPanel fields = new JPanel(new GridLayout(0, 1));
			if (error != null) fields.add(new JLabel(error));
			fields.add(new JLabel(texts.lookup("loginName")));
			fields.add(nameField);
			fields.add(new JLabel(texts.lookup("loginPassword")));
			fields.add(passwordField);
			// the option pane takes the focus when it shows; the password field gets it back a moment later
			new JiveTCPConnection$1(this, passwordField).start();
			int answer = JOptionPane.showConfirmDialog(parent, fields, texts.lookup("loginTitle"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
			if (answer != JOptionPane.OK_OPTION) return null;
			String password = new String(passwordField.getPassword());
			if (loginRetrying(nameField.getText().trim(), password, systemLoginName, 0, false)) return password;
			error = getLastError();
		}
	}

	/**
	 * Sends a request to the server on a connection of its own (logged in with this connection's login) and hands
	 * every answer to the receiver, up to the answer the predicate names the last one, an EndMessage or the end of
	 * the stream; then the connection is closed.
	 *
	 * @return the answers, in the order received
	 */
	public List<JiveMessage> request(final JiveMessage request, final Predicate<JiveMessage> isLast,
		final Consumer<JiveMessage> receiver) throws LoginException, IOException
	{
		ServerLoginConnection exchange = (ServerLoginConnection) clone();
		if (exchange == null) throw new IOException("no connection to " + getHostInfo());
		List<JiveMessage> answers = new ArrayList<JiveMessage>();
		exchange.connectionOpen();
		try
		{
			exchange.sendMessage(request);
			while (true)
			{
				JiveMessage answer = exchange.getMessage();
				if (answer == null || answer instanceof EndMessage) break;
				answers.add(answer);
				if (receiver != null) receiver.accept(answer);
				if (isLast.test(answer)) break;
			}
			exchange.sendMessage(new EndMessage());
		}
		finally
		{
			exchange.connectionClose();
		}
		return answers;
	}
}

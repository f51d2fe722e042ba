package com.fenvonor.jiveX.tools.net;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.general.message.ChangePwdMessage;
import com.fenvonor.jiveX.general.message.ChangePwdRPMessage;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.LoginMessage;
import com.fenvonor.jiveX.general.message.LoginRPMessage;
import com.fenvonor.jiveX.tools.database.general.JiveXTableDefinition;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.text.TextWrap;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * A TCP connection between a remote client and a jiveX server.
 * 
 */
public class JiveTCPConnection
	extends RemoteTCPConnection
	implements Cloneable
{
	/*******************************************************************************
	 * f i e l d s
	 ******************************************************************************/
	/**
	 * profile
	 */
	private byte[]									profile;
	/**
	 * containing the login data
	 */
	private LoginMessage							loginMessage;
	/**
	 * port, on which the client is waiting for object
	 */
	private int										imageReceivePort;
	private String									imageReceiveHost;
	/**
	 * date and time of the last profile change
	 */
	private Date									profileDate;
	/**
	 * configuration of the dicom printer
	 */
	private Vector<ClientPrinterConfiguration>		dicomPrinterConfiguration;

	/**
	 * user rights of the user that is logged in
	 */
	private String									userRights;

	private String									userGroupName;
	/*
	 * Store connection dicom nodes
	 */
	private Object									userDicomNodes;

	/**
	 * Contains the default values delivered with the profile.
	 */
	private byte[]									defaultValues;

	private int										loadPriority			= -1;

	private boolean									loginConnection			= false;

	private boolean									allowECGChange			= true;
	private boolean									forcePasswordUpdate		= false;

	private String									surname					= null;
	private String									firstname				= null;

	/**
	 * The query to run when the database changes.
	 */
	private String									runQueryOnDBChange		= null;

	/**
	 * Connection is hidden in GUI
	 */
	private boolean									hidden;
	final private Resources							resources;
	/**
	 * Stays empty until a login attempt fails. Only login() writes it, and a later success leaves
	 * the old text in place.
	 */
	private String									errorMessage			= "";

	/**
	 * Must not be null, because every connectionOpen call reads and writes session IDs through it.
	 */
	private final JiveServerSessionManager			sessionManager;

	private long									lockDuration;

	/**
	 * An immutable empty map until the first successful login replaces it.
	 */
	private Map<String, String>	unavailableMSQNodes = Collections.emptyMap();

	/*******************************************************************************
	 * c o n s t r u c t o r s
	 ******************************************************************************/

	/**
	 * Constructor
	 * 
	 * @param host
	 * @param port
	 * @param openConnectionTimeout
	 *            - timeout in milliseconds for opening/connecting to the java server
	 * @param checkLogin
	 *            - check login (password etc.) otherwise session or last value
	 * @param name
	 *            - name for this connection (jiveX Server is default server)
	 * @param clientVersion
	 * @throws UnknownHostException
	 */
	public JiveTCPConnection(String host, int port, int openConnectionTimeout, boolean checkLogin, String name, VisusVersionString clientVersion, JiveServerSessionManager sessionManager)
			throws UnknownHostException
	{
		super(host, port, openConnectionTimeout, name, clientVersion);
		this.sessionManager = sessionManager;
		// Port for Receiving Image
		this.imageReceivePort = 4499;
		this.lockDuration = 0;
		this.resources = ResourceManager.getResources(ModelViewAccessGroups.JIVEX_CLIENT);
		// save default
		loginMessage = new LoginMessage("", "", null, checkLogin, clientVersion);
	}

	/**
	 * Constructor
	 * 
	 * @param host
	 * @param port
	 * @param openConnectionTimeout
	 *            - timeout in milliseconds for opening/connecting to the java server
	 * @param clientVersion
	 * @throws UnknownHostException
	 */
	public JiveTCPConnection(String host, int port, int openConnectionTimeout, VisusVersionString clientVersion, JiveServerSessionManager sessionManager)
			throws UnknownHostException
	{
		// Uses the JIVEX_SERVER name and leaves checkLogin off.
		this(host, port, openConnectionTimeout, false, JIVEX_SERVER, clientVersion, sessionManager);
	}

	@Override
	public void setHost(String host) throws UnknownHostException
	{
		// The image receive host only takes the first host ever set; later host changes keep that
		// first value.
		super.setHost(host);
		// initialize image receive host with host
		if (imageReceiveHost == null)
			imageReceiveHost = host;
	}

	/**
	 * Open the connection to the server. The opening and login phase use
	 * the same connection open timeout as the underlaying connection
	 * configuration.
	 * 
	 * @param message
	 * @throws LoginException
	 */
	public synchronized void connectionOpen(LoginMessage message) throws LoginException
	{
		// The given message replaces the stored one for good, so every later reconnect sends it
		// again.
		loginMessage = message; // The profile must be transmitted through this
		// connection
		connectionOpen();
	}

	/**
	 * Set check login for current client.
	 * Everytime the connection is established this property is evaluated and transfered
	 * to the server.
	 * 
	 * @param checkLogin
	 */
	public void setCheckLogin(boolean checkLogin)
	{
		// Requires a non-null login message, unlike the setters below, which skip a missing one.
		loginMessage.setForceUserCheck(checkLogin);
	}

	/**
	 * Gets the check login property
	 * 
	 * @return Returns the check login value.
	 */
	public boolean isCheckLogin()
	{
		return loginMessage.getForceUserCheck();
	}

	/**
	 * Open the connection to the server. The opening and login phase use
	 * the same connection open timeout as the underlying connection
	 * configuration
	 */
	@Override
	public synchronized void connectionOpen(int openConnectionTimeout) throws LoginException
	{

		if (loginMessage == null)
		{
			throw new LoginException(resources.getString("unknownUserName"));
		}

		// reset the lock duration
		lockDuration = 0;
		try
		{
			// If the low-level open returns false, nothing is sent, no event fires, and the method
			// returns normally.
			if (connectionOpen_(openConnectionTimeout))
			{
				loginMessage.setSentThroughLoginConnection(loginConnection);

				String name = this.getName();
				// The session ID is looked up under the requested user name but stored under the
				// name the server reports.
				UUID sessionID = sessionManager.getSessionID(name, loginMessage.getName());
				loginMessage.setSessionID(sessionID);
				// Send login message
				sendMessage(loginMessage);
				// Reported message
				LoginRPMessage lm = (LoginRPMessage) getMessage();
				// did report message pass log-in (0 = passed)
				if (lm.status != 0)
				{
					// This always throws, so everything below runs only after the server accepted
					// the login.
					handleStatusFailedReason(lm);
				}

				// get user rights and store it
				userRights = lm.getUserRights();
				userGroupName = lm.getUserGroupName();

				forcePasswordUpdate = lm.isUpdatePassword();

				firstname = lm.getFirstname();
				surname = lm.getSurname();

				sessionManager.updateSessionID(name, lm.getName(), lm.getSessionID());

				unavailableMSQNodes = lm.getUnavailableMSQNodes();

				// A reply without DICOM nodes keeps the nodes from the previous login.
				if (lm.getUserDicomNodes() != null)
				{
					userDicomNodes = lm.getUserDicomNodes();
				}

				// The request flag is cleared after delivery, so later reconnects keep the first
				// profile and its default values.
				if (loginMessage.getRequestProfile())
				{
					profile = lm.getProfile();
					profileDate = lm.getProfileReadDate();
					defaultValues = lm.getDefaultValues();
					dicomPrinterConfiguration = lm.getDicomPrinterConfiguration();
					// remember that the profile is delivered only once
					loginMessage.setRequestProfile(false);

					// publish the dynamic column data delivered with the profile
					JiveXTableDefinition.setDynamicColumnData(lm.getDynamicColumnData());
				}

				// Listeners are told only after all login data has been stored.
				fireConnectionOpened();
			}
		}
		catch (LoginException le)
		{
			// Rethrown unchanged so the generic catch below does not wrap it. The connection is
			// not closed here; login() closes it in its finally block.
			throw le;
		}
		catch (IOException ioe)
		{
			// The wrapped exception carries the IOException as its cause. login() treats a
			// LoginException with a cause as a connection problem and retries it.
			connectionClose();
			String msg = resources.getString("conncetionFailed");
			msg = StringTool.replaceString(msg, "${SERVER}", getHostInfo());
			throw new LoginException(msg, ioe);
		}
		catch (Exception e)
		{
			// This also catches a reply of the wrong type, or the null from getMessage(). Those
			// failures then become a retryable LoginException with a cause.
			connectionClose();
			throw new LoginException(resources.getString("error") + ". " + resources.getString("contactAdmin") + ": " + e.getMessage() + " " + getHostInfo(), e);
		}
	}

	/**
	 * Get a message from the server.
	 * Shows an error dialog and returns null if the message object can't be created.
	 * 
	 * @return Message
	 */
	@Override
	public synchronized JiveMessage getMessage() throws IOException
	{
		try
		{
			// Only non-IO failures are swallowed. They are logged and shown, and the method
			// returns null, which callers have to expect before casting.
			return getMessage_();
		}
		catch (IOException ioe)
		{
			throw ioe;
		}
		catch (Exception e)
		{
			logger.error("getMessage failed to create Object:" + e.getMessage(), e);
			displayErrorMessage(e);
		}
		return null;
	}

	/**
	 * Shows the error in a dialog on the event dispatch thread.
	 * 
	 * @param e
	 */
	private void displayErrorMessage(Exception e)
	{
		Runnable r = new LoggerRunnable(logger)
		{
			@Override
			public void runBody() throws Throwable
			{
				VisusJOptionPane.showMessageDialog(null, resources.getString("error") + ". " + resources.getString("contactAdmin") + ": "
						+ (e.getMessage() != null ? TextWrap.wrapText(e.getMessage(), 80) : ""));
			}
		};
		try
		{
			// The reading thread waits here until the dialog is dismissed, still holding this
			// connection's lock.
			SwingTool.invokeAndWaitInEventDispatchThread(r);
		}
		catch (Throwable t)
		{
			logger.error("getMessage failed to display error: " + t.getMessage(), t);
		}

	}

	/**
	 * Login to the server using the stored host and port.
	 * 
	 * @param name
	 * @param pwd
	 * @param authenticationUserName
	 * @param retryConnectionTimeout
	 * @param isSupportUserLogin
	 * @return success of login.
	 */
	public synchronized boolean login(String name, String pwd, String authenticationUserName, long retryConnectionTimeout, boolean isSupportUserLogin)
	{
		// Loops until a login succeeds or retryConnectionTimeout has passed since t0. There is no
		// delay between attempts, and at least one attempt always runs, even with a timeout of 0.
		// For example, with 10000 ms, failing connects are retried back to back for about 10
		// seconds.
		boolean result = false;
		long t0 = System.currentTimeMillis();
		Throwable t = null;
		do
		{
			try
			{
				// A fresh message is built for each attempt. It keeps the current force-check flag
				// and client version, and the password goes out encrypted.
				LoginMessage message = new LoginMessage(true, name, cryptPassword(pwd), authenticationUserName, loginMessage.getForceUserCheck(), loginMessage.getClientVersion());
				// If this option is set on the server side for an already logged in user the control is transfered otherwise the support user gets logged in.
				// But in the later case this option has no effect.
				message.setImpersonateUser(isSupportUserLogin);
				connectionOpen(message);
				// do not wait for closing the connection on the server side
				sendMessage(new EndMessage());
				result = true;
				// Clears the error from earlier attempts so that a final success does not
				// overwrite errorMessage.
				t = null;
			}
			catch (LoginException e)
			{
				// A LoginException without a cause is a rejection by the server, such as a wrong
				// password. Retrying cannot help, so the loop stops at once.
				if (e.getCause() == null)
				{
					logger.warn("Login failed.", e);
					t = e;
					break;
				}
				else if (t == null)
				{
					// Only the first connection failure is logged; later retries stay silent.
					logger.warn("Login failed. Retrying to connect for " + DurationNumberConverter.toString(retryConnectionTimeout), e);
					t = e;
				}
			}
			catch (IOException e)
			{
				if (t == null)
				{
					logger.warn("Login failed. Retrying to connect for " + DurationNumberConverter.toString(retryConnectionTimeout), e);
					t = e;
				}
			}
			finally
			{
				// Closed after every attempt, even a successful one, so this method only checks
				// that the credentials are accepted.
				connectionClose();
			}

		}
		while (!result && (System.currentTimeMillis() - t0) < retryConnectionTimeout);
		if (t != null)
		{
			errorMessage = t.getMessage();
		}
		return result;
	}

	/**
	 * Sends a change password message which triggers a password change
	 * on the server.
	 * 
	 * @return true if the change succeeded, false otherwise.
	 */
	public synchronized boolean changePwdTrigger(String userName, String oldPassword, String newPassword)
	{
		boolean changePWDsuccess = false;
		try
		{
			// Opens through the stored login message, so a full login runs before the password
			// change is sent.
			connectionOpen();
			sendMessage(new ChangePwdMessage(loginMessage.getName(), cryptPassword(oldPassword), cryptPassword(newPassword)));
			ChangePwdRPMessage msg = (ChangePwdRPMessage) getMessage();
			// 0 = password changed
			if (msg != null && msg.type == 0)
			{
				changePWDsuccess = true;
			}
			sendMessage(new EndMessage());
		}
		catch (LoginException le)
		{
			logger.error("Setting new password through ClientIntegrationInterface failed:" + le, le);
		}
		catch (IOException e)
		{
			logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
		}
		finally
		{
			connectionClose();
		}
		return changePWDsuccess;
	}

	/**
	 * Use string crypt process to crypt string
	 * 
	 * @see StringCrypt#cryptString(String)
	 */
	public String cryptPassword(String password)
	{

		return StringCrypt.cryptString(password);
	}

	/**
	 * The user dicom nodes, which are currently defined for the calling user,
	 * without encrypted passwords
	 * 
	 * @return the user dicom nodes
	 */
	public Object getUserDicomNodes()
	{
		return userDicomNodes;
	}

	/**
	 * Set the current user dicom nodes
	 * 
	 * @param userDicomNodes
	 *            the userDicomNodes to set
	 */
	public void setUserDicomNodes(Object userDicomNodes)
	{
		this.userDicomNodes = userDicomNodes;
	}

	/**
	 * reports the profile, which has been delivered from the server at login
	 */
	public byte[] getProfile()
	{
		return profile;
	}

	/**
	 * the date when the profile has been delivered
	 */
	public Date getProfileDate()
	{
		return profileDate;
	}

	public int getImageReceivePort()
	{
		return imageReceivePort;
	}

	/*******************************************************************************
	 * s e t t e r / g e t t e r m e t h o d s
	 ******************************************************************************/
	/**
	 * Sets the image receive port for receiving image.
	 * 
	 * @param imageReceivePort
	 */
	public void setImageReceivePort(int imageReceivePort)
	{
		this.imageReceivePort = imageReceivePort;
	}

	public String getImageReceiveHost()
	{
		return imageReceiveHost;
	}

	public Vector<ClientPrinterConfiguration> getDicomPrinterConfiguration()
	{
		return dicomPrinterConfiguration;
	}

	public void setDicomPrinterConfiguration(Vector<ClientPrinterConfiguration> dicomPrinterConfiguration)
	{
		this.dicomPrinterConfiguration = dicomPrinterConfiguration;
	}

	public String getUserRights()
	{
		// Returns the text "null" rather than a null reference when the server sent no rights.
		if (userRights != null)
		{
			return userRights;
		}
		else
			return "null";
	}

	public String getUserGroupName()
	{
		// Returns the text "null" rather than a null reference when no group is known.
		if (userGroupName != null)
		{
			return userGroupName;
		}
		else
			return "null";
	}

	public void setLoginMessage(LoginMessage msg)
	{
		loginMessage = msg;
	}

	public void setLoginName(String name)
	{
		if (loginMessage != null)
		{
			loginMessage.setName(name);
		}
	}

	/**
	 * @param pwd
	 *            the password to set (will be encrypted before set as password).
	 */
	public void setLoginPassword(String pwd)
	{
		if (loginMessage != null)
		{
			loginMessage.setPassword(cryptPassword(pwd));
		}
	}

	/**
	 * Sets the system name of the user which authenticated the running application.
	 * 
	 * @param authenticationUserName
	 */
	public void setAuthenticationUserName(String authenticationUserName)
	{
		if (loginMessage != null)
		{
			loginMessage.setAuthenticationUserName(authenticationUserName);
		}

	}

	public LoginMessage getLoginMessage()
	{
		return loginMessage;
	}

	/**
	 * If <code>true</code> the client has to request the user profile
	 * at the time of login
	 * 
	 * @param enabled
	 */
	public void setRequestProfileOnLogin(boolean enabled)
	{
		if (loginMessage != null)
		{
			loginMessage.setRequestProfile(enabled);
		}
	}

	/**
	 * If <code>true</code> the client actually requested the user
	 * profile.
	 * 
	 * @return a value indicating whether to request the profile.
	 */
	public boolean isRequestProfileOnLogin()
	{
		if (loginMessage != null)
		{
			return loginMessage.getRequestProfile();
		}
		return false;
	}

	/**
	 * Creates a copy with the same host, port, name and login data.
	 */
	@Override
	public Object clone()
	{
		try
		{
			// Only host, port, timeout, client version, session manager, name and the login data
			// are copied. Profile, rights, image port, load priority and the other state start at
			// constructor defaults, and the clone is null if the host cannot be resolved.
			JiveTCPConnection clone = new JiveTCPConnection(getHost(), getPort(), getTimeOutMs(), getClientVersion(), sessionManager);
			LoginMessage next = new LoginMessage(loginMessage.getName(), loginMessage.getPassword(), loginMessage.getSystemLoginName(), loginMessage.getForceUserCheck(),
					loginMessage.getClientVersion());
			next.setRequestProfile(loginMessage.getRequestProfile());
			clone.setLoginMessage(next);
			clone.setName(getName());
			return clone;
		}
		catch (UnknownHostException uhe)
		{
			logger.error("clone failed:" + uhe, uhe);
			return null;
		}
	}

	/**
	 * @return the defaultValues
	 */
	public byte[] getDefaultValues()
	{
		return defaultValues;
	}

	/**
	 * @param defaultValues
	 *            the defaultValues to set
	 */
	public void setDefaultValues(byte[] defaultValues)
	{
		this.defaultValues = defaultValues;
	}

	/**
	 * @return the loginConnection
	 */
	public boolean isLoginConnection()
	{
		return loginConnection;
	}

	/**
	 * @param loginConnection
	 *            the loginConnection to set
	 */
	public void setLoginConnection(boolean loginConnection)
	{
		this.loginConnection = loginConnection;
	}

	/**
	 * @return the loadPriority
	 */
	public int getLoadPriority()
	{
		return loadPriority;
	}

	/**
	 * @param loadPriority
	 *            the loadPriority to set
	 */
	public void setLoadPriority(int loadPriority)
	{
		if (logger.debugIsEnabled())
		{
			logger.debug("Setting load priority " + loadPriority + " for " + getName());
		}

		this.loadPriority = loadPriority;
	}

	/**
	 * @return the allowECGChange
	 */
	public boolean isAllowECGChange()
	{
		return allowECGChange;
	}

	/**
	 * @param allowECGChange
	 *            the allowECGChange to set
	 */
	public void setAllowECGChange(boolean allowECGChange)
	{
		this.allowECGChange = allowECGChange;
	}

	public String getRunQueryOnDBChange()
	{
		return runQueryOnDBChange;
	}

	public void setRunQueryOnDBChange(String runQueryOnDBChange)
	{
		this.runQueryOnDBChange = runQueryOnDBChange;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		// Drops the closing character of the parent's text so more fields can be appended. For
		// example, "...]" becomes "..." and the "]" is added back at the end.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(", login=").append(loginMessage.getName());
		sb.append(", password=");
		// Only reports whether a password is set, never the password itself.
		if (!StringTool.isDefined(loginMessage.getPassword()))
			sb.append("NOT ");
		sb.append("SPECIFIED");
		sb.append(", imageReceiveHost=").append(imageReceiveHost);
		sb.append(", imageReceivePort=").append(imageReceivePort);
		sb.append(", isLoginConnection=").append(loginConnection);
		sb.append(", allowECGChange=").append(allowECGChange);
		sb.append(", loadPriority=").append(loadPriority);
		sb.append(", runQueryOnDBChange=").append(runQueryOnDBChange);
		sb.append(", userDicomNodes=").append(userDicomNodes);
		sb.append(", forcePasswordUpdate=").append(forcePasswordUpdate);
		sb.append(", userGroupName=").append(userGroupName);
		sb.append(", userRights=").append(userRights).append("]");
		return sb.toString();
	}

	public boolean isForcePasswordUpdate()
	{
		return forcePasswordUpdate;
	}

	public String getFirstName()
	{
		return firstname;
	}

	public String getSurName()
	{
		return surname;
	}

	/**
	 * @param hidden
	 */
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	/**
	 * store hidden in model
	 * 
	 * @return
	 */
	public boolean isHidden()
	{
		return hidden;
	}

	/**
	 * Return the current Login error message
	 * 
	 * @return the errorMessage
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Throws an exception describing why the login failed.
	 * 
	 * @param lm
	 */
	protected void handleStatusFailedReason(LoginRPMessage lm) throws LoginException
	{
		// Stored before throwing so getLockDuration() reflects this rejected attempt; each
		// connectionOpen resets it to 0.
		this.lockDuration = lm.getLockDuration();
		// Every branch throws. Only the wrong-password case carries the lock duration, and unknown
		// reasons use the server's text or fall back to the wrong-password text.
		switch (lm.reason)
		{
			// unknown user
			case 0:
			{
				String msg = resources.getString("unknownUserName");
				msg = StringTool.replaceString(msg, "${USER.NAME}", loginMessage.getName());
				throw new LoginException(msg);
			}
			// wrong password
			case 1:
			{
				throw new LoginException(resources.getString("wrongPassword"), lm.getLockDuration());
			}
			// expired account
			case 2:
			{
				throw new LoginException(resources.getString("accountExpired"));
			}
			// locked account
			case 3:
			{
				throw new LoginException(resources.getString("accountLocked"));
			}
			// deactivated account
			case 4:
			{
				throw new LoginException(resources.getString("accountDeactivated"));
			}
			// incompatible client version
			case 5:
			{
				throw new LoginException(resources.getString("incompatibleClient"));
			}
			// invalid support user
			case 6:
			{
				throw new LoginException(resources.getString("invalidSupportUser"));
			}
			default:
			{
				if (lm.getErrorMessage() != null)
				{
					throw new LoginException(lm.getErrorMessage());
				}
				throw new LoginException(resources.getString("wrongPassword"));
			}
		}
	}

	/**
	 * @return the sessionManager
	 */
	public JiveServerSessionManager getSessionManager()
	{
		return sessionManager;
	}

	/**
	 * Length of time the user is locked
	 * 
	 * @return Lock time in milliseconds.
	 */
	public long getLockDuration()
	{
		return lockDuration;
	}

	public Map<String, String> getUnavailableMSQNodes()
	{
		return unavailableMSQNodes;
	}
}

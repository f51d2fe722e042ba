/*
 * Logs a client into a server over a TCP connection and keeps what the server returns about the
 * user. When the underlying connect succeeds, opening sends the stored login message with a
 * session ID looked up in the shared UuidRegistry and reads a LoginRPMessage. On success it stores
 * rights, group, names and the new session ID, reads the profile data if requested, and fires the
 * opened event. A non-zero status becomes a LoginException through throwOnLoginFailure, and every
 * failure closes the connection first. loginRetrying and changePassword each open, exchange
 * messages, send an EndMessage and close again.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.general.message.ChangePwdMessage;
import com.fenvonor.jiveX.general.message.ChangePwdRPMessage;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.LoginMessage;
import com.fenvonor.jiveX.general.message.LoginRPMessage;
import com.fenvonor.jiveX.tools.database.general.JiveXTableDefinition;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.config.LoggedRunnable;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.TextWrapper;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

/**
 * Cloneable is served by clone(), which builds a new instance instead of calling Object.clone.
 */
public class ServerLoginConnection extends RemoteTCPConnection implements Cloneable {
	/**
	 * Profile bytes, read date, default values and printer configurations are set only by a login
	 * that requested the profile, and stay from that login until replaced.
	 */
	private byte[] profile;
	/**
	 * Sent on every open; the constructor starts it with an empty name and password, and loginWith
	 * or setLoginMessage replace it.
	 */
	private LoginMessage loginMessage;
	private int imageReceivePort;
	private String imageReceiveHost;
	private Date profileReadDate;
	private Vector<ClientPrinterConfiguration> dicomPrinterConfigurations;
	private String userRights;
	private String userGroupName;
	/**
	 * A login overwrites this only when the reply carries nodes, so an earlier value survives
	 * replies without them.
	 */
	private Object userDicomNodes;
	private byte[] defaultValues;
	/**
	 * -1 until setLoadPriority is called.
	 */
	private int loadPriority = -1;
	/**
	 * Copied into the login message on each open as its sent-through-login-connection flag.
	 */
	private boolean loginConnection = false;
	private boolean allowECGChange = true;
	private boolean forcePasswordUpdate = false;
	private String surname = null;
	private String firstname = null;
	private String runQueryOnDBChange = null;
	private boolean queryPending;
	private final IconResourceManager messages;
	/**
	 * Holds the message of the failure kept by loginRetrying; empty until one occurs, and a later
	 * success does not clear it.
	 */
	private String lastError = "";
	/**
	 * Shared registry of session IDs keyed by connection name and user name; clone hands the same
	 * instance to the copy.
	 */
	private final UuidRegistry sessionManager;
	/**
	 * Reset to 0 at each open and set from the server reply only when the login fails.
	 */
	private long lockDuration;

	/**
	 * The force-user-check flag and client version go into the initial login message; the image
	 * receive port starts at 4499 until setImageReceivePort changes it.
	 */
	public ServerLoginConnection(final String host, final int port,
		final int timeOutMs, final boolean forceUserCheck,
		final String serviceName, final VisusVersionString clientVersion, final UuidRegistry sessionManager)
		throws UnknownHostException {
		super(host, port, timeOutMs, serviceName, clientVersion);
		this.sessionManager = sessionManager;
		imageReceivePort = 4499;
		lockDuration = 0;
		this.messages = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);
		loginMessage = new LoginMessage("", "", null, forceUserCheck, clientVersion);
	}

	/**
	 * Uses JIVEX_SERVER as the service name and turns the forced user check off.
	 */
	public ServerLoginConnection(final String host, final int port, final int timeOutMs,
		final VisusVersionString clientVersion, final UuidRegistry sessionManager)
		throws UnknownHostException {
		this(host, port, timeOutMs, false, JIVEX_SERVER, clientVersion, sessionManager);
	}

	@Override
	public void setHost(final String host) throws UnknownHostException {
		super.setHost(host);
		if (imageReceiveHost == null) imageReceiveHost = host;
	}

	/**
	 * Replaces the stored message, which connectionOpen(int) sends at login, and then opens the
	 * connection.
	 */
	public synchronized void loginWith(final LoginMessage loginMessage) throws LoginException {
		this.loginMessage = loginMessage;
		connectionOpen();
	}

	public void setForceUserCheck(final boolean forceUserCheck) {
		loginMessage.setForceUserCheck(forceUserCheck);
	}

	public boolean getForceUserCheck() {
		return loginMessage.getForceUserCheck();
	}

	@Override
	public synchronized void connectionOpen(final int timeOutMs) throws LoginException { // connect
		// A null login message fails at once with the unknown-user text.
		if (loginMessage == null) throw new LoginException(messages.lookup("unknownUserName"));
		// Cleared so a value from an earlier failed login does not outlive this attempt; nothing
		// is sent when connectionOpen_ returns false.
		lockDuration = 0;
		try {
			if (connectionOpen_(timeOutMs)) {
				loginMessage.setSentThroughLoginConnection(loginConnection);
				// retrieve previously stored session-ID and add it to the login-message
				final String name = getName();
				final UUID sessionID = sessionManager.lookupUuid(name, loginMessage.getName());
				loginMessage.setSessionID(sessionID);

				sendMessage(loginMessage);
				// A reply that is not a LoginRPMessage throws ClassCastException, and a null from
				// getMessage throws NullPointerException on the status check; both end in the
				// generic Exception branch below.
				final LoginRPMessage result = (LoginRPMessage) getMessage();
				// Any non-zero status is a failure; throwOnLoginFailure always throws, so the
				// lines below run only on status 0.
				if (result.status != 0){
					throwOnLoginFailure(result);
				}

				userRights = result.getUserRights();
				userGroupName = result.getUserGroupName();
				forcePasswordUpdate = result.isUpdatePassword();
				firstname = result.getFirstname();
				surname = result.getSurname();
				
				// Stored under the user name from the reply, which the next open looks up with the
				// name in the login message.
				sessionManager.storeUuid(name, result.getName(), result.getSessionID());
	
				if (result.getUserDicomNodes() != null) userDicomNodes = result.getUserDicomNodes();
	
				// The flag is cleared after reading, so the profile comes with one login only;
				// later opens with the same message skip it until setRequestProfile(true) is
				// called. The dynamic column data is handed to JiveXTableDefinition at class
				// level.
				if (loginMessage.getRequestProfile()) {
					profile = result.getProfile();
					profileReadDate = result.getProfileReadDate();
					defaultValues = result.getDefaultValues();
					dicomPrinterConfigurations = result.getDicomPrinterConfiguration();
					loginMessage.setRequestProfile(false);
					JiveXTableDefinition.setDynamicColumnData(result.getDynamicColumnData());
				}
				fireConnectionOpened();
			}
		} catch (final LoginException LE) {
			connectionClose();
			throw LE;
		} catch (final IOException e) {
			connectionClose();
			final String msg = messages.lookup("conncetionFailed");
			// The ${SERVER} placeholder in the localized text is replaced by the host info.
			throw new LoginException(StringTool.replaceString(msg, "${SERVER}", getHostInfo()), e);
		} catch (final Exception e) {
			connectionClose();
			throw new LoginException(messages.lookup("error") + ". " + messages.lookup("contactAdmin") + ": " + e.getMessage()
				+ " " + getHostInfo(), e);
		}
	}

	@Override
	public synchronized JiveMessage getMessage() throws IOException {
		// I/O errors are rethrown unchanged; any other error while reading is logged, shown in a
		// dialog and turns into a null return, which callers must expect.
		try {
			return getMessage_();
		} catch (final IOException e1) {
			throw e1;
		} catch (final Exception e) {
			logger.error("getMessage failed to create Object:" + e.getMessage(), e);
			showErrorDialog(e);
		}
		return null;
	}

	private void showErrorDialog(final Exception e) {
		// Shows the error on the Swing event thread with the message wrapped at 80 characters; a
		// failure to schedule or show it is only logged, so getMessage can still return.
		try {
			SwingTool.runOnEdt(new LoggedRunnable(logger) {
				@Override
				public void execute() {
					VisusOptionPane.showMessageDialog(null, messages.lookup("error") + ". " + messages.lookup("contactAdmin") + ": "
						+ (e.getMessage() != null ? TextWrapper.wrapText(e.getMessage(), 80) : ""), false);
				}
			});
		} catch (final Throwable ex) {
			logger.error("getMessage failed to display error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * retry login method for retry login and check access rights method
	 * 
	 * @param login
	 * @param pwd
	 * @param wantedMaxRetryMs
	 */
	public synchronized boolean loginRetrying(final String login, final String pwd, final String systemLoginName,
			final long wantedMaxRetryMs, final boolean impersonateUser) {
		// Tries at least once, then again at once while less than wantedMaxRetryMs has passed
		// since the start, closing the connection after every attempt, success included, so it
		// checks credentials rather than keeping a session. A server refusal (LoginException
		// without cause) stops the loop; wrapped errors are retried, and only the first of them is
		// logged and kept. Example: with 5000 ms and an unreachable host every attempt fails with
		// a cause, so the loop runs about five seconds and returns false.
		boolean loggedIn = false;
		final long startTimeMs = System.currentTimeMillis();
		Throwable exception = null;
		do {
			try {
				// A fresh message is built for each attempt from the encrypted password, keeping
				// the force-user-check flag and client version of the stored one; loginWith then
				// makes it the stored message.
				final LoginMessage tempLoginMessage =
					new LoginMessage(true, login, encrypt(pwd), systemLoginName, loginMessage.getForceUserCheck(),
						loginMessage
							.getClientVersion());
				tempLoginMessage.setImpersonateUser(impersonateUser);

				loginWith(tempLoginMessage);
				// Reached only after a successful login; ends the exchange before the finally
				// block closes the connection.
				sendMessage(new EndMessage());
				loggedIn = true;
				exception = null;
			} catch (final LoginException le) {
				if (le.getCause() == null) {
					logger.warn("Login failed.", le);
					exception = le;
					break;
				} else if (exception == null) {
					logger.warn("Login failed. Retrying to connect for " + TimeSpan.formatVerbose(wantedMaxRetryMs), le);

					exception = le;
				}
			} catch (final IOException ioe) {
				// A plain IOException, as sendMessage can throw, is retried like a wrapped one.
				if (exception == null) {
					logger.warn("Login failed. Retrying to connect for " + TimeSpan.formatVerbose(wantedMaxRetryMs), ioe);
					exception = ioe;
				}
			} finally {
				connectionClose();
			}
		} while (!loggedIn && System.currentTimeMillis() - startTimeMs < wantedMaxRetryMs);
		// On success exception is null, so lastError keeps whatever it held before.
		if (exception != null) {
			lastError = exception.getMessage();
		}
		return loggedIn;
	}

	/**
	 * @param login
	 * @param oldPwd
	 * @param newPwd
	 * @return true, if SUCCESS of the password change
	 */
	public synchronized boolean changePassword(final String login, final String oldPwd, final String newPwd) {
		// Opens with the stored login message, sends old and new password in encrypted form and
		// counts the change as done only when the reply type is 0. Any LoginException, IOException
		// or RuntimeException, including a null or wrong reply, is logged and gives false; the
		// connection is closed in every case.
		boolean success = false;
		try {
			connectionOpen();
			final ChangePwdMessage msg = new ChangePwdMessage(loginMessage.getName(), encrypt(oldPwd), encrypt(newPwd));
			sendMessage(msg);
			if (((ChangePwdRPMessage) getMessage()).type == 0) {
				success = true;
			}
			sendMessage(new EndMessage());
		} catch (final LoginException e) {
			logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
		} catch (final IOException e) {
			logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
		} catch (final RuntimeException e) {
			logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
		} finally {
			connectionClose();
		}
		return success;
	}

	public String encrypt(final String pwd) {
		// setLoginPassword, loginRetrying and changePassword pass passwords through here before
		// they go into a message.
		return StringCrypt.cryptString(pwd);
	}

	public Object getUserDicomNodes() {
		return userDicomNodes;
	}

	public void setUserDicomNodes(final Object userDicomNodes) {
		this.userDicomNodes = userDicomNodes;
	}

	public byte[] getProfile() {
		return profile;
	}

	public Date getProfileReadDate() {
		return profileReadDate;
	}

	public int getImageReceivePort() {
		return imageReceivePort;
	}

	public void setImageReceivePort(final int imageReceivePort) {
		this.imageReceivePort = imageReceivePort;
	}

	public String getImageReceiveHost() {
		return imageReceiveHost;
	}

	public Vector<ClientPrinterConfiguration> getDicomPrinterConfigurations() {
		return dicomPrinterConfigurations;
	}

	public void setDicomPrinterConfigurations(final Vector<ClientPrinterConfiguration> dicomPrinterConfigurations) {
		this.dicomPrinterConfigurations = dicomPrinterConfigurations;
	}

	public String getUserRights() {
		// Returns the string "null", not a null reference, when no login has set rights;
		// getUserGroupName does the same.
		return (userRights != null) ? userRights : "null";
	}

	public String getUserGroupName() {
		return (userGroupName != null) ? userGroupName : "null";
	}

	public void setLoginMessage(final LoginMessage loginMessage) {
		this.loginMessage = loginMessage;
	}

	public void setLoginName(final String loginName) {
		if (loginMessage != null) loginMessage.setName(loginName);
	}

	public void setLoginPassword(final String password) {
		// Encrypts before storing; does nothing while no login message is set.
		if (loginMessage != null) loginMessage.setPassword(encrypt(password));
	}

	public void setAuthUserName(final String userName) {
		if (loginMessage != null) loginMessage.setAuthenticationUserName(userName);
	}

	public LoginMessage getLoginMessage() {
		return loginMessage;
	}

	public void setRequestProfile(final boolean requestProfile) {
		if (loginMessage != null) loginMessage.setRequestProfile(requestProfile);
	}

	public boolean getRequestProfile() {
		// false when no login message is set.
		return (loginMessage != null) ? loginMessage.getRequestProfile() : false;
	}

	@Override
	public Object clone() {
		// Builds a new connection through the five-argument constructor, sharing the session
		// registry and copying the connection name plus the login name, stored password, system
		// login name, force-user-check flag, client version and profile request into a new
		// message. Login results, the image receive port and this class's other flags are not
		// carried over; an UnknownHostException is logged and null is returned.
		try {
			final ServerLoginConnection slc =
				new ServerLoginConnection(getHost(), getPort(), getTimeOutMs(), getClientVersion(), sessionManager);
			final LoginMessage lm =
				new LoginMessage(loginMessage.getName(), loginMessage.getPassword(), loginMessage.getSystemLoginName(),
					loginMessage.getForceUserCheck(), loginMessage.getClientVersion());
			lm.setRequestProfile(loginMessage.getRequestProfile());
			slc.setLoginMessage(lm);
			slc.setName(getName());
			return slc;
		} catch (final java.net.UnknownHostException ex) {
			logger.error("clone failed:" + ex, ex);
		}
		return null;
	}

	public byte[] getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(final byte[] defaultValues) {
		this.defaultValues = defaultValues;
	}

	public boolean isLoginConnection() {
		return loginConnection;
	}

	public void setLoginConnection(final boolean isLoginConnection) {
		this.loginConnection = isLoginConnection;
	}

	public int getLoadPriority() {
		return loadPriority;
	}

	public void setLoadPriority(final int loadPriority) {
		if (logger.debugIsEnabled()) logger.debug("Setting load priority " + loadPriority + " for " + getName());
		this.loadPriority = loadPriority;
	}

	public boolean isAllowECGChange() {
		return allowECGChange;
	}

	public void setAllowECGChange(final boolean allowECGChange) {
		this.allowECGChange = allowECGChange;
	}

	public String getRunQueryOnDBChange() {
		return runQueryOnDBChange;
	}

	public void setRunQueryOnDBChange(final String runQueryOnDBChange) {
		this.runQueryOnDBChange = runQueryOnDBChange;
	}

	@Override
	public String toString() {
		// The password is reported only as SPECIFIED or NOT SPECIFIED, never as its value.
		final StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.deleteCharAt(buf.length() - 1); // delete ]
		buf.append(", login=").append(loginMessage.getName());
		buf.append(", password=");
		if (!StringTool.isDefined(loginMessage.getPassword())) buf.append("NOT ");
		buf.append("SPECIFIED");
		buf.append(", imageReceiveHost=").append(imageReceiveHost);
		buf.append(", imageReceivePort=").append(imageReceivePort);
		buf.append(", isLoginConnection=").append(loginConnection);
		buf.append(", allowECGChange=").append(allowECGChange);
		buf.append(", loadPriority=").append(loadPriority);
		buf.append(", runQueryOnDBChange=").append(runQueryOnDBChange);
		buf.append(", userDicomNodes=").append(userDicomNodes);
		buf.append(", forcePasswordUpdate=").append(forcePasswordUpdate);
		buf.append(", userGroupName=").append(userGroupName);
		buf.append(", userRights=").append(userRights).append("]");
		return buf.toString();
	}

	public boolean isForcePasswordUpdate() {
		return forcePasswordUpdate;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getSurname() {
		return surname;
	}

	public void setQueryPending(final boolean queryPending) {
		this.queryPending = queryPending;
	}

	public boolean isQueryPending() {
		return queryPending;
	}

	public String getLastError() {
		return lastError;
	}

	/**
	 * Handles return code and throws LoginException if any is of concern
	 * @param result
	 * @throws LoginException
	 */
	protected void throwOnLoginFailure(final LoginRPMessage result) throws LoginException {
		// Records the lock duration first, so getLockDuration reports it for any reason. Reason 1
		// passes the lock duration into the exception, and reason 0 puts the user name into the
		// unknown-user text. Any other unlisted reason uses the server's error message if present
		// and otherwise falls through to the wrong-password text, so the method always throws.
		lockDuration = result.getLockDuration();
		switch (result.reason) {
			case 1:
				throw new LoginException(messages.lookup("wrongPassword"), result.getLockDuration());

			case 0: {
				final String msg = messages.lookup("unknownUserName");
				throw new LoginException(StringTool.replaceString(msg, "${USER.NAME}", loginMessage.getName()));
			}
			case 2:
				throw new LoginException(messages.lookup("accountExpired"));
			case 3:
				throw new LoginException(messages.lookup("accountLocked"));
			case 4:
				throw new LoginException(messages.lookup("accountDeactivated"));
			case 5:
					throw new LoginException(messages.lookup("incompatibleClient"));
			case 6:
				throw new LoginException(messages.lookup("invalidSupportUser"));
			default:
				if (result.getErrorMessage() != null) {
					throw new LoginException(result.getErrorMessage());
				}
		}
		throw new LoginException(messages.lookup("wrongPassword")); // default
	}

	public UuidRegistry getSessionManager() {
		return sessionManager;
	}

	/**
	 * The duration of the temporary account lock
	 */
	public long getLockDuration() {
		// 0 after every open until a failed login sets the value from the reply.
		return lockDuration;
	}
}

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
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.io.StringCrypt;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.bytes.Duration;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

/**
 * Special {@link RemoteTCPConnection} for Login and Profile read.
 */
public class JiveXLoginConnection extends RemoteTCPConnection implements Cloneable
{
  /** user profile */
  private byte[] profile;
  /** login send to to the server */
  private LoginMessage loginMessage;
  /** image receive port on client */
  private int imageReceivePort = 4499;
  /** image receive host on client */
  private String imageReceiveHost;

  /** date of profileRead */
  private Date profileReadDate;

  /** DICOM printer configuration read at successful login */
  private Vector<ClientPrinterConfiguration> printerConfigurations;
  /** user rights of the current user */
  private String userRights;
  /** user group name of the current user */
  private String userGroupName;

  /** configuration of dicom nodes which are visible to current user */
  private Object userDicomNodes;

  /** default presets to user */
  private byte[] defaultValues;

  /** load priority of profiles on server side */
  private int loadPriority = - 1;

  /** mark dedicated login connection (like internal for login etc) */
  private boolean loginConnection = false;

  /** indicates if user can change ecg via JiveView */
  private boolean allowECGChange = true;

  /** indicates if password update enforced by server */
  private boolean forcePasswordUpdate = false;

  /** surname received from server **/
  private String surname = null;

  /** first name received from server **/
  private String firstname = null;

  /** run query on DB change setting */
  private String runQueryOnDBChange = null;

  /** force reload flag */
  private boolean forceReload;

  /** resources for error messages */
  final IconResourceManager resources;

  /**
   * last error message from login process
   */
  private String lastError = "";

  /**
   * Create as JiveX login object.
   * @param host host to connect to
   * @param port Port send to init messages to the server
   * @param timeOutMs Timeout in milli seconds
   * @param forceUserCheck force checking of passwords
   * @param systemLoginName User name to indicate System login
   * @param clientVersion the version of the calling concrete client application
   */

  public JiveXLoginConnection(String host, int port, int timeOutMs, boolean forceUserCheck, String systemLoginName,
                              VisusVersionString clientVersion) throws UnknownHostException
  {
    // resources is assigned before any login runs because every LoginException text, and the error
    // dialog, is read from it.
    super(host, port, timeOutMs, systemLoginName, clientVersion);
    resources = ResourceManager.getResourceStrings(ResourceKey.JIVEX_CLIENT);

    // dummy login. Login and password initialized via openWithLogin
    loginMessage = new LoginMessage("", "", null, forceUserCheck, clientVersion);

  }


  public JiveXLoginConnection(String host, int port, int timeOutMs, VisusVersionString clientVersion)
          throws UnknownHostException
  {
    // Convenience form: no forced password check, and JIVEX_SERVER as the system login name.
    this(host, port, timeOutMs, false, JIVEX_SERVER, clientVersion);
  }


  /**
   * Set the receiver for JiveX!Login messages
   */
  @Override
  public void setHost(String host) throws UnknownHostException
  {
    super.setHost(host);
    // Only the first non-null host becomes the image receive host; later host changes leave it as
    // it was.
    if (imageReceiveHost == null) imageReceiveHost = host;
  }


  /**
   * open the connection using the given login message.
   */
  public synchronized void openWithLogin(LoginMessage loginMessage) throws LoginException
  {
    // The message is stored before opening, so it stays in use after a failed open as well
    // (setters, changePassword, clone).
    this.loginMessage = loginMessage;
    this.connectionOpen();
  }


  /**
   * Set force user check flag. If set, password is always used for login.
   * @param force
   */
  public void setForceUserCheck(boolean force)
  {
    loginMessage.setForceUserCheck(force);
  }


  public boolean getForceUserCheck()
  {
    return loginMessage.getForceUserCheck();
  }


  /**
   * Open connection and perform login. Expect an login message object before.
   * The user name and password are transfered with the login request. Retrieves user groups and profile.
   * @param readTimeoutMs the tcp socket read time out
   * @throws LoginException if the login fails or the connection cannot be established
   */
  @Override
  public synchronized void connectionOpen(int readTimeoutMs) throws LoginException
  {
    // Fails before any network activity when no login message is set.
    if (loginMessage == null) throw new LoginException(resources.lookup("unknownUserName"));

    try
    {
      // If connectionOpen_ returns false, nothing is sent, no event is fired and the method
      // returns without an exception.
      if (connectionOpen_(readTimeoutMs)) // general TCP connection
      {
        loginMessage.setSentThroughLoginConnection(loginConnection); // mark as login message
        sendMessage(loginMessage);
        // Expects a LoginRPMessage. Another reply type, or null from getMessage, raises a runtime
        // exception that the generic handler below turns into a LoginException after closing.
        LoginRPMessage message = (LoginRPMessage) getMessage();

        // process result and save user groups
        if (message.status != 0)
        {
          // Reason codes are checked one by one. A reason outside 0 to 5 uses the server's error
          // text if present, otherwise the wrong password text.
          if (message.reason == 0)
          {
            String text = StringTool.replaceString(resources.lookup("unknownUserName"),
                    "${USER.NAME}", loginMessage.getName());
            throw new LoginException(text);
          }
          if (message.reason == 4)
            throw new LoginException(resources.lookup("accountDeactivated"));
          if (message.reason == 2)
            throw new LoginException(resources.lookup("accountExpired"));
          if (message.reason == 3)
            throw new LoginException(resources.lookup("accountLocked"));
          if (message.reason == 5)
            throw new LoginException(resources.lookup("incompatibleClient"));
          if (message.reason == 1)
            throw new LoginException(resources.lookup("wrongPassword"));
          if (message.getErrorMessage() != null) throw new LoginException(message.getErrorMessage());
          throw new LoginException(resources.lookup("wrongPassword"));
        }
        // save rights
        userRights = message.getUserRights();
        // These fields are overwritten on every successful login. Dicom nodes are replaced only
        // when the server sends them.
        userGroupName = message.getUserGroupName();
        forcePasswordUpdate = message.isUpdatePassword();
        this.firstname = message.getFirstname();
        this.surname = message.getSurname();

        // user configured Dicom nodes
        if (message.getUserDicomNodes() != null) userDicomNodes = message.getUserDicomNodes();

        // profile data
        if (loginMessage.getRequestProfile())
        {
          // Profile, defaults and printer data are replaced only when requested. The request flag
          // is then cleared, so later opens skip them unless setRequestProfile(true) is called
          // again.
          profile = message.getProfile();
          profileReadDate = message.getProfileReadDate();
          defaultValues = message.getDefaultValues();

          // printer configuration
          printerConfigurations = message.getDicomPrinterConfiguration();

          // successful profile read. Not necessary to read profile on next connection
          loginMessage.setRequestProfile(false);

          // add custom column data to database table definitions
          JiveXTableDefinition.setDynamicColumnData(message.getDynamicColumnData());
        }

        // Listeners are notified only after the login succeeded and all received values are
        // stored.
        this.fireConnectionOpened();
      }
    }

    catch (LoginException e)
    {
      // Rethrown unchanged so the generic handler below does not wrap it. A rejection carries no
      // cause, which loginWithRetry reads as "do not retry".
      connectionClose();
      throw e;
    }

    catch (IOException e)
    {
      // Connection problems keep the IOException as cause; loginWithRetry retries on a
      // LoginException that has a cause.
      connectionClose();
      String text = StringTool.replaceString(resources.lookup("conncetionFailed"), "${SERVER}", getHostInfo());
      throw new LoginException(text, e);
    }

    catch (Exception e)
    {
      // Any other failure also closes the connection and keeps the original exception as cause.
      connectionClose();
      throw new LoginException(resources.lookup("error") + ". " + resources.lookup("contactAdmin") + ": " +
              e.getMessage() + " " + getHostInfo(), e);
    }
  }


  /**
   * convert generic messages to JiveMessage
   */
  @Override
  public synchronized JiveMessage getMessage() throws IOException
  {
    try
    {
      // An IOException passes through. Any other failure while building the message is logged,
      // shown in a dialog and turned into a null return.
      return super.getMessage_();
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      logger.error("getMessage failed to create Object:" + e.getMessage(), e);
      reportError(e);
      return null;
    }
  }


  private void reportError(final Exception e)
  {
    // prepare dialog
    final ErrorDialogTask task = new ErrorDialogTask(JiveXLoginConnection.this, logger, e);

    // execute in event thread
    try
    {
      // Shows the dialog on the Swing event thread and waits for it. A failure to show it is only
      // logged, so getMessage still returns.
      SwingComponentUtils.invokeAndWaitIfNeeded(task);
    }
    catch (Throwable th)
    {
      logger.error("getMessage failed to display error: " + th.getMessage(), th);
    }
  }


  /**
   * Try to login into JiveXServer. If connection fails the method retries up to a total duration of
   * loginTimeOutMs.
   * @param userName user name for login
   * @param password password, encrypted before it is sent
   * @param systemLoginName general server user name
   * @param loginTimeOutMs milliseconds after connection shall give up
   * @return true if login was successful
   */
  public synchronized boolean loginWithRetry(String userName, String password, String systemLoginName,
                                             long loginTimeOutMs)
  {
    // The loop runs at least once, even when loginTimeOutMs is zero or negative, and starts the
    // next attempt with no pause.
    boolean success = false;
    long startTime = System.currentTimeMillis();
    Throwable error = null;

    // retry until login succeeds or the timeout has elapsed
    do
    {
      try
      {
        // A fresh message per attempt with the encrypted password, keeping the current force flag
        // and client version. openWithLogin makes it the stored login message.
        LoginMessage newLoginMessage =
                new LoginMessage(true, userName, encryptPassword(password), systemLoginName,
                                 loginMessage.getForceUserCheck(), loginMessage.getClientVersion());
        openWithLogin(newLoginMessage);

        // release the connection to the server
        sendMessage(new EndMessage());

        success = true;
        error = null;
      }

      catch (LoginException e)
      {
        // A cause means a connection or processing failure, which is retried. Without a cause the
        // server rejected the login, so the loop stops at once.
        if (e.getCause() != null)
        {
          if (error == null)
          {
            // Only the first retryable failure is logged and kept, so the log is not flooded while
            // retrying.
            logger.warn("Login failed. Retrying to connect for " + Duration.formatVerbose(loginTimeOutMs), e);
            error = e;
          }
        }
        else
        {
          logger.warn("Login failed.", e);
          error = e;
          break;
        }
      }

      catch (IOException e)
      {
        if (error == null)
        {
          logger.warn("Login failed. Retrying to connect for " + Duration.formatVerbose(loginTimeOutMs), e);
          error = e;
        }
      }

      finally
      {
        // Runs after every attempt, including a successful one; the connection is closed after
        // sendMessage(EndMessage).
        connectionClose();
      }
    }
    while (!success && (System.currentTimeMillis() - startTime) < loginTimeOutMs);

    // lastError is only written on failure; a success leaves the text of an earlier failed call.
    if (error != null) lastError = error.getMessage();

    return success;
  }


  /**
   * Change password for current user. Sends ChangePwdMessage to the server and gets answer
   * @param oldPassword old password
   * @param newPassword new password
   */
  public synchronized boolean changePassword(String userName, String oldPassword, String newPassword)
  {
    // Opens a connection with the stored login message and sends its name, not a freshly built
    // login.
    boolean success = false;
    try
    {
      // open connection for transaction
      connectionOpen();

      // send new password to server
      sendMessage(new ChangePwdMessage(loginMessage.getName(), encryptPassword(oldPassword),
              encryptPassword(newPassword)));

      // read answer from server. Type==0 if successful.
      ChangePwdRPMessage response = (ChangePwdRPMessage) getMessage();

      // A reply type of 0 means the server accepted the change; any other value leaves success
      // false.
      if (response.type == 0) success = true;

      // release the connection to the server
      sendMessage(new EndMessage());
    }
    catch (LoginException e)
    {
      logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
    }
    catch (IOException e)
    {
      logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
    }
    catch (RuntimeException e)
    {
      logger.error("Setting new password through ClientIntegrationInterface failed:" + e, e);
    }
    finally
    {
      connectionClose();
    }

    return success;
  }


  /**
   * Encrypts a password string with StringCrypt.
   */
  public String encryptPassword(String password)
  {
    return StringCrypt.cryptString(password);
  }



  ////////////////////////////////////////////////////////////////////
  ///// Getters and Setters
  ////////////////////////////////////////////////////////////////////

  /**
   * get dicom nodes configured for the logged in user
   * @return configured dicom nodes
   */
  public Object getUserDicomNodes()
  {
    return userDicomNodes;
  }


  public void setUserDicomNodes(Object userDicomNodes)
  {
    this.userDicomNodes = userDicomNodes;
  }


  /**
   * get user profile
   * @return the user profile. Returns null if profile not read
   */
  public byte[] getProfile()
  {
    return profile;
  }


  /**
   * get date of profile read
   * @return Date Date of profile read. Returns null if profile not read
   */
  public Date getProfileReadDate()
  {
    return profileReadDate;
  }


  public int getImageReceivePort()
  {
    return imageReceivePort;
  }


  public void setImageReceivePort(int port)
  {
    imageReceivePort = port;
  }


  public String getImageReceiveHost()
  {
    return imageReceiveHost;
  }


  public Vector<ClientPrinterConfiguration> getPrinterConfigurations()
  {
    return printerConfigurations;
  }


  public void setPrinterConfigurations(Vector<ClientPrinterConfiguration> printerConfigurations)
  {
    this.printerConfigurations = printerConfigurations;
  }


  public String getUserRights()
  {
    // Returns the text "null" instead of null when no login has set the rights.
    if (userRights != null) return userRights;
    else return "null";
  }


  public String getUserGroupName()
  {
    if (userGroupName != null) return userGroupName;
    else return "null";
  }


  public void setLoginMessage(LoginMessage loginMessage)
  {
    this.loginMessage = loginMessage;
  }


  public void setLoginName(String loginName)
  {
    // Ignored when the login message was set to null through setLoginMessage.
    if (loginMessage != null) loginMessage.setName(loginName);
  }


  public void setPassword(String password)
  {
    // Takes the plain password and stores it encrypted, the same as the password sent by
    // loginWithRetry.
    if (loginMessage != null) loginMessage.setPassword(encryptPassword(password));
  }


  public void setAuthenticationUserName(String name) {
    if (loginMessage != null) loginMessage.setAuthenticationUserName(name);
  }
  

  public LoginMessage getLoginMessage()
  {
    return loginMessage;
  }


  public void setRequestProfile(boolean doRequest)
  {
    if (loginMessage != null) loginMessage.setRequestProfile(doRequest);
  }


  public boolean getRequestProfile()
  {
    if (loginMessage != null) return loginMessage.getRequestProfile();
    return false;
  }


  /*
   * clone with a copy of the login message
   */
  @Override
  public Object clone()
  {
    try
    {
      // The copy uses the short constructor, so only host, port, timeout, client version, name and
      // the login credentials with their profile request flag are carried over. Received data, the
      // image port and the load priority start from defaults. Returns null if the host cannot be
      // resolved.
      JiveXLoginConnection copy = new JiveXLoginConnection(getHost(), getPort(), getTimeOutMs(), getClientVersion());

      // need to create a copy of the loginMessage
      LoginMessage newLoginMessage = new LoginMessage(loginMessage.getName(),
          loginMessage.getPassword(),
          loginMessage.getSystemLoginName(),
          loginMessage.getForceUserCheck(),
          loginMessage.getClientVersion());

      newLoginMessage.setRequestProfile(loginMessage.getRequestProfile());
      copy.setLoginMessage(newLoginMessage);
      copy.setName(getName());
      return copy;
    }
    catch (UnknownHostException e)
    {
      logger.error("clone failed:" + e, e);
      return null;
    }
  }


  public byte[] getDefaultValues()
  {
    return defaultValues;
  }


  public void setDefaultValues(byte[] defaultValues)
  {
    this.defaultValues = defaultValues;
  }


  public boolean isLoginConnection()
  {
    return loginConnection;
  }


  public void setLoginConnection(boolean loginConnection)
  {
    this.loginConnection = loginConnection;
  }


  public int getLoadPriority()
  {
    return loadPriority;
  }


  public void setLoadPriority(int priority)
  {
    if (logger.debugIsEnabled())
      logger.debug("Setting load priority " + priority + " for " + getName());
    loadPriority = priority;
  }


  public boolean isAllowECGChange()
  {
    return allowECGChange;
  }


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
    StringBuffer buff = new StringBuffer();
    buff.append(super.toString());

    // Relies on super.toString() ending with "]" so the fields below go inside the same brackets.
    buff.deleteCharAt(buff.length() - 1); // remove "]"
    buff.append(", login=").append(loginMessage.getName());
    buff.append(", password=");
    // Only whether a password is set is printed, never the password itself.
    if (!StringTool.isDefined(loginMessage.getPassword())) buff.append("NOT ");
    buff.append("SPECIFIED");
    buff.append(", imageReceiveHost=").append(imageReceiveHost);
    buff.append(", imageReceivePort=").append(imageReceivePort);
    buff.append(", isLoginConnection=").append(loginConnection);
    buff.append(", allowECGChange=").append(allowECGChange);
    buff.append(", loadPriority=").append(loadPriority);
    buff.append(", runQueryOnDBChange=").append(runQueryOnDBChange);
    buff.append(", userDicomNodes=").append(userDicomNodes);
    buff.append(", forcePasswordUpdate=").append(forcePasswordUpdate);
    buff.append(", userGroupName=").append(userGroupName);
    buff.append(", userRights=").append(userRights).append("]");
    return buff.toString();
  }


  public boolean isForcePasswordUpdate()
  {
    return forcePasswordUpdate;
  }


  public String getFirstname()
  {
    return firstname;
  }


  public String getSurname()
  {
    return surname;
  }


  public void setForceReload(boolean forceReload)
  {
    this.forceReload = forceReload;
  }


  public boolean isForceReload()
  {
    return forceReload;
  }

  public String getLastError()
  {
    return lastError;
  }

}

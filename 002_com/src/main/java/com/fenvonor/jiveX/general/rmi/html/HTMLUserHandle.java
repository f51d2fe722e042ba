package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;
import java.util.Set;

/**
 * Handle für einen User, das wie {@link
 * com.fenvonor.jiveX.general.rmi.html.HTMLDBHandle} für den Client ausgestellt wird.
 */
public class HTMLUserHandle implements Serializable
{
  /**
   * There is no equals or hashCode override: handles compare by identity, and a deserialized
   * handle never equals the sender's instance.
   */
  private static final long serialVersionUID = -2905528429992422171L;

  private String loginName;
  /**
   * The password is an ordinary serialized field and travels with every handle. toString leaves it
   * out.
   */
  private String password;
  private String host;

  private boolean authorized;
  /**
   * Flag, whether the user is an administrator.
   */
  private boolean isAdmin;

  /** Flag whether the user is the <i>system significant</i> user: SYSTEM */
  private boolean isSystemAccountUser;
  private String authenticationUserName;
  private boolean changePasswordAllowed;
  /**
   * Null until setJiveSessionID is called; no constructor sets it.
   */
  private String jiveSessionID;
  private boolean isChangePassword;
  /**
   * jiveX group name of this user
   */
  private String groupname;
  /**
   * Stays false unless setHcmUser is called; no constructor takes it.
   */
  private boolean hcmUser = false;

  /**
   * Duration of lock in milliseconds. Is just set from the client.
   */
  private long lockDuration;

  /** Excluded MSQ nodes from this user; may be <code>null</code> */
  private Set<String> excludedMSQNodes;

  /** Creates handle for the system user: SYSTEM */
  @Deprecated
  public HTMLUserHandle()
  {
    // The chained constructor resets isSystemAccountUser to false, so it must be set to true
    // afterwards. The login name is empty and the handle is authorized.
    this("", true);

    isSystemAccountUser = true;
  }

  /**
   * Creates a user with no password, but with an
   * <code>authorized</code> value.
   * 
   * @param loginName
   *     String
   * @param authorized
   *     boolean
   */
  public HTMLUserHandle(final String loginName, final boolean authorized)
  {
    // No password and no authentication name; changing the password is not allowed, and the user
    // is not an admin.
    this(loginName, null, null, false, authorized, false);
  }

  /**
   * Creates a unique user-handle, with no change password functionality.
   * 
   * @param loginName
   *     String
   * @param password
   *     String
   * @param authenticationUserName
   *     String
   * @param changePasswordAllowed
   *     boolean
   * @param authorized
   *     boolean
   * @param isAdmin
   *     Flag, whether the user is an administrator.
   */
  public HTMLUserHandle(final String loginName, final String password,
          final String authenticationUserName,
          final boolean changePasswordAllowed, final boolean authorized,
          boolean isAdmin)
  {
    this.loginName = loginName;
    this.password = password;
    this.authenticationUserName = authenticationUserName;
    this.changePasswordAllowed = changePasswordAllowed;
    // The longer constructors chain here and overwrite this after the call returns.
    isChangePassword = false;
    this.authorized = authorized;
    this.isAdmin = isAdmin;
    isSystemAccountUser = false;
  }

  public HTMLUserHandle(final String loginName, final String password,
          final String authenticationUserName, boolean isChangePassword,
          boolean changePasswordAllowed, boolean authorized, boolean isAdmin,
          String groupname)
  {
    // isChangePassword comes before changePasswordAllowed in this signature but is left out of the
    // chained call. Swapping the two booleans would compile without error.
    this(loginName, password, authenticationUserName, changePasswordAllowed,
        authorized, isAdmin);

    this.isChangePassword = isChangePassword;
    this.groupname = groupname;
  }

  /**
   * Creates a unique user-handle.
   * 
   * @param loginName
   *     String
   * @param password
   *     String
   * @param authenticationUserName
   *     String
   * @param isChangePassword
   *     indicates whether password was changed successfully
   * @param changePasswordAllowed
   *     boolean
   * @param authorized
   *     boolean
   * @param isAdmin
   *     Flag, whether the user is an administrator.
   */
  public HTMLUserHandle(final String loginName, final String password,
          final String authenticationUserName, boolean isChangePassword,
          final boolean changePasswordAllowed, final boolean authorized,
          boolean isAdmin)
  {
    this(loginName, password, authenticationUserName, changePasswordAllowed,
        authorized, isAdmin);

    // Must follow the chained call, which resets the flag to false.
    this.isChangePassword = isChangePassword;
  }

  /**
   * Flag, whether new password was accepted
   * 
   * @return boolean
   */
  public boolean isChangePassword()
  {
    return isChangePassword;
  }

  /**
   * Flag, whether new password was accepted
   * 
   * @param isChangePassword
   *     boolean
   */
  public void setChangePassword(boolean isChangePassword)
  {
    this.isChangePassword = isChangePassword;
  }

  public String getPassword()
  {
    return password;
  }

  public String getLoginName()
  {
    return loginName;
  }

  /**
   * The name of the user at the authentication server. Maybe diverges from the
   * loginname of the system.
   * 
   * @return String
   */
  public String getAuthenticationUserName()
  {
    return authenticationUserName;
  }

  /**
   * Erlaubt Änderung des Passworts.
   * 
   * @return boolean
   */
  public final boolean isChangePasswordAllowed()
  {
    return changePasswordAllowed;
  }

  /**
   * Flag whether the user is authorized.
   */
  public boolean isAuthorized()
  {
    return authorized;
  }

  /** Flag whether the user is the <i>system significant</i> user: SYSTEM */
  public boolean isSystemAccountUser()
  {
    return isSystemAccountUser;
  }

  /**
   * @return Flag, whether the user is an administrator.
   */
  public boolean isAdmin()
  {
    return isAdmin;
  }

  /**
   * Hinterlegte hostname in Handle.
   * 
   * @return String
   */
  public String getHost()
  {
    return host;
  }

  /**
   * Hinterlegte hostname in Handle.
   * 
   * @param host
   *     String
   */
  public void setHost(String host)
  {
    this.host = host;
  }

  /**
   * Gibt die JiveSessionID zurück. Kann <code>null</code> sein.
   * 
   * @return String
   */
  public String getJiveSessionID()
  {
    return jiveSessionID;
  }

  /**
   * Setzt die JiveSessionID.
   * 
   * @param jiveSessionID
   *     String
   */
  public void setJiveSessionID(String jiveSessionID)
  {
    this.jiveSessionID = jiveSessionID;
  }

  public String getGroupname()
  {
    return groupname;
  }

  public void setGroupname(String groupname)
  {
    this.groupname = groupname;
  }

  @Override
public String toString()
  {
    // Omits password, session ID, lock duration, HCM flag and excluded nodes. Null fields print as
    // "null".
    final StringBuilder sb = new StringBuilder();
    sb.append("HTMLUserHandle[");
    sb.append("login:").append(loginName);
    sb.append(",");
    sb.append("authenticationUserName:").append(authenticationUserName);
    sb.append(",");
    sb.append("isChangePassword:").append(isChangePassword);
    sb.append(",");
    sb.append("changePasswordAllowed:").append(changePasswordAllowed);
    sb.append(",");
    sb.append("host:").append(host);
    sb.append(",");
    sb.append("authorized:").append(authorized);
    sb.append(",");
    sb.append("isAdmin:").append(isAdmin);
    sb.append(",");
    sb.append("isSystemAccountUser:").append(isSystemAccountUser);
    sb.append(",");
    sb.append("groupname:").append(groupname);
    sb.append("]");
    return sb.toString();
  }

  /**
   * Stores the client lock duration.
   *
   * @param clientLockDuration
   *          The client lock duration in milliseconds.
   */
  public void setLockDuration(long clientLockDuration)
  {
    // Stored as given; 0 until set.
    lockDuration = clientLockDuration;
  }

  /**
   * Returns the client lock duration.
   * 
   * @return Duration in milliseconds.
   */
  public long getLockDuration()
  {
    return lockDuration;
  }

  /**
   * Request handle for a HCM user.
   * @return boolean
   */
  public boolean isHcmUser()
  {
    return hcmUser;
  }

  /**
   * @param hcmUser boolean
   */
  public void setHcmUser(boolean hcmUser)
  {
    this.hcmUser = hcmUser;
  }

  /**
   * Excluded MSQ nodes from this user; may be <code>null</code>
   * 
   * @return Set&lt;String&gt;, may be {@code null}
   */
  public Set<String> getExcludedMSQNodes()
  {
    return excludedMSQNodes;
  }

  /**
   * Sets the excluded MSQ nodes from this user.
   * 
   * @param excludedMSQNodes
   *     may be {@code null}
   */
  public void setExcludedMSQNodes(Set<String> excludedMSQNodes)
  {
    // Keeps the caller's set instance; null means no exclusions.
    this.excludedMSQNodes = excludedMSQNodes;
  }

}

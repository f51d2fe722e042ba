package com.fenvonor.jiveX.viewer.configuration;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;

/**
 * This class holds information about the currently used login server.
 * <p>The following information is stored:
 * <ul>
 *   <li>Name</li>
 *   <li>Version</li>
 *   <li>Anonymization map string</li>
 * </ul>
 *
 */
public class LoginServerConfiguration {

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialization
   * makes that creation thread-safe.
   */
  private static class InstanceHolder {
    private static final LoginServerConfiguration INSTANCE = new LoginServerConfiguration();
  }

  /** Default value for Version. */
  static final VisusVersionString UNDEFINED_VERSION = new VisusVersionString(-1);

  /** log message prefix for all statements from this class. */
  private static final String LOG_PREFIX = "RVLoginServerConfiguration: ";

  /** {@link Logger} for this class. */
  Logger logger = LoggerFactory.getInstance(ConfigurationConstants.LOGGER_NAME);

  /** Default value for Name. */
  static final String LOGIN_SERVER_NOT_SET = "LoginServerNotSet";

  /** Name of the login server, to which jiveX is sending login requests. */
  private String loginServerName = LOGIN_SERVER_NOT_SET;

  /** Version of the login server, to which jiveX is sending login requests. */
  private VisusVersionString loginServerVersion = UNDEFINED_VERSION;

  /** Anonymization map string of the login server that was logged in with. */
  private String anonymizationMapString;

  /**
   * Hidden default constructor. Used for internal creation of the singleton.
   */
  private LoginServerConfiguration() {
  }

  /**
   * Get singleton instance of this class.
   *
   * @return the singleton instance
   */
  public static LoginServerConfiguration getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Sets the name of the login server.
   *
   * @param pLoginServerName
   *          the name of the login server
   */
  public void setLoginServerName(String pLoginServerName) {
    // Null or blank names are replaced by the sentinel, so the field is never null.
    if (null == pLoginServerName || pLoginServerName.trim().isEmpty()) {
      loginServerName = LOGIN_SERVER_NOT_SET;
      logger.error("RVLoginServerConfiguration: : login server not set, because parameter was null or empty: {}", pLoginServerName);
    } else {
      loginServerName = pLoginServerName;
    }
  }

  /**
   * Gets the name of the login server that was initialized.
   *
   * @return the name of the login server
   */
  public String getLoginServerName() {
    // A missing name is only logged here; callers still receive the sentinel string and must check
    // for it.
    if (LOGIN_SERVER_NOT_SET.equals(loginServerName)) {
      logger.error("RVLoginServerConfiguration: : login server name was requested but not set before.");
    }
    return loginServerName;
  }

  /**
   * Sets the version of the login server.
   *
   * @param pLoginServerVersion
   *          the version of the login server
   */
  void setLoginServerVersion(VisusVersionString pLoginServerVersion)
  {
    // Null is mapped to UNDEFINED_VERSION, so the field is never null.
    if (null == pLoginServerVersion) {
      loginServerVersion = UNDEFINED_VERSION;
      logger.error("RVLoginServerConfiguration: : login server version not set, because parameter was null or empty: {}", pLoginServerVersion);
    } else {
      this.loginServerVersion = pLoginServerVersion;
    }
  }

  /**
   * Gets the version of the login server.
   *
   * @return returns the version of the login server
   */
  public VisusVersionString getLoginServerVersion()
  {
    // As with the name, an unset version is logged but still returned as UNDEFINED_VERSION.
    if (UNDEFINED_VERSION.equals(loginServerVersion)) {
      logger.error("RVLoginServerConfiguration: : login server version was requested but not set before.");
    }
    return loginServerVersion;
  }

  /**
   * Set the version and the anonymization map string from login server infos.
   *
   * @param pLoginServerInfos
   *          the login server infos, which are retrieved during login
   */
  public void setLoginServerInfos(Hashtable pLoginServerInfos)
  {
    applyLoginServerInfos(pLoginServerInfos);
  }

  /**
   * Sets the anonymization map string of the login server.
   *
   * @param pAnonymizationMapString
   *          the anonymization map string of the login server
   */
  void setAnonymizationMapString(String pAnonymizationMapString) {
    anonymizationMapString = pAnonymizationMapString;
  }

  /**
   * Get the anonymization map string of the login server.
   *
   * @return the anonymization map string of the login server
   */
  public String getAnonymizationMapString() {
    return anonymizationMapString;
  }

  /**
   * Applies <code>pLoginServerInfos</code> to itself. This method parses the contained information, utilising its own parse methods.
   * <p>Whenever refactoring this method or any of its called methods, make sure to review the JavaDoc of all their parent methods.
   *
   * @param pLoginServerInfos
   *          table with information about the server
   */
  private void applyLoginServerInfos(Hashtable pLoginServerInfos) {
    // On null infos nothing changes, so the previously stored version and map string stay in
    // place.
    if (null == pLoginServerInfos) {
      logger.error("RVLoginServerConfiguration: : login server infos could not be retrieved from passed parameter, because parameter was null.");
      return;
    }
    // Version and map string are parsed independently; a failure in one does not stop the other.
    parseLoginServerVersion(pLoginServerInfos);
    parseAnonymizationMapString(pLoginServerInfos);
  }

  /**
   * Parses the version from login server infos.
   *
   * @param pLoginServerInfos
   *          the login server infos, which are retrieved during login
   */
  void parseLoginServerVersion(Hashtable pLoginServerInfos) {
    // Anything that is not a non-empty String, including an absent key, resets the version to
    // UNDEFINED_VERSION.
    final Object serverVersion = pLoginServerInfos.get("cs.serverinfo.version");

    // check not null and not empty
    if (!(serverVersion instanceof String) || ((String) serverVersion).isEmpty()) {
      loginServerVersion = UNDEFINED_VERSION;
      logger.error("RVLoginServerConfiguration: : no valid login server version could not be retrieved from passed login server infos.{}Retrieved server version: {}", System.lineSeparator(), serverVersion);
      return;
    }
    // parse the VisusVersionString after cheking for null
    try {
      VisusVersionString loginServerVersion = new VisusVersionString((String) serverVersion);
      // remove extra-version from the version
      final String versionExtra = loginServerVersion.getVersionExtra();
      // Only major, minor and micro are kept, so a version with an extra part compares like the
      // plain release.
      if (null != versionExtra && !versionExtra.isEmpty()) {
        loginServerVersion = new VisusVersionString(loginServerVersion.getMajorVersion(),
                                                    loginServerVersion.getMinorVersion(),
                                                    loginServerVersion.getMicroVersion(),
                                                    "");
      }
      setLoginServerVersion(loginServerVersion);
    } catch (IllegalArgumentException e) {
      // A malformed string resets the field; the local variable is scoped to the try block, so
      // this assigns the field.
      loginServerVersion = UNDEFINED_VERSION;
      logger.error("RVLoginServerConfiguration: : retrieving login server version from passed login server infos failed.{}Retrieved server version: {}", e, System.lineSeparator(), serverVersion);
    }
  }

  /**
   * Parses the default anonymization map string from login server infos.
   *
   * @param loginServerInfo     HashTable containing the LoginServerInfo
   */
  void parseAnonymizationMapString(Hashtable loginServerInfo) {
    final Object defaultAnonymizationMapStringObj = loginServerInfo.get("cs.server.defaultAnonymizationMapString");

    // Unlike the version, a missing or empty map string leaves the stored value unchanged rather
    // than clearing it.
    if (!(defaultAnonymizationMapStringObj instanceof String) || ((String)defaultAnonymizationMapStringObj).isEmpty()) {
      logger.error("{}: default anonymization map string could not be retrieved from login server infos, because parameter was not defined.", LOG_PREFIX);
      return;
    }
    setAnonymizationMapString((String)defaultAnonymizationMapStringObj);
  }
}

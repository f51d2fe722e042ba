/*
 * Carries the server's answer to a login: either a rejection with status, reason code and lock
 * duration, or a success payload with the user's rights, group, DICOM nodes, profile bytes,
 * default values and printer configurations. Each of the two constructors builds one of these
 * cases, and fields a constructor does not set keep their initial values. So a rejection has a
 * null profile, and a success has status OK, reason 0 and lock duration 0. Names, session ID,
 * dynamic columns and unavailable nodes are added through setters after construction.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class LoginRPMessage implements JiveMessage {

  private static final long serialVersionUID = 8478451581140490347L;

  public static final int OK = 0;
  public static final int REJECT = 1;

  public static final int REASON_UNKNOWNUSER = 0;
  public static final int REASON_WRONG_PASSWORD = 1;
  public static final int REASON_ACCOUNT_EXPIRED = 2;
  public static final int REASON_ACCOUNT_LOCKED = 3;
  public static final int REASON_ACCOUNT_DEACTIVATED = 4;
  public static final int REASON_INCOMPATIBLE_CLIENT = 5;

  public static final int REASON_INVALID_SUPPORTUSER = 6;

  /**
   * Remote reason codes are the local ones plus 10, for example REASON_WRONG_PASSWORD 1 and
   * REASON_REMOTE_WRONG_PASSWORD 11; code 6 has no remote counterpart.
   */
  public static final int REASON_REMOTE_UNKNOWNUSER = 10;
  public static final int REASON_REMOTE_WRONG_PASSWORD = 11;
  public static final int REASON_REMOTE_ACCOUNT_EXPIRED = 12;
  public static final int REASON_REMOTE_ACCOUNT_LOCKED = 13;
  public static final int REASON_REMOTE_ACCOUNT_DEACTIVATED = 14;
  public static final int REASON_REMOTE_INCOMPATIBLE_CLIENT = 15;

  private String name = "Name";
  public int status = OK;
  /**
   * Defaults to 0, the same value as REASON_UNKNOWNUSER, so a message built by the success
   * constructor still reports that code.
   */
  public int reason = REASON_UNKNOWNUSER;
  private Object userDicomNodes;
  private byte[] profile;
  /**
   * Holds the construction time unless the setter replaces it.
   */
  private Date profileReadDate = new Date();
  private Vector<ClientPrinterConfiguration> dicomPrinterConfiguration;
  private String userRights;
  private String userGroupName;
  private byte[] defaultValues;

  /**
   * Raw Hashtable read and written only by the two dynamic-column accessors, which convert from
   * and to LowerCaseKeyHashtable.
   */
  private Hashtable dynamicColumns;

  private boolean updatePassword = false;

  private boolean enableZipStream;

  private String surname = null;
  private String firstname = null;

  private String errorMessage;
  private UUID sessionID;

  /**
   * Starts as the shared immutable empty map, so the getter returns an empty map rather than null
   * until the setter replaces it; putting into this default throws UnsupportedOperationException.
   */
  private Map<String, String> unavailableMSQNodes = Collections.emptyMap();

  private long lockDuration = 0;

  /**
   * Rejection form: sets only name, status, reason and lock duration.
   */
  public LoginRPMessage(String name, int status, int reason, long theLockDuration) {
    this.name = name;
    this.reason = reason;
    this.status = status;
    this.lockDuration = theLockDuration;
  }

  /**
   * Success form: status stays OK and lockDuration stays 0; the arrays and the vector are stored
   * by reference, not copied.
   */
  public LoginRPMessage(String name, String userRights, String userGroupName,
               Object userDicomNodes, byte[] profile,
               byte[] defaultValues, Vector<ClientPrinterConfiguration> dicomPrinterConfiguration) {

    this.defaultValues = defaultValues;

    this.name = name;
    this.userRights = userRights;
    this.userGroupName = userGroupName;
    this.userDicomNodes = userDicomNodes;
    this.profile = profile;
    this.dicomPrinterConfiguration = dicomPrinterConfiguration;
  }

  public long getLockDuration() {
    return lockDuration;
  }

  public Object getUserDicomNodes() {
    return userDicomNodes;
  }

  public byte[] getProfile() {
    return profile;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Includes only name, status, reason and error message; profile, rights and session data are
    // left out.
    return getClass().getSimpleName() + ",  Name " + name + ", status: " + status + ", reason: " + reason
        + ", errorMessage: " + errorMessage;
  }

  public Date getProfileReadDate() {
    return profileReadDate;
  }

  public void setProfileReadDate(Date profileReadDate) {
    this.profileReadDate = profileReadDate;
  }

  public Vector<ClientPrinterConfiguration> getDicomPrinterConfiguration() {
    return dicomPrinterConfiguration;
  }

  public void setDicomPrinterConfiguration(Vector<ClientPrinterConfiguration> dicomPrinterConfiguration) {
    this.dicomPrinterConfiguration = dicomPrinterConfiguration;
  }

  public String getUserRights() {
    return userRights;
  }

  public void setUserRights(String userRights) {
    this.userRights = userRights;
  }

  public byte[] getDefaultValues() {
    return defaultValues;
  }

  public void setDefaultValues(byte[] defaultValues) {
    this.defaultValues = defaultValues;
  }

  public String getUserGroupName() {
    return userGroupName;
  }

  public void setUserGroupName(String userGroupName) {
    this.userGroupName = userGroupName;
  }

  /**
   * A null argument clears the stored data; otherwise the Hashtable produced by toHashtable is
   * kept.
   */
  public final void setDynamicColumnData(LowerCaseKeyHashtable dynamicColumnData) {
    if (dynamicColumnData != null) {
      this.dynamicColumns = dynamicColumnData.toHashtable();
    } else {
      this.dynamicColumns = null;
    }
  }

  /**
   * Wraps the stored Hashtable in a new LowerCaseKeyHashtable on every call, so two calls return
   * different objects; returns null when nothing was set.
   */
  @SuppressWarnings("unchecked")
  public final LowerCaseKeyHashtable getDynamicColumnData() {
    if (dynamicColumns != null) {
      return new LowerCaseKeyHashtable(dynamicColumns);
    }

    return null;
  }

  public boolean isUpdatePassword() {
    return updatePassword;
  }

  public void setUpdatePassword(boolean changePassword) {
    updatePassword = changePassword;
  }

  public boolean getEnableZipStream() {
    return enableZipStream;
  }

  public String getSurname() {
    return surname;
  }

  public void setSurname(String surname) {
    this.surname = surname;
  }

  public String getFirstname() {
    return firstname;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setSessionID(UUID sessionID) {
    this.sessionID = sessionID;
  }

  public UUID getSessionID() {
    return sessionID;
  }

  public void setUnavailableMSQNodes(Map<String, String> nodeInfos) {
    this.unavailableMSQNodes = nodeInfos;
  }

  public Map<String, String> getUnavailableMSQNodes() {
    return unavailableMSQNodes;
  }
}

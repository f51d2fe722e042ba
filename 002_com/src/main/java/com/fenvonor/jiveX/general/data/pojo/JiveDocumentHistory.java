/*
 * Holds one row of the JiveDocumentHistory table as typed accessors over the key-value store
 * inherited from DatabaseBaseData, keyed by the column-name constants. COLUMN_NAMES fixes the
 * order of the twenty keys, which getCaseSensitiveName and toString walk. The plain setters store
 * any value. The WithCheck setters first enforce a length limit of 15, 64 or 255 characters, and
 * some of them also reject null. Identity in equals and hashCode uses messageUniqueID only, while
 * isModified compares all twenty columns. numberOfParts differs from the other columns: the no-arg
 * constructor sets it to 1, and its getter passes 1L to the base class.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access, JAXB binds fields rather than accessor pairs. The static constants and
 * COLUMN_NAMES are not bound because they are static.
 */
@XmlRootElement(name = "JiveDocumentHistory")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentHistory extends DatabaseBaseData {

  private static final long serialVersionUID = -3726585611345946411L;
  public static final String TABLE_NAME = "JiveDocumentHistory";

  public static final String MESSAGE_UNIQUE_ID = "messageUniqueID";
  public static final String MESSAGE_ID = "messageID";
  public static final String DOCUMENT_SOURCE_ID = "documentSourceID";
  public static final String DOCUMENT_ID = "documentID";
  public static final String ROOT_DOCUMENT_ID = "rootDocumentID";
  public static final String PARENT_DOCUMENT_ID = "parentDocumentID";
  public static final String MESSAGE_DATE_TIME = "messageDateTime";
  public static final String INSERT_DATE_TIME = "insertDateTime";
  public static final String MESSAGE_ACTION = "messageAction";
  public static final String CHANGE_STATE = "changeState";
  public static final String CHANGE_DESCRIPTION = "changeDescription";
  public static final String PARENT_SERVICE_NAME = "parentServiceName";
  public static final String PARENT_SERVICE_TYPE = "parentServiceType";
  public static final String PARENT_SERVICE_HOST = "parentServiceHost";
  public static final String MESSAGE_TYPE = "messageType";
  public static final String MESSAGE_FILENAME = "messageFilename";
  public static final String DOCUMENT_FILENAME = "documentFilename";
  public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
  public static final String BASE_FOLDER = "baseFolder";
  public static final String NUMBER_OF_PARTS = "numberOfParts";

  /**
   * Built in the static block at class load and never changed here. Iterating a
   * CopyOnWriteArrayList works on a snapshot, so a concurrent add would not disturb a toString or
   * lookup already in progress.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

  static {
    COLUMN_NAMES.add(MESSAGE_UNIQUE_ID);
    COLUMN_NAMES.add(MESSAGE_ID);
    COLUMN_NAMES.add(DOCUMENT_SOURCE_ID);
    COLUMN_NAMES.add(DOCUMENT_ID);
    COLUMN_NAMES.add(ROOT_DOCUMENT_ID);
    COLUMN_NAMES.add(PARENT_DOCUMENT_ID);
    COLUMN_NAMES.add(MESSAGE_DATE_TIME);
    COLUMN_NAMES.add(INSERT_DATE_TIME);
    COLUMN_NAMES.add(MESSAGE_ACTION);
    COLUMN_NAMES.add(CHANGE_STATE);
    COLUMN_NAMES.add(CHANGE_DESCRIPTION);
    COLUMN_NAMES.add(PARENT_SERVICE_NAME);
    COLUMN_NAMES.add(PARENT_SERVICE_TYPE);
    COLUMN_NAMES.add(PARENT_SERVICE_HOST);
    COLUMN_NAMES.add(MESSAGE_TYPE);
    COLUMN_NAMES.add(MESSAGE_FILENAME);
    COLUMN_NAMES.add(DOCUMENT_FILENAME);
    COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
    COLUMN_NAMES.add(BASE_FOLDER);
    COLUMN_NAMES.add(NUMBER_OF_PARTS);
  }

  /**
   * Starts every new instance with numberOfParts set to 1, so a fresh object stores a part count
   * before any setter runs.
   */
  public JiveDocumentHistory() {
    setNumberOfParts(1L);
  }

  /**
   * Does not call setNumberOfParts, so numberOfParts holds whatever the base class copy
   * constructor brings over from copyFrom.
   */
  public JiveDocumentHistory(final JiveDocumentHistory copyFrom) {
    super(copyFrom);
  }

  public void setMessageUniqueID(final long messageUniqueID) {
    setValue(MESSAGE_UNIQUE_ID, messageUniqueID);
  }

  public long getMessageUniqueID() {
    return getLongValue(MESSAGE_UNIQUE_ID);
  }

  public void setMessageID(final String messageID) {
    setValue(MESSAGE_ID, messageID);
  }

  /**
   * Null passes, since the length test runs only on a non-null value. A value longer than 255
   * characters throws and leaves the stored value unchanged.
   */
  public void setMessageIDWithCheck(final String messageID) throws IllegalArgumentException {
    if (messageID != null && messageID.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + MESSAGE_ID + "; limit = 255");
    }

    setValue(MESSAGE_ID, messageID);
  }

  public String getMessageID() {
    return getStringValue(MESSAGE_ID);
  }

  public void setDocumentSourceID(final long documentSourceID) {
    setValue(DOCUMENT_SOURCE_ID, documentSourceID);
  }

  public long getDocumentSourceID() {
    return getLongValue(DOCUMENT_SOURCE_ID);
  }

  public void setDocumentID(final String documentID) {
    setValue(DOCUMENT_ID, documentID);
  }

  /**
   * The length test runs first but is skipped for null. The null test then rejects null, so both
   * outcomes throw IllegalArgumentException with different messages. The plain setDocumentID does
   * neither check.
   */
  public void setDocumentIDWithCheck(final String documentID) throws IllegalArgumentException {
    if (documentID != null && documentID.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + DOCUMENT_ID + "; limit = 255");
    }

    if (documentID == null) {
      throw new IllegalArgumentException("Value can't be null " + DOCUMENT_ID);
    }

    setValue(DOCUMENT_ID, documentID);
  }

  public String getDocumentID() {
    return getStringValue(DOCUMENT_ID);
  }

  public void setRootDocumentID(final String rootDocumentID) {
    setValue(ROOT_DOCUMENT_ID, rootDocumentID);
  }

  public void setRootDocumentIDWithCheck(final String rootDocumentID) throws IllegalArgumentException {
    if (rootDocumentID != null && rootDocumentID.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + ROOT_DOCUMENT_ID + "; limit = 255");
    }

    setValue(ROOT_DOCUMENT_ID, rootDocumentID);
  }

  public String getRootDocumentID() {
    return getStringValue(ROOT_DOCUMENT_ID);
  }

  public void setParentDocumentID(final String parentDocumentID) {
    setValue(PARENT_DOCUMENT_ID, parentDocumentID);
  }

  public void setParentDocumentIDWithCheck(final String parentDocumentID) throws IllegalArgumentException {
    if (parentDocumentID != null && parentDocumentID.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + PARENT_DOCUMENT_ID + "; limit = 255");
    }

    setValue(PARENT_DOCUMENT_ID, parentDocumentID);
  }

  public String getParentDocumentID() {
    return getStringValue(PARENT_DOCUMENT_ID);
  }

  public void setMessageDateTime(final long messageDateTime) {
    setValue(MESSAGE_DATE_TIME, messageDateTime);
  }

  public long getMessageDateTime() {
    return getLongValue(MESSAGE_DATE_TIME);
  }

  public void setInsertDateTime(final long insertDateTime) {
    setValue(INSERT_DATE_TIME, insertDateTime);
  }

  public long getInsertDateTime() {
    return getLongValue(INSERT_DATE_TIME);
  }

  public void setMessageAction(final String messageAction) {
    setValue(MESSAGE_ACTION, messageAction);
  }

  /**
   * The limit here is 15, not 255. For example, "ACKNOWLEDGEMENTS" has 16 characters and is
   * rejected before setValue runs. Null is also rejected, by the second test.
   */
  public void setMessageActionWithCheck(final String messageAction) throws IllegalArgumentException {
    if (messageAction != null && messageAction.length() > 15) {
      throw new IllegalArgumentException("Value too long for field " + MESSAGE_ACTION + "; limit = 15");
    }

    if (messageAction == null) {
      throw new IllegalArgumentException("Value can't be null " + MESSAGE_ACTION);
    }

    setValue(MESSAGE_ACTION, messageAction);
  }

  public String getMessageAction() {
    return getStringValue(MESSAGE_ACTION);
  }

  public void setChangeState(final String changeState) {
    setValue(CHANGE_STATE, changeState);
  }

  /**
   * Same 15-character limit as messageAction, but null is allowed and is stored as given.
   */
  public void setChangeStateWithCheck(final String changeState) throws IllegalArgumentException {
    if (changeState != null && changeState.length() > 15) {
      throw new IllegalArgumentException("Value too long for field " + CHANGE_STATE + "; limit = 15");
    }

    setValue(CHANGE_STATE, changeState);
  }

  public String getChangeState() {
    return getStringValue(CHANGE_STATE);
  }

  public void setChangeDescription(final String changeDescription) {
    setValue(CHANGE_DESCRIPTION, changeDescription);
  }

  /**
   * Null is allowed. Only values over 255 characters are rejected.
   */
  public void setChangeDescriptionWithCheck(final String changeDescription) throws IllegalArgumentException {
    if (changeDescription != null && changeDescription.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + CHANGE_DESCRIPTION + "; limit = 255");
    }

    setValue(CHANGE_DESCRIPTION, changeDescription);
  }

  public String getChangeDescription() {
    return getStringValue(CHANGE_DESCRIPTION);
  }

  public void setParentServiceName(final String parentServiceName) {
    setValue(PARENT_SERVICE_NAME, parentServiceName);
  }

  /**
   * Rejects values over 64 characters and rejects null. The checks for parentServiceType and
   * parentServiceHost work the same way.
   */
  public void setParentServiceNameWithCheck(final String parentServiceName) throws IllegalArgumentException {
    if (parentServiceName != null && parentServiceName.length() > 64) {
      throw new IllegalArgumentException("Value too long for field " + PARENT_SERVICE_NAME + "; limit = 64");
    }

    if (parentServiceName == null) {
      throw new IllegalArgumentException("Value can't be null " + PARENT_SERVICE_NAME);
    }

    setValue(PARENT_SERVICE_NAME, parentServiceName);
  }

  public String getParentServiceName() {
    return getStringValue(PARENT_SERVICE_NAME);
  }

  public void setParentServiceType(final String parentServiceType) {
    setValue(PARENT_SERVICE_TYPE, parentServiceType);
  }

  public void setParentServiceTypeWithCheck(final String parentServiceType) throws IllegalArgumentException {
    if (parentServiceType != null && parentServiceType.length() > 64) {
      throw new IllegalArgumentException("Value too long for field " + PARENT_SERVICE_TYPE + "; limit = 64");
    }

    if (parentServiceType == null) {
      throw new IllegalArgumentException("Value can't be null " + PARENT_SERVICE_TYPE);
    }

    setValue(PARENT_SERVICE_TYPE, parentServiceType);
  }

  public String getParentServiceType() {
    return getStringValue(PARENT_SERVICE_TYPE);
  }

  public void setParentServiceHost(final String parentServiceHost) {
    setValue(PARENT_SERVICE_HOST, parentServiceHost);
  }

  public void setParentServiceHostWithCheck(final String parentServiceHost) throws IllegalArgumentException {
    if (parentServiceHost != null && parentServiceHost.length() > 64) {
      throw new IllegalArgumentException("Value too long for field " + PARENT_SERVICE_HOST + "; limit = 64");
    }

    if (parentServiceHost == null) {
      throw new IllegalArgumentException("Value can't be null " + PARENT_SERVICE_HOST);
    }

    setValue(PARENT_SERVICE_HOST, parentServiceHost);
  }

  public String getParentServiceHost() {
    return getStringValue(PARENT_SERVICE_HOST);
  }

  public void setMessageType(final String messageType) {
    setValue(MESSAGE_TYPE, messageType);
  }

  /**
   * Rejects values over 15 characters but stores null as given.
   */
  public void setMessageTypeWithCheck(final String messageType) throws IllegalArgumentException {
    if (messageType != null && messageType.length() > 15) {
      throw new IllegalArgumentException("Value too long for field " + MESSAGE_TYPE + "; limit = 15");
    }

    setValue(MESSAGE_TYPE, messageType);
  }

  public String getMessageType() {
    return getStringValue(MESSAGE_TYPE);
  }

  public void setMessageFilename(final String messageFilename) {
    setValue(MESSAGE_FILENAME, messageFilename);
  }

  public void setMessageFilenameWithCheck(final String messageFilename) throws IllegalArgumentException {
    if (messageFilename != null && messageFilename.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + MESSAGE_FILENAME + "; limit = 255");
    }

    setValue(MESSAGE_FILENAME, messageFilename);
  }

  public String getMessageFilename() {
    return getStringValue(MESSAGE_FILENAME);
  }

  public void setDocumentFilename(final String documentFilename) {
    setValue(DOCUMENT_FILENAME, documentFilename);
  }

  public void setDocumentFilenameWithCheck(final String documentFilename) throws IllegalArgumentException {
    if (documentFilename != null && documentFilename.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + DOCUMENT_FILENAME + "; limit = 255");
    }

    setValue(DOCUMENT_FILENAME, documentFilename);
  }

  public String getDocumentFilename() {
    return getStringValue(DOCUMENT_FILENAME);
  }

  public void setJiveDocumentEntryID(final long jiveDocumentEntryID) {
    setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
  }

  public long getJiveDocumentEntryID() {
    return getLongValue(JIVE_DOCUMENT_ENTRY_ID);
  }

  public void setBaseFolder(final String baseFolder) {
    setValue(BASE_FOLDER, baseFolder);
  }

  /**
   * Null is allowed. Only values over 255 characters are rejected.
   */
  public void setBaseFolderWithCheck(final String baseFolder) throws IllegalArgumentException {
    if (baseFolder != null && baseFolder.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + BASE_FOLDER + "; limit = 255");
    }

    setValue(BASE_FOLDER, baseFolder);
  }

  public String getBaseFolder() {
    return getStringValue(BASE_FOLDER);
  }

  public void setNumberOfParts(final long numberOfParts) {
    setValue(NUMBER_OF_PARTS, numberOfParts);
  }

  /**
   * Passes 1L together with the key, the same value the no-arg constructor stores.
   */
  public long getNumberOfParts() {
    return getLongValue(NUMBER_OF_PARTS, 1L);
  }

  /**
   * Linear, case-insensitive scan over COLUMN_NAMES. For example, "messageid" returns "messageID".
   * An unknown or null name returns null.
   */
  public String getCaseSensitiveName(final String columnName) {
    for (final String originalName : COLUMN_NAMES) {
      if (originalName.equalsIgnoreCase(columnName)) {
        return originalName;
      }
    }
    return null;
  }

  /**
   * Returns true for a null argument and otherwise stops at the first differing column. String
   * columns go through Objects.equals, so null equals null but null differs from "".
   */
  public boolean isModified(final JiveDocumentHistory compareTo) {
    if (compareTo == null) {
      return true;
    }

    if (getMessageUniqueID() != compareTo.getMessageUniqueID()) {
      return true;
    }

    if (!Objects.equals(getMessageID(), compareTo.getMessageID())) {
      return true;
    }

    if (getDocumentSourceID() != compareTo.getDocumentSourceID()) {
      return true;
    }

    if (!Objects.equals(getDocumentID(), compareTo.getDocumentID())) {
      return true;
    }

    if (!Objects.equals(getRootDocumentID(), compareTo.getRootDocumentID())) {
      return true;
    }

    if (!Objects.equals(getParentDocumentID(), compareTo.getParentDocumentID())) {
      return true;
    }

    if (getMessageDateTime() != compareTo.getMessageDateTime()) {
      return true;
    }

    if (getInsertDateTime() != compareTo.getInsertDateTime()) {
      return true;
    }

    if (!Objects.equals(getMessageAction(), compareTo.getMessageAction())) {
      return true;
    }

    if (!Objects.equals(getChangeState(), compareTo.getChangeState())) {
      return true;
    }

    if (!Objects.equals(getChangeDescription(), compareTo.getChangeDescription())) {
      return true;
    }

    if (!Objects.equals(getParentServiceName(), compareTo.getParentServiceName())) {
      return true;
    }

    if (!Objects.equals(getParentServiceType(), compareTo.getParentServiceType())) {
      return true;
    }

    if (!Objects.equals(getParentServiceHost(), compareTo.getParentServiceHost())) {
      return true;
    }

    if (!Objects.equals(getMessageType(), compareTo.getMessageType())) {
      return true;
    }

    if (!Objects.equals(getMessageFilename(), compareTo.getMessageFilename())) {
      return true;
    }

    if (!Objects.equals(getDocumentFilename(), compareTo.getDocumentFilename())) {
      return true;
    }

    if (getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
      return true;
    }

    if (!Objects.equals(getBaseFolder(), compareTo.getBaseFolder())) {
      return true;
    }

    // Compares through the getter, so the 1L argument given in getNumberOfParts takes part in this
    // comparison.
    if (getNumberOfParts() != compareTo.getNumberOfParts()) {
      return true;
    }

    return false;
  }

  /**
   * Only messageUniqueID feeds the hash, matching equals. For example, ID 7 gives 31 * 1 + 7 = 38.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    final long longValue = getMessageUniqueID();
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof JiveDocumentHistory)) {
      return false;
    }

    final JiveDocumentHistory compareTo = (JiveDocumentHistory) obj;

    // An unset or zero messageUniqueID never equals another instance, even another one with ID 0.
    // Only the identical reference, caught first, does.
    if (getMessageUniqueID() == 0) {
      return false;
    }

    if (getMessageUniqueID() != compareTo.getMessageUniqueID()) {
      return false;
    }

    return true;
  }

  /**
   * Lists every column in COLUMN_NAMES order as "name: value", one per line, after a header line
   * with the class name.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("JiveDocumentHistory\n");
    for (final String columnName : COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }

}

/*
 * Holds one row of the JiveDocumentFolderEntry table as a typed view over the generic value store
 * inherited from DatabaseBaseData. Each getter and setter reads or writes the value kept under its
 * column-name constant, so renaming a constant changes the stored key. COLUMN_NAMES lists those
 * keys in a fixed order, and getCaseSensitiveName and toString follow that order. Identity in
 * equals and hashCode rests on jiveDocumentFolderEntryID alone. isModified compares every column,
 * so it can tell two rows with the same ID apart when their contents differ.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binds fields directly here rather than getter/setter pairs, and it does not bind static
 * fields, which are the only fields this class declares.
 */
@XmlRootElement(name = "JiveDocumentFolderEntry")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentFolderEntry extends DatabaseBaseData {

  private static final long serialVersionUID = -8319425122961191581L;
  public static final String TABLE_NAME = "JiveDocumentFolderEntry";

  public static final String JIVE_DOCUMENT_FOLDER_ENTRY_ID = "jiveDocumentFolderEntryID";
  public static final String JIVE_DOCUMENT_FOLDER_ID = "jiveDocumentFolderID";
  public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
  public static final String DOCUMENT_FOLDER_ENTRY_UUID = "documentFolderEntryUUID";
  public static final String JIVE_DOCUMENT_SUBMISSION_ID = "jiveDocumentSubmissionID";
  public static final String SUBMISSION_HAS_MEMBER_UUID = "submissionHasMemberUUID";
  public static final String FOLDER_ENTRY_INSERT_DATE_TIME = "folderEntryInsertDateTime";

  /**
   * Filled once by the static block at class load. It is the single ordered list of keys walked by
   * getCaseSensitiveName and toString, so a new column needs a constant, an add here, accessors
   * and a check in isModified.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

  static {
    COLUMN_NAMES.add(JIVE_DOCUMENT_FOLDER_ENTRY_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_FOLDER_ID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
    COLUMN_NAMES.add(DOCUMENT_FOLDER_ENTRY_UUID);
    COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ID);
    COLUMN_NAMES.add(SUBMISSION_HAS_MEMBER_UUID);
    COLUMN_NAMES.add(FOLDER_ENTRY_INSERT_DATE_TIME);
  }

  public JiveDocumentFolderEntry() {
  }

  /**
   * Delegates to the base class copy constructor. How far values are shared or copied is decided
   * there.
   */
  public JiveDocumentFolderEntry(final JiveDocumentFolderEntry copyFrom) {
    super(copyFrom);
  }

  public void setJiveDocumentFolderEntryID(final long jiveDocumentFolderEntryID) {
    setValue(JIVE_DOCUMENT_FOLDER_ENTRY_ID, jiveDocumentFolderEntryID);
  }

  public long getJiveDocumentFolderEntryID() {
    return getLongValue(JIVE_DOCUMENT_FOLDER_ENTRY_ID);
  }

  public void setJiveDocumentFolderID(final long jiveDocumentFolderID) {
    setValue(JIVE_DOCUMENT_FOLDER_ID, jiveDocumentFolderID);
  }

  public long getJiveDocumentFolderID() {
    return getLongValue(JIVE_DOCUMENT_FOLDER_ID);
  }

  public void setJiveDocumentEntryID(final long jiveDocumentEntryID) {
    setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
  }

  public long getJiveDocumentEntryID() {
    return getLongValue(JIVE_DOCUMENT_ENTRY_ID);
  }

  public void setDocumentFolderEntryUUID(final String documentFolderEntryUUID) {
    setValue(DOCUMENT_FOLDER_ENTRY_UUID, documentFolderEntryUUID);
  }

  /**
   * Accepts null, which has no length to check. A 256-character value throws before setValue runs,
   * so the previously stored value stays as it was.
   */
  public void setDocumentFolderEntryUUIDWithCheck(final String documentFolderEntryUUID) throws IllegalArgumentException {
    if (documentFolderEntryUUID != null && documentFolderEntryUUID.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + DOCUMENT_FOLDER_ENTRY_UUID + "; limit = 255");
    }

    setValue(DOCUMENT_FOLDER_ENTRY_UUID, documentFolderEntryUUID);
  }

  public String getDocumentFolderEntryUUID() {
    return getStringValue(DOCUMENT_FOLDER_ENTRY_UUID);
  }

  public void setJiveDocumentSubmissionID(final long jiveDocumentSubmissionID) {
    setValue(JIVE_DOCUMENT_SUBMISSION_ID, jiveDocumentSubmissionID);
  }

  public long getJiveDocumentSubmissionID() {
    return getLongValue(JIVE_DOCUMENT_SUBMISSION_ID);
  }

  public void setSubmissionHasMemberUUID(final String submissionHasMemberUUID) {
    setValue(SUBMISSION_HAS_MEMBER_UUID, submissionHasMemberUUID);
  }

  public void setSubmissionHasMemberUUIDWithCheck(final String submissionHasMemberUUID) throws IllegalArgumentException {
    if (submissionHasMemberUUID != null && submissionHasMemberUUID.length() > 255) {
      throw new IllegalArgumentException("Value too long for field " + SUBMISSION_HAS_MEMBER_UUID + "; limit = 255");
    }

    setValue(SUBMISSION_HAS_MEMBER_UUID, submissionHasMemberUUID);
  }

  public String getSubmissionHasMemberUUID() {
    return getStringValue(SUBMISSION_HAS_MEMBER_UUID);
  }

  public void setFolderEntryInsertDateTime(final long folderEntryInsertDateTime) {
    setValue(FOLDER_ENTRY_INSERT_DATE_TIME, folderEntryInsertDateTime);
  }

  public long getFolderEntryInsertDateTime() {
    return getLongValue(FOLDER_ENTRY_INSERT_DATE_TIME);
  }

  /**
   * Scans COLUMN_NAMES in order and ignores case, so "JIVEDOCUMENTFOLDERID" returns
   * "jiveDocumentFolderID". An unknown or null name matches nothing and yields null, because
   * equalsIgnoreCase(null) is false.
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
   * A null argument counts as modified. Longs are compared with != and strings with
   * Objects.equals, so two null UUIDs match. The method returns at the first column that differs.
   */
  public boolean isModified(final JiveDocumentFolderEntry compareTo) {
    if (compareTo == null) {
      return true;
    }
    if (getJiveDocumentFolderEntryID() != compareTo.getJiveDocumentFolderEntryID()) {
      return true;
    }
    if (getJiveDocumentFolderID() != compareTo.getJiveDocumentFolderID()) {
      return true;
    }
    if (getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID()) {
      return true;
    }
    if (!Objects.equals(getDocumentFolderEntryUUID(), compareTo.getDocumentFolderEntryUUID())) {
      return true;
    }
    if (getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID()) {
      return true;
    }
    if (!Objects.equals(getSubmissionHasMemberUUID(), compareTo.getSubmissionHasMemberUUID())) {
      return true;
    }
    if (getFolderEntryInsertDateTime() != compareTo.getFolderEntryInsertDateTime()) {
      return true;
    }
    return false;
  }

  /**
   * Hashes only the ID, folding its high 32 bits into the low 32 with XOR. For example, ID 5 gives
   * 31 + 5 = 36, and ID 2^32 folds to 1 and gives 32.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    final long longValue = getJiveDocumentFolderEntryID();
    result = prime * result + (int) (longValue ^ (longValue >>> 32));
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof JiveDocumentFolderEntry)) {
      return false;
    }

    final JiveDocumentFolderEntry compareTo = (JiveDocumentFolderEntry) obj;

    // An ID of 0 makes every comparison false, even between two instances holding 0. Only the same
    // reference, caught earlier, counts as equal then.
    if (getJiveDocumentFolderEntryID() == 0) {
      return false;
    }

    if (getJiveDocumentFolderEntryID() != compareTo.getJiveDocumentFolderEntryID()) {
      return false;
    }

    return true;
  }

  /**
   * Prints one "name: value" line per column in COLUMN_NAMES order. The value comes from getValue,
   * so an unset column prints whatever that method returns for it.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("JiveDocumentFolderEntry\n");
    for (final String columnName : COLUMN_NAMES) {
      sb.append(columnName);
      sb.append(": ");
      sb.append(getValue(columnName));
      sb.append("\n");
    }
    return sb.toString();
  }
}

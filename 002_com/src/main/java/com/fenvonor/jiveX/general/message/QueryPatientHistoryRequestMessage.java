/*
 * Extends the patient query with history options: a patient data row ID, whether worklist entries
 * are included, which worklist table to read, and which study and worklist columns to select. The
 * constructor passes its UID on to the parent's studyInstanceUID. All other fields start at
 * defaults: ID 0, worklist entries off, the worklist entries table, and null column vectors.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Vector;

public class QueryPatientHistoryRequestMessage extends QueryPatientRequestMessage {

  public final static long serialVersionUID = -97946516787L;

  public static String id = "QueryPatientHistoryRequestMessage";

  /**
   * The two table-name constants are the values offered for worklistTable, but the setter accepts
   * any string.
   */
  public static final String TABLE_WORKLIST_ENTRIES = "JiveHl7WorklistEntry";

  public static final String TABLE_WORKLIST_NAMES = "JiveHl7WorklistNames";

  private long jivePatientDataID;

  private boolean includeWorklistEntries;

  private String worklistTable = TABLE_WORKLIST_ENTRIES;

  /**
   * Column vectors are stored by reference and stay null until set.
   */
  private Vector<String> studyColumns;

  private Vector<String> worklistColumns;

  public QueryPatientHistoryRequestMessage(final String instanceUID) {
    super(instanceUID);
  }

  public void setStudyColumns(final Vector<String> columns) {
    studyColumns = columns;
  }

  public Vector<String> getStudyColumns() {
    return studyColumns;
  }

  public void setWorklistColumns(final Vector<String> columns) {
    worklistColumns = columns;
  }

  public Vector<String> getWorklistColumns() {
    return worklistColumns;
  }

  public void setWorklistTable(final String table) {
    worklistTable = table;
  }

  public String getWorklistTable() {
    return worklistTable;
  }

  public void setJivePatientDataID(final long idx) {
    jivePatientDataID = idx;
  }

  public long getJivePatientDataID() {
    return jivePatientDataID;
  }

  public void setIncludeWorklistEntries(final boolean include) {
    includeWorklistEntries = include;
  }

  public boolean isIncludeWorklistEntries() {
    return includeWorklistEntries;
  }

  @Override
  public String toString() {
    // Combines this class's fields with the inherited selection flags and patient fields, but
    // leaves out the study instance UID and the series preview size.
    return "QueryPatientHistoryRequestMessage [jivePatientDataID="
        + jivePatientDataID
        + ", includeWorklistEntries="
        + includeWorklistEntries
        + ", worklistTable="
        + worklistTable
        + ", studyColumns="
        + studyColumns
        + ", worklistColumns="
        + worklistColumns
        + ", isSelectJiveXPatientID()="
        + isSelectJiveXPatientID()
        + ", isSelectPatientID()="
        + isSelectPatientID()
        + ", isSelectPatientIDFilter()="
        + isSelectPatientIDFilter()
        + ", isSelectPatientNameAndBirthDate()="
        + isSelectPatientNameAndBirthDate()
        + ", isQueryAllDatabases()="
        + isQueryAllDatabases()
        + ", getPatientsID()="
        + getPatientsID()
        + ", getPatientsName()="
        + getPatientsName()
        + ", getPatientsBirthdate()="
        + getPatientsBirthdate()
        + "]";
  }

}

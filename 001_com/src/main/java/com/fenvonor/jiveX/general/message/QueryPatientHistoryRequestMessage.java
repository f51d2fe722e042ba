/*
 * Carries a patient history query: it adds a numeric patient data ID, a worklist-inclusion flag, a
 * worklist table name and column lists for study and worklist rows to the inherited patient query.
 * The inherited part holds the study instance UID, the selection flags and the patient ID, name
 * and birthdate. Every value is set through a plain setter after construction, and nothing is
 * checked. toString joins these fields with the inherited getters.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Vector;

public class QueryPatientHistoryRequestMessage extends QueryPatientRequestMessage
{
  public static final long serialVersionUID = -97946516787L;

  public static String id = "QueryPatientHistoryRequestMessage";

  public static final String TABLE_WORKLIST_ENTRIES = "JiveHl7WorklistEntry";

  public static final String TABLE_WORKLIST_NAMES = "JiveHl7WorklistNames";

  /**
   * Stays 0 until setJivePatientDataID is called.
   */
  private long jivePatientDataID;

  private boolean includeWorklistEntries;

  /**
   * Starts as the entries table constant. setWorklistTable may replace it with any string, null
   * included.
   */
  private String worklistTable = TABLE_WORKLIST_ENTRIES;

  /**
   * Stays null until set. The setters store the caller's Vector itself, so later changes to it by
   * the caller show up here.
   */
  private Vector<String> studyColumns;

  private Vector<String> worklistColumns;

  public QueryPatientHistoryRequestMessage(
      String studyInstanceUID)
  {
    // The parent stores the UID. Its selection flags start true and queryAllDatabases starts
    // false.
    super(studyInstanceUID);
  }

  public void setStudyColumns(
      Vector<String> studyColumns)
  {
    this.studyColumns = studyColumns;
  }

  public Vector<String> getStudyColumns()
  {
    return studyColumns;
  }

  public void setWorklistColumns(
      Vector<String> worklistColumns)
  {
    this.worklistColumns = worklistColumns;
  }

  public Vector<String> getWorklistColumns()
  {
    return worklistColumns;
  }

  public void setWorklistTable(
      String worklistTable)
  {
    this.worklistTable = worklistTable;
  }

  public String getWorklistTable()
  {
    return worklistTable;
  }

  public void setJivePatientDataID(
      long jivePatientDataID)
  {
    this.jivePatientDataID = jivePatientDataID;
  }

  public long getJivePatientDataID()
  {
    return jivePatientDataID;
  }

  public void setIncludeWorklistEntries(
      boolean includeWorklistEntries)
  {
    this.includeWorklistEntries = includeWorklistEntries;
  }

  public boolean isIncludeWorklistEntries()
  {
    return includeWorklistEntries;
  }

  @Override
  public String toString()
  {
    return "QueryPatientHistoryRequestMessage"
        + " [jivePatientDataID="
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
        + getPatientsBirthdate() + "]";
  }
}

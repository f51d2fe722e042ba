/*
 * Patient query request keyed by a study instance UID. Flags choose which identification methods
 * to select, and optional patient ID, name and birthdate values can be supplied. setInstanceUID
 * and getStudyInstanceUID write and read the same studyInstanceUID field. The class extends
 * AbstractRedirectableMessage, and QueryPatientHistoryRequestMessage extends it in turn.
 */
package com.fenvonor.jiveX.general.message;

public class QueryPatientRequestMessage extends AbstractRedirectableMessage {

  private static final long serialVersionUID = -3712702851965731329L;

  private String studyInstanceUID;

  /**
   * All four selection flags start true, so a new request has every selection enabled until a
   * caller clears one.
   */
  private boolean selectJXPID = true;

  private boolean selectPID = true;

  private boolean selectPIDFilter = true;

  private boolean selectPNPBD = true;

  /**
   * Off by default; only the setter turns it on.
   */
  private boolean queryAllDatabases = false;

  /**
   * The patient values stay null until set and are carried as plain strings, with no format check.
   */
  private String patientsID;

  private String patientsName;

  private String patientsBirthdate;

  /**
   * Defaults to 0, and the setter accepts any int, including negative values.
   */
  private int seriesPreviewSize = 0;

  public QueryPatientRequestMessage(final String studyInstanceUID) {
    this.studyInstanceUID = studyInstanceUID;
  }

  public String getStudyInstanceUID() {
    return studyInstanceUID;
  }

  public void setInstanceUID(final String studyInstanceUID) {
    this.studyInstanceUID = studyInstanceUID;
  }

  @Override
  public String toString() {
    // Shows only the UID; the history request subclass overrides this with fuller output.
    return "QueryPatientRequestMessage: studyInstanceUID = " + this.studyInstanceUID;
  }

  public boolean isSelectJiveXPatientID() {
    return selectJXPID;
  }

  public void setSelectJiveXPatientID(final boolean selectJXPID) {
    this.selectJXPID = selectJXPID;
  }

  public boolean isSelectPatientID() {
    return selectPID;
  }

  public void setSelectPatientID(final boolean selectPID) {
    this.selectPID = selectPID;
  }

  public boolean isSelectPatientIDFilter() {
    return selectPIDFilter;
  }

  public void setSelectPatientIDFilter(final boolean selectPIDFilter) {
    this.selectPIDFilter = selectPIDFilter;
  }

  public boolean isSelectPatientNameAndBirthDate() {
    return selectPNPBD;
  }

  public void setSelectPatientNameAndBirthDate(final boolean selectPNPBD) {
    this.selectPNPBD = selectPNPBD;
  }

  public void setQueryAllDatabases(final boolean queryAllDatabases) {
    this.queryAllDatabases = queryAllDatabases;
  }

  public boolean isQueryAllDatabases() {
    return queryAllDatabases;
  }

  public void setPatientsID(final String patientsID) {
    this.patientsID = patientsID;
  }

  public String getPatientsID() {
    return patientsID;
  }

  public void setPatientsName(final String patientsName) {
    this.patientsName = patientsName;
  }

  public String getPatientsName() {
    return patientsName;
  }

  public void setPatientsBirthdate(final String patientsBirthdate) {
    this.patientsBirthdate = patientsBirthdate;
  }

  public String getPatientsBirthdate() {
    return patientsBirthdate;
  }

  public void setSeriesPreviewSize(final int size) {
    seriesPreviewSize = size;
  }

  public int getSeriesPreviewSize() {
    return seriesPreviewSize;
  }
}

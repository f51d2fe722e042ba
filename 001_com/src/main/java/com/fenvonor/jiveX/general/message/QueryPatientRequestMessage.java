package com.fenvonor.jiveX.general.message;

/**
 * Request for querying a patient's data.
 */
public class QueryPatientRequestMessage extends AbstractRedirectableMessage
{
  private static final long serialVersionUID = -3712702851965731329L;

  private String studyInstanceUID;

  /**
   * All four select flags start true, so a new request selects every part unless a caller switches
   * some off.
   */
  private boolean selectJXPID = true, selectPID = true, selectPIDFilter = true, selectPNPBD = true;

  /**
   * False by default, so a caller must enable it explicitly.
   */
  private boolean queryAllDatabases = false;

  /**
   * The three patient fields stay null until their setters are called.
   */
  private String patientsID;

  private String patientsName;

  private String patientsBirthdate;

  public QueryPatientRequestMessage(
      String studyInstanceUID)
  {
    // The UID is stored as given, and no null check is made.
    this.studyInstanceUID = studyInstanceUID;
  }

  public String getStudyInstanceUID()
  {
    return studyInstanceUID;
  }

  /**
   * Sets study instance UID attribute.
   * 
   * @param studyInstanceUID Study instance UID.
   */
  public void setInstanceUID(
      String studyInstanceUID)
  {
    this.studyInstanceUID = studyInstanceUID;
  }

  @Override
  public String toString()
  {
    // Prints only the study instance UID and leaves out the select flags and patient fields.
    // QueryPatientHistoryRequestMessage lists those itself.
    return "QueryPatientRequestMessage: studyInstanceUID = " + studyInstanceUID;

  }

  /**
   * @return return true if JiveXPatientID should be selected
   */
  public boolean isSelectJiveXPatientID()
  {
    return selectJXPID;
  }

  /**
   * @param selectJXPID if true then JiveXPatientID will be selected
   */
  public void setSelectJiveXPatientID(
      boolean selectJXPID)
  {
    this.selectJXPID = selectJXPID;
  }

  /**
   * @return return true if PatientID should be selected
   */
  public boolean isSelectPatientID()
  {
    return selectPID;
  }

  /**
   * @param selectPID if true PatientID will be selected
   */
  public void setSelectPatientID(
      boolean selectPID)
  {
    this.selectPID = selectPID;
  }

  /**
   * @return return true if PatientIDFilter should be selected
   */
  public boolean isSelectPatientIDFilter()
  {
    return selectPIDFilter;
  }

  /**
   * Select PatientIDFilter table
   * 
   * @param selectPIDFilter if true then PatientIDFilter will be selected 
   */
  public void setSelectPatientIDFilter(
      boolean selectPIDFilter)
  {
    this.selectPIDFilter = selectPIDFilter;
  }

  /**
   * @return return true if Patient Name and Birthdate should be selected
   */
  public boolean isSelectPatientNameAndBirthDate()
  {
    return selectPNPBD;
  }

  /**
   * @param selectPNPBD if true then PatientName and Birthdate will be selected
   */
  public void setSelectPatientNameAndBirthDate(
      boolean selectPNPBD)
  {
    this.selectPNPBD = selectPNPBD;
  }

  public void setQueryAllDatabases(boolean queryAllDatabases)
  {
    this.queryAllDatabases = queryAllDatabases;
  }

  public boolean isQueryAllDatabases()
  {
    return queryAllDatabases;
  }

  public void setPatientsID(
      String patientsID)
  {
    this.patientsID = patientsID;
  }

  public String getPatientsID()
  {
    return patientsID;
  }

  public void setPatientsName(
      String patientsName)
  {
    this.patientsName = patientsName;
  }

  public String getPatientsName()
  {
    return patientsName;
  }

  public void setPatientsBirthdate(
      String patientsBirthdate)
  {
    this.patientsBirthdate = patientsBirthdate;
  }

  public String getPatientsBirthdate()
  {
    return patientsBirthdate;
  }

}

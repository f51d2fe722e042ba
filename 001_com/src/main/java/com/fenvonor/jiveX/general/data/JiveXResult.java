package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiveXResult implements Serializable
{
  //
  // attributes
  //

  /** the serial version uid */
  static final long serialVersionUID = 9164168126990418463L;

  /** marker value signalling that a result already exists */
  public static final String RESULT_EXISTS = "RESULT_EXISTS";

  /** the description */
  private String description;

  /** the text */
  private String text;

  /** the physician */
  private String physician;

  /** the status */
  private String status;

  /** the receiveDate */
  private String receiveDate;

  /** the creatingSystem */
  private String creatingSystem;

  /** the createDate */
  private String createDate;

  /** the jiveStudyDataId */
  private JiveDataID jiveStudyDataId;

  /** the resultDataID */
  private JiveDataID resultDataID;

  /** the textNumber */
  private int textNumber;

  /** the studyInstanceUID */
  private String studyInstanceUID;

  /** the patientsName */
  private String patientsName;

  /**
   * the string that keeps the type of the id, such as "Ssn" or similar
   */
  private String identificationType;

  /**
   * the string that keeps the value of the id
   */
  private String identificationValue;

  /** the patientsID */
  private String patientsID;

  /** the patientsBirthDate */
  private String patientsBirthDate;

  /**
   * the textType, e.g. "RTF", "HTML" or "PLAIN".
   */
  private String textType;

  /** the studyPatientsName */
  private String studyPatientsName;

  /** the studyPatientsBirthdate */
  private String studyPatientsBirthdate;

  /** the studyPatientsID */
  private String studyPatientsID;

  /** the charsetName */
  private String charsetName;

  // internal matching data structures

  /**
   * The matching engine needs information about which fields mismatched. Thus
   * it might report back in form of a Map which fields match.
   */
  private Map<String, String[]> mismatchingPatientDemographics;

  /**
   * Change information on last authoring of this result.
   */
  private List<JiveXResultChange> authoringChanges;

  /**
   * Change information chain concerning all verification information for this
   * result.
   */
  private List<JiveXResultChange> verifyingChanges;

  //
  // additional attributes (sync-specific options)
  //

  /** the triggeredBySync */
  private boolean triggeredBySync = false;

  //
  // constructors
  //

  /** the default constructor */
  public JiveXResult()
  {
    // JavaBean convention
  }

  /**
   * Creates a jiveXResult from an existing one. This is a copy constructor.
   * Maps and lists are copied shallowly; missing change lists become empty
   * lists.
   * 
   * @param result
   *          the result to take it's fields from */
  public JiveXResult(JiveXResult result)
  {
    this.description = result.description;
    this.text = result.text;
    this.physician = result.physician;
    this.status = result.status;
    this.receiveDate = result.receiveDate;
    this.creatingSystem = result.creatingSystem;
    this.createDate = result.createDate;
    this.jiveStudyDataId = result.jiveStudyDataId;
    this.resultDataID = result.resultDataID;
    this.textNumber = result.textNumber;
    this.studyInstanceUID = result.studyInstanceUID;
    this.patientsName = result.patientsName;
    this.identificationType = result.identificationType;
    this.identificationValue = result.identificationValue;
    this.patientsID = result.patientsID;
    this.patientsBirthDate = result.patientsBirthDate;
    this.textType = result.textType;
    this.triggeredBySync = result.triggeredBySync;
    this.studyPatientsBirthdate = result.studyPatientsBirthdate;
    this.studyPatientsName = result.studyPatientsName;
    this.studyPatientsID = result.studyPatientsID;

    // special handling of reference types
    if (result.mismatchingPatientDemographics != null)
    {
      this.mismatchingPatientDemographics = new HashMap<String, String[]>(
          result.mismatchingPatientDemographics);
    }

    // charsetName is copied in with the plain fields, even though it appears after the map
    // handling.
    this.charsetName = result.charsetName;
    if (result.authoringChanges != null)
    {
      this.authoringChanges = new ArrayList<JiveXResultChange>(
          result.authoringChanges);
    }
    else this.authoringChanges = new ArrayList<JiveXResultChange>();

    if (result.verifyingChanges != null)
    {
      this.verifyingChanges = new ArrayList<JiveXResultChange>(
          result.verifyingChanges);
    }
    else this.verifyingChanges = new ArrayList<JiveXResultChange>();
  }

  //
  // properties
  //
  /**
   * Getter of the property <tt>description</tt>
   * 
   * @return Returns the description.
   * 
   */
  public String getDescription()
  {
    return this.description;
  }

  /**
   * Setter of the property <tt>description</tt>
   * 
   * @param description
   *          The description to set.
   * 
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Getter of the property <tt>text</tt>
   * 
   * @return Returns the text.
   * 
   */
  public String getText()
  {
    return this.text;
  }

  /**
   * Setter of the property <tt>text</tt>
   * 
   * @param text
   *          The text to set.
   * 
   */
  public void setText(String text)
  {
    this.text = text;
  }

  /**
   * Getter of the property <tt>physician</tt>
   * 
   * @return Returns the physician.
   * 
   */
  public String getPhysician()
  {
    return this.physician;
  }

  /**
   * Setter of the property <tt>physician</tt>
   * 
   * @param physician
   *          The physician to set.
   * 
   */
  public void setPhysician(String physician)
  {
    this.physician = physician;
  }

  /**
   * Getter of the property <tt>status</tt>
   * 
   * @return Returns the status.
   * 
   */
  public String getStatus()
  {
    return this.status;
  }

  /**
   * Setter of the property <tt>status</tt>
   * 
   * @param status
   *          The status to set.
   * 
   */
  public void setStatus(String status)
  {
    this.status = status;
  }

  /**
   * Getter of the property <tt>receiveDate</tt>
   * 
   * @return Returns the receiveDate.
   * 
   */
  public String getReceiveDate()
  {
    return this.receiveDate;
  }

  /**
   * Setter of the property <tt>receiveDate</tt>
   * 
   * @param receiveDate
   *          The receiveDate to set.
   * 
   */
  public void setReceiveDate(String receiveDate)
  {
    this.receiveDate = receiveDate;
  }

  /**
   * Getter of the property <tt>creatingSystem</tt>
   * 
   * @return Returns the creatingSystem.
   * 
   */
  public String getCreatingSystem()
  {
    return this.creatingSystem;
  }

  /**
   * Setter of the property <tt>creatingSystem</tt>
   * 
   * @param creatingSystem
   *          The creatingSystem to set.
   * 
   */
  public void setCreatingSystem(String creatingSystem)
  {
    this.creatingSystem = creatingSystem;
  }

  /**
   * Getter of the property <tt>createDate</tt>
   * 
   * @return Returns the createDate.
   * 
   */
  public String getCreateDate()
  {
    return this.createDate;
  }

  /**
   * Setter of the property <tt>createDate</tt>
   * 
   * @param createDate
   *          The createDate to set.
   * 
   */
  public void setCreateDate(String createDate)
  {
    this.createDate = createDate;
  }

  /**
   * Getter of the property <tt>jiveStudyDataId</tt>
   * 
   * @return Returns the jiveStudyDataId.
   * 
   */
  public JiveDataID getJiveStudyDataId()
  {
    return this.jiveStudyDataId;
  }

  /**
   * Setter of the property <tt>jiveStudyDataId</tt>
   * 
   * @param jiveStudyDataId
   *          The jiveStudyDataId to set.
   */
  public void setJiveStudyDataId(JiveDataID jiveStudyDataId)
  {
    this.jiveStudyDataId = jiveStudyDataId;
  }

  /**
   * Getter of the property <tt>resultDataID</tt>
   * 
   * @return Returns the resultDataID.
   * 
   */
  public JiveDataID getResultDataID()
  {
    return this.resultDataID;
  }

  /**
   * Setter of the property <tt>resultDataID</tt>
   * 
   * @param resultDataID
   *          The resultDataID to set.
   * 
   */
  public void setResultDataID(JiveDataID resultDataID)
  {
    this.resultDataID = resultDataID;
  }

  /**
   * Getter of the property <tt>resultType</tt>
   * 
   * @return Returns the resultType.
   * 
   */
  public int getResultType()
  {
    return this.textNumber;
  }

  /**
   * Setter of the property <tt>resultType</tt>
   * 
   * @param resultType
   *          The resultType to set, between -1 and 1.
   * 
   */
  public void setResultType(int resultType)
  {
    if ((resultType < -1) || (resultType > 1))
    {
      throw new IllegalArgumentException("Invalid ResultType: " + resultType
          + "! Must be between -1 and 1");
    }
    this.textNumber = resultType;
  }

  /**
   * Getter of the property <tt>studyInstanceUID</tt>
   * 
   * @return Returns the studyInstanceUID.
   * 
   */
  public String getStudyInstanceUID()
  {
    return this.studyInstanceUID;
  }

  /**
   * Setter of the property <tt>studyInstanceUID</tt>
   * 
   * @param studyInstanceUID
   *          The studyInstanceUID to set.
   * 
   */
  public void setStudyInstanceUID(String studyInstanceUID)
  {
    this.studyInstanceUID = studyInstanceUID;
  }

  /**
   * Getter of the property <tt>patientsName</tt>
   * 
   * @return Returns the patientsName.
   * 
   */
  public String getPatientsName()
  {
    return this.patientsName;
  }

  /**
   * Setter of the property <tt>patientsName</tt>
   * 
   * @param patientsName
   *          The patientsName to set.
   * 
   */
  public void setPatientsName(String patientsName)
  {
    this.patientsName = patientsName;
  }

  /**
   * Getter of the property <tt>identificationType</tt>
   * 
   * @return Returns the identificationType.
   * 
   */
  public String getIdentificationType()
  {
    return this.identificationType;
  }

  /**
   * Setter of the property <tt>identificationType</tt>
   * 
   * @param identificationType
   *          The identificationType to set.
   * 
   */
  public void setIdentificationType(String identificationType)
  {
    this.identificationType = identificationType;
  }

  /**
   * Getter of the property <tt>identificationValue</tt>
   * 
   * @return Returns the identificationValue.
   * 
   */
  public String getIdentificationValue()
  {
    return this.identificationValue;
  }

  /**
   * Setter of the property <tt>identificationValue</tt>
   * 
   * @param identificationValue
   *          The identificationValue to set.
   * 
   */
  public void setIdentificationValue(String identificationValue)
  {
    this.identificationValue = identificationValue;
  }

  /**
   * Getter of the property <tt>patientsID</tt>
   * 
   * @return Returns the patientsID.
   * 
   */
  public String getPatientsID()
  {
    return this.patientsID;
  }

  /**
   * Setter of the property <tt>patientsID</tt>
   * 
   * @param patientsID
   *          The patientsID to set.
   * 
   */
  public void setPatientsID(String patientsID)
  {
    this.patientsID = patientsID;
  }

  /**
   * Getter of the property <tt>patientsBirthDate</tt>
   * 
   * @return Returns the patientsBirthDate.
   * 
   */
  public String getPatientsBirthDate()
  {
    return this.patientsBirthDate;
  }

  /**
   * Setter of the property <tt>patientsBirthDate</tt>
   * 
   * @param patientsBirthDate
   *          The patientsBirthDate to set.
   * 
   */
  public void setPatientsBirthDate(String patientsBirthDate)
  {
    this.patientsBirthDate = patientsBirthDate;
  }

  /**
   * Getter of the property <tt>charsetName</tt>
   * 
   * @return Returns the charsetName.
   * 
   */
  public String getCharsetName()
  {
    return this.charsetName;
  }

  /**
   * Setter of the property <tt>charsetName</tt>
   * 
   * @param charsetName
   *          The charsetName to set.
   * 
   */
  public void setCharsetName(String charsetName)
  {
    this.charsetName = charsetName;
  }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer(1024);
    buffer.append("JiveXResult[id: ").append(this.resultDataID);
    buffer.append(", description: ").append(this.description);
    buffer.append(", patientsBirthDate: ").append(this.patientsBirthDate);
    buffer.append(", patientsID: ").append(this.patientsID);
    buffer.append(", identificationValue: ").append(this.identificationValue);
    buffer.append(", identificationType: ").append(this.identificationType);
    buffer.append(", patientsName: ").append(this.patientsName);
    buffer.append(", studyInstanceUID: ").append(this.studyInstanceUID);
    // The name is appended right after the number with no separator, e.g. "textNumber: 0RESULT".
    buffer.append(", textNumber: ").append(this.textNumber).append(
        getResultTypeName(textNumber));
    buffer.append(", createDate: ").append(this.createDate);
    buffer.append(", creatingSystem: ").append(this.creatingSystem);
    buffer.append(", physician: ").append(this.physician);
    buffer.append(", status: ").append(this.status);
    buffer.append(", receiveDate: ").append(this.receiveDate);
    buffer.append(", jiveStudyDataId: ").append(this.jiveStudyDataId);
    buffer.append(", textType: ").append(this.textType);
    buffer.append(", text: ");

    if (this.text == null)
    {
      buffer.append(this.text);
    }
    else
    {
      // Long texts are cut to keep the output bounded: an 800-character text shows its first 500
      // characters followed by "...". A null text prints as "null".
      if (this.text.length() > 500)
      {
        buffer.append(this.text.substring(0, 500) + "...");
      }
      else
      {
        buffer.append(this.text);
      }
    }
    return buffer.toString();
  }

  /**
   * Returns a readable name for the given result type.
   * 
   * @param type
   *          the result type (-1, 0 or 1)
   * @return the name of the result type
   */
  public String getResultTypeName(int type)
  {
    switch (type)
    {
      case 1:
        return "SHORT_RESULT";
      case 0:
        return "RESULT";
      case -1:
        return "ALL";
      default:
        return "UNKNOWN RESULT TYPE";
    }
  }

  /**
   * Getter of the property <tt>textType</tt>
   * 
   * @return Returns the textType, e.g. "RTF", "HTML" or "PLAIN".
   */
  public String getTextType()
  {
    return this.textType;
  }

  /**
   * Setter of the property <tt>textType</tt>
   * @param textType The textType to set.
   */
  public void setTextType(String textType)
  {
    this.textType = textType;
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode()
  {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + ((this.identificationType == null) ? 0 : this.identificationType.hashCode());
    result = PRIME * result + ((this.identificationValue == null) ? 0 : this.identificationValue.hashCode());
    result = PRIME * result + ((this.jiveStudyDataId == null) ? 0 : this.jiveStudyDataId.hashCode());
    result = PRIME * result + ((this.patientsBirthDate == null) ? 0 : this.patientsBirthDate.hashCode());
    result = PRIME * result + ((this.patientsID == null) ? 0 : this.patientsID.hashCode());
    result = PRIME * result + ((this.patientsName == null) ? 0 : this.patientsName.hashCode());
    result = PRIME * result + ((this.status == null) ? 0 : this.status.hashCode());
    result = PRIME * result + ((this.studyInstanceUID == null) ? 0 : this.studyInstanceUID.hashCode());
    result = PRIME * result + ((this.text == null) ? 0 : this.text.hashCode());
    result = PRIME * result + this.textNumber;
    result = PRIME * result + ((this.textType == null) ? 0 : this.textType.hashCode());
    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof JiveXResult))
      return false;
    // The single-argument form always includes studyInstanceUID, which keeps it consistent with
    // hashCode. Because the check is instanceof, a subclass instance can compare equal to a plain
    // JiveXResult.
    return this.equals((JiveXResult) obj, true);
  }
  
  /**
   * Compares the fields that also feed hashCode, in the same order; when considerStudyUID is
   * false, the studyInstanceUID check is skipped and every other field must still match.
   * Description, physician, the dates, creatingSystem, resultDataID, charsetName, the study
   * patient fields, triggeredBySync, the change lists and the mismatch map are never compared, so
   * two results with different resultDataID values but the same content are equal.
   */
  public boolean equals(JiveXResult other, boolean considerStudyUID)
  {
    if (this == other)
      return true;
    
    if (considerStudyUID)
    {
      if (this.studyInstanceUID == null)
      {
        if (other.studyInstanceUID != null)
          return false;
      }
      else if (!this.studyInstanceUID.equals(other.studyInstanceUID))
        return false;
    }
    if (identificationType == null)
    {
      if (other.identificationType != null)
        return false;
    }
    else if (!identificationType.equals(other.identificationType))
      return false;
    if (identificationValue == null)
    {
      if (other.identificationValue != null)
        return false;
    }
    else if (!identificationValue.equals(other.identificationValue))
      return false;
    if (jiveStudyDataId == null)
    {
      if (other.jiveStudyDataId != null)
        return false;
    }
    else if (!jiveStudyDataId.equals(other.jiveStudyDataId))
      return false;
    if (patientsBirthDate == null)
    {
      if (other.patientsBirthDate != null)
        return false;
    }
    else if (!patientsBirthDate.equals(other.patientsBirthDate))
      return false;
    if (patientsID == null)
    {
      if (other.patientsID != null)
        return false;
    }
    else if (!patientsID.equals(other.patientsID))
      return false;
    if (patientsName == null)
    {
      if (other.patientsName != null)
        return false;
    }
    else if (!patientsName.equals(other.patientsName))
      return false;
    if (status == null)
    {
      if (other.status != null)
        return false;
    }
    else if (!status.equals(other.status))
      return false;
    if (text == null)
    {
      if (other.text != null)
        return false;
    }
    else if (!text.equals(other.text))
      return false;
    if (textNumber != other.textNumber)
      return false;
    if (textType == null)
    {
      if (other.textType != null)
        return false;
    }
    else if (!textType.equals(other.textType))
      return false;
    return true;
  }

  /**
   * Getter of the property <tt>triggeredBySync</tt>
   * 
   * @return Returns the triggeredBySync.
   */
  public boolean isTriggeredBySync()
  {
    return this.triggeredBySync;
  }

  /**
   * Setter of the property <tt>triggeredBySync</tt>
   * 
   * @param triggeredBySync
   *          The triggeredBySync to set.
   */
  public void setTriggeredBySync(boolean triggeredBySync)
  {
    this.triggeredBySync = triggeredBySync;
  }

  /**
   * Guesses the text type from the text, if a text is set.
   */
  public final void guessTextType()
  {
    // Unlike the static form, a null text leaves textType unchanged instead of setting it to
    // PLAIN.
    if (null != this.text)
    {
      this.setTextType(guessTextType(this.text));
    }
  }

  /**
   * Accepts some text can tries to determine into which JiveXResult text type
   * this text must be stuffed.
   * 
   * @param textValue
   *          This is the text whose format tex type should be determined.
   * @return the text type
   */
  public static final String guessTextType(String textValue)
  {
    if (null != textValue)
    {
      String testString = textValue.toLowerCase();
      if (testString.indexOf("{\\rtf") != -1)
      {
        return "RTF";
      }
      else if (testString.indexOf("<html>") != -1)
      {
        return "HTML";
      }
      else
      {
        return "PLAIN";
      }
    }
    return "PLAIN";
  }

  /**
   * Returns a map which keeps the patient demography data elements that are not
   * matching exactly.
   * @return the mismatchingPatientDemographics
   */
  public Map<String, String[]> getMismatchingPatientDemographics()
  {
    // Returns the stored map itself, so changes by the caller affect this result.
    return mismatchingPatientDemographics;
  }

  /**
   * Sets the patient data elements that are not matching the relational data
   * of this result.
   * 
   * @param mismatchingPatientDemographics
   *          the mismatchingPatientDemographics to set
   */
  public void setMismatchingPatientDemographics(
      Map<String, String[]> mismatchingPatientDemographics)
  {
    // Stores the given map without copying, so later changes by the caller are visible here.
    this.mismatchingPatientDemographics = mismatchingPatientDemographics;
  }

  /**
   * Getter of the property <tt>authoringChanges</tt>
   * 
   * @return Returns the authoringChanges.
   * 
   */
  public List<JiveXResultChange> getAuthoringChanges()
  {
    // Returns the live list; the caller can add or remove entries on this result through it.
    return this.authoringChanges;
  }

  /**
   * Setter of the property <tt>authoringChanges</tt>
   * 
   * @param authoringChanges
   *          The authoringChanges to set.
   * 
   */
  public void setAuthoringChanges(List<JiveXResultChange> authoringChanges)
  {
    // Stores the reference as given. Unlike the copy constructor, this accepts null, so a result
    // built through the setters can hold a null list.
    this.authoringChanges = authoringChanges;
  }

  /**
   * Getter of the property <tt>verifyingChanges</tt>
   * 
   * @return Returns the verifyingChanges.
   * 
   */
  public List<JiveXResultChange> getVerifyingChanges()
  {
    // Returns the live list; the caller can add or remove entries on this result through it.
    return this.verifyingChanges;
  }

  /**
   * Setter of the property <tt>verifyingChanges</tt>
   * 
   * @param verifyingChanges
   *          The verifyingChanges to set.
   * 
   */
  public void setVerifyingChanges(List<JiveXResultChange> verifyingChanges)
  {
    // Stores the reference as given and also accepts null, unlike the copy constructor.
    this.verifyingChanges = verifyingChanges;
  }

  /**
   * @return the study patients name
   */
  public String getStudyPatientsName()
  {
    return studyPatientsName;
  }

  /**
   * @return the study patients birthdate
   */
  public String getStudyPatientsBirthdate()
  {
    return studyPatientsBirthdate;
  }

  /**
   * @return the study patients id
   */
  public String getStudyPatientsID()
  {
    return studyPatientsID;
  }

  /**
   * Setter of the property <tt>studysPatientsID</tt>
   * @param studysPatientsID The studysPatientsID to set.
   */
  public void setStudysPatientsID(String studysPatientsID)
  {
    this.studyPatientsID = studysPatientsID;
  }

  /**
   * Setter of the property <tt>studysPatientsName</tt>
   * @param studysPatientsName The studysPatientsName to set.
   */
  public void setStudysPatientsName(String studysPatientsName)
  {
    this.studyPatientsName = studysPatientsName;
  }

  /**
   * Setter of the property <tt>studysPatientsBirthDate</tt>
   * @param studysPatientsBirthDate The studysPatientsBirthDate to set.
   */
  public void setStudysPatientsBirthDate(String studysPatientsBirthDate)
  {
    this.studyPatientsBirthdate = studysPatientsBirthDate;
  }
}

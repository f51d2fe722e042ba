package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DO NOT EDIT THIS GENERATED FILE<br/><br/>
 * <p>
 * Assessments can be in the following states:<br/>- INCOMPLETE - means the Assessment has been created but not released<br/>- RELEASED - Assessment has been released <br/><br/>ASSESSMENT_RELEASE - Assessment has been released - aka not INCOMPLETE<br/>ASSESSMENT_INCOMPLETE - Assessment used to create other documents<br/>ASSESSMENT_FINISHED - aka completed - used as source for other documents<br/><br/>Assessments can be in the following states along with other user status:<br/>- UNKNOWN - initial status<br/>- IN_PROGRESS - User has started the assessment<br/>- STARTED - Once the user has started the assessment, the state is moved to started. Once the user has participated in the assessment, the state is moved to participated<br/>- PARTICIPATING - user has participated in the assessment.<br/><br/> RELEASED<br/> PARTICIPATING<br/>-
 * JiveAssessment
 * jiveID
 * assessmentID  - The database primary key<br/>
 * releaseInfoID  - Indicates the person who released the assessment<br/>
 * assessmentStatus  - ASSESSMENT_RELEASE<br/>ASSESSMENT_INCOMPLETE<br/>ASSESSMENT_FINISHED<br/>
 * sopInstanceUID  - The SOP Instance UID
 *
 */
@XmlRootElement(name = "JiveAssessment")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAssessment extends DatabaseBaseData {

  private static final long serialVersionUID = -5183741128510116914L;

  public static final String TABLE_NAME = "JiveAssessment";

  /**
   * The database primary key<br/>
   */
  public static final String ASSESSMENT_ID = "assessmentID";

  /**
   * Indicates the person who released the assessment<br/>
   */
  public static final String RELEASE_INFO_ID = "releaseInfoID";

  /**
   * ASSESSMENT_RELEASE<br/>ASSESSMENT_INCOMPLETE<br/>ASSESSMENT_FINISHED<br/>
   */
  public static final String ASSESSMENT_STATUS = "assessmentStatus";

  /**
   * The SOP Instance UID
   */
  public static final String SOP_INSTANCE_UID = "sopInstanceUID";

  /**
  * Contains the names of all columns
  */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
     // add all names to the list - needed to find the
     // case sensitive names based on the (maybe lowercase) column names
     // coming from the SQL result set meta data
     COLUMN_NAMES.add(ASSESSMENT_ID);
     COLUMN_NAMES.add(RELEASE_INFO_ID);
     COLUMN_NAMES.add(ASSESSMENT_STATUS);
     COLUMN_NAMES.add(SOP_INSTANCE_UID);
  }


  public JiveAssessment() {
  }

   /**
   * 
   * @param copyFrom JiveAssessment to copy from
   */
  public JiveAssessment(JiveAssessment copyFrom) {
    super(copyFrom);
  }

  /**
  * The database primary key<br/>
  *
  * @param assessmentID assessmentID
  */
  public void setAssessmentID(long assessmentID) {
    setValue(ASSESSMENT_ID,assessmentID);
  }

  /**
  * The database primary key<br/>
  *
  * @return assessmentID
  */
  public long getAssessmentID() {
    return getLongValue(ASSESSMENT_ID);
  }
  /**
  * Indicates the person who released the assessment<br/>
  *
  * @param releaseInfoID releaseInfoID
  */
  public void setReleaseInfoID(long releaseInfoID) {
    setValue(RELEASE_INFO_ID,releaseInfoID);
  }

  /**
  * Indicates the person who released the assessment<br/>
  *
  * @return releaseInfoID
  */
  public long getReleaseInfoID() {
    return getLongValue(RELEASE_INFO_ID);
  }
  /**
  * ASSESSMENT_RELEASE<br/>ASSESSMENT_INCOMPLETE<br/>ASSESSMENT_FINISHED<br/>
  * max length: 96
  *
  * @param assessmentStatus assessmentStatus
  */
  public void setAssessmentStatus(String assessmentStatus) {
    setValue(ASSESSMENT_STATUS,assessmentStatus);
  }

  /**
  * ASSESSMENT_RELEASE<br/>ASSESSMENT_INCOMPLETE<br/>ASSESSMENT_FINISHED<br/>
  * max length: 96
  *
  * @param assessmentStatus assessmentStatus with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setAssessmentStatusWithCheck(String assessmentStatus) throws IllegalArgumentException {
    if (assessmentStatus != null && assessmentStatus.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+ASSESSMENT_STATUS+"; limit = 96");
    }
    setValue(ASSESSMENT_STATUS,assessmentStatus);
  }

  /**
  * ASSESSMENT_RELEASE<br/>ASSESSMENT_INCOMPLETE<br/>ASSESSMENT_FINISHED<br/>
  *
  * @return assessmentStatus
  */
  public String getAssessmentStatus() {
    return getStringValue(ASSESSMENT_STATUS);
  }
  /**
  * The SOP Instance UID
  * max length: 64
  *
  * @param sopInstanceUID sopInstanceUID
  */
  public void setSopInstanceUID(String sopInstanceUID) {
    setValue(SOP_INSTANCE_UID,sopInstanceUID);
  }

  /**
  * The SOP Instance UID
  * max length: 64
  *
  * @param sopInstanceUID sopInstanceUID with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setSopInstanceUIDWithCheck(String sopInstanceUID) throws IllegalArgumentException {
    if (sopInstanceUID != null && sopInstanceUID.length() > 64) {
      throw new IllegalArgumentException("Value too long for field "+SOP_INSTANCE_UID+"; limit = 64");
    }
    if (sopInstanceUID == null) {
      throw new IllegalArgumentException("Value can't be null "+SOP_INSTANCE_UID);
    }
    setValue(SOP_INSTANCE_UID,sopInstanceUID);
  }

  /**
  * The SOP Instance UID
  *
  * @return sopInstanceUID
  */
  public String getSopInstanceUID() {
    return getStringValue(SOP_INSTANCE_UID);
  }

  public String getCaseSensitiveName(String columnName) {
    for (String originalName : COLUMN_NAMES) {
        if (originalName.equalsIgnoreCase(columnName)) {
           return originalName;
        }
    }
    return null;
  }
  
  /**
   * do an "equals" test on all fields
   * @param compareTo the object to compare with
   * 
   * @return true if any field differs (that includes if one is null and the other not)
   */
  public boolean isModified(JiveAssessment compareTo) {
    if (compareTo == null) {
      return true;
    }

    if (this.getAssessmentID() != compareTo.getAssessmentID()) {
      return true;
    }
    if (this.getReleaseInfoID() != compareTo.getReleaseInfoID()) {
      return true;
    }
    if (!Objects.equals(this.getAssessmentStatus(), compareTo.getAssessmentStatus())) {
      return true;
    }
    if (!Objects.equals(this.getSopInstanceUID(), compareTo.getSopInstanceUID())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    long temp;
    temp = getAssessmentID();
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof JiveAssessment)) {
      return false;
    }

    JiveAssessment compareTo = (JiveAssessment) obj;

    if (getAssessmentID() == 0) {
      // on id = 0 the row has no DB id - only equal to the same object
      return false;
    }
    if (getAssessmentID() != compareTo.getAssessmentID()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveAssessment" );
    sb.append("\n" );
    for (String columnName : COLUMN_NAMES) {
        sb.append(columnName);
        sb.append(": ");
        sb.append(getValue(columnName));
        sb.append("\n");
    }
    return sb.toString();
  }

}

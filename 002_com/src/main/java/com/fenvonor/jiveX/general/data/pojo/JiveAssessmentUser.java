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
 * JiveAssessmentUser
 * jiveID
 * assessmentID  - The assessment id
 * assessmentUserLoginName  - The user login name
 * firstAccessDateTime  - The date&time the user first accessed the assessment
 * userAssessmentStatus  - Once the user has started the assessment, the state is moved to started. Once the user has participated in the assessment the state is moved to participated<br/>
 *
 */
@XmlRootElement(name = "JiveAssessmentUser")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAssessmentUser extends DatabaseBaseData {

  private static final long serialVersionUID = -192239367577412066L;

  public static final String TABLE_NAME = "JiveAssessmentUser";

  /**
   * The assessment id
   */
  public static final String ASSESSMENT_ID = "assessmentID";

  /**
   * The user login name
   */
  public static final String ASSESSMENT_USER_LOGIN_NAME = "assessmentUserLoginName";

  /**
   * The date&time the user first accessed the assessment
   */
  public static final String FIRST_ACCESS_DATE_TIME = "firstAccessDateTime";

  /**
   * Once the user has started the assessment, the state is moved to started. Once the user has participated in the assessment the state is moved to participated<br/>
   */
  public static final String USER_ASSESSMENT_STATUS = "userAssessmentStatus";

  /**
  * Contains the names of all columns
  */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
     // add all names to the list - needed to find the
     // case sensitive names based on the (maybe lowercase) column names
     // coming from the SQL result set meta data
     COLUMN_NAMES.add(ASSESSMENT_ID);
     COLUMN_NAMES.add(ASSESSMENT_USER_LOGIN_NAME);
     COLUMN_NAMES.add(FIRST_ACCESS_DATE_TIME);
     COLUMN_NAMES.add(USER_ASSESSMENT_STATUS);
  }


  public JiveAssessmentUser() {
  }

   /**
   * 
   * @param copyFrom JiveAssessmentUser to copy from
   */
  public JiveAssessmentUser(JiveAssessmentUser copyFrom) {
    super(copyFrom);
  }

  /**
  * The assessment id
  *
  * @param assessmentID assessmentID
  */
  public void setAssessmentID(long assessmentID) {
    setValue(ASSESSMENT_ID,assessmentID);
  }

  /**
  * The assessment id
  *
  * @return assessmentID
  */
  public long getAssessmentID() {
    return getLongValue(ASSESSMENT_ID);
  }
  /**
  * The user login name
  * max length: 96
  *
  * @param assessmentUserLoginName assessmentUserLoginName
  */
  public void setAssessmentUserLoginName(String assessmentUserLoginName) {
    setValue(ASSESSMENT_USER_LOGIN_NAME,assessmentUserLoginName);
  }

  /**
  * The user login name
  * max length: 96
  *
  * @param assessmentUserLoginName assessmentUserLoginName with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setAssessmentUserLoginNameWithCheck(String assessmentUserLoginName) throws IllegalArgumentException {
    if (assessmentUserLoginName != null && assessmentUserLoginName.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+ASSESSMENT_USER_LOGIN_NAME+"; limit = 96");
    }
    setValue(ASSESSMENT_USER_LOGIN_NAME,assessmentUserLoginName);
  }

  /**
  * The user login name
  *
  * @return assessmentUserLoginName
  */
  public String getAssessmentUserLoginName() {
    return getStringValue(ASSESSMENT_USER_LOGIN_NAME);
  }
  /**
  * The date&time the user first accessed the assessment
  *
  * @param firstAccessDateTime firstAccessDateTime
  */
  public void setFirstAccessDateTime(long firstAccessDateTime) {
    setValue(FIRST_ACCESS_DATE_TIME,firstAccessDateTime);
  }

  /**
  * The date&time the user first accessed the assessment
  *
  * @return firstAccessDateTime
  */
  public long getFirstAccessDateTime() {
    return getLongValue(FIRST_ACCESS_DATE_TIME);
  }
  /**
  * Once the user has started the assessment, the state is moved to started. Once the user has participated in the assessment the state is moved to participated<br/>
  * max length: 96
  *
  * @param userAssessmentStatus userAssessmentStatus
  */
  public void setUserAssessmentStatus(String userAssessmentStatus) {
    setValue(USER_ASSESSMENT_STATUS,userAssessmentStatus);
  }

  /**
  * Once the user has started the assessment, the state is moved to started. Once the user has participated in the assessment the state is moved to participated<br/>
  * max length: 96
  *
  * @param userAssessmentStatus userAssessmentStatus with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setUserAssessmentStatusWithCheck(String userAssessmentStatus) throws IllegalArgumentException {
    if (userAssessmentStatus != null && userAssessmentStatus.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+USER_ASSESSMENT_STATUS+"; limit = 96");
    }
    if (userAssessmentStatus == null) {
      throw new IllegalArgumentException("Value can't be null "+USER_ASSESSMENT_STATUS);
    }
    setValue(USER_ASSESSMENT_STATUS,userAssessmentStatus);
  }

  /**
  * Once the user has started the assessment, the state is moved to started. Once the user has participated in the assessment the state is moved to participated<br/>
  *
  * @return userAssessmentStatus
  */
  public String getUserAssessmentStatus() {
    return getStringValue(USER_ASSESSMENT_STATUS);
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
  public boolean isModified(JiveAssessmentUser compareTo) {
    if (compareTo == null) {
      return true;
    }

    if (this.getAssessmentID() != compareTo.getAssessmentID()) {
      return true;
    }
    if (!Objects.equals(this.getAssessmentUserLoginName(), compareTo.getAssessmentUserLoginName())) {
      return true;
    }
    if (this.getFirstAccessDateTime() != compareTo.getFirstAccessDateTime()) {
      return true;
    }
    if (!Objects.equals(this.getUserAssessmentStatus(), compareTo.getUserAssessmentStatus())) {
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
    temp = getAssessmentUserLoginName() != null ? getAssessmentUserLoginName().hashCode() : 0;
    result = prime * result + (int) temp;

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof JiveAssessmentUser)) {
      return false;
    }

    JiveAssessmentUser compareTo = (JiveAssessmentUser) obj;

    if (getAssessmentID() == 0) {
      // on id = 0 the row has no DB id - only equal to the same object
      return false;
    }
    if (getAssessmentID() != compareTo.getAssessmentID() ) {
      return false;
    }
    if (getAssessmentUserLoginName()== null) {
      return false;
    }

    if (!getAssessmentUserLoginName().equals(compareTo.getAssessmentUserLoginName())) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveAssessmentUser" );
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

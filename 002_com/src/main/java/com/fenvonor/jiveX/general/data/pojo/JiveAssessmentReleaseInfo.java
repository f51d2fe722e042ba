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
 * JiveAssessmentReleaseInfo
 * jiveID
 * releaseInfoID  - The database primary key<br/>
 * releasingUserLoginName  - the userLoginName
 * releaseDateTime  - The date and time the assessment was released
 *
 */
@XmlRootElement(name = "JiveAssessmentReleaseInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAssessmentReleaseInfo extends DatabaseBaseData {

  private static final long serialVersionUID = -3055019618987764534L;

  public static final String TABLE_NAME = "JiveAssessmentReleaseInfo";

  /**
   * The database primary key<br/>
   */
  public static final String RELEASE_INFO_ID = "releaseInfoID";

  /**
   * the userLoginName
   */
  public static final String RELEASING_USER_LOGIN_NAME = "releasingUserLoginName";

  /**
   * The date and time the assessment was released
   */
  public static final String RELEASE_DATE_TIME = "releaseDateTime";

  /**
  * Contains the names of all columns
  */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
     // add all names to the list - needed to find the
     // case sensitive names based on the (maybe lowercase) column names
     // coming from the SQL result set meta data
     COLUMN_NAMES.add(RELEASE_INFO_ID);
     COLUMN_NAMES.add(RELEASING_USER_LOGIN_NAME);
     COLUMN_NAMES.add(RELEASE_DATE_TIME);
  }


  public JiveAssessmentReleaseInfo() {
  }

   /**
   * 
   * @param copyFrom JiveAssessmentReleaseInfo to copy from
   */
  public JiveAssessmentReleaseInfo(JiveAssessmentReleaseInfo copyFrom) {
    super(copyFrom);
  }

  /**
  * The database primary key<br/>
  *
  * @param releaseInfoID releaseInfoID
  */
  public void setReleaseInfoID(long releaseInfoID) {
    setValue(RELEASE_INFO_ID,releaseInfoID);
  }

  /**
  * The database primary key<br/>
  *
  * @return releaseInfoID
  */
  public long getReleaseInfoID() {
    return getLongValue(RELEASE_INFO_ID);
  }
  /**
  * the userLoginName
  * max length: 96
  *
  * @param releasingUserLoginName releasingUserLoginName
  */
  public void setReleasingUserLoginName(String releasingUserLoginName) {
    setValue(RELEASING_USER_LOGIN_NAME,releasingUserLoginName);
  }

  /**
  * the userLoginName
  * max length: 96
  *
  * @param releasingUserLoginName releasingUserLoginName with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setReleasingUserLoginNameWithCheck(String releasingUserLoginName) throws IllegalArgumentException {
    if (releasingUserLoginName != null && releasingUserLoginName.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+RELEASING_USER_LOGIN_NAME+"; limit = 96");
    }
    if (releasingUserLoginName == null) {
      throw new IllegalArgumentException("Value can't be null "+RELEASING_USER_LOGIN_NAME);
    }
    setValue(RELEASING_USER_LOGIN_NAME,releasingUserLoginName);
  }

  /**
  * the userLoginName
  *
  * @return releasingUserLoginName
  */
  public String getReleasingUserLoginName() {
    return getStringValue(RELEASING_USER_LOGIN_NAME);
  }
  /**
  * The date and time the assessment was released
  *
  * @param releaseDateTime releaseDateTime
  */
  public void setReleaseDateTime(long releaseDateTime) {
    setValue(RELEASE_DATE_TIME,releaseDateTime);
  }

  /**
  * The date and time the assessment was released
  *
  * @return releaseDateTime
  */
  public long getReleaseDateTime() {
    return getLongValue(RELEASE_DATE_TIME);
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
  public boolean isModified(JiveAssessmentReleaseInfo compareTo) {
    if (compareTo == null) {
      return true;
    }

    if (this.getReleaseInfoID() != compareTo.getReleaseInfoID()) {
      return true;
    }
    if (!Objects.equals(this.getReleasingUserLoginName(), compareTo.getReleasingUserLoginName())) {
      return true;
    }
    if (this.getReleaseDateTime() != compareTo.getReleaseDateTime()) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    long temp;
    temp = getReleaseInfoID();
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof JiveAssessmentReleaseInfo)) {
      return false;
    }

    JiveAssessmentReleaseInfo compareTo = (JiveAssessmentReleaseInfo) obj;

    if (getReleaseInfoID() == 0) {
      // on id = 0 the row has no DB id - only equal to the same object
      return false;
    }
    if (getReleaseInfoID() != compareTo.getReleaseInfoID()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveAssessmentReleaseInfo" );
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

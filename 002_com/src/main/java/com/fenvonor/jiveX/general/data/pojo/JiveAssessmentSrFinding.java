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
 * JiveAssessmentSrFinding
 * jiveID
 * findingID  - The database primary key<br/>
 * orderNumber  - Used for sorting - Used to indicate the order of the findings (1, 2, 3) so that missing findings can be automatically detected.
 * trackingIdentifier  - The trackingIdentifier (if available) - Must be unique across the document. Often used in communications with users outside this document.
 * trackingUniqueIdentifier  - the TrackingUniqueIdentifier (if available) - Unique across all documents
 * findingAssessmentValue  - the findingAssessmentValue
 * findingAssessmentValueModifier  - the findingAssessmentValueModifier
 * observationUID  - The Observation UID
 * srSopInstanceUID  - The SR SOP Instance UID
 *
 */
@XmlRootElement(name = "JiveAssessmentSrFinding")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAssessmentSrFinding extends DatabaseBaseData {

  private static final long serialVersionUID = -6941662353456118382L;

  public static final String TABLE_NAME = "JiveAssessmentSrFinding";

  /**
   * The database primary key<br/>
   */
  public static final String FINDING_ID = "FindingID";

  /**
   * Used for sorting - Used to indicate the order of the findings (1, 2, 3) so that missing findings can be automatically detected.
   */
  public static final String ORDER_NUMBER = "orderNumber";

  /**
   * The trackingIdentifier (if available) - Must be unique across the document. Often used in communications with users outside this document.
   */
  public static final String TRACKING_IDENTIFIER = "trackingIdentifier";

  /**
   * the TrackingUniqueIdentifier (if available) - Unique across all documents
   */
  public static final String TRACKING_UNIQUE_IDENTIFIER = "trackingUniqueIdentifier";

  /**
   * the findingAssessmentValue
   */
  public static final String FINDING_ASSESSMENT_VALUE = "findingAssessmentValue";

  /**
   * the findingAssessmentValueModifier
   */
  public static final String FINDING_ASSESSMENT_VALUE_MODIFIER = "findingAssessmentValueModifier";

  /**
   * The Observation UID
   */
  public static final String OBSERVATION_UID = "observationUID";

  /**
   * The SR SOP Instance UID
   */
  public static final String SR_SOP_INSTANCE_UID = "srSopInstanceUID";

  /**
  * Contains the names of all columns
  */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

  static {
     // add all names to the list - needed to find the
     // case sensitive names based on the (maybe lowercase) column names
     // coming from the SQL result set meta data
     COLUMN_NAMES.add(FINDING_ID);
     COLUMN_NAMES.add(ORDER_NUMBER);
     COLUMN_NAMES.add(TRACKING_IDENTIFIER);
     COLUMN_NAMES.add(TRACKING_UNIQUE_IDENTIFIER);
     COLUMN_NAMES.add(FINDING_ASSESSMENT_VALUE);
     COLUMN_NAMES.add(FINDING_ASSESSMENT_VALUE_MODIFIER);
     COLUMN_NAMES.add(OBSERVATION_UID);
     COLUMN_NAMES.add(SR_SOP_INSTANCE_UID);
  }


  public JiveAssessmentSrFinding() {
  }

   /**
   * 
   * @param copyFrom JiveAssessmentSrFinding to copy from
   */
  public JiveAssessmentSrFinding(JiveAssessmentSrFinding copyFrom) {
    super(copyFrom);
  }

  /**
  * The database primary key<br/>
  *
  * @param findingID findingID
  */
  public void setFindingID(long findingID) {
    setValue(FINDING_ID,findingID);
  }

  /**
  * The database primary key<br/>
  *
  * @return findingID
  */
  public long getFindingID() {
    return getLongValue(FINDING_ID);
  }
  /**
  * Used for sorting - Used to indicate the order of the findings (1, 2, 3) so that missing findings can be automatically detected.
  *
  * @param orderNumber orderNumber
  */
  public void setOrderNumber(int orderNumber) {
    setValue(ORDER_NUMBER,orderNumber);
  }

  /**
  * Used for sorting - Used to indicate the order of the findings (1, 2, 3) so that missing findings can be automatically detected.
  *
  * @return orderNumber
  */
  public int getOrderNumber() {
    return getIntegerValue(ORDER_NUMBER);
  }
  /**
  * The trackingIdentifier (if available) - Must be unique across the document. Often used in communications with users outside this document.
  * max length: 96
  *
  * @param trackingIdentifier trackingIdentifier
  */
  public void setTrackingIdentifier(String trackingIdentifier) {
    setValue(TRACKING_IDENTIFIER,trackingIdentifier);
  }

  /**
  * The trackingIdentifier (if available) - Must be unique across the document. Often used in communications with users outside this document.
  * max length: 96
  *
  * @param trackingIdentifier trackingIdentifier with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setTrackingIdentifierWithCheck(String trackingIdentifier) throws IllegalArgumentException {
    if (trackingIdentifier != null && trackingIdentifier.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+TRACKING_IDENTIFIER+"; limit = 96");
    }
    setValue(TRACKING_IDENTIFIER,trackingIdentifier);
  }

  /**
  * The trackingIdentifier (if available) - Must be unique across the document. Often used in communications with users outside this document.
  *
  * @return trackingIdentifier
  */
  public String getTrackingIdentifier() {
    return getStringValue(TRACKING_IDENTIFIER);
  }
  /**
  * the TrackingUniqueIdentifier (if available) - Unique across all documents
  * max length: 96
  *
  * @param trackingUniqueIdentifier trackingUniqueIdentifier
  */
  public void setTrackingUniqueIdentifier(String trackingUniqueIdentifier) {
    setValue(TRACKING_UNIQUE_IDENTIFIER,trackingUniqueIdentifier);
  }

  /**
  * the TrackingUniqueIdentifier (if available) - Unique across all documents
  * max length: 96
  *
  * @param trackingUniqueIdentifier trackingUniqueIdentifier with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setTrackingUniqueIdentifierWithCheck(String trackingUniqueIdentifier) throws IllegalArgumentException {
    if (trackingUniqueIdentifier != null && trackingUniqueIdentifier.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+TRACKING_UNIQUE_IDENTIFIER+"; limit = 96");
    }
    setValue(TRACKING_UNIQUE_IDENTIFIER,trackingUniqueIdentifier);
  }

  /**
  * the TrackingUniqueIdentifier (if available) - Unique across all documents
  *
  * @return trackingUniqueIdentifier
  */
  public String getTrackingUniqueIdentifier() {
    return getStringValue(TRACKING_UNIQUE_IDENTIFIER);
  }
  /**
  * the findingAssessmentValue
  * max length: 96
  *
  * @param findingAssessmentValue findingAssessmentValue
  */
  public void setFindingAssessmentValue(String findingAssessmentValue) {
    setValue(FINDING_ASSESSMENT_VALUE,findingAssessmentValue);
  }

  /**
  * the findingAssessmentValue
  * max length: 96
  *
  * @param findingAssessmentValue findingAssessmentValue with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setFindingAssessmentValueWithCheck(String findingAssessmentValue) throws IllegalArgumentException {
    if (findingAssessmentValue != null && findingAssessmentValue.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+FINDING_ASSESSMENT_VALUE+"; limit = 96");
    }
    setValue(FINDING_ASSESSMENT_VALUE,findingAssessmentValue);
  }

  /**
  * the findingAssessmentValue
  *
  * @return findingAssessmentValue
  */
  public String getFindingAssessmentValue() {
    return getStringValue(FINDING_ASSESSMENT_VALUE);
  }
  /**
  * the findingAssessmentValueModifier
  * max length: 96
  *
  * @param findingAssessmentValueModifier findingAssessmentValueModifier
  */
  public void setFindingAssessmentValueModifier(String findingAssessmentValueModifier) {
    setValue(FINDING_ASSESSMENT_VALUE_MODIFIER,findingAssessmentValueModifier);
  }

  /**
  * the findingAssessmentValueModifier
  * max length: 96
  *
  * @param findingAssessmentValueModifier findingAssessmentValueModifier with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setFindingAssessmentValueModifierWithCheck(String findingAssessmentValueModifier) throws IllegalArgumentException {
    if (findingAssessmentValueModifier != null && findingAssessmentValueModifier.length() > 96) {
      throw new IllegalArgumentException("Value too long for field "+FINDING_ASSESSMENT_VALUE_MODIFIER+"; limit = 96");
    }
    setValue(FINDING_ASSESSMENT_VALUE_MODIFIER,findingAssessmentValueModifier);
  }

  /**
  * the findingAssessmentValueModifier
  *
  * @return findingAssessmentValueModifier
  */
  public String getFindingAssessmentValueModifier() {
    return getStringValue(FINDING_ASSESSMENT_VALUE_MODIFIER);
  }
  /**
  * The Observation UID
  * max length: 64
  *
  * @param observationUID observationUID
  */
  public void setObservationUID(String observationUID) {
    setValue(OBSERVATION_UID,observationUID);
  }

  /**
  * The Observation UID
  * max length: 64
  *
  * @param observationUID observationUID with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setObservationUIDWithCheck(String observationUID) throws IllegalArgumentException {
    if (observationUID != null && observationUID.length() > 64) {
      throw new IllegalArgumentException("Value too long for field "+OBSERVATION_UID+"; limit = 64");
    }
    setValue(OBSERVATION_UID,observationUID);
  }

  /**
  * The Observation UID
  *
  * @return observationUID
  */
  public String getObservationUID() {
    return getStringValue(OBSERVATION_UID);
  }
  /**
  * The SR SOP Instance UID
  * max length: 64
  *
  * @param srSopInstanceUID srSopInstanceUID
  */
  public void setSrSopInstanceUID(String srSopInstanceUID) {
    setValue(SR_SOP_INSTANCE_UID,srSopInstanceUID);
  }

  /**
  * The SR SOP Instance UID
  * max length: 64
  *
  * @param srSopInstanceUID srSopInstanceUID with length check
  * @throws IllegalArgumentException if the field value is null and can't be null or the field value is too long
  */
  public void setSrSopInstanceUIDWithCheck(String srSopInstanceUID) throws IllegalArgumentException {
    if (srSopInstanceUID != null && srSopInstanceUID.length() > 64) {
      throw new IllegalArgumentException("Value too long for field "+SR_SOP_INSTANCE_UID+"; limit = 64");
    }
    if (srSopInstanceUID == null) {
      throw new IllegalArgumentException("Value can't be null "+SR_SOP_INSTANCE_UID);
    }
    setValue(SR_SOP_INSTANCE_UID,srSopInstanceUID);
  }

  /**
  * The SR SOP Instance UID
  *
  * @return srSopInstanceUID
  */
  public String getSrSopInstanceUID() {
    return getStringValue(SR_SOP_INSTANCE_UID);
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
  public boolean isModified(JiveAssessmentSrFinding compareTo) {
    if (compareTo == null) {
      return true;
    }

    if (this.getFindingID() != compareTo.getFindingID()) {
      return true;
    }
    if (this.getOrderNumber() != compareTo.getOrderNumber()) {
      return true;
    }
    if (!Objects.equals(this.getTrackingIdentifier(), compareTo.getTrackingIdentifier())) {
      return true;
    }
    if (!Objects.equals(this.getTrackingUniqueIdentifier(), compareTo.getTrackingUniqueIdentifier())) {
      return true;
    }
    if (!Objects.equals(this.getFindingAssessmentValue(), compareTo.getFindingAssessmentValue())) {
      return true;
    }
    if (!Objects.equals(this.getFindingAssessmentValueModifier(), compareTo.getFindingAssessmentValueModifier())) {
      return true;
    }
    if (!Objects.equals(this.getObservationUID(), compareTo.getObservationUID())) {
      return true;
    }
    if (!Objects.equals(this.getSrSopInstanceUID(), compareTo.getSrSopInstanceUID())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    long temp;
    temp = getFindingID();
    result = prime * result + (int) (temp ^ (temp >>> 32));

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof JiveAssessmentSrFinding)) {
      return false;
    }

    JiveAssessmentSrFinding compareTo = (JiveAssessmentSrFinding) obj;

    if (getFindingID() == 0) {
      // on id = 0 the row has no DB id - only equal to the same object
      return false;
    }
    if (getFindingID() != compareTo.getFindingID()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("JiveAssessmentSrFinding" );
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

package com.fenvonor.jiveX.general.data.job.volumeregistration;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * VNA volume registration job attribute.
 */
public class VolumeRegistrationJobAttribute extends JiveXJobAttribute implements
    Cloneable, JiveXJobAttributeKey {

  /**
   * Changing this value stops previously serialized instances of this class from deserializing.
   */
  static final long serialVersionUID = 2L;

  /**
   * These three values are plain fields rather than entries in the inherited attribute map, so
   * clone has to copy each one by hand.
   */
  private String action;

  private String sourceUID;

  private String targetUID;

  
  /** Database: Action @see VolumeRegistrationActions. */
  public static final String DB_action = "action";

  /** Database:  The source UID. */
  public static final String DB_sourceUID = "sourceUID";

  /** Database:  The target UID. */
  public static final String DB_targetUID = "targetUID";

  
  /** The empty constructor. */
  public VolumeRegistrationJobAttribute() {
    super();
  }

  /**
   * Set the owner and the job processor description.
   * @param loginName The login name of the owner of the job.
   * @param jobProcessorDescription The job owner description.
   * @param sceduledDate The date and time the job executes.
   */
  public VolumeRegistrationJobAttribute(String loginName,
      JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
    super(loginName, jobProcessorDescription, sceduledDate);
  }

  /**
   *  Set the action to be executed. 
   * @param action The action.
   */
  public void setAction(String action) {
    this.action = action;
  }

  /**
   *  Returns the action to be executed. 
   * @return String The action.
   */
  public String getAction() {
    return action;
  }

  /**
   * Set the source UID.
   * @param sourceUID The source UID. 
   */
  public void setSourceUID(String sourceUID) {
    this.sourceUID = sourceUID;
  }

  /**
   * Returns the source UID.
   * @return String The source UID. 
   */
  public String getSourceUID() {
    return sourceUID;
  }

  /**
   * Set the target UID.
   * @param targetUID The target UID. 
   */
  public void setTargetUID(String targetUID) {
    this.targetUID = targetUID;
  }

  /**
   * Returns the target UID.
   * @return String The target UID. 
   */
  public String getTargetUID() {
    return targetUID;
  }

  /**{@inheritDoc}*/
  public String toString() {
    StringBuffer returnString = new StringBuffer();
    returnString.append(super.toString());
    returnString.append("\nAction: ");
    returnString.append(getAction());
    returnString.append(", SourceUID: ");
    returnString.append(getSourceUID());
    returnString.append(", TargetUID: ");
    returnString.append(getTargetUID());
    return returnString.toString();

  }
  
  /**{@inheritDoc}*/
  public Object clone() {
    // Builds a fresh instance instead of calling super.clone. copyAttributes carries the inherited
    // state, and the three fields are set afterwards.
    VolumeRegistrationJobAttribute job = new VolumeRegistrationJobAttribute();
    copyAttributes(job);
    job.setAction(getAction());
    job.setSourceUID(getSourceUID());
    job.setTargetUID(getTargetUID());

    return job;
  }

  /**{@inheritDoc}*/
  public StringBuilder getJobSpecificKeyData() {
    // Joins action, source and target with "|". A null value is appended as the text "null", so
    // action DEFAULT, source "1.2" and no target give "DEFAULT|1.2|null".
    StringBuilder key = new StringBuilder();
    key.append(getAction());
    key.append("|").append(getSourceUID());
    key.append("|").append(getTargetUID());
    return key;
  }

}

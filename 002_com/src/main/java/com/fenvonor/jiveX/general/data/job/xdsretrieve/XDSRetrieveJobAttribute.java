package com.fenvonor.jiveX.general.data.job.xdsretrieve;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.affinityDomain.AffinityDomainConfig;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.xds.RetrieveImageDocumentJobStatus;

import java.util.Date;

/**
 * XCF XDS retrieve imaging document job attribute.
 */
public class XDSRetrieveJobAttribute extends JiveXJobAttribute implements
    Cloneable, JiveXJobAttributeKey {

  /**
   * Changing this value stops previously serialized instances of this class from deserializing.
   */
  static final long serialVersionUID = 8285481913206522869L;

  /** Database: The document unique ID. */
  public static final String DB_documentID = "documentID";

  /** Database: The repository ID. */
  public static final String DB_repositoryID = "repositoryID";

  /** Database: The name of the repository. */
  public static final String DB_repositoryName = "repositoryName";
  
  /** Database: The connected registry name. */
  public static final String DB_connectedRegistry = "connectedRegistry";
  
  /** Database: The repository home community ID. */
  public static final String DB_homeCommunityID = "homeCommunityID";

  /** Database: The login name of the user who requested this retrieve. */
  public static final String DB_userName = "userName";

  /** Database: The job processor description to be notified after the retrieve 
   * is finished. */ 
  public static final String DB_notifyJobProcessorDescription = "notifyJobProcessorDescription";

  /** Database: The job UID to be notified after the retrieve is finished and 
   *  if the notify job processor is set. */ 
  public static final String DB_notifyJobDataID = "notifyJobDataID";

  /** Database: The job status to be set for the notify job*/ 
  public static final String DB_notifyJobStatus = "notifyJobStatus";
  
  /** Database: The patients unique ID*/
  public static final String DB_patientsID = "patientsID"; 

  /** Database: The patients name*/
  public static final String DB_patientsName = "patientsName";

  /** Database: The number of images contains within the document*/
  public static final String DB_imagesContained = "imagesContained";
  
  /** Database: The number of successful retrieved images*/
  public static final String DB_imagesReceived = "imagesReceived";

  /** Database: The number of images received with errors*/
  public static final String DB_imagesReceivedError = "imagesReceivedError";

  /** Database: The request type, e.g. REQUEST_TYPE_XDS or REQUEST_TYPE_DSUB. */
  public static final String DB_requestType = "requestType";
  
  /**
   * These keys have no DB_ prefix but live in the same attribute map as the DB_ values, and clone
   * copies them.
   */
  public static final String SAML_NPI = "samlNpi";
  public static final String SAML_ENCOUNTER_ID = "samlEncounterId";
  
  /** The request type XDS. */ 
  public static final String REQUEST_TYPE_XDS = "XDS";
  
  /** The request type DSUB. */ 
  public static final String REQUEST_TYPE_DSUB = "DSUB";

  /**
   * Attribute key for the not serialized attribute in the jobs hashtable. The
   * server which is connected to the repository this retrieve has to perform
   * uses it.
   */
  public static final String RELATED_AD_CONFIG = "relatedADConfig";
  
  // values kept outside the attribute map
  private RetrieveImageDocumentJobStatus retrieveJobStatus;
  /**
   * Neither this flag nor retrieveJobStatus is in the attribute map. clone does not copy them, so
   * a clone starts with logging off and no status container.
   */
  private boolean loggingEnabled;

  /** The empty constructor. */
  public XDSRetrieveJobAttribute() {
    super();
  }

  /**
   * Set the owner and the job processor description.
   * 
   * @param loginName
   *          The login name of the owner of the job.
   * @param jobProcessorDescription
   *          The job owner description.
   * @param scheduledDate
   *          The date and time the job executes.
   */
  public XDSRetrieveJobAttribute(String loginName,
      JobProcessorDescription jobProcessorDescription, Date scheduledDate) {
    super(loginName, jobProcessorDescription, scheduledDate);
  }

  /** {@inheritDoc} */
  public Object clone() {
    // Each map-held value is copied one by one through its setter after copyAttributes. A new
    // value added to the map must also be added here, or clones lose it. RELATED_AD_CONFIG is not
    // copied.
    XDSRetrieveJobAttribute job = new XDSRetrieveJobAttribute();
    copyAttributes(job);
    job.setRepositoryID(getRepositoryID());
    job.setHomeCommunityID(getHomeCommunityID());
    job.setUserName(getUserName());
    job.setDocumentID(getDocumentID());
    job.setRepositoryName(getRepositoryName());
    job.setConnectedRegistry(getConnectedRegistry());
    job.setNotifyJobDataID(getNotifyJobDataID());
    // Copies the raw string rather than the parsed description, so a string the getter cannot
    // parse is still carried over.
    job.setNotifyJobProcessorDescription(getNotifyJobProcessorDescriptionAsString());
    job.setNotifyJobStatus(getNotifyJobStatus());
    job.setPatientsID(getPatientsID());
    job.setPatientsName(getPatientsName());
    job.setRequestType(getRequestType());
    job.setImagesContained(getImagesContained());
    job.setImagesReceived(getImagesReceived());
    job.setImagesReceivedError(getImagesReceivedError());
    job.setSamlNpi(getSamlNpi());
    job.setSamlEncounterId(getSamlEncounterId());

    return job;
  }

  /** {@inheritDoc} */
  public String toString() {
    // Lists only the identifiers and notify settings. Patient, image count, request type and SAML
    // values are left out.
    StringBuffer returnString = new StringBuffer(super.toString() 
        + "\nHomeCommunityID: " + getHomeCommunityID() 
        + ", repositoryID: " + getRepositoryID() 
        + ", documentID: " + getDocumentID()
        + ", userName: " + getUserName() 
        + ", notifyJobDataID: " + getNotifyJobDataID()
        + ", notifyJobProcessorDescription: "
        + getNotifyJobProcessorDescriptionAsString()
        + ", notifyJobStatus: " + getNotifyJobStatus());
    return returnString.toString();
  }

  /**
   * Returns the repository ID.
   * @return Returns the repositoryID.
   */
  public String getRepositoryID() {
    return (String)values.get(DB_repositoryID);
  }

  /**
   * Sets the repository ID.
   * @param repositoryID The repositoryID to set.
   */
  public void setRepositoryID(String repositoryID) {
    // A null argument removes the key instead of storing null, so the map never holds a null
    // repository ID and the getter returns null for an unset one. The other map-backed setters
    // follow the same rule.
    if (null != repositoryID) {
      values.put(DB_repositoryID, repositoryID);
    } else {
      values.remove(DB_repositoryID);
    }
  }
  
  /**
   * Returns the repository name.
   * @return Returns the repositoryName.
   */
  public String getRepositoryName() {
    return (String)values.get(DB_repositoryName);
  }

  /**
   * Sets the related AD config.
   * @see RELATED_AD_CONFIG
   * @param aDConfig The AD to set.
   */
  public void setRelatedAD(AffinityDomainConfig aDConfig) {
    // The config object is kept in the same map as the DB_ values. A null argument removes it.
    if (aDConfig != null) {
      values.put(RELATED_AD_CONFIG, aDConfig);
    } else {
      values.remove(RELATED_AD_CONFIG);
    }
  }

  /**
   * Returns the related AD config.
   * @see RELATED_AD_CONFIG
   * @return Returns the related AD config.
   */
  public AffinityDomainConfig getRelatedAD() {
    return (AffinityDomainConfig)values.get(RELATED_AD_CONFIG);
  }
  
  /**
   * Sets the repository name.
   * @param repositoryName The repositoryName to set.
   */
  public void setRepositoryName(String repositoryName) {
    if (null != repositoryName) {
      values.put(DB_repositoryName, repositoryName);
    } else {
      values.remove(DB_repositoryName);
    }
  }
  
  /**
   * Returns the SAML assertion NPI
   * @return samlNpi
   */
  public String getSamlNpi() {
    return (String)values.get(SAML_NPI);
  }
  
  /**
   * Sets the SAML assertion NPI
   * @param samlNpi
   */
  public void setSamlNpi(String samlNpi) {
    if (null != samlNpi) {
      values.put(SAML_NPI, samlNpi);
    } else {
      values.remove(SAML_NPI);
    }
  }
  
  /**
   * Returns the SAML assertion encounter ID
   * @return samlEncounterId
   */
  public String getSamlEncounterId() {
    return (String)values.get(SAML_ENCOUNTER_ID);
  }
  
  /**
   * Sets the SAML assertion encounter ID
   * @param samlEncounterId
   */
  public void setSamlEncounterId(String samlEncounterId) {
    if (null != samlEncounterId) {
      values.put(SAML_ENCOUNTER_ID, samlEncounterId);
    } else {
      values.remove(SAML_ENCOUNTER_ID);
    }
  }
  
  /**
   * Sets the connected registry ID.
   * @param connectedRegistry The connected registry to set.
   */
  public void setConnectedRegistry(String connectedRegistry) {
    if (null != connectedRegistry) {
      values.put(DB_connectedRegistry, connectedRegistry);
    } else {
      values.remove(DB_connectedRegistry);
    }
  }
  
  /** Returns the connected registry ID.
   * @return Returns the connected registry ID. */
  public String getConnectedRegistry() {
    return (String)values.get(DB_connectedRegistry);
  }
  
  /** Returns the repository home community ID.
   * @return Returns the home community ID. */
  public String getHomeCommunityID() {
    return (String)values.get(DB_homeCommunityID);
  }

  /** Sets the repository home community ID. 
   * @param homeCommunityID The repository home community ID. */
  public void setHomeCommunityID(String homeCommunityID) {
    if (homeCommunityID != null) {
      values.put(DB_homeCommunityID, homeCommunityID);
    } else {
      values.remove(DB_homeCommunityID);
    }
  }

  /** Returns the document unique ID.
   * @return Returns the document unique ID. */
  public String getDocumentID() {
    return (String)values.get(DB_documentID);
  }

  /** Sets the document unique ID. 
   * @param documentID The document unique ID. */
  public void setDocumentID(String documentID) {
    if (documentID != null) {
      values.put(DB_documentID, documentID);
    } else {
      values.remove(DB_documentID);
    }
  }

  /** Returns the login name of the user who created the request.
   * @return Returns the login name of the user. */
  public String getUserName() {
    return (String)values.get(DB_userName);
  }

  /** Sets the login name of the user who created the request. 
   * @param userName The login name of the user. */
  public void setUserName(String userName) {
    if (userName != null) {
      values.put(DB_userName, userName);
    } else {
      values.remove(DB_userName);
    }
  }

  /**
   * Sets the notification job processor of the notify job.
   * @param jpd The job processor to set, as its string form. 
   */
  public void setNotifyJobProcessorDescription(String jpd) {
    // Stores the string as given, without checking it against the type.name@server form that
    // getNotifyJobProcessorDescription parses.
    this.setValue(DB_notifyJobProcessorDescription, jpd);
  }
  
  /**
   * Sets the notification job processor of the notify job.
   * @param jpd The job processor to set. Must have the type JobProcessorDescription. 
   */
  public void setNotifyJobProcessorDescription(JobProcessorDescription jpd) {
    if (jpd != null) {
      // Only the processor type, server and name are taken over into a new description, and only
      // its string form is stored.
      JobProcessorDescription clone = new JobProcessorDescription(jpd.getJobProcessorType(), jpd.getServer(), jpd.getName());
      this.setValue(DB_notifyJobProcessorDescription, clone.toString());
    } else {
      this.setValue(DB_notifyJobProcessorDescription, null);
    }
  }
  
  /**
   * Returns the notification job processor of the notify job.
   * @return The notification job processor of the notify job. 
   */
  public String getNotifyJobProcessorDescriptionAsString() {
    return (String)getValue(DB_notifyJobProcessorDescription);
  }

  /**
   * Returns the notification job processor of the notify job.
   * @return The notification job processor of the notify job. Must have the type JobProcessorDescription.  
   */
  public JobProcessorDescription getNotifyJobProcessorDescription() {
    String s = (String)getValue(DB_notifyJobProcessorDescription);
    if (s == null) {
      return null;
    }
    if (s.matches("^(.+?)\\.(.+?)@(.+?)$")) {
      String type = s.substring(0, s.indexOf('.'));
      String server = s.substring(s.indexOf('@') + 1 , s.length());
      String name = s.substring(s.indexOf('.') + 1, s.indexOf('@'));
      return new JobProcessorDescription(type, server, name);
    } 
    return null;
  }

  /**
   * Sets the UID of the notifiy job. is only required if after finishing
   * this job another one should be set to success.
   * @param id The UID of the notification job.
   */
  public void setNotifyJobDataID(JiveDataID id) {
    // Stored through setValue like the other notify values, not through a direct map put.
    this.setValue(DB_notifyJobDataID, id);
  }
  
  /**
   * Returns the UID of the notifiy job.
   * @return The UID of the notification job. 
   */
  public JiveDataID getNotifyJobDataID() {
    return (JiveDataID)getValue(DB_notifyJobDataID);
  }

  /**
   * Sets the job status for an existing notify job. 
   * @param status The job status.
   */
  public void setNotifyJobStatus(String status) {
    this.setValue(DB_notifyJobStatus, status);
  }
  
  /**
   * Returns the job status of the notify job. 
   * @return The job status of the notification job. 
   */
  public String getNotifyJobStatus() {
    return (String)getValue(DB_notifyJobStatus);
  }
  
  /**{@inheritDoc}*/
  public StringBuilder getJobSpecificKeyData() {
    // The key is built from document, repository, home community and user, joined with "|". A
    // missing value is appended as "null", as in "doc1|rep1|null|user1".
    StringBuilder key = new StringBuilder();
    key.append(getDocumentID());
    key.append("|").append(getRepositoryID());
    key.append("|").append(getHomeCommunityID());
    key.append("|").append(getUserName());
    return key;
  }

  /** Sets the retrieved job status container. 
   * @param status The retrieved job status container. 
   * */
  public void setRetrieveImageDocumentJobStatus(RetrieveImageDocumentJobStatus status) {
    // Held as a field outside the attribute map, so it is neither copied by clone nor part of the
    // key.
    retrieveJobStatus = status;
  }

  /** Returns the retrieved job status container. 
   * @return Returns the retrieved job status container.*/
  public RetrieveImageDocumentJobStatus getRetrieveImageDocumentJobStatus() {
    return retrieveJobStatus;
  }
  
  /** Sets the patients unique ID. 
   * @param patientsID The patients unique ID.
   */
  public void setPatientsID(String patientsID) {
    if (null != patientsID) {
      values.put(DB_patientsID, patientsID);
    } else {
      values.remove(DB_patientsID);
    }
  }
  
  /** Returns the patients unique ID. 
   * @return The patients unique ID.
   */
  public String getPatientsID() {
    return (String) values.get(DB_patientsID);
  }
  
  /** Sets the patients name. 
   * @param patientsName The patients name.
   */
  public void setPatientsName(String patientsName) {
    if (null != patientsName) {
      values.put(DB_patientsName, patientsName);
    } else {
      values.remove(DB_patientsName);
    }
  }
  
  /** Returns the patients name. 
   * @return The patients name.
   */
  public String getPatientsName() {
    return (String) values.get(DB_patientsName);
  }

  /** Sets the number of images contained within the document. 
   * @param imagesContained The number of images contained. 
   */
  public void setImagesContained(Integer imagesContained) {
    // Stored as an Integer. A null argument removes the key, so an unset count is distinguishable
    // from zero only through getImagesContained.
    if (null != imagesContained) {
      values.put(DB_imagesContained, imagesContained);
    } else {
      values.remove(DB_imagesContained);
    }
  }

  /** Returns the number of images contained within the document. 
   * @return The number of images contained. */ 
  public Integer getImagesContained() {
    return (Integer) values.get(DB_imagesContained);
  }

  /** Returns the number of images contained within the document. 
   * @return The number of images contained. */
  public int getImagesContainedAsInt() {
    Integer contained = getImagesContained();
    // An unset count reads as 0, so this cannot tell "not set" from "zero images".
    return (null == contained) ? 0 : contained.intValue();
  }

  /** Sets the number of successful received images. 
   * @param imagesReceived The number of successful received images. 
   */
  public void setImagesReceived(Integer imagesReceived) {
    if (null != imagesReceived) {
      values.put(DB_imagesReceived, imagesReceived);
    } else {
      values.remove(DB_imagesReceived);
    }
  }

  /** Returns the number of successful received images. 
   * @return The number of successful received images. */
  public Integer getImagesReceived() {
    return (Integer) values.get(DB_imagesReceived);
  }
  
  /** Returns the number of successful received images. 
   * @return The number of successful received images as an int. */
  public int getImagesReceivedAsInt() {
    Integer received = getImagesReceived();
    // An unset count reads as 0 here. getImagesReceived returns null in that case.
    return (null == received) ? 0 : received.intValue();
  }

  /** Sets the number of images received with errors. 
   * @param imagesReceivedError The number of images received with errors.
   */
  public void setImagesReceivedError(Integer imagesReceivedError) {
    if (null != imagesReceivedError) {
      values.put(DB_imagesReceivedError, imagesReceivedError);
    } else {
      values.remove(DB_imagesReceivedError);
    }
  }

  /** Returns the number of images received with errors. 
   * @return The number of images received with errors. */
  public Integer getImagesReceivedError() {
    return (Integer) values.get(DB_imagesReceivedError);
  }
  
  /** Sets the request type, e.g. REQUEST_TYPE_XDS or REQUEST_TYPE_DSUB. 
   * @param requestType The request type. */
  public void setRequestType(String requestType) {
    if (null != requestType) {
      values.put(DB_requestType, requestType);
    } else {
      values.remove(DB_requestType);
    }
  }
  
  /** Returns the request type, e.g. REQUEST_TYPE_XDS or REQUEST_TYPE_DSUB. 
   * @return The request type.*/
  public String getRequestType() {
    return (String) values.get(DB_requestType);
  }

  /** Checks if the XDS message logging is enabled. 
   * @return True if the XDS message logging is enabled. */
  public boolean isLoggingEnabled() {
    return loggingEnabled;
  }
  
  /** Enables/disables the XDS message logging.
   * @param loggingEnabled True if the XDS message logging is enabled. 
   */
  public void setLoggingEnabled(boolean loggingEnabled) {
    this.loggingEnabled = loggingEnabled;
  }
}

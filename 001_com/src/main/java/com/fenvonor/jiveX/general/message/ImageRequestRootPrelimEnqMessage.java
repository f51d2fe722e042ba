/*
 * Extends the parent image request by UID filter with a hanging protocol, three flags
 * (omitPrelimImages, loadCapture, requestHP) and its own localDatabase, numberOfRequest and
 * requestNumber fields. Every constructor ends in one of the parent's constructors, which fill the
 * filter arrays and turn on sending of image content messages. The extra state is set afterwards
 * through setters, or localDatabase through the seven-argument constructor. The added flags are
 * stored and printed by toString, while equals and hashCode are inherited and so compare only the
 * parent's fields.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.tools.lang.StringTool;

/**
 * This class is to request 1 or more image(s) by a filter<br>
 *
 */
public class ImageRequestRootPrelimEnqMessage extends com.fenvonor.jiveX.general.message.ImageRequestRootMessage {

  private static final long serialVersionUID = 4192762630165602157L;

  /**
   * Whether only the local database may be used for request.
   */
  private boolean localDatabase = true;

  /**
   * These shadow the fields of the same name in ImageRequestRootMessage. The setters of
   * numberOfRequest and requestNumber also write the parent's fields; otherwise the getters, setters
   * and toString of this class use only these copies, while the inherited equals and hashCode read
   * the parent's fields.
   */
  private int numberOfRequest;

  private int requestNumber;

  /**
   * Set only through setHangingProtocol; toString prints it only when it is non-null.
   */
  private HangingProtocol hangingProtocol;

  /**
   * Defaults to false and, like loadCapture and requestHP below, is only read by its getter and
   * toString in this class.
   */
  private boolean omitPrelimImages = false;

  private boolean loadCapture;

  private boolean requestHP;

  public ImageRequestRootPrelimEnqMessage(String patientID,
                                          String studyUID,
                                          String seriesUID,
                                          String imageUID) {
    // Delegates with DECODE_AS_JIVEX_ID through the five-argument constructor, so each non-null
    // single value becomes a one-element filter array in the parent.
    this(patientID,
         studyUID,
         seriesUID,
         imageUID,
         ImageRequestRootMessage.DECODE_AS_JIVEX_ID);
  }

  public ImageRequestRootPrelimEnqMessage(String patientID,
                                          String studyUID,
                                          String seriesUID,
                                          String imageUID,
                                          int rootMode,
                                          String database,
                                          boolean localDatabase) {
    this(patientID, studyUID, seriesUID, imageUID, rootMode);
    this.database = database;
    // This class's localDatabase shadows the parent's, so this assignment leaves the parent's copy
    // at its default true, which the inherited equals and hashCode read.
    this.localDatabase = localDatabase;
  }

  public ImageRequestRootPrelimEnqMessage(String patientID,
                                          String studyUID,
                                          String seriesUID,
                                          String imageUID,
                                          int rootMode) {
    // A null argument leaves the matching parent array null, so the matching level check, such as
    // isSeriesLevel, returns false.
    super(patientID, studyUID, seriesUID, imageUID, rootMode);
  }

  /**
   *
   * @param patientIDs
   * @param studyUIDs
   * @param seriesUIDs
   * @param imageUIDs
   * @param rootMode
   */
  public ImageRequestRootPrelimEnqMessage(String[] patientIDs,
                                          String[] studyUIDs,
                                          String[] seriesUIDs,
                                          String[] imageUIDs,
                                          int rootMode) {
    // The parent stores the arrays as given, not copied, so later changes to them by the caller
    // show in this message; rootMode is passed on rather than taking the parent's four-array
    // default of DECODE_AS_DICOM_ROOT.
    super(patientIDs, studyUIDs, seriesUIDs, imageUIDs, rootMode);
  }

  public ImageRequestRootPrelimEnqMessage(String[] accession, int rootMode) {
    // Only the accession array is set and all UID arrays stay null, so the parent's
    // getRequestedUIDs falls through to return the accession array.
    super(accession, rootMode);
  }

  /**
   * Unlike the parent, it has no load-test shortcut and leaves out skipSOPInstanceUIDs and the
   * jive image fields, but adds database, localDatabase and this class's flags and hanging
   * protocol.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ImageRequestRootPrelimEnqMessage{mode=").append(rootMode);
    buf.append("; senderID=").append(senderID);
    buf.append("; database=").append(database);
    buf.append("; localDatabase=").append(localDatabase);
    buf.append("; instanceType=").append(instanceType);
    buf.append("; requestID=").append(requestID);
    buf.append("; numberOfRequest=").append(numberOfRequest);
    buf.append("; requestNumber=").append(requestNumber);
    buf.append("; skipFirstImages=").append(skipFirstImages);
    buf.append("; acceptDicomPre=").append(acceptDicomPre);
    buf.append("; abortAfterDicomPre=").append(abortAfterDicomPre);
    buf.append("; abortAfterDicomPrePrelim=").append(abortAfterDicomPrePrelim);
    buf.append("; allowClientDataChange=").append(allowClientDataChange);
    buf.append("; abortAfterDicomPre=").append(abortAfterDicomPre);
    buf.append("; keepConnection=").append(keepConnection);
    buf.append("; omitPrelimImages=").append(omitPrelimImages);
    buf.append("; flavors=[").append(StringTool.createString(flavors, ", ")).append("]");

    if (patientIDs != null && patientIDs.length != 0) {
      buf.append("; patientIDs=[").append(StringTool.createString(patientIDs, ", ")).append("]");
    }
    if (studyUIDs != null && studyUIDs.length != 0) {
      buf.append("; studyUIDs=[").append(StringTool.createString(studyUIDs, ", ")).append("]");
    }
    if (seriesUIDs != null && seriesUIDs.length != 0) {
      buf.append("; seriesUIDs=[").append(StringTool.createString(seriesUIDs, ", ")).append("]");
    }
    if (imageUIDs != null && imageUIDs.length != 0) {
      buf.append("; imageUIDs=[").append(StringTool.createString(imageUIDs, ", ")).append("]");
    }
    if (accession != null && accession.length != 0) {
      buf.append("; accession=[").append(StringTool.createString(accession, ", ")).append("]");
    }
    buf.append("; requestHP=").append(requestHP);
    if (hangingProtocol != null) {
      buf.append("; hangingProtocol=").append(hangingProtocol);
    }
    buf.append("; loadCapture=").append(loadCapture);
    if (uidDatabaseMap != null && uidDatabaseMap.size() != 0) {
      buf.append("; uidDatabaseMap=[").append(uidDatabaseMap).append("]");
    }
    buf.append("}");
    return buf.toString();
  }

  public HangingProtocol getHangingProtocol() {
    return hangingProtocol;
  }

  public void setHangingProtocol(HangingProtocol hangingProtocol) {
    this.hangingProtocol = hangingProtocol;
  }

  public boolean isOmitPrelimImages() {
    return omitPrelimImages;
  }

  public void setOmitPrelimImages(boolean omitPrelimImages) {
    this.omitPrelimImages = omitPrelimImages;
  }

  public boolean isLoadCapture() {
    return loadCapture;
  }

  public void setLoadCapture(boolean loadCapture) {
    this.loadCapture = loadCapture;
  }

  /**
   *
   * @return true if this message should go to to the local database only.
   */
  public boolean isLocalDatabase() {
    // Overrides the parent getter, so callers holding either type get this class's copy, not the
    // parent's field.
    return localDatabase;
  }

  /**
   *
   * @param localDatabase
   */
  public void setLocalDatabase(boolean localDatabase) {
    this.localDatabase = localDatabase;
  }

  public int getNumberOfRequest() {
    return numberOfRequest;
  }

  public void setNumberOfRequest(int numberOfRequest) {
    this.numberOfRequest = numberOfRequest;
    // Writing the parent's field too keeps the inherited equals and hashCode in step with what
    // getNumberOfRequest returns.
    super.numberOfRequest = numberOfRequest;
  }

  public int getRequestNumber() {
    return requestNumber;
  }

  public void setRequestNumber(int requestNumber) {
    this.requestNumber = requestNumber;
    super.requestNumber = requestNumber;
  }

  /**
   * Final, so subclasses cannot override the requestHP accessors.
   */
  public final boolean isRequestHP() {
    return requestHP;
  }

  public final void setRequestHP(boolean requestHP) {
    this.requestHP = requestHP;
  }

}

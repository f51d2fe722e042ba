package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 *
 * ImageRequestRootMessage.java<br>
 *
 * This class is to request 1 or more image(s) by a filter<br>
 * 1. Database: <br>
 * exact name of the database where to search for image<br>
 * 2. Filter: <br>
 * patientID: <br>
 * request images of a specific patient<br>
 * studyUID: <br>
 * request images of a specific study<br>
 * seriesUID: <br>
 * request images of a specific series<br>
 * imageUID: <br>
 * request images of a specific image<br>
 * 3. RootMode: <br>
 * DECODE_AS_JIVEX_ID: <br>
 * Decode the values in the filter above. <br>
 * conform to jive ids. for example patientID 123 will <br>
 * result in the query patientID=123 on both; MEDICAL and WEBMED database<br>
 * DECODE_AS_DICOM_ROOT : <br>
 * Filter values like they are delivered by the dicom transfer syntax. for <br>
 * this purpose the filter must start with jivex constant like 'MEDICAL' or <br>
 * 'WEBMED' and infront the values <br>
 * 4. Server response ({@link ImageContentMessage}) <br>
 * Is a ImageContentMessage and presents only one image which is regular (no <br>
 * requested) or the by sequential result (result driven). The server restart the <br>
 * second attempt from the point on were he found the last image of the first <br>
 * attempt. requestID / finished and the state logToClient <br>
 * indicate if there are more messages to send <br>
 * {@link ImageContentMessage} uidDatabaseMap contains all uid relations like<br>
 * patientID, studyUID, SeriesUID, imageUID to the database where the image <br>
 * was found finally <br>
 *
 */
public class ImageRequestRootMessage extends ImageRequestMessage {
  private static final long serialVersionUID = 1228313156961002927L;

  /**
   * Keys into imageLoadTestProperties. setLoadImageTest stores Integer values under them, and
   * getImages and getSize cast them back to Integer.
   */
  public final static String IMAGELOADTEST_IMAGES = "IMAGES";

  public final static String IMAGELOADTEST_SIZE = "SIZE";

  /**
   * Values for rootMode. The single-value constructors default to DECODE_AS_JIVEX_ID, while the
   * array constructor without a mode picks DECODE_AS_DICOM_ROOT.
   */
  public final static int DECODE_AS_DICOM_ROOT = 1;

  public final static int DECODE_AS_JIVEX_ID = 0;

  /**
   * Code that disables the image skipping and enables normal behavior
   */
  public final static int DISABLE_IMAGE_SKIPPING = -1;

  /**
   * Whether only local database may be used for request.
   */
  protected boolean localDatabase = true;

  /**
   * This is the array where we can hold informations for a Request.
   */
  public String[] accession = null;

  /**
   * This is the array where we can hold informations for a Request.
   */
  public String[] patientIDs = null;

  /**
   * This is the array where we can hold informations for a Request.
   */
  public String[] studyUIDs = null;

  /**
   * This is the array where we can hold informations for a Request.
   */
  public String[] seriesUIDs = null;

  /**
   * This is the array where we can hold informations for a Request.
   */
  public String[] imageUIDs = null;

  public int rootMode = DECODE_AS_JIVEX_ID;

  public String database;

  protected int numberOfRequest;

  protected int requestNumber;

  /**
   * RequestID for identification.
   */
  protected String requestID = "";

  /**
   * Number of images to skip at the start of a series
   */
  public int skipFirstImages = 0;

  public ArrayList<String> skipSOPInstanceUIDs = null;

  /**
   * Field for filtering by modalities
   */

  public String modality;

  /**
   * Field for filtering by study description
   */
  public String description;

  /**
   * Field for filtering by patientID (see above)
   */

  public String patientID;

  /**
   * Keep the connection alive after sending images
   */
  public boolean keepConnection = false;

  /**
   * Number of sent images
   */
  private int imageCount = 0;

  /**
   * Number of series as sorted list
   */
  public int[] updateImageOrder = null;

  /**
   * Version of client
   */
  private VisusVersionString clientVersion;

  /**
   * If true, the server will not change the already saved series send order for queries.
   */
  public boolean dontUpdateSendOrder = false;

  /**
   * If true, the server will sort the requested studies in advance.
   */
  public boolean sortRequestedStudies = true;

  public boolean reloadImages = false;

  /**
   * Properties of the image load test (number of images and size)
   */
  public Hashtable<String, Object> imageLoadTestProperties = new Hashtable<String, Object>();

  public boolean loadTest = false;

  public Map<String, String> uidDatabaseMap;

  public int jiveImageNumber = -1;

  public long jiveSeriesDataID = -1;

  /**
   * Creates an instance of this message. All parameters can be null to identify a Singleton Resource by it's
   * constructor
   *
   * @param patientID
   * @param studyUID
   * @param seriesUID
   * @param imageUID
   */
  public ImageRequestRootMessage(String patientID, String studyUID, String seriesUID, String imageUID) {
    // Delegates with DECODE_AS_JIVEX_ID. The other fields keep their defaults, so database stays
    // null and localDatabase stays true.
    this(patientID, studyUID, seriesUID, imageUID, ImageRequestRootMessage.DECODE_AS_JIVEX_ID);
  }

  /**
   * Creates an instance of this message. All parameters can be null to identify a Singleton Resource by it's
   * constructor
   *
   * @param patientID
   * @param studyUID
   * @param seriesUID
   * @param imageUID
   * @param rootMode
   *          the root mode of this message contructor
   */
  public ImageRequestRootMessage(String patientID, String studyUID, String seriesUID, String imageUID, int rootMode,
                                 String database, boolean localDatabase) {
    // database and localDatabase are set only here. The filter constructor leaves database null
    // and localDatabase true.
    this(patientID, studyUID, seriesUID, imageUID, rootMode);
    this.database = database;
    this.localDatabase = localDatabase;
  }

  /**
   * Creates an instance of this message. All parameters can be null to identify a Singleton Resource by it's
   * constructor
   *
   * @param patientID
   * @param studyUID
   * @param seriesUID
   * @param imageUID
   * @param rootMode
   *          the root mode of this message contructor
   */
  public ImageRequestRootMessage(String patientID, String studyUID, String seriesUID, String imageUID, int rootMode) {
    // Each non-null value becomes a one-element array. A null leaves its array null, so the
    // matching isXxxLevel check returns false.
    if (patientID != null) {
      patientIDs = new String[1];
      patientIDs[0] = patientID;
    }
    if (studyUID != null) {
      studyUIDs = new String[1];
      studyUIDs[0] = studyUID;
    }
    if (seriesUID != null) {
      seriesUIDs = new String[1];
      seriesUIDs[0] = seriesUID;
    }
    if (imageUID != null) {
      imageUIDs = new String[1];
      imageUIDs[0] = imageUID;
    }
    this.rootMode = rootMode;
    // Every constructor turns this on, although the field itself defaults to false.
    setSendImageContentMessage(true);
  }

  /**
   * Creates an instance of this message. All parameters can be null to identify a Singleton Resource by it's
   * constructor
   *
   * @param patientIDs
   * @param studyUIDs
   * @param seriesUIDs
   * @param imageUIDs
   * @param rootMode
   *          the root mode of this message contructor
   */
  public ImageRequestRootMessage(String[] patientIDs, String[] studyUIDs, String[] seriesUIDs, String[] imageUIDs,
                                 int rootMode) {
    // The arrays are stored as passed, not copied, so later changes by the caller show up in this
    // message.
    this.patientIDs = patientIDs;
    this.studyUIDs = studyUIDs;
    this.seriesUIDs = seriesUIDs;
    this.imageUIDs = imageUIDs;
    this.rootMode = rootMode;
    setSendImageContentMessage(true);
  }

  /**
   * Creates an instance of this message. All parameters can be null to identify a Singleton Resource by it's
   * constructor
   *
   * @param patientIDs
   * @param studyUIDs
   * @param seriesUIDs
   * @param imageUIDs
   */
  public ImageRequestRootMessage(String[] patientIDs, String[] studyUIDs, String[] seriesUIDs, String[] imageUIDs) {
    this.patientIDs = patientIDs;
    this.studyUIDs = studyUIDs;
    this.seriesUIDs = seriesUIDs;
    this.imageUIDs = imageUIDs;
    // Without an explicit mode, array input is taken as DICOM root values, while the single-value
    // constructors default to DECODE_AS_JIVEX_ID.
    rootMode = DECODE_AS_DICOM_ROOT;
    setSendImageContentMessage(true);
  }

  /**
   *
   * @param accessions
   * @param rootMode
   */
  public ImageRequestRootMessage(String[] accessions, int rootMode) {
    // Only the accession array is set and all UID arrays stay null, so isAccessionLevel is the
    // only level check that can be true.
    accession = accessions;
    this.rootMode = rootMode;
    setSendImageContentMessage(true);
  }

  public String toString() {
    // A load test is reported by its image count and size alone. getImages and getSize give -1
    // when they are unset.
    if (loadTest) {
      return "ImageRequestRootMessage: Loadtest, images: " + getImages() + ", size:" + getSize();
    }
    StringBuffer buf = new StringBuffer();
    buf.append("ImageRequestRootMessage{mode=").append(rootMode);
    buf.append("; senderID=").append(senderID);
    buf.append("; instanceType=").append(instanceType);
    buf.append("; requestID=").append(requestID);
    buf.append("; numberOfRequest=").append(numberOfRequest);
    buf.append("; requestNumber=").append(requestNumber);
    buf.append("; skipFirstImages=").append(skipFirstImages);
    buf.append("; acceptDicomPre=").append(acceptDicomPre);
    buf.append("; abortAfterDicomPre=").append(abortAfterDicomPre);
    buf.append("; abortAfterDicomPrePrelim=").append(abortAfterDicomPrePrelim);
    buf.append("; allowClientDataChange=").append(allowClientDataChange);
    buf.append("; keepConnection=").append(keepConnection);
    buf.append("; sendImageContentMessage=").append(isSendImageContentMessage());
    buf.append("; originalServerComputerID=").append(getOriginalServerComputerID());
    buf.append("; flavors=[").append(StringTool.createString(flavors, ", ")).append("]");

    // Null or empty filter arrays and collections are left out of the output.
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
    if (skipSOPInstanceUIDs != null && skipSOPInstanceUIDs.size() != 0) {
      buf.append("; skipSOPInstanceUIDs=[").append(StringTool.createString(skipSOPInstanceUIDs, ", ")).append("]");
    }
    if (uidDatabaseMap != null && uidDatabaseMap.size() != 0) {
      buf.append("; uidDatabaseMap=[").append(uidDatabaseMap).append("]");
    }
    buf.append("; jiveImageNumber=").append(jiveImageNumber);
    buf.append("; jiveSeriesDataID=").append(jiveSeriesDataID);
    buf.append("}");
    return buf.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + hashCode(accession);
    result = prime * result + ((database == null) ? 0 : database.hashCode());
    result = prime * result + hashCode(imageUIDs);
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false. keepConnection uses
    // its own pair of constants.
    result = prime * result + (localDatabase ? 1231 : 1237);
    result = prime * result + (keepConnection ? 1233 : 1239);
    result = prime * result + ((modality == null) ? 0 : modality.hashCode());
    result = prime * result + numberOfRequest;
    result = prime * result + ((patientID == null) ? 0 : patientID.hashCode());
    result = prime * result + hashCode(patientIDs);
    result = prime * result + requestNumber;
    result = prime * result + rootMode;
    result = prime * result + hashCode(seriesUIDs);
    result = prime * result + hashCode(studyUIDs);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // getClass is used rather than instanceof, so an ImageRequestRootPrelimEnqMessage never equals
    // a plain ImageRequestRootMessage, even with the same filter.
    if (getClass() != obj.getClass())
      return false;
    ImageRequestRootMessage other = (ImageRequestRootMessage) obj;
    // Arrays.equals treats two null arrays as equal, but a null array and an empty array as
    // different.
    if (!Arrays.equals(accession, other.accession)) {
      return false;
    }
    if (database == null) {
      if (other.database != null)
        return false;
    } else if (!ObjectUtils.equals((Object) database, (Object) other.database))
      return false;
    if (!Arrays.equals(imageUIDs, other.imageUIDs)) {
      return false;
    }
    if (localDatabase != other.localDatabase)
      return false;
    if (modality == null) {
      if (other.modality != null)
        return false;
    } else if (!modality.equals(other.modality))
      return false;
    if (numberOfRequest != other.numberOfRequest)
      return false;
    if (patientID == null) {
      if (other.patientID != null)
        return false;
    } else if (!patientID.equals(other.patientID))
      return false;
    if (!Arrays.equals(patientIDs, other.patientIDs)) {
      return false;
    }
    if (requestNumber != other.requestNumber)
      return false;
    if (rootMode != other.rootMode)
      return false;

    if (this.keepConnection != other.keepConnection)
      return false;

    if (!Arrays.equals(seriesUIDs, other.seriesUIDs)) {
      return false;
    }
    if (skipFirstImages != other.skipFirstImages)
      return false;
    if (!Arrays.equals(studyUIDs, other.studyUIDs)) {
      return false;
    }

    if (!ObjectUtils.equals(other.skipSOPInstanceUIDs, skipSOPInstanceUIDs)) {
      return false;
    }

    // Fields not checked above, such as requestID, imageCount, uidDatabaseMap and the load test
    // settings, have no effect on equality.
    return true;
  }

  /**
   *
   * @return true if this message should go to to the local database only.
   */
  public boolean isLocalDatabase() {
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
  }

  public int getRequestNumber() {
    return requestNumber;
  }

  public void setRequestNumber(int requestNumber) {
    this.requestNumber = requestNumber;
  }

  public int getImageCount() {
    return imageCount;
  }

  public void setImageCount(int imageCount) {
    this.imageCount = imageCount;
  }

  // Hash code over the array elements, 0 for a null array
  private static int hashCode(Object[] objs) {
    // Gives the same result as Arrays.hashCode: start at 1, multiply by 31 per element, 0 for a
    // null element, and 0 for a null array. Arrays that are Arrays.equals therefore hash alike.
    final int prime = 31;
    if (objs == null) {
      return 0;
    }
    int hashCode = 1;
    for (int i = 0; i < objs.length; i++) {
      hashCode = prime * hashCode + ((objs[i] == null) ? 0 : objs[i].hashCode());
    }
    return hashCode;
  }

  public String getRequestID() {
    return requestID;
  }

  public void setRequestID(String requestID) {
    this.requestID = requestID;
  }

  public ArrayList<String> getSkipSOPInstanceUIDs() {
    return skipSOPInstanceUIDs;
  }

  public void setSkipSOPInstanceUIDs(ArrayList<String> skipSOPInstanceUIDs) {
    this.skipSOPInstanceUIDs = skipSOPInstanceUIDs;
  }

  public VisusVersionString getClientVersion() {
    return clientVersion;
  }

  public void setClientVersion(VisusVersionString clientVersion) {
    this.clientVersion = clientVersion;
  }

  /**
   * This method is to set the loadTest properties.
   *
   * @param images
   *          is the ammount of to-be-loaded images.
   * @param size
   *          is the max size of images that should be loaded inside this load test
   */
  public void setLoadImageTest(int images, int size) {
    loadTest = true;
    // Boxed as Integer because getImages and getSize cast the stored values back to Integer.
    // Another type stored under these keys would make them throw ClassCastException.
    imageLoadTestProperties.put(ImageRequestRootMessage.IMAGELOADTEST_IMAGES, new Integer(images));
    imageLoadTestProperties.put(ImageRequestRootMessage.IMAGELOADTEST_SIZE, new Integer(size));
  }

  /**
   * Loadtest retreives the size of the images to load
   *
   * @return int containing the the max size of the to be loaded images
   */
  public int getSize() {
    // Returns -1 when no load test size was set.
    if (imageLoadTestProperties.containsKey(ImageRequestRootMessage.IMAGELOADTEST_SIZE)) {
      return ((Integer) imageLoadTestProperties.get(ImageRequestRootMessage.IMAGELOADTEST_SIZE)).intValue();
    }
    return -1;
  }

  /**
   * Loadtest retreives the number of images to load
   *
   * @return int containing the the number of the to be loaded images
   */
  public int getImages() {
    if (imageLoadTestProperties.containsKey(ImageRequestRootMessage.IMAGELOADTEST_IMAGES)) {
      return ((Integer) imageLoadTestProperties.get(ImageRequestRootMessage.IMAGELOADTEST_IMAGES)).intValue();
    }
    return -1;
  }

  public void setDatabase(String database2) {
    database = database2;
  }

  /**
   * Each level check needs a non-null, non-empty array. An empty array counts the same as no
   * request at that level.
   */
  public boolean isPatientLevel() {
    return patientIDs != null && patientIDs.length > 0;
  }

  public boolean isAccessionLevel() {
    return accession != null && accession.length > 0;
  }

  public boolean isStudyLevel() {
    return studyUIDs != null && studyUIDs.length > 0;
  }

  public boolean isSeriesLevel() {
    return seriesUIDs != null && seriesUIDs.length > 0;
  }

  public boolean isInstanceLevel() {
    return imageUIDs != null && imageUIDs.length > 0;
  }

  /**
   *
   * @return count of requested UIDs that aren't patients.
   */
  public int getNumberOfRequestedUIDs() {
    // Levels are checked in the order study, series, instance, accession, and the first set level
    // wins. Patient IDs are never counted. For example, 2 study UIDs and 5 series UIDs give 2.
    // Returns 0 when nothing is set.
    if (isStudyLevel()) {
      return studyUIDs.length;
    } else if (isSeriesLevel()) {
      return seriesUIDs.length;
    } else if (isInstanceLevel()) {
      return imageUIDs.length;
    } else if (isAccessionLevel()) {
      return accession.length;
    }
    return 0;
  }

  public String[] getRequestedUIDs() {
    // Uses the same precedence as getNumberOfRequestedUIDs, but patient IDs come before accession
    // here. If nothing else is set, the accession array is returned, which may be null or empty.
    if (isStudyLevel()) {
      return studyUIDs;
    } else if (isSeriesLevel()) {
      return seriesUIDs;
    } else if (isInstanceLevel()) {
      return imageUIDs;
    } else if (isPatientLevel()) {
      return patientIDs;
    }
    return accession;
  }

}

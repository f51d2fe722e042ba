package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class ImageRequestMessage extends AbstractRedirectableMessage {
	
	/**
	 * Instances are serialized. Changing this value makes previously serialized messages
	 * unreadable.
	 */
	private static final long serialVersionUID = -2604418210919874533L;

	/** id of sender */
	public int senderID = 1;

	/** request only keyimages instead of all images in series */
	public boolean keyImages = false;
	
	/** type of the requested instances, "Instance" for normal images */
	@XmlElement(nillable=true)
	public String instanceType = "Instance";

	/** flavors (see dicom flavors) */
	public String[] flavors = {"dcmpre", "dicomzip", "dicom", "dcmjpg", "dcmjp2kl", "dcmjp2k", "dcmjpg12",
			"dcmjpg8", "dcmjpgls", "dcmmpeg2", "dcmorgzip", "dcmheaders", "pixel" };
	
	
	/** inititalize image server */
	public boolean acceptDicomPre = true;
	
	/** abort request messages after preliminary determination */
	public boolean abortAfterDicomPre = false;	
	
	/** abort request messages after preliminary determination (only for DIVA) */
	public boolean abortAfterDicomPrePrelim = false;
		
	/** allow client to change any data */
	public boolean allowClientDataChange = false;

	public static final String IMAGELOADTEST_IMAGES = "IMAGES";
	public static final String IMAGELOADTEST_SIZE = "SIZE";
	public static final int DISABLE_IMAGE_SKIPPING = -1;

	/** are we connected to the jive image server? true of false. */
	protected boolean localDatabase = true;

	/** described one or more accessnumbers */
	public String[] accession = null;

	/** described one or more patientIDs */
	public String[] patientIDs = null;

	/** described one or more studies */
	public String[] studyUIDs = null;

	/** described one or more series */
	public String[] seriesUIDs = null;

	/** described one or more instances */
	public String[] imageUIDs = null;

	/** the database to request */
	public String database;

	/** how many jive servers are participating for this request */
	protected int numberOfRequest;

	/** number of this request */
	protected int requestNumber;

	public String modality;
	public String description;
	public String patientID;

	/** use this string as filter for sent images */
	protected String requestID = "";
	
	/** skip first images (used for simple scrollbar) */
	public int skipFirstImages = 0;

	/** instance UIDs to skip */
	public ArrayList<String> skipSOPInstanceUIDs = null;

	/** server shall lock connection until the user explicitely terminates it */
	public boolean keepConnection = false;

	/** number of images currently loaded */
	private int imageCount = 0;

	/** order to send images in */
	public int[] updateImageOrder = null;

	/** version of this client */
	private VisusVersionString clientVersion;
	
	/** for jive tree viewer */
	public boolean dontUpdateSendOrder = false;	

	/** for jive tree viewer */
	public boolean sortRequestedStudies = true;

	/** for digipathviewer: used for drawing annotations in multiple windows,
	 *  where only one update of the annotations should be done
	 */
	public boolean reloadImages = false;

	/** at this time the request for frames will be instead of multiframe, not additional */
	private boolean requestFrames = false;

	/** load test properties */
	public Hashtable<String, Object> imageLoadTestProperties = new Hashtable<String, Object>();
	public boolean loadTest = false;

	/**
	 * The UID database map which tells which SOPInstanceUID is located in which database. 
	 * If this is set, the ImageRequestMessage is send to the update server and the UID database map will
	 * indicat which SOPInstanceUIDs should perform a single imageloadrequest (the database indicated).
	 * This is NOT for SOPInstances to be skipped as skipSOPInstanceUIDs. 
	 */
	public Map<String, String> uidDatabaseMap;

	/** INTERNALLY USED: jive image number in database (-> TablesFindDefs.JIVENUMBER_COLUMN */
	public int jiveImageNumber = -1;
	/** INTERNALLY USED: jive series data id in database (-> TableFindDEfs.SERIESDATAID_COLUMN */
	public long jiveSeriesDataID = -1;
	
	/** specifies whether server shall send a image content message upon request */
	private boolean sendImageContentMessage;
	
	/** if this imagerequest is redirected, the original server computer id shall be passed to the new request  */
	private String originalServerComputerID;

	private StudyDefinition studyDefinition;

	/** do not load the prelims but only the final images */
	private boolean omitPrelimImages = false;
	/** whether the capture file shall be loaded */
	private boolean loadCapture;

	private boolean requestHP;

	/** if assigning authority should be specified in case of a EPR server (ignored otherwise) */
	private String assigningAuthorityNamespaceID;

	/** if assigning authority should be specified in case of a EPR server (ignored otherwise) */
	private String assigningAuthorityUniversalID;

	/** if assigning authority should be specified in case of a EPR server (ignored otherwise) */
	private String assigningAuthorityUniversalIDType;
	
	/** if set to true, MRM findings/instances should be shown in viewer */
	private boolean showMRMFindings;
	
	private boolean suppressStudyLoadSQLAppend;

	
	/** create object without uids */
	public ImageRequestMessage() { }

	/**
	 * create request message using database
	 */
	public ImageRequestMessage(final String patientID, final String studyUID,
			final String seriesUID, final String imageUID,
			final String database, final boolean localDatabase) {
		// Runs the single-UID constructor first, so the UID arrays and the image content message
		// flag are set before database and localDatabase.
		this(patientID, studyUID, seriesUID, imageUID);
		this.database = database;
		this.localDatabase = localDatabase;
	}

	/**
	 * create request message
	 *
	 */
	public ImageRequestMessage(final String patientID, final String studyUID,
					final String seriesUID, final String imageUID) {

		// Each non-null argument is wrapped in a one-element array. A null argument leaves that
		// level's array null, so the matching is...Level() check returns false.
		if (patientID != null) {
			this.patientIDs = new String[1];
			this.patientIDs[0] = patientID;
		}
		if (studyUID != null) {
			this.studyUIDs = new String[1];
			this.studyUIDs[0] = studyUID;
		}
		if (seriesUID != null) {
			this.seriesUIDs = new String[1];
			this.seriesUIDs[0] = seriesUID;
		}
		if (imageUID != null) {
			this.imageUIDs = new String[1];
			this.imageUIDs[0] = imageUID;
		}
		/** after a simple imagerequest the server should send a Image Content Message */
		setSendImageContentMessage(true);
	}
	
	/**
	 * create request message
	 *
	 */
	public ImageRequestMessage(final String[] patientIDs, final String[] studyUIDs,
					final String[] seriesUIDs, final String[] imageUIDs) {
		// Keeps the caller's arrays themselves rather than copies, so later changes by the caller
		// show up in this message, its hash and its equality.
		this.patientIDs = patientIDs;
		this.studyUIDs = studyUIDs;
		this.seriesUIDs = seriesUIDs;
		this.imageUIDs = imageUIDs;
		/** after a simple imagerequest the server should send a Image Content Message */
		setSendImageContentMessage(true);
	}

	/**
	 * create request message
	 */
	public ImageRequestMessage(final String[] accession) {
		// Only the accession level is filled. The other UID arrays stay null, so getRequestedUIDs
		// falls through to the accession array while it is non-empty.
		this.accession = accession;
		/** after a simple imagerequest the server should send a Image Content Message */
		setSendImageContentMessage(true);		
	}

	/**
	 * specifes whether server shall send a image content message upon request
	 */
	public final boolean isSendImageContentMessage() {
		return sendImageContentMessage;
	}
	
	/**
	 * @param sendImageContentMessage
	 */
	public final void setSendImageContentMessage(final boolean sendImageContentMessage) {
		this.sendImageContentMessage = sendImageContentMessage;
	}

	/**
	 * originial server computer id, can be null (then it shall be assumed to be the local server)
	 * @return the originalServerComputerID
	 */
	public final String getOriginalServerComputerID() {
		return originalServerComputerID;
	}

	/**
	 * @param originalServerComputerID the originalServerComputerID to set
	 */
	public final void setOriginalServerComputerID(final String originalServerComputerID) {
		this.originalServerComputerID = originalServerComputerID;
	}	

	/**
	 * are we connected to the jive image server? true of false.
	 * @return True, if apparently directly connected to Jive.
	 */
	public boolean isLocalDatabase() {
		return localDatabase;
	}

	/**
	 * @param _localDatabase the localDatabase to set
	 */
	public void setLocalDatabase(final boolean _localDatabase) {
		this.localDatabase = _localDatabase;
	}

	/**
	 * @return the numberOfRequest
	 */
	public int getNumberOfRequest() {
		return numberOfRequest;
	}

	/**
	 * @param numberOfRequest the numberOfRequest to set
	 */
	public void setNumberOfRequest(final int numberOfRequest) {
		this.numberOfRequest = numberOfRequest;
	}

	/**
	 * @return the requestNumber
	 */
	public int getRequestNumber() {
		return requestNumber;
	}

	/**
	 * @param requestNumber the requestNumber to set
	 */
	public void setRequestNumber(final int requestNumber) {
		this.requestNumber = requestNumber;
	}

	/**
	 * @return the imageCount
	 */
	public int getImageCount() {
		return imageCount;
	}

	/**
	 * @param imageCount the imageCount to set
	 */
	public void setImageCount(final int imageCount) {
		this.imageCount = imageCount;
	}

	/**
	 * @return the requestID
	 */
	public String getRequestID() {
		return requestID;
	}

	/**
	 * @param requestID the requestID to set
	 */
	public void setRequestID(final String requestID) {
		this.requestID = requestID;
	}

	/**
	 * @return the skipSOPInstanceUIDs
	 */
	public ArrayList<String> getSOPInstanceUIDsToSkip() {
		return skipSOPInstanceUIDs;
	}

	/**
	 * @param skipSOPInstanceUIDs the skipSOPInstanceUIDs to set
	 */
	public void setSkipSOPInstanceUIDs(final ArrayList<String> skipSOPInstanceUIDs) {
		this.skipSOPInstanceUIDs = skipSOPInstanceUIDs;
	}

	/**
	 * @return the clientVersion
	 */
	public VisusVersionString getClientVersion() {
		return this.clientVersion;
	}

	/**
	 * @param clientVersion the clientVersion to set
	 */
	public void setClientVersion(final VisusVersionString clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * Also sets loadTest, which makes toString2 switch to the short load test form. The ints are
	 * stored boxed as Integer.
	 */
	public void setLoadImageTest(final int images, final int size) {
		this.loadTest = true;
		this.imageLoadTestProperties.put(IMAGELOADTEST_IMAGES, images);
		this.imageLoadTestProperties.put(IMAGELOADTEST_SIZE, size);
	}

	/**
	 * Returns -1 until setLoadImageTest has run. The value is cast to Integer, so a non-Integer
	 * stored under IMAGELOADTEST_SIZE in the public table throws ClassCastException.
	 */
	public int getSize() {
		if (this.imageLoadTestProperties.containsKey(IMAGELOADTEST_SIZE)) {
			return (Integer) this.imageLoadTestProperties.get(IMAGELOADTEST_SIZE);
		}
		return -1;
	}

	/**
	 * Returns -1 until setLoadImageTest has run. It has the same Integer cast requirement as
	 * getSize.
	 */
	public int getImages() {
		if (this.imageLoadTestProperties.containsKey(IMAGELOADTEST_IMAGES)) {
			return (Integer) this.imageLoadTestProperties.get(IMAGELOADTEST_IMAGES);
		}
		return -1;
	}
	
	public void setDatabase(final String database) {
		this.database = database;
	}
	
	/**
	 * return true if this is a request on patient level
	 */
	public boolean isPatientLevel() {
		// A null array and an empty array both mean the level is absent. The other level checks
		// follow the same rule.
		return this.patientIDs != null && this.patientIDs.length > 0;
	}

	public boolean isAccessionLevel() {
		return this.accession != null && this.accession.length > 0;
	}
	
	public boolean isStudyLevel() {
		return this.studyUIDs != null && this.studyUIDs.length > 0;
	}
	
	public boolean isSeriesLevel() {
		return this.seriesUIDs != null && this.seriesUIDs.length > 0;
	}
	
	public boolean isInstanceLevel() {
		return this.imageUIDs != null && this.imageUIDs.length > 0;
	}

	/** return the number of entries depending on the the request level */
	public int getNumberOfRequestedUIDs() {
		if (isInstanceLevel()) {
			return this.imageUIDs.length;
		} else if (isSeriesLevel()) {
			return this.seriesUIDs.length;
		} else if (isStudyLevel()) {
			return this.studyUIDs.length;
		} else if (isAccessionLevel()) {
			return this.accession.length;
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns the array of the most specific non-empty level, checking instance, series, study and
	 * accession in turn. Otherwise it returns patientIDs, which may itself be null.
	 */
	public String[] getRequestedUIDs() {
		if (isInstanceLevel()) {
			return imageUIDs;
		} else if (isSeriesLevel()) {
			return seriesUIDs;
		} else if (isStudyLevel()) {
			return studyUIDs;
		}  else if (isAccessionLevel()) {
			return accession;
		} else {
			return patientIDs;
		}
	}
	
	/**
	 * Excluded from XML binding because requestedUIDs only aliases one of the UID arrays. Binding
	 * it would duplicate that data, and on unmarshalling the target array would depend on which
	 * fields were already filled.
	 */
	@XmlTransient
	public void setRequestedUIDs(final String[] uids) {
		if (isInstanceLevel()) {
			this.imageUIDs = uids;
		} else if (isSeriesLevel()) {
			this.seriesUIDs = uids;
		} else if (isStudyLevel()) {
			this.studyUIDs = uids;
		}  else if (isAccessionLevel()) {
			accession = uids;
		} else {
			this.patientIDs = uids;
		}
	}

	/**
	 * @return the omitPrelimImages
	 */
	public boolean isOmitPrelimImages() {
		return omitPrelimImages;
	}

	/**
	 * @param omitPrelimImages the omitPrelimImages to set
	 */
	public void setOmitPrelimImages(final boolean omitPrelimImages) {
		this.omitPrelimImages = omitPrelimImages;
	}

	/**
	 * @return the loadCapture
	 */
	public boolean isLoadCapture() {
		return loadCapture;
	}

	/**
	 * @param loadCapture the loadCapture to set
	 */
	public void setLoadCapture(final boolean loadCapture) {
		this.loadCapture = loadCapture;
	}

	/**
	 * @return the requestHP
	 */
	public final boolean isRequestHP() {
		return this.requestHP;
	}

	/**
	 * @param requestHP the requestHP to set
	 */
	public final void setRequestHP(final boolean requestHP) {
		this.requestHP = requestHP;
	}

	/**
	 * @return the requestFrames
	 */
	public boolean isRequestFrames() {
		return requestFrames;
	}

	/**
	 * @param requestFrames the requestFrames to set
	 */
	public void setRequestFrames(final boolean requestFrames) {
		this.requestFrames = requestFrames;
	}

	/**
	 * @return the studyDefinition
	 */
	public StudyDefinition getStudyDefinition() {
		return this.studyDefinition;
	}

	/**
	 * @param studyDefinition the studyDefinition to set
	 */
	public void setStudyDefinition(final StudyDefinition studyDefinition) {
		this.studyDefinition = studyDefinition;
	}

	/**
	 * Compact form for logs. Load test requests print only their image count and size, everything
	 * else prints getAttributes.
	 */
	public String toString2() {
		if (loadTest)
			return "ImageRequestMessage: Loadtest, images: "+getImages()+", size:"+getSize();
		else {
			StringBuilder sb = new StringBuilder(1024);
			sb.append("ImageRequestMessage");
			sb.append("{");
			sb.append(getAttributes());
			sb.append("}");
			return sb.toString();
		}
	}

	/**
	 * @return the assigningAuthorityNamespaceID
	 */
	public String getAssigningAuthorityNamespaceID() {
		return this.assigningAuthorityNamespaceID;
	}

	/**
	 * @param assigningAuthorityNamespaceID the assigningAuthorityNamespaceID to set
	 */
	public void setAssigningAuthorityNamespaceID(final String assigningAuthorityNamespaceID) {
		this.assigningAuthorityNamespaceID = assigningAuthorityNamespaceID;
	}

	/**
	 * @return the assigningAuthorityUniversalID
	 */
	public String getAssigningAuthorityUniversalID() {
		return this.assigningAuthorityUniversalID;
	}

	/**
	 * @param assigningAuthorityUniversalID the assigningAuthorityUniversalID to set
	 */
	public void setAssigningAuthorityUniversalID(final String assigningAuthorityUniversalID) {
		this.assigningAuthorityUniversalID = assigningAuthorityUniversalID;
	}

	public String getAssigningAuthorityUniversalIDType() {
		return this.assigningAuthorityUniversalIDType;
	}

	public void setAssigningAuthorityUniversalIDType(final String assigningAuthorityUniversalIDType) {
		this.assigningAuthorityUniversalIDType = assigningAuthorityUniversalIDType;
	}

	public boolean isShowMRMFindings() {
		return showMRMFindings;
	}

	public void setShowMRMFindings(boolean showMRMFindings) {
		this.showMRMFindings = showMRMFindings;
	}

	public boolean isSuppressStudyLoadSQLAppend() {
		return suppressStudyLoadSQLAppend;
	}

	public void setSuppressStudyLoadSQLAppend(boolean suppressStudyLoadSQLAppend) {
		this.suppressStudyLoadSQLAppend = suppressStudyLoadSQLAppend;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ImageRequestMessage [senderID=").append(senderID).append(", keyImages=").append(keyImages)
				.append(", instanceType=").append(instanceType).append(", flavors=").append(Arrays.toString(flavors))
				.append(", acceptDicomPre=").append(acceptDicomPre).append(", abortAfterDicomPre=").append(abortAfterDicomPre)
				.append(", abortAfterDicomPrePrelim=").append(abortAfterDicomPrePrelim).append(", allowClientDataChange=")
				.append(allowClientDataChange).append(", localDatabase=").append(localDatabase)
				.append(", accession=").append(Arrays.toString(accession)).append(", patientIDs=").append(Arrays.toString(patientIDs))
				.append(", studyUIDs=").append(Arrays.toString(studyUIDs)).append(", seriesUIDs=").append(Arrays.toString(seriesUIDs))
				.append(", imageUIDs=").append(Arrays.toString(imageUIDs)).append(", database=").append(database)
				.append(", numberOfRequest=").append(numberOfRequest).append(", requestNumber=").append(requestNumber)
				.append(", modality=").append(modality).append(", description=").append(description).append(", patientID=")
				.append(patientID).append(", requestID=").append(requestID).append(", skipFirstImages=").append(skipFirstImages)
				.append(", skipSOPInstanceUIDs=")
				.append(skipSOPInstanceUIDs).append(", keepConnection=").append(keepConnection).append(", imageCount=")
				.append(imageCount).append(", updateImageOrder=").append(Arrays.toString(updateImageOrder)).append(", clientVersion=")
				.append(clientVersion).append(", dontUpdateSendOrder=").append(dontUpdateSendOrder).append(", sortRequestedStudies=")
				.append(sortRequestedStudies).append(", reloadImages=").append(reloadImages).append(", imageLoadTestProperties=")
				.append(imageLoadTestProperties).append(", loadTest=").append(loadTest).append(", uidDatabaseMap=")
				.append(uidDatabaseMap).append(", jiveImageNumber=").append(jiveImageNumber).append(", jiveSeriesDataID=")
				.append(jiveSeriesDataID).append(", sendImageContentMessage=").append(sendImageContentMessage)
				.append(", originalServerComputerID=").append(originalServerComputerID).append(", studyDefinition=")
				.append(studyDefinition).append(", omitPrelimImages=").append(omitPrelimImages).append(", loadCapture=")
				.append(loadCapture).append(", requestHP=").append(requestHP).append("]")
				.append(", assigningAuthorityNamespaceID=").append(assigningAuthorityNamespaceID)
				.append(", assigningAuthorityUniversalID=").append(assigningAuthorityUniversalID)
				.append(", suppressStudyLoadSQLAppend=").append(suppressStudyLoadSQLAppend);
		return builder.toString();
	}

	/**
	 * The flavors and scalar fields are always written. UID arrays, skip lists, the database map
	 * and studyDefinition are written only when non-null and non-empty, which keeps the log short.
	 */
	protected StringBuilder getAttributes() {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("senderID=").append(this.senderID);
		sb.append("; instanceType=").append(this.instanceType);
		sb.append("; requestID=").append(this.requestID);
		sb.append("; numberOfRequest=").append(this.numberOfRequest);
		sb.append("; requestNumber=").append(this.requestNumber);
		sb.append("; skipFirstImages=").append(this.skipFirstImages);
		sb.append("; acceptDicomPre=").append(this.acceptDicomPre);
		sb.append("; abortAfterDicomPre=").append(this.abortAfterDicomPre);
		sb.append("; abortAfterDicomPrePrelim=").append(this.abortAfterDicomPrePrelim);
		sb.append("; requestFrames=").append(this.requestFrames);
		sb.append("; allowClientDataChange=").append(this.allowClientDataChange);
		sb.append("; keepConnection=").append(this.keepConnection);
		sb.append("; sendImageContentMessage=").append(this.sendImageContentMessage);
		sb.append("; originalServerComputerID=").append(this.originalServerComputerID);
		sb.append("; flavors=[").append(StringTool.createString(this.flavors, ", ")).append(
				"]");
		if (patientIDs != null && patientIDs.length != 0) {
			sb.append("; patientIDs=["+StringTool.createString(
					patientIDs, ", ")+"]");
		}
		if (this.studyUIDs != null && this.studyUIDs.length != 0) {
			sb.append("; studyUIDs=[").append(StringTool.createString(
					this.studyUIDs, ", ")).append("]");
		}
		if (this.seriesUIDs != null && this.seriesUIDs.length != 0) {
			sb.append("; seriesUIDs=[").append(StringTool.createString(
					this.seriesUIDs, ", ")).append("]");
		}
		if (this.imageUIDs != null && this.imageUIDs.length != 0) {
			sb.append("; imageUIDs=[").append(StringTool.createString(
					this.imageUIDs, ", ")).append("]");
		}
		if (this.accession != null && this.accession.length != 0) {
			sb.append("; accession=[").append(StringTool.createString(
					this.accession, ", ")).append("]");
		}
		if (this.skipSOPInstanceUIDs != null
				&& this.skipSOPInstanceUIDs.size() != 0) {
			sb.append("; skipSOPInstanceUIDs=[").append(StringTool.createString(
					this.skipSOPInstanceUIDs, ", ")).append("]");
		}
		if (this.uidDatabaseMap != null && this.uidDatabaseMap.size() != 0) {
			sb.append("; uidDatabaseMap=[").append(this.uidDatabaseMap).append(
					"]");
		}
		sb.append("; omitPrelimImages=").append(omitPrelimImages);
		sb.append("; requestHP=").append(requestHP);
		if (this.studyDefinition != null) {
			sb.append("; studyDefinition=").append(this.studyDefinition);
		}
		sb.append("; loadCapture=").append(this.loadCapture);
		sb.append("; jiveImageNumber=").append(this.jiveImageNumber);		
		sb.append("; jiveSeriesDataID=").append(this.jiveSeriesDataID);

		return sb;
	}
	
	/**
	 * Follows the usual 31-multiplier pattern. Boolean fields add 1231/1237, the values
	 * Boolean.hashCode uses, except keepConnection, which adds 1233/1239.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + hashCode(accession);
		result = prime * result + ((database == null) ? 0 : database.hashCode());
		result = prime * result + hashCode(imageUIDs);
		result = prime * result + (localDatabase ? 1231 : 1237);
		result = prime * result + (keepConnection ? 1233 : 1239);
		result = prime * result + (omitPrelimImages ? 1231 : 1237);
		result = prime * result + (requestHP ? 1231 : 1237);
		result = prime * result + (loadCapture ? 1231 : 1237);
		result = prime * result + ((studyDefinition == null) ? 0 : studyDefinition.hashCode());
		result = prime * result + ((modality == null) ? 0 : modality.hashCode());
		result = prime * result + numberOfRequest;
		result = prime * result + ((patientID == null) ? 0 : patientID.hashCode());
		result = prime * result + hashCode(patientIDs);
		result = prime * result + requestNumber;
		result = prime * result + hashCode(seriesUIDs);
		result = prime * result + hashCode(studyUIDs);
		return result;
	}

	/**
	 * Calculates the hashcode of an array, 0 for null.
	 */
	private static int hashCode(Object[] array) {
		final int prime = 31;
		if (array == null)
			return 0;
		int result = 1;
		for (int i = 0; i < array.length; i++)
			result = prime * result + ((array[i] == null) ? 0 : array[i].hashCode());
		return result;
	}

	/** Note: Series-Data-ID as well as jive image number are not checked. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match, so an instance of a subclass never equals a plain
		// ImageRequestMessage, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		ImageRequestMessage other = (ImageRequestMessage) obj;
		// Arrays.equals treats null and an empty array as different, so a level set to new
		// String[0] does not equal the same level left null.
		if (!Arrays.equals(accession, other.accession))
			return false;
		if (database == null) {
			if (other.database != null)
				return false;
		} else if (!ObjectHelper.equal((Object) database, (Object) other.database))
			return false;
		if (!Arrays.equals(imageUIDs, other.imageUIDs))
			return false;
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
		if (!Arrays.equals(patientIDs, other.patientIDs))
			return false;
		if (requestNumber != other.requestNumber)
			return false;
		if (keepConnection != other.keepConnection)
			return false;
		if (omitPrelimImages != other.omitPrelimImages)
			return false;
		if (requestHP != other.requestHP)
			return false;
		if (loadCapture != other.loadCapture)
			return false;
		if (studyDefinition == null) {
			if (other.studyDefinition != null)
				return false;
		} else if (!studyDefinition.equals(other.studyDefinition))
			return false;
		if (!Arrays.equals(seriesUIDs, other.seriesUIDs))
			return false;
		if (skipFirstImages != other.skipFirstImages)
			return false;
		if (!Arrays.equals(studyUIDs, other.studyUIDs))
			return false;
		if (!ObjectHelper.equal(other.skipSOPInstanceUIDs, skipSOPInstanceUIDs))
			return false;
		return true;
	}
}

/*
 * Holds the settings for one image request as plain mutable fields, which
 * ImageRequestMessageFactory copies into an ImageRequestMessage. Callers fill it through setters
 * and then pass it to one create method. createMessage reads the UID arrays, createMessageSingleID
 * reads the single UIDs, and createMessageAccession reads the accession array. Nothing is
 * validated, and arrays and the map are stored by reference. The factory also writes back to this
 * object: when frames are not requested it replaces the flavor array, so a reused container keeps
 * the trimmed list.
 */
package com.fenvonor.jiveX.general.message.factory;

import java.util.Map;

/**
 * Represent all information necessary for creating an {@link ImageRequestMessage}
 * using the {@link ImageRequestMessageFactory}.
 */
public class ImageRequestInformationContainer {

	/* UIDs */
	private String[] patientUIDs;
	/**
	 * Passed to the message constructor by createMessage along with patientUIDs, seriesUIDs and
	 * imageUIDs, in that order; a null value stays null because nothing checks it.
	 */
	private String[] studyUIDs;
	private String[] seriesUIDs;
	private String[] imageUIDs;
	/**
	 * Only createMessageAccession reads this array; the other create methods ignore it.
	 */
	private String[] accessionUIDs;

	/**
	 * These single UIDs feed createMessageSingleID. Every create method also copies patientUID
	 * into the message's patientID, so it matters even for array-based requests.
	 */
	private String patientUID;
	private String studyUID;
	private String seriesUID;
	private String imageUID;

	/**
	 * The three assigning-authority strings pass unchanged to the message's matching setters;
	 * nothing keeps them consistent with each other.
	 */
	private String assigningAuthorityNamespaceID;
	private String assigningAuthorityUniversalID;
	private String assigningAuthorityUniversalIDType;

	/**
	 * The factory assigns this same map reference to the message's uidDatabaseMap, so later edits
	 * to the map show in the message.
	 */
	private Map<String, String> databaseMap;

	private String databaseName;
	/**
	 * These defaults apply when the setter is never called: instanceType "Instance", an empty
	 * requestID and senderID 1.
	 */
	private String instanceType = "Instance";
	private String jiveServer;
	/**
	 * Used only when the factory is told not to generate a unique ID; otherwise a key from
	 * UniqueKeyCreator goes to the message and this field is left as it is.
	 */
	private String requestID = "";
	private int senderID = 1;

	private int skipFirstImages = 0;

	/**
	 * Neither request counter has an initializer, so both start at 0 and are forwarded as they
	 * are.
	 */
	private int numberOfRequests;

	private int requestNumber;

	/**
	 * Both Jive fields start at -1 and are forwarded unchanged when not set.
	 */
	private int jiveImageNumber = -1;

	private long jiveSeriesDataID = -1;

	private boolean isKeyImages = false;
	private boolean isLocal = true;
	/**
	 * isLoadCaptures and isRequestHP have no initializer and so start false.
	 */
	private boolean isLoadCaptures;
	private boolean isAcceptDicomPre = true;
	/**
	 * Besides being copied to the message, this flag controls flavor cleanup: when it is false,
	 * the factory removes any entries contained in ImageType.COMBINED_IMAGE_TYPE_DCMHEADERS_PIXEL
	 * before copying the flavors.
	 */
	private boolean isRequestFrames = false;
	private boolean isAllowClientDataChange = false;
	private boolean isAbortAfterDicomPre = false;
	private boolean isAbortAfterDicomPrePrelim = false;
	private boolean isRequestHP;
	private boolean dontUpdateSendOrder = false;
	private boolean isReloadImages = false;
	private boolean isKeepConnection = false;
	private boolean showMRMFindings = false;

	/**
	 * Each container gets its own array of these 13 entries. Example: with isRequestFrames false,
	 * the factory builds a list from the 13 entries, drops those found in the combined type
	 * collection, and stores the shorter array back through setFlavors.
	 */
	private String[] flavors = new String[] { "dcmpre", "dicomzip", "dicom",
			"dcmjpg", "dcmjp2kl", "dcmjp2k", "dcmjpg12",
			"dcmjpg8", "dcmjpgls", "dcmmpeg2", "dcmorgzip",
			"dcmheaders", "pixel" };

	// UIDs

	public String[] getPatientUIDs() {
		return patientUIDs;
	}

	/**
	 * Stores the caller's array itself, not a copy, so changing its elements later changes what
	 * the next create call sends.
	 */
	public void setPatientUIDs(final String[] patientUIDs) {
		this.patientUIDs = patientUIDs;
	}

	public String[] getStudyUIDs() {
		return studyUIDs;
	}

	public void setStudyUIDs(final String[] studyUIDs) {
		this.studyUIDs = studyUIDs;
	}

	public String[] getSeriesUIDs() {
		return seriesUIDs;
	}

	public void setSeriesUIDs(final String[] seriesUIDs) {
		this.seriesUIDs = seriesUIDs;
	}

	public String[] getImageUIDs() {
		return imageUIDs;
	}

	public void setImageUIDs(final String[] imageUIDs) {
		this.imageUIDs = imageUIDs;
	}

	public String[] getAccessionUIDs() {
		return accessionUIDs;
	}

	public void setAccessionUIDs(final String[] accessionUIDs) {
		this.accessionUIDs = accessionUIDs;
	}

	public String getPatientUID() {
		return patientUID;
	}

	public void setPatientUID(final String patientUID) {
		this.patientUID = patientUID;
	}

	public String getStudyUID() {
		return studyUID;
	}

	public void setStudyUID(final String studyUID) {
		this.studyUID = studyUID;
	}

	public String getSeriesUID() {
		return seriesUID;
	}

	public void setSeriesUID(final String seriesUID) {
		this.seriesUID = seriesUID;
	}

	public String getImageUID() {
		return imageUID;
	}

	public void setImageUID(final String imageUID) {
		this.imageUID = imageUID;
	}

	// Database

	public Map<String, String> getDatabaseMap() {
		return databaseMap;
	}

	public void setDatabaseMap(final Map<String, String> databaseMap) {
		this.databaseMap = databaseMap;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(final String databaseName) {
		this.databaseName = databaseName;
	}

	// Client Info 

	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(final int senderID) {
		this.senderID = senderID;
	}

	// Key Images

	public boolean isKeyImages() {
		return isKeyImages;
	}

	public void setKeyImages(final boolean isKeyImages) {
		this.isKeyImages = isKeyImages;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(final boolean isLocal) {
		this.isLocal = isLocal;
	}

	public boolean isLoadCaptures() {
		return isLoadCaptures;
	}

	public void setLoadCaptures(final boolean isLoadCaptures) {
		this.isLoadCaptures = isLoadCaptures;
	}

	public boolean isAcceptDicomPre() {
		return isAcceptDicomPre;
	}

	public void setAcceptDicomPre(final boolean isAcceptDicomPre) {
		this.isAcceptDicomPre = isAcceptDicomPre;
	}

	public boolean isRequestFrames() {
		return isRequestFrames;
	}

	public void setRequestFrames(final boolean isRequestFrames) {
		this.isRequestFrames = isRequestFrames;
	}

	public boolean isAllowClientDataChange() {
		return isAllowClientDataChange;
	}

	public void setAllowClientDataChange(final boolean isAllowClientDataChange) {
		this.isAllowClientDataChange = isAllowClientDataChange;
	}

	public boolean isAbortAfterDicomPre() {
		return isAbortAfterDicomPre;
	}

	public void setAbortAfterDicomPre(final boolean isAbortAfterDicomPre) {
		this.isAbortAfterDicomPre = isAbortAfterDicomPre;
	}

	public boolean isAbortAfterDicomPrePrelim() {
		return isAbortAfterDicomPrePrelim;
	}

	public void setAbortAfterDicomPrePrelim(final boolean isAbortAfterDicomPrePrelim) {
		this.isAbortAfterDicomPrePrelim = isAbortAfterDicomPrePrelim;
	}

	public boolean isRequestHP() {
		return isRequestHP;
	}

	public void setRequestHP(final boolean isRequestHP) {
		this.isRequestHP = isRequestHP;
	}

	// Flavors

	public String[] getFlavors() {
		// Returns the live array, which the factory assigns directly to the message's flavors
		// field.
		return flavors;
	}

	/**
	 * The factory's cleanup step also calls this with a newly built array rather than editing the
	 * old one in place, so an array passed in earlier keeps its entries.
	 */
	public void setFlavors(final String[] flavors) {
		this.flavors = flavors;
	}

	// RequestID

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(final String requestID) {
		this.requestID = requestID;
	}

	// Send Order

	public boolean isDontUpdateSendOrder() {
		return dontUpdateSendOrder;
	}

	public void setDontUpdateSendOrder(final boolean dontUpdateSendOrder) {
		this.dontUpdateSendOrder = dontUpdateSendOrder;
	}

	// Jive Image Number

	public int getJiveImageNumber() {
		return jiveImageNumber;
	}

	public void setJiveImageNumber(final int jiveImageNumber) {
		this.jiveImageNumber = jiveImageNumber;
	}

	public long getJiveSeriesDataID() {
		return jiveSeriesDataID;
	}

	public void setJiveSeriesDataID(final long jiveSeriesDataID) {
		this.jiveSeriesDataID = jiveSeriesDataID;
	}

	public int getSkipFirstImages() {
		return skipFirstImages;
	}

	/**
	 * No range check is made; negative or oversized counts go straight to the message's
	 * skipFirstImages.
	 */
	public void setSkipFirstImages(final int skipFirstImages) {
		this.skipFirstImages = skipFirstImages;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(final String instanceType) {
		this.instanceType = instanceType;
	}

	public String getJiveServer() {
		return jiveServer;
	}

	public void setJiveServer(final String jiveServer) {
		this.jiveServer = jiveServer;
	}

	public boolean isReloadImages() {
		return isReloadImages;
	}

	public void setReloadImages(final boolean isReloadImages) {
		this.isReloadImages = isReloadImages;
	}

	public boolean isKeepConnection() {
		return isKeepConnection;
	}

	public void setKeepConnection(final boolean isKeepConnection) {
		this.isKeepConnection = isKeepConnection;
	}

	public int getNumberOfRequests() {
		return numberOfRequests;
	}

	public void setNumberOfRequests(final int numberOfRequests) {
		this.numberOfRequests = numberOfRequests;
	}

	public int getRequestNumber() {
		return requestNumber;
	}

	/**
	 * Not checked against numberOfRequests; the factory passes each value to the message
	 * separately.
	 */
	public void setRequestNumber(final int requestNumber) {
		this.requestNumber = requestNumber;
	}

	public String getAssigningAuthorityNamespaceID() {
		return assigningAuthorityNamespaceID;
	}

	public void setAssigningAuthorityNamespaceID(final String assigningAuthorityNamespaceID) {
		this.assigningAuthorityNamespaceID = assigningAuthorityNamespaceID;
	}

	public String getAssigningAuthorityUniversalID() {
		return assigningAuthorityUniversalID;
	}

	public void setAssigningAuthorityUniversalID(final String assigningAuthorityUniversalID) {
		this.assigningAuthorityUniversalID = assigningAuthorityUniversalID;
	}

	public void setAssigningAuthorityUniversalIDType(final String assigningAuthorityUniversalIDType) {
		this.assigningAuthorityUniversalIDType = assigningAuthorityUniversalIDType;
	}

	public String getAssigningAuthorityUniversalIDType() {
		return assigningAuthorityUniversalIDType;
	}

	public boolean isShowMRMFindings() {
		return showMRMFindings;
	}

	/**
	 * Applied through setShowMRMFindings on every create path, including the accession one, after
	 * the request ID has been set.
	 */
	public void setShowMRMFindings(final boolean showMRMFindings) {
		this.showMRMFindings = showMRMFindings;
	}
}

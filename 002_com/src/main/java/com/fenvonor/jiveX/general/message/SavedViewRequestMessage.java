package com.fenvonor.jiveX.general.message;

/**
 * Nachricht zum Laden von gespeicherten Views (SavedViews) vom Server
 */
public class SavedViewRequestMessage extends com.fenvonor.jiveX.general.message.AbstractRedirectableMessage {

	private static final long serialVersionUID = 3720404539602465665L;

	public final static String id = "SavedViewRequestMessage";

	private boolean forAllUsers = false;

	private long studyDataID = -1;

	private boolean loadCapture = false;

	/**
	 * loadCaptureIndex and loadCaptureTicket start at 0. Only their setters change them.
	 */
	private int loadCaptureIndex = 0;

	private long loadCaptureTicket = 0;

	/**
	 * Defaults to false.
	 */
	private boolean doNotAbort = false;

	public SavedViewRequestMessage(long theStudyDataID, boolean forAllUsers) {
		// Same as the three-argument form with redirectServer set to null.
		this(theStudyDataID, forAllUsers, null);
	}

	public SavedViewRequestMessage(long theStudyDataID, boolean forAllUsers, String redirectServer) {
		// The superclass must be set up before the fields are assigned; Java requires this call to
		// come first.
		super(redirectServer);
		studyDataID = theStudyDataID;
		this.forAllUsers = forAllUsers;
	}

	public long getStudyDataID() {
		return (studyDataID);
	}

	/**
	 * Returns only the id, so the study id and flags do not appear in logs.
	 */
	public String toString() {
		return (id);
	}

	public boolean isForAllUsers() {
		return (forAllUsers);
	}

	/**
	 * @return Returns the loadCapture.
	 */
	public boolean isLoadCapture() {
		return loadCapture;
	}

	/**
	 * @param loadCapture
	 *            The loadCapture to set.
	 */
	public void setLoadCapture(boolean loadCapture) {
		this.loadCapture = loadCapture;
	}

	/**
	 * @param loadCaptureIndex
	 *            The loadCaptureIndex to set.
	 */
	public void setLoadCaptureIndex(int loadCaptureIndex) {
		this.loadCaptureIndex = loadCaptureIndex;
	}

	/**
	 * @return Returns the loadCaptureIndex.
	 */
	public int getLoadCaptureIndex() {
		return loadCaptureIndex;
	}

	/**
	 * @param loadCaptureTicket
	 *            The loadCaptureTicket to set.
	 */
	public void setLoadCaptureTicket(long loadCaptureTicket) {
		this.loadCaptureTicket = loadCaptureTicket;
	}

	/**
	 * @return Returns the loadCaptureTicket.
	 */
	public long getLoadCaptureTicket() {
		return loadCaptureTicket;
	}

	public boolean isDoNotAbort() {
		return doNotAbort;
	}

	public void setDoNotAbort(boolean doNotAbort) {
		this.doNotAbort = doNotAbort;
	}
}

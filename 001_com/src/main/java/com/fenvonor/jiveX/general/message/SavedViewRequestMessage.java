package com.fenvonor.jiveX.general.message;

/**
 * Requests opening the saved view of a study.
 * 
 */
public class SavedViewRequestMessage
		extends AbstractRedirectableMessage
{
	private static final long serialVersionUID = 3720404539602465665L;
	public final static String id = "SavedViewRequestMessage";

	/** If true the saved view is loaded
	 * for all users instead of the ones of the actual user. */
	private boolean forAllUsers = false;
	
	/** set the study data id to open the view */
	private long studyDataID = -1;

	/** true load the capture instead of the HPs */
	private boolean loadCapture = false;

	/** index of the capture when loading the capture */
	private int loadCaptureIndex = 0;

	/** used to signal the capture sendings. Use value greater than 0! */
	private long loadCaptureTicket = 0;
	
	/** If true is set, the client doesn't abort the current loading caused by another request for this study */
	private boolean doNotAbort = false;
	
	/**
	 * Same as the three-argument form with a null workstation host name.
	 */
	public SavedViewRequestMessage(long studyDataID, boolean forAllUsers)
	{
		this(studyDataID, forAllUsers, null);
	}

	public SavedViewRequestMessage(long studyDataID, boolean forAllUsers, String workstation_hostName)
	{
		super(workstation_hostName);
		// Both constructors overwrite the -1 default, so -1 only appears if a caller passes it.
		this.studyDataID = studyDataID;
		this.forAllUsers = forAllUsers;
	}
	
	public long getStudyDataID()
	{
		return this.studyDataID;
	}

	public String toString()
	{
		// Names the type only; no field values appear in log output.
		return "SavedViewRequestMessage";
	}

	/**
	 * If true use load the saved views for all users and open 
	 * @return
	 */
	public boolean isForAllUsers()
	{
		return forAllUsers;
	}
	
	public boolean isLoadCapture()
	{
		return loadCapture;
	}

	public void setLoadCapture(boolean loadCapture)
	{
		this.loadCapture = loadCapture;
	}

	public void setLoadCaptureIndex(int captureIndex)
	{
		this.loadCaptureIndex = captureIndex;
	}
	
	public int getLoadCaptureIndex()
	{
		return this.loadCaptureIndex;
	}
	
	/**
	 * The field comment asks for a value greater than 0, but nothing here enforces it, and the
	 * default is 0.
	 */
	public void setLoadCaptureTicket(long loadCaptureTicket)
	{
		this.loadCaptureTicket = loadCaptureTicket;
	}

	public long getLoadCaptureTicket()
	{
		return this.loadCaptureTicket;
	}
	
	/**
	 * @return the doNotAbort
	 */
	public boolean isDoNotAbort() {
		return doNotAbort;
	}

	/**
	 * @param doNotAbort the doNotAbort to set
	 */
	public void setDoNotAbort(boolean doNotAbort) {
		this.doNotAbort = doNotAbort;
	}
}

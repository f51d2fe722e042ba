/*
 * Holds a login reply: a status of OK or REJECT with a numeric reason, and user data such as
 * rights, group, DICOM nodes, profile bytes, default values and printer configurations. The
 * four-argument constructor builds a reply with only name, status, reason and lock duration. The
 * seven-argument constructor fills the user data and leaves status OK and reason
 * REASON_UNKNOWNUSER from the field initializers. Dynamic column data is kept as a plain Hashtable
 * and wrapped in a new LowerCaseKeyHashtable on each read. Names, error text and session ID are
 * set afterwards through setters.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

public class LoginRPMessage implements JiveMessage {
	private static final long serialVersionUID = 8478451581140490347L;
	
    //Status values
    public static final int OK = 0;
    public static final int REJECT = 1;

    //Valid reject reasons
    public static final int REASON_UNKNOWNUSER = 0;
    public static final int REASON_WRONG_PASSWORD = 1;
    public static final int REASON_ACCOUNT_EXPIRED = 2;
    public static final int REASON_ACCOUNT_LOCKED = 3;
    public static final int REASON_ACCOUNT_DEACTIVATED = 4;
    public static final int REASON_INCOMPATIBLE_CLIENT = 5;
    public static final int REASON_INVALID_SUPPORTUSER = 6;
    
    /**
     * Each REASON_REMOTE_ value is its local counterpart plus 10: REASON_WRONG_PASSWORD is 1 and
     * REASON_REMOTE_WRONG_PASSWORD is 11. REASON_INVALID_SUPPORTUSER (6) has no remote form.
     */
    public static final int REASON_REMOTE_UNKNOWNUSER = 10;
    public static final int REASON_REMOTE_WRONG_PASSWORD = 11;
    public static final int REASON_REMOTE_ACCOUNT_EXPIRED = 12;
    public static final int REASON_REMOTE_ACCOUNT_LOCKED = 13;
    public static final int REASON_REMOTE_ACCOUNT_DEACTIVATED = 14;
    public static final int REASON_REMOTE_INCOMPATIBLE_CLIENT = 15;

    private String name = "Name";
    /**
     * status and reason are public and can be written directly without setters; their defaults, OK
     * and 0, are what the seven-argument constructor keeps.
     */
    public int status = OK;
    public int reason = REASON_UNKNOWNUSER;
    
    /**
     * Typed as Object, so whatever the constructor receives is stored and handed back unchanged by
     * getUserDicomNodes.
     */
    private Object userDicomNodes;
    private byte[] profile;

    /**
     * Defaults to the moment this object is created unless setProfileReadDate replaces it.
     */
    private Date profileReadDate = new Date();
    private Vector<ClientPrinterConfiguration> dicomPrinterConfiguration;
    
    private String userRights;
    private String userGroupName;
    private byte[] defaultValues;
    
    /**
     * Raw Hashtable filled from LowerCaseKeyHashtable.toHashtable; null when no dynamic column
     * data was set.
     */
    private Hashtable dynamicColumns;
    private boolean updatePassword = false;
    private boolean enableZipStream;

    private String surname = null;
    private String firstname = null;
    private String errorMessage;
    private UUID sessionID;
    
    /**
     * Zero unless the four-argument constructor sets it; getLockDuration is its only reader.
     */
    private long lockDuration;

    /**
     * Reply without user data: rights, profile, printers and the other user fields stay null, and
     * profileReadDate keeps its default.
     */
    public LoginRPMessage(final String name, int status, int reason, long lockDuration) {
    	this.name = name;
    	this.reason = reason;
    	this.status = status;
    	this.lockDuration = lockDuration;
    }
    
    /**
     * Reply with user data; lockDuration stays 0, and status stays OK unless the public field is
     * changed later.
     */
    public LoginRPMessage(String name,
    					  String userRights, 
    					  String userGroupName, 
    					  Object userDicomNodes, 
    					  byte[]profile,
    					  byte[]defaultValues,
    					  Vector<ClientPrinterConfiguration> dicomPrinterConfiguration
    					  )
    {
        this.defaultValues = defaultValues;
        this.name = name;
        this.userRights = userRights;
        this.userGroupName = userGroupName;
        this.userDicomNodes = userDicomNodes;
        this.profile = profile;
        this.dicomPrinterConfiguration = dicomPrinterConfiguration;
    }

    public long getLockDuration() {
		return lockDuration;
	}

	public Object getUserDicomNodes() {
        return userDicomNodes;
    }

    public byte[] getProfile() {
        return profile;
    }

    public String getName() {
        return name;
    }
	
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Uses the runtime class's simple name, so a subclass prints its own name; user data and
		// byte arrays are not included.
		buf.append(getClass().getSimpleName()).append(",  Name ").append(name).append(", status: ").append(status).append(", reason: ").append(reason).append(", errorMessage: ").append(errorMessage);
		return buf.toString();
	}

    public Date getProfileReadDate() {
		return profileReadDate;
	}
    
	public void setProfileReadDate(Date profileReadDate) {
		this.profileReadDate = profileReadDate;
	}


	public Vector<ClientPrinterConfiguration> getDicomPrinterConfiguration() {
		return dicomPrinterConfiguration;
	}

	public void setDicomPrinterConfiguration(
			Vector<ClientPrinterConfiguration> dicomPrinterConfiguration) {
		this.dicomPrinterConfiguration = dicomPrinterConfiguration;
	}


	public String getUserRights() {
		return userRights;
	}

	public void setUserRights(String userRights) {
		this.userRights = userRights;
	}


	public byte[] getDefaultValues() {
		return defaultValues;
	}


	public void setDefaultValues(byte[] defaultValues) {
		this.defaultValues = defaultValues;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}


	/**
	 * A null argument clears the stored data; otherwise the toHashtable result is stored.
	 */
	public final void setDynamicColumnData(LowerCaseKeyHashtable dynamicColumns) {
		if (dynamicColumns != null) {
			this.dynamicColumns = dynamicColumns.toHashtable();
		} else {
			this.dynamicColumns = null;
		}
	}

	/**
	 * Wraps the stored table in a new LowerCaseKeyHashtable on each call, so repeated calls give
	 * different objects; returns null when nothing is stored.
	 */
	public final LowerCaseKeyHashtable getDynamicColumnData() {
		if (this.dynamicColumns != null) {
			return new LowerCaseKeyHashtable<Object>(dynamicColumns);
		} else {
			return null;
		}
	}


	public boolean isUpdatePassword() {
		return updatePassword;
	}


	public void setUpdatePassword(boolean updatePassword) {
		this.updatePassword = updatePassword;
	}
	
	public boolean getEnableZipStream()
	{
		return enableZipStream;		
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSessionID(UUID sessionID) {
		this.sessionID = sessionID;
	}
	
	public UUID getSessionID() {
		return sessionID;
	}
}

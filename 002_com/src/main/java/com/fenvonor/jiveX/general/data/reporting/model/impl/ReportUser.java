package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

/**
 * Implementiert {@link IReportUser}.
 */
public class ReportUser
		implements IReportUser, Serializable, Comparable {

	/**
	 * Kept fixed so that serialized ReportUser instances stay readable after compatible class
	 * changes. Changing it makes existing serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 7969533658706427695L;

	// this is a internal ID that must be unique and is mandatory
	private String userId;

	// this ist the calling name of the user and is mandatory
	private String jivexName;

	// this ist the password of the user and is mandatory
	private String password;

	// this is the last name of the user and is mandatory
	private String lastName;

	// this is the first name of the user and is mandatory
	private String firstName;

	// this is the textual representation of the associated user group
	private String userGroupName;

	// the prefix used for generating a unique request ID 
	private String requestIDPrefix;

	// this flag signalizes that user has been logically deleted
	private boolean deleted = false;

	// this flag signalizes that user can report on RIS
	private boolean enabled = false;

	// this flag signalizes that user is a physician
	private boolean pva = false;
	
	// this flag signalizes that a user is under supervision 
	private boolean underSupervision = false;
	
	// a list of node values associated with the reporting user
	private String dicomNodes;
	
	/**
	 * Stays -1 until setNrOfPreexams is called. The copy constructor carries it over as is.
	 */
	private int nrOfPreexams = -1;
	
	// jiveX user password
	private String jiveXPassword;
	
	/**
	 * Default constructor.
	 */
	public ReportUser() {
		super();
	}

	/**
	 * Copy constructor.
	 * @param user
	 */
	public ReportUser(
			ReportUser user) {
		// Every field is copied, so a field added to the class must be added here too or copies
		// silently lose it. Strings are immutable, so the copy shares no mutable state with the
		// source.
		super();
		this.firstName = user.firstName;
		this.jivexName = user.jivexName;
		this.lastName = user.lastName;
		this.pva = user.pva;
		this.password = user.password;
		this.requestIDPrefix = user.requestIDPrefix;
		this.dicomNodes = user.dicomNodes;
		this.deleted = user.deleted;
		this.userId = user.userId;
		this.userGroupName = user.userGroupName;
		this.nrOfPreexams = user.nrOfPreexams;
		this.enabled = user.enabled;
		this.underSupervision = user.underSupervision;
		this.jiveXPassword = user.jiveXPassword;
	}
	
	
	/**
	 * Convenience cosntructor.
	 * @param userID
	 * @param jivexName
	 * @param firstName
	 * @param lastName
	 */
	public ReportUser(
			String userID,
			String jivexName,
			String firstName,
			String lastName) {
		// This constructor takes the first name before the last name, while the six-argument one
		// takes the last name first, so the arguments are reordered here. The password becomes ""
		// and the PVA flag false.
		this(
				userID, 
				jivexName, 
				"", 
				lastName, 
				firstName, false);
	}
	
	/**
	 * Projectspecific constructor.
	 * @param userId
	 * @param jivexName
	 * @param password
	 * @param lastName
	 * @param firstName
	 * @param isPVA
	 */
	public ReportUser(
			String userId,
			String jivexName,
			String password,
			String lastName,
			String firstName,
			boolean isPVA) {
		super();
		this.userId = userId;
		this.jivexName = jivexName;
		this.password = password;
		this.lastName = lastName;
		this.firstName = firstName;
		this.pva = isPVA;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getJiveXName()
	 */
	public String getJiveXName() {
		return jivexName;
	}


	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#setJiveXName(java.lang.String)
	 */
	public void setJiveXName(String name) {
		this.jivexName = name;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getFirstName()
	 */
	public String getFirstName() {
		return firstName;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getLastName()
	 */
	public String getLastName() {
		return lastName;
	}


	/* 
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getPassword()
	 */
	public String getPassword() {
		// The jiveX password is returned only when the regular password is not defined and the
		// jiveX password is, as StringTool.isDefined judges them. In every other case the regular
		// password is returned, even if it is undefined.
		if(this.isJiveXPassword()) {
			return jiveXPassword ;
		}
		return password;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getUserID()
	 */
	public String getUserID() {
		return userId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#setFirstName(java.lang.String)
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#setLastName(java.lang.String)
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName; 
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#setPassword(java.lang.String)
	 */
	public void setPassword(String password) {
		this.password = password;
		
	}
	
	public void setJiveXPassword(String password) {
		this.jiveXPassword = password;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#hasEmptyPassword()
	 */	
	public boolean hasEmptyPassword() {
		// True only when neither password is defined, so a user with just a jiveX password does
		// not count as having an empty password.
		return (!StringTool.isDefined(this.password) && !StringTool.isDefined(this.jiveXPassword) )? true:false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#isJiveXPassword()
	 */	
	public boolean isJiveXPassword() {
		return (!StringTool.isDefined(this.password) && StringTool.isDefined(this.jiveXPassword) )? true:false;
	}
	
	/*
 * (non-Javadoc)
 * 
 * @see
 * com.fenvonor.jiveX.general.data.reporting.model.IReportUser#setUserID(java.lang
 * .String)
 */
	public void setUserID(String id) {
		this.userId = id;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#isPVA()
	 */
	public boolean isPVA() {
		return pva;
	}


	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#isEnabled()
	 */
	public boolean isEnabled() {
		return enabled;
	}


	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#isDeleted()
	 */
	public boolean isDeleted() {
		return deleted;
	}


	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getNrOfPreexams()
	 */
	@Override
	public int getNrOfPreexams() {
		return nrOfPreexams;
	}

	/**
	 * Sets the number of previous exams
	 * @param nrOfPreexams
	 */
	public void setNrOfPreexams(int nrOfPreexams) {
		this.nrOfPreexams = nrOfPreexams;
	}
	
	/**
	 * Sets the delete flag of the user.
	 * @param deleted
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}


	/**
	 * Sets the pva flag of the user.
	 * @param pva
	 */
	public void setPva(boolean pva) {
		this.pva = pva;
	}


	/**
	 * sets the enabled flag of the user.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sets the user group name
	 * @param userGroupName
	 */
	public void setUserGroupName(
			String userGroupName) {
		this.userGroupName = userGroupName;
	}
	
	/**
	 * Sets the request ID prefix
	 * @param requestIDPrefix
	 */
	public void setRequestIDPrefix(
			String requestIDPrefix) {
		this.requestIDPrefix = requestIDPrefix;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getRequestIDPrefix()
	 */
	@Override
	public String getRequestIDPrefix() {
		return requestIDPrefix;
	}
	
	/**
	 * Sets the DICOM nodes associated with this user
	 * @param dicomNodes
	 */
	public void setDicomNodes(
			String dicomNodes) {
		this.dicomNodes = dicomNodes;
	}
	
	/**
	 * Returns the DICOM nodes associated with this user
	 */
	public String getDicomNodes() {
		return dicomNodes;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getUserGroupName()
	 */
	@Override
	public String getUserGroupName() {
		return userGroupName;
	}


	/**
	 * Indicates if a user is under supervision of a senior.
	 * @return True, if the use is under supervision, false otherwise
	 */
	public boolean isUnderSupervision() {
		return underSupervision;
	}
	
	/**
	 * Sets the under supervision flag of the user.
	 * @param underSupervision
	 */
	public void setUnderSupervision(
			boolean underSupervision) {
		this.underSupervision = underSupervision;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getDICOMString()
	 */
	public String getDICOMString() {
		return getDICOMPersonName().getDICOMString();
	}
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.model.IReportUser#getDICOMPersonName()
	 */
	public PersonName getDICOMPersonName() {
		// A new PersonName is built on every call with only the family and given name set. It
		// reflects the current names, and changes to it do not affect this user.
		PersonName pn = new PersonName();
		pn.setFamilyName(getLastName());
		pn.setGivenName(getFirstName());
		return pn;
	}
	
	


	/**
	 * Compares two users by name.
	 */
	public int compareTo(
			Object o) {
		
		if(o == null){
			return -1;
		}
		
		
		// Only ReportUser instances can be compared; any other type raises
		// IllegalArgumentException.
		if(!(o instanceof ReportUser)){
			throw new IllegalArgumentException("Not an object of ReportUser.");
		}
		
		ReportUser other = (ReportUser) o;
		
		if(this.jivexName == null){
			return (other.jivexName == null) ? 0 : -1;
		}
		
		if(other.jivexName == null){
			return 1;
		}
		
		// Ordering uses only jivexName, in case-sensitive String order. Two users that differ in
		// other fields can compare as 0 while equals returns false.
		return this.jivexName.compareTo(other.jivexName);
	}

	@Override
	public String toString() {
		
		// Passwords, DICOM nodes and the user group are left out of this text.
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(this.userId + ",");
		sb.append(this.jivexName + ",");
		sb.append(this.firstName + ",");
		sb.append(this.lastName + ",");
		sb.append(this.requestIDPrefix);
		sb.append(",isPva=" + this.isPVA());
		sb.append(",enabled=" + this.isEnabled());
		sb.append(",deleted=" + this.isDeleted());
		sb.append("]");
		
		
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Must use the same fields as equals: first name, jivexName, last name and user ID.
		// Passwords and flags take no part. With all four null the result is 31^4 = 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((firstName == null) ? 0 : firstName.hashCode());
		result = prime * result
				+ ((jivexName == null) ? 0 : jivexName.hashCode());
		result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}

	@Override
	public boolean equals(
			Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a ReportUser
		// with the same fields.
		if (getClass() != obj.getClass())
			return false;
		ReportUser other = (ReportUser) obj;
		if (firstName == null) {
			if (other.firstName != null)
				return false;
		} else if (!firstName.equals(other.firstName))
			return false;
		if (jivexName == null) {
			if (other.jivexName != null)
				return false;
		} else if (!jivexName.equals(other.jivexName))
			return false;
		if (lastName == null) {
			if (other.lastName != null)
				return false;
		} else if (!lastName.equals(other.lastName))
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	}


}

/*
 * Request built around a mode string fixed at construction, plus optional identifiers and a
 * contact data object that narrow or supply data for the operation that mode names. Callers fill
 * in the patient ID with its assigning authority, the patient data ID, the study instance UID or
 * the URL code through setters. None of these is checked or required here, and any left unset
 * stays null.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveContactData;

/**
 * This request message gives the possibility to query, create/update or delete {@link JiveContactData} objects,
 * depending on the mode.
 * 
 * @see JiveContactData
 * 
 */
public class ContactDataRequestMessage
	implements
		JiveMessage
{
	private String	mode;
	private String	patientsId;
	private String	assigningAuthorityUniversalId;
	private String	assigningAuthorityNamespaceId;
	private String	jivePatientDataId;
	private String	studyInstanceUID;
	private String	urlCode;
	private JiveContactData	jiveContactData;
	/**
	 * Mode values; the constructor takes any string, so a mode outside this set is stored as
	 * given.
	 */
	public static final String	MODE_QUERY						= "MODE_QUERY";
	public static final String	MODE_QUERY_MPI					= "MODE_QUERY_MPI";
	public static final String	MODE_QUERY_MAIL					= "MODE_QUERY_MAIL";
	public static final String	MODE_QUERY_ALL					= "MODE_QUERY_ALL";
	public static final String	MODE_QUERY_MPI_ALL				= "MODE_QUERY_MPI_ALL";
	public static final String	MODE_CREATE_OR_UPDATE			= "MODE_CREATE_OR_UPDATE";
	public static final String	MODE_DELETE						= "MODE_DELETE";
	public static final String	MODE_DELETE_ALL					= "MODE_DELETE_ALL";

	public ContactDataRequestMessage(String mode)
	{
		this.mode = mode;
	}

	public String getMode()
	{
		return mode;
	}

	public String getPatientsId()
	{
		return patientsId;
	}

	/**
	 * Replaces only the patient ID; the two assigning authority fields keep whatever they held.
	 */
	public void setPatientsId( String patientsId )
	{
		this.patientsId = patientsId;
	}

	/**
	 * Sets the patient ID and both assigning authority parts in one call, so calling it after
	 * setPatientsId overwrites the ID set there.
	 */
	public void setAssigningAuthority( String patientsId_, String assigningAuthorityUniversalId_, String assigningAuthorityNamespaceId_ )
	{
		this.patientsId = patientsId_;
		this.assigningAuthorityUniversalId = assigningAuthorityUniversalId_;
		this.assigningAuthorityNamespaceId = assigningAuthorityNamespaceId_;
	}

	public String getJivePatientDataId()
	{
		return jivePatientDataId;
	}

	public void setJivePatientDataId( String jivePatientDataId )
	{
		this.jivePatientDataId = jivePatientDataId;
	}

	public JiveContactData getJiveContactData()
	{
		return jiveContactData;
	}

	public void setJiveContactData( JiveContactData jiveContactData )
	{
		this.jiveContactData = jiveContactData;
	}

	public String getStudyInstanceUID()
	{
		return this.studyInstanceUID;
	}

	public void setStudyInstanceUID( String studyInstanceUID )
	{
		this.studyInstanceUID = studyInstanceUID;
	}

	public String getAssigningAuthorityUniversalId()
	{
		return assigningAuthorityUniversalId;
	}

	public String getAssigningAuthorityNamespaceId()
	{
		return assigningAuthorityNamespaceId;
	}

	public String getUrlCode()
	{
		return urlCode;
	}

	public void setUrlCode( String urlCode )
	{
		this.urlCode = urlCode;
	}

	/**
	 * Lists every field, including the nested contact data through its own toString; null fields
	 * print as the text null.
	 */
	@Override
	public String toString()
	{
		return "ContactDataRequestMessage [mode=" + mode + ", patientsId="
				+ patientsId + ", assigningAuthorityUniversalId="
				+ assigningAuthorityUniversalId
				+ ", assigningAuthorityNamespaceId="
				+ assigningAuthorityNamespaceId + ", jivePatientDataId="
				+ jivePatientDataId + ", studyInstanceUID=" + studyInstanceUID
				+ ", urlCode=" + urlCode + ", jiveContactData="
				+ jiveContactData + "]";
	}

}

package com.fenvonor.jiveX.general.data.xds;

import java.io.Serializable;

/**
 * Serializable parameter holder for a document retrieval. Every field is a plain String with no
 * validation, and each stays null until its setter is called.
 */
public class RetrieveDocumentRequest implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4188866458754408710L;

	private String patientID;
	private String patientName;
	private String documentID;
	private String repositoryID;
	private String relatedADName;
	private String homeCommunityID;
	private String documentUUID;
	private String registryName;
	/**
	 * Kept separate from patientID and the other lookup fields; these two carry SAML-related
	 * values alongside the request.
	 */
	private String samlNpi;
	private String samlEncounterId;
	
	/**
	 * Leaves all fields null; callers fill in what their retrieval path needs.
	 */
	public RetrieveDocumentRequest()
	{
		
	}

	/**
	 * @return the patientID
	 */
	public String getPatientID()
	{
		return patientID;
	}

	/**
	 * @param patientID the patientID to set
	 */
	public void setPatientID(String patientID)
	{
		this.patientID = patientID;
	}

	/**
	 * @return the patientName
	 */
	public String getPatientName()
	{
		return patientName;
	}

	/**
	 * @param patientName the patientName to set
	 */
	public void setPatientName(String patientName)
	{
		this.patientName = patientName;
	}

	/**
	 * @return the documentID
	 */
	public String getDocumentID()
	{
		return documentID;
	}

	/**
	 * @param documentID the documentID to set
	 */
	public void setDocumentID(String documentID)
	{
		this.documentID = documentID;
	}

	/**
	 * @return the repositoryID
	 */
	public String getRepositoryID()
	{
		return repositoryID;
	}

	/**
	 * @param repositoryID the repositoryID to set
	 */
	public void setRepositoryID(String repositoryID)
	{
		this.repositoryID = repositoryID;
	}

	/**
	 * @return the relatedADName
	 */
	public String getRelatedADName()
	{
		return relatedADName;
	}

	/**
	 * @param relatedADName the relatedADName to set
	 */
	public void setRelatedADName(String relatedADName)
	{
		this.relatedADName = relatedADName;
	}

	/**
	 * @return the homeCommunityID
	 */
	public String getHomeCommunityID()
	{
		return homeCommunityID;
	}

	/**
	 * @param homeCommunityID the homeCommunityID to set
	 */
	public void setHomeCommunityID(String homeCommunityID)
	{
		this.homeCommunityID = homeCommunityID;
	}

	/**
	 * @return the documentUUID
	 */
	public String getDocumentUUID()
	{
		return documentUUID;
	}

	/**
	 * @param documentUUID the documentUUID to set
	 */
	public void setDocumentUUID(String documentUUID)
	{
		this.documentUUID = documentUUID;
	}

	/**
	 * @return the registryName
	 */
	public String getRegistryName()
	{
		return registryName;
	}

	/**
	 * @param registryName the registryName to set
	 */
	public void setRegistryName(String registryName)
	{
		this.registryName = registryName;
	}

	/**
	 * @return the samlNpi
	 */
	public String getSamlNpi()
	{
		return samlNpi;
	}

	/**
	 * @param samlNpi the samlNpi to set
	 */
	public void setSamlNpi(String samlNpi)
	{
		this.samlNpi = samlNpi;
	}

	/**
	 * @return the samlEncounterId
	 */
	public String getSamlEncounterId()
	{
		return samlEncounterId;
	}

	/**
	 * @param samlEncounterId the samlEncounterId to set
	 */
	public void setSamlEncounterId(String samlEncounterId)
	{
		this.samlEncounterId = samlEncounterId;
	}	
}

/*
 * Wraps a DICOM element list as the clinical trial subject module, giving typed access to nine
 * trial identification attributes. Each getter reads a string from the inherited contents by its
 * tag. Each setter wraps its value as an LO element and passes it to insertDicomElement, so reads
 * and writes go to the same element store. createDefaultModule adds nothing, and isValid checks a
 * fixed subset of the tags for presence and, for some, a defined value.
 */
package com.fenvonor.dicomTk.modules.base;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;

/**
 * Clinical Trial Subject Module
 * 
 */

public class BaseClinicalTrialSubjectModule extends DicomModule {

	/**
	 * Builds the module with whatever the parent's no-argument constructor provides;
	 * createDefaultModule in this class is empty, so no trial attributes exist until a setter is
	 * called.
	 */
	public BaseClinicalTrialSubjectModule() { }
	
	/**
	 * Wraps an existing element list so the getters below read from it directly.
	 */
	public BaseClinicalTrialSubjectModule(DicomElementList dicomContent)
	{
		super(dicomContent);
	}
	
	/**
	 * Builds the module from another DicomModule by passing it to the parent constructor, which
	 * decides what is shared with the source module.
	 */
	public BaseClinicalTrialSubjectModule(DicomModule dm) {
		super(dm);
	}
	
// <editor-fold defaultstate="collapsed" desc="IHE PDI Clinical Trial Subject Module">
	//       ///////////// Data Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////
	
	// ClinicalTrialSponsorName
	public java.lang.String getClinicalTrialSponsorName() throws InvalidDataException {
		// Goes through the inherited getString keyed by the tag; every getter in this file follows
		// this pattern with only the tag changed.
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialSponsorName);
	}
	public void setClinicalTrialSponsorName(java.lang.String in) throws InvalidDataException {
		// Every setter here stores its value as an LO element; changing the value class on one
		// line changes the encoding for that tag only.
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialSponsorName,in) );
	}
	
	// ClinicalTrialProtocolID
	public java.lang.String getClinicalTrialProtocolID() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialProtocolID);
	}
	public void setClinicalTrialProtocolID(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialProtocolID,in) );
	}
	
	// ClinicalTrialProtocolName
	public java.lang.String getClinicalTrialProtocolName() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialProtocolName);
	}
	public void setClinicalTrialProtocolName(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialProtocolName,in) );
	}
	
	// ClinicalTrialSiteID
	public java.lang.String getClinicalTrialSiteID() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialSiteID);
	}
	public void setClinicalTrialSiteID(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialSiteID,in) );
	}
	
	// ClinicalTrialSiteName
	public java.lang.String getClinicalTrialSiteName() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialSiteName);
	}
	public void setClinicalTrialSiteName(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialSiteName,in) );
	}
	
	// ClinicalTrialSubjectID
	public java.lang.String getClinicalTrialSubjectID() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialSubjectID);
	}
	public void setClinicalTrialSubjectID(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialSubjectID,in) );
	}
	
	// ClinicalTrialSubjectReadingID
	public java.lang.String getClinicalTrialSubjectReadingID() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialSubjectReadingID);
	}
	public void setClinicalTrialSubjectReadingID(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialSubjectReadingID,in) );
	}
	
	// ClinicalTrialProtocolEthicsCommitteeName
	public java.lang.String getClinicalTrialProtocolEthicsCommitteeName() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialProtocolEthicsCommitteeName);
	}
	public void setClinicalTrialProtocolEthicsCommitteeName(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialProtocolEthicsCommitteeName,in) );
	}
	
	// ClinicalTrialProtocolEthicsCommitteeApprovalNumber
	public java.lang.String getClinicalTrialProtocolEthicsCommitteeApprovalNumber() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_clinicalTrialProtocolEthicsCommitteeApprovalNumber);
	}
	public void setClinicalTrialProtocolEthicsCommitteeApprovalNumber(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_clinicalTrialProtocolEthicsCommitteeApprovalNumber,in) );
	}
	
// </editor-fold>

	
	@Override
	public void createDefaultModule() throws InvalidDataException {
	}
	
	

	@Override
	public boolean isValid() throws InvalidDataException {
		// Evaluated left to right with short-circuit &&, so each getter runs only after
		// hasDicomElement has found its tag, and the first failed test ends the check. Sponsor
		// name, protocol ID and ethics approval number must be present and defined. Protocol name,
		// site ID and site name need only be present, so an empty value passes. Subject ID,
		// subject reading ID and ethics committee name are not checked at all. For example, a
		// module with sponsor name, protocol ID and approval number set but no site name element
		// returns false.
		return  // 1
				(contents.hasDicomElement(BaseDicomTagNames.TAG_clinicalTrialSponsorName) && isDefined(this.getClinicalTrialSponsorName())) &&
				// 1C
				(contents.hasDicomElement(BaseDicomTagNames.TAG_clinicalTrialProtocolID) && isDefined(this.getClinicalTrialProtocolID())) &&
				// 1C
				(contents.hasDicomElement(BaseDicomTagNames.TAG_clinicalTrialProtocolEthicsCommitteeApprovalNumber) && isDefined(this.getClinicalTrialProtocolEthicsCommitteeApprovalNumber())) && 
				// 2
				(contents.hasDicomElement(BaseDicomTagNames.TAG_clinicalTrialProtocolName)) && 
				// 2
				(contents.hasDicomElement(BaseDicomTagNames.TAG_clinicalTrialSiteID)) &&
				// 2
				(contents.hasDicomElement(BaseDicomTagNames.TAG_clinicalTrialSiteName))
				;
	}
	
}

/*
 * Maps the general study module of a DICOM object onto typed accessors over the inherited element
 * contents. Values are read by tag through inherited helpers and written by wrapping them in a
 * value class (DA, TM, SH, UI, LO, PN) before insertDicomElement. The study date is also cached as
 * a parsed Date, and the referenced study sequence list is built once and kept.
 * createDefaultModule sets a new study instance UID, the current date and time, and empty
 * placeholders for the six attributes that isValid checks.
 */
package com.fenvonor.dicomTk.modules.base;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Date;

/**
 * General Study Module
 * 
 */

public class BaseGeneralStudyModule extends DicomModule {

	/**
	 * Starts with what the parent's no-argument constructor provides; call createDefaultModule to
	 * fill in the study attributes.
	 */
	public BaseGeneralStudyModule() { }
	/**
	 * Wraps an existing element list; the study-date cache starts empty, so the first
	 * getStudyDateAsDate call parses from it.
	 */
	public BaseGeneralStudyModule(DicomElementList dicomContent)
	{
		super(dicomContent);
	}
	public BaseGeneralStudyModule(DicomModule dm) {
		super(dm);
	}
	
// <editor-fold defaultstate="collapsed" desc=" \"General Study\" ">
	//       ///////////// Data Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////

	// StudyDate
	private java.util.Date studyDateDate = null;
	/**
	 * Parsed once and kept until setStudyDate replaces the element. A null result is not kept.
	 */
	public java.util.Date getStudyDateAsDate() {
		if ( studyDateDate == null )
			studyDateDate = this.getDate(BaseDicomTagNames.TAG_studyDate);	// lazy init
		return studyDateDate;
	}
	public String getStudyDate() {
		return this.getString(BaseDicomTagNames.TAG_studyDate);
	}
	public void setStudyDate(java.util.Date in) throws InvalidDataException {
		// The element is written first and the cache cleared second, so if the insert throws, the
		// previously cached Date stays in place.
		this.insertDicomElement( new ValueRepDA(BaseDicomTagNames.TAG_studyDate,in) );
		studyDateDate = null;
	}
	
	// StudyTime
	public java.util.Date getStudyTime() throws InvalidDataException {
		// Parsed on each call; unlike the study date there is no cached copy.
		return this.getDate(BaseDicomTagNames.TAG_studyTime);
	}
	public void setStudyTime(java.util.Date in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepTM(BaseDicomTagNames.TAG_studyTime,in) );
	}
	
	// StudyID
	public java.lang.String getStudyID() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_studyID);
	}
	public void setStudyID(java.lang.String in) throws InvalidDataException {
		// Study ID and accession number are SH elements, the description is LO and the UID is UI.
		this.insertDicomElement( new ValueRepSH(BaseDicomTagNames.TAG_studyID,in) );
	}
	
	// StudyInstanceUID
	public java.lang.String getStudyInstanceUID() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_studyInstanceUID);
	}
	public void setStudyInstanceUID(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepUI(BaseDicomTagNames.TAG_studyInstanceUID,in) );
	}
	
	// StudyDescription
	public java.lang.String getStudyDescription() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_studyDescription);
	}
	public void setStudyDescription(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_studyDescription,in) );
	}
	
	// AccessionNumber
	public java.lang.String getAccessionNumber() throws InvalidDataException {
		return this.getString(BaseDicomTagNames.TAG_accessionNumber);
	}
	public void setAccessionNumber(java.lang.String in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepSH(BaseDicomTagNames.TAG_accessionNumber,in) );
	}
	
	// ReferringPhysicianName
	public PersonName getReferringPhysicianName() throws InvalidDataException {
		// Returns the name as a PersonName through the inherited getPersonName rather than as raw
		// text.
		return this.getPersonName(BaseDicomTagNames.TAG_referringPhysicianName);
	}
	public void setReferringPhysicianName(PersonName in) throws InvalidDataException {
		this.insertDicomElement( new ValueRepPN(BaseDicomTagNames.TAG_referringPhysicianName,in) );
	}
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc=" \"General Study\" ">
	//       ///////////// Sequence Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////

	// ReferencedStudySequence
	private DicomModuleList referencedStudySequenceSequence = null;
	/**
	 * Created from the tag on first use and then returned as the same instance for the life of
	 * this object; nothing here clears the field.
	 */
	public DicomModuleList getReferencedStudySequence() {
		if ( referencedStudySequenceSequence == null )
			referencedStudySequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedStudySequence);
		return referencedStudySequenceSequence; 
	}

// </editor-fold>

	@Override
	public void createDefaultModule() throws InvalidDataException {
		// Empty placeholder: isValid checks the study ID only for presence, so an empty value does
		// not fail it.
		this.setStudyID("");
		// Takes a UID from UniqueIdentifier on every call; this is the only attribute that isValid
		// requires to be defined as well as present.
		this.setStudyInstanceUID(UniqueIdentifier.generateStudyInstanceUID());
		// Date and time each take their own new Date(), so they come from two separate readings of
		// the clock, not from one shared instant.
		this.setStudyDate(new java.util.Date());
		this.setStudyTime(new java.util.Date());
		this.setAccessionNumber("");
		this.setReferringPhysicianName(new PersonName());
		// Adds the referenced study sequence, which isValid does not check.
		this.setSequence(BaseDicomTagNames.TAG_referencedStudySequence);
	}

	@Override
	public boolean isValid() throws InvalidDataException {
		// Only the study instance UID must hold a defined value; study date, time, ID, accession
		// number and referring physician need only be present. The short-circuit chain stops at
		// the first missing tag, so getStudyInstanceUID runs only after its tag is found. For
		// example, a module with a UID but no accession number element returns false, even when
		// every other tag is set.
		return // (1)
			   contents.hasDicomElement(BaseDicomTagNames.TAG_studyInstanceUID) && isDefined(this.getStudyInstanceUID()) &&
			   // (1)
			   contents.hasDicomElement(BaseDicomTagNames.TAG_studyDate) &&
			   // (1C)
			   contents.hasDicomElement(BaseDicomTagNames.TAG_studyTime) &&
			   // (2)
			   contents.hasDicomElement(BaseDicomTagNames.TAG_studyID) &&
			   // (2)
			   contents.hasDicomElement(BaseDicomTagNames.TAG_accessionNumber) &&
			   // (2)
			   contents.hasDicomElement(BaseDicomTagNames.TAG_referringPhysicianName)
			   ;
	}

}

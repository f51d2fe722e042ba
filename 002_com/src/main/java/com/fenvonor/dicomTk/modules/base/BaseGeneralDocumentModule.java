/*
 * Exposes the general document module of a DICOM object as typed getters and setters over the
 * inherited element contents, plus three lazily built sequence lists. Scalar values are read by
 * tag through inherited helpers. They are written by wrapping them in the matching value class
 * (IS, CS, LO, DA, TM) before insertDicomElement. The content date is also cached as a parsed Date
 * that its setter clears, and each sequence list is created on first request and then kept in a
 * field. isValid requires five attributes to be present and defined, and createDefaultModule adds
 * nothing.
 */
package com.fenvonor.dicomTk.modules.base;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.Date;

public class BaseGeneralDocumentModule extends DicomModule {
	
	/**
	 * Relies on the parent's no-argument constructor; no document attributes are added here.
	 */
	public BaseGeneralDocumentModule() { }

	/**
	 * Wraps an existing element list that the getters read from; all caches start empty.
	 */
	public BaseGeneralDocumentModule(DicomElementList dicomContent) {
		super(dicomContent);
		
	}

	public BaseGeneralDocumentModule(DicomModule dicomModule) {
		super(dicomModule);
	}

// <editor-fold defaultstate="collapsed" desc=" General Document Module">
	//       ///////////// Data Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////

		// InstanceNumber
		public int getInstanceNumber() throws InvalidDataException {
			// Returns the instance number as an int via the inherited getInt; isValid passes this
			// int to isDefined.
			return this.getInt(BaseDicomTagNames.TAG_instanceNumber);
		}
		public void setInstanceNumber(int in) throws InvalidDataException {
			// Stored as an IS (integer string) element built from the int.
			this.insertDicomElement( new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber,in) );
		}

		// PreliminaryFlag
		public java.lang.String getPreliminaryFlag() throws InvalidDataException {
			return this.getString(BaseDicomTagNames.TAG_preliminaryFlag);
		}
		public void setPreliminaryFlag(java.lang.String in) throws InvalidDataException {
			// The three flags are written as CS elements, while the completion flag description is
			// LO.
			this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_preliminaryFlag,in) );
		}

		// CompletionFlag
		public java.lang.String getCompletionFlag() throws InvalidDataException {
			return this.getString(BaseDicomTagNames.TAG_completionFlag);
		}
		public void setCompletionFlag(java.lang.String in) throws InvalidDataException {
			this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_completionFlag,in) );
		}

		// CompletionFlagDescription
		public java.lang.String getCompletionFlagDescription() throws InvalidDataException {
			return this.getString(BaseDicomTagNames.TAG_completionFlagDescription);
		}
		public void setCompletionFlagDescription(java.lang.String in) throws InvalidDataException {
			this.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_completionFlagDescription,in) );
		}

		// VerificationFlag
		public java.lang.String getVerificationFlag() throws InvalidDataException {
			return this.getString(BaseDicomTagNames.TAG_verificationFlag);
		}
		public void setVerificationFlag(java.lang.String in) throws InvalidDataException {
			this.insertDicomElement( new ValueRepCS(BaseDicomTagNames.TAG_verificationFlag,in) );
		}

		// ContentDate
		private java.util.Date contentDateDate = null;
		/**
		 * The parsed date is kept after the first read. setContentDate clears this field, so the
		 * next read parses the new element. A null result is not kept, so the lookup repeats until
		 * a value is found.
		 */
		public java.util.Date getContentDateAsDate() {
			if ( contentDateDate == null )
				contentDateDate = this.getDate(BaseDicomTagNames.TAG_contentDate);		// lazy init
			return contentDateDate;
		}
		public String getContentDate() {
			// Returns the stored text without parsing and bypasses the cached Date; isValid uses
			// this string form for the content date check.
			return this.getString(BaseDicomTagNames.TAG_contentDate);
		}
		public void setContentDate(java.util.Date in) throws InvalidDataException {
			this.insertDicomElement( new ValueRepDA(BaseDicomTagNames.TAG_contentDate,in) );
			// Cleared only after the insert. If the insert throws, this line is never reached and
			// the cached Date of the earlier value stays in place.
			contentDateDate = null;
		}

		// ContentTime
		public java.util.Date getContentTime() throws InvalidDataException {
			// Unlike the content date, the time is parsed on every call and not cached.
			return this.getDate(BaseDicomTagNames.TAG_contentTime);
		}
		public void setContentTime(java.util.Date in) throws InvalidDataException {
			// Written as its own TM element; setting the content date does not touch the time, so
			// callers set both.
			this.insertDicomElement( new ValueRepTM(BaseDicomTagNames.TAG_contentTime,in) );
		}

// <editor-fold defaultstate="collapsed" desc=" General Document Module">
	//       ///////////// Sequence Methods /////////////       //
	  //////////////////////////////////////////////////
	 //////////////////////////////////////////////////
	//////////////////////////////////////////////////
 //                                                //
//////////////////////////////////////////////////

		private DicomModuleList verifyingObserverSequenceSequence = null;
		/**
		 * Builds the list from the tag on the first call and returns the same instance afterwards,
		 * so changes made through it are seen by later callers. Nothing in this class resets the
		 * field.
		 */
		public DicomModuleList getVerifyingObserverSequence() {
			if ( verifyingObserverSequenceSequence == null )
				verifyingObserverSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_verifyingObserverSequence);	// lazy init
			return verifyingObserverSequenceSequence;
		}
		
		private DicomModuleList performedProcedureCodeSequenceSequence = null;
		/**
		 * Same lazy pattern as the verifying observer list, keyed by the performed procedure code
		 * tag.
		 */
		public DicomModuleList getPerformedProcedureCodeSequence() {
			if ( performedProcedureCodeSequenceSequence == null )
				performedProcedureCodeSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_performedProcedureCodeSequence);	// lazy init
			return performedProcedureCodeSequenceSequence;
		}
		
		private DicomModuleList participantSequenceSequence = null;
		/**
		 * Same lazy pattern for the participant sequence; the list is created once and kept.
		 */
		public DicomModuleList getParticipantSequence() {
			if ( participantSequenceSequence == null )
				participantSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_participantSequence);	// lazy init
			return participantSequenceSequence;
			
		}

// </editor-fold>

	@Override
	public void createDefaultModule() throws InvalidDataException {
	}

	@Override
	public boolean isValid() throws InvalidDataException {
		// All five attributes must be present and defined. The chain stops at the first tag that
		// hasDicomElement does not find, before that tag's getter is called. The content date is
		// checked through its raw string and the content time through its parsed Date. The
		// preliminary flag, the completion flag description and the three sequences are not
		// checked. For example, a document with no verification flag element returns false without
		// reading the content date or time.
		return contents.hasDicomElement(BaseDicomTagNames.TAG_instanceNumber) && isDefined(this.getInstanceNumber()) &&		// Type 1
			   contents.hasDicomElement(BaseDicomTagNames.TAG_completionFlag) && isDefined(this.getCompletionFlag()) &&		// Type 1
			   contents.hasDicomElement(BaseDicomTagNames.TAG_verificationFlag) && isDefined(this.getVerificationFlag())	// Type 1
			   &&
			   contents.hasDicomElement(BaseDicomTagNames.TAG_contentDate) && isDefined(this.getContentDate())				// Type 1C
			   &&
			   contents.hasDicomElement(BaseDicomTagNames.TAG_contentTime) && isDefined(this.getContentTime())				// Type 1C
			   ;
	}

}

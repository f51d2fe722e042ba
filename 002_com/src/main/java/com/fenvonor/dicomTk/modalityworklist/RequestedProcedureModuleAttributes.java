/*
 * Exposes the requested procedure attributes of a worklist object. Each getter reads a string by
 * tag through getString. Each setter wraps its value in a typed element and hands it to
 * insertDicomElement: UI for the study instance UID, SH for the procedure ID, and LO for the
 * reason and the comments.
 */
package com.fenvonor.dicomTk.modalityworklist;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Dicom Requested procedure module attributes for Modality Worklists.<br>
 */
public class RequestedProcedureModuleAttributes extends DicomModule {

	/**
	 * Empty module, for building the attributes from scratch.
	 */
	public RequestedProcedureModuleAttributes() {
		super();
	}

	/**
	 * Wraps an existing element list; ModalityWorklistInformationModel builds this module from its
	 * own contents.
	 */
	public RequestedProcedureModuleAttributes(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public String getStudyInstanceUID() {
		return getString(DicomTagNames.TAG_studyInstanceUID);
	}

	public void setStudyInstanceUID(final String studyInstanceUID)
			throws InvalidDataException {
		// The UID is wrapped as a UI element; like every setter here, this one declares
		// InvalidDataException, which callers must handle or pass on.
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID,
				studyInstanceUID));
	}

	public String getRequestedProcedureID() {
		return getString(DicomTagNames.TAG_requestedProcedureID);
	}

	public void setRequestedProcedureID(final String requestedProcedureID)
			throws InvalidDataException {
		// The procedure ID uses SH, a different representation from the LO used for the reason and
		// comments below.
		insertDicomElement(new ValueRepSH(
				DicomTagNames.TAG_requestedProcedureID, requestedProcedureID));
	}

	public String getReasonForRequestedProcedure() {
		return getString(DicomTagNames.TAG_reasonForTheRequestedProcedure);
	}

	public void setReasonForRequestedProcedure(
			final String reasonForRequestedProcedure)
			throws InvalidDataException {
		// The method name leaves out the "The" found in the tag constant, but getter and setter
		// both use the same tag.
		insertDicomElement(new ValueRepLO(
				DicomTagNames.TAG_reasonForTheRequestedProcedure,
				reasonForRequestedProcedure));
	}

	public String getRequestedProcedureComments() {
		return getString(DicomTagNames.TAG_requestedProcedureComments);
	}

	public void setRequestedProcedureComments(
			final String requestedProcedureComments)
			throws InvalidDataException {
		insertDicomElement(new ValueRepLO(
				DicomTagNames.TAG_requestedProcedureComments,
				requestedProcedureComments));
	}

}

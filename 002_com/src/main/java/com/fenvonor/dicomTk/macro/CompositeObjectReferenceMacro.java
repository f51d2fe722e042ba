/*
 * Reads and writes a Referenced SOP Class UID and a Referenced SOP Instance UID kept inside the
 * Referenced SOP Sequence rather than at the module's top level. Every accessor reaches that
 * sequence through one private helper, and each setter creates the sequence element first when it
 * is absent.
 */
package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class CompositeObjectReferenceMacro extends DicomModule {

	public CompositeObjectReferenceMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	public CompositeObjectReferenceMacro() {
		super();
	}

	public String getReferencedSOPClassUID() throws NoValidValueIndexException {

		// Returns null when either the sequence or the requested element is absent; otherwise only
		// the value at index 0 is read.
		if (getReferencedSOPSequence() != null
				&& getReferencedSOPSequence().getDicomElement(DicomTagNames.TAG_referencedSOPClassUID) != null) {
			return getReferencedSOPSequence().getDicomElement(DicomTagNames.TAG_referencedSOPClassUID)
					.getValueAsString(0);
		}
		else {
			return null;
		}
	}

	public void setReferencedSOPClassUID(String uid) throws InvalidDataException {
		// The sequence element is inserted only when missing, so repeated calls reuse the existing
		// sequence.
		if (getReferencedSOPSequence() == null) {
			insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_referencedSOPSequence));
		}
		getReferencedSOPSequence().insertDicomElement(new ValueRepUI(DicomTagNames.TAG_referencedSOPClassUID, uid));

	}

	public void setReferencedSOPInstanceUID(String uid) throws InvalidDataException {
		if (getReferencedSOPSequence() == null) {
			insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_referencedSOPSequence));
		}
		getReferencedSOPSequence().insertDicomElement(new ValueRepUI(DicomTagNames.TAG_referencedSOPInstanceUID, uid));
	}

	public String getReferencedSOPInstanceUID() throws NoValidValueIndexException {
		if (getReferencedSOPSequence() != null
				&& getReferencedSOPSequence().getDicomElement(DicomTagNames.TAG_referencedSOPInstanceUID) != null) {
			return getReferencedSOPSequence().getDicomElement(DicomTagNames.TAG_referencedSOPInstanceUID)
					.getValueAsString(0);
		}
		else {
			return null;
		}
	}

	/**
	 * No caching: each call fetches the sequence anew from the module's contents.
	 */
	private DicomModule getReferencedSOPSequence() {
		return this.getDicomModuleFromSequence(DicomTagNames.TAG_referencedSOPSequence);
	}
}

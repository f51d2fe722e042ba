/*
 * Models a referenced study as a study instance UID plus a referenced series sequence that holds a
 * SeriesInstanceReferenceMacro. The macro setter and getter use the same sequence tag. The UID
 * getter, the match check and equals all read the same study instance UID element. Two items are
 * equal only when their macros and their UIDs are both equal.
 */
package com.fenvonor.dicomTk.sequence.items;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.macro.SeriesInstanceReferenceMacro;

/**
 * A Module which represents a referenced study with its sequence of Series.
 */
public class StudiesContaingOtherReferencedItem extends DicomModule {

	public StudiesContaingOtherReferencedItem() {
		super();
	}

	public StudiesContaingOtherReferencedItem(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public StudiesContaingOtherReferencedItem(DicomModule dicomModule) {
		super(dicomModule);
	}

	public void setSeriesInstanceReferenceMacro(SeriesInstanceReferenceMacro macro) {
		addDicomModule(DicomTagNames.TAG_referencedSeriesSequence, macro);
	}

	public void setReferencedStudyInstanceUID(String studyInstanceUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUID));
	}

	public String getReferencedStudyInstanceUID() {
		return getString(DicomTagNames.TAG_studyInstanceUID);
	}

	public boolean isReferencedStudyInstanceUID(String studyInstanceUID) {
		// The argument is dereferenced, so it must not be null. If no UID is stored, the result is
		// false.
		if (studyInstanceUID.equals(getReferencedStudyInstanceUID())) {
			return true;
		} else {
			return false;
		}
	}

	public SeriesInstanceReferenceMacro getSeriesInstanceReferenceMacro() {
		// Each call builds a new macro wrapper around the module taken from the sequence. equals
		// compares these wrappers with the macro's own equals.
		SeriesInstanceReferenceMacro seriesInstanceReferenceMacro = new SeriesInstanceReferenceMacro(
				getDicomModuleFromSequence(DicomTagNames.TAG_referencedSeriesSequence));
		return seriesInstanceReferenceMacro;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof StudiesContaingOtherReferencedItem)) {
			return false;
		}

		StudiesContaingOtherReferencedItem otherItem = (StudiesContaingOtherReferencedItem) other;

		// The macro is compared before the UID. The other item's UID is dereferenced next, so it
		// must be set when the macros match.
		if (!otherItem.getSeriesInstanceReferenceMacro().equals(getSeriesInstanceReferenceMacro())) {
			return false;
		}

		if (!otherItem.getReferencedStudyInstanceUID().equals(getReferencedStudyInstanceUID())) {
			return false;
		}

		return true;
	}
}

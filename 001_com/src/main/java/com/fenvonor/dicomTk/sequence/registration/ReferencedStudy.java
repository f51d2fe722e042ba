/*
 * Represents a referenced study as a study instance UID plus a referenced-series sequence. It has
 * helpers to set, read and match the UID, and its equals compares the series module first and then
 * the UID.
 */
package com.fenvonor.dicomTk.sequence.registration;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.modules.ReferencedSeriesModule;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Objects;

public class ReferencedStudy extends DicomModule {

	public ReferencedStudy() {
		super();
	}

	public ReferencedStudy(DicomElementList list) {
		super(list);
	}

	public ReferencedStudy(DicomModule module) {
		super(module);
	}

	public void addReferencedSeries(ReferencedSeriesModule seriesModule) {
		addDicomModule(DicomTagNames.TAG_referencedSeriesSequence, seriesModule);
	}

	public void setStudyUid(String studyUid) throws InvalidDataException {
		this.insertDicomElement(new ValueRepUI(
				DicomTagNames.TAG_studyInstanceUID, studyUid));
	}

	public String getStudyUid()  {
		return this.getString(DicomTagNames.TAG_studyInstanceUID);
	}
	
	/**
	 * Case-sensitive; a null argument throws because equals is called on it.
	 */
	public boolean matchesStudyUid(String studyUid) {
		if (studyUid.equals(getStudyUid()))
			return true;
		else
			return false;
	}

	/**
	 * Wraps the module taken from the referenced-series sequence in a new ReferencedSeriesModule
	 * on each call.
	 */
	public ReferencedSeriesModule getReferencedSeries() {
		return new ReferencedSeriesModule(getDicomModuleFromSequence(DicomTagNames.TAG_referencedSeriesSequence));
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof ReferencedStudy)) {
			return false;
		}
		
		ReferencedStudy s = (ReferencedStudy) obj;
		
		if (!s.getReferencedSeries().equals(getReferencedSeries())) {
			return false;
		}
		
		// Objects.equals lets two missing UIDs compare equal.
		if (!Objects.equals(s.getStudyUid(), getStudyUid())) {
			return false;
		}
		
		return true;
	}

}

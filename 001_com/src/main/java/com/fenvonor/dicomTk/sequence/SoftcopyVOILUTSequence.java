/*
 * Typed view of the softcopy VOI LUT sequence, whose items are read and added as VoiLutModule
 * wrappers.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class SoftcopyVOILUTSequence extends DicomSequence {

	public SoftcopyVOILUTSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_softcopyVOILUTSequence, data);
	}

	public SoftcopyVOILUTSequence(ValueRepSQ element) {
		super(element);
	}

	/**
	 * Passes null data, so the parent builds a new, empty element for the tag.
	 */
	public SoftcopyVOILUTSequence() {
		super(BaseDicomTagNames.TAG_softcopyVOILUTSequence, null);
	}

	public VoiLutModule getSoftcopyVOILUT(int idx) throws NoValidValueIndexException {
		return new VoiLutModule(getItem(idx));
	}

	/**
	 * Adds the module's element list as a new item.
	 */
	public void addSoftcopyVOILUT(VoiLutModule softcopyVOILUT) {
		setItems(softcopyVOILUT.getDicomElementList());
	}
}

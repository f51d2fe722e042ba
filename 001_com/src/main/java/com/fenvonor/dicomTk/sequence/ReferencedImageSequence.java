/*
 * Typed view of the referenced image sequence, with items as ReferencedImageModule and a lookup by
 * SOP instance UID.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class ReferencedImageSequence extends DicomSequence {

	public ReferencedImageSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_referencedImageSequence, data);
	}

	public ReferencedImageSequence(ValueRepSQ element) {
		super(element);
	}

	public ReferencedImageSequence() {
		super(BaseDicomTagNames.TAG_referencedImageSequence, null);
	}

	/**
	 * Also declares InvalidDataException, which getItem alone does not.
	 */
	public ReferencedImageModule getReferencedImage(int idx) throws NoValidValueIndexException,
			InvalidDataException {
		return new ReferencedImageModule(getItem(idx));
	}

	public void addReferencedImage(ReferencedImageModule referencedImage) {
		setItems(referencedImage.getDicomElementList());
	}

	/**
	 * Scans the items in order and returns true at the first item whose referenced SOP instance
	 * UID equals the argument. Any exception while reading an item ends the scan with false. With
	 * three items where the second throws, the third is never checked. An item whose UID is null
	 * also ends the scan, because calling equals on it throws.
	 */
	public boolean hasReferencedImage(String SOPInstanceUID) {
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			try {
				ReferencedImageModule item = this.getReferencedImage(i);
				if (item.getReferencedSOPInstanceUID().equals(SOPInstanceUID))
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

}

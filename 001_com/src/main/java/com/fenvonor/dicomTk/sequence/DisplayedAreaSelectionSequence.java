/*
 * Typed view of the displayed area selection sequence, whose items are read and written as
 * PresentationModule wrappers over each item's element list.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class DisplayedAreaSelectionSequence extends DicomSequence {

	public DisplayedAreaSelectionSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_displayedAreaSelectionSequence, data);
	}

	public DisplayedAreaSelectionSequence(ValueRepSQ element) {
		super(element);
	}

	/**
	 * Passes a null list, so the parent constructor creates a new, empty sequence element for the
	 * tag.
	 */
	public DisplayedAreaSelectionSequence() {
		super(BaseDicomTagNames.TAG_displayedAreaSelectionSequence, null);
	}

	public PresentationModule getDisplayedAreaSelection(int idx) throws NoValidValueIndexException {
		return new PresentationModule(getItem(idx));
	}

	/**
	 * Adds the module's element list as a new item through setItems.
	 */
	public void addSelection(PresentationModule presentation) {
		setItems(presentation.getDicomElementList());
	}
}

/*
 * Presents the text object sequence as TextObjectModuleItem values. Each getter call wraps the
 * item's element list in a new object. Adding stores the wrapped list as a new item through the
 * parent's setItems.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.dicompstate.TextObjectModuleItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Typed view of the text object sequence. Items are TextObjectModuleItem.
 */
public class TextObjectSequence extends DicomSequence {

	/**
	 * Uses the data set's element for the tag if one is found, otherwise starts an empty sequence.
	 */
	public TextObjectSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_textObjectSequence, data);
	}

	public TextObjectSequence(ValueRepSQ element) {
		super(element);
	}

	public TextObjectSequence() {
		super(BaseDicomTagNames.TAG_textObjectSequence, null);
	}

	/**
	 * Throws NoValidValueIndexException from getItem when idx does not name an item.
	 */
	public TextObjectModuleItem getTextObject(int idx) throws NoValidValueIndexException {
		return new TextObjectModuleItem(getItem(idx));
	}

	public void addTextObject(TextObjectModuleItem textObject) {
		setItems(textObject.getDicomElementList());
	}

}

/*
 * Presents the graphic object sequence as GraphicObjectModuleItem values. The object is built from
 * a data set, from an existing sequence element or as a new, empty sequence. Reading and adding
 * both go through the parent's item methods.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.dicompstate.GraphicObjectModuleItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Typed view of the graphic object sequence. Items are GraphicObjectModuleItem.
 */
public class GraphicObjectSequence extends DicomSequence {

	/**
	 * Reads the sequence from data, or starts empty when no element for the tag is found.
	 */
	public GraphicObjectSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_graphicObjectSequence, data);
	}

	public GraphicObjectSequence(ValueRepSQ element) {
		super(element);
	}

	public GraphicObjectSequence() {
		super(BaseDicomTagNames.TAG_graphicObjectSequence, null);
	}

	/**
	 * Wraps item idx in a new GraphicObjectModuleItem on each call.
	 */
	public GraphicObjectModuleItem getGraphicObject(int idx) throws NoValidValueIndexException {
		return new GraphicObjectModuleItem(getItem(idx));
	}

	/**
	 * Stores the wrapped element list as a new item.
	 */
	public void addGraphicObject(GraphicObjectModuleItem graphicObject) {
		setItems(graphicObject.getDicomElementList());
	}
}

/*
 * Wraps the graphic annotation sequence and hands out each item as a GraphicAnnotationModule built
 * on that item's element list.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class GraphicAnnotationSequence extends DicomSequence {

	public GraphicAnnotationSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_graphicAnnotationSequence, data);
	}

	public GraphicAnnotationSequence(ValueRepSQ element) {
		super(element);
	}

	public GraphicAnnotationSequence() {
		super(BaseDicomTagNames.TAG_graphicAnnotationSequence, null);
	}

	/**
	 * Builds a new wrapper on each call; an index outside the item range surfaces as
	 * NoValidValueIndexException from getItem.
	 */
	public GraphicAnnotationModule getGraphicAnnotation(int idx) throws NoValidValueIndexException {
		return new GraphicAnnotationModule(getItem(idx));
	}

	/**
	 * Passes the module's element list to setItems, which inserts it as a further item.
	 */
	public void addGraphicAnnotation(GraphicAnnotationModule graphicAnnotation) {
		setItems(graphicAnnotation.getDicomElementList());
	}

}

/*
 * Typed view of the graphic layer sequence, exposing each item as a GraphicLayerModule.
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class GraphicLayerSequence extends DicomSequence {

	/**
	 * If data is null, or the lookup for this tag gives null, the parent falls back to a new,
	 * empty sequence element.
	 */
	public GraphicLayerSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_graphicLayerSequence, data);
	}

	public GraphicLayerSequence(ValueRepSQ element) {
		super(element);
	}

	public GraphicLayerSequence() {
		super(BaseDicomTagNames.TAG_graphicLayerSequence, null);
	}

	/**
	 * Each call wraps the item's element list in a new module.
	 */
	public GraphicLayerModule getGraphicLayer(int idx) throws NoValidValueIndexException {
		return new GraphicLayerModule(getItem(idx));
	}

	public void addGraphicLayer(GraphicLayerModule graphicLayer) {
		setItems(graphicLayer.getDicomElementList());
	}

}

/*
 * Distance measurement whose constructor sets the graphic type, a measurement factor of 3.0, unit
 * "CH" and no fractional digits; the clipboard text is the composite text object's text.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class DistanceCharriereGraphicObject extends DistanceGraphicObject {

	public DistanceCharriereGraphicObject() {
		super();
		setGraphicType(GraphicObjectType.DISTANCECHARRIERE);
		measurementFactor = 3.0;
		measurementUnit = "CH";
		hasFractionalDigits = false;
	}

	@Override
	public String getClipboardText() {
		return getCompositeTextObject().getText();
	}
}

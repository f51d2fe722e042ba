/*
 * Circle graphic whose type is CIRCLECENTER and which turns on the inherited alwaysPaintCenter
 * flag.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class CircleCenterGraphicObject extends CircleGraphicObject{
	
	public CircleCenterGraphicObject() {
		super();
		setGraphicType(GraphicObjectType.CIRCLECENTER);
		alwaysPaintCenter = true;
	}

}

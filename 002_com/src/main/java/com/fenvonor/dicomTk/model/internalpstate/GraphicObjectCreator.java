package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Defines a graphic object creator interface
 *
 */
public interface GraphicObjectCreator {

	/**
	 * Creates a new graphic object
	 *
	 * @return A new graphic object
	 */
	public GraphicObject createGraphicObject();

}

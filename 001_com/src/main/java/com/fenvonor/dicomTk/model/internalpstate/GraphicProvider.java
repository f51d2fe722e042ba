/*
 * Supplies one graphic object through getGraphic.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public interface GraphicProvider {
	
	AbstractGraphicObject getGraphic();

}

package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import java.util.EventListener;

/**
 * Definition of listener interface receiving {@link MatrixChangeEvent}s.
 */
public interface MatrixChangeListener extends EventListener {

	/**
	 * Called when the matrix dimensions have been changed.
	 * 
	 * @param e The corresponding event.
	 */
	void matrixChanged(MatrixChangeEvent e);
}

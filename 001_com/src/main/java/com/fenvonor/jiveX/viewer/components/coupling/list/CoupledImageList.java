package com.fenvonor.jiveX.viewer.components.coupling.list;

import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;

/**
 * The images coupled to the ones shown in the viewer, with their own image states: a zoom or pan
 * of a coupled viewport is applied to the coupled image's state too.
 */
public class CoupledImageList {

	private final ImageStateTable states = new ImageStateTable();

	/**
	 * @return the image states of the coupled images
	 */
	public ImageStateTable getStates() {
		return states;
	}
}

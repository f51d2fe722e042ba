package com.fenvonor.jiveX.viewer.model.capture;

/**
 * Creates a label text from an image state.
 */
@FunctionalInterface
public interface LabelFormatter {
	/**
	 * Takes the dicomTk image state, not this package's ImageState.
	 */
	String format(com.fenvonor.dicomTk.model.imagestate.ImageState image);
}

/*
 * Turns one integer pixel value into the double that ROI statistics record.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest;

public interface SUVTransformation {
	public double transform(int value);
}

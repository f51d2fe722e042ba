/*
 * Lets an image state model have its rotation angle set and read.
 */
package com.fenvonor.dicomTk.model.imagestate;

public interface ImageStateModelRotatable {
	void setRotationAngle(double rotationAngle);
	double getRotationAngle();
}

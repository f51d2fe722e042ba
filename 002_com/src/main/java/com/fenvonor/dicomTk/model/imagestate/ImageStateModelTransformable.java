/*
 * Lets an image state model have a 4x4 transformation matrix set and read.
 */
package com.fenvonor.dicomTk.model.imagestate;

import javax.vecmath.Matrix4d;

public interface ImageStateModelTransformable {
	void setTransformation(Matrix4d transformation);
	Matrix4d getTransformation();
}

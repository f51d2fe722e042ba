/*
 * Declares access to an orientation Matrix3d with a getter and setter, relaxed and inverted flags
 * (only relaxed can be set), and a normal-transform matrix.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import javax.vecmath.Matrix3d;

public interface OrientationHolder {
	public abstract Matrix3d getTransform();
	public abstract void setTransform(Matrix3d orientation); 
	public abstract boolean isRelaxed();
	public abstract boolean isInverted();
	public abstract void setRelaxed(boolean relaxed);
	
	/** The transform of the normal in volume coordinates. */
	public abstract Matrix3d getNormalMatrix();
}

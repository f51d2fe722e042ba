package com.fenvonor.dicomTk.model.imagestate;

import javax.vecmath.Matrix4d;

/**
 * interface to declare that a method can get and set transforms
 *
 */
public interface TransformHolder {
	
	/**
	 * set the new transform matrix
	 * @param t The transform
	 */
	public void setTransform(Matrix4d t);
	
	/**
	 * get the current transform matrix
	 * @return the current transform
	 */
	public Matrix4d getTransform();

}

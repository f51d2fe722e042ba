/*
 * Abstract graphic object that holds the state used to transform its graphic data. This state is
 * the current and the last transformation matrix, a cached graphic-data array, a
 * transformation-required flag and a non-transformable flag. Most methods are plain accessors
 * required by PSAnnotationObjectTransformableInterface. clone passes the copy to
 * cloneTransformableFields. isNonTransformable combines the stored flag with the inherited
 * imageRelative field.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import javax.vecmath.Matrix4d;

/**
 * An object of this class represents a transformable graphic object.
 * 
 */
public abstract class GraphicObjectTransformable extends GraphicObject
		implements PSAnnotationObjectTransformableInterface {

	/**
	 * Defaults to false until setTransformationRequired is called.
	 */
	private boolean isTransformationRequired;
	private Matrix4d transformation;
	private Matrix4d lastTransformation;
	private double[] graphicDataCached;
	private boolean isNonTransformable = false;

	/**
	 * Does not mark this annotation as modified; only queries the modified
	 * state.
	 */
	@Override
	public void markAsModified() {
		// The result of isModified is discarded, so this call changes no state.
		isModified();
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public double[] getTransformableGraphicData() {
		// Returns the inherited graphicData array itself, while the setter goes through
		// setGraphicData.
		return graphicData;
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public void setTransformableGraphicData(double[] graphicData) {
		setGraphicData(graphicData);
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#getTransformation()
	 */
	@Override
	public Matrix4d getTransformation() {
		return transformation;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#setTransformation(javax.vecmath.Matrix4d)
	 */
	@Override
	public void setTransformation(Matrix4d transformation) {
		this.transformation = transformation;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#getGraphicDataCached()
	 */
	@Override
	public double[] getGraphicDataCached() {
		return graphicDataCached;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#setGraphicDataCached(double[])
	 */
	@Override
	public void setGraphicDataCached(double[] graphicDataCached) {
		// Stores the array reference as given, and clearGraphicDataCached resets it to null.
		this.graphicDataCached = graphicDataCached;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#clearGraphicDataCached()
	 */
	@Override
	public void clearGraphicDataCached() {
		graphicDataCached = null;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#isTransformationRequired()
	 */
	@Override
	public boolean isTransformationRequired() {
		return isTransformationRequired;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#getLastTransformation()
	 */
	@Override
	public Matrix4d getLastTransformation() {
		return lastTransformation;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#setTransformationRequired(boolean)
	 */
	@Override
	public void setTransformationRequired(boolean isTransformationRequired) {
		this.isTransformationRequired = isTransformationRequired;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#setLastTransformation(javax.vecmath.Matrix4d)
	 */
	@Override
	public void setLastTransformation(Matrix4d lastTransformation) {
		this.lastTransformation = lastTransformation;
	}

	/**
	 * @see GraphicObject#isNonTransformable()
	 */
	@Override
	public boolean isNonTransformable() {
		// True when the object is not image-relative or was marked non-transformable. For example,
		// imageRelative true with the flag false gives false.
		return !imageRelative || isNonTransformable;
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public Object clone() {
		// The cast assumes super.clone returns an instance of this class, and
		// cloneTransformableFields is then given the copy.
		GraphicObjectTransformable other = (GraphicObjectTransformable) super.clone();

		// clone all transformations:
		cloneTransformableFields(other);

		return other;
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#setNonTransformable()
	 */
	@Override
	public void setNonTransformable() {
		// No method resets this flag, so once set the object stays non-transformable.
		isNonTransformable = true;
	}

}

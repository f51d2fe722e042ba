package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;

/**
 * Defines a complex hierachical graphic annotation object made up of several
 * transformable components.
 *
 */
public abstract class GraphicObjectTransformableHierarchical extends GraphicObjectTransformable {

	/**
	 * Each implementation has to define its components
	 * PSAnnotationObjectTransformableInterface here!
	 * 
	 * @return An ArrayList of additional PSAnnotationObjectTransformableInterface
	 *         components.
	 */
	protected abstract ArrayList<PSAnnotationObjectTransformableInterface> getAdditionalTransformableObjects();

	/**
	 * Transforms all components and paints the annotation.
	 *
	 * @param g             the Graphics object to be used for painting.
	 * @param panelSize     the dimensions of the frame in which to paint.
	 * @param imgTLHC       the top left hand corner of the image.
	 * @param imgBRHC       the bottom right hand corner of the image.
	 * @param dimg          the image which is to be painted.
	 * @param isPrinting    if printing it is true, otherwise not.
	 * @param isWebImage    passed on to paintAnnotation
	 */
	@Override
	public void paintTransformedAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting, boolean isWebImage) {

		// Components are transformed first, so paintAnnotation draws current data.
		transformComponents(dimg);

		paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, isWebImage);

	}

	/**
	 * Components are transformed before this object, the reverse of the other propagating methods
	 * here, which handle this object first. getAdditionalTransformableObjects is asked again on
	 * every call, so its result may change between calls but must not be null.
	 */
	public void transformComponents(DicomImage dimg) {
		getAdditionalTransformableObjects()
				.forEach(psAnnotationObjectTransformable -> psAnnotationObjectTransformable.transformAnnotation(dimg));
		super.transformAnnotation(dimg);
	}

	/**
	 * Set all transformable GraphicObject within this GraphicObject to required
	 * transformation.
	 * 
	 * @see PSAnnotationObjectTransformableInterface#setTransformationRequired(boolean)
	 */
	@Override
	public void setTransformationRequired(boolean isTransformationRequired) {
		// Sets this object first, then every component to the same value.
		super.setTransformationRequired(isTransformationRequired);
		ArrayList<PSAnnotationObjectTransformableInterface> list = getAdditionalTransformableObjects();
		for (PSAnnotationObjectTransformableInterface got : list) {
			got.setTransformationRequired(isTransformationRequired);
		}

	}

	/**
	 * @see GraphicObject#startTransformation(ImageStateModel, javax.vecmath.Matrix4d)
	 */
	@Override
	public void startTransformation(ImageStateModel imageStateModel, Matrix4d lastTrafo) {
		// Every component receives the same image state and previous transformation as this
		// object.
		super.startTransformation(imageStateModel, lastTrafo);
		ArrayList<PSAnnotationObjectTransformableInterface> list = getAdditionalTransformableObjects();
		for (PSAnnotationObjectTransformableInterface got : list) {
			got.startTransformation(imageStateModel, lastTrafo);
		}
	}

	/**
	 * @see PSAnnotationObjectTransformableInterface#stopTransformation()
	 */
	@Override
	public void stopTransformation() {
		super.stopTransformation();
		ArrayList<PSAnnotationObjectTransformableInterface> list = getAdditionalTransformableObjects();
		for (PSAnnotationObjectTransformableInterface got : list) {
			got.stopTransformation();
		}
	}

	/**
	 * @see GraphicObject#updateCachedGraphicData(ImageStateModel, javax.vecmath.Matrix4d)
	 */
	@Override
	public void updateCachedGraphicData(ImageStateModel imageStateModel, Matrix4d lastTrafo) {
		super.updateCachedGraphicData(imageStateModel, lastTrafo);
		ArrayList<PSAnnotationObjectTransformableInterface> list = getAdditionalTransformableObjects();
		for (PSAnnotationObjectTransformableInterface got : list) {
			got.updateCachedGraphicData(imageStateModel, lastTrafo);
		}
	}

	/**
	 * @see GraphicObjectTransformable#clearGraphicDataCached()
	 */
	@Override
	public void clearGraphicDataCached() {
		// Clears this object's cache and every component's, so none keeps data computed for an
		// earlier transformation.
		super.clearGraphicDataCached();
		ArrayList<PSAnnotationObjectTransformableInterface> list = getAdditionalTransformableObjects();
		for (PSAnnotationObjectTransformableInterface got : list) {
			got.clearGraphicDataCached();
		}
	}

	/**
	 * Set all transformable GraphicObject within this GraphicObject to
	 * non-transformable.
	 * 
	 * @see GraphicObjectTransformable#setNonTransformable()
	 */
	@Override
	public void setNonTransformable() {
		// Also makes every component non-transformable; nothing here undoes it.
		super.setNonTransformable();

		ArrayList<PSAnnotationObjectTransformableInterface> list = getAdditionalTransformableObjects();
		for (PSAnnotationObjectTransformableInterface got : list) {
			got.setNonTransformable();
		}
	}
}

/*
 * Converts annotation points between screen coordinates and either image coordinates or fractions
 * of the panel size, and manages the transformation state of annotation objects held in an image
 * state model. Image-relative conversions go through WorldMatrixUtilities, while panel-relative
 * ones divide or multiply by the panel dimensions, so convertPoint and getUnconvertedPoint undo
 * each other in that case. The rotation helpers gather the transformable graphic and text objects
 * from the model's annotation module and start or stop their transformation together.
 * stopRotatingAnnotations calls stopTransformation on each object in that same set.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectTransformable;
import com.fenvonor.dicomTk.model.internalpstate.PSAnnotationObjectTransformableInterface;
import com.fenvonor.dicomTk.model.internalpstate.PsAnnotationObject;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.imageio.processing.interpolation.interpolators.WorldMatrixUtilities;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point4d;

/**
 * Holds only static methods and no fields, so separate callers share no state here.
 */
public class AnnotationUtils
{
	/**
	 * @param point
	 * @param imageRelative
	 *            converts the point to image coordinates, or relative to the panel size otherwise
	 * @return the converted point
	 */
	public static final Point2D.Double convertPoint(Point2D.Double point, boolean imageRelative, ImageStateModel imageStateModel, Dimension panelSize)
	{
		if (imageRelative)
		{
			// Image-relative points are mapped with the model's current transformation applied
			// (useTransformation true).
			return AnnotationUtils.convertPointFromScreenToImage(point, imageStateModel);
		}
		else
		{
			return AnnotationUtils.convertRelative(point, panelSize);
		}
	}

	/**
	 * Works like convertPoint, but in the image-relative case it passes useTransformation false,
	 * so the world-matrix lookup receives true as its last argument. The panel-relative branch is
	 * the same as in convertPoint.
	 */
	public static final Point2D.Double convertPointUntransformed(Point2D.Double point, boolean imageRelative, ImageStateModel imageStateModel, Dimension panelSize)
	{
		if (imageRelative)
		{
			return AnnotationUtils.convertPointFromScreenToImage(point, imageStateModel, false);
		}
		else
		{
			return AnnotationUtils.convertRelative(point, panelSize);
		}
	}

	/**
	 * Converts a screen point relative to panel size
	 */
	private static final Point2D.Double convertRelative(Point2D.Double point, Dimension panelSize)
	{
		// Example: (200, 150) on an 800x600 panel gives (0.25, 0.25). A zero width or height gives
		// infinite or NaN coordinates, because floating-point division does not throw.
		return new Point2D.Double(point.getX() / panelSize.width, point.getY() / panelSize.height);
	}

	/**
	 * Converts a screen point to image coordinate system point
	 */
	private static final Point2D.Double convertPointFromScreenToImage(Point2D.Double point, ImageStateModel imageStateModel)
	{
		return convertPointFromScreenToImage(point, imageStateModel, true);
	}

	/**
	 * Converts a screen point to image coordinate system point
	 */
	private static final Point2D.Double convertPointFromScreenToImage(Point2D.Double point, ImageStateModel imageStateModel, boolean useTransformation)
	{
		// The last argument is the negation of useTransformation. Only x and y of the returned
		// homogeneous point are kept; z and w are dropped.
		Point4d coordinates = WorldMatrixUtilities.getImageCoordinatesForScreenCoordinates(imageStateModel, point, !useTransformation);
		return new Point2D.Double(coordinates.x, coordinates.y);
	}

	/**
	 * @param imageStateModel
	 *            containing annotations
	 * @return the list of transformable objects contained within the annotation module of the image model
	 */
	public static ArrayList<PSAnnotationObjectTransformableInterface> getTransformableObjects(ImageStateModel imageStateModel)
	{
		// Annotations are visited in index order, and within each one its graphic objects are
		// added before its text objects, so the list follows the module's order. Objects that do
		// not implement the transformable interface are skipped, and an empty module gives an
		// empty list.
		ArrayList<PSAnnotationObjectTransformableInterface> list = new ArrayList<PSAnnotationObjectTransformableInterface>();
		AnnotationModule annotationModule = imageStateModel.getAnnotationModule();
		for (int i = 0; i < annotationModule.getNumberOfGraphicAnnotations(); i++)
		{
			GraphicAnnotation graphicAnnotation = annotationModule.getGraphicAnnotation(i);
			for (int j = 0; j < graphicAnnotation.getGraphicObjects().size(); j++)
			{
				GraphicObject graphicObject = graphicAnnotation.getGraphicObjects().get(j);
				if (graphicObject instanceof PSAnnotationObjectTransformableInterface)
				{
					list.add((PSAnnotationObjectTransformableInterface) graphicObject);
				}
			}
			for (int j = 0; j < graphicAnnotation.getTextObjects().size(); j++)
			{
				TextObject textObject = graphicAnnotation.getTextObjects().get(j);
				if (textObject instanceof PSAnnotationObjectTransformableInterface)
				{
					list.add((PSAnnotationObjectTransformableInterface) textObject);
				}
			}
		}
		return list;
	}

	public static void startRotatingAnnotations(ImageStateModel imageStateModel, Matrix4d lastTransformation)
	{
		ArrayList<PSAnnotationObjectTransformableInterface> list = getTransformableObjects(imageStateModel);
		for (PSAnnotationObjectTransformableInterface transformableObject : list)
		{
			// Only objects that are not already transforming are started, so repeated calls during
			// one rotation keep each object's first starting matrix. Every object is still flagged
			// as needing a transformation.
			if (!transformableObject.isTransforming())
			{
				// Each started object receives its own clone of the matrix, a separate instance
				// from the caller's matrix and from the other objects' matrices.
				Matrix4d lastTrafo = (Matrix4d) lastTransformation.clone();
				transformableObject.startTransformation(imageStateModel, lastTrafo);
			}
			transformableObject.setTransformationRequired(true);
		}
	}

	public static void stopRotatingAnnotations(ImageStateModel imageStateModel)
	{
		ArrayList<PSAnnotationObjectTransformableInterface> list = getTransformableObjects(imageStateModel);
		for (PSAnnotationObjectTransformableInterface transformableObject : list)
		{
			// Called on every transformable object, including any that startRotatingAnnotations
			// never started.
			transformableObject.stopTransformation();
		}
	}

	/**
	 * converts the passed point from image coordinates to screen coordinates if imageRelative is set to true, or from a
	 * relative to the screen coordinates otherwise
	 */
	public static Point2D.Double getUnconvertedPoint(Point2D.Double point, boolean imageRelative, ImageStateModel imageStateModel, Dimension panelSize)
	{
		if (imageRelative)
		{
			return WorldMatrixUtilities.getScreenCoordinatesForImageCoordinates(imageStateModel, point);
		}
		else
		{
			// Undoes the panel-relative branch of convertPoint: (0.25, 0.25) on an 800x600 panel
			// gives back (200, 150).
			return new Point2D.Double(point.getX() * panelSize.width, point.getY() * panelSize.height);
		}
	}

	/**
	 * creates untransformed internal graphic representation of the AnnotationObject
	 * 
	 * @param psao
	 * @param imageStateModel
	 */
	public static void createUntransformedGraphicPoints(PsAnnotationObject psao, ImageStateModel imageStateModel)
	{
		// Works on a clone, so the model's own matrix instance is not passed to the annotation
		// object.
		Matrix4d transformation = (Matrix4d) imageStateModel.getTransformation().clone();
		// Objects that are not GraphicObjectTransformable are left untouched.
		if (psao instanceof GraphicObjectTransformable)
		{
			GraphicObjectTransformable got = (GraphicObjectTransformable) psao;

			// The object's transformation is started, its graphic data is mapped through the
			// inverse of the current transformation, and the transformation is stopped again, so
			// the object does not stay in the transforming state.
			got.startTransformation(imageStateModel, transformation);

			// Inverts a separate copy, so this method leaves the matrix given to
			// startTransformation as it was.
			Matrix4d trafoInverted = new Matrix4d(transformation);
			trafoInverted.invert();

			got.transformGraphicData(imageStateModel, trafoInverted);

			got.stopTransformation();
		}
	}
}

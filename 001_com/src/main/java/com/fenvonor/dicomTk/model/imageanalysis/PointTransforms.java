/*
 * Converts points between pixel coordinates and normalized or world coordinates, and pushes
 * transforms onto the transformable annotations of an image state. When the geometry flag is set,
 * conversions go through ImagePlaneGeometry using the state; otherwise they scale by the image
 * dimension. collectTransformables gathers graphics and text labels from every annotation set of
 * the state's presentation state, and applyTransform and refreshAll walk that list.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AbstractTransformableObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.TransformableGraphic;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point4d;

public class PointTransforms
{
	/**
	 * With geometry set, this goes through transformPoint with normalize true, which passes false
	 * as the last toWorldPoint argument; toNormalizedRaw passes the opposite flag.
	 */
	public static final Point2D.Double toNormalized( Point2D.Double point, boolean geometry, ImageState localInitialState, Dimension dimension )
	{
		if ( geometry )
			return toVolumeSpace( point, localInitialState );
		else
			return normalizeByDimension( point, dimension );
	}

	public static final Point2D.Double toNormalizedRaw( Point2D.Double point, boolean geometry, ImageState localInitialState, Dimension dimension )
	{
		if ( geometry )
		{
			return transformPoint( point, localInitialState, false );
		}
		else
			return normalizeByDimension( point, dimension );
	}

	private static final Point2D.Double normalizeByDimension( Point2D.Double point, Dimension dimension )
	{
		// Example: (256, 128) in a 512 by 384 image gives (0.5, 0.333...); a zero width or height
		// gives infinite or NaN coordinates, not an exception.
		return new Point2D.Double( point.getX() / dimension.width, point.getY() / dimension.height );
	}

	private static final Point2D.Double toVolumeSpace( Point2D.Double normalizedInImage, ImageState localInitialState )
	{
		return transformPoint( normalizedInImage, localInitialState, true );
	}

	private static final Point2D.Double transformPoint( Point2D.Double normalizedInImage, ImageState localInitialState, boolean normalize )
	{
		// Only x and y of the world point are kept.
		Point4d worldPoint = ImagePlaneGeometry.toWorldPoint( localInitialState, normalizedInImage, !normalize );
		return new Point2D.Double( worldPoint.x, worldPoint.y );
	}

	/**
	 * A new list is built on each call, with sets in index order and graphics before text labels
	 * within a set; items that are not TransformableGraphic are skipped.
	 */
	public static ArrayList<TransformableGraphic> collectTransformables( ImageState localInitialState )
	{
		ArrayList<TransformableGraphic> transformables = new ArrayList<TransformableGraphic>();
		PresentationState state = localInitialState.getInternalState();
		for ( int i = 0; i < state.getAnnotationCount(); i++ )
		{
			AnnotationSet set = state.getAnnotation( i );
			for ( int g = 0; g < set.getGraphics().size(); g++ )
			{
				AbstractGraphicObject graphic = set.getGraphics().get( g );
				if ( graphic instanceof TransformableGraphic )
					transformables.add( (TransformableGraphic) graphic );
			}
			for ( int t = 0; t < set.getTexts().size(); t++ )
			{
				TextLabel text = set.getTexts().get( t );
				if ( text instanceof TransformableGraphic )
					transformables.add( (TransformableGraphic) text );
			}
		}
		return transformables;
	}

	public static void applyTransform( ImageState localInitialState, Matrix4d transform )
	{
		ArrayList<?> collectTransformables = collectTransformables( localInitialState );
		for ( Iterator<?> iterator = collectTransformables.iterator(); iterator.hasNext(); )
		{
			TransformableGraphic graphic = (TransformableGraphic) iterator.next();

			// Each graphic without an initial state is handed its own clone, so no two graphics
			// get the same matrix object and the caller's matrix is not passed on.
			if ( !graphic.hasInitialState() )
				graphic.updateTransform( localInitialState, (Matrix4d) transform.clone() );

			// Selection is set on every collected graphic, including those skipped by the update
			// above.
			graphic.setSelected( true );
		}
	}

	public static void refreshAll( ImageState localInitialState )
	{
		ArrayList<TransformableGraphic> list = collectTransformables( localInitialState );
		for ( Iterator<TransformableGraphic> iterator = list.iterator(); iterator.hasNext(); )
		{
			iterator.next().onAttach();
		}
	}

	public static Point2D.Double toPixel( Point2D.Double point, boolean geometry, ImageState localInitialState, Dimension dimension )
	{
		// Reverses normalizeByDimension when geometry is off: (0.5, 0.25) in a 512 by 512 image
		// gives (256, 128).
		if ( geometry )
			return ImagePlaneGeometry.toDisplayPoint( localInitialState, point );
		else
			return new Point2D.Double( point.getX() * dimension.width, point.getY() * dimension.height );
	}

	/**
	 * This method checks if the selected annotation is a transformable object.
	 * If so, the initial transform for this object is set. After that,
	 * transformation can be applied to it.
	 * 
	 * @param hit
	 *            the selected annotation
	 */
	public static void applyNodeTransform( Annotation hit, ImageState localInitialState )
	{
		// Cloned so updateTransform gets a copy, not the state's own matrix.
		Matrix4d transform = (Matrix4d) localInitialState.getTransform().clone();

		if ( hit instanceof AbstractTransformableObject )
		{
			AbstractTransformableObject transformable = (AbstractTransformableObject) hit;
			transformable.updateTransform( localInitialState, transform );
			// The inverse is built from the copy after updateTransform has run, then the points
			// are mapped by it before onAttach; a hit that is not an AbstractTransformableObject
			// is left unchanged.
			Matrix4d inverse = new Matrix4d( transform );
			inverse.invert();
			transformable.transformPoints( localInitialState, inverse );
			transformable.onAttach();
		}

	}

}

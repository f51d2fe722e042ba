/*
 * Keeps, per ImageState, an accumulated 4x4 transform plus a snapped angle stored in the scale
 * field, and every getter and setter creates a missing entry. applyTransform multiplies a new
 * transform onto the stored one and returns the product, or a pure Z rotation when snapAngle
 * yields a non-NaN angle.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;

import java.util.HashMap;

import javax.vecmath.Matrix4d;

public class MatrixCache
{
	private class MatrixEntry
	{
		private Matrix4d matrix;
		private double scale;
	}
	
	private HashMap<ImageState, MatrixEntry> matrices = new HashMap<>();
	
	public void storeIfAbsent( Matrix4d matrix, ImageState state )
	{
		if( !hasEntry( state ) )
		{
			// Cloned so the caller's later edits don't reach the cache; NaN means no angle has
			// been snapped yet.
			setMatrix( (Matrix4d) matrix.clone(), state );
			setScale( Double.NaN, state );
		}
	}
	
	public boolean hasEntry( ImageState state )
	{
		return matrices.containsKey( state );
	}
	
	public MatrixEntry entryFor( ImageState state )
	{
		if( !hasEntry( state ) )
			matrices.put( state, new MatrixEntry() );
		return matrices.get( state );
	}
	
	public Matrix4d getMatrix( ImageState state )
	{
		return entryFor( state ).matrix;
	}
	
	public void setMatrix( Matrix4d matrix, ImageState state )
	{
		entryFor( state ).matrix = matrix;
	}
	
	public double getScale( ImageState state )
	{
		return entryFor( state ).scale;
	}
	
	public void setScale( double scale, ImageState state )
	{
		entryFor( state ).scale = scale;
	}
	
	public Matrix4d applyTransform( Matrix4d matrix, ImageState state )
	{
		Matrix4d result = new Matrix4d();
		
		result.mul( matrix, getMatrix( state ) );
		// The raw product is stored even when a snapped rotation is returned, so rotations keep
		// accumulating unsnapped.
		setMatrix( result, state );
		
		double angle = ImagePlaneGeometry.snapAngle( result, getScale( state ) );
		
		if( !Double.isNaN( angle ) )
		{
			if( Double.compare( angle, getScale( state ) ) != 0 )
				setScale( angle, state );
			
			result = ImagePlaneGeometry.rotationZ( getScale( state ) );
		}
		
		return result;
	}
}

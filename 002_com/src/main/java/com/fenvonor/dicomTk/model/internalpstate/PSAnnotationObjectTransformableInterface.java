package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * This class aggregates different methods, to realize the 
 * transformation of graphics, contained in the current presentation 
 * state.
 * Transformable means, that it is possible to apply the 
 * DICOM flip and rotation commands directly to the underlying graphics.
 */

public interface PSAnnotationObjectTransformableInterface extends PresentationStateAnnotationTransformableInterface {
    
	/**
	 * Returns the current transformation
	 */
    Matrix4d getTransformation();
	void setTransformation(Matrix4d trafo);

	/**
	 * 	cloned version of the graphic data arrays, used
	 *  during a transform sequence.
	 */
	double[] getGraphicDataCached();
    void setGraphicDataCached(double[] graphicDataCached);
	void clearGraphicDataCached();

	boolean isTransformationRequired();
	void setTransformationRequired(boolean transformationRequired);

	/**
	 * Returns the last transformation
	 * @return last transformation
	 */
	Matrix4d getLastTransformation();
	void setLastTransformation(Matrix4d lastTrafo);

	void markAsModified();
	
	double[] getTransformableGraphicData();
	void setTransformableGraphicData(double[] data);

	boolean isNonTransformable();
	void setNonTransformable();

	@Override
	default void paintTransformedAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting,
			boolean isWeb) {
		// transforms the annotation now, if a transformation is in progress
		// or the orientation has changed (and a immediate transform is necessary)
		transformAnnotation(dimg);
		// The transform must run first so that painting uses the transformed coordinates.
		paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, isWeb);		
	}
	
	/**
	 * Apply transformation to the arrays containing the coordinates of the annotation
	 * and reset the isTransformationRequired flag.
	 */
    default void transformAnnotation(DicomImage dimg) {
        ImageStateModel currentISM = dimg.getImageStateModel();

		// Work is done only while a transform is flagged, and then only if the orientation is not
		// the default or a matching cache exists.
		boolean isRotatedOrFlipped = isTransformationRequired() && !currentISM.getOrientation().isIdentity();
		boolean isTransforming = isTransformationRequired() && isTransforming();

		if ((isRotatedOrFlipped || isTransforming) && !isNonTransformable()) {
			// Restoring from the cache first makes the transform apply to the cached coordinates
			// instead of compounding on every repaint.
			updateGraphicDataFromCache();
			
			// Without a cache nothing is transformed and the flag stays set, so the next paint
			// tries again.
			if (getGraphicDataCached() != null) {
				// The clone keeps the inversion from altering the model's matrix.
				Matrix4d trafo = (Matrix4d)currentISM.getTransformation().clone();
				trafo.invert();
				setTransformation(trafo);
				transformGraphicData(currentISM, trafo);
				setTransformationRequired(false);
				markAsModified();
			}
		}		
	}

	/**
	 * Apply the given transformation matrix to the coordinates of the graphic object.
	 */
	default void transformGraphicData(ImageStateModel currentISM, Matrix4d trafo) {
	    double[] graphicData = getTransformableGraphicData();		

	   	// Values are read as x,y pairs; with an odd length, the last value is left untouched.
	   	for (int i = 0; i< graphicData.length/2; i++) {
	   		int pointIndex = 2*i;
		    double x = graphicData[pointIndex];
		    double y = graphicData[pointIndex+1];
		    
	        Point3d t = applyTransformationToCoordinates(currentISM, x, y, trafo);
	        graphicData[pointIndex] = t.x;
	        graphicData[pointIndex+1] = t.y;
	   	}			

	   	setTransformableGraphicData(graphicData);
	}

	/**
	 * Applies the given transformation to the supplied coordinates.
	 */
	default Point3d applyTransformationToCoordinates(ImageStateModel currentISM, double x, double y, Matrix4d trafo) {
        PixelDataState pixelDataState = currentISM.getPixelDataState();
        DisplayAreaState zoomValues = currentISM.getZoomValues();
        
        Point2D.Double flipped = new Point2D.Double(x, y);
        // yes, not changing the yPos is correct; it is already retransformed

        Point3d point = new Point3d(flipped.x, flipped.y, 0.0);
        
        Rectangle destRect = zoomValues.createDestinationRectangle(true);
        
        // For example, a width of 512 at zoom 2 gives 256.
        int zoomedImageWidth = (int) ( pixelDataState.getImageWidth() * 1/zoomValues.getZoomX() );
        int zoomedImageHeight = (int) ( pixelDataState.getImageHeight() * 1/zoomValues.getZoomY() );
        
        double rx = destRect.x + zoomedImageWidth/2.0;
        double ry = destRect.y + zoomedImageHeight/2.0;

        Point3d rotationCenter = new Point3d(rx, ry, 0d);

        // Translates the rotation center to the origin so that trafo turns around it.
        Matrix4d centerMatrix = new Matrix4d();
        centerMatrix.setIdentity();
        centerMatrix.m03=-rotationCenter.x;
        centerMatrix.m13=-rotationCenter.y;

        Matrix4d centerMatrixInverse = new Matrix4d(centerMatrix);
        centerMatrixInverse.invert();

        Matrix4d screenConversionMatrix = InterpolationUtilities.getScreenConversionMatrix(pixelDataState, zoomValues);
        Matrix4d screenConversionMatrixInverse = new Matrix4d(screenConversionMatrix);
        screenConversionMatrixInverse.invert();

        // we need the inverse one to undo the current transformation from the 
        // original data
        Matrix4d orientationMatrix = InterpolationUtilities.getFlipAndRotationMatrix(currentISM);
        Matrix4d orientationMatrixInverse = new Matrix4d(orientationMatrix);        
        orientationMatrixInverse.invert();

        Matrix4d mat = new Matrix4d();
        mat.setIdentity();

        // Reverse the application of the original transformations 
        mat.mul(orientationMatrixInverse);
        mat.mul(screenConversionMatrixInverse);
        
        // now  we can apply our transformation
        mat.mul(centerMatrixInverse);
        mat.mul(trafo);
        
        // Now re-apply the standard transformations, coupling them 
        // correctly with the new transformation
        mat.mul(centerMatrix);
        mat.mul(screenConversionMatrix);
        mat.mul(orientationMatrix);

        mat.transform(point);            
              
        // Only x and y are kept; z is reset to 0.
        return new Point3d(point.x, point.y, 0d);        
	}


	default void startTransformation(ImageStateModel imageStateModel, Matrix4d trafo) {
		updateCachedGraphicData(imageStateModel, trafo);
	}


	/**
	 * Creates a new internal, transformed model
	 */
	default void updateCachedGraphicData(ImageStateModel imageStateModel, Matrix4d trafo) {
		// The cache is built once; later calls do nothing until clearGraphicDataCached resets it.
		if (!isNonTransformable()) {
			// there is no transformation in progress
			// or an immediate update is required
			if (getGraphicDataCached() == null) {
				double[] graphicData = getTransformableGraphicData();

				// The size is taken before transforming, and arraycopy copies that many values, so
				// the transform must not change the array length.
				double[] graphicDataCached = new double[graphicData.length];
				
				// The cache holds the coordinates already transformed by trafo.
				setLastTransformation(trafo);
				transformGraphicData(imageStateModel, getLastTransformation());

				double graphicData2[] = getTransformableGraphicData();
				
				System.arraycopy(graphicData2, 0, graphicDataCached, 0, graphicData.length);
				setGraphicDataCached(graphicDataCached);
			}
		}
	}

    /**
     * Does nothing by default; the cache stays until it is cleared explicitly.
     */
    default void stopTransformation() {
    	
    }

	/**
	 * If there is a suffient cache
	 */
	default boolean isTransforming() {
        double[] graphicData = getTransformableGraphicData();
        double[] graphicDataCached = getGraphicDataCached();

        boolean isUpdateable = false;
        if (graphicDataCached != null) {
	     	// The cache is usable only while the point count is unchanged; adding a point
	     	// invalidates it.
	     	isUpdateable = graphicData.length  == graphicDataCached.length;
        }
        return isUpdateable;
	}
	
	/**
	 * Set the graphic data array of this object to the
	 * previous values, cached beforehand.
	 */
	default void updateGraphicDataFromCache() {
        double[] graphicData = getTransformableGraphicData();
        double[] graphicDataCached = getGraphicDataCached();

        if (graphicDataCached != null && graphicData != null) {
            // Only as many values as both arrays hold are copied, so a shorter cache restores
            // just its own points.
            System.arraycopy(graphicDataCached, 0, graphicData, 0, Math.min(graphicData.length, graphicDataCached.length));
            setTransformableGraphicData(graphicData);
		}		
	}

	/**
	 * Clone all fields which are necessary to enable the user
	 * to apply standard flip and rotate to an annotation object:
	 * graphicDataCached, transformationRequired, transformation and lastTransformation
	 */
	default void cloneTransformableFields(PSAnnotationObjectTransformableInterface other) {
		// Clone the local fields
		other.setGraphicDataCached(getNonNullClone(getGraphicDataCached()));
		other.setTransformationRequired(isTransformationRequired());
		other.setTransformation(getNonNullClone(getTransformation()));
		other.setLastTransformation(getNonNullClone(getLastTransformation()));
	}

	/**
	 * Returns null for null input instead of failing.
	 */
	default double[] getNonNullClone(double[] array) {
		if (array != null) {
			return array.clone();
		} else {
			return null;
		}
	}

	default Matrix4d getNonNullClone(Matrix4d matrix) {
		if (matrix != null) {
			return (Matrix4d) matrix.clone();
		} else {
			return null;
		}
	}
}

package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.linalg.Vector2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.PlanarReformatSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;

import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

import vtk.vtkCurvedPath;

/**
 * This class is responsible for performance of the generation series of CurvedMPR Images.
 */
public class CurvedMprSeriesGenerator extends SeriesGenerator2
{
	/**
	 * The entries are used to distinguish between the horizontal and vertical
	 * rotation of the Curved-MPR view.
	 */
	private enum Orientation
	{
		/**
		 * Compared with getRotationDirection(), so 0 means horizontal and 1 means vertical.
		 */
		HORIZONTAL(0),
		VERTICAL(1);
		
		private int value;
		
        /**
         * Initialises the value with the incoming value.
         * 
         * @param value	This is the value for the rotation axis orientation.
         */
		Orientation(int value)
		{
			this.value = value;
		}
	}
	
	//Saved camera state
	protected double   rotationAngle;
	/**
	 * The horizontal branch of generate reads normal and tangent, so saveCameraState must run
	 * before it.
	 */
	protected Vector3d normal;
	protected Vector3d tangent;
	protected double   distanceAlongCurve;
	
	/**
	 * Creates the screenshot builder for the given viewport and rotates the
	 * curved MPR view step by step, running a <code>GenerateTask</code> for
	 * every step.
	 * 
	 * @param viewportModel		Model containing the histogram, color table,
	 * 							image collection, renderer etc.
	 * @param params 			This argument which is passed here has to be an
	 * 							instance of <code>RotationSeriesParameters</code>.
	 * 							If it is not, a ClassCastException will occur.
	 */
	@Override
	public void generate(final ImageViewportModel viewportModel, final SeriesParameters params) throws OutOfMemoryError
	{
        builder = new PlanarReformatSeriesGenerator(viewportModel, params);

		final RotationSeriesParameters rotParams = (RotationSeriesParameters) params;
		
		DicomObject dicomObject = viewportModel.getDicomInformation().cm;
        prepareSeries("MPR", params, rotParams, dicomObject);

		vtkCurvedPath curvedPath = getCurvedMprView(viewportModel).getCurvedPath();

		//Horizontal rotation: swap normal and tangent of the curved path first
		if (rotParams.getRotationDirection() == Orientation.HORIZONTAL.value)
		{
			Vector3d cross = new Vector3d();
			
			// tangent x normal is perpendicular to both, which gives the third axis.
			cross.cross(tangent, normal);

			logger.debug("CurvedMPRRotationSeriesGenerator.generateSeries(): normal/tangent = " + normal + "/" + tangent);
			logger.debug("CurvedMPRRotationSeriesGenerator.generateSeries(): cross = " + cross);
			// Normal and tangent swap roles; the tangent set here is then replaced by the cross
			// product.
			curvedPath.SetTangent(toArray(normal));
			curvedPath.SetNormal(toArray(tangent));
			curvedPath.SetTangent(toArray(cross)); //be sure that vectors are orthonormal
			// The texture coordinate is built from the saved normal, and computeNormal turns it
			// into the normal that is actually set.
			Vector2 textureCoord = new Vector2(toArray(normal));
			double [] vec        = getCurvedMprView(viewportModel).computeNormal(textureCoord);

			getCurvedMprView(viewportModel).getCurvedPath().SetNormal(vec);

			double length = curvedPath.GetArcLength();
			// Starts from the middle of the curve; an arc length of 80 gives a start distance of
			// 40.
			curvedPath.SetDistanceAlongCurve(length*0.5);

			//Update or dismiss the buffer
			getCurvedMprView(viewportModel).invalidate();
		}

		// Step angle is total / count; 360 over 36 images gives 10 per step.
		double angle    = rotParams.getTotalAngle() / rotParams.getImageCount();
		int count = 0;
		while (count<rotParams.getImageCount() && controller.isRotationRunning())
		{
			try
			{
				// Each capture runs on the event thread and is waited for, so the path does not
				// rotate during a capture.
				Thread.sleep(1000/rotParams.getFramesPerSecond());
				SwingUtilities.invokeAndWait(new GenerateTask(rotParams, viewportModel.getViewingSection().getViewerModel().getViewerContext()));
			}
			catch (Exception e)
			{
				// Any failure is logged and the loop goes on to the next step.
				logger.error(e);
			}

			// Counted even when the capture failed, so count reflects steps taken rather than
			// images produced.
			count++;

			// Rotates after the capture, so the first image shows the starting orientation.
			curvedPath.Rotate(angle);

			getCurvedMprView(viewportModel).invalidate();

			changeSupport.firePropertyChange(new PropertyChangeEvent(
					this, "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null, count));
		}

		// An abort leaves count below the image count, so the series is marked as not finished.
		if(count < rotParams.getImageCount())
			markFinished(false);
		else
			markFinished(true);
	}

	/**
	 * Returns the CurvedMprView stored in the corresponding ImageViewport.
	 * 
	 * @param viewportModel		Model view that contains the curved mpr view
	 * 							which is to be rotated.
	 * @return	Renderer, which can be rotated by the corresponding rotation
	 * 			angle.
	 */
	private CurvedMprView getCurvedMprView(ImageViewportModel viewportModel)
	{
		return viewportModel.getPlaneRenderer();
	}
	
	/**
	 * Remember rotation angle, normal vector orientation, tangent vector
	 * orientation and distance along the curve.
	 * 
	 * @param viewportModel		Model view that contains the curved mpr view
	 * 							which is to be rotated.
	 */
	@Override
	public void saveCameraState(ImageViewportModel viewportModel)
	{
		rotationAngle     = getCurvedMprView(viewportModel).getCurvedPath().GetAbsoluteRotationAngle();
		normal            = new Vector3d(getCurvedMprView(viewportModel).getCurvedPath().GetNormal());
		tangent           = new Vector3d(getCurvedMprView(viewportModel).getCurvedPath().GetTangent());
		distanceAlongCurve = getCurvedMprView(viewportModel).getCurvedPath().GetDistanceAlongCurve();

		logger.debug (
		  "CurvedMPRRotationSeriesGenerator.saveCameraPosition():" +
		  "\nAngle    = " + rotationAngle +
		  "\nNormal   = " + normal +
		  "\nTangent  = " + tangent +
		  "\nDistance = " + distanceAlongCurve
		);
	}

	/**
	 * Restore rotation angle, normal vector orientation, tangent vector
	 * orientation and distance along the curve.
	 * 
	 * @param viewportModel		Model view that contains the curved mpr view
	 * 							which is to be rotated.
	 */
	@Override
	public void restoreCameraState(ImageViewportModel viewportModel)
	{
		// Restores normal, tangent, angle and distance in that order, then invalidates so the view
		// is redrawn.
		getCurvedMprView(viewportModel).getCurvedPath().SetNormal(toArray(normal));
		getCurvedMprView(viewportModel).getCurvedPath().SetTangent(toArray(tangent));
		getCurvedMprView(viewportModel).getCurvedPath().SetAbsoluteRotationAngle(rotationAngle);
		getCurvedMprView(viewportModel).getCurvedPath().SetDistanceAlongCurve(distanceAlongCurve);
		getCurvedMprView(viewportModel).invalidate();
	}
	
	/**
	 * Returns the given <code>Vector3d</code> as array of three <code>double</code>s.
	 * 
	 * @param vector	The vector to be converted into an array.
	 * @return	Array of the given vector.
	 */
	public static double[] toArray(Vector3d vector)
	{
		// Returns a new array on every call, so the caller may keep or change it.
		double[] elements = new double[3];
		
		vector.get(elements);
		
		return elements;
	}
}

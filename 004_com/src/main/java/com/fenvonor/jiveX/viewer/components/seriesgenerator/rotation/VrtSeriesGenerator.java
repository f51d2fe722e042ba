package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.VolumeRenderSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;

import javax.vecmath.Matrix3d;

/**
 * Generates a series of volume rendered images with rotation, i.e. every
 * contour or pixel position is moved by n degrees.
 */
public class VrtSeriesGenerator extends SeriesGenerator2
{
	/**
	 * Set by saveCameraState and applied again by restoreCameraState.
	 */
	Matrix3d initialRotation;

	/**
	 * Generates a series of rotated images using the parameters that are passed in.
	 * 
	 * @param viewportModel		Model that contains the object that is rotated.
	 * @param params			Settings for this generator. This class makes no sense
	 * 							without specific <code>RotationSeriesParameters</code>.
	 */
	@Override
	public void generate(ImageViewportModel viewportModel, SeriesParameters params) throws OutOfMemoryError
	{
		builder = new VolumeRenderSeriesGenerator(viewportModel, params);

		//Get the volume renderer. It will be used to get the screenshots from.
		OrientedRotatable volumeRenderer = getVolumeRenderer(viewportModel);

		//The generator needs more specific parameters
		RotationSeriesParameters vrtParams = (RotationSeriesParameters) params;

		//Retrieve the initial rotation matrix
		Matrix3d startTransform = (Matrix3d) volumeRenderer.getRotationMatrix().clone();
		// rotZ and rotX overwrite rot on every step, so each step's rotation is measured from the
		// start transform, not from the previous step.
		Matrix3d rot            = new Matrix3d(startTransform);

		//Name series
		DicomObject dicomObject = viewportModel.getDicomInformation().cm;
		String prologue    = "VRT ";
		// A missing description leaves the name as just "VRT ".
		String seriesDescr = dicomObject.getSeriesModule().getSeriesDescription() != null ? dicomObject.getSeriesModule().getSeriesDescription() : "";
		prologue += seriesDescr;

		//Assure series name is in valid range (at most 63 characters)
		if (prologue.length() > 63)
			prologue = StringTool.cutRight(prologue, 62);

		//Set the series description
		params.setName(prologue);

		Matrix3d matrix;
		int      imageNumber  = 1;
		int      currentAngle = 0, waitTime;

        //Run until the maximum degree has been reached or the rotation should not run anymore
		while (currentAngle < Math.abs(vrtParams.getTotalAngle()) && controller.isRotationRunning())
		{
			//Calculate the new rotation matrix
			double angle = imageNumber * (vrtParams.getStartAngle()*Math.PI/180.0);
			// Direction 1 rotates about Z, any other value about X; the angle is imageNumber times
			// startAngle in radians, so step 3 at 5 degrees gives 15 degrees.
			if (vrtParams.getRotationDirection() == 1)
				rot.rotZ(angle);
			else
				rot.rotX(angle);
	
			matrix = new Matrix3d();
	
			// The step rotation is applied on the right of the start transform, and normalizeCP
			// keeps the product orthonormal.
			matrix.mul(startTransform, rot);
			matrix.normalizeCP();
	
			//The renderer should take a screenshot after it has been rotated
			volumeRenderer.setMirrored(true);
	
			//The time a frame should be shown
			waitTime = 1000/vrtParams.getFramesPerSecond();
	
			//Minimum visibility time of a frame is 0.1s
			if (waitTime < 100)
				waitTime = 100;
	
			//The next frame should be shown after given time
			try
			{
				// 1000 / fps in integer math: 5 fps waits 200 ms, 20 fps gives 50 ms and is raised
				// to 100, and 0 fps throws ArithmeticException.
				Thread.sleep(waitTime);
			}
			catch (InterruptedException e)
			{
				logger.error(e, e);
			}
	
			//Set the new position
			volumeRenderer.setRotationMatrix(matrix);
	
			//Wait until the new position has been rendered
			while(!volumeRenderer.isMirrored())
			{
				//And wait again for next mirror
				try
				{
					// Polls every 50 ms and has no timeout, so it ends only when the renderer
					// reports the new frame as mirrored.
					Thread.sleep(50L);
				}
				catch (InterruptedException e)
				{
					logger.error(e,e);
				}
			}
	
			//If we record the series, get the snapshop from the volume renderer and
			//generate instance.
			if(vrtParams.isRecordSeries())
			{
				// If one instance fails it is logged and the rotation continues.
				try { builder.prepare(); }
				catch(InvalidDataException e) { logger.error(e,e); } 
			}
	
			// imageNumber starts at 1 and is incremented before the event, so the first progress
			// event reports 2.
			imageNumber++;
			//Notify UI to update imagecount
			changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null, imageNumber));

			// The loop stops once the summed |startAngle| reaches |totalAngle|; 360 at 10 degrees
			// per step gives 36 steps.
			currentAngle += Math.abs(vrtParams.getStartAngle());

			// Cleared so that the next step's wait only sees the next rendered frame.
			volumeRenderer.setMirrored(false);

			//The last image has been created?
			if(imageNumber >= vrtParams.getImageCount())
				finish();
			else
				markFinished(false);//not yet finished
		}
	}

	/**
	 * Marks the series as finished.
	 */
	void finish()
	{
		markFinished(true);
	}

	/**
	 * Saves initial camera state.
	 * 
	 * @param viewportModel		The model view of the viewer that contains this
	 * 							generator.
	 */
	@Override
	public void saveCameraState(ImageViewportModel viewportModel)
	{
		// Keeps the matrix exactly as the renderer returns it; no copy is made here.
		initialRotation = getVolumeRenderer(viewportModel).getRotationMatrix();
	}

	OrientedRotatable getVolumeRenderer(ImageViewportModel viewportModel)
	{
		// Throws ClassCastException if the renderer is not an OrientedRotatable.
		return (OrientedRotatable)viewportModel.getCurvilinearRenderer();
	}

	/**
	 * Resets the camera state to the initial state.
	 */
	@Override
	public void restoreCameraState(ImageViewportModel viewportModel)
	{
		getVolumeRenderer(viewportModel).setRotationMatrix(initialRotation);
	}
}

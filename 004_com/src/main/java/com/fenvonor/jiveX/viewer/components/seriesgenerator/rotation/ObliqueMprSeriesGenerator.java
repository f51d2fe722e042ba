package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.render.MprSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;

/**
 * Generates a series of rotated oblique images.
 */
public class ObliqueMprSeriesGenerator extends SeriesGenerator2
{
	/**
	 * Rotates the renderer by the configured step angle.
	 */
	private final class ObliqueRotationTask implements Runnable
	{
		private final RotationSeriesParameters settings;
		private final ObliqueRendererState rendererState;

		private ObliqueRotationTask(RotationSeriesParameters settings, ObliqueRendererState rendererState)
		{
			this.settings = settings;
			this.rendererState = rendererState;
		}

		@Override
		public void run()
		{
			// rotY and rotX overwrite the matrix that was fetched, so every run passes the same
			// single-step rotation to the state.
			Matrix3d matrix = rendererState.getRotationMatrix();
			
			//Calculate the rotation angle increase
			double angle = (settings.getStartAngle()*Math.PI/180.0);
			
			// Direction 1 rotates about Y by the positive angle; any other value rotates about X
			// by the negated angle.
			if (settings.getRotationDirection() == 1)
				matrix.rotY(angle);
			else
				matrix.rotX(-angle);
			
			rendererState.setRotationMatrix(matrix);
		}
	}

	Matrix3d rotation;

	/**
	 * Creates the screenshot builder for the given viewport and rotates the
	 * oblique MPR view step by step, running a <code>GenerateTask</code> for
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
        builder = new MprSeriesGenerator(viewportModel, params);
		MainAccessor mainAccessor           = viewportModel.getViewingSection().getViewerModel();
        ModelAccessor viewerContext         = mainAccessor.getViewerContext();
		RotationSeriesParameters rotParams  = (RotationSeriesParameters) params;
		
		DicomObject dicomObject = viewportModel.getDicomInformation().cm;
        prepareSeries("MPR", params, rotParams, dicomObject);

        // Auto refresh is on only while recording and is switched off again after the loop.
        viewportModel.setInteractive(rotParams.isRecordSeries());
        
		initializeRotation(viewportModel, mainAccessor, rotParams);

		ObliqueRendererState rendererState = getRendererState(viewportModel.getViewingSection().getImageCollection());

		// Starts at 0, so after N full steps count is N, which meets the finished test for N
		// images.
		int count = 0;

		for (int counter=0; counter < rotParams.getImageCount() && controller.isRotationRunning(); counter++)
		{
			try
			{
				Thread.sleep(1000/rotParams.getFramesPerSecond());
				SwingUtilities.invokeAndWait(new GenerateTask(rotParams, viewerContext));
				// The next invokeAndWait is queued behind this task, so the rotation is applied
				// before the next capture.
				SwingComponentUtils.invokeLaterIfNeeded(new ObliqueRotationTask(rotParams, rendererState));
				
				count++;
				
				changeSupport.firePropertyChange(new PropertyChangeEvent(
						this, "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null, count));
			}
			catch (InterruptedException e)
			{
				// A failed step does not increase count, but the loop counter still moves on.
				logger.error(e,e);
			}
			catch (InvocationTargetException e)
			{
				logger.error(e,e);
			}
		}

		//The generation has been cancelled prior to the last image.
		if(count < rotParams.getImageCount())
			markFinished(false);
		else
			markFinished(true);

		// Reset whatever the outcome, followed by one explicit refresh.
		viewportModel.setInteractive(false);
		viewportModel.getViewportRendering().refresh();
	}

	/**
	 * Stores the rotation of the MPR view.
	 * 
	 * @param viewportModel		Model view that contains the oblique mpr view
	 * 							which is to be rotated.
	 */
	@Override
	public void saveCameraState(ImageViewportModel viewportModel)
	{
		rotation = new Matrix3d();
		// Copies only the rotation-scale part of the transform into a fresh matrix.
		getCurrentRendererState(viewportModel).getTransform().getRotationScale(rotation);
	}
	
	ObliqueRendererState getRendererState(ImageCollection imageCollection)
	{
		return MPRUtilities.getObliqueRendererState(imageCollection);
	}
	
	ObliqueRendererState getCurrentRendererState(ImageViewportModel viewportModel)
	{
		// Looks up the state from the DICOM information, whereas getRendererState uses the image
		// collection.
		return MPRUtilities.getObliqueRendererState(viewportModel.getDicomInformation());
	}

	/**
	 * Restores a previously saved rotation.
	 * 
	 * @param viewportModel		Model view that contains the oblique mpr view
	 * 							which is to be rotated.
	 */
	@Override
	public void restoreCameraState(ImageViewportModel viewportModel)
	{
		// The restore is deferred to the event thread when called from another thread.
		SwingComponentUtils.invokeLaterIfNeeded(new ViewportRefresh(this, viewportModel));
	}
}

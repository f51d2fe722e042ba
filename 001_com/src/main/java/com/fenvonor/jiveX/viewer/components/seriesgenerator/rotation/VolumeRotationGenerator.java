/*
 * Produces a rotation series from the volume renderer. startSeries saves the camera focal point,
 * position and view-up vector, generateSeries captures a frame on the event thread and then
 * rotates the renderer model by a fixed step, and stopSeries puts the saved camera back. The loop
 * ends early when the rotation controller stops running, and progress goes to listeners after each
 * frame.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.VolumeRenderingSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class VolumeRotationGenerator extends AbstractSeriesGenerator {

	double[] focalPoint;
	double[] cameraPosition;
	double[] viewUp;

	@Override
	public void generateSeries(ImageViewportModel imageViewportModel, SeriesOutputOptions pOptions) throws OutOfMemoryError {
		seriesGenerator = new VolumeRenderingSeriesGenerator(imageViewportModel, pOptions);


		RotationParameters parameters = (RotationParameters) pOptions;
		resolveSeriesName("VRT", pOptions, parameters, imageViewportModel.getDicomInformation().dicomObject);

		int counter;
		for (counter = 0; counter < parameters.getFrameCount() && RotationController.isRunning(); counter++) {
			try {
				Thread.sleep(1000 / parameters.getFramesPerSecond());
				SwingUtilities.invokeAndWait(new SeriesGenerationTask(parameters, imageViewportModel.getViewingSection().getViewerModel().getViewerContext()));
			} catch (InterruptedException ex) {
				LOGGER.error(ex);
			} catch (InvocationTargetException ex) {
				LOGGER.error(ex, ex);
			}
			// rotation command passed to the renderer model, chosen by the axis
			int command = (parameters.getAxis() == 0) ? 11 : 12;
			// The step is totalAngle / frameCount, so 360 over 72 frames rotates 5 per frame,
			// applied after the capture so the first frame shows the starting view.
			imageViewportModel.getVolumeRenderer().getModel().setRotationAngle(parameters.getTotalAngle() / parameters.getFrameCount(), command);

			changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null, counter + 1));
		}
		// counter grows even when a capture fails, so only a stop by the controller leaves it
		// below frameCount and disables the generator.
		if (counter < parameters.getFrameCount()) {
			setEnabled(false);
		} else {

			setEnabled(true);
		}
	}

	@Override
	public void startSeries(ImageViewportModel imageViewportModel) {
		VolumeRenderer volumeRenderer = imageViewportModel.getVolumeRenderer();
		focalPoint = volumeRenderer.getCameraFocalPoint();
		cameraPosition = volumeRenderer.getCameraPosition();
		viewUp = volumeRenderer.getCameraViewUp();
	}

	@Override
	public void stopSeries(ImageViewportModel imageViewportModel) {
		VolumeRenderer volumeRenderer = imageViewportModel.getVolumeRenderer();

		// If startSeries never ran, the current camera is read first, so the restore sets the
		// camera to its present values.
		if (cameraPosition == null || focalPoint == null || viewUp == null) {
			startSeries(imageViewportModel);
		}
		volumeRenderer.setCameraPosition(focalPoint, cameraPosition, viewUp);
	}
}

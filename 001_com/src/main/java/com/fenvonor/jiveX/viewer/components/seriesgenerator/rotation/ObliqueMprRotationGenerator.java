/*
 * Produces a rotation series from an oblique MPR view by capturing a frame and then queuing a
 * rotation step of the oblique renderer state, once per frame. startSeries copies the rotation
 * part of the viewer's render matrix, and stopSeries queues a task on the event thread that sets
 * it back as the orientation, so startSeries must run first. The viewport is interactive during
 * generation only if keepViewState is set, and afterwards it is made non-interactive and its
 * rendering refreshed.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprDerivedSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;

public class ObliqueMprRotationGenerator extends AbstractSeriesGenerator {

	Matrix3d savedRotation;

	@Override
	public void generateSeries(ImageViewportModel imageViewportModel, SeriesOutputOptions outputOptions) throws OutOfMemoryError {
		seriesGenerator = new MprDerivedSeriesGenerator(imageViewportModel, outputOptions);

		com.fenvonor.jiveX.viewer.MainAccessor accessor = imageViewportModel.getViewingSection().getViewerModel();
		ModelAccessor viewerModelAccessor = accessor.getViewerContext();

		RotationParameters parameters = (RotationParameters) outputOptions;
		resolveSeriesName("MPR", outputOptions, parameters, imageViewportModel.getDicomInformation().dicomObject);

		imageViewportModel.setInteractive(parameters.isKeepViewState());

		showGenerationMessage(imageViewportModel, accessor, parameters);

		// The state rotated here is looked up from the image collection, while startSeries and
		// stopSeries use the one looked up from the viewer's DICOM information.
		ObliqueRendererState obliqueRendererState = getObliqueState(imageViewportModel.getViewingSection().getImageCollection());

		// frame counts the frames done, so the first progress event carries 1. The
		// check after the loop compares this value, not the counter.
		int frame = 0;
		for (int counter = 0; counter < parameters.getFrameCount() && RotationController.isRunning(); counter++) {
			try {
				Thread.sleep(1000 / parameters.getFramesPerSecond());
				// The capture waits on the event thread while the rotation is only queued to run
				// there afterwards, so each frame shows the state before its own step.
				SwingUtilities.invokeAndWait(new SeriesGenerationTask(parameters, viewerModelAccessor));
				SwingTool.runLaterOnEdt(new RotateTask(parameters, obliqueRendererState));

				// Skipped when the sleep or capture throws, so a failed frame is not counted and
				// the run counts as incomplete.
				frame++;
				changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null, frame));
			} catch (InterruptedException ex) {
				LOGGER.error(ex, ex);
			} catch (InvocationTargetException ex) {
				LOGGER.error(ex, ex);
			}
		}
		if (frame < parameters.getFrameCount()) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
		imageViewportModel.setInteractive(false);
		imageViewportModel.getViewportRendering().refreshRendering();

	}

	@Override
	public void startSeries(ImageViewportModel imageViewportModel) {
		// Save current settings

		savedRotation = new Matrix3d();
		getViewerObliqueState(imageViewportModel).getRenderMatrix().getRotationScale(savedRotation);


	}

	ObliqueRendererState getObliqueState(ImageCollection imageCollection) {
		return MPRUtilities.getObliqueRendererState(imageCollection);
	}

	ObliqueRendererState getViewerObliqueState(ImageViewportModel imageViewportModel) {
		return MPRUtilities.getObliqueRendererState(imageViewportModel.getDicomInformation());
	}

	@Override
	public void stopSeries(final ImageViewportModel imageViewportModel) {
		// Restore saved settings
		SwingTool.runLaterOnEdt(new Runnable() {
			@Override
			public void run() {
				getViewerObliqueState(imageViewportModel).setOrientationMatrix(savedRotation);
			}
		});

	}

	private final class RotateTask implements Runnable {

		private final RotationParameters parameters;
		private final ObliqueRendererState obliqueRendererState;

		private RotateTask(RotationParameters parameters, ObliqueRendererState obliqueRendererState) {
			this.parameters = parameters;
			this.obliqueRendererState = obliqueRendererState;
		}

		@Override
		public void run() {
			Matrix3d rotMat = obliqueRendererState.getTransform(); // Get current actual values
			// Degrees to radians: a rotationAngle of 5 gives about 0.0873; the step comes from
			// rotationAngle, not from totalAngle divided by frameCount.
			double angle = parameters.getRotationAngle() * Math.PI / 180;
			// rotY and rotX overwrite the fetched matrix with a pure rotation by the step, so
			// applyOrientation receives only that step; axis 1 turns about Y, any other value
			// about X with the angle negated.
			if (parameters.getAxis() == 1) {
				rotMat.rotY(angle);
			} else {
				rotMat.rotX(-angle);
			}

			obliqueRendererState.applyOrientation(rotMat);
		}
	}
}

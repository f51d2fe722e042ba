/*
 * Produces a rotation series from a curved MPR view by capturing each frame on the Swing event
 * thread and then rotating the view's curved path by a fixed step. startSeries saves the path's
 * angle, normal, tangent and distance along the curve, generateSeries reads the saved normal and
 * tangent, and stopSeries writes all four back and re-renders, so the calls need the order start,
 * generate, stop. Progress goes to listeners after each frame, and the loop ends early when the
 * rotation controller stops running.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.tools.math.Vector;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.AbstractSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprRenderSeries;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;

import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

import vtk.vtkCurvedPath;

public class CurvedMprRotationGenerator extends AbstractSeriesGenerator {

	protected double savedAngle;
	protected Vector3d savedNormal;
	protected Vector3d savedTangent;
	protected double savedDistance;


	/**
	 * Maps an orientation to the integer axis held in RotationParameters: 0 means horizontal, 1
	 * vertical.
	 */
	private static enum Orientation {
		HORIZONTAL(0), VERTICAL(1);

		private int value;

		private Orientation(int value) {
			this.value = value;
		}
	}

	public CurvedMprRotationGenerator() {
	}

	@Override
	public void generateSeries(ImageViewportModel viewport, SeriesOutputOptions pOptions) throws OutOfMemoryError {

		seriesGenerator = new MprRenderSeries(viewport, pOptions);
		RotationParameters parameters = (RotationParameters) pOptions;
		resolveSeriesName("MPR", pOptions, parameters, viewport.getDicomInformation().dicomObject);

		vtkCurvedPath curvedPath = curvedView(viewport).getCurvedPath();
		if (parameters.getAxis() == Orientation.HORIZONTAL.value) {

			Vector3d newTangent = new Vector3d();
			// Perpendicular to both saved vectors; it becomes the path tangent for the horizontal
			// rotation.
			newTangent.cross(savedTangent, savedNormal);
			LOGGER.debug("CurvedMPRRotationSeriesGenerator.generateSeries(): normal/tangent = " + savedNormal + "/" + savedTangent);
			LOGGER.debug("CurvedMPRRotationSeriesGenerator.generateSeries(): cross = " + newTangent);

			// set rotation as horizontal
			curvedPath.SetTangent(toArray(savedNormal));
			curvedPath.SetNormal(toArray(savedTangent));
			curvedPath.SetTangent(toArray(newTangent));


			Vector normalVector = new Vector(toArray(savedNormal));
			double[] normal = curvedView(viewport).computeNormal(normalVector);
			curvedView(viewport).getCurvedPath().SetNormal(normal);


			// set center of rotation in the middle of the curve
			double center = curvedPath.GetArcLength() * 0.5f;
			curvedPath.SetDistanceAlongCurve(center);
			curvedView(viewport).requestRender();
		}

		// Per-frame step: a total of 360 over 36 frames rotates 10 each time; frameCount is a
		// double, so the division keeps its fraction.
		double stepAngle = parameters.getTotalAngle() / parameters.getFrameCount();


		int counter;
		// counter grows even when a capture fails, so the check after the loop only detects an
		// early stop by the controller.
		for (counter = 0; counter < parameters.getFrameCount() && RotationController.isRunning(); counter++) {
			try {
				// Integer division gives the delay between frames, 100 ms at 10 frames per second;
				// the frame rate must be positive.
				Thread.sleep(1000 / parameters.getFramesPerSecond());
				SwingUtilities.invokeAndWait(new SeriesGenerationTask(parameters, viewport.getViewingSection().getViewerModel().getViewerContext()));
			} catch (Exception e) {
				LOGGER.error(e);
			}

			curvedPath.Rotate(stepAngle);
			curvedView(viewport).requestRender();

			changeSupport.firePropertyChange(new PropertyChangeEvent(this, "UPDATE_DIALOG_ROTATION_PROGRESS_BAR", null, counter + 1));
		}
		// Fewer than frameCount passes means the run was stopped and the generator is disabled; a
		// complete run enables it.
		if (counter < parameters.getFrameCount()) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	private CurvedMprView curvedView(ImageViewportModel viewport) {
		return viewport.getMprRenderer();
	}

	@Override
	public void startSeries(ImageViewportModel viewport) {
		savedAngle = curvedView(viewport).getCurvedPath().GetAbsoluteRotationAngle();
		savedNormal = new Vector3d(curvedView(viewport).getCurvedPath().GetNormal());
		savedTangent = new Vector3d(curvedView(viewport).getCurvedPath().GetTangent());
		savedDistance = curvedView(viewport).getCurvedPath().GetDistanceAlongCurve();

		LOGGER.debug("CurvedMPRRotationSeriesGenerator.saveCameraPosition():"
				+ "\nAngle    = " + savedAngle
				+ "\nNormal   = " + savedNormal
				+ "\nTangent  = " + savedTangent
				+ "\nDistance = " + savedDistance);
	}

	@Override
	public void stopSeries(ImageViewportModel viewport) {
		curvedView(viewport).getCurvedPath().SetNormal(toArray(savedNormal));
		curvedView(viewport).getCurvedPath().SetTangent(toArray(savedTangent));
		curvedView(viewport).getCurvedPath().SetAbsoluteRotationAngle(savedAngle);
		curvedView(viewport).getCurvedPath().SetDistanceAlongCurve(savedDistance);
		curvedView(viewport).requestRender();
	}

	/**
	 * Copies the vector's x, y and z into a new array.
	 */
	public static double[] toArray(Vector3d v) {
		double[] rv = new double[3];
		v.get(rv);
		return rv;
	}
}

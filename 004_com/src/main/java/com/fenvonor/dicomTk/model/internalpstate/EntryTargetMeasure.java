/*
 * Entry-target measure that always shows the label icon and adds marks to the base drawing. It
 * draws an X crosshair at the screen start point and two arrow strokes at the end point that point
 * back toward the start. The stroke length scales with the step count for the current view.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public class EntryTargetMeasure extends DistanceMeasure {

	public EntryTargetMeasure() {
		super();
		setName("ENTRY_TARGET_TYPE");
		setLabelVisible(true);
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double r, Point2D.Double a,
			VisibleImageState imageState, boolean drawSelected) {

		// Make the icon visible all the time for this annotation
		this.linkedObject.setIconVisible(true);

		super.draw(g, d, r, a, imageState, drawSelected);
		// Runs again after drawing so that its side effects (line mode and lastDistance) are
		// refreshed; its text is not used.
		formatLabel(imageState);

		// Add the crosshair
		g.drawLine(this.xs[0] - 5, this.ys[0] - 5, this.xs[0] + 5, this.ys[0] + 5);
		g.drawLine(this.xs[0] - 5, this.ys[0] + 5, this.xs[0] + 5, this.ys[0] - 5);

		// Draw the two crosshair arrows

		int deltaX = this.xs[0] - this.xs[1];
		// Direction from end to start in screen pixels, worked out quadrant by quadrant. Points
		// that coincide give 0.
		int deltaY = this.ys[0] - this.ys[1];

		double alpha;
		if (deltaX > 0) {
			alpha = Math.atan((double) deltaY / (double) deltaX);
		} else if (deltaX == 0 && deltaY > 0) {
			alpha = Math.PI / 2;
		} else if (deltaX < 0) {
			alpha = Math.PI + Math.atan((double) deltaY / (double) deltaX);
		} else if (deltaX == 0 && deltaY < 0) {
			alpha = 3 * Math.PI / 2;
		} else {
			alpha = 0;
		}

		// The strokes open 22.5° to each side of that direction. Example: start (100,0) and end
		// (0,0) with step value 1 give the strokes (9,-3) and (9,3) relative to the end point.
		double beta1 = alpha - 2.0 * Math.PI / 16.0;
		double beta2 = alpha + 2.0 * Math.PI / 16.0;

		// 10 = the length of the crosshair arrows !!
		double length = 10;

		// Ten pixels per step.
		length *= StepCalculator.getStepCountValue(d, r, a);

		int x2 = (int) (length * Math.cos(beta1));
		int y2 = (int) (length * Math.sin(beta1));
		int x3 = (int) (length * Math.cos(beta2));
		int y3 = (int) (length * Math.sin(beta2));

		x2 += this.xs[1];
		y2 += this.ys[1];
		x3 += this.xs[1];
		y3 += this.ys[1];

		g.drawLine(this.xs[1], this.ys[1], x2, y2);
		g.drawLine(this.xs[1], this.ys[1], x3, y3);

	}

	/**
	 * Returns copies of the image-space start and end coordinates.
	 */
	public double[] getStartPoint() {
		double[] start = new double[2];
		start[0] = this.points[0];
		start[1] = this.points[1];
		return start;
	}

	public double[] getEndPoint() {
		double[] end = new double[2];
		end[0] = this.points[2];
		end[1] = this.points[3];
		return end;
	}

}

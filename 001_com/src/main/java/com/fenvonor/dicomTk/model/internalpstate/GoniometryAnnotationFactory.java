/*
 * Builds goniometry annotations: lines, an angle, a circle centre and text labels. applySettings
 * copies the factory's flags and strings onto each line, circle and angle annotation at creation,
 * so later setter calls affect only annotations created after them. Result label text comes from
 * the shared GoniometryResultFormatter, whose values should be set before createResultLabel runs.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.geom.Point2D;

public class GoniometryAnnotationFactory {

	private boolean showValue;
	private boolean showLabel;
	private boolean showUnit;
	private boolean showTitle;
	private boolean editable;
	private String label;
	private String unit;
	private String value;
	/**
	 * Read only in createResultLabel, which dereferences it without a null check.
	 */
	private GoniometryResultFormatter resultFormatter;

	public GoniometryAnnotationFactory(boolean showValue, boolean showLabel, boolean showUnit,
			boolean showTitle, boolean editable, String label, String unit, String value,
			GoniometryResultFormatter r) {

		this.showValue = showValue;
		this.showLabel = showLabel;
		this.showUnit = showUnit;
		this.showTitle = showTitle;
		this.editable = editable;
		this.label = label;
		this.unit = unit;
		this.value = value;
		this.resultFormatter = r;
	}

	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setShowUnit(boolean showUnit) {
		this.showUnit = showUnit;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Reads the current field values on every call and always marks the annotation active; it runs
	 * before the coordinates are written.
	 */
	private void applySettings(AbstractGraphicObject abstractGraphicObject) {
		abstractGraphicObject.setRelativeDisplay(showValue);
		abstractGraphicObject.setResizable(showLabel);
		abstractGraphicObject.setHidden(showUnit);
		abstractGraphicObject.setEditable(showTitle);
		abstractGraphicObject.setLocked(editable);
		abstractGraphicObject.setActive(true);

		abstractGraphicObject.setLabel(this.label);
		abstractGraphicObject.setCreator(this.unit);
		abstractGraphicObject.setCreationDate(this.value);
	}

	/**
	 * End points are stored flat as x, y, x, y; the array size comes from AnnotationType.DISTANCE
	 * and must hold at least four entries for the writes below.
	 */
	private LineAnnotation createLineAnnotation(Point2D.Double a, Point2D.Double b, boolean arcVisible) {
		final LineAnnotation line = new LineAnnotation();
		line.setPoints2(new double[AnnotationType.DISTANCE.getDimensions() * 2]);
		applySettings(line);

		line.setArcVisible(arcVisible);
		line.getPoints2()[0] = a.getX();
		line.getPoints2()[1] = a.getY();
		line.getPoints2()[2] = b.getX();
		line.getPoints2()[3] = b.getY();
		line.clearSize();

		return line;
	}

	/**
	 * Unlike the other builders, this applies none of the factory settings; the label sits at the
	 * given point with a leader line and manual placement, and its 5 by 5 handles are not drawn.
	 */
	public TextLabel createTextAnnotation(Point2D.Double midpoint, String output) {
		TextLabel textLabel = new TextLabel();
		textLabel.setHandleWidth(5);
		textLabel.setHandleHeight(5);
		textLabel.setEnabled(true);
		textLabel.setMovable(true);
		textLabel.setDrawHandles(false);
		textLabel.setAutoPlace(false);
		textLabel.setDrawLeader(true);
		textLabel.setPosX(midpoint.getX());
		textLabel.setPosY(midpoint.getY());
		textLabel.setText(output);
		return textLabel;
	}
	
	/**
	 * Same flat layout as a line: centre at entries 0 and 1, line end point at 2 and 3.
	 */
	public CircleCenterAnnotation createCircleAnnotation(Point2D.Double centerPoint, Point2D.Double circleLineEndPoint) {
		final CircleCenterAnnotation circleCenter = new CircleCenterAnnotation();
		circleCenter.setPoints2(new double[AnnotationType.CIRCLECENTER.getDimensions() * 2]);
		applySettings(circleCenter);

		circleCenter.getPoints2()[0] = centerPoint.getX();
		circleCenter.getPoints2()[1] = centerPoint.getY();
		circleCenter.getPoints2()[2] = circleLineEndPoint.getX();
		circleCenter.getPoints2()[3] = circleLineEndPoint.getY();
		circleCenter.clearSize();
		return circleCenter;
	}
	
	/**
	 * This and the six line builders after it all yield the same line with the arc hidden; they
	 * differ only in name.
	 */
	public LineAnnotation createSegment(Point2D.Double a, Point2D.Double b) {
		return createLineAnnotation(a, b, false);
	}
	
	public LineAnnotation createMeasureLine(Point2D.Double a, Point2D.Double b) {
		return createLineAnnotation(a, b, false);
	}

	public LineAnnotation createDistanceLine(Point2D.Double a, Point2D.Double b) {
		return createLineAnnotation(a, b, false);
	}

	public LineAnnotation createSpanLine(Point2D.Double a, Point2D.Double b) {
		return createLineAnnotation(a, b, false);
	}

	public LineAnnotation createAxisLine(Point2D.Double a, Point2D.Double b) {
		return createLineAnnotation(a, b, false);
	}

	public LineAnnotation createBaseLine(Point2D.Double a, Point2D.Double b) {
		return createLineAnnotation(a, b, false);
	}

	public LineAnnotation createReferenceLine(Point2D.Double c, Point2D.Double i) {
		return createLineAnnotation(c, i, false);
	}

	/**
	 * a and p are the arm end points and i the vertex; six entries are written, so the ANGLE
	 * dimension times two must be at least six.
	 */
	public AngleAnnotation2 createAngleAnnotation(Point2D.Double a, Point2D.Double i, Point2D.Double p) {

		final AngleAnnotation2 b = new AngleAnnotation2();
		b.setPoints2(new double[AnnotationType.ANGLE.getDimensions() * 2]);
		applySettings(b);
		
		b.setArcVisible(false);
		// the vertex comes first, followed by the two arm end points
		b.getPoints2()[0] = i.getX();
		b.getPoints2()[1] = i.getY();
		b.getPoints2()[2] = a.getX();
		b.getPoints2()[3] = a.getY();
		b.getPoints2()[4] = p.getX();
		b.getPoints2()[5] = p.getY();
		b.clearSize();

		return b;
	}

	/**
	 * The text is built when this is called, from the formatter's angle and length values at that
	 * moment; the label cannot be moved.
	 */
	public TextLabel createResultLabel(int number) {
		final TextLabel textAnnotation = new TextLabel();
		textAnnotation.setMovable(false);
		textAnnotation.setText(resultFormatter.formatResult(number));

		return textAnnotation;
	}
}

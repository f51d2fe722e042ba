package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Measures the angle between two separate lines. Draws the arc "winkelkreis", the parallel helper
 * line and a label at the far ends.
 */
public class OpenAngleGraphicObject extends AbstractTwoLineGraphicObject {



	private InterpolatedGraphicObject winkelkreis;
	private Point2D.Double halberWinkelkreis;
	private PolylineGraphicObject auxParallelLine;
	private boolean showOuterAngle = false;
	private boolean showAngleOnFirstLine = true;

	public OpenAngleGraphicObject() {
		super();
		setGraphicType(GraphicObjectType.OPENANGLE);
		text.setText("0 deg");
		halberWinkelkreis = new Point2D.Double();
		// Holds the arc's start on one line, its middle point and its start on the other line.
		// berechnen fills these values.
		double[] ipoints = new double[3 * 2]; // three points x 2 coordinates
		winkelkreis = new InterpolatedGraphicObject();
		winkelkreis.setImageRelative(true);
		winkelkreis.setGraphicData(ipoints);
		double[] lpoints = new double[2 * 2]; // two points x 2 coordinates
		auxParallelLine = new PolylineGraphicObject();
		auxParallelLine.setImageRelative(true);
		auxParallelLine.setGraphicData(lpoints);
	}

	/**
	 * Copies the helper objects, because berechnen rewrites their data in place and a clone would
	 * otherwise change with the original.
	 */
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		winkelkreis = (InterpolatedGraphicObject) winkelkreis.clone();
		auxParallelLine = (PolylineGraphicObject) auxParallelLine.clone();
		halberWinkelkreis = (Point2D.Double) halberWinkelkreis.clone();
	}

	/**
	 * Paints the angle object to the screen. The method
	 * "transformPointToScreen(...)" calculates points that are needed for the
	 * drawing of the object.
	 */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
			Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
		super.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		// Locks on the same monitor as berechnen, so painting never sees the helper data half
		// rewritten.
		synchronized (this) {
			if (isCreationFinished()) {

				// set StrokeWidth to 50 Percent
				Graphics2D g2 = ((Graphics2D) g);
				Stroke curStroke = g2.getStroke(); // remember stroke

				// Only a BasicStroke can be halved, for example width 2 becomes 1. Any other
				// stroke draws the helpers at full width.
				if (curStroke instanceof BasicStroke) {
					// setstrokeamount to 50 percent

					BasicStroke curBasicStroke = (BasicStroke) curStroke;
					Stroke lineStroke =

							new BasicStroke((float) (curBasicStroke.getLineWidth() / 2.0),
									curBasicStroke.getEndCap(), curBasicStroke.getLineJoin());
					g2.setStroke(lineStroke);
				}

				if (showAuxLines()) {
					auxParallelLine.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
				}

				if (showAngleCurves()) {
					winkelkreis.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
				}
				// Restored before the anchor line, so that line gets the full width.
				g2.setStroke(curStroke); // restore stroke

				// paint line to text with implicitly 100 % StrokeWidth
				Point2D.Double winkellinienmitte =
						new Point2D.Double(halberWinkelkreis.x, halberWinkelkreis.y);
				GraphicObjectUtilities.transformPointToScreen(winkellinienmitte, dimg
						.getPixelDataState(), panelSize, dimg.getZoomValues(), imageRelative);
				paintAuxillaryAnchorLine(g, text, winkellinienmitte);

			} // creation finished check end
		} // synchronized end
	}

	/**
	 * @return true if the creation version is older than 5.0.7 or missing
	 */
	private boolean isOlderThanVersion507() {
		return getCreationVersion() == null || compareVersions(getCreationVersion(), "5.0.7") < 0;
	}

	/**
	 * Show Angle curves
	 */
	protected boolean showAngleCurves() {
		// Objects created before 5.0.7, or with no creation version at all, always show the arcs
		// regardless of the flag.
		return isOlderThanVersion507() || SHOW_ANGLECURVES4MEASUREMENTS;
	}

	/**
	 * show aux lines
	 */
	protected boolean showAuxLines() {
		// Objects created before 5.0.7, or with no creation version at all, always show the helper
		// lines regardless of the flag.
		return isOlderThanVersion507() || SHOW_AUX_LINES4MEASUREMENTS;
	}

	/**
	 * This method calculates some points that are needed for drawing the
	 * "AbstractAngle"-object. In here all coordinates are calculated in a
	 * manner that they are independend from the actual screen zoom and scroll
	 * settings of the display.
	 * 
	 * @param pixelDataState pixel data state supplying the pixel ratios
	 * @param dimg the image this measurement is related to
	 */
	protected synchronized void berechnen(PixelDataState pixelDataState, DicomImage dimg) {
		double prX = pixelDataState.getPixelRatioX();
		double prY = pixelDataState.getPixelRatioY();
		double line1x1 = line1.getGraphicData()[0];
		double line1y1 = line1.getGraphicData()[1];
		double line1x2 = line1.getGraphicData()[2];
		double line1y2 = line1.getGraphicData()[3];

		double line2x1 = line2.getGraphicData()[0];
		double line2y1 = line2.getGraphicData()[1];
		double line2x2 = line2.getGraphicData()[2];
		double line2y2 = line2.getGraphicData()[3];

		double x11 = line1x1 * prX;
		double y11 = line1y1 * prY;
		double x12 = line1x2 * prX;
		double y12 = line1y2 * prY;

		double x21 = line2x1 * prX;
		double y21 = line2y1 * prY;
		double x22 = line2x2 * prX;
		double y22 = line2y2 * prY;

		double[] distances = new double[4];

		// Distances between endpoint pairs: 0 = start1–start2, 1 = start1–end2, 2 = end1–start2, 3
		// = end1–end2. The closest pair is treated as the vertex side, and ties keep the lower
		// index.
		distances[0] = GeometryTool.getDistanceOfPoints(x11, y11, x21, y21);
		distances[1] = GeometryTool.getDistanceOfPoints(x11, y11, x22, y22);
		distances[2] = GeometryTool.getDistanceOfPoints(x12, y12, x21, y21);
		distances[3] = GeometryTool.getDistanceOfPoints(x12, y12, x22, y22);

		double smallestLineLength =
				Math.min(GeometryTool.getDistanceOfPoints(x11, y11, x12, y12), GeometryTool
						.getDistanceOfPoints(x21, y21, x22, y22));

		int smallestIdx = 0;
		for (int i = 1; i < 4; i++) {
			if (distances[i] < distances[smallestIdx]) {
				smallestIdx = i;
			}
		}

		Point2D.Double firstLineStart = new Point2D.Double();
		Point2D.Double firstLineEnd = new Point2D.Double();
		Point2D.Double secondLineStart = new Point2D.Double();
		Point2D.Double secondLineEnd = new Point2D.Double();
		Point2D.Double firstLineDelta = new Point2D.Double();
		Point2D.Double secondLineDelta = new Point2D.Double();

		// Orients each line so that its "start" is the endpoint nearest the other line. Indexes 0
		// and 1 keep line1's order, while 2 and 3 reverse it.
		if (smallestIdx < 2) {
			firstLineStart.setLocation(line1x1, line1y1);
			firstLineEnd.setLocation(line1x2, line1y2);
			firstLineDelta.setLocation(line1x2 - line1x1, line1y2 - line1y1);
		} else {
			firstLineStart.setLocation(line1x2, line1y2);
			firstLineEnd.setLocation(line1x1, line1y1);
			firstLineDelta.setLocation(line1x1 - line1x2, line1y1 - line1y2);
		}
		if (smallestIdx == 0 || smallestIdx == 2) {
			secondLineStart.setLocation(line2x1, line2y1);
			secondLineEnd.setLocation(line2x2, line2y2);
			secondLineDelta.setLocation(line2x2 - line2x1, line2y2 - line2y1);
		} else {
			secondLineStart.setLocation(line2x2, line2y2);
			secondLineEnd.setLocation(line2x1, line2y1);
			secondLineDelta.setLocation(line2x1 - line2x2, line2y1 - line2y2);
		}

		firstLineDelta.x = firstLineDelta.x * prX;
		firstLineDelta.y = firstLineDelta.y * prY;

		secondLineDelta.x = secondLineDelta.x * prX;
		secondLineDelta.y = secondLineDelta.y * prY;

		// With showAngleOnFirstLine set, which is the default, the two lines swap roles, so the
		// helper line and arc are anchored at line1's near end.
		swapLinesIfAuxLineShouldBeOnOtherLine(firstLineStart, firstLineEnd, secondLineStart,
				secondLineEnd, firstLineDelta, secondLineDelta);

		// calculateAngle returns radians, converted here to degrees for calculateNiceAngleValue.
		double t1 = GraphicObjectUtilities.calculateAngle(firstLineDelta.x, firstLineDelta.y)
				* 180 / Math.PI;
		double t2 = GraphicObjectUtilities.calculateAngle(secondLineDelta.x, secondLineDelta.y)
				* 180 / Math.PI;

		// Result lies in 0..180. Example: t1 = 10 and t2 = 350 give 20 in either order.
		double angleForLabel = calculateNiceAngleValue(t1, t2);

		Point2D.Double textPosition = getTextPosition(firstLineEnd, secondLineEnd);

		double[] wkPoints = winkelkreis.getGraphicData();

		double distFactor = 0.5;

		double distpoints1 =
				Math.sqrt((firstLineEnd.x - firstLineStart.x)
						* (firstLineEnd.x - firstLineStart.x) + (firstLineEnd.y - firstLineStart.y)
						* (firstLineEnd.y - firstLineStart.y));
		// Caps the arc radius at the shorter line's length and then halves it, so the arc stays
		// within both lines.
		if (distpoints1 > smallestLineLength) {
			distpoints1 = smallestLineLength;
		}

		distpoints1 = (distpoints1 * distFactor);

		double twinkel1 =
				GraphicObjectUtilities.calculateAngle(prX * (firstLineEnd.x - firstLineStart.x), prY
						* (firstLineEnd.y - firstLineStart.y));

		// Folds an obtuse value to its acute partner, for example 120 becomes 60. The first
		// direction is turned by π to match.
		if (angleForLabel > 90) {
			angleForLabel = 180 - angleForLabel;
			twinkel1 += Math.PI;
		}

		double distpoints2 =
				Math.sqrt((secondLineEnd.x - secondLineStart.x)
						* (secondLineEnd.x - secondLineStart.x)
						+ (secondLineEnd.y - secondLineStart.y)
						* (secondLineEnd.y - secondLineStart.y));

		if (distpoints2 > smallestLineLength) {
			distpoints2 = smallestLineLength;
		}

		distpoints2 = (distpoints2 * distFactor);

		double twinkel2 =
				GraphicObjectUtilities.calculateAngle(prX * (secondLineEnd.x - secondLineStart.x),
						prY * (secondLineEnd.y - secondLineStart.y));

		// point on line
		double winkelkreisFaktor = 0.25; // make this(↓) a little smaller for
		// tests than calculated middle point
		// (because small lines)
		double winkelkreisSmaller = 0.25;
		// point where the second line crosses the line parallel to the first in
		// the
		// middle between the measured angle
		double winkellinieSmaller = 0.75;

		double[] auxLinePoints = auxParallelLine.getGraphicData();

		auxLinePoints[0] = secondLineStart.x;
		auxLinePoints[1] = secondLineStart.y;

		/*
		 * if the measurement is given by purpose to be reflex angle show reflex
		 * angle else show inner angle
		 */
		if (showOuterAngle) {
			twinkel1 = twinkel1 + Math.PI;
			angleForLabel = 180 - angleForLabel;
		}

		// The helper line starts at the second line's near end and runs parallel to the first line
		// for 0.75 of the radius.
		auxLinePoints[2] = auxLinePoints[0] + winkellinieSmaller
				* ((distpoints1 / (prX)) * Math.cos(twinkel1));
		auxLinePoints[3] = auxLinePoints[1] + winkellinieSmaller
				* ((distpoints1 / (prY)) * Math.sin(twinkel1));

		firstLineStart.x = auxLinePoints[0] + winkelkreisSmaller
				* ((distpoints1 / (prX)) * Math.cos(twinkel1));
		firstLineStart.y = auxLinePoints[1] + winkelkreisSmaller
				* ((distpoints1 / (prY)) * Math.sin(twinkel1));
		secondLineStart.x = auxLinePoints[0] + winkelkreisSmaller
				* ((distpoints1 / (prX)) * Math.cos(twinkel2));
		secondLineStart.y = auxLinePoints[1] + winkelkreisSmaller
				* ((distpoints1 / (prY)) * Math.sin(twinkel2));

		auxParallelLine.isModified();

		double twpx = auxLinePoints[0];
		double twpy = auxLinePoints[1];

		// distpoints = minimum of distpoints1 and distpoints2
		double distpoints = Math.min(distpoints1, distpoints2);
		// Averaging the directions can point outside the angle. The test below compares both
		// opposite candidates against the midpoint of the arc ends.
		double twinkel = (twinkel1 + twinkel2) / 2;
		halberWinkelkreis.x =
				twpx + winkelkreisFaktor * ((distpoints / (prX)) * Math.cos(twinkel));
		halberWinkelkreis.y =
				twpy + winkelkreisFaktor * ((distpoints / (prY)) * Math.sin(twinkel));

		// test if winkelkreis Point is between selectedLines by testing one
		// of both possible points of the winkelkreis
		double testpx = (firstLineStart.x + secondLineStart.x) / 2;
		double testpy = (firstLineStart.y + secondLineStart.y) / 2;
		double testd1 =
				GeometryTool.getDistanceOfPoints(testpx, testpy, halberWinkelkreis.x,
						halberWinkelkreis.y);

		double testwinkel = Math.PI + twinkel;
		double testhalberWinkelkreisX =
				twpx + winkelkreisFaktor * ((distpoints / (prX)) * Math.cos(testwinkel));
		double testhalberWinkelkreisY =
				twpy + winkelkreisFaktor * ((distpoints / (prY)) * Math.sin(testwinkel));

		double testd2 =
				GeometryTool.getDistanceOfPoints(testpx, testpy, testhalberWinkelkreisX,
						testhalberWinkelkreisY);

		// The opposite candidate lies closer to the arc ends, so the middle point is moved to that
		// side.
		if (testd2 < testd1) {
			// if testd2 is smaller it is between this point and his opposite, so we have to switch
			twinkel = twinkel + Math.PI;
		}

		halberWinkelkreis.x =
				twpx + winkelkreisFaktor * ((distpoints / (prX)) * Math.cos(twinkel));
		halberWinkelkreis.y =
				twpy + winkelkreisFaktor * ((distpoints / (prY)) * Math.sin(twinkel));

		// / End of the calculation of "winkelkreis"-object

		wkPoints[0] = firstLineStart.x;
		wkPoints[1] = firstLineStart.y;
		// wkPoints[2] Winkelpunkt
		wkPoints[2] = halberWinkelkreis.x;
		wkPoints[3] = halberWinkelkreis.y;
		wkPoints[4] = secondLineStart.x;
		wkPoints[5] = secondLineStart.y;
		winkelkreis.isModified();

		// / Beginn of calculating the "text"-object

		textPosition.x = textPosition.x + textOffsetX - 20;
		textPosition.y = textPosition.y + textOffsetY;

		// rounding decimal places
		Double d = angleForLabel;
		// Always exactly one decimal, for example 45 is shown as "45.0".
		DecimalFormat mydf = new DecimalFormat();
		mydf.setMaximumFractionDigits(1);
		mydf.setMinimumFractionDigits(1);

		// The clipboard gets a degree sign, while the on-screen label uses " deg".
		clipboardText = mydf.format(d) + "\u00B0";

		GraphicObjectUtilities.setTextAccessoryParameters(text, textPosition.x, textPosition.y, mydf
				.format(d) + " deg");

	}

	protected Point2D.Double getTextPosition(Point2D.Double firstLineEnd, Point2D.Double secondLineEnd) {
		return new Point2D.Double((firstLineEnd.x + secondLineEnd.x) / 2, (firstLineEnd.y + secondLineEnd.y) / 2);
	}

	private double calculateNiceAngleValue(double t1, double t2) {
		// if one of the angle is negative, the one in the first quarter and the
		// one in the fourth are selected instead of the first and second
		double wi = t1 - t2;
		if (wi < 0) {
			wi = 360 + wi;
		}
		if (wi > 180) {
			wi = t2 - t1;
			if (wi < 0) {
				wi = 360 + wi;
			}
		}
		return wi;
	}

	private void swapLinesIfAuxLineShouldBeOnOtherLine(Point2D.Double firstLineStart, Point2D.Double firstLineEnd,
			Point2D.Double secondLineStart, Point2D.Double secondLineEnd, Point2D.Double firstLineDelta,
			Point2D.Double secondLineDelta) {
		// check if and how the lines should be swapped
		if (showAngleOnFirstLine) {
			// swap all
			swapPoints(firstLineStart, secondLineStart);
			swapPoints(firstLineEnd, secondLineEnd);
			swapPoints(firstLineDelta, secondLineDelta);
		}
	}

	private void swapPoints(Point2D.Double p1, Point2D.Double p2) {
		double temp = p1.x;
		p1.x = p2.x;
		p2.x = temp;

		temp = p1.y;
		p1.y = p2.y;
		p2.y = temp;
	}

	@Override
	public void resize(int pointIdx, Point startPositionOnScreen, Point curPositionOnScreen,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		// Indexes 0–3 resize line1 and indexes 4 and above resize line2, shifted down by 4.
		// graphicData is then rebuilt as line1's four values followed by line2's four.
		if (pointIdx < 4) {
			line1.resize(pointIdx, startPositionOnScreen, curPositionOnScreen, zoomValues, pixelDataState);
		} else {
			line2.resize((pointIdx - 4), startPositionOnScreen, curPositionOnScreen, zoomValues, pixelDataState);
		}

		for (int i = 0; i < 4; i++) {
			graphicData[i] = data1[i];
			graphicData[i + 4] = data2[i];
		}
		this.isModified();
	}

	public boolean isShowOuterAngle() {
		return showOuterAngle;
	}

	/**
	 * A hit on a line first selects which line the angle sits on. The outer-angle flag changes
	 * only when that choice stays the same, so hitting the other line moves the angle instead of
	 * toggling it.
	 */
	public void setShowOuterAngle(boolean showOuterAngle) {
		boolean oldShowAngleOnFirstLine = showAngleOnFirstLine;
		if (line1Hit || line2Hit) {
			showAngleOnFirstLine = line1Hit;
		}
		if (showAngleOnFirstLine == oldShowAngleOnFirstLine) {
			this.showOuterAngle = showOuterAngle;
		}
	}

	public void setShowAngleOnFirstLine(boolean showAngleOnFirstLine) {
		this.showAngleOnFirstLine = showAngleOnFirstLine;
	}

	/**
	 * append to the buffer additional XML attributes
	 * @param buffer
	 */
	@Override
	public void appendUniqueXMLAttributesToBuffer(StringBuilder buffer) {
		// Each attribute is written only when its flag is true. A false value leaves no attribute.
		if (showOuterAngle) {
			buffer.append(" showOuterAngle=\"").append("" + showOuterAngle).append("\"");
		}
		if (showAngleOnFirstLine) {
			buffer.append(" showAngleOnFirstLine=\"").append("" + showAngleOnFirstLine).append("\"");
		}
	}

	@Override
	public String getClipboardText() {
		return clipboardText;
	}

	/**
	 * Handle double click on graphic object
	 * @param mouseEvent
	 */
	public void handleDoubleClick(MouseEvent mouseEvent) {
		// Double click goes through setShowOuterAngle, so on the other line it moves the angle
		// rather than toggling.
		setShowOuterAngle(!isShowOuterAngle());
	}
}

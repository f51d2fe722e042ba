/*
 * Static helpers for painting measurement annotations and for picking ultrasound regions.
 * Auxiliary anchor lines are drawn only when GraphicObject.SHOW_AUX_LINES4MEASUREMENTS is set,
 * using a thin dashed stroke derived from the current one, and the caller's stroke is put back
 * afterwards. Anchor points are circles or discs centred on a point. Region selection reads the
 * min/max location tags of every item in an ultrasound region sequence and keeps the items whose
 * rectangle contains both given points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class DrawingUtilities {

	/**
	 * Not instantiable; all members are static.
	 */
	private DrawingUtilities() {
		super();
	}

	public static void paintAuxillaryAnchorLine(Graphics g, TextObject text,
			Point2D.Double auxAnchorPoint) {

		// The line runs from the point the text object reports as its nearest edge point to the
		// anchor.
		Point2D.Double nearest = text.getNearestEdgePoint(auxAnchorPoint);

		paintAuxillaryAnchorLine(g, nearest, auxAnchorPoint);
	}

	public static void paintAuxillaryAnchorLine(Graphics g, Point2D.Double point1,
			Point2D.Double point2) {

		if (GraphicObject.SHOW_AUX_LINES4MEASUREMENTS) {

			Graphics2D g2 = (Graphics2D) g;

			// Saved so that the Graphics state is the same after this call as before it.
			Stroke oldStroke = g2.getStroke();

			g2.setStroke(getAuxStroke(oldStroke));

			// Coordinates are truncated toward zero by the int cast.
			g2.drawLine((int) point1.x, (int) point1.y, (int) point2.x, (int) point2.y);

			// restore old stroke
			g2.setStroke(oldStroke);

		}
	}

	public static Stroke getAuxStroke(Stroke normalStroke) {

		Stroke auxLineStroke;

		if (normalStroke instanceof BasicStroke) {

			BasicStroke nrmBasicStroke = (BasicStroke) normalStroke;

			// One third of the current width with a floor of 0.75, e.g. width 1.5 gives 0.5,
			// raised to 0.75, and width 3 gives 1.0.
			double lwidth = nrmBasicStroke.getLineWidth() / 3.0;

			if (lwidth < 0.75) {
				lwidth = 0.75;
			}

			// Dash pattern of 2 on and 7 off, starting at phase 0; the miter limit of 0 is
			// accepted because the join is round.
			auxLineStroke = new BasicStroke((float) lwidth, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_ROUND, 0, new float[] { 2, 7 }, 0);

		} else {

			// A stroke that is not a BasicStroke has no readable width, so a fixed 0.5 with the
			// same dash pattern is used.
			auxLineStroke = new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
					0, new float[] { 2, 7 }, 0);
		}

		return auxLineStroke;
	}

	/**
	 * convenience helper for all graphic objects
	 *
	 * @param g
	 * @param point
	 * @param width
	 * @param height
	 * @param isFilled
	 */
	public static void paintAnchorPoint(Graphics g, Point2D.Double point, int width, int height,
			boolean isFilled) {
		// The bounding box is moved back by half the size so the oval is centred on the point;
		// integer division makes odd sizes start one pixel short of exact, e.g. width 7 starts at
		// x - 3.
		Graphics2D g2d = (Graphics2D) g;

		if (isFilled) {
			g2d.fillOval((int) point.getX() - width / 2, (int) point.getY() - height / 2, width,
					height);
		} else {
			g2d.drawOval((int) point.getX() - width / 2, (int) point.getY() - height / 2, width,
					height);
		}
	}

	public static List<DicomElementList> getEncasingRegions(ValueRepSQ sequenceOfUltrasoundRegions,
			Point startPoint, Point endPoint, Logger log) {

		// A null sequence gives an empty list, not null.
		if (sequenceOfUltrasoundRegions == null) {
			return new ArrayList<>();
		}

		int numberOfSeqItems = sequenceOfUltrasoundRegions.getNumberOfDicomElementLists();
		List<DicomElementList> encasingUSRegions = new ArrayList<>(numberOfSeqItems);

		// A NoValidValueIndexException ends the whole loop: regions found before it are returned,
		// later items are not examined, and the error is only logged at debug level.
		try {
			for (int seqItemIndex = 0; seqItemIndex < numberOfSeqItems; seqItemIndex++) {
				DicomElementList ultraSoundImageRegion = sequenceOfUltrasoundRegions
						.getValueAsSequence(seqItemIndex);

				DicomElement upLeftX = ultraSoundImageRegion
						.getDicomElement(DicomTagNames.TAG_regionLocationMinX0);
				DicomElement upLeftY = ultraSoundImageRegion
						.getDicomElement(DicomTagNames.TAG_regionLocationMinY0);
				DicomElement lowRightX = ultraSoundImageRegion
						.getDicomElement(DicomTagNames.TAG_regionLocationMaxX1);
				DicomElement lowRightY = ultraSoundImageRegion
						.getDicomElement(DicomTagNames.TAG_regionLocationMaxY1);

				// Tag values are read as long and narrowed to int.
				Point upperLeft = new Point((int) upLeftX.getValueAsLong(0),
						(int) upLeftY.getValueAsLong(0));
				Point lowerRight = new Point((int) lowRightX.getValueAsLong(0),
						(int) lowRightY.getValueAsLong(0));

				boolean startPointWithinRegion = isPointWithinRect(startPoint, upperLeft,
						lowerRight);
				boolean endPointWithinRegion = isPointWithinRect(endPoint, upperLeft, lowerRight);

				// Both points must lie inside; a point on the border counts because the bounds are
				// inclusive.
				if (startPointWithinRegion && endPointWithinRegion) {
					encasingUSRegions.add(ultraSoundImageRegion);
				}
			}
		} catch (NoValidValueIndexException e) {
			log.debug("Error in retrieval of ultrasound regions for distance measurements" + e);
		}

		return encasingUSRegions;
	}

	public static boolean isPointWithinRect(Point point, Point upperLeft, Point lowerRight) {

		// Inclusive on all sides, e.g. with corners (0,0) and (10,10) the point (10,5) is inside
		// and (11,5) is not; if upperLeft is not above and left of lowerRight, no point is inside.
		boolean isWithinXbounds = (upperLeft.x <= point.x) && (point.x <= lowerRight.x);
		boolean isWithinYbounds = (lowerRight.y >= point.y) && (point.y >= upperLeft.y);

		return isWithinXbounds && isWithinYbounds;
	}
}

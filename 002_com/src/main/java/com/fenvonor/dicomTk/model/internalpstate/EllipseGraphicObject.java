/*
 * Ellipse annotation stored in graphicData as the end points of two axes, p1 to p2 and p3 to p4,
 * either in image coordinates or as fractions of the panel size, depending on imageRelative.
 * paintAnnotation turns these into screen points only when the panel, the image corners, the
 * rotation or the flip differ from the last paint. From them it derives the centre, the radii, a
 * rotation angle and an axis-aligned box, then draws the ellipse, the selection handles when
 * selected, and a centre marker. Hit tests and unit swapping read that cached screen box, and
 * corner hit-testing also needs the image kept from the last paint. Resizing rewrites the data as
 * an axis-aligned ellipse.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.Orientation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.vecmath.Vector2d;

public class EllipseGraphicObject extends GraphicObjectTransformable
		implements PSAnnotationObjectProjectibleInterface {

	/**
	 * Width and height in pixels of the axis-aligned box around the four screen axis points;
	 * together with upperleftX/Y they drive unrotated drawing, hit-testing and unit swapping.
	 */
	private int durchmesser1;
	private int durchmesser2;
	/**
	 * Screen distances from the centre to p1 and to p3, used only when drawing a rotated ellipse.
	 */
	private double radMajor;
	private double radMinor;

	/**
	 * Radians from acos, so between 0 and π; exactly 0 selects the unrotated drawing path.
	 */
	private double winkel = 0;

	/**
	 * Screen midpoint of p1 and p2, serving as rotation pivot and centre marker position.
	 */
	private Point2D.Double center;

	// image of the last paint, used to get the pixelDataState when hit-testing resize points
	private DicomImage dcmImg;

	// extended data to store selection rect "around" bb of ellipse

	private int selulx = upperleftX;
	private int seluly = upperleftY;
	/**
	 * These initialisers run at construction, when durchmesser1 and durchmesser2 are still 0;
	 * afterwards the fields change only when a selected object's box is recomputed in
	 * paintAnnotation.
	 */
	private int dm1 = durchmesser1;
	private int dm2 = durchmesser2;

	public EllipseGraphicObject() {
		super();

		setGraphicType(GraphicObjectType.ELLIPSE);
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
			Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {

		// Exactly four x,y pairs are required; any other length paints nothing and leaves every
		// cached value as it was.
		if (graphicData.length != 8) {
			return;
		}

		//
		// Transform image relevant points to screen points, but only if annotation
		// position or size has changed, or if image orientation has changed
		//
		dcmImg = dimg;

		PixelDataState pixelDataState = dimg.getPixelDataState();

		Point2D.Double p1 = null;
		Point2D.Double p2 = null;
		Point2D.Double p3 = null;
		Point2D.Double p4 = null;

		// Kept for move and for resize in panel-relative mode, which convert screen positions with
		// it.
		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		// Compared with the values stored by storeOldValues at the end of the previous paint; when
		// nothing differs, p1 to p4 stay null, both calculation helpers return at once and the
		// last screen geometry is reused.
		if (!oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC)
				|| !oldImgBRHC.equals(imgBRHC) || oldRotation != pixelDataState.getRotation()
				|| oldHFlip != pixelDataState.isFlipped()) {

			if (imageRelative) {

				// Image coordinates; each point object is handed to transformPointToScreen and
				// used afterwards as a screen position.
				double x1 = graphicData[0];
				double y1 = graphicData[1];
				double x2 = graphicData[2];
				double y2 = graphicData[3];

				double x3 = graphicData[4];
				double y3 = graphicData[5];
				double x4 = graphicData[6];
				double y4 = graphicData[7];

				p1 = new Point2D.Double(x1, y1);
				p2 = new Point2D.Double(x2, y2);
				p3 = new Point2D.Double(x3, y3);
				p4 = new Point2D.Double(x4, y4);

				GraphicObjectUtilities.transformPointToScreen(p1, pixelDataState, panelSize,
						dimg.getZoomValues(), imageRelative);
				GraphicObjectUtilities.transformPointToScreen(p2, pixelDataState, panelSize,
						dimg.getZoomValues(), imageRelative);
				GraphicObjectUtilities.transformPointToScreen(p3, pixelDataState, panelSize,
						dimg.getZoomValues(), imageRelative);
				GraphicObjectUtilities.transformPointToScreen(p4, pixelDataState, panelSize,
						dimg.getZoomValues(), imageRelative);

			} else {

				double x1 = graphicData[0];
				double y1 = graphicData[1];
				double x2 = graphicData[2];
				double y2 = graphicData[3];

				double x3 = graphicData[4];
				double y3 = graphicData[5];
				double x4 = graphicData[6];
				double y4 = graphicData[7];

				// Panel-relative values are fractions of the panel, e.g. x 0.25 on a 400 px wide
				// panel gives 100.
				p1 = new Point2D.Double(x1 * panelSize.width, y1 * panelSize.height);
				p2 = new Point2D.Double(x2 * panelSize.width, y2 * panelSize.height);
				p3 = new Point2D.Double(x3 * panelSize.width, y3 * panelSize.height);
				p4 = new Point2D.Double(x4 * panelSize.width, y4 * panelSize.height);
			}
		}

		// Paint all.

		paintAnnotationCalculateCoordinates(p1, p2, p3, p4);
		Graphics2D g2 = (Graphics2D) g;

		// Draws from the fields just computed, or from the previous paint's fields when nothing
		// changed.
		paintAnnotationDrawEllipse(g, g2);

		// Stored after drawing, so the next paint compares against the state this one drew for.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

		Color oldCol = g.getColor();

		//
		// ? selected, not changing, moveable and resizable ?
		//

		if (isSelected && !isCurrentlyChanging() && isMoveable() && isResizable()) {

			// recalculate what can change due to transformation

			paintAnnotationCalculateBoundingBox(p1, p2, p3, p4);

			// draw selection-rect

			g.setColor(Color.gray);
			// The selection box sits 1 px outside the bounding box; each handle below is a 7x7
			// black square with a 5x5 white inside, centred on a corner of this box, e.g. the left
			// handles span selulx - 4 to selulx + 2 around selulx - 1.
			g.drawRect(selulx - 1, seluly - 1, dm1 + 2, dm2 + 2);

			// draw resize-points

			g.setColor(Color.black);
			g.fillRect(selulx - 4, seluly - 4, 7, 7);
			g.fillRect(selulx + dm1 - 2, seluly - 4, 7, 7);
			g.fillRect(selulx - 4, seluly + dm2 - 2, 7, 7);
			g.fillRect(selulx + dm1 - 2, seluly + dm2 - 2, 7, 7);

			g.setColor(Color.white);
			g.fillRect(selulx - 3, seluly - 3, 5, 5);
			g.fillRect(selulx + dm1 - 1, seluly - 3, 5, 5);
			g.fillRect(selulx - 3, seluly + dm2 - 1, 5, 5);
			g.fillRect(selulx + dm1 - 1, seluly + dm2 - 1, 5, 5);
		}

		// draw center point marker
		Stroke strk = ((Graphics2D) g).getStroke();

		((Graphics2D) g).setStroke(new BasicStroke());

		// The default stroke set above keeps the one-pixel centre dot at one pixel whatever stroke
		// the annotation uses; the centre is rounded to the nearest pixel.
		int centerX = (int) Math.rint(center.x);
		int centerY = (int) Math.rint(center.y);

		g.setColor(Color.black);
		g.fillRect(centerX - 3, centerY - 3, 7, 7);
		g.setColor(Color.white);
		g.fillRect(centerX - 2, centerY - 2, 5, 5);
		g.setColor(Color.black);
		g.drawLine(centerX, centerY, centerX, centerY);

		((Graphics2D) g).setStroke(strk);

		// Restores the caller's colour, which the selection and marker drawing changed.
		g.setColor(oldCol);
	}

	/**
	 * Same min/max box as the coordinate calculation, written to the selection fields; null points
	 * keep the previous box.
	 */
	private void paintAnnotationCalculateBoundingBox(Point2D.Double p1, Point2D.Double p2,
			Point2D.Double p3, Point2D.Double p4) {

		if (p1 == null || p2 == null || p3 == null || p4 == null) {
			return;
		}

		selulx = (int) (Math.rint(Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x))));
		seluly = (int) (Math.rint(Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y))));
		dm1 = (int) (Math.rint(Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)) - selulx));
		dm2 = (int) (Math.rint(Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)) - seluly));
	}

	/**
	 * Derives the centre, both radii, the rotation angle and the bounding box from the four screen
	 * points; null points mean unchanged geometry and keep the previous values.
	 */
	private void paintAnnotationCalculateCoordinates(Point2D.Double p1, Point2D.Double p2,
			Point2D.Double p3, Point2D.Double p4) {

		if (p1 == null || p2 == null || p3 == null || p4 == null) {
			return;
		}

		// The centre comes from p1 and p2 only, and radMinor is measured from this same centre.
		center = new Point2D.Double((p1.x + p2.x) / 2.0, (p1.y + p2.y) / 2.0);

		radMajor = Math.sqrt((p1.x - center.x) * (p1.x - center.x)
				+ (p1.y - center.y) * (p1.y - center.y));
		radMinor = Math.sqrt((p3.x - center.x) * (p3.x - center.x)
				+ (p3.y - center.y) * (p3.y - center.y));

		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;

		// Turning the vector so that dy >= 0 makes acos of its x part the true direction angle in
		// [0, π], which Graphics2D.rotate uses to turn +x onto the p1–p2 axis, e.g. p1 (0,0) and
		// p2 (10,10) give π/4.
		if (dy < 0.0) {
			dx = p1.x - p2.x;
			dy = p1.y - p2.y;
		}

		Vector2d v1 = new Vector2d(dx, dy);
		Vector2d v2 = new Vector2d(1.0, 0.0);

		v1.normalize();
		v2.normalize();

		double angle = Math.acos(v1.dot(v2));

		// Coincident p1 and p2 give a zero vector that normalises to NaN, and rounding can push
		// the dot product just past 1; both cases fall back to 0.
		winkel = Double.isNaN(angle) ? 0 : angle;

		//
		// Calculate upper left corner of the corresponding cartesian system
		//

		upperleftX = (int) (Math.rint(Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x))));
		upperleftY = (int) (Math.rint(Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y))));
		// The box covers only the four axis end points, e.g. p1 (10,20), p2 (50,20), p3 (30,5) and
		// p4 (30,35) give the upper left (10,5) and a size of 40 by 30.
		durchmesser1 = (int) (Math.rint(
				Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)) - upperleftX));
		durchmesser2 = (int) (Math.rint(
				Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)) - upperleftY));
	}

	/**
	 * With angle 0 the oval fills the bounding box; otherwise the context is rotated about the
	 * centre, an oval of 2·radMajor by 2·radMinor is drawn around the centre, and the rotation is
	 * undone so later drawing is not rotated.
	 */
	private void paintAnnotationDrawEllipse(Graphics g, Graphics2D g2) {

		if (winkel == 0) {

			if (filled) {
				g.fillOval(upperleftX, upperleftY, durchmesser1, durchmesser2);
			} else {
				g.drawOval(upperleftX, upperleftY, durchmesser1, durchmesser2);
			}

		} else {

			if (filled) {

				// E.g. centre (50,50) with radii 20 and 10 gives an oval at (30,40) of 40 by 20
				// before the rotation is applied.
				g2.rotate(winkel, center.x, center.y);
				g.fillOval((int) Math.rint(center.x - radMajor),
						(int) Math.rint(center.y - radMinor), (int) Math.rint(2.0 * radMajor),
						(int) Math.rint(2.0 * radMinor));
				g2.rotate(-winkel, center.x, center.y);

			} else {

				g2.rotate(winkel, center.x, center.y);
				g.drawOval((int) Math.rint(center.x - radMajor),
						(int) Math.rint(center.y - radMinor), (int) Math.rint(2.0 * radMajor),
						(int) Math.rint(2.0 * radMinor));
				g2.rotate(-winkel, center.x, center.y);
			}
		}
	}

	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// The image reference is not carried into the copy, so a clone must be painted before
		// pointHitsResizePoint can use dcmImg.
		dcmImg = null;
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {

		// for clipboard-ops, array might still be cloned

		clearArrayClone();

		// The hit area is the ellipse inscribed in the bounding box, grown by toleranz + 5 px on
		// every side.
		int moreToleranz = toleranz + 5;

		Ellipse2D.Float elShape = new Ellipse2D.Float((float) upperleftX - moreToleranz,
				(float) upperleftY - moreToleranz, durchmesser1 + 2.0f * moreToleranz,
				durchmesser2 + 2.0f * moreToleranz);

		return elShape.contains(absPointx, absPointy);
	}

	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		// for clipboard-ops, array might still be cloned
		clearArrayClone();

		// Needs dcmImg from an earlier paint.
		PixelDataState pixelDataState = dcmImg.getPixelDataState();
		Orientation ori = pixelDataState.getOrientation();

		// Screen corner index: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, or -1 for
		// no corner.
		int result = pointHitsResizePointCorners(absPointx, absPointy);

		if (result != -1 && imageRelative) {
			// Renumbers the corners clockwise (0 top-left, 1 top-right, 2 bottom-right, 3
			// bottom-left) so that each 90° of rotation is one step back; the same swap is applied
			// again at the end.
			result = pointHitsResizePointSwapPoints(result);

			// map the screen corner back to the corner index of the unrotated image
			if (!ori.isFlipped()) {
				if (ori.getRotation() == 90) {
					result--;
				} else if (ori.getRotation() == 180) {
					result -= 2;
				} else if (ori.getRotation() == 270) {
					result -= 3;
				}
			} else {
				// A flip mirrors left and right, exchanging 0 with 1 and 2 with 3 in the clockwise
				// numbering.
				int[] swap = new int[] { 1, 0, 3, 2 };
				result = swap[result];
				if (ori.getRotation() == 90) {
					result--;
				} else if (ori.getRotation() == 180) {
					result -= 2;
				} else if (ori.getRotation() == 270) {
					result -= 3;
				}
			}
			// Wraps negative steps, e.g. rotation 90, not flipped, screen top-left: 0 becomes -1,
			// then 3, and the final swap gives 2, the bottom-left corner in image terms.
			result = pointHitsResizePointStayPositive(result);
			result = pointHitsResizePointSwapPoints(result);
		}
		return result;
	}

	private int pointHitsResizePointSwapPoints(int result) {
		if (result == 2) {
			result = 3;
		} else if (result == 3) {
			result = 2;
		}
		return result;
	}

	private int pointHitsResizePointStayPositive(int result) {
		if (result < 0) {
			result += 4;
		}
		return result;
	}

	private int pointHitsResizePointCorners(double absPointx, double absPointy) {
		int result = -1;

		// A corner matches when the point is less than 7 px from it on both axes; the tests run in
		// order, so where corners overlap on a tiny ellipse the later index wins.
		if (Math.abs(upperleftX - absPointx) < 7 && Math.abs(upperleftY - absPointy) < 7) {
			result = 0;
		}
		if (Math.abs((upperleftX + durchmesser1) - absPointx) < 7
				&& Math.abs(upperleftY - absPointy) < 7) {
			result = 1;
		}
		if (Math.abs(upperleftX - absPointx) < 7
				&& Math.abs((upperleftY + durchmesser2) - absPointy) < 7) {
			result = 2;
		}
		if (Math.abs((upperleftX + durchmesser1) - absPointx) < 7
				&& Math.abs((upperleftY + durchmesser2) - absPointy) < 7) {
			result = 3;
		}
		return result;
	}

	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {

		if (!isMoveable()) {
			return;
		}

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		// The inherited move shifts every entry of graphicData, from index 0 to its length, using
		// the panel size from the last paint.
		move(startPosition, currentPosition, new Dimension(screenSizeX, screenSizeY), zoomValues, 0,
				graphicData.length, pixelDataState);
	}

	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {

		if (!isResizable()) {
			return;
		}

		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		double newX;
		double newY;

		// New corner position in stored units: image coordinates via the zoom conversion and
		// retransformPoint, or panel fractions, e.g. x 200 on a 400 px panel gives 0.5.
		if (imageRelative) {

			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);

			current = pixelDataState.retransformPoint(current);

			newX = current.x;
			newY = current.y;

		} else {

			newX = ((double) currentPosition.x) / screenSizeX;
			newY = ((double) currentPosition.y) / screenSizeY;
		}

		double minX;
		double maxX;
		double minY;
		double maxY;

		// Bounds come from graphicDataSave rather than graphicData, which is overwritten below.
		minX = Math.min(Math.min(Math.min(graphicDataSave[0], graphicDataSave[2]), graphicDataSave[4]),
				graphicDataSave[6]);
		maxX = Math.max(Math.max(Math.max(graphicDataSave[0], graphicDataSave[2]), graphicDataSave[4]),
				graphicDataSave[6]);

		minY = Math.min(Math.min(Math.min(graphicDataSave[1], graphicDataSave[3]), graphicDataSave[5]),
				graphicDataSave[7]);
		maxY = Math.max(Math.max(Math.max(graphicDataSave[1], graphicDataSave[3]), graphicDataSave[5]),
				graphicDataSave[7]);

		// pointIdx uses the corner numbering returned by pointHitsResizePoint: 0 and 2 are the
		// left corners, 0 and 1 the top corners.
		if (pointIdx == 0 || pointIdx == 2) {
			// fix rightX
			graphicData[0] = newX;
			graphicData[2] = maxX;
		} else {
			// fix leftX
			graphicData[0] = minX;
			graphicData[2] = newX;
		}

		if (pointIdx == 0 || pointIdx == 1) {
			// fix bottomY
			graphicData[5] = newY;
			graphicData[7] = maxY;
		} else {
			// fix upperY
			graphicData[5] = minY;
			graphicData[7] = newY;
		}

		// The axes are rebuilt axis-aligned through the middle of the box, e.g. saved x 10 to 30
		// and y 5 to 15 with corner 3 dragged to (40,25) gives p1 (10,15), p2 (40,15), p3 (25,5)
		// and p4 (25,25).
		double midX = (graphicData[0] + graphicData[2]) / 2.0;
		double midY = (graphicData[5] + graphicData[7]) / 2.0;

		graphicData[4] = midX;
		graphicData[6] = midX;

		graphicData[1] = midY;
		graphicData[3] = midY;
	}

	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg, boolean imgRel) {

		// The current screen box is converted, not the stored points, so a rotated ellipse becomes
		// the axis-aligned ellipse fitted to that box: p1 at the left middle, p2 at the right
		// middle, p3 at the top middle, p4 at the bottom middle.
		if (imgRel) {

			imageRelative = true;

			PixelDataState pixelDataState = dimg.getPixelDataState();

			// Each screen point goes through the zoom conversion first and then through
			// retransformPoint with the current pixel state.
			Point2D.Double p1 = dimg.getZoomValues().convertScreenToImage(pixelDataState,
					upperleftX, upperleftY + durchmesser2 / (double) 2);
			p1 = pixelDataState.retransformPoint(p1);

			Point2D.Double p2 = dimg.getZoomValues().convertScreenToImage(pixelDataState,
					upperleftX + durchmesser1, upperleftY + durchmesser2 / (double) 2);
			p2 = pixelDataState.retransformPoint(p2);

			Point2D.Double p3 = dimg.getZoomValues().convertScreenToImage(pixelDataState,
					upperleftX + durchmesser1 / (double) 2, upperleftY);
			p3 = pixelDataState.retransformPoint(p3);
			Point2D.Double p4 = dimg.getZoomValues().convertScreenToImage(pixelDataState,
					upperleftX + durchmesser1 / (double) 2, upperleftY + durchmesser2);
			p4 = pixelDataState.retransformPoint(p4);

			graphicData[0] = p1.x;
			graphicData[1] = p1.y;

			graphicData[2] = p2.x;
			graphicData[3] = p2.y;

			graphicData[4] = p3.x;
			graphicData[5] = p3.y;

			graphicData[6] = p4.x;
			graphicData[7] = p4.y;

		} else {

			imageRelative = false;

			// E.g. a box at (100,50) of size 40 by 20 on a 400 by 200 panel gives p1 (100,60),
			// stored as (0.25, 0.3).
			double x1 = upperleftX;
			double y1 = upperleftY + durchmesser2 / (double) 2;
			double x2 = upperleftX + durchmesser1;
			double y2 = upperleftY + durchmesser2 / (double) 2;

			double x3 = upperleftX + durchmesser1 / (double) 2;
			double y3 = upperleftY;
			double x4 = upperleftX + durchmesser1 / (double) 2;
			double y4 = upperleftY + durchmesser2;

			double xrel1 = x1 / panelSize.width;
			double yrel1 = y1 / panelSize.height;

			double xrel2 = x2 / panelSize.width;
			double yrel2 = y2 / panelSize.height;

			double xrel3 = x3 / panelSize.width;
			double yrel3 = y3 / panelSize.height;

			double xrel4 = x4 / panelSize.width;
			double yrel4 = y4 / panelSize.height;

			graphicData[0] = xrel1;
			graphicData[1] = yrel1;

			graphicData[2] = xrel2;
			graphicData[3] = yrel2;

			graphicData[4] = xrel3;
			graphicData[5] = yrel3;

			graphicData[6] = xrel4;
			graphicData[7] = yrel4;

		}

	}

	/**
	 * Screen box from the last coordinate calculation.
	 */
	Rectangle getEllipsePoints() {
		return new Rectangle(upperleftX, upperleftY, durchmesser1, durchmesser2);
	}

	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		return true;
	}

	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return true;
	}

	/*
	 * Hands out the source point of an image projectible annotation. For Ellipse,
	 * this is the intersection point of the major and minor axis.
	 */
	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		/*
		 * Major axis runs from point 0 to point 1: P1 = [p1x, p1y], R1 = [r1x, r1y].
		 * Minor axis runs from point 2 to point 3: P2 = [p2x, p2y], R2 = [r2x, r2y].
		 * The intersection satisfies P1 + a1 * R1 = P2 + a2 * R2, i.e.
		 *
		 * ( r1x -r2x )( a1 ) = ( p2x - p1x )
		 * ( r1y -r2y )( a2 )   ( p2y - p1y )
		 *
		 * which is solved for a1 with the inverse of the 2x2 matrix, provided its
		 * determinant is not (nearly) zero.
		 */

		double p1x = graphicData[0];
		double p1y = graphicData[1];
		double r1x = graphicData[2] - graphicData[0];
		double r1y = graphicData[3] - graphicData[1];
		double p2x = graphicData[4];
		double p2y = graphicData[5];
		double r2x = graphicData[6] - graphicData[4];
		double r2y = graphicData[7] - graphicData[5];

		double m11 = r1x;
		double m12 = -r2x;
		double m21 = r1y;
		double m22 = -r2y;

		double det = m11 * m22 - m12 * m21;

		// Parallel or zero-length axes give |det| below 0.001 and no point; the limit is absolute,
		// so it applies in whatever units graphicData holds.
		if (Math.abs(det) < 0.001) {
			return Optional.empty();
		}

		double oneDivDet = 1.0 / det;

		// first row of the inverse matrix, enough to get a1
		double m11i = oneDivDet * m22;
		double m12i = oneDivDet * (-m12);

		// E.g. axes (0,10)–(20,10) and (10,0)–(10,20) give det -400, m11i 0.05 and m12i 0, so a1 =
		// 0.5 and the intersection is (10,10).
		double a1 = m11i * (p2x - p1x) + m12i * (p2y - p1y);

		double isectx = p1x + a1 * r1x;
		double isecty = p1y + a1 * r1y;

		return Optional.of(new Point2D.Double(isectx, isecty));
	}

	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {

		// An empty result stays empty; otherwise the point is mapped to a rounded screen point
		// using this object's imageRelative flag.
		return getProjectionSourcePointOnImage().map(p -> {
			return GraphicObjectUtilities.transformPointToScreenRounded(p, imageStateModel,
					imageRelative);
		});

	}

}

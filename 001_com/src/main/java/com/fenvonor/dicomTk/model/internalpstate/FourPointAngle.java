package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Class for the graphic representation of a four point protractor. Maintains
 * composite PolyShape for each point pair and employs an AngleAnnotation based
 * label to display the result.
 */
public class FourPointAngle extends AbstractTransformableObject {
	/**
	 * Four handles of two points each, so points holds 4 * 4 = 16 coordinates.
	 */
	private static final int				handleCount	= 4;

	// PolyShape for the handles
	private PolyShape						handles[];
	/**
	 * lines[0] joins the centres of handles 0 and 1, lines[1] those of handles 2 and 3.
	 */
	private PolyShape						lines[];
	// coordinates for the handles
	private double							handleCoords[][];
	/**
	 * While the outline is drawn, maxX and maxY, with hitTolerance and stateFlags as the minimums,
	 * hold the screen bounding box.
	 */
	private int								maxX, maxY;
	/**
	 * Set by hitTest; move and dragAll read these to decide what gets dragged.
	 */
	private boolean[]						handleSelected;
	private boolean							hasAngle;
	private boolean							overlaySelected	= false;
	// Label subclass which employs AngleAnnotation functionality
	private AngleLabel						label;

	/**
	 * Label whose 8 coordinates are the two centre lines, extended in syncOverlay.
	 */
	public class AngleLabel extends AngleAnnotation {

		/**
		 * This function returns the midpoint code for the four point angle
		 * annotations
		 */
		@Override
		protected Point2D.Double midpoint(Point2D.Double start,
				Point2D.Double end) {
			// The start and end arguments are ignored; the position comes from handles 0 and 1
			// only.
			Point2D.Double mid = new Point2D.Double(handles[0].points[0],
					handles[0].points[1]);
			// Of each handle, take the end with the smaller y.
			if (handles[0].points[3] < mid.y)
				mid = new Point2D.Double(handles[0].points[2],
						handles[0].points[3]);
			Point2D.Double mid2 = new Point2D.Double(handles[1].points[0],
					handles[1].points[1]);
			if (handles[1].points[3] < mid2.y)
				mid2 = new Point2D.Double(handles[1].points[2],
						handles[1].points[3]);
			Point2D.Double newmid = null;
			// Of the two candidates, the one further right wins.
			if (mid.x > mid2.x)
				newmid = mid;
			else
				newmid = mid2;
			// Shifts the text up and left of the chosen point, e.g. (100, 80) becomes (85, 55).
			newmid.y -= 25;
			newmid.x -= 15;
			return newmid;
		}

	}

	/**
	 * Constructor for the FourPointAngle class. Sets up the PolyShapes required
	 * by the object.
	 */
	public FourPointAngle() {
		super();
		setNameFrom(AnnotationType.FOURPOINTSANGLE);
		editable = false;

		resizable = false;

		handleSelected = new boolean[handleCount];
		handleCoords = new double[handleCount][];
		handles = new PolyShape[handleCount];
		lines = new PolyShape[2];
		// Lines get their own arrays; updateLineCenters fills them from handle centres.
		for (int i = 0; i < 2; i++) {
			lines[i] = new PolyShape();
			lines[i].setLocked(false);
			lines[i].setRelativeDisplay(true);
			lines[i].setPoints2(new double[4]);
		}
		for (int i = 0; i < 4; i++) {
			handleCoords[i] = new double[4];
			handles[i] = new PolyShape();
			handles[i].setLocked(false);
			handles[i].setRelativeDisplay(true);
			// handles[i] is given handleCoords[i], the same array loadHandleCoords refills.
			handles[i].setPoints2(handleCoords[i]);

			handleSelected[i] = false;
		}
		this.label = new AngleLabel();
		// Line 0 end points go at 0..3 and line 1 end points at 4..7.
		label.setPoints2(new double[8]);
		label.markModified();
	}

	/**
	 * Returns a graphics object which is a duplicate of the current graphic.
	 * The implementation creates a deep copy of all of the items it maintains.
	 */
	@Override
	protected void deepCopy() {
		super.deepCopy();
		double newCoords[][] = new double[handleCount][];
		PolyShape newHandles[] = new PolyShape[handleCount];
		PolyShape newLines[] = new PolyShape[2];
		// The copy starts with nothing selected.
		handleSelected = new boolean[handleCount];
		for (int i = 0; i < handleCount; i++) {
			newHandles[i] = (PolyShape) handles[i].clone();
			newCoords[i] = handleCoords[i].clone();
			// Fresh coordinate arrays, so the copy's handleCoords are not the original's arrays.
			newHandles[i].setPoints2(newCoords[i]);

			handleSelected[i] = false;
		}
		for (int i = 0; i < 2; i++) {
			newLines[i] = (PolyShape) lines[i].clone();
			newLines[i].setPoints2(new double[4]);
		}
		this.label = (AngleLabel) label.clone();
		handles = newHandles;
		handleCoords = newCoords;
		lines = newLines;
	}

	@Override
	public void paint(Graphics g, Dimension d, Point2D.Double vmin,
			Point2D.Double zoom, VisibleImageState imageState,
			boolean selectionHindered) {

		// Anything other than four handles of four coordinates draws nothing.
		if (points.length != 16)
			return;

		PixelDataState ip = imageState.getViewport();

		// Must run first: move and moveHandle write to points, and the handles paint from
		// handleCoords.
		loadHandleCoords();

		hasAngle = true;
		// Handle 3 is points[12..15]; if its two ends coincide there is no angle and syncOverlay
		// leaves the label lines unextended.
		int ixEnd = 12;
		if ((points[ixEnd + 0] == points[ixEnd + 2])
				&& (points[ixEnd + 1] == points[ixEnd + 3])) {
			hasAngle = false;
		}

		storeState(d, vmin, zoom, ip);

		// draw the selection handles as appropriate
		for (int i = 0; i < handleCount; i++) {
			handles[i].setPoints2(handleCoords[i]);

			handles[i].paint(g, d, vmin, zoom, imageState, selectionHindered);
		}

		// Reads the handles' points, so it follows the handle loop above.
		syncOverlay();

		drawBoundingBox(g, imageState, ip);

		if (isModified()) {
			// draw the label
			label.paint(g, d, vmin, zoom, imageState, selectionHindered);
			label.boundObject.setVisible(showAuxLines);
			label.boundObject.draw(g, d, vmin, zoom, imageState,
					selectionHindered);
		} else {
			// draw the 'lines'
			for (int i = 0; i < 2; i++) {
				lines[i].paint(g, d, vmin, zoom, imageState, selectionHindered);
			}
		}
	}

	private void drawBoundingBox(Graphics g, VisibleImageState imageState,
			PixelDataState pds) {
		if (showAuxLines && !isFixed()) {
			Color drawColor = g.getColor();
			// Start values larger and smaller than any expected screen coordinate, so the first
			// point sets each bound.
			hitTolerance = 100000;
			stateFlags = 100000;
			maxX = -100000;
			maxY = -100000;
			g.setColor(Color.white);
			drawHandles(g, imageState, pds);

			updateBounds(imageState, pds);

			// E.g. x from 10 to 50 gives a gray rectangle from 9 with width 42, one pixel clear on
			// each side.
			int w = maxX - hitTolerance, h = maxY - stateFlags;
			g.setColor(Color.gray);
			g.drawRect(hitTolerance - 1, stateFlags - 1, w + 2, h + 2);
			g.setColor(drawColor);
			for (int i = 0; i < handleCount; i++)
				handles[i].drawOutline(g);
		}
	}

	private void loadHandleCoords() {
		// update the PolyShape object in case a handle has been selected and
		// the points array changed
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				handleCoords[i][j] = points[j + i * 4];
			}
		}
	}

	private void updateBounds(final VisibleImageState imageState,
			PixelDataState pds) {
		int tx;
		int ty;
		for (int i = 0; i < 2; i++) {
			double coords[] = lines[i].getPoints2();
			for (int j = 0; j < 2; j++) {
				// Same screen-image-screen round trip as drawHandles, so both add points in the
				// same space.
				Point2D.Double pt = pds.screenToImage(coords[2 * j + 0], coords[2 * j + 1]);
				pt = imageState.getLayout().imageToScreen(pds, pt);
				tx = (int) pt.x;
				ty = (int) pt.y;
				if (tx < hitTolerance)
					hitTolerance = tx;
				if (ty < stateFlags)
					stateFlags = ty;
				if (tx > maxX)
					maxX = tx;
				if (ty > maxY)
					maxY = ty;
			}
		}
	}

	private void drawHandles(Graphics g, VisibleImageState imageState,
			PixelDataState pds) {
		int tx;
		int ty;
		for (int i = 0; i < points.length; i += 2) {
			Point2D.Double pt = pds.screenToImage(points[i], points[i + 1]);
			pt = imageState.getLayout().imageToScreen(pds, pt);
			tx = (int) pt.x;
			ty = (int) pt.y;
			// The 5x5 square spans tx-3 to tx+1.
			g.fillRect(tx - 3, ty - 3, 5, 5);
			if (tx < hitTolerance)
				hitTolerance = tx;
			if (ty < stateFlags)
				stateFlags = ty;
			if (tx > maxX)
				maxX = tx;
			if (ty > maxY)
				maxY = ty;
		}
	}

	private synchronized void syncOverlay() {

		updateLineCenters();
		double lc1[] = lines[0].getPoints2();
		double lc2[] = lines[1].getPoints2();
		for (int i = 0; i < 4; i++) {
			// Copy the unextended line centres first; the extension below adjusts these copies.
			label.getPoints2()[i] = lc1[i];
			label.getPoints2()[i + 4] = lc2[i];
		}
		label.clearSize();
		if (!hasAngle)
			return;
		// extend the label's line ends that lie closest to the midpoint of
		// the other line

		// calculate midpoint of line 2
		double midX2 = (lc2[0] + lc2[2]) / 2;
		double midY2 = (lc2[1] + lc2[3]) / 2;
		// calculate distance of both ends of line one from midpoint of line 2
		double distLine1End1 = Math.sqrt((lc1[0] - midX2) * (lc1[0] - midX2)
				+ (lc1[1] - midY2) * (lc1[1] - midY2));
		double distLine1End2 = Math.sqrt((lc1[2] - midX2) * (lc1[2] - midX2)
				+ (lc1[3] - midY2) * (lc1[3] - midY2));

		// Each end moves along its own line by that line's length times lineRatio.
		double distToMid1x = (lc1[2] - lc1[0]) * lineRatio(lc1, lc2, 0);
		double distToMid1y = (lc1[3] - lc1[1]) * lineRatio(lc1, lc2, 0);

		double midX1 = (lc1[0] + lc1[2]) / 2;
		double midY1 = (lc1[1] + lc1[3]) / 2;

		double distLine2End1 = Math.sqrt((lc2[0] - midX1) * (lc2[0] - midX1)
				+ (lc2[1] - midY1) * (lc2[1] - midY1));
		double distLine2End2 = Math.sqrt((lc2[2] - midX1) * (lc2[2] - midX1)
				+ (lc2[3] - midY1) * (lc2[3] - midY1));

		double distToMid2x = (lc2[2] - lc2[0]) * lineRatio(lc1, lc2, 1);
		double distToMid2y = (lc2[3] - lc2[1]) * lineRatio(lc1, lc2, 1);

		// On a tie, end 2 is moved. Subtracting from end 1 moves it away from end 2, so the line
		// only gets longer.
		if (distLine1End1 < distLine1End2) {
			// line 1, end 1 closest, move the first end point
			label.getPoints2()[0] -= distToMid1x;
			label.getPoints2()[1] -= distToMid1y;
		} else {
			// line 1, end 2 closest, move the second end point
			label.getPoints2()[2] += distToMid1x;
			label.getPoints2()[3] += distToMid1y;
		}
		if (distLine2End1 < distLine2End2) {
			label.getPoints2()[4] -= distToMid2x;
			label.getPoints2()[5] -= distToMid2y;
		} else {
			label.getPoints2()[6] += distToMid2x;
			label.getPoints2()[7] += distToMid2y;
		}
	}

	/**
	 * Scale factor for offsetting the label along a line: 0.75 for the longer
	 * line, 0.75 times the ratio of the longer to the shorter length for the
	 * other one.
	 */
	protected double lineRatio(double[] line1, double[] line2, int lineNumber) {
		// Both lines grow by 0.75 of the longer length: lengths 100 and 50 give ratios 0.75 and
		// 1.5, so 75 each.
		double den = .75;
		double x1 = line1[2] - line1[0];
		double y1 = line1[3] - line1[1];
		double x2 = line2[2] - line2[0];
		double y2 = line2[3] - line2[1];
		double mag1 = Math.sqrt(x1 * x1 + y1 * y1);
		double mag2 = Math.sqrt(x2 * x2 + y2 * y2);

		// Equal lengths take the else branch and give 0.75 to both. A zero-length shorter line
		// makes the other ratio infinite or NaN.
		if (mag1 > mag2) {
			if (lineNumber == 0) {
				return den;
			} else
				return (den * mag1 / mag2);

		} else {
			if (lineNumber == 0)
				return (den * mag2 / mag1);
			else
				return den;
		}
	}

	/**
	 * Averages three points: both ends of c1 and the end of c2 it does not share, e.g. (0,0)-(3,0)
	 * with (0,0)-(0,3) gives (1,1).
	 */
	protected double[] computeCentroid(double[] c1, double[] c2) {
		double[] cc1 = null;
		if (c1[0] == c2[0] && c1[1] == c2[1])
			// If the two lines share a point
			cc1 = new double[] { c1[0], c1[1], c1[2], c1[3], c2[2], c2[3] };
		else if (c1[0] == c2[2] && c1[1] == c2[3])
			// If the two lines share a point
			cc1 = new double[] { c1[0], c1[1], c1[2], c1[3], c2[0], c2[1] };
		else if (c1[2] == c2[0] && c1[3] == c2[1])
			// if the two lines share a point
			cc1 = new double[] { c1[0], c1[1], c1[2], c1[3], c2[2], c2[3] };
		else
			// if the two lines don't share a point
			cc1 = new double[] { c1[0], c1[1], c1[2], c1[3], c2[0], c2[1] };
		double cenX = (cc1[0] + cc1[2] + cc1[4]) / 3.0;
		double cenY = (cc1[1] + cc1[3] + cc1[5]) / 3.0;
		double[] rVal = new double[] { cenX, cenY };
		return rVal;
	}

	private void updateLineCenters() {
		for (int i = 0; i < 4; i++) {
			// get line center coords from handles
			double x = (handles[i].getPoints2()[2] + handles[i].getPoints2()[0]) / 2;
			double y = (handles[i].getPoints2()[3] + handles[i].getPoints2()[1]) / 2;
			// Handles 0 and 1 give the ends of line 0, handles 2 and 3 the ends of line 1.
			double[] coords = lines[i / 2].getPoints2();
			int cIx = (i % 2) * 2;
			coords[cIx] = x;
			coords[cIx + 1] = y;
			lines[i / 2].clearSize();
		}
	}

	/**
	 * Clears the cached size values for the FourPointAngle subhandles.
	 */
	@Override
	public void clearSize() {
		super.clearSize();
		for (int i = 0; i < 4; i++) {
			handles[i].clearSize();
		}
	}

	@Override
	public boolean hitTest(double x, double y) {
		boolean rval = false;
		// Every part is tested (|= does not short-circuit), so all selection flags are refreshed
		// on each call.
		overlaySelected = label.hitTest(x, y);
		for (int i = 0; i < 4; i++) {
			handleSelected[i] = handles[i].hitTest(x, y);
			rval |= handleSelected[i];
		}
		for (int i = 0; i < 2; i++) {
			rval |= lines[i].hitTest(x, y);
		}
		rval |= overlaySelected;
		return rval;
	}

	@Override
	public int getHandleAt(double x, double y) {

		label.getHandleAt(x, y);
		for (int i = 0; i < 4; i++) {
			// E.g. local point 1 of handle 2 gives 9, which moveHandle splits into 9 / 4 = 2 and 9
			// % 4 = 1.
			int rval = handles[i].getHandleAt(x, y);
			if (rval != -1)
				// the handle number is 4*handle # + local point #, is mapped to
				// points array
				return rval + 4 * i;
		}
		return -1;
	}

	@Override
	public void move(Point p, Point page, DisplayAreaState View,
			PixelDataState ip) {
		// With the label selected, only the label moves; the handles stay put.
		if (overlaySelected) {
			label.move(p, page, View, ip);
			return;
		} else {
			for (int i = 0; i < 4; i++) {
				handles[i].move(p, page, View, ip);
			}
			label.move(p, page, View, ip);
			// Write back to points, since the next paint reloads handleCoords from points.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++)
					points[j + i * 4] = handleCoords[i][j];
			}
		}
		// force cached data to be recalculated
		clearSize();
	}

	public void dragAll(Point p, Point page, DisplayAreaState View,
			PixelDataState ip) {

		if (overlaySelected) {
			label.move(p, page, View, ip);
		} else {
			boolean anyHandleSelected = false;
			// if overlay is not selected, but handle chosen to select, drag!!
			for (int i = 0; i < 4; i++) {
				if (handleSelected[i]) {
					handles[i].move(p, page, View, ip);
					anyHandleSelected = true;
				}
			}
			// Nothing selected: move drags everything and writes points back itself.
			if (!anyHandleSelected) {
				// neither handle nor overlay is selected, move all handles,
				// lines and overlay
				move(p, page, View, ip);
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++)
					points[j + i * 4] = handleCoords[i][j];
			}
		}
		// force cached data to be recalculated
		clearSize();
	}

	/**
	 * Moves a specific handle to a new location. The index selects the handle
	 * (index / 4) and its local point (index % 4).
	 * 
	 * @param ix
	 *            The index of the point the to move.
	 * @param vpTo
	 *            Where the point SHOULD go.
	 * @param vp
	 *            Where the point is currently.
	 * @param page
	 *            The display page to take the view from.
	 * @param ip
	 *            The image to take/give the screen to/from.
	 */
	@Override
	public void moveHandle(int ix, Point vpTo, Point vp, DisplayAreaState page,
			PixelDataState ip) {
		// ix must be 0..15, or handles[il] is out of range.
		int ih = ix % 4;
		int il = ix / 4;
		handles[il].moveHandle(ih, vpTo, vp, page, ip);

		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				points[j + i * 4] = handleCoords[i][j];
			}
		}
		// force cached data to be recalculated
		clearSize();
	}

	@Override
	public TextLabel getBoundObject() {
		return label.boundObject;
	}

	/**
	 * Gives the graphic object representing a specific handle.
	 * 
	 * @param ix
	 *            The index of the handle to return.
	 * 
	 * @see #getPoint(int)
	 */
	public PolyShape getHandle(int ix) {
		return handles[ix];
	};

	@Override
	public Point2D.Double getPoint(int ix) {
		// Indices refer to the label's points, not the handle coordinates.
		return label.getPoint(ix);
	}

	@Override
	public void setPoint(int ix, Point2D.Double pt2) {
		label.setPoint(ix, pt2);
	}

	@Override
	public int getHandleCount() {
		// the composite is reported as having a single set of handles
		return 1;
	}

	public String getLabelText() {
		return getBoundObject().getName();
	}

}

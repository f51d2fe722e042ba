/*
 * Measures two lines drawn on an image and labels how their lengths compare, as a ratio and as a
 * stenosis percentage. The parent's points array holds eight values: the first four are line A's
 * endpoints and the last four are line B's. draw copies these into coordsA and coordsB for the two
 * child RelationLine objects, and every move or handle drag copies the children's coordinates
 * back. updateLabel scales the lengths by the pixel spacing, picks the dividend from calcMode and
 * writes the text into the bound TextLabel. Mouse events and setCalcMode change calcMode, and
 * appendTo serializes it.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector2d;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

public class LineRelation extends AbstractTransformableObject {

	/**
	 * Numeric codes 0 to 2 select how the ratio is formed; setCalcMode and appendTo convert to and
	 * from these codes.
	 */
	public enum CalcMode {
		CALC_SHORTER_DIV_LONGER(0), CALC_FIRST_DIV_SECOND(1), CALC_SECOND_DIV_FIRST(
				2);

		private CalcMode(int value) {
			this.value = value;
		}

		private final int value;

		public int getValue() {
			return value;
		}

		/**
		 * Searches the constants one by one and returns null for a code outside 0 to 2, for
		 * example 5.
		 */
		public static CalcMode fromValue(int value) {
			final CalcMode[] allValues = CalcMode.values();
			for (final CalcMode temp : allValues) {
				if (temp.value == value) {
					return temp;
				}
			}
			return null;
		}

	}

	/**
	 * A line annotation that is related to another line. Its label is placed
	 * on the side of the line facing away from the peer line.
	 */
	static class RelationLine extends LineAnnotation {

		private LineAnnotation peer;
		private Stroke stroke;

		public RelationLine() {
			super();
		}

		public void setPeer(LineAnnotation peer) {
			this.peer = peer;
		}

		public void setStroke2(Stroke stroke) {
			this.stroke = stroke;
		}

		/**
		 * Once super.drawLines returns, the graphics stroke is set to the one stored through
		 * setStroke2. LineRelation.draw stores the stroke that was in effect before
		 * applyEmphasisStroke widened it.
		 */
		@Override
		protected void drawLines(Graphics g) {
			super.drawLines(g);
			if (stroke != null) {
				final Graphics2D g2d = (Graphics2D) g;
				g2d.setStroke(stroke);
			}
		}

		@Override
		protected Point2D.Double getLabelPosition(Dimension textSize) {
			// the label is placed beside the midpoint of the line
			final Point2D.Double handle = new Point2D.Double(
					(screenXs[0] + screenXs[1]) / 2.0,
					(screenYs[0] + screenYs[1]) / 2.0);
			// The text's half size is used twice: to reach the text's corners when measuring
			// clearance, and to centre the text on the computed point.
			final double textCenterX = textSize.width / 2.0;
			final double textCenterY = textSize.height / 2.0;
			// normal vector of the line
			final Vector2d to = new Vector2d((double) screenYs[0] - screenYs[1],
					(double) screenXs[1] - screenXs[0]);
			// With both endpoints on one screen point there is no normal, so the label is pushed
			// straight down by half the text height plus 15 pixels.
			if (to.length() < 0.0001) {
				to.set(0.0, textCenterY + 15.0);
			} else {
				to.normalize();
				final Line2D.Double line = new Line2D.Double(screenXs[0],
						screenYs[0], screenXs[1], screenYs[1]);
				// The larger distance from the line to the text's two right-hand corners, plus 15
				// pixels, moves the label far enough along the normal that the text stays clear of
				// the line. For a horizontal line the normal (0, 1) is scaled this way.
				final double distance = Math.max(line.ptLineDist(
						handle.x + textCenterX, handle.y - textCenterY),
						line.ptLineDist(handle.x + textCenterX, handle.y
								+ textCenterY));
				to.scale(distance + 15.0);
			}
			to.set(adjustOffset(to));
			handle.x += to.x;
			handle.y += to.y;
			// labelOffsetX and labelOffsetY are inherited from LineAnnotation. They are not the
			// LineRelation fields of the same name.
			handle.x += labelOffsetX - textCenterX;
			handle.y += labelOffsetY - textCenterY;
			return handle;
		}

		/**
		 * Negates the label offset if the offset as given would place the label
		 * nearer to the midpoint of the peer line than the negated one, so the
		 * label ends up on the side of the line facing away from the peer.
		 * 
		 * @param labelPos
		 * @return the offset to use
		 */
		protected Vector2d adjustOffset(Vector2d labelPos) {
			// Because the two lines refer to each other, the peer may not have been drawn yet when
			// this line's label is placed.
			if (peer.screenXs == null) {
				// peer has no points yet; keep the offset
				return labelPos;
			}
			final double midOwnX = (screenXs[0] + screenXs[1]) / 2.0;
			final double midOwnY = (screenYs[0] + screenYs[1]) / 2.0;
			final Vector2d negLabelPos = new Vector2d(labelPos);
			final double midPeerX = (peer.screenXs[0] + peer.screenXs[1]) / 2.0;
			final double midPeerY = (peer.screenYs[0] + peer.screenYs[1]) / 2.0;
			// Example: own midpoint (0,0), peer midpoint (0,10), offset (0,5). The offset ends 5
			// from the peer and the negated (0,-5) ends 15 from it, so (0,-5) is returned.
			double distx = midOwnX + labelPos.x - midPeerX;
			double disty = midOwnY + labelPos.y - midPeerY;
			final double distOwn = Math.sqrt(distx * distx + disty * disty);
			negLabelPos.negate();
			distx = midOwnX + negLabelPos.x - midPeerX;
			disty = midOwnY + negLabelPos.y - midPeerY;
			final double distPeer = Math.sqrt(distx * distx + disty * disty);
			if (distOwn < distPeer) {
				labelPos = negLabelPos;
			}
			return labelPos;
		}

		@Override
		protected Point2D.Double[] getPoints() {
			// The handle order is midpoint first, then the two endpoints; points holds x1, y1, x2,
			// y2.
			return new Point2D.Double[] {
					// midpoint of line
					new Point2D.Double((points[0] + points[2]) / 2.0,
							(points[1] + points[3]) / 2.0),
					// first endpoint
					new Point2D.Double(points[0], points[1]),
					// second endpoint
					new Point2D.Double(points[2], points[3]) };
		}

	}

	// transformable objects
	private RelationLine lineA, lineB;
	// coordinates for children
	private double[] coordsA, coordsB;

	/**
	 * Screen bounding box of the four endpoints, rebuilt on each selected draw and used only for
	 * the grey frame.
	 */
	private int boundsMinX, boundsMinY, boundsMaxX, boundsMaxY;

	/**
	 * hitTest sets these hit flags, and move and dragTo use them to choose what a drag changes.
	 */
	private boolean hitLineA = false, hitLineB = false, hitLabel = false;
	// offset of label
	private double labelOffsetX = 0.0, labelOffsetY = 0.0;
	// for the label dragging operations
	private double dragStartX = 0.0, dragStartY = 0.0;

	private static final String LINE_RELATION_KEY = "TEXT_LINERELATION";
	private static final String STENOSIS_KEY = "TEXT_STENOSIS";
	private IconResourceManager resources = ResourceCache
			.getBundle(ResourcePath.VB_ANNOTATION);

	/**
	 * The shorter-over-longer default is replaced by a fixed direction once the annotation is
	 * modified or clicked.
	 */
	private CalcMode calcMode = CalcMode.CALC_SHORTER_DIV_LONGER;

	/** @see LineAnnotation */
	public LineRelation() {
		super();
		setNameFrom(AnnotationType.LINERELATION);
		// The composite can't be edited or resized as a whole; its children are left unlocked so
		// each line can be moved on its own.
		editable = false;
		resizable = false;

		coordsA = new double[4];
		coordsB = new double[4];

		lineA = new RelationLine();
		lineA.setLocked(false);
		lineA.setRelativeDisplay(true);
		lineA.setPoints2(coordsA);

		lineB = new RelationLine();
		lineB.setLocked(false);
		lineB.setRelativeDisplay(true);
		lineB.setPoints2(coordsB);

		// Each line needs the other as its peer so its label is placed on the side facing away
		// from it.
		lineA.setPeer(lineB);
		lineB.setPeer(lineA);

		boundObject = new TextLabel();
		boundObject.setEnabled(false);
		boundObject.setSizeMode("PIXEL");
		boundObject.setAlignment("LEFT");
		boundObject.setText("rel=0");
		// The initial text is overwritten by updateLabel on the first draw that has two lines with
		// non-zero length.
		boundObject.setListener((CoordinateMapper) this);
	}

	@Override
	protected void deepCopy() {
		super.deepCopy();
		// The peers are set again so that each cloned line refers to the other cloned line. The
		// coordinate arrays are cloned and handed on again, so the copy and the original don't
		// write into the same arrays.
		lineA = (RelationLine) lineA.clone();
		lineB = (RelationLine) lineB.clone();
		lineA.setPeer(lineB);
		lineB.setPeer(lineA);
		boundObject = (TextLabel) boundObject.clone();
		coordsA = coordsA.clone();
		lineA.setPoints2(coordsA);
		coordsB = coordsB.clone();
		lineB.setPoints2(coordsB);
	}

	/** Draws both lines and the relation label. */
	@Override
	public void draw(Graphics g, Dimension displaySize,
			Point2D.Double windowSize, Point2D.Double windowCenter,
			VisibleImageState imageState, boolean frame) {
		applyModel(imageState.getModel().getSeries());
		if (points.length != 8) {
			// we don't have a valid line
			return;
		}

		final PixelDataState pixState = imageState.getViewport();

		// Splits the eight parent values into the endpoints of line A (indices 0 to 3) and line B
		// (indices 4 to 7).
		for (int i = 0; i < 4; i++) {
			coordsA[i] = points[i];
			coordsB[i] = points[i + 4];
		}

		storeState(displaySize, windowSize, windowCenter, pixState);

		// draw a grey rectangle with size of annotations bounds
		if (selected && !isFrozen()) {
			// Sentinels that any real screen coordinate replaces in updateBounds. The frame is
			// drawn one pixel outside the box.
			boundsMinX = 100000;
			boundsMinY = 100000;
			boundsMaxX = -100000;
			boundsMaxY = -100000;
			final Color oldColor = g.getColor();

			g.setColor(Color.white);

			updateBounds(imageState, pixState);

			final int w = boundsMaxX - boundsMinX;
			final int h = boundsMaxY - boundsMinY;
			g.setColor(Color.gray);
			g.drawRect(boundsMinX - 1, boundsMinY - 1, w + 2, h + 2);

			g.setColor(oldColor);
		}

		lineA.setSelected(selected);
		lineA.setGrouped(true);
		lineA.setPoints2(coordsA);
		lineA.setFrozen(isFrozen());

		lineB.setSelected(selected);
		lineB.setGrouped(true);
		lineB.setPoints2(coordsB);
		lineB.setFrozen(isFrozen());
		updateLabel(pixState);

		final java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
		// The stroke is captured before applyEmphasisStroke widens it, so each line can return to
		// it after drawing its lines.
		lineA.setStroke2(g2d.getStroke());
		lineB.setStroke2(g2d.getStroke());

		applyEmphasisStroke(g, true);
		lineA.draw(g, displaySize, windowSize, windowCenter, imageState, frame);
		applyEmphasisStroke(g, false);
		// Called with false, applyEmphasisStroke widens only when line B is the dividend. It does
		// not itself undo a stroke widened for line A.
		drawLineB(g, displaySize, windowSize, windowCenter, imageState, frame);

		// The combined screen coordinates of both lines, four x and four y values, are kept on the
		// parent.
		screenX = ArrayUtils.addAll(lineA.screenXs, lineB.screenXs);
		screenY = ArrayUtils.addAll(lineA.screenYs, lineB.screenYs);

		drawLabel(g, displaySize, windowSize, windowCenter, imageState, frame);
		// Of the four endpoints mapped to the display, the one closest to its nearest label handle
		// gets the connector. Starting from Integer.MAX_VALUE makes the first endpoint's distance
		// always win the first comparison.
		if (isModified()) {
			// attach the label to the nearest end point
			final double[] dists = new double[4];
			double smallest = Integer.MAX_VALUE;
			int iSmallest = 0;
			for (int i = 0; i < 4; i++) {
				final Point2D.Double ptAttach = new Point2D.Double(points[2 * i],
						points[2 * i + 1]);
				GeometryUtil.mapPoint(ptAttach, imageState.getViewport(),
						displaySize, imageState.getLayout(), relativeDisplay);
				final Point2D.Double ptAnchor = boundObject.getClosestHandle(ptAttach);
				dists[i] = GeometryUtil.distance(ptAttach, ptAnchor);
				if (dists[i] < smallest) {
					smallest = dists[i];
					iSmallest = i;
				}
			}

			final Point2D.Double ptAttach = new Point2D.Double(
					points[2 * iSmallest], points[2 * iSmallest + 1]);
			GeometryUtil.mapPoint(ptAttach, imageState.getViewport(),
					displaySize, imageState.getLayout(), relativeDisplay);
			drawAttached(g, boundObject, ptAttach);
		}
	}

	protected void applyEmphasisStroke(Graphics g, boolean isLineA) {
		// make the stroke of the dividend line bolder
		final Graphics2D g2d = (Graphics2D) g;
		final Stroke old = g2d.getStroke();
		// Only a BasicStroke can be widened, to three times its width with its cap and join kept.
		// A frozen annotation never gets the emphasis.
		if ((!isFrozen()) && shouldThicken(isLineA) && old instanceof BasicStroke) {
			final BasicStroke old2 = (BasicStroke) old;
			final BasicStroke wider = new BasicStroke(
					(float) (old2.getLineWidth() * 3.0), old2.getEndCap(),
					old2.getLineJoin());
			g2d.setStroke(wider);
		}
	}

	private boolean shouldThicken(boolean isLineA) {
		// In the default shorter-over-longer mode neither line is thickened.
		return (isLineA && calcMode == CalcMode.CALC_FIRST_DIV_SECOND)
				|| (!isLineA && calcMode == CalcMode.CALC_SECOND_DIV_FIRST);
	}

	@Override
	protected void applyModel(DicomImage dicomImage) {
		// Icons are only switched on here, never off, and only for a calibrated image when
		// calibrated units are in use.
		if (dicomImage != null && usesCalibratedUnits()) {
			if (dicomImage.isCalibrated()) {
				boundObject.setIconVisible(true);
				lineA.getBoundObject()
						.setIconVisible(true);
				lineB.getBoundObject()
						.setIconVisible(true);
			}
		}
	}

	/**
	 * Draws the text label unless the second line is degenerate.
	 */
	private void drawLabel(Graphics g, Dimension displaySize,
			Point2D.Double windowSize, Point2D.Double windowCenter,
			VisibleImageState imageState, boolean frame) {
		// Line B counts as missing while its two endpoints (indices 4,5 and 6,7) coincide; then
		// both its line and the label are skipped.
		if (points[5] != points[7] || points[4] != points[6]) {
			boundObject.setSelected(selected);
			boundObject.draw(g, displaySize, windowSize, windowCenter,
					imageState, frame);
		}
	}

	/**
	 * Draws the second line unless it is degenerate.
	 */
	private void drawLineB(Graphics g, Dimension displaySize,
			Point2D.Double windowSize, Point2D.Double windowCenter,
			VisibleImageState imageState, boolean frame) {
		if (points[5] != points[7] || points[4] != points[6]) {
			lineB.draw(g, displaySize, windowSize, windowCenter,
					imageState, frame);
		}
	}

	private void updateBounds(VisibleImageState imageState,
			PixelDataState pixState) {
		for (int i = 0; i < 8; i += 2) {
			// Each endpoint is taken from screen into image space and then through the layout to
			// display space, and truncated to int.
			final Point2D.Double p = pixState.screenToImage(points[i],
					points[i + 1]);
			final Point2D.Double pDisp = imageState.getLayout().imageToScreen(
					pixState, p);
			final int x = (int) pDisp.x;
			final int y = (int) pDisp.y;
			if (x < boundsMinX) {
				boundsMinX = x;
			}
			if (y < boundsMinY) {
				boundsMinY = y;
			}
			if (x > boundsMaxX) {
				boundsMaxX = x;
			}
			if (y > boundsMaxY) {
				boundsMaxY = y;
			}
		}
	}

	private synchronized void updateLabel(PixelDataState pixState) {

		// Multiplying by the spacing gives physical lengths, so anisotropic pixels are measured
		// correctly; with spacing 1 the lengths are in pixels.
		final double sx = pixState.getSpacingX();
		final double sy = pixState.getSpacingY();
		final double dx1 = lineA.getPoints2()[2]
				- lineA.getPoints2()[0];
		final double dy1 = lineA.getPoints2()[3]
				- lineA.getPoints2()[1];
		final double dx2 = lineB.getPoints2()[2]
				- lineB.getPoints2()[0];
		final double dy2 = lineB.getPoints2()[3]
				- lineB.getPoints2()[1];
		final double d11 = dx1 * sx;
		final double d21 = dx2 * sx;
		final double d12 = dy1 * sy;
		final double d22 = dy2 * sy;
		final double l1 = Math.sqrt(d11 * d11 + d12 * d12);
		final double l2 = Math.sqrt(d21 * d21 + d22 * d22);
		// If either line has zero length the label text is cleared before any division. calcMode
		// is then also left unchanged.
		if (Double.compare(l1, 0.0d) == 0 || Double.compare(l2, 0.0d) == 0) {
			GeometryUtil.setTextAt(boundObject, 0, 0,
							"");
			return;
		}
		final double shorter = Math.min(l1, l2);
		final double longer = Math.max(l1, l2);
		// The stenosis always uses shorter over longer, whatever calcMode is. Lengths 10 and 5
		// give round((1 - 0.5) * 100) = 50%.
		final int stenosisPercent = (int) Math.round((1.0 - shorter / longer)
				* 100.0);
		double ratio = shorter / longer;
		// On the first modified update the default mode is pinned to the direction that gives the
		// same ratio. With l1 = 4 and l2 = 3, l1 is not shorter, so SECOND_DIV_FIRST gives 3/4 =
		// 0.75 as before.
		if (modified && calcMode == CalcMode.CALC_SHORTER_DIV_LONGER) {
			if (l1 < l2) {
				calcMode = CalcMode.CALC_FIRST_DIV_SECOND;
			} else {
				calcMode = CalcMode.CALC_SECOND_DIV_FIRST;
			}
		}
		// In a fixed mode the ratio can exceed 1. Lengths l1 = 4 and l2 = 3 under FIRST_DIV_SECOND
		// give 1.33 while the stenosis stays 25%.
		if (calcMode == CalcMode.CALC_FIRST_DIV_SECOND) {
			ratio = l1 / l2;
		} else if (calcMode == CalcMode.CALC_SECOND_DIV_FIRST) {
			ratio = l2 / l1;
		}
		// Rounding through the decimal string with HALF_UP turns 0.125 into 0.13; the formatter
		// then always shows two decimals, so 0.5 becomes "0.50".
		final Double roundedRatio = new BigDecimal(Double.toString(ratio))
				.setScale(2, RoundingMode.HALF_UP).doubleValue();

		final DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		final Point2D.Double rightSideLineA;
		// For each line, the endpoint with the larger x is taken; on a tie the second endpoint is
		// used.
		if (lineA.getPoints2()[0] > lineA.getPoints2()[2]) {
			rightSideLineA = new Point2D.Double(lineA.getPoints2()[0],
					lineA.getPoints2()[1]);
		} else {
			rightSideLineA = new Point2D.Double(lineA.getPoints2()[2],
					lineA.getPoints2()[3]);
		}
		final Point2D.Double rightSideLineB;
		if (lineB.getPoints2()[0] > lineB.getPoints2()[2]) {
			rightSideLineB = new Point2D.Double(lineB.getPoints2()[0],
					lineB.getPoints2()[1]);
		} else {
			rightSideLineB = new Point2D.Double(lineB.getPoints2()[2],
					lineB.getPoints2()[3]);
		}

		final Point2D.Double lowerRightPoint = (rightSideLineA.x > rightSideLineB.x ? rightSideLineA
				: rightSideLineB);

		// The text starts 5 units right of and below the rightmost endpoint of both lines, moved
		// by the dragged label offset and a further 10 units down.
		final double x = lowerRightPoint.x + 5;
		final double y = lowerRightPoint.y + 5;
		final String text = df.format(roundedRatio)
				+ " "
				+ resources.getResourceString(LINE_RELATION_KEY)
				+ "\n"
				+ stenosisPercent
				+ "% "
				+ resources.getResourceString(STENOSIS_KEY);
		GeometryUtil.setTextAt(boundObject, x + labelOffsetX, y
				+ labelOffsetY + 10, text);
	}

	@Override
	public void clearSize() {
		super.clearSize();
		lineA.clearSize();
		lineB.clearSize();
	}

	/** Test if the given point hits one of the lines or the label. */
	@Override
	public boolean hitTest(double x, double y) {
		// All three tests run on every call with no short-circuit, so each flag reflects this
		// point.
		hitLineA = lineA.hitTest(x, y);
		hitLineB = lineB.hitTest(x, y);
		hitLabel = boundObject.hitTest(x, y);
		dragStartX = labelOffsetX;
		dragStartY = labelOffsetY;
		return hitLineA || hitLineB || hitLabel;
	}

	@Override
	public int getHandleAt(double x, double y) {
		// Line A's handles keep their numbers and line B's are shifted by 4, so B's handle 1 is
		// reported as 5. moveHandle undoes this shift.
		final int ha = lineA.getHandleAt(x, y);
		if (ha != -1) {
			return ha;
		}
		final int hb = lineB.getHandleAt(x, y);
		if (hb != -1) {
			return hb + 4;
		}
		return -1;
	}

	/** Moves the lines and the label by the drag distance. */
	@Override
	public void move(Point pDown, Point pDrag, DisplayAreaState windowCfg,
			PixelDataState displayCfg) {
		// A label hit takes priority, then whichever line is active. Without any of these, both
		// lines and the label move together.
		if (hitLabel) {
			dragTo(pDown, pDrag, windowCfg, displayCfg);
		} else if (lineA.isActive()) {
			lineA.move(pDown, pDrag, windowCfg, displayCfg);
			// Reads the moved child's coordinates back from coordsA into the first four slots of
			// points, which the next draw reads.
			for (int i = 0; i < 4; i++) {
				points[i] = coordsA[i];
			}
			clearSize();
		} else if (lineB.isActive()) {
			lineB.move(pDown, pDrag, windowCfg, displayCfg);
			for (int i = 0; i < 4; i++) {
				points[i + 4] = coordsB[i];
			}
			clearSize();
		} else {
			lineA.move(pDown, pDrag, windowCfg, displayCfg);
			lineB.move(pDown, pDrag, windowCfg, displayCfg);
			boundObject.move(pDown, pDrag, windowCfg, displayCfg);
			for (int i = 0; i < 4; i++) {
				points[i] = coordsA[i];
				points[i + 4] = coordsB[i];
			}
			clearSize();
		}
	}

	/**
	 * Changes the annotation position.
	 */
	public void dragTo(Point pDown, Point pDrag, DisplayAreaState windowCfg,
			PixelDataState displayCfg) {
		if (hitLineA) {
			lineA.move(pDown, pDrag, windowCfg, displayCfg);
		} else if (hitLineB) {
			lineB.move(pDown, pDrag, windowCfg, displayCfg);
		} else if (hitLabel) {
			// The offset is computed from the press-time start plus the total drag delta. Start
			// (10,0) and delta (3,4) give (13,4) on every event of that drag.
			final Point2D.Double pd = computeDelta(pDown, pDrag,
					windowCfg, displayCfg);
			labelOffsetX = dragStartX + pd.x;
			labelOffsetY = dragStartY + pd.y;
		} else {
			move(pDown, pDrag, windowCfg, displayCfg);
		}
		// Both children are copied back here, since any of the branches may have moved either
		// line.
		for (int i = 0; i < 4; i++) {
			points[i] = coordsA[i];
			points[i + 4] = coordsB[i];
		}
		clearSize();
	}

	@Override
	public void moveHandle(int handle, Point pDown, Point pDrag,
			DisplayAreaState windowCfg, PixelDataState displayCfg) {
		// Handles 0 to 3 belong to line A; higher numbers are line B's, shifted back by 4.
		if (handle < 4) {
			lineA.moveHandle(handle, pDown, pDrag, windowCfg, displayCfg);
		} else {
			lineB.moveHandle(handle - 4, pDown, pDrag, windowCfg, displayCfg);
		}
		for (int i = 0; i < 4; i++) {
			points[i] = coordsA[i];
			points[i + 4] = coordsB[i];
		}
		clearSize();
	}

	public LineAnnotation getLineA() {
		return lineA;
	}

	public LineAnnotation getLineB() {
		return lineB;
	}

	@Override
	public java.awt.geom.Point2D.Double getPoint(int i) {
		// Three handles are exposed, matching getHandleCount: 0 is the label offset, and 1 and 2
		// are the first point of lines A and B. Any other index gives (0,0).
		if (i == 0) {
			return new Point2D.Double(labelOffsetX, labelOffsetY);
		}
		if (i == 1) {
			return lineA.getPoint(0);
		}
		if (i == 2) {
			return lineB.getPoint(0);
		}
		return new Point2D.Double(0, 0);
	}

	@Override
	public void setPoint(int i, Point2D.Double p) {
		// An index other than 0, 1 or 2 is ignored.
		if (i == 0) {
			labelOffsetX = p.x;
			labelOffsetY = p.y;
		} else if (i == 1) {
			lineA.setPoint(0, p);
		} else if (i == 2) {
			lineB.setPoint(0, p);
		}
	}

	@Override
	public void markModified() {
		// The modified state is passed on to both lines, so their labels and strokes follow the
		// parent.
		super.markModified();
		lineA.markModified();
		lineB.markModified();
	}

	@Override
	public void setStyle(String styleKey) {
		super.setStyle(styleKey);
		lineA.setStyle(styleKey);
		lineB.setStyle(styleKey);
	}

	@Override
	public void setAnnotated(boolean annotated) {
		super.setAnnotated(annotated);
		lineA.setAnnotated(annotated);
		lineB.setAnnotated(annotated);
	}

	@Override
	public List<TextLabel> getBoundObjects() {
		// Labels are listed as line A's, line B's, then the ratio label.
		final ArrayList<TextLabel> r = new ArrayList<>();
		r.add(lineA.getBoundObject());
		r.add(lineB.getBoundObject());
		r.add(boundObject);
		return r;
	}

	@Override
	public int getHandleCount() {
		return 3;
	}

	public String getDescription() {
		// The three label names in the same order as getBoundObjects, separated by "; ".
		return getLineA().getBoundObject().getName() + "; "
				+ getLineB().getBoundObject().getName() + "; "
				+ getBoundObject().getName();
	}

	/**
	 * Sets the ratio calculation mode from its numeric value.
	 * 
	 * @param mode
	 *            value of a {@link CalcMode}
	 */
	public void setCalcMode(int mode) {
		// An unknown code stores the null returned by fromValue unchanged.
		calcMode = CalcMode.fromValue(mode);

	}

	/**
	 * Toggles which line is divided by the other.
	 */
	@Override
	public void handleMouseEvent(MouseEvent e) {
		// The event's contents are not read. Any event from the default or SECOND_DIV_FIRST mode
		// gives FIRST_DIV_SECOND, and FIRST_DIV_SECOND flips back.
		if (calcMode == CalcMode.CALC_FIRST_DIV_SECOND) {
			calcMode = CalcMode.CALC_SECOND_DIV_FIRST;
		} else {
			calcMode = CalcMode.CALC_FIRST_DIV_SECOND;
		}
	}

	/**
	 * @return the calculationMode
	 */
	public int getCalcModeValue() {
		return calcMode.getValue();
	}

	/**
	 * @see AbstractTransformableObject#appendTo(StringBuilder)
	 */
	@Override
	public void appendTo(StringBuilder sb) {
		// The default mode writes nothing. Otherwise the code is appended, as in `
		// calculationMode="1"` for FIRST_DIV_SECOND.
		if (calcMode != CalcMode.CALC_SHORTER_DIV_LONGER) {
			sb.append(" calculationMode=\"");
			sb.append(calcMode.getValue() + "");
			sb.append("\"");
		}
	}

}

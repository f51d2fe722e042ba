/*
 * Measures the three angles formed where three line segments meet, working from a flat array of
 * twelve coordinates. draw copies points into the per-arm arrays and draws the arms. It then calls
 * computeAngles to work out each pair's angle, arc and label position, and draws the labels and
 * arcs of the pairs that share a corner. findMissingArm picks the pair with no shared corner so
 * its label is left out. Pointer editing runs hitTest first, which records what was hit, then
 * drag, moveSelectedPoints or dragHandle, each of which writes armCoords back into points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Three line arms; each adjacent pair forms a measured angle. points holds 12 values, four per arm
 * (x1, y1, x2, y2). Pair i is arm i with arm i+1, and arm 2 wraps to arm 0; each pair gets an arc
 * and a degree label.
 */
public class ThreeAngleMeasure extends GraphicObject2 {
	private static final int ARM_COUNT = 3;
	private static final boolean HAS_ARC_LABELS = true;
	private static final boolean HAS_ANGLE_TEXT = true;
	private PolylineAnnotation[] arms;
	private double[][] armCoords;
	private TextAnnotation[] armLabels;
	private InterpolatedCurve[] arcs;
	/**
	 * Screen-pixel bounding box of the six endpoints; draw recomputes it only while the measure is
	 * selected, to frame the selection in gray.
	 */
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	/**
	 * Which arm and which label the last hitTest hit; drag and moveSelectedPoints read these
	 * flags, so hitTest must run before a drag starts.
	 */
	private boolean[] armHit;
	private boolean[] labelHit;
	/**
	 * Label offsets captured at hitTest time; moveSelectedPoints sets offset = start + delta, so a
	 * label moves relative to where it was when the hit was tested.
	 */
	private double[] dragStartX;
	private double[] dragStartY;
	/**
	 * User offset of each angle label from its computed corner, indexed by pair; getPoint and
	 * setPoint read and write these.
	 */
	private double[] labelOffsetX;
	private double[] labelOffsetY;
	/**
	 * Filled by computeAngles: the middle point of each pair's arc, which drawArm also uses as the
	 * position for drawing that pair's label.
	 */
	private double[] labelX;
	private double[] labelY;

	/**
	 * Each arm gets its own four-value coordinate array, and each arc a six-value array holding
	 * start, middle and end points; all per-pair state is sized for exactly three arms.
	 */
	public ThreeAngleMeasure() {
		this.setName("THREEANGLE");
		this.resizable = false;
		this.visible = false;
		this.labelEnabled = true;
		this.armHit = new boolean[3];
		this.armCoords = new double[3][];
		this.arms = new PolylineAnnotation[3];
		this.armLabels = new TextAnnotation[3];
		this.arcs = new InterpolatedCurve[3];
		this.labelHit = new boolean[3];
		this.dragStartX = new double[3];
		this.dragStartY = new double[3];
		this.labelOffsetX = new double[3];
		this.labelOffsetY = new double[3];
		this.labelX = new double[3];
		this.labelY = new double[3];
		for (int i = 0; i < 3; ++i) {
			this.armCoords[i] = new double[4];
			this.arms[i] = new PolylineAnnotation();
			this.arms[i].setEditable(false);
			this.arms[i].setRelativeDisplay(true);
			this.arms[i].setPoints(this.armCoords[i]);
			this.armLabels[i] = new TextAnnotation();
			this.armLabels[i].setLeaderVisible(false);
			this.armLabels[i].setImageSpace("PIXEL");
			this.armLabels[i].setAlignment("LEFT");
			this.armLabels[i].setText("0 deg");
			double[] arcCoords = new double[6];
			this.arcs[i] = new InterpolatedCurve();
			this.arcs[i].setRelativeDisplay(true);
			this.arcs[i].setPoints(arcCoords);
			this.armHit[i] = false;
			this.labelHit[i] = false;
			this.dragStartX[i] = 0.0;
			this.dragStartY[i] = 0.0;
			this.labelOffsetX[i] = 0.0;
			this.labelOffsetY[i] = 0.0;
		}
	}

	/**
	 * Replaces the arms, labels, arcs, coordinate arrays and label offsets with copies and clears
	 * the hit flags. Each cloned arm is rebound to its copied coordinate array. labelX, labelY and
	 * the drag-start arrays keep their existing arrays.
	 */
	@Override
	public void reset() {
		super.reset();
		double[][] newArmCoords = new double[3][];
		PolylineAnnotation[] newArms = new PolylineAnnotation[3];
		TextAnnotation[] newArmLabels = new TextAnnotation[3];
		InterpolatedCurve[] newArcs = new InterpolatedCurve[3];
		this.armHit = new boolean[3];
		this.labelHit = new boolean[3];
		double[] newLabelX = new double[3];
		double[] newLabelY = new double[3];
		for (int i = 0; i < 3; ++i) {
			newArms[i] = (PolylineAnnotation) this.arms[i].clone();
			newArmCoords[i] = (double[]) this.armCoords[i].clone();
			newArms[i].setPoints(newArmCoords[i]);
			newArmLabels[i] = (TextAnnotation) this.armLabels[i].clone();
			this.armHit[i] = false;
			this.labelHit[i] = false;
			newArcs[i] = (InterpolatedCurve) this.arcs[i].clone();
			newLabelX[i] = this.labelOffsetX[i];
			newLabelY[i] = this.labelOffsetY[i];
		}
		this.arms = newArms;
		this.armLabels = newArmLabels;
		this.arcs = newArcs;
		this.armCoords = newArmCoords;
		this.labelOffsetX = newLabelX;
		this.labelOffsetY = newLabelY;
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double pixelOrigin, Point2D.Double pixelSpacing,
			VisibleImageState info, boolean thumb) {
		// Label icons are switched on only once the series is ready and the current frame is
		// loaded; nothing here switches them off.
		DicomImage dicomImage = info.getModel().getSeries();
		if (dicomImage != null && this.labelEnabled && dicomImage.series != null && dicomImage.isReady()
				&& dicomImage.series.getFrames().getFrame(dicomImage.getCurrentIndex()).isLoaded()) {
			for (int i = 0; i < this.armLabels.length; ++i) {
				this.armLabels[i].setIconVisible(true);
			}
		}
		// Any length other than exactly twelve values, three arms of four, draws no arms, arcs or
		// labels.
		if (this.points.length != 12) {
			return;
		}
		PixelDataState iframe = info.getViewport();
		// Arm i takes points[4i..4i+3].
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.armCoords[i][j] = this.points[j + i * 4];
			}
		}
		this.storeState(d, pixelOrigin, pixelSpacing, iframe);
		Color paint = g.getColor();
		// The selection frame is the bounding box of the six endpoints in screen pixels, grown by
		// one pixel on each side; the first endpoint replaces the starting extremes of plus or
		// minus 100000.
		if (this.selected && !this.isHidden()) {
			this.minX = 100000;
			this.minY = 100000;
			this.maxX = -100000;
			this.maxY = -100000;
			g.setColor(Color.white);
			for (int i = 0; i < this.points.length; i += 2) {
				Point2D.Double p = iframe.screenToImage(this.points[i], this.points[i + 1]);
				p = info.getLayout().imageToScreen(iframe, p);
				int x = (int) p.x;
				int y = (int) p.y;
				if (x < this.minX) {
					this.minX = x;
				}
				if (y < this.minY) {
					this.minY = y;
				}
				if (x > this.maxX) {
					this.maxX = x;
				}
				if (y > this.maxY) {
					this.maxY = y;
				}
			}
			int boxWidth = this.maxX - this.minX;
			int boxHeight = this.maxY - this.minY;
			g.setColor(Color.gray);
			g.drawRect(this.minX - 1, this.minY - 1, boxWidth + 2, boxHeight + 2);
			g.setColor(paint);
		}
		for (int i = 0; i < 3; ++i) {
			this.arms[i].setPoints(this.armCoords[i]);
			this.arms[i].draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		}
		if (this.selected && !this.isHidden()) {
			for (int i = 0; i < 3; ++i) {
				this.arms[i].drawHandles(g);
			}
		}
		// computeAngles must run before the labels are drawn, because it fills labelX, labelY, the
		// arc points and the label text.
		int missingArm = this.computeAngles(iframe);
		// Pair 0's label is drawn only when arm 1 has nonzero length, and pairs 1 and 2 only when
		// arm 2 does; the pair reported by findMissingArm is skipped.
		if (this.points[4] != this.points[6] || this.points[5] != this.points[7]) {
			if (missingArm == 0) {
				g.setColor(Color.red);
			}
			if (missingArm != 0) {
				this.armLabels[0].setActive(this.selected);
				this.armLabels[0].draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
				this.drawArm(0, g, d, pixelOrigin, pixelSpacing, info, thumb);
			}
			if (missingArm == 0) {
				g.setColor(paint);
			}
		}
		if (this.points[8] != this.points[10] || this.points[9] != this.points[11]) {
			if (missingArm == 1) {
				g.setColor(Color.red);
			}
			if (missingArm != 1) {
				this.armLabels[1].setActive(this.selected);
				this.armLabels[1].draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
				this.drawArm(1, g, d, pixelOrigin, pixelSpacing, info, thumb);
			}
			if (missingArm == 1) {
				g.setColor(paint);
			}
			if (missingArm == 2) {
				g.setColor(Color.red);
			}
			if (missingArm != 2) {
				this.armLabels[2].setActive(this.selected);
				this.armLabels[2].draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
				this.drawArm(2, g, d, pixelOrigin, pixelSpacing, info, thumb);
			}
			if (missingArm == 2) {
				g.setColor(paint);
			}
		}
	}

	/**
	 * Draws one pair's label at labelX/labelY mapped to the display, then its arc at half the
	 * current line width when handles are visible. The original stroke is restored afterwards so
	 * later drawing is not thinned; a stroke that is not a BasicStroke is left at full width.
	 */
	private void drawArm(int which, Graphics g, Dimension d, Point2D.Double pixelOrigin, Point2D.Double pixelSpacing,
			VisibleImageState info, boolean thumb) {
		if (this.labelEnabled) {
			Point2D.Double p0 = new Point2D.Double(this.labelX[which], this.labelY[which]);
			GeometryUtil.mapPoint(p0, info.getViewport(), d, info.getLayout(), this.relativeDisplay);
			this.drawGraphic(g, this.armLabels[which], p0);
		}
		Graphics2D g2 = (Graphics2D) g;
		Stroke stroke = g2.getStroke();
		// arcs are drawn with half the current line width
		if (stroke instanceof BasicStroke) {
			BasicStroke bs = (BasicStroke) stroke;
			g2.setStroke(new BasicStroke((float) (bs.getLineWidth() / 2.0), bs.getEndCap(), bs.getLineJoin()));
		}
		if (this.handlesVisible) {
			this.arcs[which].draw(g, d, pixelOrigin, pixelSpacing, info, thumb);
		}
		g2.setStroke(stroke);
	}

	/**
	 * For each pair i, takes the two arm endpoints that lie closest together as the corner and
	 * measures the angle between the directions from there to each far end.
	 */
	private synchronized int computeAngles(PixelDataState iframe) {
		double imagem3 = iframe.getZoomX();
		double imagem5 = iframe.getZoomY();
		int missingArm = this.findMissingArm();
		for (int i = 0; i < 3; ++i) {
			double x2b;
			double y2b;
			double x1a;
			double y1a;
			double dirX1;
			double dirY1;
			double dirX2;
			double dirY2;
			int j;
			PolylineAnnotation arm0 = this.arms[i];
			double[] arcCoords = this.arcs[i].getPoints();
			PolylineAnnotation arm1 = i < 2 ? this.arms[i + 1] : this.arms[0];
			double bx = arm0.getPoints()[0] - arm1.getPoints()[0];
			double by = arm0.getPoints()[1] - arm1.getPoints()[1];
			double twoNorm = Math.sqrt(bx * bx + by * by);
			double cx = arm0.getPoints()[0] - arm1.getPoints()[2];
			double cy = arm0.getPoints()[1] - arm1.getPoints()[3];
			double threeNorm = Math.sqrt(cx * cx + cy * cy);
			double ax = arm0.getPoints()[2] - arm1.getPoints()[0];
			double ay = arm0.getPoints()[3] - arm1.getPoints()[1];
			double oneNorm = Math.sqrt(ax * ax + ay * ay);
			double dx = arm0.getPoints()[2] - arm1.getPoints()[2];
			double dy = arm0.getPoints()[3] - arm1.getPoints()[3];
			double fourNorm = Math.sqrt(dx * dx + dy * dy);
			// Distances in the order start-start, start-end, end-start, end-end. minK below 2
			// therefore means arm0's near end is its start, and minK 0 or 2 means arm1's near end
			// is its start. On a tie the earlier entry is kept.
			double[] norms = new double[] { twoNorm, threeNorm, oneNorm, fourNorm };
			double minNorm = norms[0];
			int minK = 0;
			// pick the closest pair of endpoints between the two arms
			for (j = 1; j < norms.length; ++j) {
				if (!(norms[j] < minNorm))
					continue;
				minNorm = norms[j];
				minK = j;
			}
			double x1b = minK < 2 ? arm0.getPoints()[0] : arm0.getPoints()[2];
			double y1b = minK < 2 ? arm0.getPoints()[1] : arm0.getPoints()[3];
			double x1c = minK < 2 ? arm0.getPoints()[2] : arm0.getPoints()[0];
			double y1c = minK < 2 ? arm0.getPoints()[3] : arm0.getPoints()[1];
			if (minK == 0 || minK == 2) {
				x2b = arm1.getPoints()[0];
				y2b = arm1.getPoints()[1];
				x1a = arm1.getPoints()[2];
				y1a = arm1.getPoints()[3];
			} else {
				x2b = arm1.getPoints()[2];
				y2b = arm1.getPoints()[3];
				x1a = arm1.getPoints()[0];
				y1a = arm1.getPoints()[1];
			}
			// Directions point away from the corner: arm0 from (10, 10) to (10, 0) with its near
			// end at (10, 10) gives (0, -10).
			if (arm0.getPoints()[0] == x1b && arm0.getPoints()[1] == y1b) {
				dirX1 = arm0.getPoints()[2] - arm0.getPoints()[0];
				dirY1 = arm0.getPoints()[3] - arm0.getPoints()[1];
			} else {
				dirX1 = arm0.getPoints()[0] - arm0.getPoints()[2];
				dirY1 = arm0.getPoints()[1] - arm0.getPoints()[3];
			}
			if (arm1.getPoints()[0] == x2b && arm1.getPoints()[1] == y2b) {
				dirX2 = arm1.getPoints()[2] - arm1.getPoints()[0];
				dirY2 = arm1.getPoints()[3] - arm1.getPoints()[1];
			} else {
				dirX2 = arm1.getPoints()[0] - arm1.getPoints()[2];
				dirY2 = arm1.getPoints()[1] - arm1.getPoints()[3];
			}
			// Angles are taken on vectors scaled by the x and y zoom, so unequal zooms change the
			// measured value.
			double scaledX1 = dirX1 * imagem3;
			double scaledX2 = dirX2 * imagem3;
			double scaledY1 = dirY1 * imagem5;
			double scaledY2 = dirY2 * imagem5;
			double angle1 = GraphicObject2.polarAngle(scaledX1, scaledY1) * 180.0 / 3.141592653589793;
			double angle2 = GraphicObject2.polarAngle(scaledX2, scaledY2) * 180.0 / 3.141592653589793;
			// The difference is folded into 0..180. For example, angle1 350 and angle2 10 give
			// 340, which exceeds 180, so 10 - 350 = -340 wraps to 20.
			double aprimeB = angle1 - angle2;
			if (aprimeB < 0.0) {
				aprimeB += 360.0;
			}
			if (aprimeB > 180.0 && (aprimeB = angle2 - angle1) < 0.0) {
				aprimeB += 360.0;
			}
			// Exactly one decimal is printed, so 20 shows as 20.0 deg.
			Double angleValue = new Double(aprimeB);
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(1);
			df.setMinimumFractionDigits(1);
			// The corner is the midpoint of the two near endpoints, shifted by +3 in y. The label
			// radius is a third of the gap between those endpoints, so arms that meet exactly put
			// the arc's middle point at the midpoint of its ends, also shifted by +3 in y.
			double cornerX = (x1b + x2b) / 2.0;
			double cornerY = (y1b + y2b) / 2.0 + 3.0;
			double avgX = (x1c + x1a) / 2.0;
			double avgY = (y1c + y1a) / 2.0;
			double avgXcorner = avgX - cornerX;
			double avgYcorner = avgY - cornerY;
			double avgAngle = GraphicObject2.polarAngle(avgXcorner, avgYcorner);
			double dx1 = x1b - x2b;
			double dy1 = y1b - y2b;
			double labelRadius = Math.sqrt(dx1 * dx1 + dy1 * dy1) / 3.0;
			// Arc ends sit 7.5% of each arm's length out from its near end along that arm; a
			// 100-unit arm at zoom 1 puts its end 7.5 units out.
			double radius1 = 0.075 * Math.sqrt((x1c - x1b) * (x1c - x1b) + (y1c - y1b) * (y1c - y1b));
			double angle1_1 = GraphicObject2.polarAngle(x1c - x1b, y1c - y1b);
			double x3 = x1b + radius1 / imagem3 * Math.cos(angle1_1);
			double y3 = y1b + radius1 / imagem5 * Math.sin(angle1_1);
			double radius2 = 0.075 * Math.sqrt((x1a - x2b) * (x1a - x2b) + (y1a - y2b) * (y1a - y2b));
			double angle2_2 = GraphicObject2.polarAngle(x1a - x2b, y1a - y2b);
			double x3prime = x2b + radius2 / imagem3 * Math.cos(angle2_2);
			double y3prime = y2b + radius2 / imagem5 * Math.sin(angle2_2);
			double cornerValX = (x3 + x3prime) / 2.0;
			double cornerValY = (y3 + y3prime) / 2.0 + 3.0;
			this.labelX[i] = cornerValX + labelRadius / imagem3 * Math.cos(avgAngle);
			this.labelY[i] = cornerValY + labelRadius / imagem5 * Math.sin(avgAngle);
			arcCoords[0] = x3;
			arcCoords[1] = y3;
			arcCoords[2] = this.labelX[i];
			arcCoords[3] = this.labelY[i];
			arcCoords[4] = x3prime;
			arcCoords[5] = y3prime;
			this.arcs[i].refresh();
			// The angle text is placed at the corner plus the user's offset, independently of the
			// arc's middle point.
			double labelPosX = cornerX + this.labelOffsetX[i];
			double labelPosY = cornerY + this.labelOffsetY[i];
			positionText(this.armLabels[i], labelPosX, labelPosY, df.format(angleValue) + " deg");
		}
		return missingArm;
	}

	// Returns the index of the arm pair that is not joined at a common corner, or -1.
	private int findMissingArm() {
		int j;
		int k;
		double x1;
		int i;
		int[] endpointCount = new int[6];
		int[] pairCount = new int[3];
		// Endpoint e belongs to arm e/2, so the inner loop skips the other end of the same arm.
		// Each endpoint votes for the arm pair it is nearest to, with pairCount indexed like
		// computeAngles: 0 is arms 0-1, 1 is arms 1-2 and 2 is arms 2-0.
		for (i = 0; i < 6; ++i) {
			x1 = this.points[2 * i];
			double y1 = this.points[2 * i + 1];
			double minDist = 9999.999;
			int minDistIndex = -1;
			for (k = 0; k < 6; ++k) {
				if (k / 2 == i / 2)
					continue;
				double x2 = this.points[2 * k];
				double y2 = this.points[2 * k + 1];
				double dx2 = x2 - x1;
				double dy2 = y2 - y1;
				double dist = Math.sqrt(dx2 * dx2 + dy2 * dy2);
				if (!(dist < minDist))
					continue;
				minDist = dist;
				minDistIndex = k;
			}
			int a = Math.min(i / 2, minDistIndex / 2);
			int b = Math.max(i / 2, minDistIndex / 2);
			if (a == 0 && b == 1) {
				pairCount[0]++;
			}
			if (a == 0 && b == 2) {
				pairCount[2]++;
			}
			if (a == 1 && b == 2) {
				pairCount[1]++;
			}
			endpointCount[i]++;
			endpointCount[minDistIndex]++;
		}
		// A closed triangle counts every endpoint exactly twice, once as source and once as
		// nearest. Otherwise, if all three pairs were seen, the least-counted pair is cleared and
		// so reported missing.
		int allPaired = 1;
		for (i = 0; i < 6; ++i) {
			if (endpointCount[i] == 2)
				continue;
			allPaired = 0;
		}
		if (allPaired == 0 && pairCount[0] != 0 && pairCount[1] != 0 && pairCount[2] != 0) {
			i = Integer.MAX_VALUE;
			j = 0;
			// Ties keep the lowest index: counts {2, 1, 1} clear pair 1.
			for (k = 0; k < 3; ++k) {
				if (pairCount[k] >= i)
					continue;
				i = pairCount[k];
				j = k;
			}
			pairCount[j] = 0;
		}
		// Returns the lowest-index pair with no votes. If all three pairs have votes and every
		// endpoint was counted twice, no pair is cleared and the result is -1.
		for (i = 0; i < 3; ++i) {
			if (pairCount[i] != 0)
				continue;
			return i;
		}
		return -1;
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}

	/**
	 * Refreshes the arms only; computeAngles refreshes the arcs each time it runs.
	 */
	@Override
	public void refresh() {
		super.refresh();
		for (int i = 0; i < 3; ++i) {
			this.arms[i].refresh();
		}
	}

	/**
	 * Tests every arm and label even after a hit, because drag needs the full set of flags. It
	 * also records each label offset as the start point of a possible label drag.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		boolean hit = false;
		for (int i = 0; i < 3; ++i) {
			this.armHit[i] = this.arms[i].hitTest(x, y);
			this.labelHit[i] = this.armLabels[i].hitTest(x, y);
			this.dragStartX[i] = this.labelOffsetX[i];
			this.dragStartY[i] = this.labelOffsetY[i];
			hit |= this.armHit[i];
			hit |= this.labelHit[i];
		}
		return hit;
	}

	/**
	 * Encodes a hit as handle + 4 * arm, so handle 1 of arm 2 returns 9, which dragHandle splits
	 * back with index % 4 and index / 4. The first arm with a hit wins.
	 */
	@Override
	public int hitHandle(double x, double y) {
		for (int i = 0; i < 3; ++i) {
			int hit = this.arms[i].hitHandle(x, y);
			if (hit == -1)
				continue;
			return hit + 4 * i;
		}
		return -1;
	}

	/**
	 * A hit on any label hands the whole gesture to moveSelectedPoints; otherwise every arm and
	 * label moves together. moveSelectedPoints calls back here only when nothing was hit, so the
	 * two methods do not recurse into each other repeatedly.
	 */
	@Override
	public void drag(Point p0, Point p1, DisplayAreaState dragContext, PixelDataState imageState) {
		int i;
		boolean labelDrag = false;
		for (i = 0; i < 3; ++i) {
			if (this.labelHit[i])
				labelDrag = true;
			if (!labelDrag)
				continue;
			this.moveSelectedPoints(p0, p1, dragContext, imageState);
			return;
		}
		for (i = 0; i < 3; ++i) {
			this.arms[i].drag(p0, p1, dragContext, imageState);
			this.armLabels[i].drag(p0, p1, dragContext, imageState);
		}
		// Copy arm points back into points. draw refills armCoords from points and would
		// otherwise undo the move.
		for (i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.points[j + i * 4] = this.armCoords[i][j];
			}
		}
		this.refresh();
	}

	/**
	 * In each pair, a hit label moves by its offset only and a hit arm is dragged on its own; when
	 * nothing was hit, the whole figure moves through drag.
	 */
	public void moveSelectedPoints(Point p0, Point p1, DisplayAreaState dragContext, PixelDataState imageState) {
		boolean isSelected = false;
		for (int i = 0; i < 3; ++i) {
			if (this.labelHit[i]) {
				Point2D.Double delta = this.computeDelta(p0, p1, dragContext, imageState);
				this.labelOffsetX[i] = this.dragStartX[i] + delta.x;
				this.labelOffsetY[i] = this.dragStartY[i] + delta.y;
				isSelected = true;
				continue;
			}
			if (!this.armHit[i])
				continue;
			this.arms[i].drag(p0, p1, dragContext, imageState);
			isSelected = true;
		}
		if (!isSelected) {
			this.drag(p0, p1, dragContext, imageState);
		}
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.points[j + i * 4] = this.armCoords[i][j];
			}
		}
		this.refresh();
	}

	@Override
	public void dragHandle(int index, Point p0, Point p1, DisplayAreaState dragContext, PixelDataState imageState) {
		// index must be 0..11, as produced by hitHandle; larger values address an arm that does
		// not exist.
		int point = index % 4;
		int arm = index / 4;
		this.arms[arm].dragHandle(point, p0, p1, dragContext, imageState);
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				this.points[j + i * 4] = this.armCoords[i][j];
			}
		}
		this.refresh();
	}

	public PolylineAnnotation getArm(int which) {
		return this.arms[which];
	}

	public TextAnnotation getArmLabel(int which) {
		return this.armLabels[which];
	}

	/**
	 * Takes a pair index 0..2 and returns that label's offset, not a geometry point.
	 */
	@Override
	public Point2D.Double getPoint(int armNum) {
		return new Point2D.Double(this.labelOffsetX[armNum], this.labelOffsetY[armNum]);
	}

	@Override
	public void setPoint(int armNum, Point2D.Double labelOffset) {
		this.labelOffsetX[armNum] = labelOffset.x;
		this.labelOffsetY[armNum] = labelOffset.y;
	}

	/**
	 * True for any constructed instance, since the constructor creates every label and reset
	 * replaces them with clones.
	 */
	@Override
	public boolean hasLinkedObject() {
		return this.armLabels[0] != null;
	}

	@Override
	public TextAnnotation[] getHandles() {
		return this.armLabels;
	}

	@Override
	public int getHandleCount() {
		return 3;
	}
}

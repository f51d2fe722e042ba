package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * The graphic object represents an interpolated object.
 */
@SuppressWarnings("serial")
public class InterpolatedGraphicObject extends GraphicObjectTransformable {

	/**
	 * One screen point per (x, y) pair in graphicData. Rebuilt only when the view changes. ipShape
	 * stays null until a spline can be built.
	 */
	private Point2D.Double[] ipl = null; // control points in screen coordinates
	private Shape ipShape = null;

	public InterpolatedGraphicObject() {
		setGraphicType(GraphicObjectType.INTERPOLATED);
	}

	/** {@inheritDoc} */
	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// The copy gets its own caches instead of the original's screen points and shape.
		ipl = null;
		ipShape = null;
	}

	/**
	 * Paints the annotation.
	 */
	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		// Fewer than two points: nothing is drawn.
		if (graphicData.length < 4) {
			return;
		}

		PixelDataState pixelDataState = dimg.getPixelDataState();
		// Three identical points: nothing is drawn.
		if (graphicData.length == 6 && graphicData[0] == graphicData[2] && graphicData[1] == graphicData[3] &&
				graphicData[2] == graphicData[4] && graphicData[3] == graphicData[5]) {
			return;
		}

		// move and resize later use this size to convert display-relative positions.
		this.screenSizeX = panelSize.width;
		this.screenSizeY = panelSize.height;

		int l = graphicData.length;
		int c = 0; //Index fuer Punkte im Graphics-spezifischen polygonalen Shape !

		// The array is reallocated only when the point count changes; otherwise its slots are
		// overwritten.
		if ((ipl == null) || ipl.length != (l / 2)) {
			ipl = new Point2D.Double[l / 2];
		}

		// Screen points and the shape are recomputed only when panel size, image corners, rotation
		// or flip differ from the last paint.
		if (!oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC) ||
				oldRotation != pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped()) {
			if (imageRelative) {
				for (int n = 0; n < l; n += 2) {
					double x = graphicData[n];
					double y = graphicData[n + 1];

					Point2D.Double point = new Point2D.Double(x, y);
					// This call writes the screen position into point.
					GraphicObjectUtilities.transformPointToScreen(point, pixelDataState, panelSize,
							dimg.getZoomValues(), imageRelative);

					ipl[c] = point;
					c += 1;
				}

				paintAnnotationPerhapsRecreateShape(l);
			} else {
				for (int n = 0; n < l; n += 2) {
					double x = graphicData[n];
					double y = graphicData[n + 1];

					double xpoints = x * panelSize.width;
					double ypoints = y * panelSize.height;
					ipl[c] = new Point2D.Double(xpoints, ypoints);
					c += 1;
				}
				paintAnnotationPerhapsRecreateShape(l);
			}
		}

		// The old values are stored after the curve is drawn, so the next paint compares against
		// this view.
		paintAnnotationPaintCurve(g, l);
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		paintAnnotationDrawSelectionBoundsAndHandles(g);
	}

	/**
	 * Recreates the spline shape if there are more than two points and the first and third
	 * point differ.
	 * 
	 * @param l
	 *            the length of the graphic data
	 */
	private void paintAnnotationPerhapsRecreateShape(int l) {
		// A spline needs at least three points, and the first and third must differ. Otherwise
		// ipShape keeps its previous value, which may be null.
		if ((l > 4) && ((ipl[0].x != ipl[2].x) || (ipl[0].y != ipl[2].y))) {
			ipShape = GeometryTool.getCubicSpline(ipl, 1);
		}
	}

	/**
	 * Draws the bounding box and the point handles if the object is selected.
	 * 
	 * @param g
	 *            the graphics context
	 */
	private void paintAnnotationDrawSelectionBoundsAndHandles(Graphics g) {
		if (isSelected && !isCurrentlyChanging()) {
			Color oldCol = g.getColor();

			if (ipShape != null) {
				g.setColor(Color.gray);
				Rectangle box = ipShape.getBounds();
				// The box is widened by one pixel on every side.
				g.drawRect(box.x - 1, box.y - 1, box.width + 2, box.height + 2);
			}
			g.setColor(Color.white);

			for (int i = 0; i < ipl.length; i++) {
				// Each handle spans x-3 to x+1, and the same for y.
				g.fillRect((int) ipl[i].x - 3, (int) ipl[i].y - 3, 5, 5);
			}
			g.setColor(oldCol);
		}
	}

	/**
	 * Paints the curve, or a straight line for degenerate point sets.
	 * 
	 * @param g
	 *            the graphics context
	 * @param l
	 *            the length of the graphic data
	 */
	private void paintAnnotationPaintCurve(Graphics g, int l) {
		// Two points: a straight line.
		if (l == 4) {
			g.drawLine((int) ipl[0].x, (int) ipl[0].y, (int) ipl[1].x, (int) ipl[1].y);
		} else if (l == 6 && ipl[0].x == ipl[2].x && ipl[0].y == ipl[2].y) {
			g.drawLine((int) ipl[0].x, (int) ipl[0].y, (int) ipl[1].x, (int) ipl[1].y);
		} else {
			// Filling takes priority over drawing the outline.
			if (filled && ipShape != null) {
				((Graphics2D) g).fill(ipShape);
			} else if (ipShape != null) {
				((Graphics2D) g).draw(ipShape);
			}
		}
	}

	/**
	 * Test if a point hits the annotation
	 * 
	 * @param absPointx
	 *            the x factor of point
	 * @param absPointy
	 *            the y factor of point
	 * @return true if point hits the annotation, else false
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		clearArrayClone();

		if (ipl == null) {
			return false;
		}
		if (ipShape == null) {
			return false;
		}

		// A hit within toleranz of any control point, compared in the same coordinates as ipl.
		for (int i = 0; i < ipl.length; i++) {
			if (absPointx > ipl[i].x - toleranz && absPointx < ipl[i].x + toleranz &&
					absPointy > ipl[i].y - toleranz && absPointy < ipl[i].y + toleranz) {
				return true;
			}
		}

		// The corners of a square with half-width toleranz are tested against the shape. It counts
		// as a hit when some, but not all, corners are inside, meaning the outline passes close
		// by. A point deep inside or far outside misses.
		int nEdges = 0;
		if (ipShape.contains(absPointx + toleranz, absPointy + toleranz)) {
			nEdges++;
		}
		if (ipShape.contains(absPointx + toleranz, absPointy - toleranz)) {
			nEdges++;
		}
		if (ipShape.contains(absPointx - toleranz, absPointy + toleranz)) {
			nEdges++;
		}
		if (ipShape.contains(absPointx - toleranz, absPointy - toleranz)) {
			nEdges++;
		}

		return nEdges > 0 && nEdges < 4;
	}

	/** {@inheritDoc} */
	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		clearArrayClone();
		
		for (int i = 0; i < ipl.length; i++) {
			if (absPointx > ipl[i].x - toleranz && absPointx < ipl[i].x + toleranz &&
					absPointy > ipl[i].y - toleranz && absPointy < ipl[i].y + toleranz) {
				// Returns the graphicData index of the point's x value, which is the pointIdx that
				// resize expects.
				return i * 2; 
			}
		}

		return -1;
	}

	/**
	 * Moves the object.
	 * 
	 * @param startPosition
	 *            the start position
	 * @param currentPosition
	 *            the actual position
	 * @param zoomValues
	 *            the zoom values and center offset
	 * @param pixelDataState
	 *            the pixel data state
	 */
	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// Moves every value from 0 to length, so the whole object is moved.
		move(startPosition, currentPosition, new Dimension(screenSizeX, screenSizeY), zoomValues, 0,
				graphicData.length, pixelDataState);

	}

	/** {@inheritDoc} */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// The reverse of the screen transform: screen to image, then undo the pixel data state;
		// otherwise a fraction of the stored screen size.
		if (imageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			current = pixelDataState.retransformPoint(current);

			graphicData[pointIdx] = current.x;
			graphicData[pointIdx + 1] = current.y;
		} else {
			graphicData[pointIdx] = (double) currentPosition.x / screenSizeX;
			graphicData[pointIdx + 1] = (double) currentPosition.y / screenSizeY;
		}

		// graphicDataSave is checked because graphicData has already been changed. When the shape
		// was closed and its start point is dragged, the duplicate end point follows.
		if (graphicDataSave[0] == graphicDataSave[graphicDataSave.length - 2] &&
				graphicDataSave[1] == graphicDataSave[graphicDataSave.length - 1]) {
			
			if (pointIdx == 0) {
				//Es soll der Startpunkt verschoben werden ...
				graphicData[graphicData.length - 2] = graphicData[0];
				graphicData[graphicData.length - 1] = graphicData[1];
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg, boolean imgRel) {
		// graphicData is rebuilt from the cached screen points, so the current ipl must match the
		// view.
		if (imgRel) {
			PixelDataState pixelDataState = dimg.getPixelDataState();
			imageRelative = true;

			for (int i = 0; i < ipl.length; i++) {
				Point2D.Double p = dimg.getZoomValues().convertScreenToImage(pixelDataState, ipl[i]);
				p = pixelDataState.retransformPoint(p);

				graphicData[2 * i] = p.x;
				graphicData[2 * i + 1] = p.y;
			}
		} else {
			imageRelative = false;
			for (int i = 0; i < ipl.length; i++) {
				double xrel = ipl[i].x / panelSize.width;
				double yrel = ipl[i].y / panelSize.height;

				graphicData[2 * i] = xrel;
				graphicData[2 * i + 1] = yrel;
			}
		}
	}

	/**
	 * Gets the shape of this graphic object.
	 * 
	 * @return the shape
	 */
	Shape getShape() {
		// Null until a spline has been built during painting.
		return ipShape;
	}

	/**
	 * Checks, if the graphic objects implements information about the units the annotation is
	 * drawn in.
	 * 
	 * @return true (units are definitely available)
	 */
	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		return true;
	}

	/**
	 * Checks, if the graphic objects implements information about a "filled" property.
	 * 
	 * @return true (the "filled" information is available)
	 */
	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return true;
	}
}

/*
 * Draws and edits a circle annotation whose graphicData holds four values: the center (indices 0
 * and 1) and one point on the rim (indices 2 and 3). These values are in image pixels or, when
 * imageRelative is false, fractions of the panel width and height. paintAnnotation turns them into
 * cached screen values (center, top-left corner, diameter). It redoes this only when the panel
 * size, visible image area, rotation or flip differ from what storeOldValues kept last time. The
 * hit tests and swapAnnotationUnit read those cached screen values, so they reflect the last
 * paint, while the mouse edits write back into graphicData.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Optional;

/**
 * Represents a Circle. Resize handles and the center are only painted when selected.
 */
public class CircleGraphicObject extends GraphicObjectTransformable
	implements ResizableFromSide, PSAnnotationObjectProjectibleInterface {

	/**
	 * Screen position of the center, cached by paintAnnotation and reused by the hit tests, the
	 * handles and swapAnnotationUnit.
	 */
	private int centerX;
	private int centerY;
	/**
	 * Top-left corner of the square that bounds the circle on screen, taken from the last geometry
	 * recompute.
	 */
	private int tlX;
	private int tlY;
	/**
	 * Diameter in screen pixels, truncated from twice the radius; it keeps the int default of 0
	 * until geometry is first recomputed.
	 */
	private int durchmesser;
	/**
	 * When true, the center marker is painted even when the circle is unselected and its creation
	 * has finished.
	 */
	protected boolean alwaysPaintCenter = false;

	/**
	 * Circle with GraphicObjectType.CIRCLE
	 */
	public CircleGraphicObject() {
		setGraphicType(GraphicObjectType.CIRCLE);
	}

	/**
	 * @see com.fenvonor.dicomTk.model.internalpstate.GraphicObjectTransformable#paintAnnotation(Graphics,
	 * Dimension, Point2D.Double, Point2D.Double, DicomImage, boolean)
	 */
	@Override
    public void paintAnnotation(Graphics g, Dimension panelSize,
								Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
		// The circle needs exactly a center and a rim point; any other length paints nothing and
		// leaves the cached geometry as it was.
		if(graphicData.length!=4)
		    return;
		PixelDataState pixelDataState = dimg.getPixelDataState();
		screenSizeX = panelSize.width; screenSizeY = panelSize.height;
		// Recomputing only when the view changed keeps the cached ints stable between plain
		// repaints; storeOldValues below records the view once drawing is done.
		if(oldPanelSize.equals(panelSize)==false || oldImgTLHC.equals(imgTLHC)==false ||
				oldImgBRHC.equals(imgBRHC)==false 	|| oldRotation!=pixelDataState.getRotation()
				|| oldHFlip != pixelDataState.isFlipped()) {
			if(imageRelative) {
				double x1 = graphicData[0];
				double y1 = graphicData[1];
				double x2 = graphicData[2];
				double y2 = graphicData[3];
				Point2D.Double p1 = new Point2D.Double(x1,y1);
				GraphicObjectUtilities.transformPointToScreen(p1, pixelDataState, panelSize, dimg.getZoomValues(), imageRelative);
				Point2D.Double p2 = new Point2D.Double(x2,y2);
				GraphicObjectUtilities.transformPointToScreen(p2, pixelDataState, panelSize, dimg.getZoomValues(), imageRelative);
				// The radius is the screen distance from center to rim point, e.g. center
				// (100,100) and rim (130,140) give rad 50, diameter 100 and top-left (50,50).
				double b = p2.x - p1.x;
				double h = p2.y - p1.y;
				double rad = Math.sqrt(b*b+h*h);
				durchmesser = (int)  (2*rad);
				tlX = (int) (p1.x - rad); tlY = (int) (p1.y - rad);
				// The center is rounded to the nearest pixel, while the corner above is truncated.
				centerX = (int) Math.rint(p1.x);
				centerY = (int) Math.rint(p1.y);
			}
			else {
				double x1 = graphicData[0];
				double y1 = graphicData[1];
				double x2 = graphicData[2];
				double y2 = graphicData[3];
				// Display-relative values scale by the panel, so x 0.5 on a 400 pixel wide panel
				// puts the center at 200.
				centerX = (int) (x1*panelSize.width);
				centerY = (int) (y1*panelSize.height);
				int x2r = (int) (x2*panelSize.width);
				int y2r = (int) (y2*panelSize.height);
				int b = (x2r-centerX);
				int h = (y2r-centerY);
				// Width and height scale separately, so on a non-square panel the radius from the
				// same fractions depends on the direction of the rim point.
				double rad = Math.sqrt((double)(b*b)+(h*h));
				durchmesser = (int) (2*rad);
				tlX = centerX - (int) rad; tlY = centerY - (int) rad;
			}
		}
		// Draw Circle!
		Graphics2D g2 = (Graphics2D) g;
		Stroke oldStroke = g2.getStroke();
		// Shutter definitions and projected circles are drawn dashed, 2 pixels on and 7 off with
		// round caps and joins, keeping the current line width; the current stroke must be a
		// BasicStroke for the cast to succeed.
		if(isShutterDefinition||isProjected) {
			BasicStroke nrmBasicStroke = (BasicStroke)oldStroke;
			Stroke auxLineStroke = new BasicStroke(nrmBasicStroke.getLineWidth(),1,1,0,new float[]{2,7},0);
			g2.setStroke(auxLineStroke);
		}
		if(filled)
			g.fillOval(tlX,tlY,durchmesser,durchmesser);
		else
			g.drawOval(tlX,tlY,durchmesser,durchmesser);
		// The caller's stroke comes back before the handles and center marker are drawn.
		if(isShutterDefinition||isProjected) {
			g2.setStroke(oldStroke);
		}
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		Color oldCol = g.getColor();
		// The selection box and four side handles appear only on a movable, resizable circle with
		// no change in progress; each handle is a 7x7 black square around a 5x5 white one,
		// centered on the top, bottom, left and right rim points that pointHitsResizePoint tests.
		if(isSelected && !isCurrentlyChanging() && isMoveable() && isResizable()) {
			g.setColor(Color.gray);
			g.drawRect(tlX-1,tlY-1,durchmesser+2,durchmesser+2);
			g.setColor(Color.black);
			g.fillRect(centerX-3, tlY-3,7,7);
			g.fillRect(centerX-3, tlY+durchmesser-3,7,7);
			g.fillRect(tlX-3, centerY-3,7,7);
			g.fillRect(tlX+durchmesser-3, centerY-3,7,7);
			g.setColor(Color.white);
			g.fillRect(centerX-2, tlY-2,5,5);
			g.fillRect(centerX-2, tlY+durchmesser-2,5,5);
			g.fillRect(tlX-2, centerY-2,5,5);
			g.fillRect(tlX+durchmesser-2, centerY-2,5,5);
		}
		// The center marker uses a default one-pixel stroke; since the handle block above requires
		// isSelected, this block also runs then and restores the colour changed there.
		if(isSelected || alwaysPaintCenter || creationFinished==false) {
			Stroke strk = ((Graphics2D)g).getStroke();
			((Graphics2D)g).setStroke(new BasicStroke());
			g.setColor(Color.black);
			g.fillRect(centerX-3, centerY-3,7,7);
			g.setColor(Color.white);
			g.fillRect(centerX-2, centerY-2,5,5);
			g.setColor(Color.black);
			g.drawLine(centerX,centerY,centerX,centerY);
			((Graphics2D)g).setStroke(strk);
			g.setColor(oldCol);
		}
	}

	/**
	 * @see GraphicObjectTransformable#pointHitsAnnotation(double, double)
	 */
	@Override
	public boolean pointHitsAnnotation(double absPointx,
			double absPointy) {
		clearArrayClone();
		double diffX = absPointx-centerX;
		double diffY = absPointy-centerY;
		// The hit zone reaches toleranz plus 5 pixels beyond the radius, e.g. diameter 100 and
		// toleranz 3 accept points closer than 58 pixels to the center.
		int moreToleranz = toleranz+5;
		double distance = Math.sqrt(diffX*diffX+diffY*diffY)-moreToleranz;
		return distance < durchmesser/2.0;
	}

	/**
	 * @see ResizableFromSide#pointHitsResizePoint(double, double)
	 */
	@Override
	public int pointHitsResizePoint(double absPointx,
			double absPointy)
	{
		clearArrayClone();
		// Handles are tested in the order top, bottom, left, right; the first one closer than 7
		// pixels on both axes wins with 1 to 4, else -1, so on a tiny circle the top handle
		// shadows the others.
		if(Math.abs(centerX-absPointx) < 7 && Math.abs(tlY-absPointy) < 7)
			return 1;
		if(Math.abs(centerX-absPointx) < 7 && Math.abs(tlY+durchmesser-absPointy) < 7)
			return 2;
		if(Math.abs(tlX-absPointx) < 7 && Math.abs(centerY-absPointy) < 7)
			return 3;
		if(Math.abs(tlX+durchmesser-absPointx) < 7 && Math.abs(centerY-absPointy) < 7)
			return 4;
		return -1;
	}

	/**
	 * @see ResizableFromSide#move(Point, Point, DisplayAreaState, PixelDataState)
	 */
	@Override
	public void move(Point startPosition,
			Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if(isMoveable()==false)
			return;
		// The drag is mapped with the panel size cached by the last paint.
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		move(startPosition, currentPosition,
				new Dimension(screenSizeX, screenSizeY), zoomValues, 0, 1, pixelDataState);
	}

	/**
	 * @see ResizableFromSide#resize(int, Point, Point, DisplayAreaState, PixelDataState)
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if(isResizable()==false)
			return;
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// Only the rim point follows the pointer, so the center stays and the radius becomes the
		// distance to the pointer; in image units the pointer goes back through
		// convertScreenToImage and retransformPoint.
		if(imageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			current = pixelDataState.retransformPoint(current);
			graphicData[2] = current.x;
			graphicData[3] = current.y;
		}
		else {
			// Display-relative data stores the pointer as a fraction of the panel size cached by
			// the last paint.
			graphicData[2] = ((double)currentPosition.x) / screenSizeX;
			graphicData[3] = ((double)currentPosition.y) / screenSizeY;
		}
	}

	/**
	 * @see com.fenvonor.dicomTk.model.internalpstate.ResizableFromSide#resizeFromSide(Point, Point, DisplayAreaState, PixelDataState)
	 */
	@Override
	public void resizeFromSide(Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		// A side handle moves the rim point to the pointer and the center by half the pointer
		// travel, rebuilt from graphicDataSave on each call, so the opposite side stays put; e.g.
		// dragging the right rim 40 pixels outward moves the center 20 and grows the radius by 20.
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		if(imageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			current = pixelDataState.retransformPoint(current);
			graphicData[2] = current.x;
			graphicData[3] = current.y;
			Point2D.Double start = zoomValues.convertScreenToImage(pixelDataState, startPosition);
			start = pixelDataState.retransformPoint(start);
			/* Die Verschiebung der Zentrums-Koordinaten ist gleich der halben Verschiebung
			 * der Maus in Bildkoordinaten.
			 */
			double dx = (current.x - start.x)/2.0;
			double dy = (current.y - start.y)/2.0;
			graphicData[0] = graphicDataSave[0] + dx;
		    graphicData[1] = graphicDataSave[1] + dy;

		}
		else {
			graphicData[2] = ((double)currentPosition.x) / screenSizeX;
			graphicData[3] = ((double)currentPosition.y) / screenSizeY;
			/* Die Verschiebung der Zentrums-Koordinaten ist gleich der halben Verschiebung der Maus. */
			double dx = (currentPosition.x - startPosition.x)/(2.0*screenSizeX);
			double dy = (currentPosition.y - startPosition.y)/(2.0*screenSizeY);
			graphicData[0] = graphicDataSave[0] + dx;
		    graphicData[1] = graphicDataSave[1] + dy;
		}
	}

	/**
	 * @see GraphicObject#swapAnnotationUnit(Dimension, DicomImage, boolean)
	 */
	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg, boolean imgRel) {
		// Image units are rebuilt from the cached screen center and diameter, with the image
		// radius equal to the screen radius divided by the zoom factor and the new rim point
		// placed straight to the right of the center.
		if(imgRel) {
			imageRelative = true;
			PixelDataState pixelDataState = dimg.getPixelDataState();
			Point2D.Double p = dimg.getZoomValues().convertScreenToImage(pixelDataState, centerX, centerY);
			Point2D.Double rotP = pixelDataState.retransformPoint(p);
			double gX = rotP.x;
			double gY = rotP.y;
			double zoomfactor = dimg.getZoomValues().getZoom();
			double radi = durchmesser/2.0/zoomfactor;
			graphicData[0] = gX;
			graphicData[1] = gY;
			graphicData[2] = gX+radi;
			graphicData[3] = gY;
		}
		else {
			imageRelative = false;
			// The rim point goes on a side that stays inside the panel: left if the right edge
			// passes 1, else right if the left edge passes 0, then above or below for the bottom
			// and top edges, else right; e.g. center x 380 and diameter 60 on a 400 wide panel
			// give 0.95 plus 0.075, so the rim lands at 0.875.
			double xrel = ((double)centerX)/panelSize.width;
			double yrel = ((double)centerY)/panelSize.height;
			double radrelx = (durchmesser/2.0)/panelSize.width;
			double radrely = (durchmesser/2.0)/panelSize.height;
			double randx, randy;
			if(xrel+radrelx > 1.0) {
				randx = xrel - radrelx; randy = yrel;
			}
			else {
				if(xrel-radrelx < 0.0) {
					randx = xrel + radrelx; randy = yrel;
				}
				else {
					if(yrel+radrely > 1.0) {
						randy = yrel - radrely; randx = xrel;
					}
					else {
						if(yrel-radrely < 0.0) {
							randy = yrel + radrely; randx = xrel;
						}
						else {
							randx = xrel + radrelx; randy = yrel;
						}
					}
				}
			}
			graphicData[0] = xrel;
			graphicData[1] = yrel;
			graphicData[2] = randx;
			graphicData[3] = randy;
		}
	}

	/**
	 * @return A Drawable point on the screen, for auxillary use.
	 */
	Point getCenter() {
		return new Point(centerX, centerY);
	}

	/**
	 * @return The "Durchmesser" of the Circle in screen pixels.
	 */
	int getDurchmesser() {
		return durchmesser;
	}

	/**
	 * @see com.fenvonor.dicomTk.model.internalpstate.PSAnnotationObjectProjectibleInterface#getProjectionSourcePointOnImage()
	 */
	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		// The stored center is returned unchanged, in whichever unit imageRelative names, and the
		// Optional is always present.
		Point2D.Double pointOnImage = new Point2D.Double();
		pointOnImage.x = graphicData[0];
		pointOnImage.y = graphicData[1];
		return Optional.of(pointOnImage);
	}

	/**
	 * @see com.fenvonor.dicomTk.model.internalpstate.PSAnnotationObjectProjectibleInterface#getProjectionSourcePointOnScreen(ImageStateModel)
	 */
	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {
		// imageRelative is passed along so the transform treats the point in its stored unit.
		return getProjectionSourcePointOnImage().map((pointOnImage) -> {
			return GraphicObjectUtilities.transformPointToScreenRounded(pointOnImage, imageStateModel, imageRelative);
		});
	}

	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		return true;
	}

	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return true;
	}

}

/*
 * Draws a circle region whose statistics appear in a separate text object joined to the rim by an
 * anchor line. graphicData holds the center and a rim point, which resize and resizeFromSide
 * always write in image pixels. paintAnnotation maps them to cached screen values and reruns
 * calculate only when the panel, visible image area, rotation or flip changed since storeOldValues
 * last ran. The hit tests use those cached values and also record whether the text was hit, which
 * then decides whether the text and anchor line are painted during a change. getShape hands the
 * same circle on as a CircleShape.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.CircleShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.vecmath.Vector2d;

/**
 * Represents a Circle for the calculation of statistics.
 * The statistics text is connected by an auxiliary line to the point on the edge of the circle
 * that lies in the direction of the text.
 */
public class CircleStatisticsGraphicObject extends AbstractStatisticsGraphicObject
	implements ResizableFromSide, PSAnnotationObjectProjectibleInterface {

	/**
	 * Screen center, truncated from the transformed center point and cached for the hit tests and
	 * handles.
	 */
	private int centerX;
	private int centerY;
	/**
	 * Top-left corner and diameter of the circle's bounding square in screen pixels, cached screen
	 * geometry that subclasses can also read.
	 */
	protected int tlX;
	protected int tlY;
	protected int durchmesser;

	/**
	 * Circle with GraphicObjectType.CIRCLESTATISTICS
	 */
	public CircleStatisticsGraphicObject() {
		setGraphicType(GraphicObjectType.CIRCLESTATISTICS);
	}

	/**
	 * Paints the circle, the statistics text and an auxiliary line between the text and the edge of the circle.
	 * @see com.fenvonor.dicomTk.model.internalpstate.GraphicObjectTransformable#paintAnnotation
	 *  (Graphics, Dimension, Point2D.Double, Point2D.Double, DicomImage, boolean)
	 */
	@Override
    public void paintAnnotation(Graphics g, Dimension panelSize,
								Point2D.Double imgTLHC, Point2D.Double imgBRHC,
								DicomImage dimg, boolean isPrinting) {
		DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
		// The warning-icon check runs before the length test, so it happens even when the geometry
		// data is malformed.
		perhapsDrawWarnIcon(dicomInformation);
		if (graphicData.length!=4) {
			return;
		}
		PixelDataState pixelDataState;
		pixelDataState = dimg.getPixelDataState();
		
		setDicomImage(dimg);
		screenSizeX = panelSize.width; screenSizeY = panelSize.height;
		// Geometry and statistics are recomputed only when the view changed; a plain repaint
		// reuses the cached values and the last calculate result.
		if(oldRotation!=pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped()
				|| !oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)) {
		    double x1 = graphicData[0];
			double y1 = graphicData[1];
			double x2 = graphicData[2];
			double y2 = graphicData[3];
			Point2D.Double p1 = new Point2D.Double(x1,y1);
			GraphicObjectUtilities.transformPointToScreen(p1, pixelDataState, panelSize, dimg.getZoomValues(),
					imageRelative);
			Point2D.Double p2 = new Point2D.Double(x2,y2);
			GraphicObjectUtilities.transformPointToScreen(p2, pixelDataState, panelSize, dimg.getZoomValues(),
					imageRelative);
			double b = p2.x - p1.x;
			double h = p2.y - p1.y;
			// E.g. a screen center (50,60) and rim (80,100) give rad 50, diameter 100 and top-left
			// (0,10).
			double rad = Math.sqrt(b*b+h*h);
			durchmesser = (int)  (2*rad);
			tlX = (int) (p1.x - rad); tlY = (int) (p1.y - rad);
			// Unlike CircleGraphicObject, the center is truncated here, not rounded.
			centerX = (int) p1.x;
			centerY = (int) p1.y;
			// Statistics are recalculated inside the same recompute, right after the new screen
			// geometry is set.
			calculate((Graphics2D) g);
		}
		debugShape((Graphics2D)g);
		g.drawOval(tlX, tlY, durchmesser, durchmesser);
		text.setSelected(isSelected);
		// Corners of the bounding square run clockwise from the top-left, e.g. top-left (0,10) and
		// diameter 100 give x {0,100,100,0} and y {10,10,110,110}.
		combinedxpoints = new int[] {tlX,tlX+durchmesser,tlX+durchmesser,tlX};
		combinedypoints = new int[] {tlY,tlY,tlY+durchmesser,tlY+durchmesser};
		// While the circle is changing, the text is hidden unless the last hit test landed on the
		// text.
		if (textHit || !isCurrentlyChanging()) {
			text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		}
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
		Color oldCol = g.getColor();
		// Unlike CircleGraphicObject, the handles here do not depend on the movable or resizable
		// flags; their layout matches pointHitsResizePoint.
		if(isSelected && !isCurrentlyChanging()) {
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
		if(isSelected || !creationFinished) {
			Stroke strk = ((Graphics2D)g).getStroke();
			((Graphics2D)g).setStroke(new BasicStroke());
			g.setColor(Color.black);
			g.fillRect(centerX-3, centerY-3,7,7);
			g.setColor(Color.white);
			g.fillRect(centerX-2, centerY-2,5,5);
			g.setColor(Color.black);
			g.drawLine(centerX,centerY,centerX,centerY);
			((Graphics2D)g).setStroke(strk);
		}
		// The colour is restored on every path, since either block above may have changed it.
		g.setColor(oldCol);
		// The anchor line uses unrounded screen positions of the center and rim point, so its end
		// matches the true radius rather than the truncated cached diameter.
		if(isCreationFinished() && (textHit || !isCurrentlyChanging())) {
			Point2D.Double transCenter = new Point2D.Double(graphicData[0],graphicData[1]);
			GraphicObjectUtilities.transformPointToScreen(transCenter, pixelDataState, panelSize, dimg.getZoomValues(),
					imageRelative);
			Point2D.Double transOrbit = new Point2D.Double(graphicData[2],graphicData[3]);
			GraphicObjectUtilities.transformPointToScreen(transOrbit, 
					pixelDataState, panelSize, dimg.getZoomValues(), imageRelative);
			Point2D.Double edgePoint = text.getNearestEdgePoint(transCenter);
			double transRadius = GeometryTool.calculateRadius(transCenter, transOrbit);
			// The vector runs from the text's nearest edge point to the center; scaled to the
			// radius and subtracted from the center, it lands on the rim facing the text, e.g.
			// center (100,100), edge point (200,100) and radius 30 give the anchor (130,100).
			Vector2d vec = new Vector2d(transCenter.x-edgePoint.x,transCenter.y-edgePoint.y);
			vec.normalize();
			vec.scale(transRadius);
			paintAuxillaryAnchorLine(g,text,new Point2D.Double(transCenter.x-vec.x,transCenter.y-vec.y));
		}
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		clearArrayClone();
		double diffX = absPointx-centerX;
		double diffY = absPointy-centerY;
		double distance = Math.sqrt(diffX*diffX+diffY*diffY);
		// textHit is stored on every call, even when the circle itself is hit, because
		// paintAnnotation reads it to decide text painting during a change.
		textHit = text.pointHitsAnnotation(absPointx, absPointy);
		// No tolerance is added, so only points strictly inside the radius hit the circle.
		if(distance < durchmesser/2.0) {
			return true;
		}
		else {
			// Outside the circle, the current text offset is saved as the old offset before the
			// text hit is returned.
			oldTextOffsetX = textOffsetX;
			oldTextOffsetY = textOffsetY;
			return textHit;
		}
	}

	/**
	 * @see ResizableFromSide#pointHitsResizePoint(double, double)
	 */
	@Override
	public int pointHitsResizePoint(double absPointx,
			double absPointy)
	{
		clearArrayClone();
		// Same handle order and 7 pixel reach as the paint layout: top 1, bottom 2, left 3, right
		// 4, else -1.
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
	 * Sets the point on the edge of the circle to the current position.
	 * @see ResizableFromSide#resize(int, Point, Point, DisplayAreaState, PixelDataState)
	 */
	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		// The base resize runs first, then the rim point is overwritten with the pointer in image
		// pixels whatever imageRelative says; pointIdx matters only to the base call.
		super.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
		current = pixelDataState.retransformPoint(current);
		graphicData[2] = current.x;
		graphicData[3] = current.y;
	}

	/**
	 * @see com.fenvonor.dicomTk.model.internalpstate.ResizableFromSide#resizeFromSide(Point, Point, DisplayAreaState, PixelDataState)
	 */
	@Override
	public void resizeFromSide(Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		// Marks the object changed, then moves the rim point to the pointer and the center by half
		// the pointer travel from graphicDataSave; e.g. a 40 pixel outward drag moves the center
		// 20 and grows the radius 20, so the opposite side stays.
		this.setChanged(true);
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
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

	/**
	 * There is one text, so index is ignored and the single offset pair is read or written.
	 */
	@Override
	public Point2D.Double getTextOffset(int index) {
		return new Point2D.Double(textOffsetX, textOffsetY);
	}

	@Override
	public void setTextOffset(int index, Point2D.Double p) {
		textOffsetX = p.x;
		textOffsetY = p.y;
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
		// The stored center is returned unchanged and the Optional is always present.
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
		return getProjectionSourcePointOnImage().map((pointOnImage) -> {
			// imageRelative is passed along so the transform treats the center in its stored unit.
			return GraphicObjectUtilities.transformPointToScreenRounded(pointOnImage, imageStateModel, imageRelative);
		});
	}

	@Override
	protected GeometricShape getShape(PixelDataState pixelDataState) {
		// Center and rim point go to CircleShape unchanged, with the image transform and both the
		// original and current pixel ratios.
		double shapeCenterX = graphicData[0];
		double shapeCenterY = graphicData[1];
		double p2X = graphicData[2];
		double p2Y = graphicData[3];
		double originalRatioX = pixelDataState.getPixelRatioX();
		double originalRatioY = pixelDataState.getPixelRatioY();
		double currentPixelRatioX = pixelDataState.getCurrentPixelRatioX();
		double currentPixelRatioY = pixelDataState.getCurrentPixelRatioY();
		GeometricShape geometricShape;
		geometricShape = new CircleShape(
				shapeCenterX, shapeCenterY, p2X, p2Y,
				isDICOMCoordinatesTextOffset,
				pixelDataState.getTransform(),
				originalRatioX,
				originalRatioY,
				currentPixelRatioX,
				currentPixelRatioY
				);
		return geometricShape;
	}

}

/*
 * Draws a polyline region with a statistics text box and an auxiliary line to it, and supports
 * hit-testing and resizing. paintAnnotation shows the warn icon first, then recomputes the screen
 * points, bounding box and statistics (calculate) only when rotation, flip, panel size or image
 * corners differ from those stored by the last paint. After that it draws the outline, the
 * selection and the text, then stores the view values. The points are always handled as image
 * coordinates here. Text offsets are kept in screen units and converted to image units with zoom
 * and pixel ratio.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.PolylineShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.Optional;

public class PolylineStatisticsGraphicObject extends AbstractStatisticsGraphicObject implements PSAnnotationObjectProjectibleInterface {
	/**
	 * Screen-pixel copies of the points, one entry per x,y pair, null until the first paint or
	 * after cloning.
	 */
	private int[] xpoints = null;
	private int[] ypoints = null;

	/**
	 * Bottom-right corner of the bounding box, paired with the inherited upperleftX/upperleftY.
	 */
	private int brX, brY;

	public PolylineStatisticsGraphicObject() {
		super();
		setGraphicType(GraphicObjectType.POLYSTATISTICS);
	}

	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		xpoints = null;
		ypoints = null;
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
		// Runs before the length check, so the icon logic runs even for data too short to draw.
		perhapsDrawWarnIcon(dicomInformation);

		int l = graphicData.length;
		if (l < 4) {
			return;
		}

		PixelDataState pixelDataState = dimg.getPixelDataState();

		// Stores the image that getTextOffset and setTextOffset use for their unit conversion.
		setDicomImage(dimg);
		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		if ((xpoints == null) || (xpoints.length != (l / 2))) {
			xpoints = new int[l / 2];
			ypoints = new int[l / 2];
		}

		if ((oldRotation != pixelDataState.getRotation()) || (oldHFlip != pixelDataState.isFlipped()) || !oldPanelSize.equals(panelSize)
				|| !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)) {
			// Image-relative conversion is applied without checking imageRelative. The statistics
			// are recalculated only on this view-change path.
			int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
			upperleftX = corners[0];
			upperleftY = corners[1];
			brX = corners[2];
			brY = corners[3];
			calculate((Graphics2D) g);
		}
		debugShape((Graphics2D) g);

		paintAnnotationDrawPolyline(g, l);
		paintAnnotationDrawSelectionBorderAndHandles(g);

		text.setSelected(isSelected);

		// Clones, so later reallocation or refilling of xpoints does not alter these arrays.
		combinedxpoints = xpoints.clone();
		combinedypoints = ypoints.clone();
		// The text is hidden during a change unless the text itself was hit.
		if (textHit || !isCurrentlyChanging()) {
			text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
		}

		// The auxiliary line is drawn only once creation has finished.
		if (isCreationFinished() && (textHit || !isCurrentlyChanging())) {
			calcAndPaintAuxLine(g, panelSize, dimg);
		}

		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
	}

	private void paintAnnotationDrawSelectionBorderAndHandles(Graphics g) {
		if (isSelected && !isCurrentlyChanging()) {
			drawSelectionRect(g, upperleftX, upperleftY, brX, brY);
			drawHandles(g, xpoints, ypoints);
		}
	}

	/**
	 * Unlike the plain polyline there is no fill or closed branch; the closing edge comes from the
	 * repeated final point that resize keeps.
	 */
	private void paintAnnotationDrawPolyline(Graphics g, int l) {
		// no filling for polylines..
		if (l == 4) {
			// only two points - so draw a line with two points
			g.drawLine(xpoints[0], ypoints[0],
					xpoints[1], ypoints[1]);
		} else if (l == 6 && xpoints[0] == xpoints[2] && ypoints[0] == ypoints[2]) {
			// only two distinct points - so draw a line with two points
			g.drawLine(xpoints[0], ypoints[0],
					xpoints[1], ypoints[1]);
		} else {
			g.drawPolyline(xpoints, ypoints, xpoints.length);
		}
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		clearArrayClone();

		if (xpoints == null) {
			return false;
		}

		// Records the current text offsets as the old ones before the text hit test.
		oldTextOffsetX = textOffsetX;
		oldTextOffsetY = textOffsetY;
		textHit = text.pointHitsAnnotation(absPointx, absPointy);
		if (textHit) {
			return true;
		}

		// Only the enclosed area counts as a hit here; there is no tolerance test on the edges.
		Polygon polygon = new Polygon(xpoints, ypoints, xpoints.length);
		return polygon.contains(absPointx, absPointy);
	}

	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		clearArrayClone();
		if (xpoints == null) {
			return -1;
		}
		return edgePointHit(absPointx, absPointy, xpoints, ypoints);
	}

	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		// Calls the superclass resize first, then writes the dragged point as image coordinates
		// and copies the first point into the last one, so the region stays closed.
		super.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
		current = pixelDataState.retransformPoint(current);
		graphicData[pointIdx] = current.x;
		graphicData[pointIdx + 1] = current.y;
		// final point
		graphicData[graphicData.length - 2] = graphicData[0];
		graphicData[graphicData.length - 1] = graphicData[1];
	}

	@Override
	public Point2D.Double getTextOffset(int index) {
		if (getDicomImage() != null) {
			double prX = getDicomImage().getPixelDataState().getCurrentPixelRatioX();
			double prY = getDicomImage().getPixelDataState().getCurrentPixelRatioY();
			double zoomfactor = getDicomImage().getZoomValues().getZoom();

			// Screen offset divided by zoom and pixel ratio; for example, 40 pixels at zoom 2 and
			// ratio 1 gives 20. setTextOffset applies the inverse, and without an image both
			// methods pass values through unchanged.
			return new Point2D.Double(textOffsetX / zoomfactor / prX, textOffsetY / zoomfactor / prY);
		} else {
			return new Point2D.Double(textOffsetX, textOffsetY);
		}
	}

	@Override
	public void setTextOffset(int index, Point2D.Double p) {
		if (getDicomImage() != null) {
			double prX = getDicomImage().getPixelDataState().getCurrentPixelRatioX();
			double prY = getDicomImage().getPixelDataState().getCurrentPixelRatioY();
			double zoomfactor = getDicomImage().getZoomValues().getZoom();

			textOffsetX = p.x * zoomfactor * prX;
			textOffsetY = p.y * zoomfactor * prY;
		} else {
			textOffsetX = p.x;
			textOffsetY = p.y;
		}
	}

	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		return Optional.of(GraphicObjectUtilities.getMeanPoint(graphicData));
	}

	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(final ImageStateModel imageStateModel) {
		return getProjectionSourcePointOnImage().map(
				pointOnImage -> GraphicObjectUtilities.transformPointToScreenRounded(
						pointOnImage, imageStateModel, imageRelative));
	}

	@Override
	protected GeometricShape getShape(PixelDataState pixelDataState) {
		// The shape is built from the image-space graphicData with the forward and reverse
		// transforms.
		return new PolylineShape(graphicData, pixelDataState.getTransform(), pixelDataState.getReverseTransform());
	}
}

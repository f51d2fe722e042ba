/*
 * Draws vertical time markers across a waveform grid, labels each gap between neighbouring markers
 * with its duration in seconds and a rate derived from it, and adds one summary label over all
 * markers. Markers come from graphicData as x,y pairs. paintAnnotation turns them into screen
 * positions only when panel size, image corners, rotation or flip change, then draws lines,
 * selection handles and labels. Grid bounds and time scaling are read from the image's waveform
 * panel model during that recomputation. Moving is horizontal only, and in image-relative mode
 * resizing keeps marker x values strictly ordered.
 */
package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectNotTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class WaveformGlobalTimeRangeGraphicObject
		extends
			GraphicObjectNotTransformable {
	/**
	 * Screen x per marker, rebuilt on each recomputation and null until the first paint or after
	 * cloning; hit tests treat null as "not yet painted".
	 */
	private int[] xpoints = null;
	private int[] ypoints = null;
	/**
	 * Two screen y values per marker: entry 2k is the grid top and entry 2k+1 the grid bottom for
	 * marker k.
	 */
	private int[] yBorderPoints = null;
	/**
	 * Sized three per marker, but only the first marker-count entries are written here; all marker
	 * handles share one y.
	 */
	private int[] yHandlePoints = null;
	private TextObject majorBox;
	/**
	 * One label per gap between neighbouring markers, created lazily in updateTextBox.
	 */
	private TextObject[] minorBoxes;
	private boolean majorBoxHit = false;
	private boolean minorBoxHit = false;
	/**
	 * Image y of the grid top and bottom, taken from the panel model's header and grid heights.
	 */
	private int gridTopY;
	private int gridBottomY;
	/**
	 * Once set through setUnchangable, blocks hit tests, moving and resizing.
	 */
	private boolean unchangable = false;
	private double textOffsetX = 0d;
	private double textOffsetY = 0d;
	private double mm_per_sec = 0d;
	/**
	 * Rate per gap, written by berechnen for each minor box and averaged for the major box.
	 */
	private double[] frequencies;

	public WaveformGlobalTimeRangeGraphicObject() {
		super();
		// ist ein GraphicObjectNotTransformable
		setGraphicType(GraphicObjectType.WAVEFORM_GLOBAL_TIMERANGE);
		// Minor boxes are created later with the same settings; only the summary box exists from
		// construction.
		majorBox = new TextObject();
		majorBox.setAnchorPointVisible(false);
		majorBox.setTextImageRelative(true);
		majorBox.setTextJustification("LEFT");
		majorBox.setText("0 sec.");
		majorBox.setFirstStateIsRotated();
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			final DicomImage dimg, boolean isPrinting) {
		// Fewer than two x,y pairs means there is no marker to draw.
		if (graphicData.length < 4) {
			return;
		}

		final PixelDataState pixelDataState = dimg.getPixelDataState();

		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;
		final int graphicDataLength = graphicData.length;
		final int halfGraphicDataLength = graphicDataLength / 2;

		int c = 0;
		// Arrays are reallocated only when the marker count changes, which also discards all minor
		// boxes.
		if (xpoints == null || xpoints.length != halfGraphicDataLength) {
			xpoints = new int[halfGraphicDataLength];
			ypoints = new int[halfGraphicDataLength];
			yBorderPoints = new int[graphicDataLength];
			yHandlePoints = new int[xpoints.length * 3];
			minorBoxes = new TextObject[halfGraphicDataLength - 1];
			frequencies = new double[halfGraphicDataLength - 1];
		}

		if (!oldPanelSize.equals(panelSize)
				|| !oldImgTLHC.equals(imgTLHC)
				|| !oldImgBRHC.equals(imgBRHC)
				|| oldRotation != pixelDataState.getRotation()
				|| oldHFlip != pixelDataState.isFlipped()) {
			if (imageRelative) {
				// Grid bounds and scaling must be read before calculateBorderPoints, which maps
				// gridTopY and gridBottomY to screen.
				prepareWaveformData(dimg);
				calculateBorderPoints(pixelDataState, dimg);

				int[] corners = calculateEdgePoints(xpoints, ypoints,
						dimg.getZoomValues(), pixelDataState);
				// calculateYHandlePoints fills and returns the same array, so every handle sits at
				// the mean of ypoints.
				yHandlePoints = calculateYHandlePoints(halfGraphicDataLength);
				upperleftX = corners[0];
				upperleftY = yBorderPoints[0];
				lowerrightX = corners[2];
				lowerrightY = yBorderPoints[1];
			}
			else {
				prepareWaveformData(dimg);
				calculateBorderPoints(pixelDataState, dimg);
				// Sentinels large enough that the first marker replaces them when the bounding box
				// is built.
				upperleftX = 100000;
				upperleftY = 100000;
				lowerrightX = -100000;
				lowerrightY = -100000;

				for (int n = 0; n < graphicDataLength; n += 2) {
					final double x = graphicData[n];
					final double y = graphicData[n + 1];
					// In screen-relative mode graphicData holds panel fractions, e.g. x 0.25 on an
					// 800-pixel panel gives 200.
					xpoints[c] = (int) (x * panelSize.width);
					yHandlePoints[c] = (int) (y * panelSize.height);

					if (xpoints[c] < upperleftX) {
						upperleftX = xpoints[c];
					}
					if (yHandlePoints[c] < upperleftY) {
						upperleftY = yHandlePoints[c];
					}
					if (xpoints[c] > lowerrightX) {
						lowerrightX = xpoints[c];
					}
					if (yHandlePoints[c] > lowerrightY) {
						lowerrightY = yHandlePoints[c];
					}
					c++;
				}
			}
		}

		// Annotation wird gezeichnet
		for (int i = 0; i < halfGraphicDataLength; i++) {
			// The first marker is always drawn; a later one is drawn only if it lies right of its
			// predecessor.
			if (i == 0) {
				g.drawLine(xpoints[i], yBorderPoints[i], xpoints[i],
						yBorderPoints[i + 1]);
			}
			else if (i > 0 && xpoints[i] > xpoints[i - 1]) {
				g.drawLine(xpoints[i], yBorderPoints[i], xpoints[i],
						yBorderPoints[i + 1]);
			}
		}

		// Caching these values lets the next paint skip the recomputation unless the view changed.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

		if (isSelected && !isCurrentlyChanging()) {
			if (isMoveable() || isResizable()) {
				drawSelectionRect(g, upperleftX, upperleftY, lowerrightX,
						lowerrightY);
				drawHandles(g, xpoints, yHandlePoints);
			}
		}

		// Minor boxes go first because the major box averages the frequencies they store during
		// this paint.
		for (int i = 0; i < halfGraphicDataLength - 1; i++) {
			updateTextBox(dimg, (Graphics2D) g, panelSize, isPrinting, false, i);
			minorBoxes[i].setSelected(isSelected && !isCurrentlyChanging());
			minorBoxes[i].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg,
					isPrinting);
		}
		updateTextBox(dimg, (Graphics2D) g, panelSize, isPrinting, true, 0);
		majorBox.setSelected(isSelected && !isCurrentlyChanging());
		majorBox.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg,
				isPrinting);
	}

	private void updateTextBox(DicomImage dimg, Graphics2D g2d,
			Dimension panelSize, boolean isPrinting, boolean isMajorBox,
			int boxNumber) {
		// The label text also updates frequencies as a side effect for minor boxes.
		final StringBuffer textcontent = berechnen(dimg, isMajorBox, boxNumber);

		TextObject currentBox = null;

		double minX = 10000d;
		double maxX = 0d;
		double minY = 10000d;
		double maxY = 0d;
		if (isMajorBox) { // majorBox
			currentBox = majorBox;
			for (int i = 0; i < xpoints.length; i++) {
				minX = xpoints[i] < minX ? xpoints[i] : minX;
				maxX = xpoints[i] > maxX ? xpoints[i] : maxX;
				minY = yBorderPoints[i] < minY ? yBorderPoints[i] : minY;
				maxY = yBorderPoints[i] > maxY ? yBorderPoints[i] : maxY;
			}
			// Raises the summary label 100 pixels above the topmost grid border on screen.
			minY = minY - 100;
		}
		else { // minorBox
			// Boxes are created lazily because the array is reallocated whenever the marker count
			// changes.
			if (minorBoxes[boxNumber] == null) {
				minorBoxes[boxNumber] = new TextObject();
				minorBoxes[boxNumber].setAnchorPointVisible(false);
				minorBoxes[boxNumber].setTextImageRelative(true);
				minorBoxes[boxNumber].setTextJustification("LEFT");
				minorBoxes[boxNumber].setText("0 sec.");
				minorBoxes[boxNumber].setFirstStateIsRotated();
			}
			currentBox = minorBoxes[boxNumber];
			minX = xpoints[boxNumber];
			maxX = xpoints[boxNumber + 1];
			minY = yBorderPoints[0];
			maxY = yBorderPoints[1];
		}

		// Centre of the span the label belongs to, e.g. markers at x 100 and 300 give midX 200.
		double midX = (minX + maxX) / 2;
		double midY = (minY + maxY) / 2;
		if (currentBox != null) {
			currentBox.setText(textcontent.toString());
			// Called for its measurement of the text, so that getTextDimension reflects the new
			// text.
			currentBox.getFontHeight(g2d, panelSize, dimg.getZoomValues()
					.getZoom(), dimg, isPrinting);
			final Dimension textDimension = currentBox.getTextDimension();
			double halfWidth = textDimension.width / 2;
			double halfHeight = textDimension.height / 2;

			// Centres the text on the midpoint: with midX 200, text width 80 and no offset, the
			// label starts at x 160.
			midX = midX + textOffsetX - halfWidth;
			midY = midY + textOffsetY - halfHeight;

			PixelDataState pixelDataState = dimg.getPixelDataState();

			// The label position is stored in unrotated image coordinates, so the screen point is
			// converted back.
			Point2D.Double p = dimg.getZoomValues().convertScreenToImage(
					pixelDataState, midX, midY);
			p = pixelDataState.retransformPoint(p);

			GraphicObjectUtilities.setTextAccessoryParameters(currentBox, p.x,
					p.y, textcontent.toString());
		}
	}

	/**
	 * Builds a label such as "2.00 sec.\nHF 30" for a gap or "[ 2.00 sec., HF 30 ]" for all
	 * markers; for a gap it also stores the rate in frequencies[boxNumber].
	 */
	public StringBuffer berechnen(DicomImage dimg, boolean isMajorBox,
			int boxNumber) {
		// dx holen fuer die Darstellung
		final StringBuffer textcontent = new StringBuffer(89);
		double minX = 10000d;
		double maxX = 0d;
		if (isMajorBox) {
			// Steps by two so only x values are compared; the span runs from the leftmost to the
			// rightmost marker.
			for (int i = 0; i < graphicData.length; i = i + 2) {
				minX = graphicData[i] < minX ? graphicData[i] : minX;
				maxX = graphicData[i] > maxX ? graphicData[i] : maxX;
			}
		}
		else {
			minX = graphicData[boxNumber * 2];
			// A gap runs from marker boxNumber to the next one, whose x sits two entries later.
			maxX = graphicData[(boxNumber * 2) + 2];
		}
		double dx = maxX - minX;

		PixelDataState pixelDataState = dimg.getPixelDataState();
		dx = pixelDataState.getUnrotatedDistanceX(dx);

		final DecimalFormat secFormat = new DecimalFormat("###0.00");
		secFormat.setMinimumIntegerDigits(1);

		final DecimalFormat freqFormat = new DecimalFormat("###0");
		freqFormat.setMinimumIntegerDigits(1);

		// Berechnen von Sekunden
		// im Bild sind momentan mm_per_sec pixel fuer eine Sekunde
		double sec = 0d;
		Double double_xDist_mm = dx;
		// Example: dx 500 with mm_per_sec 250 gives 2.00 sec; a zero scaling gives 0 rather than
		// dividing by zero.
		sec = (mm_per_sec != 0d) ? Math.abs(double_xDist_mm) / mm_per_sec : 0d;

		// Frequenz besteht aus 60 x dem Kehrwert der Zeit (abgemessen in der
		// Dauer einer Herzkontraktion)
		double currentFrequency = 0d;
		if (isMajorBox) {
			textcontent.append("[ ");
			double sum = 0d;
			// The major box shows the mean of the values stored by the minor boxes.
			// paintAnnotation updates the minor boxes before the major box, so this mean comes from
			// the same paint.
			for (int i = 0; i < frequencies.length; i++) {
				sum += frequencies[i];
				// The average is recomputed each pass, so after the last pass it is the mean over
				// all gaps.
				currentFrequency = sum / frequencies.length;
			}
		}
		else {
			// 60000 / (sec * 1000) equals 60 / sec, so 2 sec gives 30; a zero duration gives 0.
			frequencies[boxNumber] = (sec > 0d) ? 60000d / (sec * 1000d) : 0d;
			currentFrequency = frequencies[boxNumber];
		}

		textcontent.append(secFormat.format(sec) + " sec.");
		if (isMajorBox) {
			textcontent.append(", ");
		}
		else {
			textcontent.append("\n");
		}
		textcontent.append("HF " + freqFormat.format(currentFrequency));
		if (isMajorBox) {
			textcontent.append(" ]");
		}

		return textcontent;
	}

	/**
	 * No method here clears this flag again.
	 */
	public void setUnchangable() {
		unchangable = true;
	}

	/**
	 * Draws point markers at the handle positions, the same ones used by the resize hit test.
	 */
	public void drawPoints(Graphics g) {
		drawPointsRect(g, xpoints, yHandlePoints);
	}

	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// Nulling the screen arrays makes the next paint reallocate them for the clone.
		xpoints = null;
		ypoints = null;
		// Gives the clone its own summary box so changes to one label do not reach the other.
		majorBox = (TextObject) (majorBox.clone());
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		if (unchangable) {
			return false;
		}
		if (xpoints == null) {
			return false;
		}
		// Every text box is tested so both hit flags reflect this point, even when the summary box
		// already matched.
		majorBoxHit = majorBox.pointHitsAnnotation(absPointx, absPointy);
		minorBoxHit = false;
		for (TextObject text : minorBoxes) {
			if (text.pointHitsAnnotation(absPointx, absPointy)) {
				minorBoxHit = true;
			}
		}
		if (majorBoxHit) {
			return true;
		}
		if (minorBoxHit) {
			return true;
		}
		clearArrayClone();

		boolean hit = false;
		int[] currentLineX = new int[2];
		int[] currentLineY = new int[2];
		// Each marker line is tested over the first marker's grid top and bottom, using the
		// tolerance toleranz.
		for (int i = 0; i < xpoints.length; i++) {
			currentLineX[0] = xpoints[i];
			currentLineX[1] = xpoints[i];
			currentLineY[0] = yBorderPoints[0];
			currentLineY[1] = yBorderPoints[1];
			if (GraphicObjectUtilities.lineHit(absPointx, absPointy,
					currentLineX, currentLineY, toleranz)) {
				hit = true;
				break;
			}
		}

		return hit;
	}

	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		clearArrayClone();
		if (unchangable) {
			return -1;
		}
		if (xpoints == null) {
			return -1;
		}

		// The result is the index of the hit handle, or the value edgePointHit gives for none.
		return edgePointHit(absPointx, absPointy, xpoints, yHandlePoints);
	}

	@Override
	public void move(Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if (unchangable) {
			return;
		}
		if (!isMoveable()) {
			return;
		}
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// Bewegung nur horizontal: y bleibt auf der Startposition.
		final Point newPosition = new Point(currentPosition.x, startPosition.y);
		move(startPosition, newPosition, new Dimension(screenSizeX,
				screenSizeY), zoomValues, 0, graphicData.length, pixelDataState);
	}

	@Override
	public void resize(int pointIdx, Point startPosition,
			Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (unchangable) {
			return;
		}
		if (!isResizable()) {
			return;
		}
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		if (imageRelative) {
			Point2D.Double current = zoomValues.convertScreenToImage(
					pixelDataState, currentPosition);
			current = pixelDataState
					.retransformPoint(current);

			// pointIdx indexes an x entry in graphicData; neighbours sit two entries away, and
			// each move must keep x strictly between them.
			if (pointIdx == 0) {
				if (current.x < graphicData[pointIdx + 2]) {
					graphicData[pointIdx] = current.x;
				}
			}
			else if (pointIdx + 2 == graphicData.length) {
				// Example: with the previous marker at x 300, dragging the last one to 250 is
				// ignored.
				if (current.x > graphicData[pointIdx - 2]) {
					graphicData[pointIdx] = current.x;
				}
			}
			else if ((current.x > graphicData[pointIdx - 2])
					&& (current.x < graphicData[pointIdx + 2])) {
				graphicData[pointIdx] = current.x;
			}
		}
		else {
			// Screen-relative mode stores the panel fraction without an ordering check.
			graphicData[pointIdx] = (double) currentPosition.x / screenSizeX;
		}
	}

	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg,
			boolean imgRel) {
		// Needs a prior paint, because it converts from the cached screen positions; the y stored
		// is the shared handle y.
		if (imgRel) {
			PixelDataState pixelDataState = dimg.getPixelDataState();
			imageRelative = true;
			for (int i = 0; i < xpoints.length; i++) {
				Point2D.Double p = dimg.getZoomValues().convertScreenToImage(
						pixelDataState, xpoints[i], yHandlePoints[i]);
				p = pixelDataState.retransformPoint(p);
				graphicData[2 * i] = p.x;
				graphicData[2 * i + 1] = p.y;
			}
		}
		else {
			imageRelative = false;
			for (int i = 0; i < xpoints.length; i++) {
				// Example: x 200 on an 800-pixel panel becomes 0.25.
				double xrel = (double) xpoints[i] / (double) panelSize.width;
				double yrel = (double) yHandlePoints[i]
						/ (double) panelSize.height;
				graphicData[2 * i] = xrel;
				graphicData[2 * i + 1] = yrel;
			}
		}
	}

	private boolean prepareWaveformData(DicomImage dimg) {
		ImageStateModel imageStateModel = dimg.getImageStateModel();
		IWaveformPanelPresentationModel wppModel;
		boolean isWaveformModelPresent = false;

		// Without a panel model the earlier scaling and grid bounds stay, so a fresh object
		// reports 0 sec.
		wppModel = imageStateModel.getWaveformPanelPresentationModel();
		if (wppModel != null) {
			isWaveformModelPresent = true;
			IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
			final IWaveformSignalTypesModel wstModel = wmModel.getCurrentSignalType();
			final IWaveformSignalPresentationModel wrspModel = wppModel
					.getWaveformMeasurementPresentationModel()
					.getSignalPresentationModelMap().get(wstModel);

			final boolean drawHeader = wppModel.isDrawHeader();
			int headerHeight = 0;
			if (drawHeader) {
				// Without a header the grid starts at image y 0.
				headerHeight = wppModel.getHeaderHeight();
			}
			this.mm_per_sec = wrspModel.getCurrentLeadXScaling().getValue();
			this.gridTopY = headerHeight;
			this.gridBottomY = wppModel.getGridPixelHeight();

		}

		return isWaveformModelPresent;
	}

	private void calculateBorderPoints(PixelDataState pixelDataState,
			DicomImage dimg) {
		// For each marker, projects its x at the grid top and bottom to screen, keeping only the y
		// values, truncated to int.
		for (int n = 0; n < graphicData.length; n += 2) {
			final double x = graphicData[n];
			double upperBorderlineY = 0d;
			double lowerBorderlineY = 0d;

			upperBorderlineY = gridTopY;
			lowerBorderlineY = gridBottomY;

			// Oberer Y-Wert
			final Point2D.Double upperPoint = new Point2D.Double(x,
					upperBorderlineY);
			GraphicObjectUtilities.transformPointToScreen(upperPoint,
					pixelDataState, null, dimg.getZoomValues(), true);
			yBorderPoints[n] = (int) upperPoint.y;

			// Unterer Y-Wert
			final Point2D.Double lowerPoint = new Point2D.Double(x,
					lowerBorderlineY);
			GraphicObjectUtilities.transformPointToScreen(lowerPoint,
					pixelDataState, null, dimg.getZoomValues(), true);
			yBorderPoints[n + 1] = (int) lowerPoint.y;
		}
	}

	private int[] calculateYHandlePoints(int halfGraphicDataLength) {
		int sum = 0;
		for (int i = 0; i < halfGraphicDataLength; i++) {
			sum += ypoints[i];
		}
		// Integer division: ypoints 100 and 121 give a mean of 110.
		final int mean = sum / halfGraphicDataLength;
		for (int i = 0; i < halfGraphicDataLength; i++) {
			yHandlePoints[i] = mean;
		}
		return yHandlePoints;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	int[] getXPoints() {
		return xpoints;
	}

	int[] getYPoints() {
		return ypoints;
	}

	@Override
	public int getNumberOfTextOffsets() {
		// A single text offset pair, textOffsetX and textOffsetY, shifts every label.
		return 1;
	}

}

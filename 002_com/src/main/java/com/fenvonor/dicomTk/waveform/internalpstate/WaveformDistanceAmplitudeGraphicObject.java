/*
 * Draws and edits a two-point measurement on a waveform display. The two image-space points in
 * graphicData are shown as an L-shaped line: horizontal from the first point, then vertical to the
 * second. One label gives the horizontal span in seconds and the other the vertical span in
 * millivolts. paintAnnotation recomputes the screen points and reloads the scale factors only when
 * rotation, flip, panel size or the visible image corners change, then places both labels using
 * calculate. pointHitsAnnotation should run before a drag: it records which label was hit and
 * snapshots the label offsets that move and moveParts build on.
 */
package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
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

/**
 * graphicData is expected to hold four values, x and y of the first point then of the second;
 * paintAnnotation draws nothing when it holds more.
 */
public class WaveformDistanceAmplitudeGraphicObject extends GraphicObjectNotTransformable {

	/**
	 * Screen coordinates of the two points, written only in paintAnnotation's recompute branch;
	 * null until the first paint, so both hit tests report no hit before then.
	 */
	protected int[] xpoints = null;
	protected int[] ypoints = null;

	/**
	 * Set by prepareWaveformData on each recompute; while false, calculate produces no seconds or
	 * millivolt text.
	 */
	private boolean isWaveform = false;
	private boolean isEmbedded = false;
	// Scale factors of the current waveform presentation; the measured
	// distances in graphicData are divided by them.
	private int mm_per_sec;
	private int mm_per_millivolt;

	/**
	 * Offsets of the distance label (textOffsetX/Y) and the amplitude label from their computed
	 * anchors, in the same space as graphicData; dragging a label changes only these.
	 */
	private double textOffsetY = 10;
	private double textOffsetX = 0;
	private double textOffsetXAmplitude = 10;
	private double textOffsetYAmplitude = 0;

	/**
	 * Snapshot taken in pointHitsAnnotation; moveParts adds the total drag since the press to it,
	 * so repeated drag events do not pile up.
	 */
	private double old_textOffsetX;
	private double old_textOffsetY;
	private double old_textOffsetXAmplitude;
	private double old_textOffsetYAmplitude;

	/**
	 * Record whether a label was last placed on the negative side of its line, so moveParts
	 * inverts that axis and the label still follows the mouse.
	 */
	private boolean offsetSignSwitchedX = false;
	private boolean offsetSignSwitchedY = false;

	/**
	 * Keys passed to calculate and matched there with equals.
	 */
	private static String AMPLITUDE = "AMPLITUDE";
	private static String DISTANCE = "DISTANCE";

	private TextObject textAmplitude;
	/**
	 * Set on each pointHitsAnnotation; move uses them to decide between dragging a label and
	 * moving the whole object.
	 */
	private boolean textHit;
	private boolean textAmplitudeHit;
	
	/**
	 * The three screen vertices of the L (start, corner, end), used for line hit testing.
	 */
	private int[] linePointsX;
	private int[] linePointsY;

	public WaveformDistanceAmplitudeGraphicObject() {
		super();

		setGraphicType(GraphicObjectType.WAVEFORM_DISTANCE_AMPLITUDE);
		canFilled = false;
		canDisplayRelative = false;

		// Both labels show zero readings until the first paint replaces them through calculate.
		text = new TextObject();
		text.setAnchorPointVisible(false);
		text.setTextImageRelative(true);
		text.setTextJustification("LEFT");
		text.setText("0 sec.");
		text.setFirstStateIsRotated();

		textAmplitude = new TextObject();
		textAmplitude.setAnchorPointVisible(false);
		textAmplitude.setTextImageRelative(true);
		textAmplitude.setTextJustification("LEFT");
		textAmplitude.setText("0 mV");
		textAmplitude.setFirstStateIsRotated();
	}

	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// Screen caches are dropped rather than shared, and the clone gets its own label objects
		// so editing one copy's labels leaves the other alone.
		xpoints = null;
		ypoints = null;
		linePointsX = null;
		linePointsY = null;
		text = (TextObject) (text.clone());
		textAmplitude = (TextObject) (textAmplitude.clone());
	}

	public void resize(int pointIdx, java.awt.Point startPosition,
			java.awt.Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if (isUnchangeable() || !isResizable())
			return;

		// pointIdx indexes an x value in graphicData with its y at pointIdx + 1, so 0 moves the
		// first point and 2 the second.
		if (!isFixedPoint(pointIdx)) {
			possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			current = pixelDataState.retransformPoint(current);
			graphicData[pointIdx] = current.x;
			graphicData[pointIdx + 1] = current.y;
		}
	}

	public void paintAnnotation(Graphics g, Dimension panelSize,
			Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg,
			boolean isPrinting) {

		DicomInformation dicomInformation = dimg.getImageStateModel()
				.getDicomInformation();
		perhapsDrawWarnIcon(dicomInformation);

		// Only a two-point measurement is painted; longer data leaves the object undrawn apart
		// from the warning icon.
		if (graphicData.length > 4)
			return;

		PixelDataState pixelDataState = dimg.getPixelDataState();

		screenSizeX = (int) panelSize.getWidth();
		screenSizeY = (int) panelSize.getHeight();

		if (xpoints == null || xpoints.length != 2) {
			xpoints = new int[2];
			ypoints = new int[2];
		}

		// Screen points and scale factors are recomputed only when the view differs from what
		// storeOldValues last saved; otherwise the cached xpoints, ypoints and isWaveform are
		// reused.
		if (oldRotation != pixelDataState.getRotation()
				|| oldHFlip != pixelDataState.isFlipped()
				|| !oldPanelSize.equals(panelSize)
				|| !oldImgTLHC.equals(imgTLHC)
				|| !oldImgBRHC.equals(imgBRHC)) {

			int[] corners = calculateEdgePoints(xpoints, ypoints, dimg
					.getZoomValues(), pixelDataState);
			this.isWaveform = prepareWaveformData(dimg);

			upperleftX = corners[0];
			upperleftY = corners[1];
			lowerrightX = corners[2];
			lowerrightY = corners[3];

		}

		// draw line
		g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[0]);
		// Together with the previous line this forms the L: horizontal at the first point's y from
		// the first x to the second x, then vertical down or up to the second point.
		g.drawLine(xpoints[1], ypoints[0], xpoints[1], ypoints[1]);

		if (linePointsX == null || linePointsX.length != 3) {
			linePointsX = new int[3];
			linePointsY = new int[3];
		}
		linePointsX[0] = xpoints[0];
		linePointsX[1] = xpoints[1];
		linePointsX[2] = xpoints[1];
		linePointsY[0] = ypoints[0];
		linePointsY[1] = ypoints[0];
		linePointsY[2] = ypoints[1];

		// Saved after the cache check so the next paint compares against this view.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

		if (isSelected && !isCurrentlyChanging()) {

			// Embedded objects get handles but no selection rectangle.
			if (!isEmbedded)
				drawSelectionRect(g, upperleftX, upperleftY, lowerrightX,
						lowerrightY);

			drawHandles(g, xpoints, ypoints);
		}

		// Draw TEXT
		updateDistanceLabel(dimg, (Graphics2D) g, panelSize, isPrinting);

		text.setSelected(isSelected && !isCurrentlyChanging());
		text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);

		// Draw TEXT AMPLITUDE
		updateAmplitudeLabel(dimg, (Graphics2D) g, panelSize, isPrinting);

		textAmplitude.setSelected(isSelected && !isCurrentlyChanging());
		textAmplitude.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg,
				isPrinting);

	}

	private void updateDistanceLabel(DicomImage dimg, Graphics2D g,
			Dimension panelSize, boolean isPrinting) {

		String textcontent = calculate(dimg, DISTANCE);

		// In this mode the -7/+7 and -4/+15 adjustments net out to placing the label at (x0 +
		// textOffsetX, y0 + textOffsetY + 11).
		if (isDICOMCoordinatesTextOffset) {

			double midX = graphicData[0] - 7;
			double midY = graphicData[1] - 4;

			midX += textOffsetX;
			midY += textOffsetY;

			GraphicObjectUtilities.setTextAccessoryParameters(text, (midX + 7),
					(midY + 15), textcontent);
		} else {
			// Text is set and measured first because its pixel size divided by zoom gives the
			// image-space width and height used for placement.
			text.setText(textcontent);
			text.getFontHeight(g, panelSize, dimg.getZoomValues()
					.getZoom(), dimg, isPrinting);
			java.awt.Dimension textDimension = text.getTextDimension();

			// Centres the label on the horizontal segment; e.g. x 100 and 200, text 40 px wide at
			// zoom 2, textOffsetX 0: midX = 150 - 10 = 140.
			double midX = (graphicData[0] + graphicData[2]) / 2;
			double halfWidth = ((double) textDimension.width) / 2;
			midX += textOffsetX - halfWidth
					/ dimg.getZoomValues().getZoom();

			double signedOffsetY = 0;

			// When the first point has the smaller y the vertical segment hangs below the
			// horizontal line, so the label goes above it, lifted by its own height; otherwise it
			// sits textOffsetY below.
			if (graphicData[1] < graphicData[3]) {
				offsetSignSwitchedY = true;
				signedOffsetY = -textOffsetY - textDimension.height
						/ dimg.getZoomValues().getZoom();
			} else {
				offsetSignSwitchedY = false;
				signedOffsetY = textOffsetY;
			}

			double topY = signedOffsetY + graphicData[1];

			GraphicObjectUtilities.setTextAccessoryParameters(text, midX, topY,
					textcontent);
		}
	}

	private void updateAmplitudeLabel(DicomImage dimg, Graphics2D g,
			Dimension panelSize, boolean isPrinting) {

		String textcontent = calculate(dimg, AMPLITUDE);

		if (isDICOMCoordinatesTextOffset) {

			double midX = graphicData[0] - 7;
			double midY = graphicData[1] - 4;

			midX += textOffsetXAmplitude;
			midY += textOffsetYAmplitude;

			GraphicObjectUtilities.setTextAccessoryParameters(textAmplitude,
					(midX + 7), (midY + 15), textcontent);
		} else {
			textAmplitude.setText(textcontent);
			textAmplitude.getFontHeight(g, panelSize, dimg
					.getZoomValues().getZoom(), dimg, isPrinting);
			java.awt.Dimension textDimension = textAmplitude.getTextDimension();

			// Centres the label on the vertical segment; e.g. y 100 and 300, text 20 px high at
			// zoom 2, offset 0: midY = 200 - 5 = 195.
			double midY = (graphicData[1] + graphicData[3]) / 2;
			double halfHeight = ((double) textDimension.height) / 2
					/ dimg.getZoomValues().getZoom();

			midY += textOffsetYAmplitude - halfHeight;

			double signedOffsetX = 0;
			// If the first point is left of the second, the horizontal segment lies to the left,
			// so the label goes right of the vertical line at x2 + offset; otherwise it goes left,
			// shifted by its own width.
			if (graphicData[0] < graphicData[2]) {
				signedOffsetX = textOffsetXAmplitude;
				offsetSignSwitchedX = false;
			} else {
				signedOffsetX = -textOffsetXAmplitude
						- textAmplitude.getTextDimension().width
						/ dimg.getZoomValues().getZoom();
				offsetSignSwitchedX = true;
			}

			double topX = signedOffsetX + graphicData[2];

			GraphicObjectUtilities.setTextAccessoryParameters(textAmplitude,
					topX, midY, textcontent);
			
		}
	}

	// Reads the scale factors of the current signal type; returns whether a
	// waveform model is present.
	private boolean prepareWaveformData(DicomImage dimg) {
		// Scale factors come from the presentation model of the current signal type, looked up in
		// the signal presentation map; with no panel model they keep their previous values.
		ImageStateModel imageStateModel = dimg.getImageStateModel();
		IWaveformPanelPresentationModel wppModel = imageStateModel
				.getWaveformPanelPresentationModel();
		boolean isWaveformModelPresent = false;
		if (wppModel != null) {
			isWaveformModelPresent = true;
			IWaveformMeasurementModel wmModel = wppModel
					.getWaveformMeasurementData();
			IWaveformSignalTypesModel wstModel = wmModel.getCurrentSignalType();
			IWaveformSignalPresentationModel wrspModel = wppModel
					.getWaveformMeasurementPresentationModel()
					.getSignalPresentationModelMap().get(wstModel);
			this.mm_per_sec = wrspModel.getCurrentLeadXScaling().getValue();
			this.mm_per_millivolt = wrspModel.getCurrentGlobalGain().getValue();
		}
		return isWaveformModelPresent;
	}

	public String calculate(DicomImage dimg, String unit) {

		// Deltas are second point minus first, then unrotated so dx stays the time axis and dy the
		// amplitude axis on a rotated display; the sign is dropped later with Math.abs.
		double dx = graphicData[2] - graphicData[0];
		double dy = graphicData[3] - graphicData[1];

		PixelDataState pixelDataState = dimg.getPixelDataState();

		dx = pixelDataState.getUnrotatedDistanceX(dx);
		dy = pixelDataState.getUnrotatedDistanceY(dy);

		boolean isPixelDist = !pixelDataState.hasPixelSpacing();

		// Three decimals with at least one integer digit; e.g. dx 50 at 25 mm/s gives "2.000
		// sec.", and 0.5 prints as "0.500".
		DecimalFormat mydf = new DecimalFormat("###0.000");
		mydf.setMinimumIntegerDigits(1);

		String textcontent = "";
		double val = 0.0;

		Double double_xDist_mm = dx;
		Double double_yDist_mm = dy;

		// Without waveform data the text is a notice only when no pixel spacing exists and empty
		// otherwise; an unknown unit key also yields empty text.
		if (this.isWaveform) {
			if (unit.equals(WaveformDistanceAmplitudeGraphicObject.DISTANCE)) {
				val = Math.abs(double_xDist_mm) / mm_per_sec;
				textcontent = mydf.format(val) + " sec.";
			} else if (unit
					.equals(WaveformDistanceAmplitudeGraphicObject.AMPLITUDE)) {
				val = Math.abs(double_yDist_mm) / mm_per_millivolt;
				textcontent = mydf.format(val) + " mV";
			}
		} else {
			if (isPixelDist)
				textcontent = "No waveform loaded.";
		}

		return textcontent;
	}

	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		clearArrayClone();
		if (xpoints == null)
			return false;

		// Check if user clicked in text area first, then check if user clicked
		// edgepoints
		textHit = text.pointHitsAnnotation(absPointx, absPointy);
		textAmplitudeHit = textAmplitude.pointHitsAnnotation(absPointx,
				absPointy);

		// Baseline for a following label drag in moveParts.
		old_textOffsetX = textOffsetX;
		old_textOffsetY = textOffsetY;
		old_textOffsetXAmplitude = textOffsetXAmplitude;
		old_textOffsetYAmplitude = textOffsetYAmplitude;

		// Order of checks: handles, then the L line within toleranz, then either label.
		if (edgePointHit(absPointx, absPointy, xpoints, ypoints) >= 0)
			return true;

		// Determine whether the mouse is on the line
		if (GraphicObjectUtilities.lineHit(absPointx, absPointy, linePointsX, linePointsY,
				toleranz)) {
			return true;
		}

		return textHit || textAmplitudeHit;
	}

	public int pointHitsResizePoint(double absPointx, double absPointy) {
		clearArrayClone();
		if (xpoints == null)
			return -1;
		// Index from edgePointHit; -1 before the first paint.
		return edgePointHit(absPointx, absPointy, xpoints, ypoints);
	}

	public void move(Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

		if (isUnchangeable() || !isMoveable())
			return;

		// A label hit drags only that label's offset and leaves the points in place.
		if (textHit || textAmplitudeHit) {
			moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
			return;
		}

		if (isMoveable()) {
			Point2D.Double offset = getMouseOffset(startPosition, currentPosition,
					zoomValues, pixelDataState);
			// Points and both labels shift by the same offset, so the labels keep their placement
			// relative to the line.
			translate(offset.x, offset.y);
			text.move(startPosition, currentPosition, zoomValues,
					pixelDataState);
			textAmplitude.move(startPosition, currentPosition, zoomValues,
					pixelDataState);
		}
	}

	public void moveParts(Point startPosition, Point currentPosition,
			DisplayAreaState zoomValues, PixelDataState pixelDataState) {

		if (textHit) {

			java.awt.geom.Point2D.Double offset = getMouseOffset(
					startPosition, currentPosition, zoomValues, pixelDataState);

			// Offset is the whole drag since the press added to the snapshot; e.g. label above
			// with old offset 10 and a drag of 4 down gives 10 - 4 = 6, and since it is placed at
			// -textOffsetY it moves down 4 with the mouse.
			this.textOffsetX = this.old_textOffsetX + offset.x;

			if (offsetSignSwitchedY) {
				this.textOffsetY = this.old_textOffsetY - offset.y;
			} else {
				this.textOffsetY = this.old_textOffsetY + offset.y;
			}
		} else if (textAmplitudeHit) {

			java.awt.geom.Point2D.Double offset = getMouseOffset(
					startPosition, currentPosition, zoomValues, pixelDataState);

			// Mirrors the Y case above for a label placed left of the vertical line.
			if (offsetSignSwitchedX) {
				this.textOffsetXAmplitude = this.old_textOffsetXAmplitude
						- offset.x;
			} else {
				this.textOffsetXAmplitude = this.old_textOffsetXAmplitude
						+ offset.x;
			}

			this.textOffsetYAmplitude = this.old_textOffsetYAmplitude
					+ offset.y;

		} else if (isMoveable()) {
			// Reached only when neither label was hit, so move translates the whole object.
			move(startPosition, currentPosition, zoomValues, pixelDataState);
		}

		isModified();
	}

	public int[] getXpoints() {
		return xpoints;
	}

	public int[] getYpoints() {
		return ypoints;
	}

	public TextObject getTextAmplitude() {
		return textAmplitude;
	}

	/**
	 * Index 0 is the distance label; any other index is the amplitude label, matching the count of
	 * 2 from getNumberOfTextOffsets.
	 */
	public Point2D.Double getTextOffset(int index) {
		java.awt.geom.Point2D.Double p = new java.awt.geom.Point2D.Double();
		if (index == 0) {
			p.x = this.textOffsetX;
			p.y = this.textOffsetY;
		} else {
			p.x = this.textOffsetXAmplitude;
			p.y = this.textOffsetYAmplitude;
		}
		return p;
	}

	/**
	 * Same index rule as getTextOffset; the new offset takes effect at the next paint.
	 */
	public void setTextOffset(int index, Point2D.Double p) {
		if (index == 0) {
			this.textOffsetX = p.x;
			this.textOffsetY = p.y;
		} else {
			this.textOffsetXAmplitude = p.x;
			this.textOffsetYAmplitude = p.y;
		}
	}

	public int getNumberOfTextOffsets() {
		return 2;
	}
}

/*
 * Turns the current signal's leads into drawable vector data and draws the sheet elements around
 * them. renderComponents first has generateVectorLeadData write scaled x/y points for every lead
 * into its lead model. It then has resampleVectorLeadData overwrite those arrays with copies
 * clipped to the visible image area and thinned to the screen width. Last, generateGraphicData
 * packs the points into interleaved x,y arrays for the caller. The lead models carry the state
 * between these steps, so they must run in that order. Header, grid, baseline, labels and
 * calibration peaks come next; the sheet and information renderers call back into the draw*
 * methods, which convert image coordinates to screen coordinates.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.util.PresentationStateStroke;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.utils.WaveformFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on lead coordinates in image space and converts them to screen space only inside the draw*
 * callbacks, through the zoom values of the image field. All fields are set once in the
 * constructor.
 */
public class WaveformVectorStrategyImpl implements IWaveformRenderStrategy {

	/**
	 * class to hold the resampled lead data and the color of the lead and pacemaker points (if any)
	 * 
	 */
	public static class ResampledLead {

		private Color leadColor;
		/**
		 * Interleaved x,y pairs as built by multiplexPointData, so the array is twice as long as
		 * the number of points.
		 */
		double[] resampledLeadData;
		/**
		 * Null when the two-argument constructor is used; generateGraphicData passes the lead's
		 * pacemaker list, which may be empty.
		 */
		private List<Point2D.Double> spikes;
		
		public ResampledLead(double[] leadData, Color leadColor) {
			this(leadData, leadColor, null);
		}

		public ResampledLead(double[] leadData, Color leadColor, List<Point2D.Double> spikes) {
			this.resampledLeadData = leadData;
			this.leadColor = leadColor;
			this.spikes = spikes;
		}

		public double[] getLeadData() {
			return resampledLeadData;
		}

		public Color getLeadColor() {
			return leadColor;
		}

		public void setLeadColor(Color leadColor) {
			this.leadColor = leadColor;
		}

		public List<Point2D.Double> getSpikes() {
			return spikes;
		}
	}

	/**
	 * Source of zoom values, visible corners and inversion state for resampling, stroke size and
	 * the draw* callbacks. Header and grid drawing instead use the image passed to
	 * renderComponents.
	 */
	private DicomImage dicomImage = null;

	private IWaveformPanelPresentationModel wppModel = null;

	/**
	 * Read only by getStrokeSize.
	 */
	private Dimension panelSize = null;

	/**
	 * When true, getStrokeSize keeps the base stroke width even while zoomed.
	 */
	private boolean isPrinting;

	/**
	 * Selects the 0.9 rather than 0.6 factor in the zoomed stroke width.
	 */
	private boolean isWebImage;

	public WaveformVectorStrategyImpl(DicomImage dicomImage, IWaveformPanelPresentationModel wppModel, Dimension panelSize, boolean isPrinting, boolean isWebImage) {
		this.dicomImage = dicomImage;
		this.wppModel = wppModel;
		this.panelSize = panelSize;
		this.isPrinting = isPrinting;
		this.isWebImage = isWebImage;
	}

	/**
	 * The three data steps must run in this order, because each reads what the previous one wrote
	 * into the lead models. The lead traces are not drawn here; the returned map carries them to
	 * the caller.
	 */
	public Map<Integer, ResampledLead> renderComponents(Graphics2D g2d, DicomImage dimg) {
		generateVectorLeadData(wppModel);
		resampleVectorLeadData(wppModel);
		Map<Integer, ResampledLead> leadGraphicData = generateGraphicData(wppModel);

		if (wppModel.isDrawHeader()) {
			drawHeader(g2d, dimg);
		}
		// drawGrids checks each of the three flags again and draws only the enabled grids.
		if (wppModel.isDrawMillimeterGrid() || wppModel.isDraw5MillimeterGrid() || wppModel.isDrawCentimeterGrid()) {
			drawGrids(g2d, dimg);
		}
		if (wppModel.isDrawBaseline()) {
			drawBaseline(g2d);
		}
		drawLeadLabels(g2d);
		drawCalibrationPeaks(g2d);
		return leadGraphicData;
	}

	void drawCalibrationPeaks(Graphics2D g2d) {
		WaveformSheetElementsRenderer.renderCalibrationPeak(wppModel, g2d, this);
	}

	void drawLeadLabels(Graphics2D g2d) {
		WaveformSheetElementsRenderer.renderLeadLabels(wppModel, g2d, this);

	}

	void drawBaseline(Graphics2D g2d) {
		WaveformSheetElementsRenderer.renderBaseline(wppModel, g2d, this);
	}

	void drawHeader(Graphics2D g2d, DicomImage dimg) {
		// Inversion is read from the image passed in, not from the field.
		boolean isInverted = dimg.getDicomImagePixelStatus().isInverted();
		renderHeader(g2d, isInverted);
	}

	void renderHeader(Graphics2D g2d, boolean isInverted) {
		WaveformInformationRenderer.renderHeaderImage(wppModel, false, g2d, this, isInverted);
      
	}

	/**
	 * Walks the layout column by column, so lead indices run down each column. For example, with 6
	 * rows and 2 columns, column 1, row 0 gives lead 6. Layout cells beyond the signal's lead
	 * count are skipped.
	 */
	public void generateVectorLeadData(IWaveformPanelPresentationModel wppModel) {

		IWaveformSignalTypesModel signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();

		IWaveformSignalModel wsModel = wppModel.getWaveformMeasurementData().getSignal(signalType);

		IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel()
				.getSignalPresentationModelMap().get(signalType);

		int rows = wrspModel.getCurrentLeadLayout().getRows();
		int columns = wrspModel.getCurrentLeadLayout().getColumns();
	                  
		for (int col = 0; col < columns; col++) {
			for (int row = 0; row < rows; row++) {
				int leadIndex = col * rows + row;
				if (leadIndex < wsModel.getNumberOfLeads()) {
					generateLead(wppModel, wrspModel, columns, col, leadIndex);
				}
			}
		}

	}

	/**
	 * Computes one lead in three outputs: the Double point arrays used for resampling, integer
	 * pixel polyline data, and rhythm data for additional leads.
	 */
	private void generateLead(IWaveformPanelPresentationModel wppModel,
			IWaveformSignalPresentationModel wrspModel, int columns, int col,
			int leadIndex) {
		IWaveformSignalTypesModel signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();

		IWaveformSignalModel wsModel = wppModel.getWaveformMeasurementData().getSignal(signalType);

		// Median signals never use the compact view, whatever the presentation flag says.
		boolean compactView = wrspModel.isCompactLeadViewEnabled() && !signalType.isMedian();

		float samplingFrequency = wsModel.getSamplingFrequency();

		IWaveformLeadModelExtended wlpModel = wsModel.getLead(leadIndex).getWaveformLeadModelExtended();
		float[] signalPixelData = wlpModel.getCurrentLeadPixelData();

		// In compact view each column shows only its own part of the signal
		int signalLength = compactView ? signalPixelData.length / columns : signalPixelData.length;
		// Example: a 5000-sample signal at 500 Hz in 4 compact columns gives 1250 samples per
		// column (integer division drops any remainder) and 2.5 s.
		float leadDurationSec = signalLength / samplingFrequency;
		// The displayed width is seconds × x scaling × mm-to-pixel factor. Example: 2.5 s × 25 × 4
		// = 250 px, so scalingX = 250 / 1250 = 0.2 px per sample.
		int leadXScaling = wrspModel.getCurrentLeadXScaling().getValue();

		// Displayed lead width in pixels
		float maxDisplaySamples = leadDurationSec * leadXScaling * wppModel.getMmToPixelFactor();

		// Calculate scaling factor for resampling		
		double scalingX = maxDisplaySamples / (signalLength);
		
		// In compact view each column reads its own slice of the full signal. Example: column 2
		// with 1250 samples per column starts at sample 2500.
		int xOffset = 0;
		if (compactView) {
			xOffset = col * signalLength;
		}
		
		// Filled by calculateScaledLeadXY as an output parameter, then reused to place the
		// pacemaker spikes.
		Double[] xPoints = new Double[signalLength];
		
		Double[] yPoints = calculateScaledLeadXY(wlpModel, xOffset, signalPixelData, signalLength,	xPoints, scalingX);

		// The same xOffset is used so that spike positions counted over the whole signal land
		// inside this column's slice.
		wlpModel.setScaledPacemaker(calculatePacemakerSpikesXY(wppModel, xOffset, xPoints, yPoints));
		
		// Builds the integer pixel polyline separately from the Double arrays; later resampling
		// does not touch it.
		calculatedScaledLeadPixelData(wppModel, wrspModel, samplingFrequency, wlpModel, signalPixelData, signalLength,
				maxDisplaySamples, xOffset);
		// Adds rhythm data only for additional leads in compact view.
		generateAdditionalLeadData(signalType, wsModel, wrspModel, leadIndex, wlpModel, signalPixelData, scalingX);
	}

	private void calculatedScaledLeadPixelData(IWaveformPanelPresentationModel wppModel,
			IWaveformSignalPresentationModel wrspModel, float samplingFrequency,
			IWaveformLeadModelExtended wlpModel, float[] signalPixelData, int signalLength,
			float maxDisplaySamples, int xOffset) {
		// xScale = samplingFrequency / (leadXScaling × mmToPixelFactor) is the reciprocal of
		// scalingX in generateLead. With 500 Hz, 25 and 4 it is 5 samples per pixel.
		Point currentLeadPixelPosition = wlpModel.getLeadStartPixelPosition();
		// calculate samples/data-points to be drawn on the screen
		int leadXScaling = wrspModel.getCurrentLeadXScaling().getValue();
		// Capped at signalLength; the cast truncates a fractional width.
		int numberOfSamples = (int) ((maxDisplaySamples > signalLength) ? signalLength : maxDisplaySamples);

		int mmToPixelFactor = wppModel.getMmToPixelFactor();

		float xScale = samplingFrequency / (leadXScaling * mmToPixelFactor);

		float[] currentLead = WaveformSignalRenderer.timeScale(numberOfSamples, xOffset, signalPixelData, xScale);
		
		int length = currentLead.length;
		int[] currentSignalX = new int[length];
		
		// Each output value advances one pixel from the lead's start x, and its y is shifted down
		// by the lead's start y.
		for (int i = 0; i < length; i++) {
			currentSignalX[i] = currentLeadPixelPosition.x + i;
			currentLead[i] = (float) currentLeadPixelPosition.y + currentLead[i];
		}

		wlpModel.setScaledLeadPixelDataX(currentSignalX);
		wlpModel.setScaledLeadPixelDataY(currentLead);
	}

	/**
	 * Returns an empty list, never null, when there are no spikes or spike drawing is off. Spike
	 * numbers are 1-based and are kept only in the window (xOffset, xOffset + length]. Example:
	 * xOffset 1250, length 1250, spike 1300 maps to array index 49.
	 */
	List<Point2D.Double> calculatePacemakerSpikesXY(IWaveformPanelPresentationModel wppModel, int xOffset, Double[] xPoints, Double[] yPoints) {
		List<Point2D.Double> pacemakerXY = new ArrayList<>();
		int[] pacemakerSpikes = wppModel.getWaveformMeasurementData().getPacemakerSpikes();
		if (pacemakerSpikes != null && wppModel.isDrawSpikes()) {
			for (int spikeIndex : pacemakerSpikes) {
				// spike indices are 1-based
				if (spikeIndex > xOffset && spikeIndex <= xOffset + xPoints.length) {
					pacemakerXY.add(new Point2D.Double(xPoints[spikeIndex - 1 - xOffset], yPoints[spikeIndex - 1 - xOffset]));
				}
			}
		}
		return pacemakerXY;
	}

	/**
	 * Fills xPoints in place and returns the y array. Each y is the pixel value plus the lead's
	 * start y. Baseline correction is on unless the system property is set to something other than
	 * "true" (case-insensitive).
	 */
	Double[] calculateScaledLeadXY(IWaveformLeadModelExtended wlpModel, int xOffset, float[] signalPixelData, int signalLength,
			Double[] xPoints, double scalingFactorX) {
		Double[] yPoints = new Double[signalLength];
		Point currentLeadPixelPosition = wlpModel.getLeadStartPixelPosition();
		
		for (int j = 0; j < signalLength; j++) {
			xPoints[j] = currentLeadPixelPosition.x + (j * scalingFactorX);
			yPoints[j] = (double)(signalPixelData[j+xOffset] + currentLeadPixelPosition.y);
		}

		// Perform DC bias correction.
		if (Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"))) {
			yPoints = WaveformFilter.signalBaselineCorrection(yPoints, currentLeadPixelPosition.y);
		}
		// Min and max are taken after baseline correction; resampleLead uses them to drop leads
		// lying wholly above or below the view. With signalLength 0 the stream is empty and get()
		// throws NoSuchElementException.
		float minY = Arrays.asList(yPoints).stream().min(Comparator.comparing(Double::valueOf)).get().floatValue();
		float maxY = Arrays.asList(yPoints).stream().max(Comparator.comparing(Double::valueOf)).get().floatValue();
		// The model gets copies, so the returned arrays used for the pacemaker spikes are separate
		// objects from those that resampling replaces.
		wlpModel.setScaledLeadX(xPoints.clone());
		wlpModel.setScaledLeadY(yPoints.clone());
		wlpModel.setScaledLeadMinY(minY);
		wlpModel.setScaledLeadMaxY(maxY);
		return yPoints;
	}

	/**
	 * The rhythm trace uses the full signal, not one column's slice, but the same per-sample x
	 * step as the compact lead.
	 */
	private void generateAdditionalLeadData(IWaveformSignalTypesModel signalType,
			IWaveformSignalModel wsModel, IWaveformSignalPresentationModel wrspModel,
			int leadIndex, IWaveformLeadModelExtended wlpModel, float[] signalPixelData, double scalingFactorX) {
		
		String leadCode = wsModel.getLead(leadIndex).getLeadLabelCode();
		boolean isAdditionalLead = wrspModel.getWaveformLeadPresentationModelMap().get(leadCode).isAdditionalLead();
		boolean compactViewEnabled = !signalType.isMedian() && wrspModel.isCompactLeadViewEnabled();
		if (isAdditionalLead && compactViewEnabled) {
			int rhythmLength = signalPixelData.length;
			// The rhythm trace has its own start position, separate from the lead's cell.
			Point rhythmLeadPixelPosition = wlpModel.getRhythmLeadStartPixelPosition();
			calculateScaledRhythmXY(wlpModel, signalPixelData, rhythmLength, rhythmLeadPixelPosition,
					scalingFactorX);
			int leadXScaling = wrspModel.getCurrentLeadXScaling().getValue();
			int mmToPixelFactor = wppModel.getMmToPixelFactor();
			float samplingFrequency = wsModel.getSamplingFrequency();
			float xScale = samplingFrequency / (leadXScaling * mmToPixelFactor);
			// Offset 0 and the full length, because the rhythm strip shows the whole signal.
			float[] rhythmLead = WaveformSignalRenderer.timeScale(rhythmLength, 0, signalPixelData, xScale);
			
			int[] rhythmSignalX = new int[rhythmLead.length];
			int[] rhythmSignalY = new int[rhythmLead.length];
			for (int i = 0; i < rhythmLead.length; i++) {
				rhythmSignalX[i] = rhythmLeadPixelPosition.x + i;
				rhythmLead[i] = rhythmLeadPixelPosition.y + rhythmLead[i];
				rhythmSignalY[i] = (int) rhythmLead[i];
			}
			
			wlpModel.setRhythmLeadPixelDataX(rhythmSignalX);
			wlpModel.setRhythmLeadPixelDataY(rhythmLead);
		}
	}

	/**
	 * Mirrors calculateScaledLeadXY for the rhythm strip, but stores the arrays without copying.
	 * It finds spikes with offset 0, so every spike within the signal length maps to a point.
	 * Spike drawing is checked through the wppModel field, not a parameter.
	 */
	void calculateScaledRhythmXY(IWaveformLeadModelExtended wlpModel, float[] signalPixelData, int rhythmLength,
			Point rhythmLeadPixelPosition, double scalingFactorX) {
		Double[] xPoints = new Double[rhythmLength];
		Double[] yPoints = new Double[rhythmLength];

		for (int i = 0; i < rhythmLength; i++) {
			xPoints[i] = rhythmLeadPixelPosition.x + (i * scalingFactorX);
			yPoints[i] = (double)(rhythmLeadPixelPosition.y + signalPixelData[i]);
		}

		// Perform DC bias correction.
		if (Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"))) {
			yPoints = WaveformFilter.signalBaselineCorrection(yPoints, rhythmLeadPixelPosition.y);
		}

		wlpModel.setScaledRhythmLeadX(xPoints);
		wlpModel.setScaledRhythmLeadY(yPoints);
		float minY = Arrays.asList(yPoints).stream().min(Comparator.comparing(Double::valueOf)).get().floatValue();
		float maxY = Arrays.asList(yPoints).stream().max(Comparator.comparing(Double::valueOf)).get().floatValue();
		wlpModel.setScaledRhythmLeadMinY(minY);
		wlpModel.setScaledRhythmLeadMaxY(maxY);
		wlpModel.setRhythmPacemaker(calculatePacemakerSpikesXY(wppModel, 0, xPoints, yPoints));	
	}

	/**
	 * Growable parallel lists that collect clipped points before their final count is known; the
	 * default capacity is 1000.
	 */
	static class PointLists {
		final List<Double> x;
		final List<Double> y;
		
		PointLists(){
			this(1000);			
		}
		
		PointLists(int initialSize){
			 x = new ArrayList<>(initialSize);
			 y = new ArrayList<>(initialSize);
		}
		
		public int size() {
			return x.size();
		}

		public void storeTo(PointArrays resampledLead) {
			if (!x.isEmpty()) {
				// copy the Doubles across
				x.toArray(resampledLead.x);
				// Reached only when the target arrays are exactly as long as the lists, as
				// resampleLead arranges on this path, so toArray fills them instead of allocating.
				// Empty lists leave the zero-length targets as they are.
				y.toArray(resampledLead.y);
			}
		}

		/**
		 * This is where we evaluate our lead data as points along a line
		 */
		public double[] getResampledValue(float leadIndex, float di) {
			// Perform linear interpolation.
			return new double[] { //
					(1.0f - di) * x.get((int) leadIndex) + di * x.get((int) leadIndex + 1), //
					(1.0f - di) * y.get((int) leadIndex) + di * y.get((int) leadIndex + 1)};
		}
	}
	
	 /**
	  * Fixed-size parallel x/y arrays. The two-array constructor wraps the model's arrays
	  * directly, without copying.
	  */
	 static class PointArrays {
		Double[] x;
		Double[] y;
		 
		public PointArrays(Double[] x, Double[] y) {
			this.x = x;
			this.y = y;
		}
		
		public PointArrays(int size) {
			this.x = new Double[size];
			this.y = new Double[size];
		}

		public int size() {
			return x.length;
		}

		/**
		 * Index 0 of the pair is x and index 1 is y, matching getResampledValue.
		 */
		public void set(int resampleIndex, double[] xyValues) {
			x[resampleIndex] = xyValues[0];
			y[resampleIndex] = xyValues[1];
		}
	}
	 
	 /**
	  * The visible image rectangle, taken from the top-left and bottom-right corners of the
	  * display area.
	  */
	 static class Corners {
		double left;
		double right;
		double top;
		double bottom;
		
		Corners(double left, double right, double top, double bottom){
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}
	 }

	/**
	 * Every lead is processed, whether visible or not; visibility is filtered later in
	 * generateGraphicData.
	 */
	public void resampleVectorLeadData(IWaveformPanelPresentationModel wppModel) {
		IWaveformSignalTypesModel signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();

		IWaveformSignalModel wsModel = wppModel.getWaveformMeasurementData().getSignal(signalType);

		DisplayAreaState displayAreaState = dicomImage.getImageStateModel().getZoomValues();
		
		Dimension screenSize = displayAreaState.getScreenSize();

		int numberOfLeads = wsModel.getNumberOfLeads();

		// Screen width in pixels is the most points any lead keeps after resampling.
		int resampledLeadLength = screenSize.width;

		// Corners of visible area (collect once before loop)
		Point2D.Double imgTLHC = displayAreaState.getImgTLHC();
		Point2D.Double imgBRHC = displayAreaState.getImgBRHC();
		Corners corners = new Corners(imgTLHC.x, imgBRHC.x, imgTLHC.y, imgBRHC.y);
		
		for (int i = 0; i < numberOfLeads; i++) {
			IWaveformLeadModelExtended wlpModel = wsModel.getLead(i).getWaveformLeadModelExtended();
			String leadCode = wsModel.getLead(i).getLeadLabelCode();
			resampleLead(wppModel, wlpModel, leadCode, signalType, screenSize, resampledLeadLength, corners);
		}
	}

	private void resampleLead(IWaveformPanelPresentationModel wppModel,
			IWaveformLeadModelExtended wlpModel, String leadCode,
			IWaveformSignalTypesModel signalType, Dimension screenSize, int resampledLeadLength, Corners corners) {
		// Remove points that are out of displayed image area.
		if (wlpModel.getScaledLeadMinY() < corners.bottom && wlpModel.getScaledLeadMaxY() > corners.top) {
			// Kept only if the lead's y range overlaps (top, bottom). Example: top 100, bottom
			// 600, lead range 650–700 is dropped. Min and max come from generation and are not
			// updated by resampling.
			PointArrays currentPoints = new PointArrays(wlpModel.getScaledLeadX(), wlpModel.getScaledLeadY());
			PointLists truncated = truncateVisible(corners, currentPoints);
			// Perform resampling
			float resamplingFactor = calculateResamplingFactor(screenSize, truncated);
			// The factor is visible points / screen width, at least 1. Example: 3000 visible
			// points on a 1000-px screen give 3.0, so every third point is kept.
			PointArrays resampleLead = resampleLead(resampledLeadLength, truncated, resamplingFactor);		
			wlpModel.setScaledLeadX(resampleLead.x);
			wlpModel.setScaledLeadY(resampleLead.y);
			// Keep only the visible pacemaker points
			truncateAndResampleSpikes(wlpModel, corners, false);
			// Rhythm spikes are filtered here for every lead; a null list becomes an empty one.
			truncateAndResampleSpikes(wlpModel, corners, true);
		} else {
			// Lead lies outside the visible area
			wlpModel.setScaledLeadX(null);
			// A null X array is what generateGraphicData uses to omit this lead. The pacemaker
			// lists are left as they were.
			wlpModel.setScaledLeadY(null);
		}
		// Resample leads that are drawn over the median for
		// median full disclosure or rhythm lead
		resampleAdditionalLead(wppModel, wlpModel, leadCode, signalType, screenSize,	resampledLeadLength, corners);
	}

	/**
	 * Filters only on x against the visible range and keeps each spike point unchanged. The stored
	 * list is always a new, non-null list.
	 */
	private void truncateAndResampleSpikes(IWaveformLeadModelExtended wlpModel, Corners corners, boolean rhythmLeadSpikes) {
		List<Point2D.Double> currentPacemakerPoints;
		if (rhythmLeadSpikes) {
			currentPacemakerPoints = wlpModel.getRhythmPacemaker();
		} else {
			currentPacemakerPoints = wlpModel.getScaledPacemaker();
		}
		List<Point2D.Double> truncatedAndResampledSpikes = new ArrayList<>();
		if (currentPacemakerPoints != null) {
			for (Point2D.Double spike : currentPacemakerPoints) {
				if (spike.x >= corners.left && spike.x <= corners.right) {
					truncatedAndResampledSpikes.add(spike);
				}
			}
		}
		if (rhythmLeadSpikes) {
			wlpModel.setRhythmPacemaker(truncatedAndResampledSpikes);
		} else {
			wlpModel.setScaledPacemaker(truncatedAndResampledSpikes);
		}
	}

	/**
	 * Uses the same additional-lead and compact-view test as generateAdditionalLeadData, so rhythm
	 * arrays exist exactly when this branch runs.
	 */
	private void resampleAdditionalLead(IWaveformPanelPresentationModel wppModel,
			IWaveformLeadModelExtended wlpModel, String leadCode, IWaveformSignalTypesModel signalType,
			Dimension screenSize, int resampledLeadLength, Corners corners) {
		IWaveformMeasurementPresentationModel wmpModel = wppModel.getWaveformMeasurementPresentationModel();        
		
		IWaveformSignalPresentationModel wspModel = wmpModel.getSignalPresentationModelMap().get(signalType);
		boolean isAdditionalLead = wspModel.getWaveformLeadPresentationModelMap().get(leadCode).isAdditionalLead();
		boolean compactViewEnabled = !signalType.isMedian() && wspModel.isCompactLeadViewEnabled();
		
		if (isAdditionalLead && compactViewEnabled) {
			// Remove points that are out of displayed image area.
			if (wlpModel.getScaledRyhthmLeadMinY() < corners.bottom && wlpModel.getScaledRyhthmLeadMaxY() > corners.top) {
				// Rhythm min and max come from calculateScaledRhythmXY and give the same y-overlap
				// test as for the main lead.
				PointArrays currentPoints = new PointArrays(wlpModel.getScaledRhythmLeadX(), wlpModel.getScaledRhythmLeadY());
				PointLists truncated = truncateVisible(corners, currentPoints);
				// Perform resampling
				float resamplingFactor = calculateResamplingFactor(screenSize, truncated);
				PointArrays resampledLead = resampleLead(resampledLeadLength, truncated, resamplingFactor);
				wlpModel.setScaledRhythmLeadX(resampledLead.x);
				wlpModel.setScaledRhythmLeadY(resampledLead.y);
			} else {
				// Lead lies outside the visible area
				wlpModel.setScaledRhythmLeadX(null);
				wlpModel.setScaledRhythmLeadY(null);
			}
		}
	}

	/**
	 * Keeps points whose x lies in [left, right], inclusive and in their original order. y is not
	 * clipped, so points outside vertically stay in. A null x element would fail on unboxing.
	 */
	private static PointLists truncateVisible(Corners corners, PointArrays points) {
		PointLists truncatedPoints = new PointLists();
		for (int j = 0; j < points.x.length; j++) {
			Double currentX = points.x[j];
			if (currentX >= corners.left && currentX <= corners.right) {
				truncatedPoints.x.add(currentX);
				truncatedPoints.y.add(points.y[j]);
			}
		}
		return truncatedPoints;
	}

	/**
	 * Never below 1, so resampling only ever thins points. Example: 400 points on a 1000-px screen
	 * gives 1.0.
	 */
	float calculateResamplingFactor(Dimension screenSize, PointLists truncated) {
		return Math.max((float) truncated.size() / (float) screenSize.width, 1.0f);
	}

	/**
	 * Main leads are keyed by their position in the lead order, not by lead index. Rhythm entries
	 * are keyed from numberOfLeads upward, so the two sets never collide. Invisible or clipped-out
	 * leads just leave their key missing.
	 */
	public Map<Integer, ResampledLead> generateGraphicData(IWaveformPanelPresentationModel wppModel) {
		Map<Integer, ResampledLead> leadGraphicDataMap = new HashMap<Integer, ResampledLead>();

		IWaveformSignalTypesModel signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();
                              
		IWaveformSignalModel wsModel = wppModel.getWaveformMeasurementData().getSignal(signalType);

		IWaveformSignalPresentationModel wspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType);

		int numberOfLeads = wppModel.getWaveformMeasurementData().getSignal(signalType).getNumberOfLeads();
		// When the layout has no order, an identity order is created and stored on the layout.
		Integer[] leadOrder = getLeadOrder(wspModel, numberOfLeads);

		int additionalLeads = 0;
		for (int i = 0; i < numberOfLeads; i++) {
			IWaveformLeadModel lead = wsModel.getLead(leadOrder[i]);
			if (lead.isVisible()) {
				IWaveformLeadModelExtended wlModel = lead.getWaveformLeadModelExtended();
				String labelCode = lead.getLeadLabelCode();
				IWaveformLeadPresentationModel wlpModel = wspModel.getWaveformLeadPresentationModelMap().get(labelCode);
				// Null means resampleLead found the lead outside the visible area.
				if (wlModel.getScaledLeadX() != null) {
					double[] leadData = multiplexPointData(wlModel.getScaledLeadX(), wlModel.getScaledLeadY());
					leadGraphicDataMap.put(i, new ResampledLead(leadData, wlpModel.getLeadColor(), wlModel.getScaledPacemaker()));					
				}
				// Checked even if the main trace was dropped, because the rhythm strip has its own
				// position and visibility test.
				if (addLeadAsAdditionalLead(wppModel, leadGraphicDataMap, numberOfLeads, additionalLeads, wlModel, labelCode)) {
					additionalLeads++;
				}
			}
		}

		return leadGraphicDataMap;
	}

	/**
	 * Returns true only when it adds an entry, so the caller's counter gives consecutive keys.
	 * Example: with 12 leads, the first rhythm entry gets key 12 and the next gets 13.
	 */
	private boolean addLeadAsAdditionalLead(IWaveformPanelPresentationModel wppModel,
			Map<Integer, ResampledLead> leadGraphicDataMap, int numberOfLeads, int additionalLeads,
			IWaveformLeadModelExtended wlModel, String labelCode) {
		if (wlModel.getScaledRhythmLeadX() == null) {
			return false;
		} else {
			IWaveformSignalTypesModel signalType = wppModel.getWaveformMeasurementData().getCurrentSignalType();
			IWaveformSignalPresentationModel wspModel = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType);       
			IWaveformLeadPresentationModel wlpModel = wspModel.getWaveformLeadPresentationModelMap().get(labelCode);

			IWaveformSignalPresentationModel signalPresentation = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType);
			boolean isAdditionalLead = signalPresentation.getWaveformLeadPresentationModelMap().get(labelCode).isAdditionalLead(); 
			boolean compactViewEnabled = !signalType.isMedian() && signalPresentation.isCompactLeadViewEnabled();
			if (isAdditionalLead && compactViewEnabled) {
				double[] leadData = multiplexPointData(wlModel.getScaledRhythmLeadX(), wlModel.getScaledRhythmLeadY());
				List<Point2D.Double> spikes = wlModel.getRhythmPacemaker();
				leadGraphicDataMap.put(numberOfLeads + additionalLeads, new ResampledLead(leadData, wlpModel.getLeadColor(), spikes));
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Interleaves the two arrays. Example: x = [1, 2] and y = [5, 6] give [1, 5, 2, 6]. The length
	 * comes from the x array.
	 */
	private double[] multiplexPointData(Double[] xRhythmPoints, Double[] yRhythmPoints) {
		int rhythmLength = xRhythmPoints.length;
		double[] leadGraphicData = new double[rhythmLength * 2];
		int destinationIndex = 0;
		for (int sourceIndex = 0; sourceIndex < rhythmLength; destinationIndex += 2, sourceIndex++) {
			leadGraphicData[destinationIndex] = xRhythmPoints[sourceIndex];
			leadGraphicData[destinationIndex + 1] = yRhythmPoints[sourceIndex];
		}
		return leadGraphicData;
	}

	/**
	 * The created identity order is written back, so later calls and other users of the layout see
	 * the same array. The length of a supplied order is not checked against numberOfLeads.
	 */
	private Integer[] getLeadOrder(IWaveformSignalPresentationModel wspModel, int numberOfLeads) {
		Integer[] leadOrder = wspModel.getCurrentLeadLayout().getLeadOrder();
		if (leadOrder == null) {
			leadOrder = new Integer[numberOfLeads];
			for (int i = 0; i < numberOfLeads; i++) {
				leadOrder[i] = i;
			}
			wspModel.getCurrentLeadLayout().setLeadOrder(leadOrder);
		}
		return leadOrder;
	}

	@Override
	public void drawPolyLineSignalComponents(Graphics2D g2d, int[] currentSignalX, int[] currentSignalY, int length,
			String leadName) {
		// Square caps, round joins, miter limit 1, no dash. The coordinates are drawn as given,
		// with no image-to-screen conversion, and the point count is taken from the x array
		// length.
		Stroke lineStroke = new BasicStroke(getStrokeSize(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2d.setStroke(lineStroke);
		g2d.drawPolyline(currentSignalX, currentSignalY, currentSignalX.length);
	}
	

	/**
	 * Return stroke line size based on the Image size and the ratio between
	 * displayed image size and totalImageSize. The original dimensions of the
	 * file are needed to avoid a thick or thinner annotation when zoom is
	 * applied.
	 */
	protected float getStrokeSize()
	{
		// The base width comes from the panel size and the currently visible image corners.
		DisplayAreaState displayAreaState = dicomImage.getImageStateModel().getZoomValues();
		Point2D.Double imgTLHC = displayAreaState.getImgTLHC();
		Point2D.Double imgBRHC = displayAreaState.getImgBRHC();
		float strokeSize = PresentationStateStroke.getStrokeSize(panelSize, imgTLHC, imgBRHC, isPrinting);
		// A base width above 1 while not printing is replaced by a fixed factor of the pixel
		// resolution. Example: resolution 2 gives 1.8 for web images and 1.2 otherwise.
		if (strokeSize > 1 && !isPrinting) {
			// Stroke size larger than 1 means, that the user is zooming the displayImage.
			// In that case we use the adaptive width depending on the displayed size,
			// heuristic factor for screen
			int pixelResolution = wppModel.getPixelResolution();
			strokeSize = (isWebImage?0.9f:0.6f) * pixelResolution;
		}
		return strokeSize;

	}


	/**
	 * Labels are black, or the bitwise complement of black's RGB when inverted. ~0xFF000000 is
	 * 0x00FFFFFF, and Color(int) ignores the alpha byte, so the result is opaque white. Font size
	 * is 3 × mm-to-pixel factor × zoom; example: 3 × 4 × 1.5 = 18.
	 */
	@Override
	public void drawStringLeadLabels(Graphics2D g2d, String text, int x, int y) {
		Color labelColor = Color.BLACK;

		boolean isInverted = dicomImage.getDicomImagePixelStatus().isInverted();
		if (isInverted) {
			labelColor = new Color((~labelColor.getRGB()));
			g2d.setColor(labelColor);					
		} else {
			g2d.setColor(labelColor);		
		}
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN, 3*wppModel.getMmToPixelFactor()*(float)dicomImage.getZoomValues().getZoom()));

		Point2D.Double p = dicomImage.getZoomValues().convertImageToScreen(dicomImage.getPixelDataState(),
                new Point2D.Double(x, y));
		
		g2d.drawString(text, (int)p.x, (int)p.y);		
	}

	/**
	 * Same color rule as the labels. The stroke matches the lead traces through getStrokeSize.
	 */
	@Override
	public void drawLineCalibrationPeak(Graphics2D g2d, int x1, int y1, int x2, int y2) {
		Color calibrationPeakColor = Color.BLACK;
		
		boolean isInverted = dicomImage.getDicomImagePixelStatus().isInverted();
		if (isInverted) {
			calibrationPeakColor = new Color((~calibrationPeakColor.getRGB()));
			g2d.setColor(calibrationPeakColor);					
		} else {
			g2d.setColor(calibrationPeakColor);		
		}

		Point2D.Double p1 = dicomImage.getZoomValues().convertImageToScreen(dicomImage.getPixelDataState(),
                new Point2D.Double(x1, y1));
		Point2D.Double p2 = dicomImage.getZoomValues().convertImageToScreen(dicomImage.getPixelDataState(),
                new Point2D.Double(x2, y2));					

		float strokeSize = getStrokeSize();
		
		Stroke lineStroke = new BasicStroke(strokeSize, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
		g2d.setStroke(lineStroke);
		g2d.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);		
	}

	/**
	 * Draws in whatever color the graphics context already has, with the same font size rule as
	 * the lead labels.
	 */
	@Override
	public void drawString(Graphics2D g2d, String text, int x, int y) {
		Point2D.Double p1 = dicomImage.getZoomValues().convertImageToScreen(dicomImage.getPixelDataState(),
                new Point2D.Double(x, y));
		g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN, 3*wppModel.getMmToPixelFactor()*(float)dicomImage.getZoomValues().getZoom()));
		g2d.drawString(text, (int)p1.x, (int)p1.y);		
	}

	/**
	 * Sets no stroke, so the line uses whatever stroke the graphics context already holds.
	 */
	@Override
	public void drawLineBaseline(Graphics2D g2d, int x, int y, int x2, int y2) {
		Color baselineColor = Color.BLACK;
		
		boolean isInverted = dicomImage.getDicomImagePixelStatus().isInverted();
		if (isInverted) {
			baselineColor = new Color((~baselineColor.getRGB()));
			g2d.setColor(baselineColor);					
		} else {
			g2d.setColor(baselineColor);		
		}				
		
		Point2D.Double p1 = dicomImage.getZoomValues().convertImageToScreen(dicomImage.getPixelDataState(),
                new Point2D.Double(x, y));
		Point2D.Double p2 = dicomImage.getZoomValues().convertImageToScreen(dicomImage.getPixelDataState(),
                new Point2D.Double(x2, y2));					

		
		g2d.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);		
		
	}

	/**
	 * Inverted images use the complement of each grid color. The 0.6 × pixel resolution stroke is
	 * set once for all grids. Grids draw in order 1 mm, 5 mm, 10 mm, so coarser lines paint over
	 * finer ones.
	 */
	void drawGrids(Graphics2D g2d, DicomImage dimg) {

		Color gridColorMM = wppModel.getGridColorMM();
		Color gridColor5MM = wppModel.getGridColor5MM();
		Color gridColorCM = wppModel.getGridColorCM();

		if (dicomImage.getDicomImagePixelStatus().isInverted()) {
			gridColorMM = new Color((~gridColorMM.getRGB()));
			gridColor5MM = new Color((~gridColor5MM.getRGB()));
			gridColorCM = new Color((~gridColorCM.getRGB()));
		}

		int headerYOffset = 0;
        if (wppModel.isDrawHeader()) {
        	headerYOffset = wppModel.getHeaderHeight() ;
        }
    
		g2d.setStroke(new BasicStroke(0.6f* wppModel.getPixelResolution()));

		int horizontalWidth = wppModel.getGridPixelWidth();
		int verticalHeight = wppModel.getGridPixelHeight();

		if (wppModel.isDrawMillimeterGrid()) {
			drawGrid(g2d, dimg, gridColorMM, headerYOffset, horizontalWidth, verticalHeight, 1);
		}

		if (wppModel.isDraw5MillimeterGrid()) {
			drawGrid(g2d, dimg, gridColor5MM, headerYOffset, horizontalWidth, verticalHeight, 5);
		}

		if (wppModel.isDrawCentimeterGrid()) {
			drawGrid(g2d, dimg, gridColorCM, headerYOffset, horizontalWidth, verticalHeight, 10);
		}
	}

	
	/**
	 * Draw grid clipped by the given width, height, and top y position.
	 *
	 * @param g2d the {@link Graphics2D} image engine
	 * @param dimg image providing the pixel data state and zoom values
	 * @param gridColor {@link Color} of grid
	 * @param yOffset top y position of the drawing area
	 * @param width the width of the drawing area
	 * @param height the height of the drawing area
	 * @param spacing distance between two grid lines in millimeters
	 */
	void drawGrid(Graphics2D g2d, DicomImage dimg, Color gridColor, int yOffset, int width, int height,
			int spacing) {
	    // Invalid sizes throw IllegalArgumentException, which propagates out of renderComponents.
	    // yOffset is 0 when no header is drawn.
	    if (spacing < 1) {
	        throw new IllegalArgumentException("Specified spacing must be > 0 but was " + spacing);
	    }
	    if (height < 1) {
	    	throw new IllegalArgumentException("Specified height must be > 0 but was " + height);
	    }
	    if (width < 1) {
	    	throw new IllegalArgumentException("Specified width must be > 0 but was " + width);
	    }
	    if (yOffset < 0) {
	    	throw new IllegalArgumentException("Specified yOffset must be >= 0 but was " + yOffset);
	    }
		
	    PixelDataState pixelDataState = dimg.getPixelDataState();				
	    DisplayAreaState zoomValues = dimg.getZoomValues();
			        
		g2d.setColor(gridColor);
		
		// vertical grid lines
		for (int i = 0; i < width; i += (wppModel.getMmToPixelFactor()*spacing)) {
			// The step is mmToPixelFactor × spacing image pixels. Example: factor 4 with spacing 5
			// gives a line every 20 px from x = 0.
			drawVerticalGridLine(g2d, yOffset, height, pixelDataState, zoomValues, i);	
		}
		// horizontal grid lines
		for (int i = yOffset; i < height; i += (wppModel.getMmToPixelFactor()*spacing)) {
			// Starts at yOffset and stops before height, so height acts as the bottom y
			// coordinate, not as a height measured below yOffset.
			drawHorizontalGridLine(g2d, width, pixelDataState, zoomValues, i);			
		}
	}

	void drawHorizontalGridLine(Graphics2D g2d, int width, PixelDataState pixelDataState,
			DisplayAreaState zoomValues, int i) {
		// Both endpoints are converted to screen coordinates, so the grid follows zoom and pan.
		Point2D.Double p1 = zoomValues.convertImageToScreen(pixelDataState, 0.0d, i);
		Point2D.Double p2 = zoomValues.convertImageToScreen(pixelDataState, width, i);

		g2d.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
	}

	void drawVerticalGridLine(Graphics2D g2d, int headerYOffset, int height, PixelDataState pixelDataState,
			DisplayAreaState zoomValues, int i) {
		// Vertical lines run from the header's bottom edge to the same bottom y as the horizontal
		// lines.
		Point2D.Double p1 = zoomValues.convertImageToScreen(pixelDataState, i, headerYOffset);
		Point2D.Double p2 = zoomValues.convertImageToScreen(pixelDataState, i, height);

		g2d.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
	}

	
	/**
	 * Returns resampled lead.
	 * 
	 * @param noOfSamples
	 * @param leadPoints
	 * @param resamplingFactor
	 * @return resampled lead data points
	 */
	PointArrays resampleLead(int noOfSamples, PointLists leadPoints, float resamplingFactor) {
		// The output holds at most noOfSamples points. Example: 800 visible points with a 1000-px
		// width are copied unchanged; 3000 points are downsampled.
		PointArrays resampledLead = new PointArrays(Math.min(leadPoints.size(), noOfSamples));
		if (leadPoints.size() > noOfSamples) {
			downsampleLead(leadPoints, resampledLead, resamplingFactor);
		} else {
			leadPoints.storeTo(resampledLead);
		}
		return resampledLead;
	}

	/**
	 * <p>
	 * Downsamples lead using simple linear approximation with a step of
	 * resamplingFactor source points per resampled point.
	 * </p>
	 * <p>
	 * Downsampling lead from X to Y; <br/>
	 * X - index of the point <br/>
	 * x - 0 < x < X <br/>
	 * y - index point of the down-sampled lead <br/>
	 * y - 0 < y < Y <br/>
	 * i - integer part of the x <br/>
	 * di - fractional part of the x; x = i + di; 0 <= di <= 1.0
	 * 
	 * 
	 * @param leadPoints is original/current lead data
	 * @param resampledLead is down-sampled lead data
	 * @param resamplingFactor is down-sampling scale
	 */
	void downsampleLead(PointLists leadPoints, PointArrays resampledLead, float resamplingFactor) {
		int leadLength = leadPoints.size();
		int resampledLeadLength = resampledLead.size();

		// Perform resampling, a simple linear approximation.	
		int resampleIndex = 0;
		// The source position advances by resamplingFactor as a float, and each output
		// interpolates linearly between floor(x) and the next point with weight di. Example:
		// factor 2.5, output 3 → x = 7.5, the midpoint of points 7 and 8. With 3000 points and
		// factor 3 the loop reads 0, 3, … 2997 and fills all 1000 slots.
		for (float leadIndex = 0; leadIndex < leadLength && resampleIndex < resampledLeadLength; leadIndex += resamplingFactor, resampleIndex++) {
	
			float di = leadIndex - (int) leadIndex;
		
			// If the next neighbour would be past the end, the last output slot copies the one
			// before it and the loop ends.
			if ((int) leadIndex + 1 >= leadLength) {
				resampledLead.x[resampledLead.size() - 1] = resampledLead.x[resampledLead.size() - 2];
				resampledLead.y[resampledLead.size() - 1] = resampledLead.y[resampledLead.size() - 2];
				break;
			}	
			double[] xy = leadPoints.getResampledValue(leadIndex, di);
			resampledLead.set(resampleIndex, xy);
		}
	}
}

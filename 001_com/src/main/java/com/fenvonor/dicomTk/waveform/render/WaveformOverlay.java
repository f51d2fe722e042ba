/*
 * Paints a waveform overlay onto a Graphics2D. render first rebuilds every lead's sample
 * coordinates from the raw values, then clips them to the visible display area, then packs them
 * into Trace objects, and finally draws reference lines, grid, markers, lead labels and traces.
 * Each lead's LeadBounds is the state the steps share: updateSamples writes coordinates and y
 * extremes, clipToView reads and overwrites them, and buildTraces reads the result, so the three
 * must run in that order. Traces, labels and the envelope are drawn by WaveformRenderer2 and
 * EnvelopeRenderer, which are handed this object as their GraphicsPainter for stroking lines and
 * text in screen coordinates.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.signal.SignalScaler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaveformOverlay implements GraphicsPainter {
	
	/**
	 * Visible rectangle in image coordinates, built by clipToView from the display area's top-left
	 * and bottom-right corners. Clipping keeps points with minX <= x <= maxX and uses minY/maxY
	 * only to accept or reject a whole series.
	 */
	static class ViewBounds {
		double minX, maxX, minY, maxY;
		ViewBounds(double minX, double maxX, double minY, double maxY) {
			this.minX = minX; this.maxX = maxX; this.minY = minY; this.maxY = maxY;
		}
	}

	/**
	 * Parallel x and y lists that collect the samples surviving clipping. Index i in xs always
	 * pairs with index i in ys, because clipSamples adds to both together.
	 */
	static class SampleList {
		final List<Double> xs, ys;
		SampleList() { this(1000); }
		SampleList(int capacity) {
			xs = new ArrayList<>(capacity);
			ys = new ArrayList<>(capacity);
		}
		public int size() { return xs.size(); }
		/**
		 * The target arrays must be exactly as long as the lists so that toArray fills them in
		 * place instead of returning a new array, which would be discarded. resample sizes them
		 * that way whenever it calls this, and empty lists leave zero-length arrays untouched.
		 */
		public void copyTo(PointArrays arrays) {
			if (!xs.isEmpty()) {
				xs.toArray(arrays.xs);
				ys.toArray(arrays.ys);
			}
		}
		/**
		 * The float index is truncated, then that sample is blended with its successor by weight
		 * alpha. For example, position 2.25 with alpha 0.25 gives 0.75 of sample 2 plus 0.25 of
		 * sample 3, so the caller must ensure idx0+1 is a valid index.
		 */
		public double[] interpolate(float idx0, float alpha) {
			// Get points near the index
			double x0 = xs.get((int) idx0);
			double x1 = xs.get((int) idx0+1);
			double y0 = ys.get((int) idx0);
			double y1 = ys.get((int) idx0+1);

			// Linear interpolation
			return new double[] {
				(1 - alpha) * x0 + alpha * x1,
				(1 - alpha) * y0 + alpha * y1
			};
		}
	}
	
	/**
	 * Fixed-size boxed x and y arrays used both as input to clipSamples (wrapping LeadBounds
	 * arrays) and as output of resample.
	 */
	static class PointArrays {
		Double[] xs, ys;
		public PointArrays(Double[] xs, Double[] ys) {
			this.xs = xs; this.ys = ys;
		}
		public PointArrays(int capacity) {
			xs = new Double[capacity];
			ys = new Double[capacity];
		}
		public int size() { return xs.length; }
		/**
		 * Expects x at index 0 and y at index 1, the layout interpolate returns.
		 */
		public void setPoint(int index, double[] point) { xs[index] = point[0]; ys[index] = point[1]; }
	}
	
	
	/**
	 * One drawable series returned by render. values interleaves the coordinates as x0, y0, x1, y1
	 * and so on, and points holds the marker points kept for the series, or null when built with
	 * the two-argument constructor.
	 */
	public static class Trace {
		double[] values;
		private Color color;
		private List<Point2D.Double> points;
		public Trace(double[] values, Color color) {
			this(values, color, null);
		}
		public Trace(double[] values, Color color, List<Point2D.Double> points) {
			this.values = values; this.color = color; this.points = points;
		}
		public double[] getValues() { return values; }
		public Color getColor() { return color; }
		public void setColor(Color color) { this.color = color; }
		public List<Point2D.Double> getPoints() { return points; }
	}
	
	
	private VisibleImageState view = null;
	private Waveform waveform = null;
	private Dimension canvasSize = null;
	/**
	 * fixedScale is passed to StepCalculator and, when true, keeps the stroke width it returns;
	 * largeText selects a 0.9 rather than 0.6 factor on the waveform line width.
	 */
	private boolean fixedScale;
	private boolean largeText;
	
	/**
	 * The view stored here drives clipping, stroke width, text colour and all image-to-screen
	 * mapping; render's own view argument only feeds the envelope's inversion flag and the grid's
	 * coordinate mapping.
	 */
	public WaveformOverlay(VisibleImageState view, Waveform waveform, Dimension canvasSize, boolean fixedScale, boolean largeText) {
		this.view = view;
		this.waveform = waveform;
		this.canvasSize = canvasSize;
		this.fixedScale = fixedScale;
		this.largeText = largeText;
	}
	
	/**
	 * The three preparation calls must precede drawing and run in this order, since each consumes
	 * what the previous one stored in the LeadBounds. The returned map is assembled before any
	 * drawing starts.
	 */
	public Map<Integer, Trace> render(Graphics2D g2Paper, VisibleImageState view) {
		
		updateSamples(waveform);
		
		clipToView(waveform);
		
		Map<Integer, Trace> traces = buildTraces(waveform);

		// The envelope is drawn only once the waveform reports ready; the grid is drawn when at
		// least one of its three spacings is enabled.
		if(waveform.isReady()) {
			drawReferenceLines(g2Paper, view);
		}
		if(waveform.isGridMm() || waveform.isGridFiveMm() || waveform.isGridCm()) {
			drawGrid(g2Paper, view);
		}
		if(waveform.isShowMarkers()) {
			drawMarkers(g2Paper);
		}
		drawAnnotations(g2Paper);
		drawWaveforms(g2Paper);
		
		return traces;
		
	}
	
	void drawWaveforms(Graphics2D g2Paper) {
		WaveformRenderer2.drawTraces(waveform, g2Paper, this);
	}
	
	void drawAnnotations(Graphics2D g2Paper) {
		WaveformRenderer2.drawLeadLabels(waveform, g2Paper, this);
	}
	
	void drawMarkers(Graphics2D g2Paper) {
		WaveformRenderer2.drawReferenceLines(waveform, g2Paper, this);
	}

	
	void drawReferenceLines(Graphics2D g2Paper, VisibleImageState view) {
		drawEnvelope(g2Paper, view.getConfig().isInverted());
	}
	
	void drawEnvelope(Graphics2D g2Paper, boolean inverted) {
		EnvelopeRenderer.drawEnvelope(waveform, false, g2Paper, this, inverted);
	}

	
	/**
	 * Walks the channel layout row by row and numbers leads row-major. With 4 columns, the lead at
	 * row 1, column 2 is number 6. Cells past the layout's lead count are skipped, so a 3x4 layout
	 * with 10 leads processes leads 0 to 9.
	 */
	public void updateSamples(Waveform waveform) {
		
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(key);
		
		int columnCount = channelState.getLayout().getColumns();
		int rowCount = channelState.getLayout().getRows();
		
		for (int currentRow = 0; currentRow < rowCount; currentRow++) {
            for (int currentColumn = 0; currentColumn < columnCount; currentColumn++) {
				int leadNumber = currentRow * columnCount + currentColumn;
				if(leadNumber < layout.getLeadCount()) {
				
					processLead(waveform, channelState, rowCount, currentRow, leadNumber);
				}
			}
		}

	}
	
	/**
	 * Rebuilds one lead's geometry in several steps. fillSamples produces pixel coordinates and y
	 * extremes, collectVisiblePoints produces the marker points, and placePoints produces one
	 * resampled point per pixel column. For the main channel, updateMarkers also builds a second,
	 * full-length series.
	 */
	private void processLead(Waveform waveform, ChannelState channelState, int rowCount, int currentRow, int leadNumber) {

		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);

		
		// Main channel means an enabled channel whose key is not a median; only then is the raw
		// array shared between rows and the extra full-length series built.
		boolean isMainChannel = channelState.isEnabled() && !key.isMedian();
		float samplesPerUnit = layout.getSampleRate();
		Lead lead = layout.getSegment(leadNumber);
		LeadBounds leadBounds = lead.getGeometry();
		float[] rawValues = leadBounds.getXPoints();
		// For the main channel, the raw samples are divided evenly by integer division across the
		// rows, and this lead shows only its own row's slice. For example, 5000 samples over 4
		// rows give 1250 per row, and row 2 starts at sample 2500.
		int xUnits = isMainChannel ? rawValues.length / rowCount : rawValues.length;
		// Converts the slice to a pixel length: sample count over sample rate, times the speed
		// spacing, times pixels per millimetre. For example, 1250 samples at 500, spacing 25 and 4
		// px per mm give 2.5 * 25 * 4 = 250 px, so xStep is 0.2 px per sample.
		float xLength = xUnits / samplesPerUnit * channelState.getSpeed().getSpacing() * waveform.getMmToPixel();
		double xStep = xLength / xUnits;
		int xOffset = 0;
		if (isMainChannel) {
			xOffset = currentRow * xUnits;
		}
		
		Double[] xs = new Double[xUnits];
		Double[] ys = fillSamples(leadBounds, xOffset, rawValues, xUnits, xs, xStep);
		leadBounds.setPoints(collectVisiblePoints(waveform, xOffset, xs, ys));
		
		placePoints(waveform, channelState, samplesPerUnit, leadBounds, rawValues, xUnits, xLength, xOffset);

		updateMarkers(key, layout, channelState, leadNumber, leadBounds, rawValues, xStep);

		
	}
	
	
	/**
	 * Produces one y value per pixel column, starting at the lead's start point and shifted in
	 * place by its y. The target count is the smaller of the pixel length and the sample count,
	 * truncated to int. With 250 px and 1250 samples this gives 250 points, read at 500 / (25 * 4)
	 * = 5 samples per pixel.
	 */
	private void placePoints(Waveform waveform, ChannelState channelState, float samplesPerUnit, LeadBounds leadBounds, float[] rawValues, int ptsPerRow, float xLength, int xOffset) {

		Point origin = leadBounds.getStartPoint();		
		
		int targetPoints = (int) (xLength > ptsPerRow ? ptsPerRow : xLength);
		float[] rawValues2 = WaveformLayout.resample(targetPoints, xOffset, rawValues, samplesPerUnit / (channelState.getSpeed().getSpacing() * waveform.getMmToPixel()));
		
		
		int[] xs = new int[rawValues2.length];
		float[] ys = rawValues2;
        for (int j = 0; j < ys.length; j++) {
            xs[j] = origin.x + j;
            ys[j] += origin.y;
        }		
		
		leadBounds.setXIndices(xs);
		leadBounds.setYPoints(ys);
	
	}
	

	
	
	/**
	 * Returns the sample points at the waveform's sequence indices that fall inside this row's
	 * slice, or an empty list when there are no indices or the cursor is hidden. Indices count
	 * from 1 over the whole raw array, so with xOffset 2500 and 1250 samples, index 2501 maps to
	 * xs[0] and 3750 maps to xs[1249].
	 */
	List<Point2D.Double> collectVisiblePoints(Waveform waveform, int xOffset, Double[] xs, Double[] ys) {
		
		List<Point2D.Double> markerPoints = new ArrayList();
		
		int[] markerIndices = waveform.getProcessingSettings().getSequenceIndices();
		
		if(markerIndices == null || waveform.isShowCursor() == false) {
			return markerPoints;
		}
		
		for (int markerIndex : markerIndices) {
			// Marker indices are 1-based relative to the row's first sample
			if(markerIndex <= xOffset || markerIndex > xOffset + xs.length) {
				continue;
			}
			Point2D.Double point = new Point2D.Double(xs[markerIndex-1-xOffset].doubleValue(), ys[markerIndex-1-xOffset].doubleValue());
			markerPoints.add(point);
		}

		return markerPoints;
	}
	
	
	/**
	 * Places the slice at evenly spaced x positions from the lead's start point and adds the start
	 * y to each raw value. It fills the caller's xs in place and returns the new ys. Copies of
	 * both, plus the y minimum and maximum, are stored in leadBounds; clipSeries later reads those
	 * extremes back through getScaleX and getRotation.
	 */
	Double[] fillSamples(LeadBounds leadBounds, int xOffset, float[] rawValues, int xUnits, Double[] xs, double xStep) {
		
		Double[] ys = new Double[xUnits];
		Point origin = leadBounds.getStartPoint();
        for (int j = 0; j < ys.length; j++) {
            xs[j] = origin.x + j * xStep;
            ys[j] = (double) (origin.y + rawValues[j + xOffset]);
        }
        
        // Baseline correction, which recentres the series on its median around origin.y, is on
        // unless the property jx.waveform.baselineCorrection is set to something other than true,
        // since parseBoolean treats every other string as false.
        boolean baselineCorrection = Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"));
        
		if(baselineCorrection) {		
			ys = SignalScaler.centerOnMedian(ys, origin.y);
		}
        
		// The stream min and max need at least one sample; a slice with xUnits 0 makes get() throw
		// NoSuchElementException.
		float minY = Arrays.asList(ys).stream().min(Comparator.comparing(Double::valueOf)).get().floatValue();
		float maxY = Arrays.asList(ys).stream().max(Comparator.comparing(Double::valueOf)).get().floatValue();
        
        // Clones are stored so that clipping can replace the LeadBounds arrays without changing
        // the ys array returned to processLead.
        leadBounds.setXCoords(xs.clone());
        leadBounds.setYCoords(ys.clone());
        leadBounds.setScaleX(minY);
        leadBounds.setRotation(maxY);
        
        return ys;
		
	}


	/**
	 * For a visible lead of the main channel, builds a second series over the lead's whole raw
	 * array, anchored at the lead's end point rather than its start. fillBaseline stores the full
	 * coordinates, then the raw values are resampled to pixel columns and stored through
	 * setYIndices and setWeights. Median keys, disabled channels and hidden leads return early and
	 * keep the previous values.
	 */
	private void updateMarkers(MeasurementKey key, LeadLayout layout, ChannelState channelState, int leadNumber, LeadBounds leadBounds, float[] rawValues, double xStep) {
		String leadName = layout.getSegment(leadNumber).getName();
		boolean visible = channelState.getLeadsByName().get(leadName).isVisible();

		boolean isMainChannel = (!key.isMedian()) && channelState.isEnabled();
		
		if (!visible || !isMainChannel) {
			return;
		}

		// Here the point count is the full raw length rather than a per-row slice, and the offset
		// stays 0, so the whole record is laid out.
		int ptsPerRow = rawValues.length;
		
		Point anchor = leadBounds.getEndPoint();
		int xOffset = 0;
		
		fillBaseline(leadBounds, rawValues, ptsPerRow, anchor, xStep);
		
		
		int pixelsPerUnit = channelState.getSpeed().getSpacing();
		int pixelsPerMm = waveform.getMmToPixel();
		float samplesPerUnit = layout.getSampleRate();
		
		int targetPoints = ptsPerRow;
		
		// Uses the same samples-per-pixel ratio as placePoints, but requests as many points as
		// there are raw samples instead of the pixel width.
		float[] rawValues2 = WaveformLayout.resample(targetPoints, xOffset, rawValues, samplesPerUnit / (pixelsPerUnit * pixelsPerMm));
		
		
		int[] xs = new int[rawValues2.length];
		float[] ys = rawValues2;
        for (int j = 0; j < ys.length; j++) {
            xs[j] = anchor.x + j;
            ys[j] += anchor.y;
        }
        
        int[] ints = new int[ys.length]; for (int j = 0; j < ys.length; j++) { ints[j] = (int) ys[j]; }
		
		leadBounds.setYIndices(xs);
		leadBounds.setWeights(ys);
		
	}


	/**
	 * Lays out the whole raw array the same way fillSamples lays out a slice, with the same xStep
	 * but starting from the anchor point. The results go into the measured arrays, and the y
	 * extremes go into scaleY and alpha, which clipSeriesEnds reads.
	 */
	void fillBaseline(LeadBounds leadBounds, float[] rawValues, int ptsPerRow, Point anchor, double xStep) {
		Double[] xs = new Double[ptsPerRow];
		Double[] ys = new Double[ptsPerRow];
		
		for (int j = 0; j < xs.length; j++) {
			xs[j] = anchor.x + j * xStep;
			ys[j] = (double) (anchor.y + rawValues[j]);
        }

        boolean baselineCorrection = Boolean.parseBoolean(System.getProperty("jx.waveform.baselineCorrection", "true"));
        if(baselineCorrection) {		
            ys = SignalScaler.centerOnMedian(ys, anchor.y);
		}

        leadBounds.setXMeasured(xs);
        leadBounds.setYMeasured(ys);
        
		float plotMinY = Arrays.asList(ys).stream().min(Comparator.comparing(Double::valueOf)).get().floatValue();
		float plotMaxY = Arrays.asList(ys).stream().max(Comparator.comparing(Double::valueOf)).get().floatValue();
		leadBounds.setScaleY(plotMinY);
		leadBounds.setAlpha(plotMaxY);        
        
		// Offset 0 fits this series because it starts at the first raw sample, so sequence index 1
		// maps to xs[0].
		List<Point2D.Double> points = collectVisiblePoints(waveform, 0, xs, ys);
		leadBounds.setControlPoints(points);		
		
	}
	
	
	
	////////////////////////////////////////////////////////////////////////
	//
	//    Clipping
	//
	////////////////////////////////////////////////////////////////////////
	
	public void clipToView(Waveform waveform) {

		// Clips each lead of the default signal type against the display area's visible rectangle.
		// Each surviving series is thinned to at most one point per screen column, the screen
		// width being passed as xLength.
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
		
		DisplayAreaState displayArea = view.getModel().getDisplayArea();
		Dimension screenSize = displayArea.getScreenSize();
		// ptsPerRow holds the layout's lead count here, so the loop visits each lead once.
		int ptsPerRow = layout.getLeadCount();
		int xLength = screenSize.width;
		Point2D.Double topLeft = displayArea.getTopLeft();
		Point2D.Double bottomRight = displayArea.getBottomRight();
		
		ViewBounds viewBounds = new ViewBounds(topLeft.x, bottomRight.x, topLeft.y, bottomRight.y);

		for (int programLeadNumber = 0; programLeadNumber < ptsPerRow; programLeadNumber++) {
			Lead lead = layout.getSegment(programLeadNumber);			
			LeadBounds leadBounds = lead.getGeometry();

			clipSeries(waveform, leadBounds, lead.getName(), key, screenSize, xLength, viewBounds);
		}
	}

		
	/**
	 * A series is clipped only when its y range overlaps the view. The test uses the extremes
	 * fillSamples stored: the minimum via getScaleX must lie below maxY and the maximum via
	 * getRotation must lie above minY. A series outside that range gets null coordinates, which
	 * buildTraces skips. In both branches the measured series is handled next.
	 */
	private void clipSeries(Waveform waveform, LeadBounds leadBounds, String leadName, MeasurementKey key, Dimension screenSize, int xLength, ViewBounds viewBounds) {
		if (leadBounds.getScaleX() < viewBounds.maxY && leadBounds.getRotation() > viewBounds.minY) {

			SampleList newSamples = clipSamples(viewBounds, new PointArrays(leadBounds.getXCoords(), leadBounds.getYCoords()));

			// Keeps points whose x lies inside the view, then thins them to at most xLength
			// points. For example, 2000 visible samples on an 800 px screen give 800 points, read
			// every 2.5 samples.
			PointArrays clippedPoints = resample(xLength, newSamples, scaleFactor(screenSize, newSamples));
			
			leadBounds.setXCoords(clippedPoints.xs);
			leadBounds.setYCoords(clippedPoints.ys);

			// Marker lists are trimmed by x just like the samples: false selects the points list
			// and true selects the control points.
			filterPoints(leadBounds, viewBounds, false);
			filterPoints(leadBounds, viewBounds, true);

			clipSeriesEnds(waveform, leadBounds, leadName, key, screenSize, xLength, viewBounds);

		} else {
			leadBounds.setXCoords((Double[]) null);
			leadBounds.setYCoords((Double[]) null);
			clipSeriesEnds(waveform, leadBounds, leadName, key, screenSize, xLength, viewBounds);
		}
	}


	/**
	 * Replaces the chosen list with its points whose x lies inside the view; a null list becomes
	 * an empty one.
	 */
	private void filterPoints(LeadBounds leadBounds, ViewBounds viewBounds, boolean inverted) {
		List<Point2D.Double> savePoints = inverted ? leadBounds.getControlPoints() : leadBounds.getPoints();
		List<Point2D.Double> clippedPoints = new ArrayList<Point2D.Double>();
		
		if(savePoints != null) {
		
			for (Point2D.Double point : savePoints) {
				
				if (point.x >= viewBounds.minX && point.x <= viewBounds.maxX) {
					clippedPoints.add(point);
				}
			}
		}
		
		if(inverted) {
			leadBounds.setControlPoints(clippedPoints);
		}
		else {
			leadBounds.setPoints(clippedPoints);
		}

	}
	
	/**
	 * Clips the measured series built by fillBaseline with the same overlap test and thinning as
	 * clipSeries, using the extremes read through getScaleY and getAlpha. A series lying entirely
	 * above or below the view gets null measured arrays.
	 */
	private void clipSeriesEnds(Waveform waveform, LeadBounds leadBounds, String leadName, MeasurementKey key, Dimension screenSize, int xLength, ViewBounds viewBounds) {

		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(key);
		// A style must exist for every lead name, since isVisible is called directly on the lookup
		// result.
		boolean visible = channelState.getLeadsByName().get(leadName).isVisible();
		// Plot series are clipped only when the key is not derived and the channel is enabled.
		// Otherwise they stay as updateMarkers left them.
		boolean isPlotted = (!key.isMedian()) && channelState.isEnabled();

		if (!visible || !isPlotted) {
			return;
		}
		
		if (leadBounds.getScaleY() < viewBounds.maxY && leadBounds.getAlpha() > viewBounds.minY) {

			SampleList newSamples = clipSamples(viewBounds, new PointArrays(leadBounds.getXMeasured(), leadBounds.getYMeasured()));

			PointArrays clippedPoints = resample(xLength, newSamples, scaleFactor(screenSize, newSamples));

			leadBounds.setXMeasured(clippedPoints.xs);
			leadBounds.setYMeasured(clippedPoints.ys);
		}
		else {
			leadBounds.setXMeasured((Double[]) null);
			leadBounds.setYMeasured(null);
		}

	}


	/**
	 * Filters by x alone, so samples above or below the view are kept and only the horizontal
	 * extent is trimmed. ys is indexed alongside xs and must be at least as long.
	 */
	private static SampleList clipSamples(ViewBounds viewBounds, PointArrays points) {
		SampleList newSamples = new SampleList();
		for (int i = 0; i < points.xs.length; i++) {
			Double x = points.xs[i];
			if (x >= viewBounds.minX) {
				if (x <= viewBounds.maxX) {
					newSamples.xs.add(x);
					newSamples.ys.add(points.ys[i]);
				}
			}
		}
		return newSamples;
	}


	/**
	 * Gives samples per screen column, never below 1. For example, 2000 samples on 800 px give
	 * 2.5, and 500 samples give 1.
	 */
	float scaleFactor(Dimension screenSize, SampleList newSamples) {
		float subSampleRatio = (float) newSamples.size() / screenSize.width;
		subSampleRatio = Math.max(subSampleRatio, 1);
		return subSampleRatio;
	}
	
	
	////////////////////////////////////////////////////////////////////////
	//
	//    Trace
	//
	////////////////////////////////////////////////////////////////////////	
	

	public Map<Integer, Trace> buildTraces(Waveform waveform) {
		
		// Keys 0 to leadCount-1 hold each visible lead's clipped main series, keyed by its
		// position in the lead order. Keys from leadCount upward hold measured series, numbered
		// consecutively over the leads that actually produced one; with 12 leads, the third
		// measured series gets key 14.
		Map<Integer, Trace> traces = new HashMap();
		
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
		
		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(key);
		
		int leadCount = waveform.getProcessingSettings().getDataBySignalType(key).getLeadCount();

		// The lead order comes from the channel layout and is created as the identity
		// 0..leadCount-1 when missing.
		Integer indices[] = getIndices(channelState, leadCount);
		
		for (int programLeadNumber = 0, plotLeadNumber = 0; programLeadNumber < leadCount; programLeadNumber++) {
			
			Lead lead = layout.getSegment(indices[programLeadNumber]);
			
			if (!lead.isVisible()) {
				continue;
			}
			
			LeadBounds leadBounds = lead.getGeometry();
			String leadName = lead.getName();
			ChannelStyle style = channelState.getLeadsByName().get(leadName);
			
			// A lead whose series clipSeries rejected has null coordinates and gets no main trace,
			// but can still add a measured trace.
			if(leadBounds.getXCoords() != null) {
				double[] values = interleave(leadBounds.getXCoords(), leadBounds.getYCoords());
				Trace trace = new Trace(values, style.getColor(), leadBounds.getPoints());
				traces.put(programLeadNumber, trace);
			}
			
			if(addTrace(waveform, traces, leadCount, plotLeadNumber, leadBounds, leadName)) {
				plotLeadNumber++;
			}
			
		}

		return traces;
	}


	/**
	 * Adds the lead's measured series at key leadCount + plotLeadNumber and reports whether it
	 * did, so the caller advances plotLeadNumber only on success. Leads without measured data,
	 * hidden leads, median keys and disabled channels are skipped.
	 */
	private boolean addTrace(Waveform waveform, Map<Integer, Trace> traces, int leadCount, int plotLeadNumber,
			LeadBounds leadBounds, String leadName) {
		
		if(leadBounds.getXMeasured() == null) {
			return false;
		}
		
		MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
		ChannelState channelState = waveform.getMeasurementSet().getChannels().get(key);
		
		ChannelStyle style = channelState.getLeadsByName().get(leadName);
		
		ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
		boolean visible = state.getLeadsByName().get(leadName).isVisible();
		boolean isPlotted = (!key.isMedian()) && channelState.isEnabled();

		if (!visible || !isPlotted) {
			return false;
		}
		
		double[] values = interleave(leadBounds.getXMeasured(), leadBounds.getYMeasured());
		List<Point2D.Double> points = leadBounds.getControlPoints();		
		Trace trace = new Trace(values, style.getColor(), points);
		
		traces.put(plotLeadNumber + leadCount, trace);
		
		return true;
	}

	
	/**
	 * Packs the parallel arrays as x0, y0, x1, y1 and so on; for example, xs {1,2} and ys {5,6}
	 * give {1,5,2,6}. ys must be at least as long as xs.
	 */
	private double[] interleave(Double[] xs, Double[] ys) {
		double values[] = new double[xs.length * 2];
		for (int i = 0, j = 0; i < xs.length; i++, j += 2) {
			values[j] = xs[i];
			values[j + 1] = ys[i];
		}
		return values;
	}

	
	

	/**
	 * When the channel layout has no order yet, the identity order is stored on it, so later calls
	 * reuse the same array.
	 */
	private Integer[] getIndices(ChannelState channelState, int leadCount) {
		Integer indices[] = channelState.getLayout().getLeadIndices();
		if (indices == null) {
			indices = new Integer[leadCount];
			for (int i = 0; i < leadCount; i++) {
				indices[i] = i;
			}
			channelState.getLayout().setLeadIndices(indices);
		}
		return indices;
	}

	
	////////////////////////////////////////////////////////////////////////
	//
	//    GraphicsPainter
	//
	////////////////////////////////////////////////////////////////////////	
	
	
	@Override
	public void drawTrace(Graphics2D g2d, int[] xs, int[] ys, int nPoints, String metadata) {
		// Strokes the polyline antialiased with square caps and round joins, at the width from
		// computeStrokeWidth; the stroke and the hint stay set on g2d afterwards.
		float strokeWidth = computeStrokeWidth();
		
		BasicStroke stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, null, 0);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setStroke(stroke);
		g2d.drawPolyline(xs, ys, xs.length);
	}


	/**
	 * Starts from StepCalculator's bounded step for the canvas and the visible area. When that
	 * exceeds 1 and the scale is not fixed, it is replaced by the waveform line width times 0.9
	 * with large text or 0.6 otherwise, so width 2 gives 1.2. A step of 1 or less is used as is.
	 */
	protected float computeStrokeWidth() {
		DisplayAreaState displayArea = view.getModel().getDisplayArea();

		Point2D.Double topLeft = displayArea.getTopLeft();
		Point2D.Double bottomRight = displayArea.getBottomRight();

		float strokeWidth = StepCalculator.getStepCountBounded(canvasSize, topLeft, bottomRight, this.fixedScale);
		
		if(strokeWidth > 1 && !this.fixedScale) {
			strokeWidth = waveform.getLineWidth() * (largeText ? 0.9F : 0.6F);
		}
		return strokeWidth;
	}

	/**
	 * Draws text in black, or in the complement of black when the view is inverted; Color(int)
	 * makes that complement opaque white. The text is placed at the screen position of image point
	 * (x, y), and the font size is 3 mm in pixels times the zoom, so 4 px per mm at zoom 2 gives
	 * 24.
	 */
	@Override
	public void drawText(Graphics2D g2d, String text, int x, int y) {

		Color color = Color.BLACK;

		if(view.getConfig().isInverted()) {
	        g2d.setColor(new Color(~color.getRGB()));  // Bitwise complement
		}
		else {
			g2d.setColor(color);
		}
		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				
		Font font = g2d.getFont(); g2d.setFont(font.deriveFont(Font.PLAIN, 3 * waveform.getMmToPixel() * (float) view.getLayout().getZoom()));
		
		Point2D.Double screenPoint = view.getLayout().imageToScreen(view.getViewport(), new Point2D.Double(x, y));
		g2d.drawString(text, (int) screenPoint.x, (int) screenPoint.y);
		
	}

	/**
	 * Maps both endpoints from image to screen coordinates and draws one segment with the same
	 * colour rule as drawText and the same stroke width as traces.
	 */
	@Override
	public void drawLine(Graphics2D g2d, int x1, int y1, int x2, int y2) {
		
		Color color = Color.BLACK;

		if(view.getConfig().isInverted()) {
			g2d.setColor(new Color(~color.getRGB()));  // Bitwise complement
		}
		else {
			g2d.setColor(color);
		}
		
		Point2D.Double start = view.getLayout().imageToScreen(view.getViewport(), new Point2D.Double(x1, y1));		
		Point2D.Double end = view.getLayout().imageToScreen(view.getViewport(), new Point2D.Double(x2, y2));

		float strokeWidth = computeStrokeWidth();

		g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1, null, 0));

		g2d.drawLine((int) start.x, (int) start.y, (int) end.x, (int) end.y);
	}

	
	/**
	 * Unlike drawText, it leaves the colour and the text antialiasing hint as they are and only
	 * resizes the font.
	 */
	@Override
	public void drawLabel(Graphics2D g2d, String text, int x, int y) {
		
		Point2D.Double screenPoint = view.getLayout().imageToScreen(view.getViewport(), new Point2D.Double(x, y));
		
		Font font = g2d.getFont(); g2d.setFont(font.deriveFont(Font.PLAIN, 3 * waveform.getMmToPixel() * (float) view.getLayout().getZoom()));
		
		g2d.drawString(text, (int) screenPoint.x, (int) screenPoint.y);
		
	}


	@Override
	public void drawRect(Graphics2D g2d, int x1, int y1, int x2, int y2) {

		Color color = Color.BLACK;

		if(view.getConfig().isInverted()) {
			g2d.setColor(new Color(~color.getRGB()));  // Bitwise complement
		}
		else {
			g2d.setColor(color);
		}
		
		Point2D.Double start = view.getLayout().imageToScreen(view.getViewport(), new Point2D.Double(x1, y1));		
		Point2D.Double end = view.getLayout().imageToScreen(view.getViewport(), new Point2D.Double(x2, y2));

		g2d.drawLine((int) start.x, (int) start.y, (int) end.x, (int) end.y);
		
	}
	
	
	////////////////////////////////////////////////////////////////////////
	//
	//    Grid
	//
	////////////////////////////////////////////////////////////////////////	

	
	void drawGrid(Graphics2D g2, VisibleImageState state) {

		// The fine, medium and coarse grids take the grid, text and selection colours, each
		// complemented when the view is inverted. The layers are drawn at 1, 5 and 10 mm in that
		// order, so coarser lines paint over finer ones.
		Color fineGridColor = waveform.getGridColor();
		Color mediumGridColor = waveform.getTextColor();
		Color coarseGridColor = waveform.getSelectionColor();

		if(view.getConfig().isInverted()) {
			fineGridColor = new Color(~fineGridColor.getRGB());  // Bitwise complement
			mediumGridColor = new Color(~mediumGridColor.getRGB());  // Bitwise complement
			coarseGridColor = new Color(~coarseGridColor.getRGB());  // Bitwise complement
		}

		// The grid starts below the header only when the header is shown.
		int yOffset = waveform.isShowLabels() ? waveform.getScrollY() : 0;
		
		// Grid lines use 0.6 of the waveform line width regardless of zoom or largeText.
		g2.setStroke(new BasicStroke(waveform.getLineWidth() * 0.6F));
		
		int gridWidth = waveform.getGridWidth();
		int gridHeight = waveform.getGridHeight();
		
		if(waveform.isGridMm())
			drawGridLines(g2, state, fineGridColor, yOffset, gridWidth, gridHeight, 1);

		if(waveform.isGridFiveMm())
			drawGridLines(g2, state, mediumGridColor, yOffset, gridWidth, gridHeight, 5);
		
		if(waveform.isGridCm())
			drawGridLines(g2, state, coarseGridColor, yOffset, gridWidth, gridHeight, 10);
		
	}

    /**
     * Steps through the image area in increments of mmToPixel times spacing, so 4 px per mm at 5
     * mm spacing gives a line every 20 px. Vertical lines run from yOffset to height and
     * horizontal lines start at yOffset. mmToPixel must be positive for the loops to advance, and
     * invalid sizes, spacing or offset raise IllegalArgumentException.
     */
    void drawGridLines(Graphics2D g2, VisibleImageState state, Color color, int yOffset, int width, int height, int spacing) {
		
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

		
		PixelDataState viewport = state.getViewport();
        DisplayAreaState layout = state.getLayout();
		
		g2.setColor(color);

		
        for (int x = 0; x < width; x += waveform.getMmToPixel() * spacing) {
            // Paint vertical grid lines
			drawVerticalLine(g2, yOffset, height, viewport, layout, x);
        }

        for (int y = yOffset; y < height; y += waveform.getMmToPixel() * spacing) {
            // Paint horizontal grid lines
			drawHorizontalLine(g2, width, viewport, layout, y);
        }

	}

        
	/**
	 * Spans image x 0 to width at row y; the mapped endpoints are truncated to int pixels.
	 */
	void drawHorizontalLine(Graphics2D g2, int width, PixelDataState viewport, DisplayAreaState layout, int y) {
		Point2D.Double pFrom = layout.imageToScreenXY(viewport, 0, y);
		Point2D.Double pTo = layout.imageToScreenXY(viewport, width, y);
		g2.drawLine((int) pFrom.x, (int) pFrom.y, (int) pTo.x, (int) pTo.y); // Horizontal line
	}

	
	void drawVerticalLine(Graphics2D g2, int yFrom, int yTo, PixelDataState viewport, DisplayAreaState layout, int x) {
		
		Point2D.Double pFrom = layout.imageToScreenXY(viewport, x, yFrom);
		Point2D.Double pTo = layout.imageToScreenXY(viewport, x, yTo);
		g2.drawLine((int) pFrom.x, (int) pFrom.y, (int) pTo.x, (int) pTo.y); // Vertical line
	}

		

	
	
	
	////////////////////////////////////////////////////////////////////////
	//
	//    Sample resampling
	//
	////////////////////////////////////////////////////////////////////////	
	
	
	/*
	 * Resamples the clipped samples to at most outputWidth points
	 */

	PointArrays resample(int outputWidth, SampleList newSamples, float subSampleRatio) {

		// The output has min(sample count, outputWidth) slots: fewer samples are copied unchanged,
		// while more are interpolated down using the given ratio.
		PointArrays newPoints = new PointArrays(Math.min(newSamples.size(), outputWidth));
		
		if(newSamples.size() > outputWidth) {
			resampleInto(newSamples, newPoints, subSampleRatio);
		}
		else {
			newSamples.copyTo(newPoints);
		}

		return newPoints;
	
	}

	/**
	 * Walks fractional positions 0, r, 2r and so on, interpolating at each, until the input or the
	 * output slots run out. For example, 2000 samples into 800 slots at r 2.5 read positions 0,
	 * 2.5, 5 and onward, up to 1997.5.
	 */
	void resampleInto(SampleList newSamples, PointArrays newPoints, float subSampleRatio) {
		int idx0;
		float subIndex;
		float alpha;
		int size = newSamples.size();
		int mySize = newPoints.size();
		int i = 0;
		subIndex = 0f;
		while(subIndex < size && i < mySize) {
			
			
			idx0 = (int) (subIndex);
			alpha = subIndex - idx0;
			

			if(idx0+1 < size) {
				newPoints.setPoint(i, newSamples.interpolate(subIndex, alpha));
				
			}
			else {

				// When a position lands on the final sample there is no successor to blend with,
				// so the last output slot copies the one before it and the loop ends.
				newPoints.xs[newPoints.size()-1] = newPoints.xs[newPoints.size()-2];
				newPoints.ys[newPoints.size()-1] = newPoints.ys[newPoints.size()-2];
				
				break;
			}
			
			subIndex += subSampleRatio;
			i++;
		}
	}
	
}

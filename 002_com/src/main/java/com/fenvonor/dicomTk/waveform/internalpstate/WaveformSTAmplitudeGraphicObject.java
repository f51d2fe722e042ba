package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.model.internalpstate.PlumbLineGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolylineGraphicObject;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Plumb line that labels the ST amplitude in mV, using the current global gain of the current
 * signal type.
 */
public class WaveformSTAmplitudeGraphicObject extends PlumbLineGraphicObject {

	/**
	 * Set by prepareWaveformData, and only when a waveform model exists.
	 */
	private int mm_per_millivolt;
	private boolean isWaveform;

	public WaveformSTAmplitudeGraphicObject() {
		super();
		this.setGraphicType(GraphicObjectType.WAVEFORM_ST_SEGMENT);
		this.textOffsetX += 20;
	}

	@Override
	public void paintAnnotation(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC, final Point2D.Double imgBRHC,
			final DicomImage dimg, final boolean isPrinting) {
		
		graphicData[3] = graphicData[1]; // Fix the second point to be at the same height
		super.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
	}
	
	
	/**
	 * graphicData holds two lines of four values each: 0 to 3 are line 1 and 4 to 7 are line 2.
	 * The end of line 2 is forced to the x of its own start and the y of line 1's start, so line 2
	 * stays vertical. That end is also written back into graphicData[6] and [7].
	 */
	@Override
	protected synchronized void berechnen(final PixelDataState pixelDataState, final DicomImage dimg) {

		final PolylineGraphicObject line1 = getLineObject1();
		final PolylineGraphicObject line2 = getLineObject2();

		for (int i = 0; i < 4; i++) {
			this.data1[i] = this.graphicData[i];
			this.data2[i] = this.graphicData[i + 4];
		}

		double x1 = line1.getGraphicData()[0];
		double y1 = line1.getGraphicData()[1];
		double x2 = line1.getGraphicData()[2];
		double y2 = line1.getGraphicData()[3];
		double x4 = line2.getGraphicData()[0];
		double y4 = line1.getGraphicData()[1];

		line2.getGraphicData()[2] = x4;
		line2.getGraphicData()[3] = y4;
		this.graphicData[6] = x4;
		this.graphicData[7] = y4;

		// checks whether the joiner point of the two lines of this
		// object is within
		// the area of the lines. In this case it will be inside of the TLHC
		// and BRHC of the measures line.
		// But it is possible, that the use deleted parts of the measures
		// lines, so the joiner point is now
		// outside of these lines, this results in a visual disturbance.
		final double tlhc_x = Math.min(Math.floor(x1), Math.floor(x2));
		// The bounds are rounded outward with floor and ceil, so a joiner point within one unit of
		// an end point does not count as outside.
		final double tlhc_y = Math.min(Math.floor(y1), Math.floor(y2));
		final double brhc_x = Math.max(Math.ceil(x1), Math.ceil(x2));
		final double brhc_y = Math.max(Math.ceil(y1), Math.ceil(y2));
		if (x4 < tlhc_x || x4 > brhc_x || y4 < tlhc_y || y4 > brhc_y) {
			// The joiner point is outside of the measured lines bounds,
			// i.e. outside of the TLHC and the BRHC of the measured points.
			// Now it will be found out, which point e.g. lineObject1.x1 or
			// lineObject1.x2,
			// is the nearer to the lineObject2.x1 point and this point will
			// be changed
			// to the joiner point.
			final Point2D.Double joiner = new Point2D.Double(x4, y4);

			final double d1 = GraphicObjectUtilities.getDistance(joiner, new Point2D.Double(x1, y1));
			final double d2 = GraphicObjectUtilities.getDistance(joiner, new Point2D.Double(x2, y2));

			// On equal distances the second end point is moved.
			if (d1 < d2) {
				line1.getGraphicData()[0] = x4;
			} else { // (d2 <= d1)
				line1.getGraphicData()[2] = x4;
			}
		}

		// Without a text object, only the geometry is updated.
		if (this.text == null) {
			return;
		}

		// --- Do all waveform-specific calculations -----
		this.isWaveform = this.prepareWaveformData(dimg);
		final String textcontent = this.calculateAmplitude(dimg);
		double xCenter = line2.getGraphicData()[0]; // start point of lineObject2
		double topY = line2.getGraphicData()[1];
		xCenter += this.textOffsetX;
		topY += this.textOffsetY;
		GraphicObjectUtilities.setTextAccessoryParameters(this.text, xCenter, topY, textcontent);
	}


	/**
	 * End points 0 and 2 move only in x. Point 0 cannot pass to the right of line 2's start x,
	 * graphicData[4], and point 2 cannot pass to its left. With graphicData[4] at 100, dragging
	 * point 0 to x 120 is ignored. Point 4 moves freely, and other indices are ignored.
	 */
	@Override
	public void resize(final int pointIdx, final Point startPosition, final Point currentPosition,
			final DisplayAreaState zoomValues, final PixelDataState pixelDataState) {
		if (!isResizable()) {
			return;
		}
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		Point2D.Double current  = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
		current = pixelDataState.retransformPoint(current); // make unrotated
		if (pointIdx == 0 && current.x <= graphicData[4]) {
			graphicData[pointIdx] = current.x;
		} else if (pointIdx == 2 && current.x >= graphicData[4]) {
			graphicData[pointIdx] = current.x;
		} else if (pointIdx == 4) {
			graphicData[pointIdx] = current.x;
			graphicData[pointIdx + 1] = current.y; 
		}
		isModified();
	}

	public String calculateAmplitude(final DicomImage dimg) {
		
		// This is the vertical length of line 2. A length of 15 at a gain of 10 gives "1.500 mV".
		double dy = graphicData[7] - graphicData[5];

		final PixelDataState pixelDataState = dimg.getPixelDataState();
		dy = pixelDataState.getUnrotatedDistanceY(dy);
		final boolean isPixelDist = !pixelDataState.hasPixelSpacing();

		final DecimalFormat mydf = new DecimalFormat("###0.000"); //$NON-NLS-1$
		mydf.setMinimumIntegerDigits(1);
		String textcontent = ""; //$NON-NLS-1$
		double amp = 0;
		final Double double_yDist_mm = new Double(dy);
		if (this.isWaveform) {
			amp = Math.abs(double_yDist_mm.doubleValue()) / this.mm_per_millivolt;
			textcontent = mydf.format(amp) + " mV"; //$NON-NLS-1$
		} else if (isPixelDist) {
			textcontent = "No waveform loaded.";
		}
		return textcontent;
	}
	
	/*
	 * Waveform specific code: reads the current global gain of the current signal type.
	 * It's called from berechnen().
	 */
	private boolean prepareWaveformData(final DicomImage dimg) {
		// --- Precondition for a good calculation
		final ImageStateModel imageStateModel = dimg.getImageStateModel();
		// Returns false when the image has no panel presentation model, and mm_per_millivolt then
		// keeps its previous value. The gain is looked up by the current signal type.
		final IWaveformPanelPresentationModel wppModel = imageStateModel.getWaveformPanelPresentationModel();
		boolean isWaveformModelPresent = false;
		if (wppModel != null) {
			isWaveformModelPresent = true;
			final IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
			final IWaveformSignalTypesModel wstModel = wmModel.getCurrentSignalType();
			final IWaveformSignalPresentationModel wrspModel = wppModel
					.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(wstModel);
			this.mm_per_millivolt = wrspModel.getCurrentGlobalGain().getValue();
		}
		return isWaveformModelPresent;
	}
	
	@Override
	public void paintTransformedAnnotation(final Graphics g, final Dimension panelSize, final Point2D.Double imgTLHC, final Point2D.Double imgBRHC,
			final DicomImage dimg, final boolean isPrinting, final boolean isWebImage) {
		// This calls the superclass's seven-argument paintAnnotation, not the six-argument
		// override above, so graphicData[3] is not aligned here.
		super.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting, isWebImage);
	}
	
}

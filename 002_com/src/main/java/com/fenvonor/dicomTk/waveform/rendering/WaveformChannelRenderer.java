/*
 * Renders one waveform channel onto a Graphics, holding a private copy of its samples plus display
 * settings such as gain, zoom, x scaling and the filter, baseline and consecutive-view flags. The
 * SOP class UID of curveIOD picks the path: is12LeadECG draws a calibration peak, a label and an
 * interpolated trace, while the other path stretches the whole signal over widthXA and, for isXA,
 * adds a frame marker. drawSignal converts samples to screen y with getYScaledChannel and then to
 * pixel columns with getXScaledChannel or window averaging. getSingleChannel runs the same two
 * scalings without drawing.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.waveform.WaveformAbstractIOD;
import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformXaIOD;
import com.fenvonor.dicomTk.waveform.utils.WaveformFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Internal class to render the waveform graphics
 *
 */
public class WaveformChannelRenderer implements WaveformConstants
{
	/**
	 * Its SOP class UID decides every branch below; when it is a WaveformXaIOD, the three flag
	 * setters always force their flags to false.
	 */
	private WaveformAbstractIOD curveIOD = null;

	private int[] rawData = null;
	/**
	 * Stays null until the 40 Hz filter is first enabled, then holds the cached filtered copy of
	 * rawData.
	 */
	private int[] filteredData = null;

	private String channelMeaning = null;
	private float samplingFrequency, highFreq, lowFreq;
	private float sensitivity, correctionFactor, baseline;
	private String[] unit = null;

	/**
	 * Millimetres per millivolt on screen: with unit mV and sensitivity times correction equal to
	 * 1, a 1 mV sample sits 10 mm, or 80 px, from the zero line.
	 */
	private float gain = 10;
	private float zoom = 1f;

	private Color signalColor = null;
	private Color framePositionColor = Color.RED;

	private int numberOfFrames = 0;
	private int framePosition = 1;


	/**
	 * Set once when the object is built, from zoom 1, giving 8 px per mm; setZoom afterwards
	 * changes the font size and pixel-per-second figure but not this value.
	 */
	private int mm2Pixel = (int)(8 * zoom);
	/**
	 * Paper speed in mm per second; with 8 px per mm the trace advances 8 * 25 = 200 px per second
	 * by default.
	 */
	private int scalingX = 25;

	private boolean filterLP40HzEnabled = false;
	private boolean baselineEnabled = false;
	private boolean leadViewConsecutiveEnabled = true;

	private int widthXA, heightXA;

	/**
	 * Static, so setting it affects every renderer; when true drawSignal skips the lead label
	 * text.
	 */
	public static boolean DISABLE_FONT_RENDERING = false;

	public WaveformChannelRenderer (WaveformAbstractIOD curveIOD,
									final int[] channelRawData,
									String channelMeaning,
									float samplingFrequency,
									float lowFrequency,
									float highFrequency,
									float sensitivity,
									float correctionFactor,
									float baseline,
									String[] unit,
									Color signalColor,
									int widthXA, int heightXA)
	{
		this.curveIOD = curveIOD;
		/* Let's copy the array to avoid modification in the model */
		int[] channelData = new int[channelRawData.length];
		System.arraycopy(channelRawData, 0, channelData, 0, channelRawData.length);
		this.rawData = channelData;

		this.channelMeaning = channelMeaning;
		this.samplingFrequency = samplingFrequency;
		this.lowFreq = lowFrequency;
		this.highFreq = highFrequency;
		this.sensitivity = sensitivity;
		this.correctionFactor = correctionFactor;
		this.baseline = baseline;
		/* Let's copy the array to avoid modification in the model */
		String[] safeUnit = new String[unit.length];
		System.arraycopy(unit, 0, safeUnit, 0, unit.length);
		this.unit = safeUnit;
		this.signalColor = signalColor;

		this.widthXA = widthXA;
		this.heightXA = heightXA;

		// Re-running the setters applies the XA override; the filter starts disabled, so no
		// filtering runs here.
		setFilterLP40HzEnabled(this.filterLP40HzEnabled);
		setBaselineEnabled(this.baselineEnabled);
		setLeadViewConsecutiveEnabled(this.leadViewConsecutiveEnabled);

		// The frame count feeds the frame-marker spacing in drawSignal; a read failure leaves 0.
		if(curveIOD instanceof WaveformXaIOD)
			try
			{
				this.numberOfFrames = ((WaveformXaIOD)curveIOD).getNumberOfFrames();
			}
			catch (InvalidDataException e)
			{
				this.numberOfFrames = 0;
			}
	}

	public boolean isFilterLP40HzEnabled() { return this.filterLP40HzEnabled; }

	public boolean isBaselineEnabled() { return this.baselineEnabled; }

	public boolean isLeadViewConsecutiveEnabled() { return this.leadViewConsecutiveEnabled; }

	public void setFilterLP40HzEnabled(boolean enabled)
	{
		if (curveIOD instanceof WaveformXaIOD)
		{
			this.filterLP40HzEnabled = false;
		} else {
			// The filter runs at most once; disabling it later keeps filteredData for reuse.
			if (enabled && (this.filteredData == null))
				this.filteredData = WaveformFilter.filterLP40Hz(this.rawData, this.samplingFrequency);

			this.filterLP40HzEnabled = enabled;
		}
	} // setFilterLP40HzEnabled

	public void setBaselineEnabled(boolean enabled)
	{
		if (curveIOD instanceof WaveformXaIOD)
			this.baselineEnabled = false;
		else
			this.baselineEnabled = enabled;
	}

	public void setLeadViewConsecutiveEnabled(boolean enabled)
	{
		if (curveIOD instanceof WaveformXaIOD)
			this.leadViewConsecutiveEnabled = false;
		else
			this.leadViewConsecutiveEnabled = enabled;
	}

	/**
	 * Draw the signal of the channel (x,y)=upper left corner of the signal
	 * <b>y</b> should represent the "zero line" of the signal
	 *
	 * @param g
	 * @param x
	 * @param y
	 * @param secSignalLength Length in seconds of the curve to draw
	 */
	public void drawSignal (
			Graphics g, int x, int y,
			float secSignalLength, float xOffset,
			Color inner,
			Color outer,
			boolean hasCalibrationPeak,
			int column)
	{
		// Width of the trace in pixels, not a sample count: 2.5 s * 25 mm/s * 8 px/mm gives 500
		// px.
		int numberOfSamples = (int)(secSignalLength * scalingX * mm2Pixel);
		int[] signalY, signalX;
		int[] partChannelY;

		/*
		 * The following code is to position the signal line according
		 * to the ECG label (only for 12Lead ECG)
		 */
		if(is12LeadECG()) y+= (mm2Pixel * this.gain);

		int calPeakOffset = 0;

		if(hasCalibrationPeak && is12LeadECG())
		{
			/* For the first channel (ECG label) let's draw the calibration peak */
			if((column == 0) || !isLeadViewConsecutiveEnabled())
		    {
				// The calibration peak is 5 mm wide, so each column is shifted right by column *
				// 40 px at default scale; with no peak this offset stays 0 and columns are not
				// shifted.
				calPeakOffset = mm2Pixel * 5;
				this.drawCalibrationPeak(g, x+(column * calPeakOffset), y);
		    }
		}

		g.setColor(Color.BLACK);
		if (!DISABLE_FONT_RENDERING)
		{
			Font oldFont = g.getFont();
			// The label font scales with zoom, and the previous font is put back afterwards.
			g.setFont(g.getFont().deriveFont(Font.PLAIN, 18f * this.zoom));

			if(is12LeadECG())
			{
				Graphics2D g2d = (Graphics2D)g;
				RenderingHints tempRH = g2d.getRenderingHints();
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				
				// The label starts 5 mm right of the peak position and 8 mm above the shifted zero
				// line.
				g2d.drawString(this.channelMeaning, x+(column * calPeakOffset)+(this.mm2Pixel*5), y-(this.mm2Pixel*8));
				
				g2d.setRenderingHints(tempRH);
			}
			g.setFont(oldFont);
		}

		// Source samples per screen pixel: at 500 Hz and 200 px/s, xScale is 2.5.
		float pixel2SecMulF = 8 * scalingX * this.zoom;
		float xScale = samplingFrequency / pixel2SecMulF;
		int graphDataLength = this.rawData.length;
		// In consecutive view xOffset seconds become a starting sample index, 1.5 s at 500 Hz
		// being sample 750; otherwise every column starts at sample 0.
		float graphOffset = this.isLeadViewConsecutiveEnabled() ? (xOffset * this.samplingFrequency) : 0;

		// Fits the whole signal into widthXA: 3000 samples over 600 px gives 5 samples per pixel.
		if(this.isXA()) xScale = (float)this.rawData.length / (float)this.widthXA;

		signalY = new int[graphDataLength];
		signalX = new int[graphDataLength];

		int[] drawData = this.isFilterLP40HzEnabled() ? this.filteredData : this.rawData;
		// X coordinates advance one pixel per entry; for is12LeadECG they start after the column
		// offset and a 5 mm margin.
		for (int i = 0; i < graphDataLength; i++) {
			if (i < drawData.length) {
				if(is12LeadECG())
				{
					signalX[i] = x+(calPeakOffset*column)+(this.mm2Pixel*5)+i;
				} else {
					signalX[i] = x+i;
				}

				signalY[i] = drawData[i];
			}
		}

		// The resampled trace is as wide as the paper-speed width for is12LeadECG, or exactly
		// widthXA otherwise.
		if(is12LeadECG())
			partChannelY = new int[numberOfSamples];
		else
			partChannelY = new int[this.widthXA];

		int[] scaledChannelY = this.getYScaledChannel(signalY, y, this.sensitivity, this.correctionFactor, this.getUnit());
		if(is12LeadECG())
			partChannelY = getXScaledChannel(partChannelY.length, graphOffset, scaledChannelY, xScale);
		else
		{
			int i=-1, idx=0;
			// Steps through the scaled samples in xScale strides; above 1 it averages a window of
			// (int)xScale samples, so xScale 5 at idx 10 averages samples 10 to 14, else it takes
			// the nearest sample.
			for(float cnt=0; (cnt<scaledChannelY.length-xScale); cnt+=xScale)
			{
				idx = Math.round(cnt);

				if(xScale>1)
				{
					int[] window = new int[(int)xScale];
					if(idx<(scaledChannelY.length-xScale))
					{
						System.arraycopy(scaledChannelY, idx, window, 0, (int)xScale);
					}

					if(i+1<partChannelY.length)
					{
						int value = getArithmeticMiddle(window);
						// The i+1 bound stops writing once widthXA points are filled.
						partChannelY[++i] = value;
					}
				} else {
					if(idx<scaledChannelY.length && i+1<partChannelY.length)
						partChannelY[++i] = scaledChannelY[idx];
				}
			}
		}

		// Draw base line
		if (this.isBaselineEnabled() && is12LeadECG())
			this.drawBaseline(g, signalX[0], (int)(y + this.baseline), numberOfSamples);

		// xDiff trims the polyline point count when more resampled points exist than x
		// coordinates, and also shifts the frame marker position.
		int xDiff = 0;

		// Only rendering hints are saved and restored here; the colour and stroke set below remain
		// on g afterwards.
		Graphics2D g2d = (Graphics2D)g;
		RenderingHints tempRH = g2d.getRenderingHints();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if(is12LeadECG())
		{
			/* Draw 12Lead ECG loops */
			g2d.setColor(this.signalColor);
			Stroke lineStroke = new BasicStroke(1.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
			g2d.setStroke(lineStroke);
			g2d.drawPolyline(signalX, partChannelY, partChannelY.length);
		} else {
			// The non-ECG trace is drawn only when both colours are given: a 2 px outer line with
			// a 1 px inner line over it.
			if ((inner != null) && (outer != null))
			{
				if (partChannelY.length > signalX.length)
					xDiff = partChannelY.length - signalX.length;

				/* Draw other signals with an outer and an inner line */
				g2d.setColor(outer);
				g2d.setStroke(new BasicStroke(2f));

				g2d.drawPolyline(signalX, partChannelY, partChannelY.length-1-xDiff);

				g2d.setColor(inner);
				g2d.setStroke(new BasicStroke(1f));

				g2d.drawPolyline(signalX, partChannelY, partChannelY.length-1-xDiff);
			}
		}

		g2d.setRenderingHints(tempRH);

		g.setColor(this.framePositionColor);

		/* Draw XA frameposition (little red line) */
		if(this.isXA())
		{
			// Frames are 1-based and spaced widthXA / (numberOfFrames + 0.5): with 600 px and 5
			// frames, frame 3 sits at (600 / 5.5) * 2, truncated to 218.
			int framePosX = (int)(((this.widthXA - xDiff) / (this.numberOfFrames + 0.5))*(this.framePosition-1));

			g2d.setColor(inner);
			g2d.setStroke(new BasicStroke(3f));
			// The marker is drawn 3 px wide in the inner colour, then 1 px in framePositionColor
			// on top, spanning roughly heightXA centred on y.
			g2d.drawLine(x+framePosX, y - (this.heightXA/2)+1, x+framePosX, y + (this.heightXA/2)-3);

			g2d.setColor(this.framePositionColor);
			g2d.setStroke(new BasicStroke(1f));
			g2d.drawLine(x+framePosX, y - (this.heightXA/2)+1, x+framePosX, y + (this.heightXA/2)-3);
		}
	}

	/**
	 * Get a x scaled signal
	 *
	 * @param noOfSamples
	 * @param xScale
	 * @return signal with x values
	 */
	public int[] getXScaledChannel(int noOfSamples, float graphOffset, int[] scaledChannelY, float xScale)
	{
		// Linear interpolation at positions graphOffset + j * xScale: position 2.5 gives half of
		// sample 2 plus half of sample 3; the upper index is clamped, and slots past the input end
		// stay 0.
		int j=0;
		int[] xScaledChannel = new int[noOfSamples];
		for (float i = graphOffset; (i < scaledChannelY.length && j < noOfSamples); i += xScale) {
			float di = i - (int)i;
			xScaledChannel[j++] = Math.round((1 - di) * scaledChannelY[(int)i] + di * scaledChannelY[Math.min((int)i+1, scaledChannelY.length-1)]);
		}
		return xScaledChannel;
	}

	/**
	 * Get a y scaled and with the unit multiplied signal
	 *
	 * @param unscaledChannel
	 * @return signal with y values
	 */
	public int[] getYScaledChannel(int[] unscaledChannel, int yPos, float channelSensitivity, float channelCorrectionFactor, float unitFactor)
	{
		// Screen y grows downward, so the 12-lead path negates: a raw 1000 in uV with sensitivity
		// and correction 1 gives 1 * 8 * 10 = 80 px above yPos.
		int[] yScaledChannel = new int[unscaledChannel.length];

		if(this.is12LeadECG())
		{
			for (int i = 0; i < yScaledChannel.length; i++) {
				yScaledChannel[i] = Math.round(-1
					 * ((float) unscaledChannel[i] 	// Raw amplitude value
							 * unitFactor						// unit (Voltage)
							 * channelSensitivity				// Sensitivity factor
							 * channelCorrectionFactor			// Correction factor
							 * this.mm2Pixel * this.gain))		// Conversion mm to pixel and gain factor
							 + yPos;
			}
		} else {

			int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;

			for (int i = 0; i < unscaledChannel.length; i++) {
				if (unscaledChannel[i] > max)
					max = unscaledChannel[i];
				if (unscaledChannel[i] < min)
					min = unscaledChannel[i];
			}

			// This rewrites the caller's array so its minimum becomes 0; getSingleChannel passes
			// a copy of the stored signal data here.
			for (int i = 0; i < unscaledChannel.length; i++)
				unscaledChannel[i] = unscaledChannel[i] - min;

			// Fits the range into heightXA and centres it: the maximum maps to yPos - heightXA/2
			// and the minimum to yPos + heightXA/2.
			float ss = (float) max-min; // amplitude range
			float sf = this.heightXA / ss; // scaling factor amplitude

			for (int i = 0; i < yScaledChannel.length; i++) {
				yScaledChannel[i] = -1 * (int)(unscaledChannel[i]*sf) + yPos + (int)((ss/2f)*sf);
			}
		}

		return yScaledChannel;
	}

	/**
	 * Draw the baseline to the graphic
	 */
	private void drawBaseline(Graphics g, int x, int y, int signalLength)
	{
		Graphics2D g2d = (Graphics2D)g;
		Stroke lineStroke = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
		g2d.setStroke(lineStroke);
		g.setColor(Color.BLACK);
		g.drawLine(x, y , x + signalLength, y);
	}


	/**
	 * Draws a 1 mm lead-in, a rise of gain millimetres, a 3 mm top, a drop and a 1 mm tail, 5 mm
	 * in all; the rise equals a 1 mV signal when sensitivity times correction is 1.
	 */
	private void drawCalibrationPeak(Graphics g, int x, int y)
	{
		Graphics2D g2d = (Graphics2D)g;
		Stroke lineStroke = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f);
		g2d.setStroke(lineStroke);
		g.setColor(Color.GRAY);

		g.drawLine(x, 			y, 	 				x+mm2Pixel, 				y);
		g.drawLine(x+mm2Pixel, 	y, 					x+mm2Pixel, 				(int)(y-mm2Pixel*this.gain));
		g.drawLine(x+mm2Pixel, 	(int)(y-mm2Pixel*this.gain), 	x+mm2Pixel+(mm2Pixel*3), 	(int)(y-mm2Pixel*this.gain));
		g.drawLine(x+mm2Pixel+(mm2Pixel*3), (int)(y-mm2Pixel*this.gain), x+mm2Pixel+(mm2Pixel*3), y);
		g.drawLine(x+mm2Pixel+(mm2Pixel*3), y, 				x+(mm2Pixel*4)+mm2Pixel, 	y);
	}

	
	public String getChannelMeaning() { return channelMeaning; }

	public float getLowFrequency() { return lowFreq; }

	public float getHighFrequency() { return highFreq; }

	public float getBaseline() { return baseline; }

	public float getSensitivity() { return sensitivity; }

	public float getCorrectionFactor() { return correctionFactor; }

	public float getSamplingFrequency() { return samplingFrequency; }

	/**
	 * Returns the signal data array. If the filter LP 40 Hz has been applied the filtered data will be returned
	 *
	 * @return Signal data array
	 */
	public int[] getSignalData() { return this.filterLP40HzEnabled ? this.filteredData : this.rawData; }

	/**
	 * Generate a single channel
	 *
	 * @param numberOfSamples Number of samples in the waveform
	 * @param yPos Y position
	 * @return signal with y values
	 */
	public int[] getSingleChannel(float numberOfSamples, int yPos)
	{
		int noOfSamples = 0;

		// Rounds to the nearest whole count: 499.6 becomes 500.
		noOfSamples = (int)(numberOfSamples + 0.5f);

		/* Pixels per second */
		float pixel2SecMulF = 8f * scalingX * this.zoom;

		float xScale = samplingFrequency / pixel2SecMulF;

		// Unlike drawSignal, resampling always starts at sample 0 and uses the filtered data when
		// that filter is enabled.
		int[] yScaledChannel = getYScaledChannel(this.getSignalData().clone(), yPos, this.sensitivity, this.correctionFactor, this.getUnit());

		return getXScaledChannel(noOfSamples, 0, yScaledChannel, xScale);
	}

	/**
	 * Changes the y scale, the calibration peak height and the downward shift of the zero line on
	 * the next draw.
	 */
	public void setGain(final float newGain)
	{
		this.gain = newGain;
	}

	public void setZoom(final float newZoom)
	{
		this.zoom = newZoom;
	}

	public void setSignalColor(Color newSignalColor)
	{
		this.signalColor = newSignalColor;
	}

	/**
	 * One-based: position 1 puts the XA marker at x, the left edge.
	 */
	public void setFramePosition(int framePosition)
	{
		this.framePosition = framePosition;
	}

	/**
	 * Only the first unit entry counts; any text other than uV, mV or V falls back to 1, so "uV"
	 * turns 1000 into 1 mV.
	 */
	public float getUnit()
	{
		float factor2Millivolts = 1.0f;

		/* Unit: uV=0.001, mV=1 and V=1000 */
		if(this.unit != null)

			if(this.unit[0].equals("uV"))
				factor2Millivolts = 0.001f;
			else if(this.unit[0].equals("mV"))
				factor2Millivolts = 1f;
			else if(this.unit[0].equals("V"))
				factor2Millivolts = 1000f;

		return factor2Millivolts;
	}

	public Dimension getPreferredSize()
	{
		// Fixed size, independent of widthXA and heightXA.
		return new Dimension (300, 50);
	}

	private boolean is12LeadECG()
	{
		return (
				("1.2.840.10008.5.1.4.1.1.9.1.1".equals(this.curveIOD.getSOPClassUID()))
				|| ("1.2.840.10008.5.1.4.1.1.9.1.2".equals(this.curveIOD.getSOPClassUID()))
				);
	}

	private boolean isXA()
	{
		return "1.2.840.10008.5.1.4.1.1.12.1".equals(this.curveIOD.getSOPClassUID());
	}

	private int getArithmeticMiddle(int[] data)
	{
		int sum = 0;
		int res = 0;
		for(int i = 0; i < data.length; i++)
			sum += data[i];

		// An empty array gives 0, and division truncates: {3, 4} gives 3.
		if(data.length > 0)
			res = sum / data.length;

		return res;
	}

	public int getScalingX()
	{
		return this.scalingX;
	}

	/**
	 * Takes effect on the next draw: 50 mm/s doubles both the trace width and the pixels per
	 * second to 400.
	 */
	public void setScalingX(int scalingX)
	{
		this.scalingX = scalingX;
	}

	/**
	 * These dimensions are used only by the non-12-lead path and the XA frame marker.
	 */
	public void setSize(int width, int height)
	{
		this.widthXA = width;
		this.heightXA = height;
	}
}

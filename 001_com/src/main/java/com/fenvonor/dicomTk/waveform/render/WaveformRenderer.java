/*
 * Draws one channel of waveform samples onto an AWT Graphics, choosing one of two paths from the
 * source's SOP class name. For the two UIDs isEcgSource matches, drawWaveform shifts the zero line
 * and may draw a calibration pulse and a lead label. It then maps the samples to pixels with
 * mapToPixels and resamples them by linear interpolation at 8 × paperSpeed × timeScale pixels per
 * second. Other sources are scaled to fit the view height and thinned or averaged to fit the view
 * width. Construction copies the sample and unit arrays, and for curve objects the scaled-sample,
 * baseline and offset flags are always forced off. computePixels runs the same mapping and
 * interpolation as the ECG path without drawing.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.waveform.AbstractWaveformObject;
import com.fenvonor.dicomTk.waveform.CurveWaveformObject;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.signal.SignalScaler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class WaveformRenderer implements WaveformDisplayConstants {
    //Attributes
    private float amplitudeScale = 10f;
    private float timeScale = 1;
    private AbstractWaveformObject source;
    private short[] samples;
    private short[] scaledSamples;
    private String label;
    private float baseRate;
    private float rightMargin;
    private float leftMargin;
    private float gridStart;
    private float gridEnd;
    private float baselineOffset2;
    private String[] units;
    private Color markerColor2 = Color.RED;
    private Color waveColor;
    /**
     * Number of frames reported by a curve source, used only to place the frame marker; it stays 0
     * for other sources or when the source reports invalid data.
     */
    private int sampleCount = 0;
    /**
     * One-based position of the frame marker; with the default of 1 the marker sits at x offset 0.
     */
    private int channelIndex = 1;
    private int width, height;
    /**
     * Computed once, from the initial timeScale of 1, giving 8 pixels; setTimeScale later changes
     * the font size and the trace width but not this value.
     */
    private int gridUnit = (int)(8f * timeScale);
    private int paperSpeed = 25;
    private float labelWidth;

    private boolean useScaled = false;
    private boolean showBaseline = false;
    private boolean applyOffset = true;

    /**
     * Static and shared by every instance: when true, drawWaveform leaves the font untouched and
     * draws no lead label.
     */
    public static boolean skipFontSetup = false;

    //C'tor
    public WaveformRenderer(AbstractWaveformObject source,
                            short[] samples,
                            String label,
                            float baseRate,
                            float leftMargin,
                            float rightMargin,
                            float gridStart,
                            float gridEnd,
                            float baselineOffset,
                            String[] units,
                            Color waveColor,
                            int width,
                            int height) {

        this.source = source;
        // The samples and units are copied, so later changes to the caller's arrays do not reach
        // this renderer.
        short[] tempSamples = new short[samples.length];
        System.arraycopy(samples, 0, tempSamples, 0, samples.length);
        this.samples = tempSamples;
        this.label = label;
        this.baseRate = baseRate;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.gridStart = gridStart;
        this.gridEnd = gridEnd;
        this.baselineOffset2 = baselineOffset;
        String[] tempUnits = new String[units.length];
        System.arraycopy(units, 0, tempUnits, 0, units.length);
        this.units = tempUnits;
        this.waveColor = waveColor;
        this.width = width;
        this.height = height;

        // Re-applying the defaults lets each setter force its flag off for curve sources;
        // scaledSamples stays null until setUseScaled(true) is called.
        setUseScaled(useScaled);
        setShowBaseline(showBaseline);
        setApplyOffset(applyOffset);

        //retrieve number of frames from waveform object for frame based waveform rendering
        if(source instanceof CurveWaveformObject){
            try {
                sampleCount = ((CurveWaveformObject) source).getNumberOfFrames();
            } catch (InvalidDataException e) {
                sampleCount = 0;
            }
        }
    }

    //***********	 GETTER AND SETTER METHODS 	 ***********
    public boolean getUseScaled() {
        return useScaled;
    }

    public boolean getShowBaseline() {
        return showBaseline;
    }

    public boolean getApplyOffset() {
        return applyOffset;
    }

    public void setUseScaled(boolean s) {
        if (source instanceof CurveWaveformObject) {
            this.useScaled = false;
            return;
        }
        // The filtered copy is computed on the first request only and then kept for later toggles.
        if (s && (scaledSamples == null)) {
            scaledSamples = SignalScaler.filterShorts(samples, baseRate);
        }

        this.useScaled = s;
    }

    public void setShowBaseline(boolean s) {
        if (source instanceof CurveWaveformObject) {
            this.showBaseline = false;
            return;
        }

        this.showBaseline = s;
    }

    public void setApplyOffset(boolean s) {
        if (source instanceof CurveWaveformObject) {
            this.applyOffset = false;
            return;
        }

        this.applyOffset = s;
    }

    //***********	 DRAW METHODS 	 ***********
    public void drawWaveform(Graphics g,
                             int column,
                             int yStart,
                             float duration,
                             float offset,
                             Color fg,
                             Color bg,
                             boolean drawCalibrationPulse,
                             int mult) {

        // width of the trace in pixels
        int waveformWidth = (int)(duration *  paperSpeed * gridUnit * timeScale);

        // shift the zero line for ECG sources
        if (isEcgSource()) {
            // With gridUnit 8, paperSpeed 25 and timeScale 1, a 2.5 s duration gives a trace 500
            // pixels wide. The zero line moves down by amplitudeScale grid units, 80 pixels with
            // the defaults, because positive values are drawn upward from it.
            yStart = (int) (yStart + amplitudeScale * gridUnit);
        }

        // offset of the current set of columns
        int columnOffset = 0;

        // draw calibration pulse
        if (drawCalibrationPulse && isEcgSource() && ((mult == 0) || (!getApplyOffset()))) {
            // The pulse spans five grid units, and the label and trace start after that same
            // width. It is drawn for the first column (mult 0), or for every column when offsets
            // are off; otherwise columnOffset stays 0.
            columnOffset = 5 * gridUnit;
            drawCalibrationPulse(g, column + (mult * columnOffset), yStart);
        }

        // draw lead info
        g.setColor(Color.BLACK);

        if (!skipFontSetup) {
            // The caller's font is saved here and put back after the label, so only the label uses
            // the 18 × timeScale size.
            Font saveFont = g.getFont();

            g.setFont(g.getFont().deriveFont(Font.PLAIN, 18f * timeScale));

            if (isEcgSource()) {
                Graphics2D g2 = ((Graphics2D) g);
                // The hints are saved before text antialiasing is switched on, and restored after
                // the label is drawn.
                RenderingHints renderingHints = g2.getRenderingHints();
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                // The label sits 8 grid units above the shifted zero line and to the right of the
                // pulse area.
                g2.drawString(label, column + (mult * columnOffset) + (5 * gridUnit), yStart - (8 * gridUnit));

                // restore rendering
                g2.setRenderingHints(renderingHints);
            }
            g.setFont(saveFont);
        }

        // samples per pixel: sample rate divided by pixels per second
         float normConst = (8f * paperSpeed * timeScale);
         // This gives input samples per output pixel: 500 Hz at 25 mm/s gives 500 / (8 × 25) = 2.5
         // samples per pixel.
         float normalization2 = baseRate / normConst;

        // get all raw sample values and adapt x-value by current column offset
        int sampleCount = samples.length;

        int[] rawYValues = new int[sampleCount];
        int[] rawXValues = new int[sampleCount];
        float ppms;

        // allocate space for the y values
        int[] yValues;
        if (isEcgSource()) {
            // ECG output has one y value per pixel of the trace width; other sources get one per
            // pixel of the view width.
            yValues = new int[waveformWidth];
        } else {
            yValues = new int[width];
        }
        // start offset in samples
        if (!getApplyOffset()) {
            ppms = 0;
        } else {
            // The offset in seconds becomes a start sample index: 2 s at 500 Hz starts
            // interpolation at sample 1000.
            ppms = offset * baseRate;
        }
        // frame based waveforms are fitted to the view width
        if (isFrameBased()) {
            // Frame-based data is fitted to the view: 1000 samples over a width of 250 gives 4
            // samples per pixel.
            normalization2 = (float) sampleCount / width;
        }
        // determine sample data, raw or scaled
        short[] samples = getUseScaled() ? scaledSamples : this.samples;

        // construct an index array for the x coordinates and a
        // value array for the y values by copying values from
        // the source array
        for (int k = 0; k < sampleCount; k++) {
            // This guards against the active array, raw or scaled, being shorter than the raw
            // sample count that sizes the loop.
            if (k < samples.length) {
                if (isEcgSource()) {
                    // ECG x positions start after the pulse width; for ECG sources only
                    // rawXValues[0] is used later, as the baseline start.
                    rawXValues[k] = column + (mult * columnOffset) + (5 * gridUnit) + k;
                } else {
                    rawXValues[k] = column + k;
                }
                rawYValues[k] = samples[k];
            }
        }

        rawYValues = mapToPixels(rawYValues, yStart, gridStart, gridEnd, getUnitScale());

        // ECG traces are resampled from the start sample by linear interpolation; other sources
        // step through the pixel-mapped values instead.
        if (isEcgSource()) {
            // linear interpolation
            yValues = resampleInterpolated(yValues.length, ppms, rawYValues, normalization2);
        } else {
            int pos = -1;

            int padding = 0;
            // read out all regular spaced samples
            for (float ptr = 0; ptr < rawYValues.length - normalization2; ptr += normalization2) {
                // Each step rounds the position to the nearest sample. Above one sample per pixel,
                // it averages a window of (int) normalization2 samples starting there; otherwise
                // it takes that single sample.
                int i = Math.round(ptr);
                if (normalization2 > 1) {
                    int[] readBuffer = new int[(int) normalization2];
                    if (i < rawYValues.length - normalization2) {
                        System.arraycopy(rawYValues, i, readBuffer, 0, (int) normalization2);
                    }
                    if (pos + 1 < yValues.length) {
                       yValues[++pos] = average(readBuffer);
                    }
                } else {
                    if (i < rawYValues.length) {
                        yValues[++pos] = rawYValues[i];
                    }
                }
            }
        }

        // draw baseline corresponding with the x coordinates
        if (getShowBaseline() && isEcgSource()) {
            // The baseline is drawn baselineOffset2 pixels below the zero line, and spans the full
            // trace width from the first x position.
            drawBaseline(g, rawXValues[0], (int) (yStart + baselineOffset2), waveformWidth);
        }

        // overEnd counts the y values that have no matching x coordinate; it is subtracted from
        // the polyline point count.
        int overEnd = 0;
        // draw the trace
        Graphics2D g2 = (Graphics2D) g;
        RenderingHints saveRenderingHints = g2.getRenderingHints();
        // The caller's rendering hints are restored after the trace is drawn.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (isEcgSource()) {

            g2.setColor(waveColor);
            g2.setStroke(new BasicStroke(1.8f,
                    BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND,
                    1f,
                    null,
                    0));
            // X coordinates are one pixel apart, one for each trace point.
            int[] xValues = new int[yValues.length];
            for (int k = 0; k < xValues.length; k++) {
                // One x coordinate per pixel, aligned one to one with the interpolated y values.
                xValues[k] = column + (mult * columnOffset) + (5 * gridUnit) + k;
            }
            g2.drawPolyline(xValues, yValues, yValues.length);

        } else if ((fg != null) && (bg != null)) {
            // Other traces are drawn only when both colours are given.
            if (yValues.length > rawXValues.length) {
                overEnd = yValues.length - rawXValues.length;
            }

            // A 2-pixel background line under a 1-pixel foreground line gives the trace an
            // outline.
            g2.setColor(bg);
            g2.setStroke(new BasicStroke(2f));

            // draw a wider background line below the foreground line
            g2.drawPolyline(rawXValues, yValues, yValues.length - 1 - overEnd);

            g2.setColor(fg);
            g2.setStroke(new BasicStroke(1f));
            g2.drawPolyline(rawXValues, yValues, yValues.length - 1 - overEnd);
        }

        g2.setRenderingHints(saveRenderingHints);

        /** Draw marker begin */
        g.setColor(markerColor2);
        if (isFrameBased()) {

            // The marker is placed by frame: a width of 400, no overEnd, 7 frames and channelIndex
            // 3 give 400 / 7.5 × 2 ≈ 106 pixels from the column.
            int curSample = (int) (((width - overEnd) / (this.sampleCount + 0.5)) * (channelIndex - 1));

            // A thick line in the foreground colour is drawn first, then a thin marker-coloured
            // line on top, so the marker keeps an edge.
            g2.setColor(fg);
            g2.setStroke(new BasicStroke(3f));
            g2.drawLine(column + curSample, yStart - (height / 2) + 1, column + curSample, yStart + (height / 2) - 3);

            g2.setColor(markerColor2);
            g2.setStroke(new BasicStroke(1f));
            g2.drawLine(column + curSample, yStart - (height / 2) + 1, column + curSample, yStart + (height / 2) - 3);
        }
        /** Draw marker end */
    }

    /**
     * Creates a linearly interpolated version of the input buffer.
     *
     * @param pointCount The number of data points to be stored in the interpolated buffer.
     * @param alignment The start position in the input buffer.
     * @param rawYValues The current data values.
     * @param normalization2 The step between interpolation points in input samples.
     * @return interpolated buffer
     */
    public int[] resampleInterpolated(int pointCount, float alignment, int[] rawYValues, float normalization2) {
        int k = 0;
        // Entries not reached before the input runs out stay 0.
        int[] yValuesInterp = new int[pointCount];
        // each point reads its right neighbour, so stop before the last sample
        for (float curUnit = alignment; (curUnit < (rawYValues).length - 1) && (k < pointCount); curUnit += normalization2) {
            // At position 2.5, frac is 0.5, so the result is the rounded mean of samples 2 and 3.
            float frac = curUnit - (int) curUnit;
            yValuesInterp[k++] = Math.round((1 - frac) * (rawYValues)[(int) curUnit] + frac * (rawYValues)[(int) curUnit + 1]);
        }
        return yValuesInterp;
    }

    /**
     * Converts sample values to screen y coordinates, with the conversion chosen by source type.
     */
    public int[] mapToPixels(int[] rawYValues, int yStart, float gridStart, float gridEnd, float unitScale) {

        int[] result = new int[rawYValues.length];

        if (isEcgSource()) {
            for (int k = 0; k < result.length; k++) {
                // ECG values are scaled by unit, grid and amplitude factors and negated, because
                // screen y grows downward.
                result[k] = Math.round(-1f *
                        (rawYValues[k] * unitScale * gridStart * gridEnd * gridUnit * amplitudeScale)) +
                        yStart;
            }
        // frame based display
        } else {
            // Other sources are normalised between their own minimum and maximum.
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (int l = 0; l < rawYValues.length; l++) {
                if (rawYValues[l] > max) {
                    max = rawYValues[l];
                }
                if (rawYValues[l] < min) {
                    min = rawYValues[l];
                }
            }

            for (int l = 0; l < rawYValues.length; l++) {
                // This subtracts the minimum in place, so the caller's array is changed too.
                rawYValues[l] = rawYValues[l] - min;
            }

            float range = (float) max - min;
            float scale = (((float) height) / range);

            for (int k = 0; k < result.length; k++) {
                // min 10, max 110 and height 50 give a scale of 0.5; 110 maps to yStart − 25 and
                // 10 to yStart + 25, centring the trace on yStart.
                result[k] = -((int) (rawYValues[k] * scale)) + yStart + ((int) (range / 2 * scale));
            }
        }
        return result;

    }

    /**
     * Leaves a 2-pixel stroke and black colour set on the graphics.
     */
    private void drawBaseline(Graphics g, int x, int y, int length) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setStroke(new BasicStroke(2f,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_ROUND,
                1f,
                null,
                0));


        g.setColor(Color.BLACK);
        g.drawLine(x, y, x + length, y);
    }

    /**
     * The pulse goes flat for one grid unit, rises gridUnit × amplitudeScale (80 pixels by
     * default), stays high for three units, drops, then goes flat for one unit.
     */
    private void drawCalibrationPulse(Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setStroke(new BasicStroke(2f,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_ROUND,
                1f,
                null,
                0));

        g.setColor(Color.GRAY);
        g.drawLine(x, y, x + gridUnit, y);
        g.drawLine(x + gridUnit, y, x + gridUnit, (int) (y - (gridUnit * amplitudeScale)));
        g.drawLine(x + gridUnit, (int) (y - (gridUnit * amplitudeScale)), x + gridUnit + (3 * gridUnit), (int)(y - (gridUnit * amplitudeScale)));
        g.drawLine(x + gridUnit + (3 * gridUnit), (int)(y - (gridUnit * amplitudeScale)), x + gridUnit + (3 * gridUnit), y);
        g.drawLine(x + gridUnit + (3 * gridUnit), y, x + gridUnit + (4 * gridUnit), y);
    }

    public String getLabel() {
        return label;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getBaselineOffset() {
        return baselineOffset2;
    }

    public float getGridStart() {
        return gridStart;
    }

    public float getGridEnd() {
        return gridEnd;
    }

    public float getBaseRate() {
        return baseRate;
    }

    /**
     * This returns the internal array itself, not a copy.
     */
    public short[] getActiveSamples() {
        return useScaled ? scaledSamples : samples;
    }

    /**
     * Uses height as the zero line and no start offset. duration is rounded to give the number of
     * output points, so 499.6 yields 500.
     */
    public int[] computePixels(float duration, int height) {
        // determine sample data, raw or scaled
        short[] samples = getActiveSamples();
        /* calculate pixel range */
        int rawYValuesLength = (int) (duration + 0.5f);
        int[] rawYValues = new int[samples.length];

        for (int k = 0; k < samples.length; k++) {
            rawYValues[k] = samples[k];
        }

        // samples per pixel: sample rate divided by pixels per second
        float normConst = (8 * paperSpeed * timeScale);
        float normalization2 = baseRate / normConst;
        // adapt y values to curve view coordinate system.
        rawYValues = mapToPixels(rawYValues, height, gridStart, gridEnd, getUnitScale());

        // create interpolation buffer
        int[] yValues = null;
        //interpolate samples
        yValues = resampleInterpolated(rawYValuesLength, 0, rawYValues, normalization2);

        return yValues;
    }

    /**
     * Sets the width scale of the lead label area, which the view hands to every channel when it
     * lays out the channels.
     */
    public void setLabelWidth(float labelWidth) {
        this.labelWidth = labelWidth;
    }

    /**
     * Multiplies the vertical pixel size of the ECG mapping, the zero-line shift and the pulse
     * height.
     */
    public void setAmplitudeScale(float a) {
        amplitudeScale = a;
    }

    /**
     * Scales the font size, the trace width and the pixels per second.
     */
    public void setTimeScale(float a) {
        timeScale = a;
    }

    public void setWaveColor(Color color) {
        waveColor = color;
    }

    /**
     * Sets the one-based frame that the marker points at in frame-based drawing.
     */
    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /**
     * Returns a factor to millivolts taken from the first unit only: 500 uV × 0.001 gives 0.5.
     * Null units or an unrecognised unit give 1.
     */
    public float getUnitScale() {
        float unitScale = 1f;
        if (units != null) {
            if (units[0].equals("uV")) {
                unitScale = 0.001f;
            } else if (units[0].equals("mV")) {
                unitScale = 1f;
            } else if (units[0].equals("V")) {
                unitScale = 1000f;
            }
        }
        return unitScale;
    }

    public Dimension getPreferredSize() {
        return new Dimension(300, 50);
    }

    /**
     * Compares the source's SOP class name with two fixed UIDs on every call.
     */
    private boolean isEcgSource() {
        return "1.2.840.10008.5.1.4.1.1.9.1.1".equals(source.getSopClassName()) ||
                "1.2.840.10008.5.1.4.1.1.9.1.2".equals(source.getSopClassName());
    }

    private boolean isFrameBased() {
        return "1.2.840.10008.5.1.4.1.1.12.1".equals(source.getSopClassName());
    }

    /**
     * Returns the integer mean when the sum is positive, and 0 otherwise.
     */
    private int average(int[] values) {
        int acc = 0;
        int result = 0;
        for (int i = 0; i < values.length; i++) {
            acc += values[i];
        }
        if (acc > 0) {
            result = acc / values.length;
        }
        return result;
    }

    public int getPaperSpeed() {
        return paperSpeed;
    }

    /**
     * Changes both the trace width and the samples per pixel on the next draw.
     */
    public void setPaperSpeed(int paperSpeed) {
        this.paperSpeed = paperSpeed;
    }

    /**
     * Sets the buffer width and the height scale used for non-ECG sources, and the marker position
     * and length.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

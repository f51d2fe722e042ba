/*
 * Holds a private copy of one waveform channel's samples, with its scaling settings, and draws it
 * as a trace on an AWT Graphics. paint turns samples into pixel rows with scaleToPixels, then maps
 * them to output columns. ECG channels go through resample's interpolation, and other channels are
 * averaged or picked per pixel. It then draws the trace, and optionally a baseline, calibration
 * pulse, label and cursor marker. zoom, gridDensity, pixelsPerUnit and tickScale are shared by
 * every geometry step. When the instance is a WaveformCursorSource, the setters always force
 * filtering, labels and grid off.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.WaveformCursorSource;
import com.fenvonor.dicomTk.waveform.WaveformInstance;
import com.fenvonor.dicomTk.waveform.filter.SignalFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class WaveformChannel implements Waveform {

    /**
     * Also the vertical multiplier: the ECG downward shift and the calibration pulse height are
     * both pixelsPerUnit * tickScale, 8 * 10 = 80 pixels with the defaults.
     */
    private float tickScale = 10f;  // grid size = 10 units (an "unit" here = 8 pixel)
    private float zoom = 1f;

    private WaveformInstance instance;
    /**
     * A copy of the constructor's array, so later changes to the caller's array do not reach the
     * trace.
     */
    private short[] samples;
    /**
     * Built on the first setFiltered(true) and reused afterwards; it stays null until then.
     */
    private short[] filteredSamples;

    private String label;
    private float duration;
    private float originX;
    private float originY;
    private float minValue;
    private float maxValue;
    private float labelY;
    private String[] units;
    private Color traceColor;
    private Color markerColor = Color.RED;
    /**
     * Read once from a WaveformCursorSource in the constructor, and falls back to 0 when that read
     * throws InvalidDataException.
     */
    private int cursorIndex = 0;
    private int cursorSteps = 1;
    /**
     * Evaluated at construction, while zoom is still 1, so it is 8; setZoom does not change it
     * later.
     */
    private int pixelsPerUnit = (int) (8.0f * zoom); // 8 pixels for a small square
    /**
     * With zoom 1, pixelsInSecond in paint is 8 * 25 = 200.
     */
    private int gridDensity = 25;
    private boolean filtered = false;
    private boolean showLabel = false;
    private boolean showGrid = true;

    private int width;
    private int height;

    // skips font rendering when set
    public static boolean ignoreFonts = false;


    /**
     * Both arrays are copied element by element, so passing null for either throws.
     */
    public WaveformChannel(WaveformInstance i, short[] samplesIn, String label,
                           float newDuration, float originX, float originY,
                           float minValue, float maxValue, float labelY,
                           String[] units, Color traceColor, int width, int height) {
        this.instance = i;
        this.samples = new short[samplesIn.length];
        System.arraycopy(samplesIn, 0, this.samples, 0, samplesIn.length);
        this.label = label;
        this.duration = newDuration;
        this.originX = originX;
        this.originY = originY;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.labelY = labelY;
        this.units = new String[units.length];
        System.arraycopy(units, 0, this.units, 0, units.length);
        this.traceColor = traceColor;
        this.width = width;
        this.height = height;
        // Runs after instance, samples and duration are set, because the setters test instance and
        // setFiltered may filter samples over duration.
        setFiltered(filtered);
        setShowLabel(showLabel);
        setShowGrid(showGrid);

        // Only cursor sources supply an index; other instances keep cursorIndex at 0.
        if (i instanceof WaveformCursorSource) {
            try {
                cursorIndex = ((WaveformCursorSource) i).getCursorIndex();
            } catch (InvalidDataException e) {
                cursorIndex = 0;
            }
        }

    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    /**
     * Filtering runs at most once, and a cursor source always ends up unfiltered whatever is
     * requested.
     */
    public void setFiltered(boolean filtered) {
        if (instance instanceof WaveformCursorSource) {
            this.filtered = false;

        } else {
            if (filtered && filteredSamples == null) {
                filteredSamples = SignalFilter.filterShorts(samples, duration);
            }
            this.filtered = filtered;
        }
    }

    public void setShowLabel(boolean showLabel) {
        if (instance instanceof WaveformCursorSource) {
            this.showLabel = false;

        } else {
            this.showLabel = showLabel;
        }
    }

    public void setShowGrid(boolean showGrid) {
        if (instance instanceof WaveformCursorSource) {
            this.showGrid = false;

        } else {
            this.showGrid = showGrid;
        }
    }

    // Renders the waveform to a component, adds a pulse and baseline.
    // Parameters:
    // x, y: position of the channel
    // foreground, background = trace colors
    // drawPulse = draw the calibration pulse for ECG channels
    public void paint(Graphics g, int x, int y, float timeShift, float timeShiftRate, Color foreground, Color background, boolean drawPulse, int channelNumber) {
        // number of output points for ECG channels
        int samplesPerChannel = (int) (timeShift * gridDensity * pixelsPerUnit * zoom);
        // Stays 0 unless the calibration pulse is drawn; it is then the 40-pixel pulse width that
        // offsets this channel's pulse and trace.
        int shiftX = 0;

        // Shift ECG channels down by one grid
        if (isEcg()) {
            // With the defaults this moves the channel 8 * 10 = 80 pixels down.
            y = (int) (y + pixelsPerUnit * tickScale);

        }

        // The pulse is drawn for channel 0 only, unless the grid is off, in which case every
        // channel gets its own pulse.
        if (drawPulse && isEcg() && (channelNumber == 0 || !isShowGrid())) {
            shiftX = pixelsPerUnit * 5;
            drawCalibrationPulse(g, x + channelNumber * shiftX, y);
        }

        g.setColor(Color.BLACK);
        if (!ignoreFonts) {
            Font originalFont = g.getFont();
            // The font size follows zoom, so 18 points at zoom 1 and 36 at zoom 2.
            g.setFont(g.getFont().deriveFont(Font.PLAIN, 18f * zoom));
            if (isEcg()) {
                Graphics2D h = (Graphics2D) g;
                // The hints are saved and restored so the text anti-aliasing does not carry over
                // into later drawing on the same Graphics.
                RenderingHints renderingHints = h.getRenderingHints();
                h.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                // The label sits 40 pixels right of the channel start and 64 pixels above its
                // shifted midline.
                h.drawString(label, x + channelNumber * shiftX + pixelsPerUnit * 5, y - pixelsPerUnit * 8);
                h.setRenderingHints(renderingHints);

            }
            g.setFont(originalFont);
        }

        // sampleSpace is the step in sample index per output point; with zoom 1 and a duration of
        // 500 it is 500 / 200 = 2.5.
        float pixelsInSecond = new Float (8 * gridDensity * zoom);
        float sampleSpace = (duration / pixelsInSecond);
        int pointCount = samples.length;

        // The fact that a grid is shown affects the position where the timing
        // is being calculated for the next step
        float initialIndexSamples = isShowGrid() ? timeShiftRate * duration : 0f;
        // Cursor panels instead spread all samples over the width: 1000 samples on a 250-pixel
        // panel give 4 samples per pixel.
        if (isCursorEnabled()) {
            sampleSpace = new Float(samples.length) / new Float(width);
        }


        // One point per raw sample; xPoints later also supplies the x coordinates for the non-ECG
        // polyline.
        int[] xPoints = new int[pointCount];
        int[] yPoints = new int[pointCount];
        // Read data lines, process signal values.
        short[] basicSamples = isFiltered() ? filteredSamples : samples;
        // The length guard covers filtered data whose length differs from samples; unfilled
        // entries stay 0.
        for (int j = 0; j < pointCount; j++) {
            if (j < basicSamples.length) {
                if (isEcg()) {
                    xPoints[j] = x + shiftX * channelNumber + pixelsPerUnit * 5 + j;
                } else {
                    xPoints[j] = x + j;
                }
                yPoints[j] = basicSamples[j];
            }
        }

        int[] finalPoints = null;
        // final points are the points in the component
        // starting at the first pixel of the trace and to the end
        if (isEcg()) {
            // For ECG the output length is timeShift * 25 * 8 * zoom, so a timeShift of 2.5 at
            // zoom 1 gives 500 points.
            finalPoints = new int[samplesPerChannel];
        } else {
            finalPoints = new int[width];
        }
        // scaleToPixels receives the working copy; in the non-ECG branch it also rewrites the
        // array it is given.
        yPoints = scaleToPixels(yPoints, y, minValue, maxValue, getUnitFactor());


        if (isEcg()) {
            // Interpolation starts at initialIndexSamples, which is timeShiftRate * duration only
            // when the grid is shown.
            finalPoints = resample(finalPoints.length, initialIndexSamples, yPoints, sampleSpace);

        } else {
            // if there is more than one sample per pixel, the samples are averaged
            // Case not ECG, supports cursor panels
            int i = 0;
            // Starts at -1 so that the first write after j++ lands in index 0.
            int j = -1;
            // With sampleSpace 4 the loop visits indexes 0, 4, 8 and so on, and writes the average
            // of each block of 4 into one output pixel.
            for (float indexSamples = 0; indexSamples < yPoints.length - sampleSpace; indexSamples += sampleSpace) {
                i = Math.round(indexSamples);
                if (sampleSpace > 1) {
                    int[] tempPoints = new int[(int) sampleSpace];
                    if (i < yPoints.length - sampleSpace) {
                        System.arraycopy(yPoints, i, tempPoints, 0, (int) sampleSpace);
                    }
                    if (j + 1 < finalPoints.length) {
                        j++;
                        finalPoints[j] = average(tempPoints);
                    }
                } else if (i < yPoints.length && j + 1 < finalPoints.length) {
                    j++;
                    finalPoints[j] = yPoints[i]; //shift data to fill x pixels
                }
            }


        }

        // draw baseline
        if (isShowLabel() && isEcg()) {
            // The baseline starts at the first trace x and spans the same number of pixels as the
            // ECG output.
            drawBaseline(g, xPoints[0], (int) (y + labelY), samplesPerChannel);
        }

        // draw trace
        int difference = 0;
        // The hints are saved so the trace anti-aliasing can be undone at the end of the drawing.
        Graphics2D g2d = (Graphics2D) g;
        java.awt.RenderingHints hint = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (isEcg()) {
            g2d.setColor(traceColor);
            g2d.setStroke(new BasicStroke(1.8f, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND,
                    1.0f, null, 0.0f));
            // One x position per trace point, one pixel apart.
            int[] traceXs = new int[finalPoints.length];
            // The x positions start at the same column as the label and advance one pixel per
            // output point.
            for (int k = 0; k < traceXs.length; k++) {
                traceXs[k] = x + shiftX * channelNumber + pixelsPerUnit * 5 + k;
            }
            g2d.drawPolyline(traceXs, finalPoints, finalPoints.length);
        } else {
            // A non-ECG trace is drawn only when both colors are given: a 2-pixel background line
            // under a 1-pixel foreground line, which outlines it.
            if (foreground != null && background != null) {
                // drawPolyline reads the count from both arrays, but xPoints has only
                // samples.length entries. With width 300 and 250 samples, difference is 50 and 249
                // points are drawn.
                if (finalPoints.length > xPoints.length) {
                    difference = finalPoints.length - xPoints.length;
                }
                g2d.setColor(background);
                g2d.setStroke(new BasicStroke(2f));
                g2d.drawPolyline(xPoints, finalPoints, finalPoints.length - 1 - difference);
                g2d.setColor(foreground);
                g2d.setStroke(new BasicStroke(1f));
                g2d.drawPolyline(xPoints, finalPoints, finalPoints.length - 1 - difference);
            }
        }
        g2d.setRenderingHints(hint);

        // draw the cursor marker
        g.setColor(markerColor);
        if (isCursorEnabled()) {
            // With the default cursorSteps of 1 the product is 0, so the marker sits at x.
            int cursor = (int) (((width - difference) / (cursorIndex + 0.5)) * (cursorSteps - 1));
            g2d.setColor(foreground);
            g2d.setStroke(new BasicStroke(3f));
            // Same outline technique as the trace: a thick foreground line, then a thin
            // marker-colored line over it, spanning roughly the channel height around y.
            g2d.drawLine(x + cursor, y - height / 2 + 1, x + cursor, y + height / 2 - 3);
            g2d.setColor(markerColor);
            g2d.setStroke(new BasicStroke(1f));
            g2d.drawLine(x + cursor, y - height / 2 + 1, x + cursor, y + height / 2 - 3);
        }
    }

    /**
     * Works on a copy of the display samples, so scaleToPixels cannot change them. Resampling
     * starts at sample 0, and width is rounded: 299.6 gives 300 points.
     */
    public int[] getPixelPoints(float width, int midLine) {
        short[] d = getDisplaySamples();
        int iWidth = (int) (width + 0.5f);
        int[] line = new int[d.length];

        for (int i = 0; i < d.length; i++) {
            line[i] = d[i];
        }
        float pixelsInSecond = new Float (8 * gridDensity * zoom);
        float sampleSpace = (duration / pixelsInSecond);
        line = resample(iWidth, 0, scaleToPixels(line, midLine, minValue, maxValue, getUnitFactor()), sampleSpace);
        return line;
    }


    /**
     * Linear interpolation. At indexSamples 2.25, w1 is 0.25 and w0 is 0.75, so the value is 0.75
     * * d[2] + 0.25 * d[3]. The loop stops before the last sample so that index + 1 stays in
     * range, and unfilled output entries stay 0.
     */
    public int[] resample(int iWidth, float initialIndexSamples, int[] d, float sampleSpace) {
        int j = 0;
        int[] line = new int[iWidth];
        // result points, interpolated between neighbouring samples
        for (float indexSamples = initialIndexSamples; indexSamples < d.length - 1; indexSamples += sampleSpace) {
            if (j >= iWidth) break;
            float w1 = indexSamples - (int) indexSamples;
            float w0 = 1f - w1;
            line[j++] = (int) (Math.round(w0 * d[(int) indexSamples] + w1 * d[(int) indexSamples + 1]));
        }
        return line;
    }

    // Scale coordinates to fit the pixel size of the panel.
    // x points, mid line, minimum value, maximum value of tics,
    // and scaling factor (depends on measurement unit: uV, mV, V...).
    public int[] scaleToPixels(int[] d, int midLine, float minimumValueInUnits, float maximumValueInUnits, float unitFactor) {
        int[] line = new int[d.length];
        int i = 0;

        // result points
        if (isEcg()) {
            for (i = 0; i < line.length; i++) {
                // The ECG row is the value times unitFactor, minimumValueInUnits,
                // maximumValueInUnits, pixelsPerUnit and tickScale, negated and added to midLine.
                line[i] = Math.round(-1.0f * (d[i] * unitFactor) * minimumValueInUnits * maximumValueInUnits * pixelsPerUnit * tickScale) + midLine; // scale
            }
        } else {
            // normalize values to max value = height
            int roof = Integer.MIN_VALUE;
            int floor = Integer.MAX_VALUE;
            for (i = 0; i < d.length; i++) {
                if (d[i] > roof) {
                    roof = d[i];
                }
                if (d[i] < floor) {
                    floor = d[i];
                }
            }
            for (i = 0; i < d.length; i++) {
                // This writes into the caller's array.
                d[i] = (d[i] - floor);
            }
            float maxValue = roof - floor;
            float scaleFactor = height / maxValue;
            for (i = 0; i < line.length; i++) { //perform the data scale
                line[i] = -(int) (d[i] * scaleFactor) + midLine + (int) ((maxValue / 2.0f) * scaleFactor);
            }
        }

        return line;
    }

    /**
     * Leaves the 2-pixel stroke and black color set on the Graphics after it returns.
     */
    private void drawBaseline(Graphics g, int x, int midLine, int iWidth) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_ROUND,
                1.0f, null, 0.0f));
        g.setColor(Color.BLACK);
        g.drawLine(x, midLine, x + iWidth, midLine);
    }

    // Draws the calibration pulse.
    private void drawCalibrationPulse(Graphics g, int x, int midLine) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_ROUND,
                1.0f, null, 0.0f));
        g.setColor(Color.GRAY);
        // The shape is 8 px flat, a rise of pixelsPerUnit * tickScale, 24 px across the top, a
        // fall, then 8 px flat: 40 px wide, matching shiftX in paint.
        g.drawLine(x, midLine, x + pixelsPerUnit, midLine);
        g.drawLine(x + pixelsPerUnit, midLine, x + pixelsPerUnit, (int) (midLine - pixelsPerUnit * tickScale));
        g.drawLine(x + pixelsPerUnit, (int) (midLine - pixelsPerUnit * tickScale), x + pixelsPerUnit + pixelsPerUnit * 3, (int) (midLine - pixelsPerUnit * tickScale));
        g.drawLine(x + pixelsPerUnit + pixelsPerUnit * 3, (int) (midLine - pixelsPerUnit * tickScale), x + pixelsPerUnit + pixelsPerUnit * 3, midLine);
        g.drawLine(x + pixelsPerUnit + pixelsPerUnit * 3, midLine, x + pixelsPerUnit * 4 + pixelsPerUnit, midLine);
    }

    public String getLabel() {
        return label;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public float getLabelY() {
        return labelY;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * The data displayed on the channel
     *
     * @return unfiltered or filtered samples
     */
    public short[] getDisplaySamples() {
        return filtered ? filteredSamples : samples;

    }

    /**
     * Changes the ECG amplitude scale, the calibration pulse height and the ECG downward shift.
     */
    public void setTickScale(float tickSize) {
        this.tickScale = tickSize;
    }

    /**
     * Affects the ECG output length, the label font and pixelsInSecond, but not pixelsPerUnit.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setTraceColor(Color color) {
        this.traceColor = color;
    }

    public void setCursorSteps(int cursorSteps) {
        this.cursorSteps = cursorSteps;
    }

    /**
     * Only the first unit is read: uV gives 0.001, mV gives 1 and V gives 1000; any other unit
     * keeps 1.
     */
    public float getUnitFactor() {
        float unitFactor = 1.0f;
        if (units != null) {
            if (units[0].equals("uV")) {
                unitFactor = 1.0f / 1000f;

            } else if (units[0].equals("mV")) {
                unitFactor = 1f;

            } else if (units[0].equals("V")) {
                unitFactor = 1000f;

            }
        }
        return unitFactor;

    }

    public Dimension getPreferredSize() {
        // default size
        return new Dimension(300, 50);
    }

    /**
     * Compares the instance's SOP Class UID with two fixed UIDs; the result picks the ECG branches
     * throughout paint and scaleToPixels.
     */
    private boolean isEcg() {
        return instance.getSopClassUid().equals("1.2.840.10008.5.1.4.1.1.9.1.1") || instance.getSopClassUid().equals("1.2.840.10008.5.1.4.1.1.9.1.2");
    }

    /**
     * Compares the instance's SOP Class UID with one fixed UID; a match switches on the
     * width-based sample spacing and the cursor marker.
     */
    private boolean isCursorEnabled() {
        return instance.getSopClassUid().equals("1.2.840.10008.5.1.4.1.1.12.1");
    }

    private int average(int[] numbers) {
        int sum = 0;
        int average = 0;
        for (int i = 0; i < numbers.length; i++) {
            sum += numbers[i];
        }
        // An empty array returns 0, which avoids dividing by zero. Division truncates toward zero.
        if (numbers.length > 0) {
            average = sum / numbers.length;
        }
        return average;
    }

    public int getGridDensity() {
        return gridDensity;
    }

    /**
     * Changes both the ECG output length and the sample step in paint and getPixelPoints.
     */
    public void setGridDensity(int gridDensity) {
        this.gridDensity = gridDensity;
    }

    /**
     * Width sets the non-ECG output length and the cursor sample spacing; height sets the non-ECG
     * scaling and the marker length.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

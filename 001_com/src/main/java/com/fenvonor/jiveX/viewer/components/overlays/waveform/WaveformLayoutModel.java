package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

/**
 * ECG model for view classes in MVC relationship.
 *
 * The model holds ECG data and settings for views.
 */
@Deprecated
public class WaveformLayoutModel implements WaveformDisplayConstants {

    /**
     * Holds the loaded waveform object, one channel renderer per channel, and the layout numbers
     * that the views read. The layout maths assumes 8 px per mm, multiplied by scale.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    com.fenvonor.dicomTk.waveform.AbstractWaveformObject waveformData;
    public static final String MODEL_NAME = "WaveformPanelModel";

    // Channels used for the auxiliary rows
    private static final int[] extraChannelIndexes = {1, 6, 10};

    public WaveformRenderer getRenderer() {
        if (renderer == null) {
            renderer = new WaveformRenderer(this);
        }
        return renderer;
    }

    public void setRenderer(WaveformRenderer renderer) {
        if (renderer == null) {
            this.renderer = new WaveformRenderer(this);
        }
        this.renderer = renderer;
    }

    /**
     * Renderer
     */
    private WaveformRenderer renderer;

    protected void updateLayout(float scale) {

        // Pixels per mm at the current scale. At scale 1 this is 8, so the label width of 280
        // becomes 2240 px and the strip width of 165 becomes 1320 px.
        float ratio = 8f * scale;

        if (waveformData != null
                && (waveformData == null
                        || (!waveformData.getSopClassName().equals("1.2.840.10008.5.1.4.1.1.9.1.1")
                        && !waveformData.getSopClassName().equals("1.2.840.10008.5.1.4.1.1.9.1.2")))) {

            // For SOP classes other than the two 9.1.x UIDs, each channel is resized to fill the
            // view, and the origin sits viewHeight*scale above the renderer's bottom edge.
            originY = (int) (getRenderer().getHeight() - (viewHeight * scale));

            for (int c = 0; c < channels.length; c++) {
                channels[c].setSize((int) (viewWidth * scale), (int) (viewHeight * scale));
            }

        } else {

            // set the label width
            setLabelWidth(280f * speed / 25f);

            // compute bounding box height
            originY = (int) (getRenderer().getHeight() - (40 * 42 * scale));
            labelPixelWidth = (int) (labelWidth * ratio);
            stripPixelWidth = (int) (stripWidth * ratio);
            // Centres the label block horizontally. This goes negative when the renderer is
            // narrower than labelPixelWidth.
            leftMargin = (getRenderer().getWidth() - labelPixelWidth) / 2;
            // (25 + 7.5) * 8 = 260 px below originY at scale 1.
            baselineY = originY + (int) ((rowHeight + margin) * ratio);
        }
    }

    /**
     * Update the color for the waveform trace.
     *
     * @param traceColor Color to be used for the trace
     */
    public void setTraceColor(Color traceColor) {
        // Stored as well as pushed to the channels, so that renderers created by a later
        // loadWaveform start with this colour.
        this.traceColor2 = traceColor;

        // update rendering engines
        for (int c = 0; c < channels.length; c++) {
            channels[c].setWaveColor(traceColor);
        }
    }

    /**
     * Switch on highlighting.
     *
     * @param highlighted Switch on scaled trace drawing
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;

        // update rendering engines
        for (int c = 0; c < channels.length; c++) {
            channels[c].setUseScaled(highlighted);
        }
    }

    /**
     * Enable lead labels.
     *
     * @param leadLabels Switch on lead labels
     */
    public void setLeadLabels(boolean leadLabels) {
        this.leadLabels = leadLabels;

        // update rendering engines
        for (int c = 0; c < channels.length; c++) {
            channels[c].setShowBaseline(leadLabels);
        }
    }

    /**
     * Enable the consecutive lead view.
     *
     * @param consecutiveLeads Switch on consecutive leads
     */
    public void setConsecutiveLeads(boolean consecutiveLeads) {
        this.consecutiveLeads = consecutiveLeads;

        // update rendering engines
        for (int c = 0; c < channels.length; c++) {
            channels[c].setApplyOffset(consecutiveLeads);
        }
    }

    /**
     * Update trace width.
     *
     * @param traceWidth New trace width in pixels
     */
    public void setTraceWidth(int traceWidth) {
        this.traceWidth = traceWidth;
    }

    public int getTraceWidth() {
        return traceWidth;
    }

    /**
     * Set new horizontal zoom level
     *
     * @param speed paper speed in mm/s
     */
    public void setSpeed(int speed) {
        this.speed = speed;

        for (int c = 0; c < channels.length; c++) {
            channels[c].setPaperSpeed(speed);
        }
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Update vertical gain.
     *
     * @param gain gain in mm/mV, default: 10.
     */
    public void setGain(int gain) {
        this.gain = gain;

        for (int c = 0; c < channels.length; c++) {
            channels[c].setAmplitudeScale((float) gain);
        }
    }

    public int getGain() {
        return gain;
    }

    /**
     * Return the associated ECG data object.
     *
     * @return Associated ECG data object
     */
    public com.fenvonor.dicomTk.waveform.AbstractWaveformObject getWaveformData() {
        return waveformData;
    }

    /**
     * Load a new ECG dataset into the model. Rendering information, such as
     * sampling rate and number of channels, will be extracted from the ECG data
     * before the attached rendering engines are reset.
     *
     * @param waveformData Data object with ECG series information
     * @param series Index of the series to be loaded
     */
    public void loadWaveform(com.fenvonor.dicomTk.waveform.AbstractWaveformObject waveformData,
            int series)
            throws SopClassUidNotSupportedException {

        // An unsupported class throws before any field changes, so the previous data and channels
        // stay in place. A null waveformData fails here.
        if (!waveformData.getSopClassName().equals("1.2.840.10008.5.1.4.1.1.12.1")
                && !waveformData.getSopClassName().equals("1.2.840.10008.5.1.4.1.1.9.1.1")
                && !waveformData.getSopClassName().equals("1.2.840.10008.5.1.4.1.1.9.1.2")) {
            throw new SopClassUidNotSupportedException(waveformData.getSopClassName());
        }

        // store a reference to the ECG object
        this.waveformData = waveformData;

        // Failures are logged and not rethrown. If one happens after the array is created, the
        // channels not yet built stay null.
        try {

            // extract ECG properties for the rendering settings that remain
            // constant for all rendering engines
            float sampleRate = waveformData.getScaleFactor(series, 0);
            float sampleOffset = waveformData.getTimeScale(series, 0);
            float unitScale = waveformData.getAmplitudeScale(series);
            int channelCount = waveformData.getNumberOfChannels(series);

            // instantiate rendering engines for all available channels
            channels = new com.fenvonor.dicomTk.waveform.render.WaveformRenderer[channelCount];

            for (int c = 0; c < channelCount; c++) {
                // Each renderer starts with the current trace colour and the current view size at
                // the current scale.
                channels[c] = new com.fenvonor.dicomTk.waveform.render.WaveformRenderer(
                        waveformData,
                        waveformData.getCurveData(series, c),
                        waveformData.getDataType(series, c),
                        unitScale,
                        sampleOffset,
                        sampleRate,
                        waveformData.getSensitivity(series, c),
                        waveformData.getDisplayWidth(series, c),
                        waveformData.getOffset(series, c),
                        waveformData.getAxisLabels(series, c),
                        this.traceColor2,
                        (int) (viewWidth * scale),
                        (int) (viewHeight * scale));
            }

        } catch (Exception exc) {
            logger.error(exc, exc);
        }
    }

    /**
     * Queries the grid state.
     *
     * @return True if grid is shown, otherwise false
     */
    public boolean isShowGrid() {
        return showGrid2;
    }

    /**
     * Queries the trace drawing state.
     *
     * @return True if traces are shown, otherwise false
     */
    public boolean isShowTraces() {
        return showTraces;
    }

    /**
     * Queries the highlight state.
     *
     * @return True if highlighting is enabled, otherwise false
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isLeadLabels() {
        return leadLabels;
    }

    public boolean isConsecutiveLeads() {
        return consecutiveLeads;
    }

    /**
     * Queries the calibration drawing state.
     *
     * @return True if calibration will be drawn, otherwise false
     */
    public boolean isShowCalibration() {
        return showCalibration2;
    }

    // Fields -------------------
    // Trace settings
    protected int gain = 10;
    protected int speed = 25;
    protected int traceWidth = 3;
    protected float scale = 1.0f;
    protected Color traceColor2 = secondTraceColor;
    protected Color gridColor2 = Color.GRAY;

    // Layout properties
    int originY = 0;
    float margin = 7.5f;
    private float rowHeight = 25.0f;
    float labelWidth;
    float stripWidth = 165.0f;
    int leftMargin = 0;
    int baselineY = 0;
    int labelPixelWidth = 0;
    int stripPixelWidth = 0;
    int hitMinX = 0, hitMaxX = 0, hitMinY = 0, hitMaxY = 0;

    // View details toggles
    private boolean showGrid2 = true;
    private boolean showTraces = true;
    private boolean showCalibration2 = true;
    private boolean showTitle2 = true;

    // Off-screen image
    BufferedImage offscreenImage = null;
    Graphics offscreenGraphics = null;

    // View properties
    int viewWidth = 600;
    int viewHeight = 200;

    // Extra view settings
    private boolean highlighted;

    private boolean leadLabels;
    private boolean consecutiveLeads;

    /**
     * Tests whether a point lies inside the hit area.
     *
     * @param x Position on the x-axis
     * @param y Position on the y-axis
     * @return True if the point lies inside the hit area, otherwise false
     */
    public boolean isInHitArea(int x, int y) {
        // Bounds are inclusive on all four sides.
        if (x >= hitMinX && x <= hitMaxX && y >= hitMinY && y <= hitMaxY) {
            return true;
        }
        return false;
    }

    /**
     * Updates the grid state.
     *
     * @param show True if the grid should be drawn, otherwise false
     */
    public void setShowGrid(boolean show) {
        if (show != showGrid2) {
            showGrid2 = show;
        }
    }

    /**
     * Updates the trace drawing state.
     *
     * @param show True if the traces should be drawn, otherwise false
     */
    public void setShowTraces(boolean show) {
        if (show != showTraces) {
            showTraces = show;
        }
    }

    /**
     * Updates the calibration drawing state.
     *
     * @param show True if the calibration should be drawn, otherwise false
     */
    public void setShowCalibration(boolean show) {
        if (show != showCalibration2) {
            showCalibration2 = show;
        }
    }

    /**
     * Retrieve a description of the current view configuration.
     *
     * @return Description of the current view configuration
     */
    public String getDescription() {

        StringBuffer desc = new StringBuffer();

        desc.append(speed + " mm/s");

        // Any gain other than 5, 10, 20 or 40 adds no gain text.
        if (gain == 5) {
            desc.append("  5 mm/mV");
        } else if (gain == 10) {
            desc.append("  10 mm/mV");
        } else if (gain == 20) {
            desc.append("  20 mm/mV");
        } else if (gain == 40) {
            desc.append("  40 mm/mV");
        }

        // When highlighting is on, the upper value shows as 40. Both values come from channel 0,
        // so at least one channel must be loaded.
        float highFilter = channels[0].getUseScaled() ? 40 : channels[0].getRightMargin();

        desc.append("  " + channels[0].getLeftMargin() + "-" + highFilter + " Hz");

        if (isConsecutiveLeads()) {
            desc.append("  " + com.fenvonor.tools.util.resource.ResourceCache.getBundle(com.fenvonor.tools.util.resource.ResourcePath.JOB_MANAGER).getResourceString("ecgConsecutiveLeadView"));
        }

        return desc.toString();
    }

    /**
     * Update the color for the grid and division lines.
     *
     * @param color Color to be used for the grid
     */
    public void setGridColor(Color color) {

        gridColor2 = color;
    }

    /**
     * Resize the view.
     *
     * @param w New view width
     * @param h New view height
     */
    public void setSize(int w, int h) {

        viewWidth = w;
        viewHeight = h;
        // The size is stored before refresh so that the renderer picks up the new values.
        getRenderer().refresh();
    }

    /**
     * Set a new channel offset.
     *
     * @param position Internal position of view to be updated
     * @param channel New offset for this view
     */
    public void setChannelOffset(int position, int channel) {
        channels[position].setChannelIndex(channel);
    }

    /**
     * Retrieves the current ECG paper speed.
     *
     * @return Paper speed in mm/s
     */
    public int getPaperSpeed() {
        return speed;
    }

    /**
     * Retrieves the current ECG amplitude calibration.
     *
     * @return Gain in mm/mV
     */
    public int getMmPerMv() {
        return gain;
    }

    public int getPlotX() {
        // 5 mm at 8 px/mm: 40 px at scale 1, so plotting starts 40 px right of leftMargin.
        return (int) (leftMargin + (5 * 8 * scale));
    }

    public int getCalibrationWidth() {
        return (int) (5 * 8 * scale);
    }

    /**
     * Calculates ECG baseline positions.
     *
     * @param deltaY Distance between two rows on the y-axis
     * @param leadsPerRow Number of leads to be displayed per row
     * @param rows Number of rows
     * @param auxInfo Number of auxiliary channels
     * @return Map of y-axis positions
     */
    public HashMap computeYPositions(int deltaY, int leadsPerRow, int rows, int auxInfo) {

        HashMap positions = new HashMap();
        int channel = 0;
        // This local shadows the layout field margin. It is gain in px at 8 px/mm, for example 80
        // px at gain 10, and it is added to every position.
        float margin = gain * 8;

        // calculate y-axis positions
        for (int r = 0; r < rows; r++) {
            // The y position depends only on c, so every row r yields the same set of y values.
            // channels must hold at least rows*leadsPerRow entries.
            for (int c = 0; c < leadsPerRow; c++) {
                float baselineOffset = channels[channel].getBaselineOffset();
                float gridStart = channels[channel].getGridStart();
                float gridEnd = channels[channel].getGridEnd();
                float uScale = channels[channel].getUnitScale();

                int originYPos = Math.round((baselineY
                        + (c * deltaY))
                        + (baselineOffset
                        * gridStart * gridEnd * uScale));
                // Keys are boxed channel numbers that run on from 0 across all rows.
                positions.put(channel, originYPos + (int) margin);
                channel++;
            }
        }

        if (auxInfo > 0) {

            // auxInfo may be at most 3, the length of extraChannelIndexes, and channels needs at
            // least 11 entries.
            for (int c = 0; c < auxInfo; c++) {

                float baselineOffset = channels[extraChannelIndexes[c]].getBaselineOffset();
                float gridStart = channels[extraChannelIndexes[c]].getGridStart();
                float gridEnd = channels[extraChannelIndexes[c]].getGridEnd();
                float uScale = channels[extraChannelIndexes[c]].getUnitScale();

                // Auxiliary traces are placed below the main ones, starting at slot leadsPerRow.
                int originYPos = Math.round((baselineY
                        + ((leadsPerRow + c) * deltaY))
                        + (baselineOffset
                        * (gridStart * gridEnd * uScale)));
                positions.put(channel, originYPos + (int) margin);
                channel++;
            }
        }

        return positions;
    }

    /**
     * Calculates ECG baseline positions.
     *
     * @param count Number of x positions to be calculated
     * @param spacing Margin between two positions
     * @param offsetFirst Flag indicating whether only the first position is returned
     * @return Vector of x-axis positions
     */
    public Vector computeXPositions(int count, int spacing, boolean offsetFirst) {

        Vector result = new Vector();
        int xSpacing = getCalibrationWidth();

        int start = leftMargin;

        // With offsetFirst set, count is ignored and only leftMargin is returned.
        if (offsetFirst) {
            result.add(start);
        } else {

            for (int i = 0; i < count; i++) {
                // Example: scale 1, leftMargin 100, spacing 10 gives 100, 150, 200 and so on, each
                // step being 40 + spacing.
                result.add(i, start + (i * xSpacing) + (i * spacing));
            }
        }

        return result;
    }

    /**
     * Computes the sample points for all waveform channels. If the labels
     * flag is set, descriptive labels for all channels are returned
     * instead.
     *
     * @param labels Flag indicating whether or not to return labels for all
     * channels
     * @param deltaY Distance between two rows on the y-axis
     * @param leadsPerRow Number of leads to be displayed per row
     * @param rows Number of rows
     * @param auxInfo Number of auxiliary channels
     * @return Map of waveform samples or channel descriptions
     */
    public HashMap computeSamplePoints(boolean labels, int deltaY, int leadsPerRow, int rows, int auxInfo) {

        // A null channels array fails here. An empty one returns null rather than an empty map.
        if (channels.length > 0) {
            // sample_speed = 8 px / mm

            HashMap result = new HashMap();

            // Pixels per second of paper: 25 mm/s * 8 px/mm = 200 at scale 1, rounded to the
            // nearest integer.
            int SAMPLES_PER_GRID_FIELD = (int) (speed * 8 * scale + 0.5f);

            int channel = 0;

            for (int r = 0; r < rows; r++) {

                for (int c = 0; c < leadsPerRow; c++) {

                    if (labels) {
                        result.put(channel, channels[channel].getLabel());
                    } else {

                        // calculate number of samples to be displayed (last sample position)
                        int lastSample = (int) ((channels[channel].getActiveSamples().length
                                / channels[channel].getBaseRate()) + 0.5f)
                                * SAMPLES_PER_GRID_FIELD / rows;

                        // Adds the same 8*gain offset as computeYPositions, so traces line up with
                        // those baselines.
                        int yPos = baselineY + (c * deltaY) + (8 * gain);

                        int[] samples = channels[channel].computePixels(lastSample, yPos);

                        result.put(channel, samples);
                    }
                    channel++;
                }
            }

            if (auxInfo > 0) {

                // extract samples for the auxiliary channels
                for (int c = 0; c < auxInfo; c++) {

                    if (labels) {
                        result.put(this.channels.length + c, channels[extraChannelIndexes[c]].getLabel());
                    } else {

                        // calculate the number of samples to be displayed (last sample position)
                        int ch = extraChannelIndexes[c];
                        int lastSample = (int) ((channels[ch].getActiveSamples().length
                                / channels[ch].getBaseRate()) + 0.5f)
                                * SAMPLES_PER_GRID_FIELD;

                        int yPos = baselineY + ((leadsPerRow + c) * deltaY) + (8 * gain);

                        // compute sample data
                        int[] samples = channels[ch].computePixels(lastSample, yPos);

                        // Auxiliary entries are keyed from channels.length upward, after every
                        // loaded channel.
                        result.put(this.channels.length + c, samples);
                    }

                    channel++;
                }
            }

            return result;

        } else {
            logger.warn("No channel data available.");
            return null;
        }
    }

    /**
     * Retrieves all layout related information that is needed to render the
     * content.
     *
     * @param layout Layout index
     * @return Vector of layout parameters
     */
    public Vector getLayoutParams(int layout) {

        // Order is view height, visible channels per lane, lanes, auxiliary channels. Callers read
        // them by position.
        Vector result = new Vector();

        // fetch layout parameters
        switch (layout) {
            case 0:	// 3x4 matrix
                result.add(Integer.valueOf(400));	// pixel height of view
                result.add(Integer.valueOf(3));		// number of visible channels
                result.add(Integer.valueOf(4));		// number of lanes
                result.add(Integer.valueOf(0));		// number of aux. channels
                break;

            case 1:	// 3x4 matrix with one aux. channel
                result.add(Integer.valueOf(340));	// pixel height of view
                result.add(Integer.valueOf(3));		// number of visible channels
                result.add(Integer.valueOf(4));		// number of lanes
                result.add(Integer.valueOf(1));		// number of aux. channels
                break;

            case 2: // 3x4 matrix with three aux. channels
                result.add(Integer.valueOf(200));
                result.add(Integer.valueOf(3));
                result.add(Integer.valueOf(4));
                result.add(Integer.valueOf(3));
                break;

            case 3: // 6x2 matrix / two columns only
                result.add(Integer.valueOf(200));
                result.add(Integer.valueOf(6));
                result.add(Integer.valueOf(2));
                result.add(Integer.valueOf(0));
                break;

            case 4: // 12x1 matrix / one column only
                result.add(Integer.valueOf(90));
                result.add(Integer.valueOf(12));
                result.add(Integer.valueOf(1));
                result.add(Integer.valueOf(0));
                break;

            // Unknown layout indexes fall back to the 6x2 values of case 3.
            default: // same as 6x2
                result.add(Integer.valueOf(200));
                result.add(Integer.valueOf(6));
                result.add(Integer.valueOf(2));
                result.add(Integer.valueOf(0));
        }

        return result;
    }

    /**
     * Queries the title draw state.
     *
     * @return True if the title should be drawn
     */
    public boolean isShowTitle() {
        return showTitle2;
    }

    /**
     * Updates the title state.
     *
     * @param show True if title should be drawn.
     */
    public void setShowTitle(boolean show) {
        showTitle2 = show;
    }

    public java.awt.image.BufferedImage getRendererImage() {
        return getRenderer().createImage();
    }

    public com.fenvonor.dicomTk.waveform.signal.WaveformSummary getRendererData() {
        return getRenderer().getWaveformData();
    }

    /**
     *
     * @return float
     */
    public float getLabelWidth() {
        return labelWidth;
    }

    /**
     *
     * @param labelWidth float
     */
    public void setLabelWidth(float labelWidth) {
        this.labelWidth = labelWidth;
    }

    /**
     * @return WaveformRenderer[]
     */
    public com.fenvonor.dicomTk.waveform.render.WaveformRenderer[] getChannels() {
        // The live array is returned, so callers share it with the model.
        return channels;
    }

    /**
     * @param channels WaveformRenderer[]
     */
    public void setChannels(com.fenvonor.dicomTk.waveform.render.WaveformRenderer[] channels) {
        this.channels = channels;
    }

    /**
     * Returns the selected lead or wave.
     *
     * @return The selected lead or wave.
     */
    public int getSelectedLead() {
        return selectedLead;
    }

    /**
     * Sets the selected lead or wave.
     *
     * @param selectedLead The selected lead or wave.
     */
    public void setSelectedLead(int selectedLead) {
        this.selectedLead = selectedLead;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Selected lead/wave.
     */
    private int selectedLead;

    /**
     * Rendering engines for the waveform channels.
     */
    public com.fenvonor.dicomTk.waveform.render.WaveformRenderer[] channels;
}

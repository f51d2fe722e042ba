/*
 * Paints the model's waveform traces as a non-editable layer on the image, together with any child
 * waveforms that share its leads. Each draw renders the primary waveform through a
 * WaveformOverlay, then draws the linked children. Each child first receives a copy of the
 * primary's measurement set, signal type, lead layout and lead offsets. The primary's traces are
 * drawn after the linked ones. Every trace is loaded into the shared points field, mapped to
 * pixels and coloured: the trace's own colour for the primary, and a translucent palette colour
 * chosen by child position for linked waveforms.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.ExtendedGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.render.WaveformLayout;
import com.fenvonor.dicomTk.waveform.render.WaveformOverlay;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Represents the waveform as part of the image state.  Most methods require this instance to first link to a specific
 * Waveform instance.
 */
public class WaveformLayer extends ExtendedGraphicObject implements WaveformDisplayConstants, WaveformResourceKeys {
    private static Logger LOG2 = LoggerFactory.getInstance("jx.gui.waveform");
    private Waveform activeWaveform = null;
    /**
     * Alpha shared by every palette colour, by markers on linked traces and by inverted linked
     * colours.
     */
    static int alpha = 80; // transparency value for Linked Waveform colors
    /**
     * Colour for linked waveforms by their position among the primary's children: index 0 blue, 1
     * red, 2 green, 3 black, all at alpha 80.
     */
    private static List<Color> palette = new ArrayList<>();

    static {
        palette.add(new Color(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(), alpha));
        palette.add(new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), alpha));
        palette.add(new Color(Color.GREEN.getRed(), Color.GREEN.getGreen(), Color.GREEN.getBlue(), alpha));
        palette.add(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), alpha));
    }

    /**
     * Constructor.
     *
     * @param imageState VisibleImageState for which this WaveformUI is instantiated
     */
    public WaveformLayer(VisibleImageState imageState) {

        this.setNameFrom(AnnotationType.WAVEFORM_OTHER);
        this.setDrawable(true);
        this.editable = false;
        this.resizable = false;
        this.setSelectable(true);
        this.setMovable(false);

        // points starts with one entry; drawTrace replaces it with each trace's values.
        this.points = new double[] { 0 };

        linkWaveform(imageState);
    }

    /**
     * Returns true if Waveform present and will be drawn.
     *
     * @param imageState VisibleImageState
     *
     * @return boolean
     */
    public boolean linkWaveform(VisibleImageState imageState) {
        boolean waveformPresent = false;
        // drawMarkers reads isShowMarkers from activeWaveform, so this must find a waveform before
        // markers are drawn; the draw methods otherwise fetch the waveform from the model afresh.
        this.activeWaveform = imageState.getModel().getWaveform();

        if (this.activeWaveform != null) {
            waveformPresent = true;
        }
        return waveformPresent;
    }

    @Override
    public void draw(Graphics g,
                     Dimension imageSize,
                     Point2D.Double referencePoint1,
                     Point2D.Double referencePoint2,
                     VisibleImageState imageState,
                     boolean relativeTo) {

        // draw never requests marker points; drawWaveform passes its own flag through.
        drawWaveform(g, imageSize, referencePoint1, referencePoint2, imageState, relativeTo, false);
    }

    @Override
    public void drawWaveform(Graphics g, Dimension imageSize, Point2D.Double referencePoint1,
                             Point2D.Double referencePoint2, VisibleImageState imageState, boolean relativeTo,
                             boolean drawMarkerPoints) {
        Waveform waveform = imageState.getModel().getWaveform();
        PixelDataState viewport =
            renderWaveform(g, imageSize, imageState, relativeTo, waveform, drawMarkerPoints);
        // The viewport from renderWaveform is stored even when no waveform was drawn.
        this.storeState(imageSize, referencePoint1, referencePoint2, viewport);
    }

    PixelDataState renderWaveform(Graphics g, Dimension imageSize, VisibleImageState imageState, boolean relativeTo,
                                  Waveform waveform, boolean drawMarkerPoints) {
        // With no waveform nothing is painted, but the viewport is still returned.
        if (waveform != null) {
            Graphics2D g2d = (Graphics2D) g;

            WaveformOverlay overlay =
                createPainter(imageSize, imageState, relativeTo, waveform, drawMarkerPoints);
            Map traceMap = overlay.render(g2d, imageState);
            // Linked waveforms are drawn before the primary trace loop below, so the primary lines
            // are painted over them.
            drawAll(g, imageSize, imageState, relativeTo, drawMarkerPoints);
            this.drawOrder = imageSize.width;
            this.handleSize = imageSize.height;

            for (WaveformOverlay.Trace trace : (Collection<WaveformOverlay.Trace>) traceMap.values()) {
                // Colour index -1 selects each trace's own colour.
                drawTrace(imageState, g2d, overlay, trace, -1);
            }
        }

        return imageState.getViewport();
    }

    /**
     * Factory method to create image painter.
     */
    WaveformOverlay createPainter(Dimension imageSize, VisibleImageState imageState, boolean useRelativeCoords,
                                  Waveform waveform, boolean drawMarkerPoints) {
        return new WaveformOverlay(imageState, waveform, imageSize, useRelativeCoords, drawMarkerPoints);
    }

    /**
     * Draws a trace in the provided color.
     */
    void drawTrace(VisibleImageState imageState, Graphics2D g2d, WaveformOverlay overlay,
                   WaveformOverlay.Trace trace, int colorIndex) {
        // Reset points member to reflect current trace.

        PixelDataState viewport = imageState.getViewport();

        // points is overwritten for every trace, so after a draw it holds the last trace's values;
        // mapPoints reads it, so this assignment must come first.
        points = trace.getValues();
        int[] xPixels = new int[points.length / 2];
        int[] yPixels = new int[points.length / 2];

        // Markers are painted before the trace, so the trace line lies over them.
        drawMarkers(imageState, viewport, overlay, g2d, trace, colorIndex);
        mapPoints(xPixels, yPixels, imageState.getLayout(), viewport);

        applyTraceColor(imageState, g2d, trace, colorIndex);
        overlay.drawTrace(g2d, xPixels, yPixels, -1, "");
    }

    /**
     * Sets the color to draw the trace with on the graphics.
     */
    void applyTraceColor(VisibleImageState imageState, Graphics2D g2d, WaveformOverlay.Trace trace,
                         int colorIndex) {
        // Blue is the fallback: an index beyond the four palette entries, e.g. the sixth child,
        // gives opaque blue.
        Color lineColor = Color.BLUE;

        if (colorIndex != -1) {
            if (colorIndex < palette.size()) {
                lineColor = palette.get(colorIndex);
            }
        } else {
            lineColor = trace.getColor();
        }

        //invert the lineColor if image is inverted. Special case for linked waveforms
        if (imageState.getConfig().isInverted()) {
            // The int Color constructor drops alpha, so the inverted colour is opaque; opaque blue
            // becomes yellow. Linked colours get alpha 80 back below.
            lineColor = new Color(~lineColor.getRGB()); // invert the colors (for example, white becomes black)
            if (colorIndex != -1) { //set transparency
                lineColor =
                    new Color(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue(), alpha);
            }
        }
        g2d.setColor(lineColor);
    }

    /**
     * Draws the marker points on the provided trace.
     */
    void drawMarkers(VisibleImageState imageState, PixelDataState viewport, WaveformOverlay overlay,
                     Graphics2D g2d, WaveformOverlay.Trace trace, int specialColor) {
        List<Point2D.Double> points = trace.getPoints();

        // Markers need both a point list on the trace and activeWaveform's show-markers setting,
        // so linked traces follow the primary's setting.
        if ((points != null) && (this.activeWaveform.isShowMarkers())) {
            // Internal marker translation
            int markerLength = 50;
            // Linked traces (specialColor not -1) get translucent red markers, primary traces
            // opaque red.
            int alphaValue = (specialColor != -1) ? alpha : 255;
            g2d.setColor(new Color(255, 0, 0, alphaValue));
            for (Point2D.Double point : points) {
                // Each marker is a segment from the point to a point 50 units further along y in
                // waveform coordinates, with both ends converted to the screen separately.
                Point2D.Double point2 = new Point2D.Double(point.x, point.y + markerLength);
                Point2D.Double p1 =
                    convertPoint(point, viewport, null, imageState.getLayout());
                Point2D.Double p2 = convertPoint(point2, viewport, null, imageState.getLayout());
                int[] xPixels = new int[] { (int) p1.x, (int) p2.x };
                int[] yPixels = new int[] { (int) p1.y, (int) p2.y };
                overlay.drawTrace(g2d, xPixels, yPixels, 2, "");
            }
        }
    }

    /**
     * Draws any linked waveforms.
     */
    void drawAll(Graphics g, Dimension imageSize, VisibleImageState imageState, boolean useRelativeCoords,
                 boolean drawMarkers) {
        Waveform differentWaveform = imageState.getModel().getWaveform();
        // Only children that WaveformUtils.hasSameLeads accepts are drawn, in list order.
        ArrayList<Waveform> linkedWaveforms = differentWaveform.getChildPanels();
        linkedWaveforms.stream()
                       .filter(linkedWaveform -> isLinked(differentWaveform, linkedWaveform))
                       .forEach(linkedWaveform -> {
                           drawLinkedWaveform(g, imageSize, imageState, useRelativeCoords, drawMarkers, linkedWaveforms,
                                              linkedWaveform);
                       });
    }

    boolean isLinked(Waveform differentWaveform, Waveform otherWaveform) {
        return WaveformUtils.hasSameLeads(differentWaveform, otherWaveform);
    }

    void drawLinkedWaveform(Graphics g, Dimension imageSize, VisibleImageState imageState, boolean useRelativeCoords,
                            boolean drawMarkers, ArrayList<Waveform> linkedWaveforms, Waveform linkedWaveform) {
        Graphics2D g2d = (Graphics2D) g;

        // applyMeasurementModel must run first: it sets the default signal type that
        // applyLeadLayout and applyLeadSettings use.
        applyMeasurementModel(imageState, linkedWaveform);
        applyLeadLayout(linkedWaveform);
        WaveformOverlay overlayRenderer =
            createPainter(imageSize, imageState, useRelativeCoords, linkedWaveform, drawMarkers);
        applyLeadSettings(imageState, linkedWaveform,
                          linkedWaveform.getProcessingSettings().getDefaultSignalType());
        // Samples are updated and clipped before buildTraces turns them into traces.
        overlayRenderer.updateSamples(linkedWaveform);
        overlayRenderer.clipToView(linkedWaveform);
        Map traceMap = overlayRenderer.buildTraces(linkedWaveform);
        drawOrder = imageSize.width;
        handleSize = imageSize.height;
        // The colour index is the position in the unfiltered child list, so a child at position 2
        // is green even if earlier children were skipped; indexOf returns the first equal entry.
        int index = linkedWaveforms.indexOf(linkedWaveform);
        for (WaveformOverlay.Trace trace : (Collection<WaveformOverlay.Trace>) traceMap.values()) {
            drawTrace(imageState, g2d, overlayRenderer, trace, index);
        }
    }

    /**
     * Re-applies the lead layout for the specified waveform.
     *
     * @param linkedWaveform
     */
    void applyLeadLayout(Waveform linkedWaveform) {
        // Lead positions are recomputed with the waveform's own mm-to-pixel factor.
        MeasurementKey key = linkedWaveform.getProcessingSettings().getDefaultSignalType();
        WaveformLayout.computeLeads(linkedWaveform, key, linkedWaveform.getMmToPixel());
    }

    /**
     * Copies the lead settings from the primary leads to the linked leads.
     */
    void applyLeadSettings(VisibleImageState imageState, Waveform waveform, MeasurementKey key) {
        // Leads are matched by array index: extra primary leads are skipped, and extra or null
        // linked leads stay untouched.
        Lead[] activeLeads =
            imageState.getModel().getWaveform().getProcessingSettings().getDataBySignalType(key).getSegments();
        LeadLayout linkedLeadLayout = waveform.getProcessingSettings().getDataBySignalType(key);

        for (int i = 0; i < activeLeads.length; i++) {
            float offsetX = activeLeads[i].getSettings().getOffsetX();
            float offsetY = activeLeads[i].getSettings().getOffsetY();
            Point labelOffset = activeLeads[i].getSettings().getLabelOffset();
            Point labelPosition = activeLeads[i].getSettings().getLabelPosition();

            if (linkedLeadLayout.getSegments().length > i) {
                Lead linkedLead = linkedLeadLayout.getSegment(i);
                if (linkedLead != null) {
                    linkedLead.getSettings().setOffsetX(offsetX);
                    linkedLead.getSettings().setOffsetY(offsetY);
                    // A null label offset or position leaves the linked value as it was; non-null
                    // ones are cloned so the two leads do not share a Point.
                    if (labelOffset != null) {
                        linkedLead.getSettings().setLabelOffset((Point) labelOffset.clone());
                    }
                    if (labelPosition != null) {
                        linkedLead.getSettings().setLabelPosition((Point) labelPosition.clone());
                    }
                }
            }
        }
    }

    /**
     * Copies the measurement model from the primary waveform to the linked waveform.
     */
    void applyMeasurementModel(VisibleImageState imageState, Waveform differentWaveform) {
        // If cloning fails, the linked waveform keeps its own measurement set, but the default
        // signal type below is copied anyway.
        try {
            differentWaveform.setMeasurementSet(
                imageState.getModel().getWaveform().getMeasurementSet().clone());
        } catch (CloneNotSupportedException e) {
            LOG2.warn("Could not apply the measurementModel to the linked Waveforms, " + e.getMessage());
        }
        differentWaveform.getProcessingSettings()
                         .setDefaultSignalType(imageState.getModel().getWaveform().getProcessingSettings().getDefaultSignalType());
    }

    // Overrides - these do not apply to this instance:
    @Override
    protected void reset() {
    }

    /**
     * Never reports a hit, so pointer picking skips this layer even though the constructor marks
     * it selectable.
     */
    @Override
    public boolean hitTest(double x, double y) {
        return false;
    }

    @Override
    public void move(Point p1, Point p2, DisplayAreaState display, PixelDataState viewport) {
    }

    @Override
    public void moveHandle(int handleIndex, Point p1, Point p2, DisplayAreaState display, PixelDataState viewport) {
    }

    @Override
    public int hitHandle(double x, double y) {
        return -1;
    }

    /**
     * Maps each (x, y) pair of points to the screen and truncates to int; the arrays need at least
     * points.length / 2 entries, which drawTrace provides.
     */
    private void mapPoints(int[] xPixels, int[] yPixels, DisplayAreaState layout, PixelDataState viewport) {

        int index = 0;

        for (int i = 0; i < this.points.length; i += 2) {
            double xPoint = this.points[i];
            double yPoint = this.points[i + 1];
            Point2D.Double screenPoint = new Point2D.Double(xPoint, yPoint);
            GeometryUtil.mapPoint(screenPoint, viewport, null, layout, true);
            xPixels[index] = (int) screenPoint.x;
            yPixels[index] = (int) screenPoint.y;
            index = index + 1;
        }
    }
}

/*
 * Draws an L-shaped caliper on a waveform: a horizontal leg from the first point to the second
 * point's x, then a vertical leg to the second point's y. Two text labels show the horizontal span
 * in seconds and the vertical span in millivolts. draw recomputes screen coordinates and the
 * channel scales only when the view has changed, then rebuilds and places both labels on every
 * call. hitTest must run before beginDrag and dragTo, because it records which label is under the
 * cursor and snapshots the label offsets that a drag adds the mouse delta to. The two handles
 * reached through getHandle and setHandle are the label offsets, not the end points.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ParameterEntry;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * A two-point measure; points holds x0, y0, x1, y1 in image display coordinates.
 */
public class DistanceAmplitudeMeasure extends GraphicObject2 {
    /**
     * Screen coordinates of the two end points, filled by computeBounds in draw; while null,
     * hitTest and hitHandle report no hit.
     */
    protected int[] xCoords = null;
    protected int[] yCoords = null;
    private boolean hasWaveform = false;
    private boolean suppressTicks = false;
    /**
     * Divisor for the horizontal span, read from the channel spacing in updateScales;
     * amplitudeScale is the divisor for the vertical span.
     */
    private int samplesPerSecond;
    private int amplitudeScale;
    /**
     * Label offsets in image units from each label's anchor; the distance label starts 10 units
     * along y and the amplitude label 10 units along x.
     */
    private double distanceLabelOffsetY = 10.0;
    private double distanceLabelOffsetX;
    private double amplitudeLabelOffsetX = 10.0;
    private double amplitudeLabelOffsetY;
    /**
     * Offsets as they were at the last hitTest; dragTo rebuilds the live offsets from these, so a
     * drag never compounds earlier deltas.
     */
    private double savedDistanceOffsetX;
    private double savedDistanceOffsetY;
    private double savedAmplitudeOffsetX;
    private double savedAmplitudeOffsetY;
    /**
     * Set when a label was placed on the negative side of its leg; dragTo then negates the delta
     * on that axis.
     */
    private boolean amplitudeLabelFlipped = false;
    private boolean distanceLabelFlipped = false;
    private static String amplitudeKey = "AMPLITUDE";
    private static String distanceKey = "DISTANCE";
    private TextAnnotation amplitudeLabel;
    private boolean distanceLabelHovered;
    private boolean amplitudeLabelHovered;
    /**
     * Three-vertex open path over both legs, rebuilt on each draw and used by hitTest.
     */
    private int[] xCoords3;
    private int[] yCoords3;

    /**
     * Both labels start frozen in image space, with placeholder text that draw replaces; the shape
     * is open and unfilled because it has only two legs.
     */
    public DistanceAmplitudeMeasure() {
        this.setName("WAVEFORM_DISTANCE_AMPLITUDE");
        this.closed = false;
        this.filled = false;
        this.enabled = true;
        this.distanceLabel = new TextAnnotation();
        this.distanceLabel.setLeaderVisible(false);
        this.distanceLabel.setImageSpace(true);
        this.distanceLabel.setAlignment("LEFT");
        this.distanceLabel.setText("0 sec.");
        this.distanceLabel.freeze();
        this.amplitudeLabel = new TextAnnotation();
        this.amplitudeLabel.setLeaderVisible(false);
        this.amplitudeLabel.setImageSpace(true);
        this.amplitudeLabel.setAlignment("LEFT");
        this.amplitudeLabel.setText("0 mV");
        this.amplitudeLabel.freeze();
    }

    @Override
    protected void deepCopyState() {
        // Clearing the screen arrays makes the copy allocate its own on its next draw, and the
        // labels are cloned so the copy does not hold the original's label references.
        super.deepCopyState();
        this.xCoords = null;
        this.yCoords = null;
        this.distanceLabel = (TextAnnotation)this.distanceLabel.clone();
        this.amplitudeLabel = (TextAnnotation)this.amplitudeLabel.clone();
    }

    @Override
    public void dragHandle(int corner, Point anchorPoint, Point p, DisplayAreaState context, PixelDataState pixelInfo) {
        // corner indexes the x value in points and corner + 1 the y; the mouse point goes screen
        // to image to display coordinates before it is stored.
        if (!this.isReadOnly() && this.isMovable()) {
            if (!this.isHandleLocked(corner)) {
                this.selectAt(anchorPoint.x, anchorPoint.y);
                Point2D.Double disPt = pixelInfo.toDisplayPoint(context.toImagePoint(pixelInfo, p));
                this.points[corner] = disPt.x;
                this.points[corner + 1] = disPt.y;
            }

        }
    }

    @Override
    public void draw(Graphics g, Dimension viewport, Point2D.Double scale, Point2D.Double offset, VisibleImageState visibleImageState, boolean selected) {
        DicomImage dicomImage = visibleImageState.getImageModel().getDicomImage();
        if (dicomImage != null && this.enabled && dicomImage.pixelState != null && dicomImage.pixelState.getCacheKey() && dicomImage.isReady()) {
            this.distanceLabel.setIconVisible(true);
        }

        // Only a measure of exactly two points (four values) is drawn; longer point arrays draw
        // nothing.
        if (this.points.length > 4) {
        } else {
            PixelDataState pds = visibleImageState.getImageInfo();
            this.viewWidth = viewport.width;
            this.viewHeight = viewport.height;
            if (this.xCoords == null || this.xCoords.length != 2) {
                this.xCoords = new int[2];
                this.yCoords = new int[2];
            }

            // Screen coordinates, bounds and scales are recomputed only when rotation, flip,
            // viewport, scale or offset changed, so hasWaveform keeps its last value until then.
            if (this.lastRotation != pds.getRotation() || this.lastFlipped != pds.isFlipped() || !this.lastViewport.equals(viewport) || !this.lastScale.equals(scale) || !this.lastOffset.equals(offset)) {
                int[] bounds = this.computeBounds(this.xCoords, this.yCoords, visibleImageState.getLayout(), pds);
                this.hasWaveform = this.updateScales(visibleImageState);
                this.boundsMinX = bounds[0];
                this.boundsMinY = bounds[1];
                this.boundsMaxX = bounds[2];
                this.boundsMaxY = bounds[3];
            }

            // The horizontal leg stays at the first point's y and the vertical leg stands at the
            // second point's x.
            g.drawLine(this.xCoords[0], this.yCoords[0], this.xCoords[1], this.yCoords[0]);
            g.drawLine(this.xCoords[1], this.yCoords[0], this.xCoords[1], this.yCoords[1]);
            if (this.xCoords3 == null || this.xCoords3.length != 2) {
                this.xCoords3 = new int[3];
                this.yCoords3 = new int[3];
            }

            // the two drawn legs as one open polyline, used for hit testing
            this.xCoords3[0] = this.xCoords[0];
            this.xCoords3[1] = this.xCoords[1];
            this.xCoords3[2] = this.xCoords[1];
            this.yCoords3[0] = this.yCoords[0];
            this.yCoords3[1] = this.yCoords[0];
            this.yCoords3[2] = this.yCoords[1];
            this.updateLayout(viewport, scale, offset, pds);
            // Bounds and outline show only while handles are visible and no drag is in progress.
            if (this.showHandles && !this.isDragging()) {
                if (!this.suppressTicks) {
                    this.drawBounds(g, this.boundsMinX, this.boundsMinY, this.boundsMaxX, this.boundsMaxY);
                }

                this.drawOutline(g, this.xCoords, this.yCoords);
            }

            // Each label is drawn once inside its placement method to measure its text, then drawn
            // again at the placed position.
            this.drawDistanceLabel(visibleImageState, (Graphics2D)g, viewport, selected);
            this.distanceLabel.setActive(this.showHandles && !this.isDragging());
            this.distanceLabel.draw(g, viewport, scale, offset, visibleImageState, selected);
            this.drawAmplitudeLabel(visibleImageState, (Graphics2D)g, viewport, selected);
            this.amplitudeLabel.setActive(this.showHandles && !this.isDragging());
            this.amplitudeLabel.draw(g, viewport, scale, offset, visibleImageState, selected);
        }
    }

    /**
     * Anchored mode puts the label at the first point plus its offset, shifted 11 units in y in
     * total: points (100, 50) with offsets (0, 10) give 100 − 7 + 0 + 7 = 100 and 50 − 4 + 10 + 15
     * = 71. Otherwise the label is centred on the horizontal leg, and the screen text size is
     * turned into image units by dividing by the layout scale: x from 100 to 300, text 40 px wide
     * at scale 2 gives 200 − 10 = 190.
     */
    private void drawDistanceLabel(VisibleImageState visibleImageState, Graphics2D g, Dimension viewport, boolean selected) {
        String label = this.formatLabel(visibleImageState, distanceKey);
        if (this.anchoredLabels) {
            double meanX = this.points[0] - 7.0;
            double meanY = this.points[1] - 4.0;
            meanX += this.distanceLabelOffsetX;
            meanY += this.distanceLabelOffsetY;
            meanX += 7.0;
            meanY += 15.0;
            this.placeLabel(this.distanceLabel, meanX, meanY, label);
        } else {
            this.distanceLabel.setText(label);
            this.distanceLabel.draw(g, viewport, visibleImageState.getLayout().getScale(), visibleImageState, selected);
            Dimension labelSize = this.distanceLabel.getTextSize();
            double meanX = (this.points[0] + this.points[2]) / 2.0;
            double xOffset = labelSize.width / 2.0;
            meanX += this.distanceLabelOffsetX - xOffset / visibleImageState.getLayout().getScale();
            double meanY = 0.0;
            // When the first point has the smaller y, the label moves to the smaller-y side of the
            // horizontal leg, past its own height, and is marked flipped.
            if (this.points[1] < this.points[3]) {
                this.distanceLabelFlipped = true;
                meanY = -this.distanceLabelOffsetY - labelSize.height / visibleImageState.getLayout().getScale();
            } else {
                this.distanceLabelFlipped = false;
                meanY = this.distanceLabelOffsetY;
            }

            meanY += this.points[1];
            this.placeLabel(this.distanceLabel, meanX, meanY, label);
        }

    }

    /**
     * Centres the label on the vertical leg's midpoint, minus half the text height in image units,
     * and puts it on the side of the second point's x away from the first point. With x0 = 100 and
     * x1 = 300 it goes at 300 + 10. With x0 = 300 and x1 = 100 it goes at 100 − 10 − width / scale
     * and is marked flipped.
     */
    private void drawAmplitudeLabel(VisibleImageState visibleImageState, Graphics2D g, Dimension viewport, boolean selected) {
        String label = this.formatLabel(visibleImageState, amplitudeKey);
        double meanX;
        double xOffset;
        double meanY;
        if (this.anchoredLabels) {
            meanX = this.points[0] - 7.0;
            meanY = this.points[1] - 4.0;
            meanX += this.amplitudeLabelOffsetX;
            meanY += this.amplitudeLabelOffsetY;
            meanX += 7.0;
            meanY += 15.0;
            this.placeLabel(this.amplitudeLabel, meanX, meanY, label);
        } else {
            this.amplitudeLabel.setText(label);
            this.amplitudeLabel.draw(g, viewport, visibleImageState.getLayout().getScale(), visibleImageState, selected);
            Dimension labelSize = this.amplitudeLabel.getTextSize();
            meanY = (this.points[1] + this.points[3]) / 2.0;
            xOffset = labelSize.height / 2.0;
            meanY += this.amplitudeLabelOffsetY - xOffset / visibleImageState.getLayout().getScale();
            meanX = 0.0;
            if (this.points[0] < this.points[2]) {
                meanX = this.amplitudeLabelOffsetX;
                this.amplitudeLabelFlipped = false;
            } else {
                meanX = -this.amplitudeLabelOffsetX - this.amplitudeLabel.getTextSize().width / visibleImageState.getLayout().getScale();
                this.amplitudeLabelFlipped = true;
            }

            meanX += this.points[2];
            this.placeLabel(this.amplitudeLabel, meanX, meanY, label);
        }

    }

    /**
     * Reads both divisors from the channel of the panel's current parameter entry; without a panel
     * it returns false and keeps the previous divisors.
     */
    private boolean updateScales(VisibleImageState visibleImageState) {
        PanelPresentation panel = visibleImageState.getImageModel().getPanel();
        boolean result = false;
        if (panel != null) {
            result = true;
            ParameterEntry pe = panel.getInfo().getCurrentEntry();
            ChannelState wps = (ChannelState)panel.getLayers().getChannelMap().get(pe);
            this.samplesPerSecond = wps.getSpacing().getValue();
            this.amplitudeScale = wps.getAltSpacing().getValue();
        }

        return result;
    }

    /**
     * The spans are scaled through the pixel state, and the absolute value is divided by the
     * matching divisor. For example, a scaled x span of 500 with 500 samples per second gives
     * "1.000 sec.", and a y span of −200 with amplitude scale 100 gives "2.000 mV".
     */
    public String formatLabel(VisibleImageState visibleImageState, String key) {
        double difX = this.points[2] - this.points[0];
        double difY = this.points[3] - this.points[1];
        PixelDataState pds = visibleImageState.getImageInfo();
        double sdx = pds.scaleWindowX(difX);
        double sdy = pds.scaleWindowY(difY);
        boolean unitless = !pds.hasWindowScale();
        DecimalFormat df = new DecimalFormat("###0.000");
        df.setMinimumIntegerDigits(1);
        double finalValue = 0.0;
        String label = "";
        Double dx = new Double(sdx);
        Double dy = new Double(sdy);
        if (this.hasWaveform) {
            if (key.equals(distanceKey)) {
                finalValue = Math.abs(dx) / this.samplesPerSecond;
                String realValue = df.format(finalValue);
                label = realValue + " sec.";
            } else if (key.equals(amplitudeKey)) {
                finalValue = Math.abs(dy) / this.amplitudeScale;
                String realValue = df.format(finalValue);
                label = realValue + " mV";
            }
        } else if (unitless) {
            label = "No waveform loaded.";
        }

        return label;
    }

    @Override
    public boolean hitTest(double x, double y) {
        // Handles take priority, then the two legs, then the labels; label hover and the offset
        // snapshot are recorded before any of these checks so a following drag can use them.
        this.prepareHitTest();
        if (this.xCoords == null) {
            return false;
        } else {
            this.distanceLabelHovered = this.distanceLabel.hitTest(x, y);
            this.amplitudeLabelHovered = this.amplitudeLabel.hitTest(x, y);
            this.savedDistanceOffsetX = this.distanceLabelOffsetX;
            this.savedDistanceOffsetY = this.distanceLabelOffsetY;
            this.savedAmplitudeOffsetX = this.amplitudeLabelOffsetX;
            this.savedAmplitudeOffsetY = this.amplitudeLabelOffsetY;
            if (this.findHandle(x, y, this.xCoords, this.yCoords) >= 0) {
                return true;
            } else {
                return this.hitSegments(x, y, this.xCoords3, this.yCoords3) ? true : (this.distanceLabelHovered || this.amplitudeLabelHovered);
            }
        }
    }

    @Override
    public int hitHandle(double x, double y) {
        this.prepareHitTest();
        // Returns −1 until draw has produced screen coordinates.
        return this.xCoords == null ? -1 : this.findHandle(x, y, this.xCoords, this.yCoords);
    }

    @Override
    public void beginDrag(Point anchorPoint, Point p, DisplayAreaState context, PixelDataState pixelInfo) {
        this.selectAt(anchorPoint.x, anchorPoint.y);
        // When no label is hovered, the whole measure is translated and both labels begin their
        // own drags. When a label is hovered, the work goes to dragTo. dragTo calls back here only
        // when no label is hovered, so the two calls never loop.
        if (!this.isReadOnly() && this.isSizable()) {
            if (!this.distanceLabelHovered && !this.amplitudeLabelHovered) {
                if (this.isSizable()) {
                    Point2D.Double disPt = this.computeDelta(anchorPoint, p, context, pixelInfo);
                    this.translate(disPt.x, disPt.y);
                    this.distanceLabel.beginDrag(anchorPoint, p, context, pixelInfo);
                    this.amplitudeLabel.beginDrag(anchorPoint, p, context, pixelInfo);
                }

            } else {
                this.dragTo(anchorPoint, p, context, pixelInfo);
            }
        }
    }

    @Override
    public void dragTo(Point anchorPoint, Point p, DisplayAreaState context, PixelDataState pixelInfo) {
        // Sets the offset to the snapshot plus this call's delta; the flipped flags keep a label
        // on the far side following the mouse.
        if (this.distanceLabelHovered) {
            Point2D.Double disPt = this.computeDelta(anchorPoint, p, context, pixelInfo);
            this.distanceLabelOffsetX = this.savedDistanceOffsetX + disPt.x;
            if (this.distanceLabelFlipped) {
                this.distanceLabelOffsetY = this.savedDistanceOffsetY - disPt.y;
            } else {
                this.distanceLabelOffsetY = this.savedDistanceOffsetY + disPt.y;
            }
        } else if (this.amplitudeLabelHovered) {
            Point2D.Double disPt = this.computeDelta(anchorPoint, p, context, pixelInfo);
            if (this.amplitudeLabelFlipped) {
                this.amplitudeLabelOffsetX = this.savedAmplitudeOffsetX - disPt.x;
            } else {
                this.amplitudeLabelOffsetX = this.savedAmplitudeOffsetX + disPt.x;
            }

            this.amplitudeLabelOffsetY = this.savedAmplitudeOffsetY + disPt.y;
        } else if (this.isSizable()) {
            this.beginDrag(anchorPoint, p, context, pixelInfo);
        }

        // Bounds are refreshed after every branch, including a label-only move.
        this.refreshBounds();
    }

    public int[] getXCoords() {
        return this.xCoords;
    }

    public int[] getYCoords() {
        return this.yCoords;
    }

    public TextAnnotation getAmplitudeLabel() {
        return this.amplitudeLabel;
    }

    @Override
    public Point2D.Double getHandle(int id) {
        Point2D.Double p = new Point2D.Double();
        if (id == 0) {
            p.x = this.distanceLabelOffsetX;
            p.y = this.distanceLabelOffsetY;
        } else {
            p.x = this.amplitudeLabelOffsetX;
            p.y = this.amplitudeLabelOffsetY;
        }

        return p;
    }

    @Override
    public void setHandle(int id, Point2D.Double p) {
        if (id == 0) {
            this.distanceLabelOffsetX = p.x;
            this.distanceLabelOffsetY = p.y;
        } else {
            this.amplitudeLabelOffsetX = p.x;
            this.amplitudeLabelOffsetY = p.y;
        }

    }

    @Override
    public int getHandleCount() {
        return 2;
    }
}

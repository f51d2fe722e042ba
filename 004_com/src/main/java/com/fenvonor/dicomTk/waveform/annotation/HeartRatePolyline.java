/*
 * Draws a row of vertical markers across a waveform panel and labels each gap between neighbouring
 * markers with its length in seconds and the heart rate that length gives. One more label spans
 * all the markers with the total length and the mean rate. In relative mode draw reads the sample
 * spacing and panel margins from the current channel, projects each marker to a screen x and two
 * screen y values, and keeps them until the view changes. The segment labels write their rates
 * into rrIntervals, which the global label then averages. In relative mode a dragged marker stays
 * between its neighbours, which keeps the markers in x order.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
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

public class HeartRatePolyline extends GraphicObject2 {
    /**
     * Screen x of each marker, one per point.
     */
    private int[] xCoords = null;
    private int[] yCoords = null;
    /**
     * Two screen y values per marker: index 2k is the projected base and 2k + 1 the projected top.
     */
    private int[] polylineYs = null;
    /**
     * Y values used for handles and outline. In relative mode every entry is the mean of yCoords;
     * in absolute mode they are the scaled point y values.
     */
    private int[] heights = null;
    private TextAnnotation timeRangeLabel;
    /**
     * One label per gap, so one fewer than the markers; entries are created when first needed in
     * drawLabel.
     */
    private TextAnnotation[] segmentLabels;
    private boolean labelHovered = false;
    private boolean segmentHovered = false;
    /**
     * Image-space y of each marker's base and top, taken from the panel margins in
     * updateHeartRate.
     */
    private int baseY;
    private int topY;
    private boolean hidden = false;
    private double labelOffsetX = 0.0;
    private double labelOffsetY = 0.0;
    /**
     * Sample spacing from the channel; while it is 0, every interval and rate comes out as 0.
     */
    private double sampleRateDivisor = 0.0;
    /**
     * Per-gap rates in beats per minute, written by the segment labels and averaged by the global
     * label.
     */
    private double[] rrIntervals;

    public HeartRatePolyline() {
        this.setName("WAVEFORM_GLOBAL_TIMERANGE");
        this.timeRangeLabel = new TextAnnotation();
        this.timeRangeLabel.setLeaderVisible(false);
        this.timeRangeLabel.setImageSpace(true);
        this.timeRangeLabel.setAlignment("LEFT");
        this.timeRangeLabel.setText("0 sec.");
        this.timeRangeLabel.freeze();
    }

    @Override
    public void draw(Graphics g, Dimension viewport, Point2D.Double scale, Point2D.Double offset, VisibleImageState visibleImageState, boolean selected) {
        // Fewer than two points draws nothing.
        if (this.points.length < 4) {
        } else {
            PixelDataState pds = visibleImageState.getImageInfo();
            this.viewWidth = viewport.width;
            this.viewHeight = viewport.height;
            int numberOfPtPairs = this.points.length;
            int index = 0;
            int length = numberOfPtPairs / 2;
            int k = 0;
            // A change in point count reallocates every per-marker array, including a fresh array
            // of segment labels that drawLabel fills again.
            if (this.xCoords == null || this.xCoords.length != length) {
                this.xCoords = new int[length];
                this.yCoords = new int[length];
                this.polylineYs = new int[numberOfPtPairs];
                this.heights = new int[this.xCoords.length * 3];
                this.segmentLabels = new TextAnnotation[length - 1];
                this.rrIntervals = new double[length - 1];
            }

            if (!this.lastViewport.equals(viewport) || !this.lastScale.equals(scale) || !this.lastOffset.equals(offset) || this.lastRotation != pds.getRotation() || this.lastFlipped != pds.isFlipped()) {
                if (this.relativeCoords) {
                    this.updateHeartRate(visibleImageState);
                    this.updatePolylineYs(pds, visibleImageState);
                    int[] bounds = this.computeBounds(this.xCoords, this.yCoords, visibleImageState.getLayout(), pds);
                    this.heights = this.fillAverageHeights(length);
                    this.boundsMinX = bounds[0];
                    // The y bounds come from the first marker's base and top.
                    this.boundsMinY = this.polylineYs[0];
                    this.boundsMaxX = bounds[2];
                    this.boundsMaxY = this.polylineYs[1];
                } else {
                    this.updateHeartRate(visibleImageState);
                    // Absolute mode: points are fractions of the viewport, so x = 0.25 on an 800
                    // px wide view becomes 200. The ±100000 start values let the first point set
                    // the bounds.
                    this.boundsMinX = 100000;
                    this.boundsMinY = 100000;
                    this.boundsMaxX = -100000;
                    this.boundsMaxY = -100000;

                    for(int i = 0; i < numberOfPtPairs; i += 2) {
                        double x = this.points[i];
                        double y = this.points[i + 1];
                        this.xCoords[index] = (int)(x * viewport.width);
                        this.heights[index] = (int)(y * viewport.height);
                        if (this.xCoords[index] < this.boundsMinX) {
                            this.boundsMinX = this.xCoords[index];
                        }

                        if (this.heights[index] < this.boundsMinY) {
                            this.boundsMinY = this.heights[index];
                        }

                        if (this.xCoords[index] > this.boundsMaxX) {
                            this.boundsMaxX = this.xCoords[index];
                        }

                        if (this.heights[index] > this.boundsMaxY) {
                            this.boundsMaxY = this.heights[index];
                        }

                        ++index;
                    }
                }
            }

            // The first marker is always drawn; any later marker is drawn only if it lies right of
            // the one before.
            for(k = 0; k < length; ++k) {
                if (k == 0) {
                    g.drawLine(this.xCoords[k], this.polylineYs[2 * k], this.xCoords[k], this.polylineYs[2 * k + 1]);
                } else if (k > 0 && this.xCoords[k] > this.xCoords[k - 1]) {
                    g.drawLine(this.xCoords[k], this.polylineYs[2 * k], this.xCoords[k], this.polylineYs[2 * k + 1]);
                }
            }

            this.updateLayout(viewport, scale, offset, pds);
            if (this.showHandles && !this.isDragging() && (this.isSizable() || this.isMovable())) {
                this.drawBounds(g, this.boundsMinX, this.boundsMinY, this.boundsMaxX, this.boundsMaxY);
                this.drawOutline(g, this.xCoords, this.heights);
            }

            for(int i = 0; i < length - 1; ++i) {
                this.drawLabel(visibleImageState, (Graphics2D)g, viewport, selected, false, i);
                this.segmentLabels[i].setActive(this.showHandles && !this.isDragging());
                this.segmentLabels[i].draw(g, viewport, scale, offset, visibleImageState, selected);
            }

            // The global label is built after the segment labels. Its mean uses the rates they
            // stored on this build.
            this.drawLabel(visibleImageState, (Graphics2D)g, viewport, selected, true, 0);
            this.timeRangeLabel.setActive(this.showHandles && !this.isDragging());
            this.timeRangeLabel.draw(g, viewport, scale, offset, visibleImageState, selected);

        }
    }

    /**
     * In global mode the loop leaves xRight at the smallest marker x and xLeft at the largest. In
     * segment mode they are the two markers of the gap. The label is centred between them, moved
     * by half its text size and the shared offset, then mapped from screen to image to display
     * coordinates. For markers at 200 and 400 with text 60 px wide, x is 300 − 30 = 270 before the
     * offset.
     */
    private void drawLabel(VisibleImageState visibleImageState, Graphics2D g, Dimension viewport, boolean selected, boolean globalRange, int segement) {
        StringBuffer label = this.buildLabelText(visibleImageState, globalRange, segement);
        TextAnnotation txt = null;
        double x = 0.0;
        double y = 0.0;
        int xRight = 10000;
        int xLeft = 0;
        int yTop = 10000;
        int yBottom = 0;
        double deltaY;
        if (globalRange) {
            txt = this.timeRangeLabel;
            deltaY = 100.0;

            for(int i = 0; i < this.xCoords.length; ++i) {
                xRight = this.xCoords[i] < xRight ? this.xCoords[i] : xRight;
                xLeft = this.xCoords[i] > xLeft ? this.xCoords[i] : xLeft;
                yTop = this.polylineYs[i] < yTop ? this.polylineYs[i] : yTop;
                yBottom = this.polylineYs[i] > yBottom ? this.polylineYs[i] : yBottom;
            }

            // The global label's y is the midpoint of (top − 100) and the bottom, which raises it
            // above the segment labels.
            y = (double)yTop - deltaY;
        } else {
            if (this.segmentLabels[segement] == null) {
                this.segmentLabels[segement] = new TextAnnotation();
                this.segmentLabels[segement].setLeaderVisible(false);
                this.segmentLabels[segement].setImageSpace(true);
                this.segmentLabels[segement].setAlignment("LEFT");
                this.segmentLabels[segement].setText("0 sec.");
                this.segmentLabels[segement].freeze();
            }

            txt = this.segmentLabels[segement];
            xRight = this.xCoords[segement];
            xLeft = this.xCoords[segement + 1];
            y = (double)this.polylineYs[0];
            yBottom = this.polylineYs[1];
        }

        x = (double)(xRight + xLeft) / 2.0;
        y = (y + (double)yBottom) / 2.0;
        if (txt != null) {
            txt.setText(label.toString());
            txt.draw(g, viewport, visibleImageState.getLayout().getScale(), visibleImageState, selected);
            int h = txt.getTextSize().width / 2;
            int v = txt.getTextSize().height / 2;
            x += this.labelOffsetX - (double)h;
            y += this.labelOffsetY - (double)v;
            Point2D.Double labelPoint = visibleImageState.getImageInfo().toDisplayPoint(visibleImageState.getLayout().toImagePoint(visibleImageState.getImageInfo(), x, y));
            this.placeLabel(txt, labelPoint.x, labelPoint.y, label.toString());
        }

    }

    /**
     * Turns the scaled x span into seconds and the rate into beats per minute. A segment with span
     * 400 and divisor 500 gives 0.80 s and 60000 / 800 = 75, so "0.80 sec.\nHF 75". The global
     * text has the form "[ 2.40 sec., HF 72 ]".
     */
    public StringBuffer buildLabelText(VisibleImageState visibleImageState, boolean globalRange, int segement) {
        StringBuffer label = new StringBuffer(89);
        double ptXStart = 10000.0;
        double ptXEnd = 0.0;
        double dRR = 0.0;
        double dBtS = 0.0;
        if (globalRange) {
            // The global span runs from the smallest to the largest x over all points.
            for(int i = 0; i < this.points.length; i += 2) {
                ptXStart = this.points[i] < ptXStart ? this.points[i] : ptXStart;
                ptXEnd = this.points[i] > ptXEnd ? this.points[i] : ptXEnd;
            }
        } else {
            ptXStart = this.points[segement * 2];
            ptXEnd = this.points[segement * 2 + 2];
        }

        double deltaX = visibleImageState.getImageInfo().scaleWindowX(ptXEnd - ptXStart);
        DecimalFormat numberFormatTS = new DecimalFormat("###0.00");
        numberFormatTS.setMinimumIntegerDigits(1);
        DecimalFormat numberFormatRR = new DecimalFormat("###0");
        numberFormatRR.setMinimumIntegerDigits(1);
        Double dx = new Double(deltaX);
        double dXd = dx;
        dBtS = (this.sampleRateDivisor != 0.0) ? Math.abs(dXd) / this.sampleRateDivisor : 0.0;
        double dAvgHFPerMin;
        if (globalRange) {
            label.append("[ ");
            dAvgHFPerMin = 0.0;

            // dRR is refreshed after each addition, so after the loop it is the sum divided by the
            // count; with no gaps it stays 0.
            for(int i = 0; i < this.rrIntervals.length; ++i) {
                dAvgHFPerMin += this.rrIntervals[i];
                dRR = dAvgHFPerMin / (double)this.rrIntervals.length;
            }
        } else {
            // beats per minute from the interval length in seconds
            this.rrIntervals[segement] = (dBtS > 0.0) ? 60000.0 / (dBtS * 1000.0) : 0.0;
            dAvgHFPerMin = this.rrIntervals[segement];
            dRR = dAvgHFPerMin;
        }

        label.append(numberFormatTS.format(dBtS) + " sec.");
        if (globalRange) {
            label.append(", ");
        } else {
            label.append("\n");
        }

        label.append("HF " + numberFormatRR.format(dRR));
        if (globalRange) {
            label.append(" ]");
        }

        return label;
    }

    /**
     * Only hit testing and dragging check this flag; draw does not.
     */
    public void hide() {
        this.hidden = true;
    }

    /**
     * Draws the handle points at each marker's x and its value from heights.
     */
    public void drawMarkers(Graphics g) {
        this.drawPoints(g, this.xCoords, this.heights);
    }

    @Override
    protected void deepCopyState() {
        super.deepCopyState();
        this.xCoords = null;
        this.yCoords = null;
    }

    @Override
    public boolean hitTest(double x, double y) {
        // Labels are tested first. After that, each marker is tested as a vertical segment
        // spanning the first marker's base and top y.
        if (this.hidden) {
            return false;
        } else if (this.xCoords == null) {
            return false;
        } else {
            this.labelHovered = this.timeRangeLabel.hitTest(x, y);
            this.segmentHovered = false;
            for (TextAnnotation segmentLabel : this.segmentLabels) {
                if (segmentLabel.hitTest(x, y)) {
                    this.segmentHovered = true;
                }
            }

            if (this.labelHovered) {
                return true;
            } else if (this.segmentHovered) {
                return true;
            } else {
                this.prepareHitTest();
                boolean result = false;
                int[] polylineX = new int[2];
                int[] polylineY = new int[2];

                for(int i = 0; i < this.xCoords.length; ++i) {
                    polylineX[0] = this.xCoords[i];
                    polylineX[1] = this.xCoords[i];
                    polylineY[0] = this.polylineYs[0];
                    polylineY[1] = this.polylineYs[1];
                    if (this.hitSegments(x, y, polylineX, polylineY)) {
                        result = true;
                        break;
                    }
                }

                return result;
            }
        }
    }

    @Override
    public int hitHandle(double x, double y) {
        this.prepareHitTest();
        return this.hidden ? -1 : (this.xCoords == null ? -1 : this.findHandle(x, y, this.xCoords, this.heights));
    }

    @Override
    public void beginDrag(Point anchorPoint, Point p, DisplayAreaState context, PixelDataState pixelInfo) {
        // The drag keeps the anchor's y, so only horizontal mouse movement shifts the range.
        if (!this.hidden) {
            if (this.isSizable()) {
                this.selectAt(anchorPoint.x, anchorPoint.y);
                this.dragRange(anchorPoint, new Point(p.x, anchorPoint.y), new Dimension(this.viewWidth, this.viewHeight), context, 0, this.points.length, pixelInfo);
            }
        }
    }

    @Override
    public void dragHandle(int corner, Point anchorPoint, Point p, DisplayAreaState context, PixelDataState pixelInfo) {
        // corner indexes a marker's x in points, and only that x changes. With markers at 100, 200
        // and 300, dragging the middle one to 250 is accepted and to 320 is ignored. In absolute
        // mode x is stored as a fraction of the view width.
        if (!this.hidden) {
            if (this.isMovable()) {
                this.selectAt(anchorPoint.x, anchorPoint.y);
                if (this.relativeCoords) {
                    Point2D.Double disPt = pixelInfo.toDisplayPoint(context.toImagePoint(pixelInfo, p));
                    // a marker may only move between its neighbours
                    if (corner == 0 && disPt.x < this.points[corner + 2]) {
                        this.points[corner] = disPt.x;
                    } else if (corner + 2 == this.points.length && disPt.x > this.points[corner - 2]) {
                        this.points[corner] = disPt.x;
                    } else if (corner > 0 && corner + 2 < this.points.length && disPt.x > this.points[corner - 2] && disPt.x < this.points[corner + 2]) {
                        this.points[corner] = disPt.x;
                    }
                } else {
                    this.points[corner] = (double)p.x / this.viewWidth;
                }

            }
        }
    }

    /**
     * Writes the current screen coordinates back into points, either as image display coordinates
     * or as viewport fractions; it reads xCoords, so draw must have run first.
     */
    @Override
    public void syncRelativeRect(Dimension viewport, VisibleImageState visibleImageState, boolean relative) {
        int i;
        if (relative) {
            PixelDataState pds = visibleImageState.getImageInfo();
            this.relativeCoords = true;

            for(i = 0; i < this.xCoords.length; ++i) {
                Point2D.Double lu = pds.toDisplayPoint(visibleImageState.getLayout().toImagePoint(pds, this.xCoords[i], this.heights[i]));
                this.points[2 * i] = lu.x;
                this.points[2 * i + 1] = lu.y;
            }
        } else {
            this.relativeCoords = false;

            for(i = 0; i < this.xCoords.length; ++i) {
                double u = (double)this.xCoords[i] / viewport.width;
                double v = (double)this.heights[i] / viewport.height;
                this.points[2 * i] = u;
                this.points[2 * i + 1] = v;
            }
        }

    }

    /**
     * Without a panel this returns false and keeps the previous values. The base y is the panel's
     * right margin when labels are shown and 0 otherwise.
     */
    private boolean updateHeartRate(VisibleImageState visibleImageState) {
        PanelPresentation curPanel = visibleImageState.getImageModel().getPanel();
        boolean result = false;
        if (curPanel != null) {
            result = true;
            ParameterEntry pe = curPanel.getInfo().getCurrentEntry();
            ChannelState wps = (ChannelState)curPanel.getLayers().getChannelMap().get(pe);
            int labelShiftRight = 0;
            if (curPanel.isShowLabels()) {
                labelShiftRight = curPanel.getMarginRight();
            }

            this.sampleRateDivisor = wps.getSpacing().getSpacing();
            this.baseY = labelShiftRight;
            this.topY = curPanel.getMarginTop();
        }

        return result;
    }

    /**
     * Projects (x, baseY) and (x, topY) for each point and keeps only the screen y of each.
     */
    private void updatePolylineYs(PixelDataState pds, VisibleImageState visibleImageState) {
        for(int i = 0; i < this.points.length; i += 2) {
            double x = this.points[i];
            double y1 = this.baseY;
            double y2 = this.topY;
            Point2D.Double base = new Point2D.Double(x, y1);
            this.projectPoint(base, pds, null, visibleImageState.getLayout(), true);
            this.polylineYs[i] = (int)base.y;
            Point2D.Double top = new Point2D.Double(x, y2);
            this.projectPoint(top, pds, null, visibleImageState.getLayout(), true);
            this.polylineYs[i + 1] = (int)top.y;
        }

    }

    /**
     * Integer mean of yCoords written to every entry of heights, so yCoords 10, 20 and 31 give 61
     * / 3 = 20. The handles then sit on one horizontal line.
     */
    private int[] fillAverageHeights(int length) {
        int total = 0;

        int average;
        for(average = 0; average < length; ++average) {
            total += this.yCoords[average];
        }

        average = total / length;

        for(int i = 0; i < length; ++i) {
            this.heights[i] = average;
        }

        return this.heights;
    }

    @Override
    public String toString() {
        return "polyline";
    }

    int[] getXCoords() {
        return this.xCoords;
    }

    int[] getYCoords() {
        return this.yCoords;
    }

    @Override
    public int getHandleCount() {
        // A single handle for the whole range.
        return 1;
    }
}

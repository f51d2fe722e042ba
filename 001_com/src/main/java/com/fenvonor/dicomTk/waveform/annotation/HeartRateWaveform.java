/*
 * Draws a heart-rate annotation on a waveform. It shows a vertical line at each marker's x
 * position, and every line spans a vertical range taken from the waveform. Each interval between
 * neighbouring markers gets a label, and one summary label covers the whole span. draw rebuilds
 * the pixel arrays and that vertical range only when the view has changed, then paints lines,
 * handles and labels from those cached arrays. Interval labels must be built before the summary
 * label, because buildLabelText stores each interval rate in rates and the summary averages them.
 * hitHandle, hitTest and paintOverlay all work on the arrays that draw fills.
 */
package com.fenvonor.dicomTk.waveform.annotation;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.ExtendedGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtil;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Marks a portion of waveform with measured heart rate.
 */
public class HeartRateWaveform extends ExtendedGraphicObject {

    /**
     * Pixel x of each marker, one entry per (x, y) pair in points. It is null until the first draw
     * and again after reset, and hitHandle and hitTest treat null as nothing to hit.
     */
    private int[] xPixels = null;
    /**
     * Sized like xPixels and passed to projectToScreen in relative mode; fillAverage averages its
     * entries to give the shared handle y.
     */
    private int[] intervals = null;
    /**
     * Holds two screen y values per marker, the mapped startIndex and endIndex, at indices 2k and
     * 2k+1; computeScreenY fills it.
     */
    private int[] timelineY = null;

    /**
     * Handle y positions; allocated at three times the marker count, though only the first
     * marker-count entries are written.
     */
    private int[] yPixels = null;

    /**
     * Summary label for the whole span, created disabled in the constructor and replaced by a
     * clone in copyDeep.
     */
    private TextLabel rateLabel;
    /**
     * One label per interval, so one fewer than the marker count; entries are created lazily in
     * drawLabel.
     */
    private TextLabel[] intervalLabels;

    /**
     * Record whether the last hitTest landed on the summary label or on an interval label; the
     * marker-line test only runs when both are false.
     */
    private boolean labelHit = false;
    private boolean intervalLabelHit = false;

    /**
     * Waveform y values set by loadMeasurements; computeScreenY maps them to the top and bottom of
     * every marker line.
     */
    private int startIndex;
    private int endIndex;

    private boolean locked4 = false;

    /**
     * Added to the computed label centre in drawLabel before the half-size shift.
     */
    private double labelOffsetX = 0.0D;
    private double labelOffsetY = 0.0D;

    /**
     * Taken from the active channel's speed spacing in loadMeasurements; buildLabelText divides
     * the zoom-scaled x span by it to get seconds.
     */
    private double scale = 0.0D;

    /**
     * Beats per minute for each interval, written by buildLabelText for each interval label and
     * averaged for the summary label.
     */
    private double[] rates;

    /**
     * Starts with only the summary label; the arrays and interval labels wait until draw knows how
     * many markers there are.
     */
    public HeartRateWaveform() {
        super();

        this.setNameFrom(AnnotationType.WAVEFORM_GLOBAL_TIMERANGE);

        rateLabel = new TextLabel();
        rateLabel.setEnabled(false);
        rateLabel.setAlignment("LEFT");
        // Initial text; replaced when the label is drawn
        rateLabel.setText("0 sec.");
        rateLabel.updateGeometry();
    }

    @Override
    public void draw(Graphics g, Dimension imageSize, Point2D.Double referencePoint, Point2D.Double referencePoint2,
                     VisibleImageState imageState, boolean relativeDisplay) {

        // At least two (x, y) pairs are needed, so there is always at least one interval and
        // pixelPointCount - 1 is never below 1.
        if (points.length < 4) {
            return;
        }

        PixelDataState viewport = imageState.getViewport();
        // Image width and height are kept for drag and moveHandle, which get no image size of
        // their own.
        drawOrder = imageSize.width;
        handleSize = imageSize.height;

        int pixelIndex = 0;
        int pointCount = this.points.length;
        int pixelPointCount = pointCount / 2;

        // Arrays are reallocated only when the marker count changes. After such a change, the
        // label and rate slots start empty, while redraws with the same count reuse them.
        if ((this.xPixels == null) || (this.xPixels.length != pixelPointCount)) {
            this.xPixels = new int[pixelPointCount];
            this.intervals = new int[pixelPointCount];
            this.timelineY = new int[pointCount];
            this.yPixels = new int[this.xPixels.length * 3];
            // Track can/will be broken into points - 1 segments
            this.intervalLabels = new TextLabel[pixelPointCount - 1];
            this.rates = new double[pixelPointCount - 1];
        }

        // Positions are recomputed only when image size, reference points, rotation or flip differ
        // from what storeState recorded; otherwise the cached arrays are drawn unchanged.
        if (!(this.imageSize.equals(imageSize)) || !(this.referencePoint1.equals(referencePoint))
            || !(this.referencePoint2.equals(referencePoint2))
            || (this.imageRotation != viewport.getOrientationAngle())
            || (this.imageFlipped != viewport.isFlipped())) {
            // In relative mode points are screen coordinates. The box from projectToScreen gives
            // the horizontal extent, the timeline gives the vertical one, and every handle sits at
            // the average of intervals.
            if (this.relativeDisplay) {
                this.loadMeasurements(imageState);
                this.computeScreenY(viewport, imageState);
                int[] boundingBox = this.projectToScreen(this.xPixels,
                                                         this.intervals,
                                                         imageState.getLayout(),
                                                         viewport);
                this.yPixels = this.fillAverage(pixelPointCount);
                // hitTolerance, stateFlags, counter and maxIndex act as left, top, right and
                // bottom of the box later passed to drawBoundingRect.
                this.hitTolerance = boundingBox[0];
                this.stateFlags = this.timelineY[0];
                this.counter = boundingBox[2];
                this.maxIndex = this.timelineY[1];

            } else {
                // In absolute mode points are fractions of the image size, e.g. x 0.25 on a
                // 512-pixel-wide image gives pixel 128. The four bound fields start at plus or
                // minus 100000, so the first marker always replaces them.
                this.loadMeasurements(imageState);
                this.computeScreenY(viewport, imageState);
                this.hitTolerance = 100000;
                this.stateFlags = 100000;
                this.counter = -100000;
                this.maxIndex = -100000;

                for (int i = 0; i < pointCount; i += 2) {
                    double xPoint = this.points[i];
                    double yPoint = this.points[i + 1];

                    this.xPixels[pixelIndex] = (int) (xPoint * (double) imageSize.width);
                    this.yPixels[pixelIndex] = (int) (yPoint * (double) imageSize.height);
                    if (this.xPixels[pixelIndex] < this.hitTolerance) {
                        this.hitTolerance = this.xPixels[pixelIndex];
                    }
                    if (this.yPixels[pixelIndex] < this.stateFlags) {
                        this.stateFlags = this.yPixels[pixelIndex];
                    }
                    if (this.xPixels[pixelIndex] > this.counter) {
                        this.counter = this.xPixels[pixelIndex];
                    }
                    if (this.yPixels[pixelIndex] > this.maxIndex) {
                        this.maxIndex = this.yPixels[pixelIndex];
                    }

                    pixelIndex++;
                }
            }
        }

        // Draws one vertical line per marker from timelineY[i] to timelineY[i + 1]. A marker after
        // the first gets a line only when it lies strictly right of the previous one.
        for (int i = 0; i < pixelPointCount; i++) {
            if (i == 0) {
                g.drawLine(this.xPixels[i], this.timelineY[i], this.xPixels[i], this.timelineY[i + 1]);
            } else if ((i > 0) && (this.xPixels[i] > this.xPixels[i - 1])) {
                g.drawLine(this.xPixels[i], this.timelineY[i], this.xPixels[i], this.timelineY[i + 1]);
            }
        }

        // storeState takes the same values the change check above compares against, so an
        // unchanged view skips the recompute next time.
        this.storeState(imageSize, referencePoint, referencePoint2, viewport);
        // Bounding box and handles appear only while the annotation is active, unlocked and either
        // movable or editable.
        if (this.active && !isLocked() && (this.isMovable() || this.isEditable())) {
            this.drawBoundingRect(g, this.hitTolerance, this.stateFlags, this.counter, this.maxIndex);
            this.drawHandles(g, this.xPixels, this.yPixels);
        }
        // drawLabel fills each interval's text and rate before that label is made visible and
        // drawn; labels show only while the annotation is active and unlocked.
        for (int i = 0; i < pixelPointCount - 1; i++) {
            drawLabel(imageState, (Graphics2D) g, imageSize, relativeDisplay, false, i);
            intervalLabels[i].setVisible(this.active && !isLocked());
            intervalLabels[i].draw(g, imageSize, referencePoint, referencePoint2, imageState, relativeDisplay);
        }

        // The global label is drawn after the interval loop, so its average uses the rates of
        // this pass.
        drawLabel(imageState, (Graphics2D) g, imageSize, relativeDisplay, true, 0);
        rateLabel.setVisible(this.active && !isLocked());
        rateLabel.draw(g, imageSize, referencePoint, referencePoint2, imageState, relativeDisplay);
    }

    /**
     * Draws the overall heart rate label, or interval heart rates, based on selection flag.
     *
     * @param g2d     Graphics object to draw in
     * @param imageSize Dimension
     * @param relativeToViewport boolean Passed on to the label drawing
     * @param imageState VisibleImageState
     * @param isGlobal boolean Whether to draw the overall rate label (true), or the interval labels (false)
     * @param i int Marks the TextLabel.
     */
    private void drawLabel(VisibleImageState imageState,
                           Graphics2D g2d,
                           Dimension imageSize,
                           boolean relativeToViewport,
                           boolean isGlobal,
                           int i) {
        // Text is built first; for an interval this also writes rates[i] as a side effect.
        StringBuffer label = buildLabelText(imageState, isGlobal, i);

        // TextLabel sizes with "setText" too
        TextLabel textLabel = null;

        // Seeds for the min/max scan: minima start at 10000 and maxima at 0, so coordinates above
        // 10000 or below 0 cannot win.
        double minX = 10000;
        double maxX = 0;
        double minY = 10000;
        double maxY = 0;
        double labelCenterX;
        double labelCenterY;

        if (isGlobal) {
            textLabel = rateLabel;
            // Only the first xPixels.length entries of timelineY enter the vertical range.
            for (int j = 0; j < this.xPixels.length; j++) {
                minX = (this.xPixels[j] < minX) ? this.xPixels[j] : minX;
                maxX = (this.xPixels[j] > maxX) ? this.xPixels[j] : maxX;
                minY = (this.timelineY[j] < minY) ? this.timelineY[j] : minY;
                maxY = (this.timelineY[j] > maxY) ? this.timelineY[j] : maxY;
            }

            labelCenterX = (minX + maxX) / 2;
            // Lowering minY by 100 lifts the summary label: with minY 200 and maxY 400 the centre
            // moves from 300 to 250.
            minY = minY - 100;
            labelCenterY = (minY + maxY) / 2;
        } else {
            // Interval labels are created on first use, because the array allocated in draw starts
            // with null entries.
            if (intervalLabels[i] == null) {
                intervalLabels[i] = new TextLabel();
                intervalLabels[i].setEnabled(false);
                intervalLabels[i].setAlignment("LEFT");
                // Initial text; replaced when the label is drawn
                intervalLabels[i].setText("0 sec.");
                intervalLabels[i].updateGeometry();
            }
            textLabel = intervalLabels[i];

            // An interval label centres horizontally between its two marker lines, and vertically
            // between the first marker's top and bottom.
            minX = this.xPixels[i];
            maxX = this.xPixels[i + 1];
            minY = this.timelineY[0];
            maxY = this.timelineY[1];

            labelCenterX = (minX + maxX) / 2;
            labelCenterY = (minY + maxY) / 2;
        }

        if (textLabel != null) {
            textLabel.setText(label.toString());
            textLabel.layoutText(g2d, imageSize, imageState.getLayout().getZoom(), imageState, relativeToViewport);

            Dimension textLabelSize = textLabel.getTextSize();
            double translateX;
            double translateY;

            // Half the text size is subtracted from the centre; width / 2 is integer division, so
            // a 51-pixel-wide label shifts by 25.
            translateX = (double) (textLabelSize.width / 2);
            translateY = (double) (textLabelSize.height / 2);

            Point2D.Double center;
            double centerX = labelCenterX + (this.labelOffsetX - translateX);
            double centerY = labelCenterY + (this.labelOffsetY - translateY);
            PixelDataState viewport = imageState.getViewport();
            // The centre is passed through screenToImageXY and back through imageToScreen before
            // the text is placed.
            center =
                viewport.imageToScreen(imageState.getLayout().screenToImageXY(viewport, centerX, centerY));
            GeometryUtil.setTextAt(textLabel, center.x, center.y, label.toString());
        }
    }

    /**
     * Builds the rate label for the overall rate, or the individual interval rates.
     *
     * @param imageState VisibleImageState
     * @param isGlobal boolean Whether to build the rate label (true), or the interval labels (false)
     * @param marker int Specifies the first index of the interval.
     */
    public StringBuffer buildLabelText(VisibleImageState imageState, boolean isGlobal, int marker) {
        StringBuffer rateText = new StringBuffer(89);
        double startX = 10000.0;
        double endX = 0.0D;
        Double length;
        Double rate;
        DecimalFormat format;
        DecimalFormat format2;

        // The summary spans from the smallest to the largest x in points; an interval spans from x
        // of point marker to x of point marker + 1.
        if (isGlobal) {
            for (int i = 0; i < this.points.length; i += 2) {
                startX = this.points[i] < startX ? this.points[i] : startX;
                endX = this.points[i] > endX ? this.points[i] : endX;
            }
        } else {
            startX = this.points[marker * 2];
            endX = this.points[(marker * 2) + 2];
        }
        // The span is scaled by the viewport zoom; Math.abs below makes a reversed interval count
        // as positive.
        length = Double.valueOf(imageState.getViewport().scaleByZoomX(endX - startX));

        // Seconds show two decimals with at least one integer digit (0.5 becomes "0.50"); the rate
        // shows as a whole number.
        format = new DecimalFormat("###0.00");
        format.setMinimumIntegerDigits(1);
        format2 = new DecimalFormat("###0");
        format2.setMinimumIntegerDigits(1);
        rate = 0.0D;
        Double decimalSeconds = Double.valueOf(0);
        // scale stays 0 until loadMeasurements finds a waveform; until then the seconds stay 0.
        decimalSeconds = (this.scale != 0.0D) ? Math.abs(length) / this.scale : 0.0D;
        double heartRate = 0.0D;
        if (isGlobal) {
            rateText.append("[ ");
            double sum = 0.0D;
            // The summary rate is the mean of all interval rates from the current pass. It is
            // recomputed each iteration and ends as sum / rates.length, e.g. 75 and 60 give 67.5,
            // shown as "68".
            for (int j = 0; j < this.rates.length; j++) {
                sum += this.rates[j];
                heartRate = sum / this.rates.length;
            }
        } else {
            // 60000 / (seconds * 1000) equals 60 / seconds, so 0.8 s gives 75 beats per minute; a
            // zero span stores 0 instead of dividing by zero.
            this.rates[marker] = (decimalSeconds > 0.0D) ? 60000 / (decimalSeconds * 1000) : 0.0D;
            heartRate = this.rates[marker];
        }
        // Summary text reads like "[ 1.60 sec., HF 75 ]"; interval text puts "0.80 sec." and "HF
        // 75" on two lines.
        rateText.append(format.format(decimalSeconds) + " sec.");
        if (isGlobal) {
            rateText.append(", ");
        } else {
            rateText.append("\n");
        }
        rateText.append("HF " + format2.format(heartRate));
        if (isGlobal) {
            rateText.append(" ]");
        }
        return rateText;
    }

    public void lock() {
        // Once set, hitHandle, hitTest, drag and moveHandle do nothing; nothing shown clears it.
        this.locked4 = true;
    }

    /*
     * Draws the handles.
     */
    public void drawSeries(Graphics g) {

        // Draws wide handles from the xPixels and yPixels cached by the last draw.
        this.drawHandlesWide(g, this.xPixels, this.yPixels);

    }

    @Override
    protected void copyDeep() {
        super.copyDeep();
        // Replaces the inherited reference with rateLabel.clone(), so the copy does not hold the
        // original's label object.
        rateLabel = (TextLabel) rateLabel.clone();
    }

    @Override
    protected void reset() {
        super.reset();
        // Nulling xPixels makes the next draw reallocate every array, and makes hitHandle and
        // hitTest report no hit until then.
        this.xPixels = null;
        this.intervals = null;
    }

    @Override
    public int getHandleCount() {
        // Reports one handle whatever the marker count.
        return 1;
    }

    @Override
    public int hitHandle(double x, double y) {
        // The cache is cleared before the lock and null checks, so even a rejected call clears it.
        this.clearCache();
        if (this.locked4) {
            return -1;
        }
        if (this.xPixels == null) {
            return -1;
        } else {
            return this.findHandleAt(x, y, this.xPixels, this.yPixels);
        }
    }

    /*
     * Tests if a point is on a label, or on one of the vertical interval lines.
     */
    @Override
    public boolean hitTest(double x, double y) {
        if (this.locked4) {
            return false;
        }
        if (this.xPixels == null) {
            return false;
        }

        // Every interval label is tested, and the flags keep which kind was hit; a label hit
        // returns true before the cache is cleared.
        labelHit = rateLabel.hitTest(x, y);
        intervalLabelHit = false;
        for (TextLabel intervalLabel : intervalLabels) {
            if (intervalLabel.hitTest(x, y)) {
                intervalLabelHit = true;
            }
        }
        if (labelHit) {
            return true;
        }
        if (intervalLabelHit) {
            return true;
        }
        this.clearCache();

        boolean inRegion = false;
        int[] linePoint_x = new int[2];
        int[] linePoint_y = new int[2];

        // Each marker is tested as a vertical segment at its x from timelineY[0] to timelineY[1],
        // with hitTolerance as the distance.
        for (int i = 0; i < this.xPixels.length; i++) {
            linePoint_x[0] = this.xPixels[i];
            linePoint_x[1] = this.xPixels[i];
            linePoint_y[0] = this.timelineY[0];
            linePoint_y[1] = this.timelineY[1];

            if (GeometryUtil.hitTestPolyline(x, y, linePoint_x, linePoint_y, this.hitTolerance)) {
                inRegion = true;
                break;
            }
        }
        return inRegion;
    }

    @Override
    public void drag(Point p1, Point p2, DisplayAreaState display, PixelDataState viewport) {
        if (this.locked4) {
            return;
        }
        if (!this.isMovable()) {
            return;
        }
        // Only horizontal motion is applied: p2 keeps its x but takes p1's y. moveBy then shifts
        // every point sideways, using the image size kept by draw.
        this.updateCache(p1.x, p1.y);
        Point orientationCorrectedP2 = new Point(p2.x, p1.y);
        this.moveBy(p1, orientationCorrectedP2, new Dimension(this.drawOrder, this.handleSize), display, 0, this.points.length,
                    viewport);
    }

    @Override
    public void moveHandle(int handleIndex, Point p1, Point p2, DisplayAreaState display, PixelDataState viewport) {
        if (this.locked4) {
            return;
        }
        if (!this.isEditable()) {
            return;
        }
        this.updateCache(p1.x, p1.y);

        if (relativeDisplay) {
            // Move Handle messages to this spot come in SCREEN COORDINATES - need image coordinates
            Point2D.Double image = display.screenToImagePoint(viewport, p2);
            Point2D.Double point = viewport.imageToScreen(image);

            // handleIndex indexes points directly, so it names an x coordinate, which must stay
            // strictly between its neighbours' x values or the move is dropped. With x values 100,
            // 200, 300 at indices 0, 2, 4, moving index 2 to 350 is ignored because 350 is not
            // below 300.
            if ((handleIndex == 0) && (point.x < this.points[handleIndex + 2])) {
                this.points[handleIndex] = point.x;
            } else if (handleIndex + 2 == points.length && point.x > this.points[handleIndex - 2]) {
                this.points[handleIndex] = point.x;
            } else if ((handleIndex > 0) && (point.x > this.points[handleIndex - 2]) && (point.x < this.points[handleIndex + 2])) {
                this.points[handleIndex] = point.x;
            }
        } else {
            // Absolute mode stores x as a fraction of the width kept by draw, e.g. 256 on a
            // 512-pixel image gives 0.5, with no ordering check.
            this.points[handleIndex] = (double) p2.x / (double) this.drawOrder;
        }
    }

    /**
     * Writes the cached pixel positions back into points in the chosen coordinate form and sets
     * relativeDisplay to match, so draw must have filled xPixels first.
     */
    @Override
    public void paintOverlay(Dimension imageSize, VisibleImageState imageState, boolean relativeTo) {
        if (relativeTo) {
            PixelDataState viewport = imageState.getViewport();
            this.relativeDisplay = true;
            for (int i = 0; i < this.xPixels.length; i++) {
                Point2D.Double worldPoint =
                    viewport.imageToScreen(imageState.getLayout().screenToImageXY(viewport,
                                                                                  this.xPixels[i],
                                                                                  this.yPixels[i]));
                this.points[2 * i] = worldPoint.x;
                this.points[2 * i + 1] = worldPoint.y;
            }
        } else {
            this.relativeDisplay = false;
            for (int i = 0; i < this.xPixels.length; i++) {
                // For example, x 128 on a 512-pixel width becomes 0.25.
                double x = (double) this.xPixels[i] / (double) imageSize.width;
                double y = (double) this.yPixels[i] / (double) imageSize.height;
                this.points[2 * i] = x;
                this.points[2 * i + 1] = y;
            }
        }

    }

    /**
     * Collects the necessary information to perform the heart rate calculations for global and interval readings.
     * The actual calculation is done in buildLabelText.
     *
     * @param imageState VisibleImageState
     * @return boolean True if a waveform is present
     */
    private boolean loadMeasurements(VisibleImageState imageState) {
        boolean updated = false;

        Waveform waveform = imageState.getModel().getWaveform();

        // Without a waveform, scale, startIndex and endIndex keep their previous values; draw does
        // not read the return value.
        if (waveform != null) {
            updated = true;
            // The scale comes from the channel of the default signal type.
            MeasurementKey activeKey = waveform.getProcessingSettings().getDefaultSignalType();
            ChannelState activeChannel =
                waveform.getMeasurementSet().getChannels().get(activeKey);

            boolean hasStartOffset = waveform.isShowLabels();
            int startIndex = 0;

            // The start y is the waveform's scrollY only when isShowLabels is true, otherwise 0;
            // the end y is its top margin.
            if (hasStartOffset) {
                startIndex = waveform.getScrollY();
            }

            this.scale = activeChannel.getSpeed().getSpacing();

            this.startIndex = startIndex;
            this.endIndex = waveform.getTopMargin();
        }
        return updated;
    }

    /**
     * Converts the specified Waveform start and end indices, for each X point in this shape, to the current screen
     * location.  Populates the results in this sample's timelineY instance variable.
     *
     * @param viewport PixelDataState
     * @param imageState VisibleImageState
     */
    private void computeScreenY(PixelDataState viewport, VisibleImageState imageState) {

        // Each marker's x is paired with startIndex and endIndex and mapped to the screen. The two
        // y values are truncated to int and stored at the same even and odd positions the pair
        // holds in points.
        for (int i = 0; i < this.points.length; i += 2) {

            double xPoint = this.points[i];
            double yPoint1 = 0.0D;
            double yPoint2 = 0.0D;
            double xWorld = xPoint;

            double yWorld1 = this.startIndex;
            double yWorld2 = this.endIndex;

            Point2D.Double screenPoint1 = new Point2D.Double(xWorld, yWorld1);
            GeometryUtil.mapPoint(screenPoint1, viewport, null, imageState.getLayout(), true);
            yPoint1 = screenPoint1.y;

            Point2D.Double screenPoint2 = new Point2D.Double(xWorld, yWorld2);
            GeometryUtil.mapPoint(screenPoint2, viewport, null, imageState.getLayout(), true);
            yPoint2 = screenPoint2.y;

            this.timelineY[i] = (int) yPoint1;
            this.timelineY[i + 1] = (int) yPoint2;
        }
    }

    /**
     * Computes an average y axis placement for the relative points.
     *
     * @param intervalPointCount number of relative points
     *
     * @return int[] Populated with average y-axis value for the interval.
     */
    private int[] fillAverage(int intervalPointCount) {

        // Integer arithmetic truncates: intervals 10 and 11 average to 10. Only the first
        // intervalPointCount entries of yPixels are written, and the same array is returned. draw
        // ensures the count is at least 2, so the division is never by zero.
        int sum = 0;
        int average = 0;

        for (int i = 0; i < intervalPointCount; i++) {
            sum = sum + this.intervals[i];
        }

        average = sum / intervalPointCount;

        for (int i = 0; i < intervalPointCount; i++) {
            this.yPixels[i] = average;
        }

        return this.yPixels;
    }

    /**
     * Returns the live array rather than a copy, so callers see later draws, and null after reset.
     */
    int[] getXPixels() {
        return this.xPixels;
    }

    int[] getIntervals() {
        return this.intervals;
    }
}

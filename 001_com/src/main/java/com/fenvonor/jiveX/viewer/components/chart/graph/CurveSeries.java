/*
 * Holds one curve's values, with optional timestamps and tooltip, and maps between point indexes
 * and x positions from 0 to 1, with the first point at 0 and the last at 1. As a DataMapping it
 * lets a draggable line snap to points, and as a TimestampSource it can feed a legend. Screen
 * points handed in through setPoints are kept for hit testing. handleInput runs that test on mouse
 * enter, exit and move, and stores the result as the hovered flag.
 */
package com.fenvonor.jiveX.viewer.components.chart.graph;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class CurveSeries extends ChartElement implements DataMapping, TimestampSource, InputHandler {
    
    /**
     * Limit on the squared pixel distance in isNear: a pointer 4 pixels off a segment gives 16 and
     * counts as near, while 5 pixels gives 25 and does not.
     */
    private static final int HIT_RADIUS = 20;
    
    public enum CurveInterpolation {
        LINEAR,
        COSINE,
        CUBIC,
        CUBIC2
    }
    
    public static final String CURVE_KEY = "ID_CURVE";
    public static final String VALUE_KEY = "ID_VALUE";
    public static final String FOCUS_KEY = "ID_FOCUS";
    public static final String TOOLTIP_KEY = "ID_TOOLTIP";
    
    private CurveInterpolation interpolation = CurveInterpolation.LINEAR;
    /**
     * The series' own copy of the input; getValues hands out this array directly.
     */
    private double[] values = new double[0];
    /**
     * Always replaced in the constructor, either by the given range or by computeRange.
     */
    private double min = -1;
    private double max = -1;
    private boolean highlighted = false;
    private Point[] points = new Point[0];
    private boolean hovered = false;
    private Optional<String> tooltip = Optional.empty();
    private Optional<ArrayList<Long>> timestamps = Optional.empty();

    /**
     * A given range is taken as it is, even if values fall outside it; a null range is derived
     * from the values.
     */
    public CurveSeries(double[] values, int seriesId, ValueRange range) {
        super(seriesId);
        this.values = Arrays.copyOf(values, values.length);
        if (range != null) {
            this.min = range.getMin();
            this.max = range.getMax();
        } else {
            this.computeRange();
        }
    }
    
    /**
     * Timestamps pair with values by index; their count is not checked against the number of
     * values.
     */
    public CurveSeries(double[] values, long[] timestamps, int seriesId, ValueRange range) {
        this(values, seriesId, range);
        ArrayList<Long> l = new ArrayList<>();
        for (int i=0; i<timestamps.length; i++) {
            l.add(timestamps[i]);
        }
        this.timestamps = Optional.of(l);
    }

    public CurveSeries(double[] values, long[] timestamps, int seriesId, ValueRange range, String tooltip) {
        this(values, timestamps, seriesId, range);
        // Optional.of throws NullPointerException for a null tooltip, and setTooltip does the
        // same.
        this.tooltip = Optional.of(tooltip);
    }
    
    public double[] getValues() {
        return this.values;
    }
    
    public int getCount() {
        return this.values.length;
    }
    
    /**
     * For an empty array, min stays at Double.MAX_VALUE and max at -Double.MAX_VALUE.
     */
    private void computeRange() {
        this.max = -Double.MAX_VALUE;
        this.min = Double.MAX_VALUE;
        for (int i=0; i<this.values.length; i++) {
            this.max = Math.max(this.max, this.values[i]);
            this.min = Math.min(this.min, this.values[i]);
        }
    }

    /**
     * Gets the min property.
     *
     * @return min (double)
     */
    public double getMin() {
        return min;
    }

    /**
     * Gets the max property.
     *
     * @return max (double)
     */
    public double getMax() {
        return max;
    }

    /**
     * Gets the highlighted property.
     *
     * @return highlighted (boolean)
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets the highlighted property.
     *
     * @param highlighted (boolean)
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Gets the interpolation property.
     *
     * @return interpolation (CurveInterpolation)
     */
    public CurveInterpolation getInterpolation() {
        return interpolation;
    }

    /**
     * Sets the interpolation property.
     *
     * @param interpolation (CurveInterpolation)
     */
    public void setInterpolation(CurveInterpolation interpolation) {
        this.interpolation = interpolation;
    }

    /**
     * Sets the points property.
     * 
     * Screen points of the curve, used for hit testing.
     * 
     * @param seriesPoints (List<Point>)
     */
    public void setPoints(List<Point> seriesPoints) {
        // Copies the list into a fresh array, so later changes to the caller's list do not move
        // the hit-test points.
        this.points = new Point[seriesPoints.size()];
        this.points = seriesPoints.toArray(this.points);
    }
    
    /**
     * Gets the points property.
     *
     * @return points (Point[])
     */
    public Point[] getPoints() {
        return this.points;
    }

    /**
     * Gets the tooltip property.
     *
     * @return tooltip (String)
     */
    public String getTooltip() {
        return tooltip.orElse("");
    }

    /**
     * Sets the tooltip property.
     *
     * @param tooltip (String)
     */
    public void setTooltip(String tooltip) {
        this.tooltip = Optional.of(tooltip);
    }
    
    @Override
    public long timestampAt(int index) {
        // -1 marks a missing timestamp: either no timestamps were given or the index is out of
        // range.
        long unixTimestamp = -1;
        if (this.timestamps.isPresent()) {
            int count = this.timestamps.get().size();
            if (index >= 0 && index < count) {
                unixTimestamp = this.timestamps.get().get(index);
            }
        }
        return unixTimestamp;
    }
    
    @Override
    public int elapsedAt(int index) {
        // Difference from the first timestamp, in the timestamps' own unit, cast to int. The
        // result is -1 when either timestamp is missing.
        int delta = -1;
        long firstTimestamp = this.timestampAt(0);
        long currentTimestamp = this.timestampAt(index);
        if ((firstTimestamp != -1) && (currentTimestamp != -1)) {
            delta = (int)(currentTimestamp - firstTimestamp);
        }
        return delta;
    }
    
    @Override
    public double valueAt(int index) {
        // Out-of-range indexes give NaN rather than throwing.
        if (index >= 0 && index < this.values.length) {
            return this.values[index];
        }
        return Double.NaN;
    }
    
    @Override
    public int indexAt(double x) {
        // Points are spaced 1/(n-1) apart. With 5 values the unit is 0.25, so x = 0.3 gives 1.2,
        // which rounds to index 1. Math.rint sends halves to the even neighbour, so 0.375 gives
        // index 2.
        int index = (int)Math.rint(x / (1/(double)(this.values.length-1)));
        return index;
    }
    
    @Override
    public double snap(double x) {
        double unit = 1/(double)(this.values.length-1);
        // Same rounding as indexAt, returned as a position: with 5 values, 0.3 snaps to 0.25.
        x = Math.rint(x / unit)*unit;
        return x;
    }
    
    @Override
    public double positionAt(int index) {
        // Inverse of indexAt: with 5 values, index 2 lies at 0.5.
        return index/(double)(this.values.length-1);
    }
    
    /**
     * Tests each pair of neighbouring points as one segment, so with fewer than two points nothing
     * is ever hit.
     */
    protected boolean hitTest(int x, int y) {
        for (int i=0; i<this.points.length-1; i++) {
            if (isNear(x, y, 
                       this.points[i].x, this.points[i].y,
                       this.points[i+1].x, this.points[i+1].y)) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isNear(double x, double y, double x1, double y1, double x2, double y2) {
        return segmentDistanceSq(x, y, x1, y1, x2, y2) < HIT_RADIUS;
    }
    
    // Squared distance from (x, y) to the segment (x1, y1)-(x2, y2).
    private double segmentDistanceSq(double x, double y, double x1, double y1, double x2, double y2) {
        double px = x2 - x1;
        double py = y2 - y1;
        double temp = (px * px) + (py * py);
        double u1 = ((x1 - x) * px) + ((y1 - y) * py);
        double u2 = ((x - x2) * px) + ((y - y2) * py);
        double u = u1 / temp;
        // (tx, ty) is the part of the vector from the pointer to (x1, y1) that runs along the
        // segment; (dx, dy) is the part left over at right angles to it.
        double tx = u * px;
        double ty = u * py;
        double dx = (x1 - x) - tx;
        double dy = (y1 - y) - ty;
        double dist;
        // u1 > 0 means the pointer projects before (x1, y1), and u2 > 0 means it projects past
        // (x2, y2); in those cases the squared distance to that end point is used. Otherwise the
        // squared perpendicular distance is used.
        if (u1 > 0) {
            dist = (((x-x1)*(x-x1))+((y-y1)*(y-y1)));
        } else if (u2 > 0) {
            dist = (((x-x2)*(x-x2))+((y-y2)*(y-y2)));
        } else {
            dist = ((dx*dx)+(dy*dy));
        }
        return dist;
    }
    
    @Override
    public void handleInput(InputEvent e, Optional<Point2D> start, Optional<Point2D> end) {
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)e;
            // Enter, exit and move events each recompute hovered from the pointer's position;
            // clicks and drags leave it unchanged, and start and end are not used.
            boolean entered = me.getID() == MouseEvent.MOUSE_ENTERED;
            boolean exited = me.getID() == MouseEvent.MOUSE_EXITED;
            boolean moved = me.getID() == MouseEvent.MOUSE_MOVED;
            boolean action = entered || exited || moved;
            if (action) {
                Point p = me.getPoint();
                this.hovered = hitTest(p.x, p.y);
            }
        }
    }

    /**
     * Gets the hovered property.
     *
     * @return hovered (boolean)
     */
    public boolean isHovered() {
        return hovered;
    }
    
}

package com.fenvonor.jiveX.viewer.features.perfusion;

import java.awt.Color;

/**
 * Class keeping the meta information of a perfusion curve.
 * 
 */
public class PerfusionCurveInfo {
    /**
     * Permitted statistic computations for collecting curve data from data sets.
     */
    public static enum CurveStatistic {
        AVERAGE, MEDIAN, MAXIMUM, MINIMUM
    };

    /**
     * Both constructors overwrite these defaults. An index or time of -1 means not yet assigned.
     */
    private String        containerId = "";
    private String        roiName     = "";
    private Color         color       = Color.BLACK;
    private String        id          = "";
    private int           timePointIndex = -1;
    private long          time = -1;
    private CurveStatistic statistic   = CurveStatistic.AVERAGE;

    private static final String SEPARATOR = "_";

    /**
     * Simple DTO constructor.
     * 
     * @param curveContainerId ID of data container.
     * @param roiName Human readable ROI name.
     * @param color The curve color.
     * @param id String ID of this curve.
     * @param index the time point index.
     * @param time the time value.
     * @param statistic statistic factor.
     */
    public PerfusionCurveInfo(final String curveContainerId, final String roiName, final Color color, final String id,
            final int index, final long time, final CurveStatistic statistic) {
        this.containerId = curveContainerId;
        this.roiName = roiName;
        // Rebuilding from getRGB keeps red, green and blue, but the int constructor makes an
        // opaque color, so any alpha is dropped. A null color fails here.
        this.color = new Color(color.getRGB());
        this.id = id;
        this.timePointIndex = index;
        this.statistic = statistic;
        this.time = time;
    }

    /**
     * Constructor making a copy of the given one and updating the index and time.
     * 
     * @param curveInfo original curve info.
     * @param index the new value to store in the index.
     * @param time the new time value.
     */
    public PerfusionCurveInfo(final PerfusionCurveInfo curveInfo, final int index, final long time) {
        // Private fields of the source are read directly. The Color reference is shared rather
        // than rebuilt; java.awt.Color is immutable.
        this.containerId = curveInfo.containerId;
        this.roiName = curveInfo.roiName;
        this.color = curveInfo.color;
        this.id = curveInfo.id;
        this.statistic = curveInfo.statistic;
        this.timePointIndex = index;
        this.time = time;
    }

    /**
     * Get the ContainerId.
     * 
     * @return This curve's container ID.
     */
    public String getContainerId() {
        return containerId;
    }

    /**
     * Get the ROI name.
     * 
     * @return ROI name.
     */
    public String getRoiName() {
        return roiName;
    }

    /**
     * Get the color.
     * 
     * @return color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Get the ID of this curve info.
     * 
     * @return ID of this curve info.
     */
    public String getId() {
        return id;
    }

    /**
     * Get the time point index where the data came from.
     * 
     * @return The index.
     */
    public int getTimePointIndex() {
        return timePointIndex;
    }

    /**
     * Set the index.
     * 
     * @param index the new time point index.
     */
    public void setTimePointIndex(final int index) {
        // Apart from the package-private setStatistic, the index is the only value that can change
        // after construction. Time, color, names and IDs stay fixed.
        this.timePointIndex = index;
    }

    /**
     * Get the statistic factor.
     * 
     * @return statistic factor.
     */
    public CurveStatistic getStatistic() {
        return statistic;
    }

    /**
     * Get a container ID composed of containerId and roiName.
     * 
     * @return Composed container ID.
     */
    public String getContainer() {
        // Example: containerId "c1" and roiName "ROI 1" give "c1_ROI 1".
        return containerId + SEPARATOR + roiName;
    }

    /**
     * Get the time.
     * 
     * @return The time value of this curve info, -1 if not set.
     */
    public long getTime() {
        return time;
    }

    /**
     * Set the statistic factor.
     * 
     * @param statistic new value.
     */
    void setStatistic(final CurveStatistic statistic) {
        // Package-private, so only classes in this package can change the statistic.
        this.statistic = statistic;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[PerfusionCurveInfo] ");
        sb.append("ID=" + getId());
        sb.append("\nContainer=" + getContainer());
        sb.append("\nColor=" + getColor());
        // The statistic is printed under the label "ROI Type".
        sb.append("\nROI Type=" + getStatistic());
        sb.append("\nTime=" + getTime());
        sb.append("\nTime point index=" + getTimePointIndex());
        return sb.toString();
    }
}

/*
 * Carries a time point index and a time point count, both defaulting to 0, on VB_FunctionPanel
 * group events about time series navigation.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class TimeSeriesEvent extends RVEvent<TimeSeriesEvent.TimeSeriesEventType> {

    private int index = 0;

    private int numberOfTimePoints = 0;

    /**
     * TimeNavigator raises SERIES_CREATED with the point count and index 0.
     */
    public static enum TimeSeriesEventType implements RVEventType {
        NUMBER_OF_TIME_POINTS_CHANGED,
        INDEX_CHANGED,
        SERIES_CREATED;
    }
    
    /**
     * Every event calls sendImmediately in its constructor, before any setter runs.
     */
    public TimeSeriesEvent(TimeSeriesEventType type) {
        super(RVEventGroup.VB_FunctionPanel, type);
        sendImmediately();
    }

    public int getNumberOfTimePoints() {
        return numberOfTimePoints;
    }

    public void setNumberOfTimePoints(int numberOfTimePoints) {
        this.numberOfTimePoints = numberOfTimePoints;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Extends the parent's hash with the same two fields that equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + index;
        result = prime * result + numberOfTimePoints;
        return result;
    }

    /**
     * Equal only when the parent's equality holds, the classes match, and both index and count
     * agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimeSeriesEvent other = (TimeSeriesEvent) obj;
        if (index != other.index)
            return false;
        if (numberOfTimePoints != other.numberOfTimePoints)
            return false;
        return true;
    }
    
}

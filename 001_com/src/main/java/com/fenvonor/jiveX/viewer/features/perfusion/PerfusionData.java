package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Data holder for the intensity values.
 * 
 */
public class PerfusionData {
    private static final Logger       LOG         = LoggerFactory.getInstance("jx.viewer.features.perfusion");

    /**
     * All the curve values, mapped by time point index.
     */
    private final HashMap<Integer, TimeIntensity>   curveValues = new HashMap<>();
    /** The number of time points on this curve. */
    private int           timePointCount;
    /** The attached info of this curve. */
    private PerfusionCurveInfo curveInfo;

    /**
     * Simple constructor.
     * 
     * @param info The given curve info, only set in constructor.
     */
    public PerfusionData(final PerfusionCurveInfo info) {
        this.curveInfo = info;
    }

    /**
     * Set the given TimePoint-to-TimeIntensity curve into the map.
     * 
     * @param key The key, a time point index.
     * @param value The {@link TimeIntensity} to be mapped.
     */
    public void setCurveValue(final Integer key, final TimeIntensity value) {
        // Replaces any value already stored at this index. The time point count is not touched; it
        // is set separately.
        curveValues.put(key, value);
    }

    /**
     * Get the {@link TimeIntensity} matching the given key.
     * 
     * @param key The key, a time point index.
     * @return The requested {@link TimeIntensity} value, <b>or null if unavailable!</b>
     */
    public TimeIntensity getCurveValue(final Integer key) {
        return curveValues.get(key);
    }

    /**
     * Remove the value at the given time point index. The remaining values are re-indexed.
     * 
     * @param index The time point index to remove.
     */
    public void removeCurveValue(final Integer index) {
        // An absent index changes nothing, including the time point count.
        if (curveValues.containsKey(index)) {
            LOG.debug("Curve values before removal: " + toString());
            // The later entries then shift down in ascending key order. Removing 2 from 0..4 moves
            // 3 to 2 and then 4 to 3. Descending order would overwrite 3 with 4 before 3 has
            // moved. sorted() gathers all entries before the first put, so the map is not changed
            // while it is being traversed.
            curveValues.remove(index);
            // iterate over all values beyond the removed value and re-index
            curveValues.entrySet().stream().filter(e -> e.getKey() > index).sorted(Map.Entry.comparingByKey()).forEach(e -> {
                // re-add the same value at reduced index
                curveValues.put(e.getKey() - 1, e.getValue());
                // remove the old mapping
                curveValues.remove(e.getKey());
            });
            // Only the counter kept by setTimePointCount is decremented. It can differ from
            // getCurveCount() when some indices were never filled.
            timePointCount--;
            LOG.debug("Curve values after removal of index " + index + ": " + toString());
        }
    }

    /**
     * Count the actual number of time points with actual present values.
     * 
     * @return The number of curve values, that is the size of the internal map!
     */
    public int getCurveCount() {
        // This can differ from getTimePointCount(), which the analyzer uses to bound its loops.
        return curveValues.size();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("[PerfusionData]");
        builder.append("Time points total = " + getTimePointCount());
        curveValues.entrySet().stream().forEach(entry -> builder.append("\n" + entry.getKey() + " = " + entry.getValue()));
        return builder.toString();
    }

    public int getTimePointCount() {
        return timePointCount;
    }

    public void setTimePointCount(final int timePointCount) {
        this.timePointCount = timePointCount;
    }

    /**
     * Get the {@link PerfusionCurveInfo} of this curve.
     * 
     * @return The curve info wrapped in an {@link Optional}. As it is assigned in constructor, it should <i>not</i> be empty!
     */
    public Optional<PerfusionCurveInfo> getCurveInfo() {
        // Optional.of throws NullPointerException for a null info, so a returned Optional is never
        // empty.
        return Optional.of(curveInfo);
    }

}

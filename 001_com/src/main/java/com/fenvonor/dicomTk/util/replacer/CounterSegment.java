package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.counter.CounterManager;

/**
 * A segment to create a counter.
 * 
 */
public class CounterSegment extends Segment {

    /** The name of the counter. */
    private final String counterName;
    /** The source of the key. */
    private final String keySource;
    /** The number of digits. */
    private final int digits;
    /** The initial value passed when the counter is created. */
    private final int scope;
    /** The default value for the counter. */
    private final String defaultValue;

    /**
     * Base constructor for a counter segment.
     * 
     * @param name
     *            name
     * @param keySource
     *            the source of the key.
     * @param digits
     *            the digits
     * @param scope
     *            the initial value
     * @param dflt
     *            the dflt
     */
    CounterSegment(final String name, final String keySource, final int digits, final int scope, final String dflt) {
        super();
        this.counterName = name;
        this.keySource = keySource;
        this.digits = digits;
        this.scope = scope;
        this.defaultValue = dflt;
    }

    /**
     * Renders the segment.
     * 
     * @param object
     *            the reference data.
     * @param markNulls
     *            should nulls be marked
     * @return rendered string.
     */
    @Override
    String render(final DicomObject object, final boolean markNulls) {
        // Without a header the raw placeholder text is returned and no counter is incremented.
        if (object == null) {
            return defaultValue;
        }
        String counterVal = null;
        // The key joins level and counter name, so each patient, study or series keeps one counter
        // value. An unknown level gives a null key, and every render then increments.
        String key = DicomReplacer.buildCacheKey(keySource, object, counterName);
        if (key != null) {
            if (!DicomReplacer.counters.containsKey(key)) {
                counterVal = null;
            } else {
                counterVal = DicomReplacer.counters.get(key);
            }
        }
        if (counterVal == null) {
            // Only the first segment using a name creates the counter, so its digits and scope
            // apply to every later use of that name. 10^digits - 1 is the largest value fitting
            // the width, e.g. 9999 for 4 digits.
            if (!CounterManager.getInstance().exists(counterName)) {
                CounterManager.getInstance().create(counterName, 0L, (long) (Math.pow(10, this.digits) - 1), 1L, scope);
            }

            long count = CounterManager.getInstance().increment(counterName);
            counterVal = Long.toString(count);

            // Left-pads with zeros, so 7 with 4 digits gives "0007". Longer values are not cut.
            while (counterVal.length() < digits) {
                counterVal = "0" + counterVal;
            }
            if (key != null) {
                DicomReplacer.counters.put(key, counterVal);
            }
        }

        return counterVal;
    }
}

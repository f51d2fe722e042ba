package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * A segment for creating a date placeholder.
 * 
 */
public class DateSegment extends Segment {

    /** The specification for the formatting of the date. */
    private final String format;
    /** The source of the key. */
    private final String keySource;
    /** The default value for the date. */
    private final String defaultValue;

    /**
     * Base constructor for the date segment.
     * 
     * @param format
     *            the specification for the formatting of the
     *            date.
     * @param key
     *            the key
     * @param deflt
     *            deflt
     */
    DateSegment(final String format, final String key, final String deflt) {
        super();
        this.format = format;
        this.keySource = key;
        this.defaultValue = deflt;
    }

    /**
     * Renders the segment.
     * 
     * @param header
     *            the reference data.
     * @param markNulls
     *            should nulls be marked
     * @return rendered string.
     */
    @Override
    String render(final DicomObject header, final boolean markNulls) {
        // A null header returns the raw placeholder text.
        if (header == null) {
            return defaultValue;
        }

        // Shares cache and key layout with DicomReplacer.formatDate, so templates and direct
        // substitution show the same time for the same study and pattern.
        String cacheKey = DicomReplacer.buildCacheKey(keySource, header, format);
        String dateValue = DicomReplacer.getCachedValue(cacheKey);
        if (dateValue == null) {
            dateValue = DateUtils.format(new Date(), format);
            if (cacheKey != null) {
                DicomReplacer.putCachedValue(cacheKey, dateValue);
            }
        }
        return dateValue;
    }
}

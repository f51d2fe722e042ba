package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomObject;

/**
 * A segment in a template string.
 * 
 */
abstract class Segment {

    /**
     * Renders the segment.
     * 
     * @param m
     *            the reference data.
     * @param markNulls
     *            should nulls be marked
     * @return rendered string.
     */
    abstract String render(final DicomObject m, final boolean markNulls);
}

package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomObject;

/**
 * A segment that contains a fixed String.
 * 
 */
public class LiteralSegment extends Segment {

    /** The string that represents this segment. */
    private String text;

    /**
     * Base Constructor for the Literal Segment.
     * 
     * @param constantText
     *            constantText
     */
    LiteralSegment(final String constantText) {
        super();
        this.text = constantText;
    }

    /**
     * Renders the segment.
     * 
     * @param mediaObject
     *            the reference data.
     * @param markNulls
     *            should nulls be marked
     * @return rendered string.
     */
    @Override
    String render(final DicomObject mediaObject, final boolean markNulls) {
        // Returned unchanged regardless of header or markNulls, so literal text is never trimmed
        // or substituted.
        return this.text;
    }

}

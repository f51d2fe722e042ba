package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.sequence.reference.SequencePath;
import com.fenvonor.dicomTk.sequence.reference.SequenceReferenceUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.StringManipulator;

import java.io.IOException;

/**
 * A segment for creating a tag substitute.
 * 
 */
public class TagSegment extends Segment {

    /** DICOM tag reference. */
    private final SequencePath tagRef;
    /** Format for the tag. */
    private final String format;
    /** Logger. */
    private final Logger logger;
    /** Default value for the tag. */
    private final String defaultValue;

    /**
     * Creates a TagSegment for the replacement of tags.<BR>
     * 
     * @param tag
     *            tag
     * @param frmt
     *            frmt
     * @param deflt
     *            deflt
     * @param logger
     *            logger
     */
    TagSegment(final SequencePath tag, final String frmt, final String deflt, final Logger logger) {
        super();
        this.tagRef = tag;
        this.format = frmt;
        this.defaultValue = deflt;
        this.logger = logger;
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
        String replacement = null;

        try {
            // A null header returns the raw placeholder text, not the null mark.
            if (header == null) {
                return defaultValue;
            }

            final DicomElementList tags = header.getDicomElementList();
            DicomElement tag = SequenceReferenceUtils.findElement(tagRef , tags, logger);

            if ((tag == null) && (header.getFileMetaHeader() != null)) {
                // no matching tag in the dataset, look in file meta header
                final DicomElementList fileTags = header.getFileMetaHeader().getDicomElementList();
                tag = SequenceReferenceUtils.findElement(tagRef, fileTags, logger);
            }

            if (tag != null) {
                if (format != null) {
                    // replacement is still null, so a formatting failure leaves it null and
                    // formatError output is used.
                    replacement = formatElement(tag, replacement, format, logger);
                }

                if (replacement == null) {
                    replacement = DicomElementFormaterFactory.getDicomElementFormater().formatError(tag);
                }
            } else {
                // The tag does not exist in the dataset or is empty. Still apply format, if set.
                if (format != null) {
                    // replacement is always null here, so the format is applied to null, letting
                    // it supply text for absent elements.
                    replacement = StringManipulator.format(replacement, format);
                }
            }
        } catch (Exception e) {
            logger.error("Error getting dicom element value.", e); //$NON-NLS-1$
            replacement = null;
        }

        // Any failure above ends here as the null mark or an empty string.
        replacement = applyDefault(markNulls, replacement);
        return replacement;
    }

    /**
     * Format the dicom element using {@link #formatValues(DicomElement, String)}. Errors are logged and the given
     * replacement value is returned instead.
     * 
     * @param tag
     *            The dicom element.
     * @param replacement
     *            The replacement value.
     * @param frmt
     *            A formatter for the value.
     * @param logger
     *            Logging object.
     * @return formatted dicom element.
     */
    protected static String formatElement(final DicomElement tag, final String replacement, final String frmt,
            final Logger logger) {
        // On an exception the passed replacement is returned unchanged.
        String result = replacement;

        try {
            result = formatValues(tag, frmt);

        } catch (IOException e) {
            logger.error("Error parsing dicom element data in " + tag + " : " + e.getMessage());
        } catch (Exception e) {
            logger.error("Error manipulating parsed dicom element data.", e);
        }

        return result;
    }

    /**
     * Format all of the values in the dicom element. Collect all of them in a single comma-separated string. If the
     * element has no values, the format is applied to <code>null</code>.
     * 
     * @param tag
     *            The dicom element.
     * @param frmt
     *            The format.
     * @return A string and comma separated representation of the data.
     */
    protected static String formatValues(final DicomElement tag, final String frmt) throws IOException {
        final Object[] dicomValues = tag.getElementValues();
        final StringBuffer buffer;
        String val;
        int i;

        if ((dicomValues != null) && (dicomValues.length >= 1)) {
            buffer = new StringBuffer();

            // Each non-null value is formatted separately and joined with commas. Null values and
            // null format results are skipped, so "A", null, "B" give "A,B". If all are skipped
            // the result is "", not null.
            for (i = 0; i < dicomValues.length; i++) {
                if (dicomValues[i] != null) {
                    val = dicomValues[i].toString();
                    val = StringManipulator.format(val, frmt);
                    if (val != null) {
                        if (buffer.length() > 0) {
                            buffer.append(",");
                        }
                        buffer.append(val);
                    }
                }
            }

            return buffer.toString();
        } else {
            // A null or empty value array applies the format to null.
            return StringManipulator.format(null, frmt);
        }
    }

    /**
     * Apply default settings.
     * 
     * @param nullmark
     *            on null
     * @param replacement
     *            the replacement
     * @return the default value of the replacement
     */
    protected static String applyDefault(final boolean nullmark, final String replacement) {
        String repl = replacement;
        if (repl == null) {
            // null becomes "???" only when marking nulls. The result is always trimmed.
            repl = (nullmark) ? "???" : "";
        }
        repl = repl.trim();
        return repl;
    }
}

package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.sequence.reference.ElementReference;
import com.fenvonor.dicomTk.sequence.reference.SequencePath;
import com.fenvonor.dicomTk.sequence.reference.SequencePathParser;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to read in templates and create a queue of Segments that can be rendered.
 * 
 */
class TemplateParser {

    /** The logger of this class. **/
    private static Logger log = LoggerFactory.getInstance("jx.dicom.replacer");

    /** Regex pattern to identify a DICOM tag 0x0000 to 0xFFFF, with either , or ; as delimiter. */
    private static final String tagPattern = "\\p{XDigit}{4}[,;]\\p{XDigit}{4}"; // $NON-NLS-1$

    /**Constructs a helper object.**/
    private TemplateParser() {
        // making sure the class cannot be instantiated.
    }

    /**The parts that make up a template definition.**/
    private static class PartSpec {
        /** The name of the part. */
        final String name;
        /** The argument for the part. */
        final String argument;

        /**
         * The base constructor.
         * @param name The name of the part
         * @param argument The argument for the part
         */
        public PartSpec(String name, String argument) {
            super();
            this.name = name;
            this.argument = argument;
        }

        /**
         * Helper method to break a part spec into its parts.
         * @param template The template to parse.
         * @param startLength The length of the start tag.
         * @param endLength The length of the end tag.
         * @return A class representing the parts of the template.
         */
        static PartSpec parse(final String template, final int startLength, final int endLength) {
            // Strips both tokens, then splits at the first ':' only. For example
            // "${0010,0020:fmt}" gives name "0010,0020" and argument "fmt", and "${now}" gives a
            // null argument.
            String part = template.substring(startLength, template.length() - endLength);
            String argPart = null;

            int cPos = part.indexOf(':');
            if (cPos != -1) {
                argPart = part.substring(cPos + 1);
                part = part.substring(0, cPos);
            }

            return new PartSpec(part, argPart);
        }
    }

    /**
     * Parse the specified str and create a {@link List} with all contained segments.
     * 
     * @param str
     *            The Template-String
     * @param tokenWrapped
     *            are the braces of the tokens escaped with a backslash
     * @return {@link List} of the parsed segments.
     * @throws ConfigurationException
     *             on error
     */
    public static List<Segment> parse(final String str, final boolean tokenWrapped) throws ConfigurationException {
        // A null template yields null, not an empty list.
        if (str == null) {
            return null;
        }

        String startToken = "${"; //$NON-NLS-1$
        String endToken = "}"; //$NON-NLS-1$
        // Both lengths grow by one when braces are escaped, matching "$\{" and "\}".
        int startLength = 2;
        int endLength = 1;
        if (tokenWrapped) {
            startToken = "$\\{"; //$NON-NLS-1$
            endToken = "\\}"; //$NON-NLS-1$
            startLength++;
            endLength++;
        }

        return parseTemplate(str, startToken, endToken, startLength, endLength);
    }

    /**
     * Parse the specified str and create a {@link List} with all contained segments.
     * 
     * @param str
     *            The Template-String
     * @param startToken
     *            the token determining the start of a tag
     * @param endToken
     *            the token determining the end of a tag
     * @param startLength
     *            length of the starttoken
     * @param endLength
     *            length of the endtoken
     * @return {@link List} of the parsed segments.
     * @throws ConfigurationException
     *             on error
     */
    protected static List<Segment> parseTemplate(final String str, final String startToken, final String endToken,
            final int startLength, final int endLength) throws ConfigurationException {

        // Each pass consumes either a literal run up to the next start token or one whole
        // placeholder, so segments keep template order. An empty template yields an empty list.
        final List<Segment> p = new ArrayList<Segment>(3);
        String s = str;
        while (s.length() > 0) {
            int pos = s.indexOf(startToken);
            if (pos == -1) {
                p.add(new LiteralSegment(s));
                s = "";
            } else if (pos > 0) {
                final String tmp = s.substring(0, pos);
                s = s.substring(pos);

                p.add(new LiteralSegment(tmp));
            } else {
                // The placeholder ends at the first end token. Its raw text tmp becomes the
                // segment default, rendered as is for a null header.
                pos = s.indexOf(endToken);
                if (pos == -1) {
                    throw new ConfigurationException("Invalid configuration: " + s);
                }
                pos += endLength;
                final String tmp = s.substring(0, pos);
                s = s.substring(pos);

                final PartSpec part = PartSpec.parse(tmp, startLength, endLength);

                // Same dispatch order as DicomReplacer.substitutePart, but an unknown name fails
                // the whole parse here instead of staying in the text.
                if (SequencePathParser.isSequencePath(part.name)) {
                    p.add(createTagSegment(part.name, part.argument, tmp));
                } else if (part.name.matches(tagPattern)) {
                    p.add(createHexTagSegment(part.name, part.argument, tmp));
                } else if ("counter".equalsIgnoreCase(part.name)) { //$NON-NLS-1$
                    p.add(createCounterSegment(part.argument, tmp));
                } else if ("now".equalsIgnoreCase(part.name)) { //$NON-NLS-1$
                    p.add(createDateSegment(part.argument, tmp));
                } else {
                    throw new ConfigurationException("Invalid configuration: " + tmp);
                }
            }
        }
        return p;
    }

    /**
     * Creates a TagSegment for the replacement of tags.
     * 
     * @param tag
     *            the tag that should get substituted
     * @param format
     *            the format to use for substitution.
     * @param deflt
     *            the default value for the tag
     * @return the new {@link TagSegment}.
     * @throws ConfigurationException
     *             on error
     */
    private static Segment createTagSegment(final String tag, final String format, final String deflt)
            throws ConfigurationException {
        final SequencePath sequencePath = SequencePathParser.parse(tag);
        return new TagSegment(sequencePath, format, deflt, log);
    }

    /**
     * Creates a TagSegment for the replacement of hexadecimal tags.
     * 
     * @param tag
     *            the tag that should get substitute
     * @param format
     *            the format to use for substitution.
     * @param deflt
     *            the default value for the tag
     * @return the new {@link TagSegment}.
     * @throws ConfigurationException
     *             on error
     */
    private static Segment createHexTagSegment(final String tag, final String format, final String deflt)
            throws ConfigurationException {
        int group;
        int element;
        // tagPattern already ensures four hex digits on each side of index 4. A parse failure is
        // still reported as ConfigurationException.
        try {
            final String hex = tag;
            group = Integer.parseInt(hex.substring(0, 4), 16);
            element = Integer.parseInt(hex.substring(5), 16);
        } catch (NumberFormatException ex) {
            throw new ConfigurationException("Invalid DICOM tag configuration: " + tag);
        }

        final SequencePath sequencePath = SequencePath.ofStep(ElementReference.forTag(new DicomTag(group, element)));

        return new TagSegment(sequencePath, format, deflt, log);
    }

    /**
     * Creates a segment for a "now" placeholder.
     * 
     * @param parameters
     *            optional parameters of the form 'time-pattern|time-type', where time-pattern is the date format and
     *            time-type is one of series, study or patient.
     * @param deflt
     *            the default value for the tag
     * @return the new {@link DateSegment}.
     */
    private static Segment createDateSegment(final String parameters, final String deflt) {
        String args = parameters;
        // Same defaults and "pattern|type" split as DicomReplacer.formatDate, so both paths build
        // identical cache keys.
        String time = "yyyyMMdd_HHmmss"; // $NON-NLS-1$
        String type = "study"; //$NON-NLS-1$

        if (args != null) {
            final int pos = args.indexOf('|');
            if (pos != -1) {
                time = args.substring(0, pos);
                type = args.substring(pos + 1);
            } else {
                time = args;
            }
        }

        return new DateSegment(time, type, deflt);
    }

    /**
     * Creates a counter segment; the argument syntax is
     * 
     * <pre>
     *   &lt;name&gt;|&lt;length&gt;|&lt;initValue&gt;|&lt;level&gt;
     * </pre>
     * 
     * where <code>|</code> may be replaced by <code>:</code>, <code>&lt;length&gt;</code> is the number of digits of
     * the counter value and <code>&lt;level&gt;</code> is the type used for the cache key.
     * 
     * @param argument
     *            the arguments for the counter description.
     * @param deflt
     *            the default value of this counter.
     * @return the new {@link CounterSegment}.
     */
    static Segment createCounterSegment(final String argument, final String deflt) {
        String name = "DefaultInstanceCounter";
        int length = 8;
        int initValue = 0;
        String type = "study"; //$NON-NLS-1$

        if (argument != null) {
            char paramTerminator = '|';

            // '|' takes precedence, and ':' is used only when no '|' occurs. "Cnt|4|100|series"
            // gives name Cnt, length 4, init 100, level series. "Cnt|4" gives init 0 and level
            // study, and "Cnt" alone keeps all defaults.
            if ((argument.indexOf('|') == -1) && (argument.indexOf(':') != -1)) {
                paramTerminator = ':';
            }

            final int pos = argument.indexOf(paramTerminator);
            if (pos != -1) {
                name = argument.substring(0, pos);
                length = parseCounterLength(argument, paramTerminator);
                initValue = parseCounterInit(argument, paramTerminator);
                type = parseCounterLevel(argument, paramTerminator);
            } else {
                name = argument;
            }
        }

        return new CounterSegment(name, type, length, initValue, deflt);
    }

    /**
     * Parse the counter length.
     * 
     * @param argument
     *            the counter argument string.
     * @param paramTerminator
     *            the characters separating the arguments
     * @return the length of the counter in characters.
     */
    private static int parseCounterLength(final String argument, final char paramTerminator) {
        int length;
        String errMessage = null;

        final int pos = argument.indexOf(paramTerminator);
        if (pos != -1) {
            try {
                // Reads the field between the first and second separator. An empty or non-numeric
                // field logs a warning and falls back to 8.
                length = parseIntAt(argument, paramTerminator, pos);
            } catch (Exception ex) {
                // fall back to default value
                length = 8;
                errMessage = "Illegal value for counter length: " + argument + " Using " + length + " instead.";
            }

        } else {
            // fall back to default value
            length = 8;
        }

        if (errMessage != null) {
            log.warn(errMessage);
        }

        return length;
    }

    /**
     * Parse the counter initial value.
     * 
     * @param argument
     *            the counter argument string.
     * @param paramTerminator
     *            the characters separating the arguments
     * @return the initial value from which to start counting.
     */
    private static int parseCounterInit(final String argument, final char paramTerminator) {
        int initVal;
        String errMessage = null;

        // The init value follows the second separator. If that separator is missing, indexAfter
        // returns -1 and the default 0 is used.
        final int pos = indexAfter(argument, paramTerminator, argument.indexOf(paramTerminator));
        if (pos != -1) {
            try {
                initVal = parseIntAt(argument, paramTerminator, pos);
            } catch (Exception ex) {
                // fall back to default value
                initVal = 0;
                errMessage = "Illegal value for counter init value: " + argument + " Using " + initVal + " instead.";
            }
        } else {
            // fall back to default value
            initVal = 0;
        }

        if (errMessage != null) {
            log.warn(errMessage);
        }

        return initVal;
    }

    /**
     * Parse the counter level up to settings.
     * 
     * @param argument
     *            the counter argument string.
     * @param paramTerminator
     *            the characters separating the arguments
     * @return the level up which this counter should count.
     */
    private static String parseCounterLevel(final String argument, final char paramTerminator) {
        String levelUp;
        String errMessage = null;

        // The level is everything after the third separator, further separators included, so
        // "Cnt|4|1|series|x" gives "series|x".
        final int pos = indexAfter(argument, paramTerminator, indexAfter(argument, paramTerminator, argument
                .indexOf(paramTerminator)));
        if (pos != -1) {
            try {
                levelUp = argument.substring(pos + 1);
            } catch (Exception ex) {
                // fall back to default value
                levelUp = "study";
                errMessage = "Illegal value for counter increase level: " + argument + " Using \"" + levelUp
                        + "\" instead.";
            }
        } else {
            // fall back to default value
            levelUp = "study";
        }

        if (errMessage != null) {
            log.warn(errMessage);
        }

        return levelUp;
    }

    /**
     * Calculate the index of the character after the given start point.
     * 
     * @param argument
     *            the argument to search in.
     * @param ch
     *            the character to search for.
     * @param start
     *            the point where to start searching.
     * @return the index next to the start point.
     */
    protected static int indexAfter(final String argument, final char ch, final int start) {
        // -1 is passed through, so a missing earlier separator makes every later lookup -1 too.
        return (start != -1) ? argument.indexOf(ch, start + 1) : start;
    }

    /**
     * Parse a number starting after the specified point up until the next occurrence of the character <code>ch</code>.
     * 
     * @param argument
     *            the text from which to parse.
     * @param ch
     *            the delimiter to search for.
     * @param pos
     *            the point after which to start the parsing.
     * @return the parsed value.
     */
    protected static int parseIntAt(final String argument, final char ch, final int pos) {
        final String tmpStr;
        // The field runs from pos + 1 to the next ch or the end of the string. Integer.parseInt
        // throws NumberFormatException for an empty or non-numeric field, which callers turn into
        // defaults.
        final int nextPos = argument.indexOf(ch, pos + 1);

        if (nextPos == -1) {
            tmpStr = argument.substring(pos + 1);
        } else {
            tmpStr = argument.substring(pos + 1, nextPos);
        }

        return Integer.parseInt(tmpStr);
    }
}

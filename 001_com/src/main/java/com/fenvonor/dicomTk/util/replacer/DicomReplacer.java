package com.fenvonor.dicomTk.util.replacer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.sequence.reference.ElementReference;
import com.fenvonor.dicomTk.sequence.reference.SequencePath;
import com.fenvonor.dicomTk.sequence.reference.SequencePathParser;
import com.fenvonor.dicomTk.sequence.reference.SequenceReferenceUtils;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.StringManipulator;
import com.fenvonor.tools.util.LruCache;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Helper class that substitutes placeholders in a string with values from DICOM tags.
 *
 */
public class DicomReplacer implements Substitutor {

    /** The logger of this class. */
    private static Logger log = LoggerFactory.getInstance("jx.dicom.replacer");

    /** Regex pattern to identify a DICOM tag 0x0000 to 0xFFFF, with either , or ; as delimiter. */
    private static final String tagPattern = "\\p{XDigit}{4}[,;]\\p{XDigit}{4}"; // $NON-NLS-1$

    /** System property used to configure the maximum number of entries in the cache for substituted values. */
    private static final String PROP_CACHE_SIZE = "jx.dicom.replacer.cacheSize"; // $NON-NLS-1$
    /** Maximum number of entries in the cache, see {@link #PROP_CACHE_SIZE}. */
    static final int cacheSize = StringTool.parseInt(System.getProperty(PROP_CACHE_SIZE, null), 3000);

    /** System property used to configure the maximum age of cache entries, in milliseconds. */
    private static final String PROP_CACHE_AGE = "jx.dicom.replacer.cacheAge"; // $NON-NLS-1$
    /** The maximum age of cache entries, in milliseconds, see {@link #PROP_CACHE_AGE}. */
    static final long cacheAge = StringTool.parseLong(System.getProperty(PROP_CACHE_AGE, null), TimeUnit.DAYS
            .toMillis(1));

    /** counters map. */
    static Map<String, String> counters = new Hashtable<String, String>();

    /** Data structure for blocks that can be replaced. */
    private static class Placeholder {
        /** The key of the placeholder. */
        final String key;
        /** The format string of the placeholder. */
        final String argument;
        /** Index of the first character of the placeholder in the string. */
        final int start;
        /** Index of the end token of the placeholder in the string. */
        final int end;
        /** Offset for escaped tags. */
        final int offset;

        /**
         * Constructs the object.
         * 
         * @param key
         *            see {@link #key}
         * @param argument
         *            see {@link #argument}
         * @param start
         *            see {@link #start}
         * @param end
         *            see {@link #end}
         * @param offset
         *            see {@link #offset}
         */
        public Placeholder(String key, String argument, int start, int end, int offset) {
            // start is the index of '$' and end the index of the end token. offset is 1 for
            // escaped braces because "\}" is one character longer than "}".
            this.key = key;
            this.argument = argument;
            this.start = start;
            this.end = end;
            this.offset = offset;
        }
    }

    /**
     * A cache entry. Stores a value with timestamp.
     * 
     */
    private static class CacheEntry {
        /** The value of the cache entry. */
        private final String value;
        /** The timestamp representing the entries age. */
        private long timestamp;

        /**
         * timestamp is not final because each cache hit resets it.
         */
        public CacheEntry(final String value, final long timestamp) {
            super();
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    /**
     * A cache for substituted values. See {@link #cacheSize} and {@link #cacheAge}.
     */
    private static final Map<String, CacheEntry> cache = Collections
            .synchronizedMap(new LruCache<String, CacheEntry>(cacheSize));

    /**
     * {@inheritDoc}
     */
    @Override
    public String substitute(final String inputString, final Object dataset, final boolean markNulls) {
        // Anything that is not a DicomObject, null included, yields the input string unchanged.
        if (dataset instanceof DicomObject) {
            return DicomReplacer.substitute(inputString, (DicomObject) dataset, markNulls);
        } else {
            return inputString;
        }
    }

    /**
     * Replaces all tags in the input string <code>s</code> with values from the header.<BR>
     * 
     * @param str
     *            the string to parse
     * @param header
     *            The dicom header
     * @param markNulls
     *            should nulls be marked
     * @return the string where all tags are replaced by their corresponding values. see {@link #substitutePart}
     */
    public static String substitute(final String str, final DicomObject header, final boolean markNulls) {
        return substituteTokens(str, header, markNulls, false);
    }

    /**
     * Replaces all tags in the input string <code>s</code> with values from the header.<BR>
     * 
     * @param str
     *            the string to parse
     * @param header
     *            The dicom header
     * @param markNulls
     *            should nulls be marked
     * @param tokenWrapped
     *            are the braces of the tokens escaped with a backslash
     * @return the string where all tags are replaced by their corresponding values. see {@link #substitutePart}
     */
    public static String substituteTokens(final String str, final DicomObject header, final boolean markNulls,
            final boolean tokenWrapped) {
        // A null string or header returns the input as is, and no placeholder is touched.
        if ((str == null) || (header == null)) {
            return str;
        }

        String s = str;

        // either use '${' or '$\{' as token
        String startToken = "${"; // $NON-NLS-1$
        String endToken = "}"; // $NON-NLS-1$
        int tokenChangeOffset = 0;
        // With tokenWrapped the tokens become "$\{" and "\}". Each is one character longer, hence
        // tokenChangeOffset 1 in all the index arithmetic below.
        if (tokenWrapped) {
            startToken = "$\\{"; // $NON-NLS-1$
            endToken = "\\}"; // $NON-NLS-1$
            tokenChangeOffset = 1;
        }

        log.debug("substitute: {}", str); // $NON-NLS-1$

        // The length of s is re-read on every pass because each substitution may shorten or
        // lengthen the string. Scanning resumes at i + 1, so text inserted by a substitution is
        // scanned as well. A placeholder left unchanged is simply passed over.
        for (int i = 0; i < s.length(); i++) {
            // At least one character must follow the start token for a placeholder to be
            // considered.
            if ((i < (s.length() - (2 + tokenChangeOffset)))
                    && s.substring(i, i + (2 + tokenChangeOffset)).equals(startToken)) {
                int end = s.indexOf(endToken, i);
                if (end == -1) {
                    break;
                }
                String key = s.substring(i + 2 + tokenChangeOffset, end);
                String format = null;
                // Only the first ':' splits key from format, so the format may contain colons. For
                // example "counter:Cnt:4:1:series" gives key "counter" and format
                // "Cnt:4:1:series".
                int strIndex = key.indexOf(':');
                if (strIndex != -1) {
                    format = key.substring(strIndex + 1);
                    key = key.substring(0, strIndex);
                }

                s = substitutePart(header, markNulls, s, new Placeholder(key, format, i, end, tokenChangeOffset));
            }
        }

        return s;
    }

    /**
     * Substitutes a specific part of the string with the appropriate data from the header.
     * 
     * @param header
     *            the dicom-header
     * @param markNulls
     *            should nulls be marked
     * @param s
     *            the string to parse
     * @param p
     *            the placeholder with which to substitute
     * @return the string where the <code>placeholder</code> is substituted by the value from the header (if possible).
     *         Otherwise the <code>placeholder</code> remains in the string
     */
    protected static String substitutePart(final DicomObject header, final boolean markNulls, final String s,
            final Placeholder p) {
        String str = s;
        // Sequence paths are checked before the plain hex pattern, so a key matching both takes
        // the sequence route. A key matching no branch is left in the string untouched.
        if (SequencePathParser.isSequencePath(p.key)) {
            // If the key matches a SequencePath, we have an DICOM-Tag
            str = substituteTag(header, markNulls, str, p);
        } else if (p.key.matches(tagPattern)) {
            // substitute tag by value
            str = substituteTagValue(str, header, markNulls, p);
        } else if ("counter".equalsIgnoreCase(p.key)) { //$NON-NLS-1$
            // substitute by a counter
            str = substituteCounter(str, header, markNulls, p);
        } else if ("now".equalsIgnoreCase(p.key)) { //$NON-NLS-1$
            // substitute time
            str = formatDate(str, header, p.offset, p.start, p.end, p.argument);
        }
        log.debug("substitute part: {}", str); //$NON-NLS-1$
        return str;
    }

    /**
     * Substitutes values for a dicom-Tag in the String.
     * 
     * @param h
     *            the dicom-header
     * @param nullmark
     *            nullmark
     * @param s
     *            the String in which to replace Tags
     * @param p
     *            the placeholder with which to substitute
     * @return the string with replaced tags
     */
    private static String substituteTag(final DicomObject h, final boolean nullmark, final String s, final Placeholder p) {
        String str = s;
        try {
            final SequencePath tag = SequencePathParser.parse(p.key);
            str = substituteElement(s, h, nullmark, p, tag);
        } catch (ConfigurationException e1) {
            log.error("Invalid DICOM tag configuration!" + s, e1);
        }

        return str;
    }

    /**
     * Substitutes values for a tagValue in the String.
     * 
     * @param s
     *            the String in which to replace Tags
     * @param h
     *            the dicom-header
     * @param nullmark
     *            nullmark
     * @param p
     *            the placeholder with which to substitute
     * @return the string with replaced tags
     */
    private static String substituteTagValue(final String s, final DicomObject h, final boolean nullmark,
            final Placeholder p) {
        try {
            final String hexTag = p.key;
            // tagPattern guarantees characters 0-3 are the group and 5-8 the element, and the
            // delimiter at index 4 is skipped. For example "0010;0020" gives group 0x0010 and
            // element 0x0020.
            DicomTag tag = new DicomTag(Integer.parseInt(hexTag.substring(0, 4), 16), Integer.parseInt(hexTag
                    .substring(5), 16));
            final SequencePath sequencePath = SequencePath.ofStep(ElementReference.forTag(tag));
            return substituteElement(s, h, nullmark, p, sequencePath);
        } catch (Exception e) {
            log.error("Error getting dicom element value.", e); //$NON-NLS-1$
            // On failure the placeholder is still removed and replaced by the null mark or an
            // empty string.
            return fillValue(s, nullmark, p.offset, p.start, p.end, null);
        }
    }

    /**
     * Fill the final value gotten from a tag.
     * 
     * @param s
     *            the String in which to replace Tags
     * @param nullmark
     *            nullmark
     * @param offset
     *            offset
     * @param start
     *            start-position
     * @param end
     *            end-position
     * @param v
     *            the value that is found
     * @return the filled String
     */
    protected static String fillValue(final String s, final boolean nullmark, final int offset, final int start,
            final int end, final String v) {
        String value = v;
        if (value == null) {
            // "???" marks a missing value only when markNulls is set; otherwise the placeholder
            // simply disappears.
            value = (nullmark) ? "???" : "";
        }
        value = value.trim();
        // end + 1 + offset is the first character after the end token. For "a${x}b": start 1, end
        // 4 and offset 0 give "a" + value + "b".
        return s.substring(0, start) + value + s.substring(end + 1 + offset);
    }

    /**
     * Substitutes a DicomElement by a value.
     * 
     * @param s
     *            the String in which to replace Tags
     * @param header
     *            the dicom-header
     * @param nullMark
     *            nullmark
     * @param placeholder
     *            the placeholder with which to substitute
     * @param tag
     *            tag
     * @return the filled String
     */
    private static String substituteElement(final String s, final DicomObject header, final boolean nullMark,
            final Placeholder placeholder, final SequencePath tag) {
        String substitutionValue = null;
        final String formatStr = placeholder.argument;
        try {
            // The dataset is searched first, and the file meta header only if the element is not
            // found there.
            DicomElement element = SequenceReferenceUtils.findElement(tag , header.getDicomElementList(), log);

            if ((element == null) && (header.getFileMetaHeader() != null)) {
                element = SequenceReferenceUtils.findElement(tag , header.getFileMetaHeader().getDicomElementList(), log);
            }

            if (element != null) {
                if (formatStr != null) {
                    // substitutionValue is still null here, so a formatting failure returns null
                    // and the next step falls back.
                    substitutionValue = TagSegment.formatElement(element, substitutionValue, formatStr, log);
                }

                // If the value is null, just use the entire element for formatting
                if (substitutionValue == null) {
                    // Reached when no format is set, or when formatting failed or gave null.
                    substitutionValue = DicomElementFormaterFactory.getDicomElementFormater().formatError(element);
                }
            } else {
                // apply format to empty data if necessary.
                if (formatStr != null) {
                    // A missing element with a format still gets the format applied to null, so a
                    // format can supply text for absent data. Without a format the value stays
                    // null and becomes the null mark or nothing.
                    substitutionValue = StringManipulator.format(null, formatStr);
                }
            }

        } catch (Exception e) {
            log.error("Error getting dicom element value.", e); //$NON-NLS-1$
            substitutionValue = null;
        }

        return fillValue(s, nullMark, placeholder.offset, placeholder.start, placeholder.end, substitutionValue);
    }

    /**
     * Returns a substring with replaced counters.
     * 
     * @param s
     *            the String in which to replace Tags
     * @param h
     *            the dicom-header
     * @param nullmark
     *            nullmark
     * @param p
     *            the placeholder with which to substitute
     * @return the filled string
     */
    private static String substituteCounter(final String s, final DicomObject h, final boolean nullmark,
            final Placeholder p) {
        // The whole string s is passed as the segment default. That default is returned only for a
        // null header, which substituteTokens has already excluded.
        String value = TemplateParser.createCounterSegment(p.argument, s).render(h, nullmark);

        // Unlike fillValue, the counter text is inserted untrimmed and never replaced by the null
        // mark.
        return s.substring(0, p.start) + value + s.substring(p.end + 1 + p.offset);
    }

    /**
     * Builds the cache key for the given header and type.
     * 
     * @param type
     *            type could be patient, study or series
     * @param h
     *            the header to build the key for
     * @param args
     *            optional arguments to be add to cachekey
     * @return the cache key, or <code>null</code> if the type is unknown
     */
    static String buildCacheKey(final String type, final DicomObject h, final String args) {
        // The key ties a cached value to one patient, study or series. args is appended after "~"
        // so that different formats or counter names get separate entries, e.g.
        // "study_1.2.3~yyyyMMdd". Type is matched case-insensitively, but the study and series
        // keys contain it as given, so "Study" and "study" give different keys. Any other type
        // returns null and callers skip caching.
        String cacheKey = null;
        if ("patient".equalsIgnoreCase(type)) { //$NON-NLS-1$
            // The patient key has no type prefix. It combines name, birth date, sex and ID, so
            // patients differing in any of these get separate entries.
            cacheKey = h.getPatientModule().getPatientNameAsString() + "_" //$NON-NLS-1$
                    + h.getPatientModule().getPatientBirthDate() + "_" //$NON-NLS-1$
                    + h.getPatientModule().getPatientSex() + "_" + h.getPatientModule().getPatientID() //$NON-NLS-1$
                    + ((args == null) ? "" : "~" + args);//$NON-NLS-1$      
        } else if ("study".equalsIgnoreCase(type)) { //$NON-NLS-1$
            cacheKey = type + "_" + h.getStudyModule().getStudyInstanceUID() //$NON-NLS-1$
                    + ((args == null) ? "" : "~" + args);//$NON-NLS-1$
        } else if ("series".equalsIgnoreCase(type)) { //$NON-NLS-1$
            cacheKey = type + "_" + h.getSeriesModule().getSeriesInstanceUID() //$NON-NLS-1$
                    + ((args == null) ? "" : "~" + args);//$NON-NLS-1$
        }
        return cacheKey;
    }

    /**
     * Formats a string formatted date (now) to a String.
     * 
     * @param str
     *            the String which to replace
     * @param m
     *            the dicom-header
     * @param offset
     *            offset
     * @param start
     *            start-position
     * @param end
     *            end-position
     * @param argument
     *            the argument containing the format of the date and optionally the type (series, study or
     *            patient); e.g. 'yyyyMMdd-HHmm|study'
     * @return the string with the date substituted
     */
    private static String formatDate(final String str, final DicomObject m, final int offset, final int start,
            final int end, final String argument) {
        String myStr = str;
        // These defaults apply when there is no argument. "pattern|type" splits at the first '|',
        // and an argument without '|' is taken as the pattern with type "study".
        String type = "study"; //$NON-NLS-1$
        String time = "yyyyMMdd_HHmmss"; //$NON-NLS-1$
        if (argument != null) {
            final int pos = argument.indexOf('|');
            if (pos != -1) {
                time = argument.substring(0, pos);
                type = argument.substring(pos + 1);
            } else {
                time = argument;
            }
        }

        // Because of the cache, every "now" placeholder with the same pattern for the same study,
        // series or patient renders the same time while the entry stays in use, not the current
        // clock.
        String cacheKey = buildCacheKey(type, m, time);
        String dateValue = getCachedValue(cacheKey);
        if (dateValue == null) {
            dateValue = DateUtils.format(new Date(), time);
            if (cacheKey != null) {
                putCachedValue(cacheKey, dateValue);
            }
        }

        myStr = myStr.substring(0, start) + dateValue + myStr.substring(end + 1 + offset);
        return myStr;
    }

    /**
     * Clear counters so they start from beginning again.
     */
    public static void clearCounters() {
        // Only the values remembered per patient, study or series are dropped. CounterManager is
        // not touched here, so the next render increments from where the counter stands.
        counters.clear();
    }

    /**
     * Clear counter cache.
     */
    public static void clearCounterCache() {
        // Clears the same map as clearCounters.
        counters.clear();
    }

    /**
     * Return cached value.
     * 
     * @param cacheKey
     *            the key to look up
     * @return the value associated to the given key, or <code>null</code> if no such value exists or the value has
     *         aged.
     */
    static String getCachedValue(final String cacheKey) {
        long currentTimeStamp = System.currentTimeMillis();
        String dateValue = null;
        if ((cacheKey != null) && cache.containsKey(cacheKey)) {
            // timestamp has to be updated - avoid NullPointerException
            CacheEntry dateEntry = cache.get(cacheKey);
            // An entry counts as fresh if it was used within cacheAge. With the default of
            // 86,400,000 ms (one day), a hit restarts its age, so an entry in steady use never
            // expires.
            if ((dateEntry != null) && (dateEntry.timestamp + cacheAge > currentTimeStamp)) {
                dateEntry.timestamp = currentTimeStamp;
                dateValue = dateEntry.value;
            }
        }
        return dateValue;
    }

    /**
     * Associates a key with a value in the cache.
     * 
     * @param cacheKey
     *            the key to use.
     * @param key
     *            the value to store.
     */
    static void putCachedValue(final String cacheKey, final String key) {
        // Each put starts the entry's age at the current time and replaces any older value for the
        // key.
        cache.put(cacheKey, new CacheEntry(key, System.currentTimeMillis()));
    }
}

package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.StringManipulator;

import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

/**
 * Default replacer to fill the given string with the according information.
 * Uses ${1234,1234} as DicomElement-Tag-Pattern and adds :format to the placeholder if it should be formatted.
 * @see DateUtils#format(java.util.Date, String)
 */
public class PlaceholderReplacer implements Replacer {
    private static Logger log = LoggerFactory.getInstance("jx.dicom.replacer");

    /**
     * Four hex digits, a comma or semicolon, then four hex digits. expandDicomTag relies on the
     * separator sitting at index 4.
     */
    private static final String TAG_PATTERN = "\\p{XDigit}{4}[,;]\\p{XDigit}{4}";
    /**
     * Static caches shared by every caller and thread, keyed by the string from buildScopeKey.
     * Entries stay until cleared.
     */
    private static Hashtable<String, String> counterCache = new Hashtable<String, String>();
    /**
     * Nothing in this class clears this cache, so a scope keeps its first timestamp as long as the
     * class is loaded.
     */
    private static Hashtable<String, String> timestampCache = new Hashtable<String, String>();

    @Override
    public String replaceValue(String text, Object object, boolean showFrontierUnknowns) {
        // Any other object type, including null, gets the text back unchanged.
        if (object instanceof DicomObject)
            return replace(text, (DicomObject)object, showFrontierUnknowns);
        else
            return text;
    }

    public static String replace(String text, DicomObject dicomObject, boolean showFrontierUnknowns) {
        return replacePlaceholders(text, dicomObject, showFrontierUnknowns, false);
    }

    /**
     * Replaces several placeholders with the given String.
     */
    public static String replacePlaceholders(String text, DicomObject dicomObject, boolean showFrontierUnknowns, boolean escapeVbScript) {
        if (text == null || dicomObject == null)
            return text;

        // replace placeholder
        String newPath = text;

        String startTag = "${";
        String endTag = "}";

        int offset = 0;

        // In escaped mode the delimiters are "$\{" and "\}", each one character longer. offset
        // adds that character when cutting out the name and when skipping past the closing
        // delimiter.
        if (escapeVbScript) {
            startTag = "$\\{";
            endTag = "\\}";
            offset++;
        }


        // search for a string beginning with 2 characters that matches the TAG_PATTERN
        // replace that string with the corresponding dicom information if any is available
        for (int i = 0; i < newPath.length(); i++) {
            // check if the next 2 characters are '${'  or '$\{'
            if (i < newPath.length() - (2+offset) && newPath.substring(i, i + (2+offset)).equals(startTag)) {
                // find the end of the dicom placeholder (the } at the end)
                int endIndex = newPath.indexOf(endTag, i);
                if (endIndex == -1)
                    break;

                // Text between the delimiters, e.g. "0010,0020:fmt" for "${0010,0020:fmt}".
                String tmpS = newPath.substring(i + 2 + offset, endIndex);

                String placeholderFormat = null;
                // Only the first ':' splits name from format, so the format may itself contain
                // ':', which expandCounter uses.
                int doublePointIndex = tmpS.indexOf(':');
                if (doublePointIndex != -1) {
                    placeholderFormat = tmpS.substring(doublePointIndex+1);
                    tmpS = tmpS.substring(0, doublePointIndex);
                }

                int oldLength = newPath.length();
                // Names that are neither a tag, "counter" nor "now" stay in the text as written.
                if (tmpS.matches(TAG_PATTERN)) {
                    newPath = expandDicomTag(newPath, dicomObject, showFrontierUnknowns, offset, i, endIndex, tmpS, placeholderFormat);
                } else if (tmpS.equalsIgnoreCase("counter")) {
                    newPath = expandCounter(newPath, dicomObject, offset, i, endIndex, placeholderFormat);
                } else if ("now".equalsIgnoreCase(tmpS)) {
                    newPath = expandTimestamp(newPath, dicomObject, offset, i, endIndex, placeholderFormat);
                }
                // An empty value leaves the next char at i, so it is checked again.
                if (newPath.length() == oldLength - (endIndex + 1 + offset - i)) {
                    i--;
                }
            }
        }
        return newPath;


    }


    /**
     * Handles "now"; its format is "pattern|level", e.g. "${now:yyyyMMdd|series}". Without '|' the
     * whole format is the pattern.
     */
    private static String expandTimestamp(String newPath, DicomObject dicomObject, int offset, int startIndex, int endIndex, String timestampFormat) {
        String defaultFormat = "yyyyMMdd_HHmmss";


        // set default values
        String timestampFormatString = defaultFormat;
        String counterIncreaseLevel = "study";
        if (timestampFormat != null) {
            int doublePointIndex = timestampFormat.indexOf('|');
            if (doublePointIndex != -1) {
                timestampFormatString = timestampFormat.substring(0, doublePointIndex);
                counterIncreaseLevel = timestampFormat.substring(doublePointIndex + 1);
            }
            else {
                timestampFormatString = timestampFormat;
            }
        }

        String timestampValue = null;

        // get the scope for the given timestamp
        String scope = buildScopeKey(counterIncreaseLevel, dicomObject, timestampFormatString);


        // get cached timestamp
        if (scope != null && timestampCache.containsKey(scope)) {
            // Every placeholder in the same scope with the same pattern reuses this timestamp,
            // also across separate calls.
            timestampValue = timestampCache.get(scope);
        }

        // update cache if no value has already been used in the current scope
        if (timestampValue == null) {
            // create timestamp
            timestampValue = DateUtils.format(new Date(), timestampFormatString);

            // put value in cache
            if (scope != null) {
                timestampCache.put(scope, timestampValue);
            }
        }

        // replace placeholder
        return newPath.substring(0, startIndex) + timestampValue + newPath.substring(endIndex + 1 + offset);
    }

    /**
     * Replaces the dicom tag placeholder with the contained information.
     */
    private static String expandDicomTag(String source, DicomObject dicomObject, boolean showFrontierUnknowns, int offset, int startIndex, int endIndex, String shortDicomTagName, String dicomElementFormat) {
        String dicomElementData = null;

        // it is a dicomtag
        // group name
        try {
            // Characters 0-3 are the group and 5-8 the element, e.g. "0010;0020" gives 0x0010 and
            // 0x0020.
            DicomTag tag = new DicomTag(Integer.parseInt(shortDicomTagName.substring(0, 4), 16),
                                        Integer.parseInt(shortDicomTagName.substring(5), 16));

            DicomElement dicomElement = dicomObject.getDicomElement(tag);
            // The file meta header is searched only when the dataset itself lacks the tag.
            if (dicomElement == null && dicomObject.getFileMetaHeader() != null) {
                dicomElement = dicomObject.getFileMetaHeader().getDicomElement(tag);
            }

            // no dicom element available -> format an empty value if a format is supplied
            if (dicomElement == null) {
                // A missing element is still run through the format with a null value, so the
                // format can supply a default. Without a format the result stays null.
                if (dicomElementFormat != null)
                    dicomElementData = StringManipulator.format((String) null, dicomElementFormat);
            }
            else {
                // parse the given datas according to the supplied format string

                if (dicomElementFormat != null) {
                    try {
                        Object[] values = dicomElement.getElementValues();

                        // loop through values and append their string representation
                        if (values != null && values.length > 0) {

                            StringBuffer value = new StringBuffer();
                            // Each non-null value is formatted alone and the results are joined by
                            // commas, e.g. "A" and "B" give "A,B". Values that format to null are
                            // skipped.
                            for (int i = 0; i < values.length; i++) {
                                if (values[i] != null) {
                                    String s = StringManipulator.format(values[i].toString(), dicomElementFormat);

                                    if (s != null) {
                                        if (value.length() > 0)
                                            value.append(",");
                                        value.append(s);
                                    }
                                }
                            }
                            // If every value formats to null, this is an empty string, not null,
                            // so the fallback below is bypassed.
                            dicomElementData = value.toString();
                        } else {
                            // no values available
                            dicomElementData = StringManipulator.format((String) null, dicomElementFormat);
                        }
                    } catch (java.io.IOException e) {
                        // On a formatting failure the result stays null, since it is assigned only
                        // after the loop, and falls through to formatError.
                        log.error("Error parsing dicom"
                                  + " element data in " + dicomElement + " : " +
                                  e.getMessage());
                    } catch (Exception e) {
                        log.error("Error manipulating parsed dicom element data.",
                                  e);
                    }
                }
                // Reached without a format or after a formatting failure.
                if (dicomElementData == null) { // no format used or error on format
                    dicomElementData =
                            DicomElementFormaterFactory.getDicomElementFormater().formatError(dicomElement);
                }
            }
        } catch (Exception e1) {
            // Any failure ends as the unknown marker "???" or as an empty string.
            log.error("Error getting dicom element value.", e1);
            dicomElementData = null;
        }

        if (dicomElementData == null)
            dicomElementData = showFrontierUnknowns ? "???" : "";

        // Trimming applies to every result, including values joined from several entries.
        dicomElementData = dicomElementData.trim();

        // endIndex + 1 + offset skips the closing "}" or "\}".
        return source.substring(0, startIndex) + dicomElementData + source.substring(endIndex + 1 + offset);
    }

    /**
     * Replaces the counter placeholder with the next counter value.
     * The counter level defaults to study.
     */
    private static synchronized String expandCounter(String source, DicomObject dicomObject, int offset, int startIndex, int endIndex, String counter) {

        // Format is "reference|length|start|level", with ':' as separator only when no '|' occurs.
        // E.g. "${counter:Img:4:1:series}" gives reference Img, length 4, start 1, level series.
        int defaultCounterLength = 8;
        int counterStart = 0;
        String counterReference = "DefaultInstanceCounter";
        String counterIncreaseLevel = "study";
        if (counter != null) {
            char separationCharacter = '|';

            if (counter.indexOf(separationCharacter) == -1 && counter.indexOf(':') != -1)
                separationCharacter = ':';

            int doublePointIndex = counter.indexOf(separationCharacter);
            if (doublePointIndex == -1) { //  no more informations
                // A single field sets only the reference and keeps the defaults.
                counterReference = counter;
            }
            else {
                counterReference = counter.substring(0, doublePointIndex);

                // search next occurence of doublePointIndex

                int nextDoublePointIndex = counter.indexOf(separationCharacter, doublePointIndex + 1);
                if (nextDoublePointIndex == -1) { // no counter start defined
                    try {
                        // A length that fails to parse is logged and the default is kept.
                        defaultCounterLength = Integer.parseInt(counter.substring(doublePointIndex + 1));
                    } catch (Exception e1) {
                        log.warn("Illegal value for counter length: " + counter.substring(doublePointIndex + 1) + " " + "Using " + defaultCounterLength + " instead.");
                    }
                }
                else { // counterreference ; counterlength ; counternumberstart

                    try {
                        defaultCounterLength = Integer.parseInt(counter.substring(doublePointIndex + 1, nextDoublePointIndex));
                    } catch (Exception e1) {
                        log.warn("Illegal value for counter length: " + counter.substring(doublePointIndex + 1, nextDoublePointIndex) + " " + "Using " + defaultCounterLength + " instead.");
                    }

                    int firstDoublePointIndex = counter.indexOf(separationCharacter, nextDoublePointIndex + 1);
                    if (firstDoublePointIndex == -1) { // no counter increase level defined

                        try {
                            counterStart = Integer.parseInt(counter.substring(nextDoublePointIndex + 1));
                        } catch (Exception e1) {
                            log.warn("Illegal value for counter length: " + counter.substring(nextDoublePointIndex + 1) + " " + "Using " + counterStart + " instead.");
                        }
                    }
                    else {
                        try {
                            counterStart = Integer.parseInt(counter.substring(nextDoublePointIndex + 1, firstDoublePointIndex));
                        } catch (Exception e1) {
                            log.warn("Illegal value for counter length: " + counter.substring(nextDoublePointIndex + 1, firstDoublePointIndex) + " " + "Using " + counterStart + " instead.");
                        }



                        // check for counter increase level
                        try {
                            // Everything after the third separator becomes the level, further
                            // separators included.
                            counterIncreaseLevel = counter.substring(firstDoublePointIndex + 1);
                        } catch (Exception e) {
                            log.warn("Illegal value for counter increase level: " + counter.substring(firstDoublePointIndex + 1) + " " + "Using \"study\" instead.");
                        }
                    }
                }
            }
        }

        String counterValue = null;

        // get the scope for the given counter
        String scope = buildScopeKey(counterIncreaseLevel, dicomObject, counterReference);


        // get cached counter
        if (scope != null && counterCache.containsKey(scope)) {
            // Within a scope all placeholders of one reference share one value. The counter
            // advances only on its first use per scope, or on every use when the level is unknown.
            counterValue = counterCache.get(scope);
        }

        // update cache if no value has already been used in the current scope
        if (counterValue == null) {
            // load next counter value
            if (!com.fenvonor.tools.counter.CounterManager.getInstance().exists(counterReference)) {
                // create default counter
                try {
                    // Runs only for an unknown reference, so length and start given later never
                    // change an existing counter. The value after 0 is 10^length - 1, e.g.
                    // 99999999 for length 8.
                    com.fenvonor.tools.counter.CounterManager.getInstance().create(counterReference, 0, (long)(Math.pow(10, defaultCounterLength) - 1), 1, counterStart);
                } catch (Exception e) {
                    // Checked exceptions from create propagate without being declared.
                    throw rethrowUnchecked(e);
                }
            }

            // get next counter value
            counterValue = Long.toString(com.fenvonor.tools.counter.CounterManager.getInstance().increment(counterReference));

            // create counter with correct length
            while (counterValue.length() < defaultCounterLength) {
                // Pads with leading zeros, e.g. 7 with length 4 becomes "0007". Longer values are
                // never cut.
                counterValue = "0" + counterValue;
            }

            // put value in cache
            if (scope != null) {
                counterCache.put(scope, counterValue);
            }
        }

        // replace placeholder
        return source.substring(0, startIndex) + counterValue + source.substring(endIndex + 1 + offset);
    }

    /**
     * The patient key joins name, birth date, sex and ID. Study and series keys start with the
     * level as spelled, so "Series" and "series" are cached separately.
     */
    private static String buildScopeKey(String scope, DicomObject dicomObject, String counterReference) {
        if ("patient".equalsIgnoreCase(scope)) {
            return dicomObject.getPatientModule().getPatientNameAsString() + "_" +
                   dicomObject.getPatientModule().getPatientBirthDate() + "_" +
                   dicomObject.getPatientModule().getPatientSex() + "_" +
                   dicomObject.getPatientModule().getPatientID() + ((counterReference == null) ? "" : ("~" + counterReference));
        }
        else
        if ("study".equalsIgnoreCase(scope)) {
            return scope + "_" +
                   dicomObject.getStudyModule().getStudyInstanceUID() + ((counterReference == null) ? "" : ("~" + counterReference));
        }
        else
        if ("series".equalsIgnoreCase(scope)) {
            return scope + "_" +
                   dicomObject.getSeriesModule().getSeriesInstanceUID() + ((counterReference == null) ? "" : ("~" + counterReference));
        }
        // Any other level yields null, which disables caching.
        return null;
    }

    /**
     * Only the counter cache is cleared. Timestamps and the CounterManager counters remain, so the
     * next use per scope increments again.
     */
    public static void clearCache() {
        counterCache.clear();
    }

    /**
     * Same effect as clearCache.
     */
    public static void clearCounters() {
        counterCache.clear();
    }

    // propagates the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception is thrown as is. The return type lets
        // callers write "throw rethrowUnchecked(e)".
        throw (T) thrown;
    }
}

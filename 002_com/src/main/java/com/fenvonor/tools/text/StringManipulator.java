package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Utility class to manipulate string constants.
 */
public class StringManipulator extends StringManipulatorModes {

    private static final Logger logger = LoggerFactory
            .getInstance("jx.tools.text.StringManipulator");

    /**
     * Keyed by the mapping file name exactly as written in the format string, so two spellings of
     * one file are read and cached separately. Entries stay until resetMappingCache takes effect.
     */
    private static HashMap<String, Properties> mappingCache = new HashMap<>();

    private static volatile boolean resetCache = false;

    /**
     * Splits a formatter into mode and arguments, so no argument can itself contain "|".
     * StringTokenizer also drops empty arguments, e.g. "Replace|x||y" yields only "x" and "y".
     */
    public static final String SEPARATOR = "|";

    /**
     * Lookup key used when the current value is null, and as the fallback entry when no key
     * matches.
     */
    private static final String DEFAULT_MAPPING_VALUE_KEY = "<default>";


    private StringManipulator() {
    }

    /**
     * Creates a new instance of a {@link StringManipulator}
     *
     * @return a new {@link StringManipulator} instance
     */
    public static StringManipulator newInstance() {
        return new StringManipulator();
    }

    /**
     * Checks if the supplied format string contains a valid format mode definition.
     *
     * @param formatString the format syntax to be tested
     * @return {@code true} if the given string contains only known modes
     */
    public static boolean hasValidFormatMode(String formatString) {
        try {
            // Extracted modes are lower-cased and compared against modeList, so the check ignores
            // case. An undefined format string yields no formatters and counts as invalid.
            String[] formatters = StringManipulator.getFormatters(formatString);
            if (formatters.length == 0) {
                return false;
            }

            return Arrays.stream(formatters)
                    .map(StringManipulator::extractMode)
                    .allMatch(modeList::contains);
        } catch (IllegalArgumentException e) {
            logger.error("Error parsing format string", e);
            return false;
        }
    }

    /**
     * Extracts the format mode out of a format command string
     *
     * @param formatString - The string containing the format mode command
     * @return The format mode as lower-case string
     */
    static String extractMode(String formatString) {
        // "Left|3" yields "left"; a formatter without arguments is the mode itself.
        int index = formatString.indexOf(SEPARATOR);
        if (index > -1) {
            return formatString.substring(0, index).toLowerCase();
        } else {
            return formatString.toLowerCase();
        }
    }

    /**
     * Format a given String
     *
     * @param sourceString String to be formatted
     * @param formatString Format string
     * @return Formatted string; an undefined value is only changed by mapping modes
     * @throws IOException  By error.
     */
    public static String format(String sourceString, String formatString) throws IOException {
        // Formatters run left to right, each on the previous result.
        String workString = sourceString;

        for (String formatGroupElement : getFormatters(formatString)) {
            StringTokenizer tok = new StringTokenizer(formatGroupElement, SEPARATOR);
            String formatMode = tok.nextToken();

            // Mapping modes run even on an undefined value, so a missing value can be mapped
            // through the <default> entry. All other modes leave an undefined value untouched.
            if (FORMAT_MODE_MAPPING.equalsIgnoreCase(formatMode) || FORMAT_MODE_REGEXMAPPING.equalsIgnoreCase(formatMode)) {
                workString = modeMapping(workString, tok, formatMode);
            } else if (StringTool.isDefined(workString)) {
                try {
                    workString = process(workString, tok, formatMode);
                } catch (NullPointerException | ParseException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        }

        return workString;
    }

    protected static String process(String workString, StringTokenizer tok, String formatMode) throws ParseException {
        Objects.requireNonNull(formatMode, "Format mode must not be null.");

        // Resolves case-insensitively to the canonical constant the case labels compare against.
        // Unknown modes throw IllegalArgumentException here.
        final String mode = getMode(formatMode);

        switch (mode) {
            // Date Transformation
            case FORMAT_MODE_DATETRANSFORM:
                workString = modeDateTransform(workString, tok);
                break;
            // Reduce to n Chars, starting from left
            case FORMAT_MODE_LEFT:
                // The count is capped at the length: "Left|3" gives "abc" from "abcdef", and
                // "Left|10" keeps "abcdef".
                workString = workString.substring(0, Math.min(Integer.parseInt(tok.nextToken()), workString.length()));
                break;
            // Reduce to n Chars, starting from right
            case FORMAT_MODE_RIGHT:
                workString = modeRight(workString, tok);
                break;
            // Cut n Chars from left
            case FORMAT_MODE_CUT_LEFT:
                workString = modeCutLeft(workString, tok);
                break;
            // Cut n Chars from right
            case FORMAT_MODE_CUT_RIGHT:
                workString = modeCutRight(workString, tok);
                break;
            // String replacement
            case FORMAT_MODE_REPLACE:
                workString = modeReplace(workString, tok);
                break;
            // Padding current value with character 'x' to length 'y' from left side
            case FORMAT_MODE_PAD_LEFT:
                workString = modePadLeft(workString, tok);
                break;
            // Padding current value with character 'x' to length 'y' from right side
            case FORMAT_MODE_PAD_RIGHT:
                workString = modePadRight(workString, tok);
                break;
            // Camel case current value
            case FORMAT_MODE_UPPER_LOWER:
                workString = StringTool.toCamelCase(workString, " ^", true);
                break;
            // Transform value to upper case
            case FORMAT_MODE_UPPER:
                workString = workString.toUpperCase();
                break;
            // Transform value to lower case
            case FORMAT_MODE_LOWER:
                workString = workString.toLowerCase();
                break;
            // Use part of the string with given tokenizer package.
            case FORMAT_MODE_TOKENIZER:
                workString = modeTokenizer(workString, tok);
                break;
            // Use part of the string with given substring numbers eg. "7,16"
            case FORMAT_MODE_SUBSTRING:
                workString = modeSubString(workString, tok);
                break;
            // Use part of the string with given splitter package.
            case FORMAT_MODE_SPLIT:
                workString = modeSplit(workString, tok);
                break;
            // ERROR
            default:
                // Mapping and RegExMapping are valid to getMode but have no case here; format
                // sends them to modeMapping before this is reached.
                throw new IllegalArgumentException("Unsupported format mode " + formatMode);
        }

        return workString;
    }

    /**
     * Splits a format string into formatters. "(;Left|3;Upper)" uses the character after "(" as
     * element separator and yields "Left|3" and "Upper". Anything else is a single formatter.
     */
    static String[] getFormatters(String formatString)
    {
        String[] formatters = null;

        if (!StringTool.isDefined(formatString)) {
            formatters = new String[0];
        } else if (formatString.startsWith("(")) {
            // A group must end with ")" or it is rejected.
            if (formatString.charAt(formatString.length() - 1) != ')') {
                throw new IllegalArgumentException("Closing formatter group bracket is missing.");
            }

            String groupElementSeparator = formatString.substring(1, 2);
            formatters = StringTool.createStringArray(formatString.substring(2, formatString.length() - 1), groupElementSeparator);
        } else {
            formatters = new String[]{ formatString };
        }

        return formatters;
    }

    /**
     * "Right|2" gives "ef" from "abcdef"; a count at or above the length keeps the whole value.
     */
    private static String modeRight(String workString, StringTokenizer tok) {
        int len = Integer.parseInt(tok.nextToken());
        if (len == 0) {
            return "";
        } else if (len < workString.length()) {
            return workString.substring(workString.length() - len);
        } else {
            // len >= workString.length()
            return workString;
        }
    }

    /**
     * "CutLeft|2" gives "cdef" from "abcdef"; cutting the full length or more gives "".
     */
    private static String modeCutLeft(String workString, StringTokenizer tok) {
        int n = Integer.parseInt(tok.nextToken());
        if (n >= workString.length()) {
            return "";
        } else {
            return workString.substring(n);
        }
    }

    /**
     * "CutRight|2" gives "abcd" from "abcdef". Zero or a negative count keeps the value, and the
     * full length or more gives "".
     */
    private static String modeCutRight(String workString, StringTokenizer tok) {
        int len = Integer.parseInt(tok.nextToken());
        if (len >= workString.length()) {
            return "";
        } else if (len > 0) {
            return workString.substring(0, workString.length() - len);
        } else {
            // len <= 0
            return workString;
        }
    }

    private static String modeReplace(String workString, StringTokenizer tok) {
        final String oldText = tok.nextToken();
        // Without a second argument the old text is deleted. Since StringTokenizer skips empty
        // tokens, "Replace|x|" also deletes.
        String newText = "";
        if (tok.hasMoreElements()) {
            newText = tok.nextToken();
        }

        return StringTool.replaceString(workString, oldText, newText);
    }

    /**
     * Perform a left pad.
     * The current value will be padded with the given character until it is as long as the value
     * given by the second parameter.
     * <br/>
     * Example: {@code PaddingLeft|8|0} will transform {@code "4711"} to {@code "00004711"}
     *
     * @param argumentValue the current value.
     * @param tok           format arguments.
     * @return The padded value.
     */
    public static String modePadLeft(String argumentValue, StringTokenizer tok) {
        StringBuilder workString = new StringBuilder(StringTool.nullToEmpty(argumentValue));
        int len = Integer.parseInt(tok.nextToken());
        // The fill is inserted whole. It is never empty, as StringTokenizer returns no empty
        // tokens, so the loop ends.
        String fill = tok.nextToken();

        while (len > workString.length()) {
            workString.insert(0, fill);
        }
        // Excess from a multi-character fill, or from a value already longer than len, is dropped
        // from the left: "PaddingLeft|5|ab" turns "1234" into "b1234", and "PaddingLeft|2|0" turns
        // "4711" into "11".
        while (workString.length() > len) {
            workString = new StringBuilder(workString.substring(1));
        }
        return workString.toString();
    }

    /**
     * Perform a right pad.
     * <br/>
     * @param argumentValue the current value.
     * @param tok format arguments.
     * @return the padded value.
     */
    private static String modePadRight(String argumentValue, StringTokenizer tok) {
        int len = Integer.parseInt(tok.nextToken());
        StringBuilder workString = new StringBuilder(argumentValue);
        String fill = tok.nextToken();

        // Mirrors the left pad but trims from the right: "PaddingRight|5|ab" turns "123" into
        // "123ab".
        while (len > workString.length()) {
            workString.append(fill);
        }

        if (workString.length() > len) {
            return workString.substring(0, len);
        } else {
            return workString.toString();
        }
    }

    /**
     * Retrieves the value into the data dictionary without any other conversions except Null
     * handling.
     * <br/>
     * Example: {@code Mapping|mapping.properties}
     * <br/>
     * Example: {@code RegExMapping|mapping.properties}
     * <br/>
     * The mapping property key could be use regular expression pattern to match the current value.
     * <br/>
     * Example file content:
     * <br/>
     * {@code [0-4]{2}[0,3]{2}=abcd}
     * <br/>
     * {@code 0004=5460}
     * <br/>
     * {@code 00[0-3]{2}=efgh}
     * <br/>
     * {@code [0,3]{2}[0,3]{2}=ijkl}
     *
     * @param workString The current value.
     * @param tok   Arguments
     * @param formatMode
     * @return The value.
     * @throws IOException Errors while transforming the argument to a mapping file name.
     */
    private static String modeMapping(String workString, StringTokenizer tok, String formatMode) throws IOException {
        // A null value is looked up under "<default>", so a mapping file can supply a value for
        // missing input.
        String searchValue = (workString != null) ? workString : DEFAULT_MAPPING_VALUE_KEY;

        // Catalog file name.
        String mappingFileName = tok.nextToken();
        // Get mapping cache
        HashMap<String, Properties> mc = getMappingCache();

        // Data dictionary
        Properties props = null;
        // New value
        String newValue = null;

        // Each file is read once per name; later edits to it are seen only after
        // resetMappingCache.
        synchronized (mc) {
            props = mc.get(mappingFileName);
        }
        if (props == null) {
            props = StringManipulator.readProperties(mappingFileName);
            specifyMapping(props, mappingFileName);
        }

        // RegExMapping: use the value of the first key whose regular expression matches the current value;
        // Mapping: look up the value by exact matching key
        if (!formatMode.equalsIgnoreCase(FORMAT_MODE_MAPPING)) {
            // Properties is a Hashtable, so keys come in hash order, not file order. When several
            // patterns match, which one wins does not follow the file. Each key must match the
            // whole value, as String.matches requires.
            Set keys = props.keySet();
            for (Iterator keyIt = keys.iterator(); keyIt.hasNext(); ) {
                String key = (String) keyIt.next();
                if (searchValue.matches(key)) {
                    newValue = props.getProperty(key);
                    break;
                }
            }
        } else {
            // try to recover mapping value by exact matching key
            newValue = props.getProperty(searchValue);
        }

        // If value is not found
        if (newValue == null) {
            // use <default>
            newValue = props.getProperty(DEFAULT_MAPPING_VALUE_KEY);
        }

        // When neither the value nor "<default>" is mapped, the result is the current value,
        // possibly null.
        if (newValue != null) {
            return newValue;
        } else {
            // neither a mapped nor a <default> value: keep the current value
            return workString;
        }
    }

    /**
     * This method return exact part of a {@code workString} argument with the given separator list
     * from a comma separated list.
     * <br/>
     * Example: {@code Tokenizer|-|1,3,4,5}
     * <br/>
     * Format: {@code Tokenizer|seplist|indexlist}
     * <br/>
     * {@code seplist} is the separator list of characters, see also
     * see {@code java.lang.StringTokenizer}<br/>
     * Be carefull with special chars like | ".
     *
     * @param workString current string
     * @param tok    format arguments
     * @return separeted argument.
     */
    private static String modeTokenizer(String workString, StringTokenizer tok) {
        StringBuilder newValue = new StringBuilder();
        String separator = tok.nextToken();
        if (separator.equals("")) {
            separator = " ";
        }

        String[] indexS = StringTool.createStringArray(tok.nextToken(), ",");

        for (int k = 0; k < indexS.length; k++) {
            int index = Integer.parseInt(indexS[k]);

            // Each separator character splits on its own, runs of separators count as one, and
            // indices are 1-based. "Tokenizer|-|1,3" gives "a-c" from "a-b-c"; an index of 0 or
            // below yields the first token.
            StringTokenizer valueTok = new StringTokenizer(workString, separator);
            for (int c = 1; c < index && valueTok.hasMoreTokens(); c++) {
                // move to index
                valueTok.nextToken();
            }
            String token = "";
            if (valueTok.hasMoreTokens()) {
                token = valueTok.nextToken();
            }

            // Indices past the last token contribute nothing, and the parts are joined with the
            // first separator character only.
            if (!token.equals("")) {
                if (newValue.length() > 0) {
                    newValue.append(separator.charAt(0));
                }
                newValue.append(token.trim());
            }
        }
        return newValue.toString();
    }

    /**
     * Splits the current string by the given separator and joins the parts at the given
     * 1-based indices with the combinator (defaults to the separator).
     * <br/>
     * Format: {@code Split|separator|indexlist[|combinator]}
     *
     * @param workString current string
     * @param tok    format arguments
     * @return separated argument.
     */
    private static String modeSplit(String workString, StringTokenizer tok) {
        StringBuilder newValue = new StringBuilder();
        String separator = tok.nextToken();
        String[] indexS = StringTool.createStringArray(tok.nextToken(), ",");

        // "Split|,|1,3|-" gives "a-c" from "a,b,c".
        String combinator = separator;
        if (tok.hasMoreTokens()) {
            combinator = tok.nextToken();
        }

        String expr = separator;
        if (expr.equals("")) {
            expr = " ";
        }

        // a single-character separator is taken literally, so meta-characters are quoted
        if (expr.length() == 1) {
            expr = Pattern.quote(expr);
        }

        // Limit -1 keeps trailing empty fields, so indices still count positions after an empty
        // end.
        String tokens[] = workString.split(expr, -1);

        for (int k = 0; k < indexS.length; k++) {
            int index = Integer.parseInt(indexS[k]) - 1;
            // Out-of-range indices add nothing but still get a combinator: "Split|,|1,5" gives
            // "a," from "a,b".
            if (index >= 0 && index < tokens.length) {
                newValue.append(tokens[index].trim());
            }
            if ((indexS.length > 0) && (k < (indexS.length - 1))) {
                newValue.append(combinator);
            }
        }
        return newValue.toString();
    }

    /**
     * Transform date from source format to destination format.
     * <br/>
     * Example: {@code DateTransform|ddMMyy|yyyy-MM-dd}
     * <br/>
     * Source and destination are a valid SimpleDateFormat pattern definition.
     *
     * @param workString The current value.
     * @param tok    Format parameters
     * @return The transformed date value.
     * @throws ParseException Error on parsing date.
     */
    private static String modeDateTransform(String workString, StringTokenizer tok) throws ParseException {
        String sourceFormat = tok.nextToken();
        String destinationFormat = tok.nextToken();
        return com.fenvonor.tools.text.DateUtils.transformFormat(workString, sourceFormat, destinationFormat);
    }

    /**
     * Extracts the substring between the given start and end index.
     * <br/>
     * Example: {@code SubString|7,16}
     * @param workString The current value.
     * @param tok    Format parameters
     * @return The substring between the given indices.
     */
    private static String modeSubString(String workString, StringTokenizer tok) {

        // Without an index argument the value is returned unchanged.
        if (!tok.hasMoreElements()) {
            return workString;
        }

        String indexParameters = tok.nextToken();
        String [] indices = indexParameters.split(",");
        if (indices.length != 2) {
            throw new IllegalArgumentException("invalid number of parameters for SubString mode: " + indices.length);
        }

        int startIndex = Integer.parseInt(indices[0]);
        int endIndex   = Integer.parseInt(indices[1]);
        // Bounds are clamped, then swapped if reversed. "SubString|7,16" on a 10-character value
        // gives characters 7 to 9, and "SubString|5,2" gives substring(2,5).
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (startIndex > workString.length()) {
            startIndex = workString.length();
        }
        if (endIndex > workString.length()) {
            endIndex = workString.length();
        }
        if (startIndex > endIndex) {
            int tmp = startIndex;
            startIndex = endIndex;
            endIndex = tmp;
        }
        return workString.substring(startIndex, endIndex);
    }

    /**
     * Specify a mapping (cache) for resubmission of the given mappingFileName.
     * @param props The mapping properties.
     * @param mappingFileName The mapping file name.
     */

    public static void specifyMapping(Properties props, String mappingFileName) {
        // Replaces any cached entry, so a mapping can be supplied without a file. The same map
        // monitor guards getMappingCache.
        synchronized (StringManipulator.mappingCache) {
            StringManipulator.mappingCache.put(mappingFileName, props);
        }
    }

    /**
     * Get file content into Javas property class.
     * Reads the given file line by line and stores each {@code key=value} line in a {@link Properties}.
     *
     * @param filename The file name.
     * @return Java property object.
     * @throws IOException Could not read properties file or could not create Stream object
     */
    private static Properties readProperties(String filename) throws IOException {
        Properties props = new Properties();


        // Unlike Properties.load, each line is split at its first "=" with no trimming, escapes or
        // comment handling. Lines without "=" are skipped, later duplicates win, and the platform
        // default charset is used.
        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                int ix = line.indexOf('=');
                if (ix != -1) {
                    String key = line.substring(0, ix);
                    String value = line.substring(ix + 1);
                    props.put(key, value);
                }
            }
        }

        return props;
    }

    private static HashMap<String, Properties> getMappingCache() {
        synchronized (mappingCache) {
            // The reset is applied lazily here, on the next mapping lookup.
            if (StringManipulator.resetCache) {
                StringManipulator.resetCache = false;
                StringManipulator.mappingCache.clear();
            }
            return mappingCache;
        }
    }

    /**
     * Reset the mapping cache.
     */
    public static void resetMappingCache() {
        // Only sets the flag; cached entries are dropped at the next getMappingCache call.
        StringManipulator.resetCache = true;
    }


}

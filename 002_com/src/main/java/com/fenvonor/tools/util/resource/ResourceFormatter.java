package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.StringWriter;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces "{n}" markers from an argument array, or "${name}" markers from a map. safeFormat
 * switches to MessageFormat when typed subformats are present.
 */
public class ResourceFormatter {
    /**
     * Only plain digits match, so "{0,number}" and "{-1}" are never replaced by format().
     */
    private static String REGEX_ARRAY_MARKERS = "\\{([0-9]+)\\}";
    /**
     * Names may hold letters, digits, '_' and '.', e.g. "${user.name}".
     */
    private static String REGEX_MAP_MARKERS = "\\$\\{([\\w\\.]+)\\}";
    private static Pattern PATTERN_ARRAY = Pattern.compile(REGEX_ARRAY_MARKERS);
    private static Pattern PATTERN_MAP = Pattern.compile(REGEX_MAP_MARKERS);

    /**
     * Logger of the formatter.
     */
    protected static Logger logger = LoggerFactory.getInstance("jx.tools.ResourceFormatter");

    /**
     * <p>
     * Replaces indexed markers like <code>{0}</code> in the <code>format</code> string with the string value of the
     * argument at that index.
     * </p>
     * 
     * <p>
     * Markers without a matching non-null argument are left unchanged. Arguments which are not referenced in the
     * <code>format</code> string are just ignored.
     * </p>
     * 
     * @param format
     *            the format-template
     * @param arguments
     *            the arguments
     * 
     * @return the resolved string
     * 
     * @see #format(String, Map)
     */
    public String format(String format, Object... arguments) {
        // Example: "{0} of {2}" with the single argument "a" gives "a of {2}".
        format = format(format, PATTERN_ARRAY, arguments);
        return format;
    }

    /**
     * <p>
     * This method provides the additional feature to include captions or replace
     * supports the insertion of the values into the text.
     * </p>
     * 
     * <p>
     * E.g. in a message text with <code>"Hello ${name}."</code> the marker + parameter name <code>${name}</code>
     * will be replaced with the value from the <code>arguments</code>-Map automatically.
     * </p>
     * 
     * <p>
     * Note that variables contained in <code>arguments</code> which are not
     * referenced in the <code>format</code> string are just ignored. In a message text
     * <code>"Hello ${name}."</code> with two name-value-pairs
     * <code>[name:'John Doe', property:'Are you here?']</code> the second
     * parameter/value pair is ignored of course.
     * </p>
     * 
     * @param format
     *            the format-template
     * @param replacements
     *            the map containing the key-value pairs
     * 
     * @return the resolved string
     * 
     * @see #format(String, Object[])
     * @see java.util.Map
     */
    public String format(String format, Map<String, ? extends Object> replacements) {
        return format(format, PATTERN_MAP, replacements);
    }

    private String format(String format, Pattern pattern, Object replacements) {
        Matcher matcher = pattern.matcher(format);
        StringWriter result = new StringWriter();
        // An unmatched marker is not appended here. appendTail or the next appendReplacement
        // copies it verbatim, so the marker stays in the output.
        while (matcher.find()) {
            String indexString = matcher.group(1);
            String replaceWith = getValue(indexString, replacements);
            if (replaceWith != null) {
                // escape regex pattern; special 'characters' in substitution String will cause that some of them are
                // literal characters not themselves
                replaceWith = Matcher.quoteReplacement(replaceWith);
                matcher.appendReplacement(result.getBuffer(), replaceWith);
            }
        }
        matcher.appendTail(result.getBuffer());
        return result.toString();
    }

    /**
     * Same as {@link #safeFormat(String, Locale, Object...)} without a locale.
     * 
     * @param format
     *            the format template
     * @param arguments
     *            the list of objects
     * 
     * @return the resolved string
     * 
     * @see #format(String, Object[])
     * @see MessageFormat
     */
    public String safeFormat(String format, Object... arguments) {
        return safeFormat(format, null, arguments);
    }

    /**
     * This method is similar to {@link String#format(String, Object...)} or {@link #safeFormat(String, Object[])} but
     * can handle {@link MessageFormat} patterns and formats. {@link #format(String, Object...)} is used if the
     * format.toString does not contain message type formats.
     * 
     * @param format
     *            the format template
     * @param locale
     *            the locale of this format
     * @param arguments
     *            the arguments
     * 
     * @return the resolved string
     * 
     * @see #safeFormat(String, Object[])
     * @see MessageFormat
     */
    public String safeFormat(String format, Locale locale, Object... arguments) {
        if (hasSubformats(format.replaceAll("'", "''"))) {
            logger.debug("Message contains subformats: Using MessageFormat instead.");
            // AutoQuote all ', fixes the case where a message has a single '
            format = format.replaceAll("'", "''");
            MessageFormat messageFormat = new MessageFormat(format);
            if (locale != null) {
                messageFormat.setLocale(locale);
                messageFormat.applyPattern(format);
            }
            return messageFormat.format(arguments);
        } else {
            // This path ignores the locale and keeps apostrophes unchanged.
            return format(format, arguments);
        }
    }

    /**
     * Get value by <code>propertyName</code> in replacements
     * 
     * @param propertyName
     * @param replacements
     * @return <code>null</code> in case of error
     */
    private String getValue(final String propertyName, Object replacements) {
        if (replacements instanceof Object[]) {
            return getValue(propertyName, (Object[]) replacements);
        }
        if (replacements instanceof Map) {
            return getValue(propertyName, (Map<String, Object>) replacements);
        }
        return null;
    }

    private String getValue(final String propertyName, Object[] replacements) {
        try {
            // Digit strings too large for an int throw here, so such markers are left unchanged.
            int index = Integer.parseInt(propertyName);
            // Indexes are never negative because the pattern only accepts digits.
            if (replacements.length > index && replacements[index] != null) {
                return replacements[index].toString();
            }
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private String getValue(final String propertyName, Map<String, Object> replacements) {
        // An absent key and a key mapped to null both leave the marker in place.
        if (replacements.containsKey(propertyName)) {
            Object object = replacements.get(propertyName);
            if (object != null) {
                return object.toString();
            }
        }
        return null;
    }

    /**
     * Indicates, if a string contains format types like {date}, {number}, {time} or {choice} or other message specific
     * formats.
     * 
     * @param format
     *            A MessageFormat definition.
     * 
     * @return True if the string contains special format definitions.
     */
    protected boolean hasSubformats(String format) {
        // MessageFormat throws IllegalArgumentException for a malformed pattern such as an
        // unmatched '{'. safeFormat therefore throws for such input.
        MessageFormat messageFormat = new MessageFormat(format);
        // if the string contains no formats, there are no subformats.
        boolean hasFormats = false;
        for (Format f : messageFormat.getFormats()) {
            // A plain "{0}" has a null format. Only typed markers such as "{0,number}" or
            // "{0,date}" count.
            if (f != null) {
                hasFormats = true;
            }
        }
        return hasFormats;
    }
}

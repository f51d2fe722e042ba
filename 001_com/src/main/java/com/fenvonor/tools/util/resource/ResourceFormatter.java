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
 * Replaces indexed and named placeholders in resource strings, using the two placeholder patterns below.
 */
public class ResourceFormatter {

    /** javac escape the backslashes
     * 
     */
    private static String indexedPattern = "\\{([0-9]+)\\}";

    /**
     * Matches "${user.name}": word characters and dots inside "${...}".
     */
    private static String namedPattern = "\\$\\{([\\w\\.]+)\\}";

    /**
     * Matches only plain "{0}"; "{0,number}" is not a match.
     */
    private static Pattern indexedPlaceholderPattern = Pattern
        .compile(indexedPattern);

    private static Pattern namedPlaceholderPattern = Pattern
        .compile(namedPattern);

    protected static Logger logger = LoggerFactory
        .getInstance("jx.tools.ResourceFormatter");


    public String formatIndexed(String message, Object... args) {
        return replacePlaceholders(message, indexedPlaceholderPattern, args);
    }

    public String formatNamed(String message, Map<String, ? extends Object> params) {
        return replacePlaceholders(message, namedPlaceholderPattern, params);
    }

    private String replacePlaceholders(String message, Pattern placeholderPattern,
        Object replacements) {
        Matcher m = placeholderPattern.matcher(message);
        StringWriter sw = new StringWriter();
        // Placeholders without a value are left as written; the next appendReplacement or
        // appendTail copies them. For example, "{0} and {5}" with the single argument "x" gives "x
        // and {5}".
        while (m.find()) {
            String placeholder = m.group(1);
            String replace = resolveValue(placeholder, replacements);
            if (replace != null) {
                // Need to quote any backslashes or dollar characters in the matched
                // values so that we don't get exceptions.
                replace = Matcher.quoteReplacement(replace);
                // quoteReplacement keeps "$" and "\" in values literal instead of reading them as
                // group references.
                m.appendReplacement(sw.getBuffer(), replace);
            }
        }
        m.appendTail(sw.getBuffer());
        return sw.toString();
    }

    /**
     * Formats the String according to the rules of the JDK's <code>MessageFormat</code> class and the specified
     * <code>Locale</code>. If the Locale is null, then the default Locale is used.
     * @param message
     * @param args
     * @return
     */
    public String formatWithoutLocale(String message, Object... args) {
        // A null locale leaves MessageFormat on its default locale.
        return formatWithLocale(message, null, args);
    }

    /**
     * Formats the String according to the rules of the JDK's <code>MessageFormat</code> class and the specified
     * <code>Locale</code>. If the Locale is null, then the default Locale is used.
     * @param message
     * @param locale
     * @param args
     * @return
     */
    public String formatWithLocale(String message, Locale locale, Object... args) {
        // Only typed elements such as "{0,number}" count as subformats. Plain "{0}" has a null
        // format and goes to formatIndexed.
        if (containsSubformats(message.replaceAll("'", "''"))) {
            logger.debug("Message contains subformats: Using MessageFormat instead.");
            // Need to replace single quotes before passing to MessageFormat
            MessageFormat mf = new MessageFormat(message.replaceAll("'", "''"));
            if (locale != null) {
                mf.setLocale(locale);
                mf.applyPattern(message.replaceAll("'", "''"));
            }

            return mf.format(args);
        } else {
            return formatIndexed(message, args);
        }
    }

    private String resolveValue(String placeholder, Object replacements) {
        // Varargs arrive as Object[]; any other replacement type leaves every placeholder as it
        // is.
        if (replacements instanceof Object[]) {
            return resolveIndexed(placeholder, (Object[]) replacements);
        } else if (replacements instanceof Map) {
            return resolveNamed(placeholder, (Map) replacements);
        }
        return null;
    }

    private String resolveIndexed(String placeholder, Object[] replacements) {
        try {
            int index = Integer.parseInt(placeholder);
            // An index past the arguments, or a null argument, leaves the placeholder. An index
            // too large for an int fails to parse and is also left.
            if (replacements.length <= index || replacements[index] == null) {
                return null;
            }
            return replacements[index].toString();
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private String resolveNamed(String placeholder, Map<String, Object> replacements) {
        if (replacements.containsKey(placeholder)) {
            Object value = replacements.get(placeholder);
            if (value != null) {
                return value.toString();
            }
        }

        return null;
    }

    /**
     * Tests whether the passed String contains places for substitution of its arguments at runtime.
     * 
     * @param message
     * @return
     */
    protected boolean containsSubformats(String message) {
        // The message is parsed as given; formatWithLocale passes it with apostrophes doubled, as
        // MessageFormat then sees it.
        MessageFormat mf = new MessageFormat(message);
        Format[] formats = mf.getFormats();
        boolean res = false;
        for (Format format : formats) {
            if (format != null) {
                res = true;
                break;
            }
        }
        return res;
    }

}

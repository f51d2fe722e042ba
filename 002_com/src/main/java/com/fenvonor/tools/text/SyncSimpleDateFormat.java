package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
* Implementation of the simple Date format. <br/>
* Holds a thread synchronized {@link java.text.SimpleDateFormat} instance.
*/
@SuppressWarnings("unused")
public class SyncSimpleDateFormat {

    private static final String LOGGER_ID = "SyncSimpleDateFormat";

    private static Logger logger = LoggerFactory.getInstance(LOGGER_ID);

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    private String pattern;

    /**
     * Created lazily on first use and guarded by this object's monitor, since SimpleDateFormat
     * keeps mutable state while parsing and formatting.
     */
    private SimpleDateFormat simpleDateFormat = null;

    private Locale locale = null;

    /**
     * Instantiates a new sync simple date format.
     *
     * @param _pattern the SimpleDateFormat control pattern
     */
    public SyncSimpleDateFormat(String _pattern) {
        this.pattern = _pattern;
    }

    /**
     * Instantiates a new simple date format.
     *
     * @param _pattern the control pattern
     * @param _locale  the locale to be used for string formatting
     */
    SyncSimpleDateFormat(String _pattern, Locale _locale) {
        this.pattern = _pattern;
        // Without a locale, the default locale applies when the formatter is created.
        this.locale = _locale;
    }

    /**
     * Gets the SimpleDateFormat instance.
     *
     * @return the simple date format
     */
    private SimpleDateFormat getSimpleDateFormat() {
        // Reached only from synchronized methods, which keep creation and use under one lock.
        if (simpleDateFormat == null) {
            try {
                if (locale != null) {
                    simpleDateFormat = new SimpleDateFormat(pattern, locale);
                } else {
                    simpleDateFormat = new SimpleDateFormat(pattern);
                }
            } catch (Throwable t) {
                if (logger != null) {
                    logger.warn("An error occured while formatting date to format '" + pattern + "'! Using format '" +
                            DEFAULT_FORMAT + "' instead.", t);
                }
                // An invalid or null pattern falls back to yyyy-MM-dd. The pattern field is
                // replaced, so getFormatPattern then reports the fallback.
                pattern = DEFAULT_FORMAT;
                simpleDateFormat = null;
                // The retry uses the fixed default pattern, so the recursion ends after one step.
                return getSimpleDateFormat();
            }
        }
        return simpleDateFormat;
    }

    /**
     * see also {@link java.text.Format#parseObject(String)}
     *
     * @param value the string to be parsed
     * @return the parsed date or {@code null}  if {@code value} is {@code null}
     * @throws ParseException thrown by subclasses when an error occurs while parsing an object.
     */
    public synchronized Date parse(String value) throws ParseException {
        if (value != null) {
            return getSimpleDateFormat().parse(value);
        } else {
            return null;
        }
    }

    /**
     * see also {@link SimpleDateFormat#parseObject(String text, ParsePosition pos)}
     *
     * @param value the string to be parsed
     * @param pp    the parse position
     * @return the parsed date or {@code null}  if {@code value} is {@code null}
     * @throws ParseException thrown by subclasses when an error occurs while parsing an object.
     */
    public synchronized Date parse(String value, ParsePosition pp) throws ParseException {
        if (value != null) {
            return getSimpleDateFormat().parse(value, pp);
        } else {
            return null;
        }
    }

    /**
     * see also {@link java.text.Format#format(Object)}
     *
     * @param value the value to be formatted
     * @return the formatted string or {@code null} if {@code value} is {@code null}
     */
    public synchronized String format(Date value) {
        if (value != null) {
            return getSimpleDateFormat().format(value);
        } else {
            return null;
        }
    }

    /**
     * see also {@link java.text.Format#format(Object)}
     *
     * @param value the value to be formatted
     * @return the formatted string or {@code null} if {@code value} is {@code null}
     */
    public synchronized String format(Object value) {
        if (value != null) {
            // SimpleDateFormat.format(Object) accepts a Date or a Number; other types throw
            // IllegalArgumentException.
            return getSimpleDateFormat().format(value);
        } else {
            return null;
        }
    }

    /**
     * Gets the format pattern.
     *
     * @return the format pattern
     */
    public synchronized String getFormatPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SyncSimpleDateFormat [");
        if (locale != null) {
            buffer.append("locale=");
            buffer.append(locale);
            buffer.append(", ");
        }
        if (pattern != null) {
            buffer.append("pattern=");
            buffer.append(pattern);
            buffer.append(", ");
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * see also {@link SimpleDateFormat#setLenient(boolean)}
     *
     * @param lenient new lenient value
     */
    public synchronized void setLenient(boolean lenient) {
        // Forces creation so the setting applies to the instance that parse and format use later.
        getSimpleDateFormat().setLenient(lenient);
    }

    /**
     * see also DateFormat#setTimeZone(TimeZone zone)
     *
     * @param zone the given new time zone.
     */
    public synchronized void setTimeZone(TimeZone zone) {
        getSimpleDateFormat().setTimeZone(zone);
    }

    /**
     * see also DateFormat#getTimeZone()
     *
     * @return the time zone used by this date format
     */
    public synchronized TimeZone getTimeZone() {
        return getSimpleDateFormat().getTimeZone();
    }


}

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
 * The same functionality than SimpleDateFormat, but syncronized at date format creation.
 */
public class SyncSimpleDateFormat
{
    /**
     * NAME is a compile-time constant, so using it before its declaration still yields
     * "SyncSimpleDateFormat".
     */
    private static Logger logger                 = LoggerFactory.getInstance(SyncSimpleDateFormat.NAME);
    private static final String NAME = "SyncSimpleDateFormat";
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    private String pattern;
    /**
     * SimpleDateFormat is not thread-safe. This instance is created lazily and used inside the
     * synchronized methods.
     */
    private SimpleDateFormat dateFormat = null;
    private Locale locale = null;

    /**
     * Creates a new {@link SyncSimpleDateFormat}.
     * 
     * @param pattern
     *            The pattern which reflects representation of the date formating process.<br/>
     *            <br/>
     *            For that task, values must be put in front which represent date representation, e.g. dd.MM.yyyy -
     *            formats any date to 01.02.2008 - date format 11.05.2007 00:00:00.<br/>
     *            Every variable in a date format pattern must be in the format of 'yyyy' (for a four number year) for
     *            example. In addition, 'HH' represents hour (range 00-23), while 'hh' (range 01-12) has to be used
     *            together with 'aa'.
     *            <ul>
     *            <li>M - Month</li>
     *            <li>d - Day</li>
     *            <li>y - Year</li>
     *            <li>D - Day in year</li>
     *            <li>F - Day of week in month</li>
     *            <li>h - Hour in am/pm</li>
     *            <li>H - Hour in day</li>
     *            <li>m - Minute</li>
     *            <li>s - Second</li>
     *            <li>S - Millisecond</li>
     *            <li>z - General time zone</li>
     *            <li>Z - RFC 822 time zone</li>
     *            <li>W - Week in month</li>
     *            <li>E - Key word of day (abbreviation,...)</li>
     *            <li>k - Hour of day between 1 and 24</li>
     *            <li>K - Hour in am/pm (0-11)</li>
     *            <li>w - Week of year</li>
     *            <li>a - Marker for 'AM' or 'PM' of 'h' values</li>
     *            </ul>
     */
    public SyncSimpleDateFormat(String pattern)
    {
        this.pattern = pattern;
    }
    
    /**
     * same as {@link #SyncSimpleDateFormat(String)} but uses the given <code>locale</code> for the internal but lazy
     * initialized SimpleDateFormat object.
     * 
     * @param pattern
     * @param locale
     *            <em>may</em> be <code>null</code> in which case SimpleDateFormat's default will be in effect.
     */
    SyncSimpleDateFormat(String pattern, Locale locale)
    {
        this.pattern = pattern;
        this.locale = locale;
    }

    /**
     * Called from the synchronized methods.
     */
    private SimpleDateFormat getDateFormat()
    {
        // lazy initialized
        if (dateFormat == null)
        {
            // Catches IllegalArgumentException from an invalid pattern and NullPointerException
            // from a null pattern alike.
            try
            {
                if (locale != null)
                {
                    dateFormat = new SimpleDateFormat(pattern, locale);
                }
                else
                {
                    dateFormat = new SimpleDateFormat(pattern);
                }
            }
            // Pattern could not be used
            catch (Throwable e)
            {
                // Log as warning.
                if (logger != null)
                {
                    logger.warn(
                                    "An error occured while formatting date to format '" + pattern + "'! Using format '"
                                                    + DEFAULT_PATTERN + "' instead.", e);
                }
                // Use default date.
                pattern = DEFAULT_PATTERN;
                dateFormat = null;
                // The retry ends because the default pattern is valid.
                return getDateFormat();
            }

        }
        return dateFormat;
    }

    /**
     * Parses a string using the SimpleDateFormat object with the pattern of the SyncSimpleDateFormat object.
     * 
     * @param source
     *            The string to be parsed.
     * @return The parsed date.
     * @throws ParseException
     */
    public synchronized Date parse(String source) throws ParseException
    {
        // Null input returns null instead of throwing.
        if (source != null)
        {
            return getDateFormat().parse(source);
        }
        else
        {
            return null;
        }
    }

    /**
     * Parses a string using the SimpleDateFormat object with the pattern of the SyncSimpleDateFormat object.
     * 
     * @param source
     *            The string to parse.
     * @param pos
     *            The position to start parsing from, updated to where parsing stopped.
     * @return The parsed date.
     * @throws ParseException
     */
    public synchronized Date parse(String source, ParsePosition pos) throws ParseException
    {
        if (source != null)
        {
            // This DateFormat overload reports failure by returning null and setting the error
            // index in pos, not by throwing.
            return getDateFormat().parse(source, pos);
        }
        else
        {
            return null;
        }
    }

    /**
     * Formats a date using the SimpleDateFormat object with the pattern of the SyncSimpleDateFormat object.
     * 
     * @param date
     *            Date to be formatted.
     * @return The formatted date.
     */
    public synchronized String format(Date date)
    {
        if (date != null)
        {
            return getDateFormat().format(date);
        }
        else
        {
            return null;
        }
    }

    /**
     * Formats a date using the SimpleDateFormat object with the pattern of the SyncSimpleDateFormat object.
     * 
     * @param date
     *            Date to be formatted.
     * @return The formatted date.
     */
    public synchronized String format(Object date)
    {
        if (date != null)
        {
            // DateFormat.format(Object) accepts a Date or a Number of milliseconds. Other types
            // throw IllegalArgumentException.
            return getDateFormat().format(date);
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the pattern.
     * 
     * @return The pattern String.
     */
    public synchronized String getPattern()
    {
        return this.pattern;
    }

    /**
     * A pretty toString() method...
     */
    @Override
    public String toString()
    {
        // Each present field leaves a trailing ", ", for example "SyncSimpleDateFormat
        // [pattern=yyyy-MM-dd, ]".
        StringBuffer ts = new StringBuffer();
        ts.append("SyncSimpleDateFormat [");
        if (locale != null)
        {
        	ts.append("locale=");
        	ts.append(locale);
        	ts.append(", ");
        }
        if (pattern != null)
        {
        	ts.append("pattern=");
        	ts.append(pattern);
        	ts.append(", ");
        }
        ts.append("]");

        return ts.toString();
    }

    /**
     * For delegating the setLenient method of the internal SimpleDateFormat, synchronized on this object.
     */
    public synchronized void setLenient(boolean lenient)
    {
        // Instances from SyncSimpleDateFormatCache are shared, so this changes parsing for every
        // holder of the same key. It also forces the lazy creation.
        getDateFormat().setLenient(lenient);
    }
    
    /**
     * For delegating the setTimeZone method of the internal SimpleDateFormat, synchronized on this object.
     */
    public synchronized void setTimeZone(TimeZone zone)
    {
        // Shared instances mean every holder of the same key sees this zone.
        getDateFormat().setTimeZone(zone);
    }

    /**
     * For delegating the getTimezone method of the internal SimpleDateFormat, synchronized on this object.
     */
    public synchronized TimeZone getTimeZone()
    {
        return getDateFormat().getTimeZone();
    }
}

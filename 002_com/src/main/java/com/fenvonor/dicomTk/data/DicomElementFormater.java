package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Formats the value of any DicomElement as String.
 */
public class DicomElementFormater
{
    private static final Logger logger = LoggerFactory.getInstance("jx.dicomtk.formater");

    private static final String FAILED_TO_FORMAT_ELEMENT = "Failed to format element '";



    /**
     * Each digit stands for one name part, numbered in the order of the list in
     * setPersonNamePattern: 1 family, 2 given, 3 middle, 4 prefix, 5 suffix.
     */
    public static final String DEFAULT_PERSON_NAME_PATTERN = "12345"; // familyName/givenName/middleName/namePrefix/nameSuffix

    private String personNamePattern = DEFAULT_PERSON_NAME_PATTERN;

    private static final String FAMILY_NAME = "familyName";
    private static final String GIVEN_NAME  = "givenName";
    private static final String MIDDLE_NAME = "middleName";
    private static final String NAME_PREFIX = "namePrefix";
    private static final String NAME_SUFFIX = "nameSuffix";

    /**
     * @return Format pattern for person names.
     *
     * @see #setPersonNamePattern(String)
     */
    public String getPersonNamePattern()
    {
        return personNamePattern;
    }

    /**
     * Sets the pattern which is used to format person names.
     *
     * <p>The following parts must be included in the specified pattern,
     * either by name or by their number:
     * <ul>
     * <li>familyName (1)</li>
     * <li>givenName (2)</li>
     * <li>middleName (3)</li>
     * <li>namePrefix (4)</li>
     * <li>nameSuffix (5)</li>
     * </ul></p>
     *
     * <p>The order of the parts may be changed and additional separators
     * may be placed between them. So a pattern like
     * <code>"familyName, givenName middleName namePrefix nameSuffix"</code>
     * is the same as <code>"1, 2 3 4 5"</code>.</p>
     *
     * <p>If a part is missing, an error is logged and the current pattern is kept.</p>
     */
    public void setPersonNamePattern(String namePattern)
    {
        // The position in this list plus one is the digit a part name is turned into, so this
        // order must match the numbering in the javadoc.
        List<String> partNames = Arrays.asList(new String[] {
                FAMILY_NAME,
                GIVEN_NAME,
                MIDDLE_NAME,
                NAME_PREFIX,
                NAME_SUFFIX
        });

        // replace names with numbers
        String pattern = namePattern;
        // Names become digits before the check below, so names and digits may be mixed; for
        // example "familyName, 2 3 4 5" becomes "1, 2 3 4 5".
        for (int i = 0; i < partNames.size(); i++)
        {
            pattern = pattern.replace(partNames.get(i), "" + (i + 1));
        }

        // check for correct pattern
        for (int i = 1; i <= 5; i++)
        {
            if (!pattern.contains("" + i))
            {
                logger.error("The 'nameFormat' configuration is invalid and needs all 5 parts; will use the default format. The nameFormat was: " + namePattern);
                logger.error("Valid part names are: " + partNames + " or [1,2,3,4,5]");
                return;
            }
        }
        logger.info("The custom name format '" + namePattern + "' was successfully translated to the personNamePattern " + pattern);

        this.personNamePattern = pattern;
    }



    /**
     * These patterns are read on each format call, so a setter affects every later call on this
     * instance.
     */
    private String datePattern     = "dd.MM.yyyy";          // 'DA' values
    private String timePattern     = "HH:mm:ss";            // 'TM' values
    private String dateTimePattern = "dd.MM.yyyy HH:mm:ss"; // 'DT' values

    public String getDatePattern()
    {
        return datePattern;
    }

    public void setDatePattern(String pattern)
    {
        this.datePattern = pattern;
    }

    public String getTimePattern()
    {
        return timePattern;
    }

    public void setTimePattern(String pattern)
    {
        this.timePattern = pattern;
    }

    public String getDateTimePattern()
    {
        return dateTimePattern;
    }

    public void setDateTimePattern(String pattern)
    {
        this.dateTimePattern = pattern;
    }



    /**
     * Formats the content of the specified value as string.
     *
     * <p>Please note that a single value may already consist of multiple components
     * and will be formated appropriately.</p>
     * 
     * @param pn the PersonName which shall be formated as a string
     * @return the formated person name
     */
    public String format(PersonName pn)
    {
        // A null name gives null here, while formatPN gives "" when there is no value.
        if (pn == null)
        {
            return null;
        }
        return pn.format(personNamePattern);
    }

    /**
     * Formats the content of the <code>index</code>-th value of the specified element as a String.
     *
     * @param element element to take the value from
     * @param index value to get (first = 0)
     * @return the formated person name for PN,
     * the value formated with the date, time or dateTime pattern for DA, TM or DT,
     * the normalized integer for IS, the plain string value otherwise.
     * @throws InvalidDataException
     */
    public String format(DicomElement element, int index) throws InvalidDataException
    {
        // The checks run in this order; any other element type falls back to its plain string
        // value.
        if (element instanceof ValueRepPN)
        {
            return formatPN(element, index);
        }
        else if (element instanceof DateTimeBasedValueRep)
        {
            return formatDateTime(element, index);
        }
        else if (element instanceof ValueRepIS)
        {
            return formatIS(element, index);
        }

        return element.getValueAsString(index);
    }

    private String formatIS(DicomElement element, int index) throws NoValidValueIndexException
    {
        String value = element.getValueAsString(index);

        // An absent or empty IS value gives "", never null.
        if (value == null || value.equals(""))
        {
            return "";
        }

        // Spaces are trimmed and one leading '+' is dropped before parsing; for example " +0042 "
        // gives "42".
        String number = value.trim();
        // check for explicit sign...
        if (number.startsWith("+"))
        {
            number = number.substring(1);
        }
        // A value that fails to parse, such as "12a" or "2147483648" (above the int range), is
        // logged at info level and gives "".
        try
        {
            return "" + Integer.parseInt(number);
        }
        catch (Exception e)
        {
            if (logger.infoIsEnabled()) logger.info("failed to parse integer '" + value + "':" + e);
        }
        return "";
    }

    private String formatDateTime(DicomElement element, int index) throws InvalidDataException
    {
        SyncSimpleDateFormat formater;

        // Any date-time element that is neither DA nor TM uses the dateTime pattern.
        if (element instanceof ValueRepDA)
        {
            formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(datePattern);
        }
        else if (element instanceof ValueRepTM)
        {
            formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(timePattern);
        }
        else
        {
            formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(dateTimePattern);
        }

        // The date stays null when the index test fails or getDate returns null, and then "" is
        // returned.
        Date date = null;
        if (index < element.getValueMultiplication())
        {
            date = ((DateTimeBasedValueRep) element).getDate(index);
        }

        if (date != null)
        {
            return formater.format(date);
        }
        return "";
    }

    private String formatPN(DicomElement element, int index) throws NoValidValueIndexException
    {
        // The value stays null when the index test fails, and then "" is returned.
        String value = null;
        if (index < element.getValueMultiplication())
        {
            value = element.getValueAsString(index);
        }

        if (value != null)
        {
            PersonName pn = new PersonName(value);

            return format(pn);
        }
        return "";
    }



    /**
     * Formats the content of the specified element as a String.
     *
     * <p>Please note that a single value may already consist of multiple components
     * (e.g. a person name) and will be formated appropriately. If the value includes
     * multiple parts they will be separated by a comma.</p>
     *
     * @param element the element to format
     * @return a string with all values separated by comma
     * @throws InvalidDataException
     */
    public String format(DicomElement element) throws InvalidDataException
    {
        // An element without values gives null, not "".
        if (element.getValueMultiplication() == 0)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Values are joined by ","; a value whose index fails is logged and left empty, but its
        // comma is still written, so [1, bad, 3] gives "1,,3".
        for (int i = 0; i < element.getValueMultiplication(); i++)
        {
            if (i > 0)
            {
                sb.append(",");
            }
            try
            {
                sb.append(format(element, i));
            }
            catch (NoValidValueIndexException e)
            {
                // Only index failures are caught here; InvalidDataException from format(element,
                // index) is passed on to the caller.
                logger.error(FAILED_TO_FORMAT_ELEMENT + element + "':" + e);
            }
        }
        return sb.toString();
    }

    /**
     * Formats the content of the specified element as a String and ignores all exceptions.
     *
     * <p>If values cannot be written because they are incorrectly encoded they will
     * be written as is.</p>
     *
     * <p>Please note that a single value may already consist of multiple components
     * and will be formated appropriately. If the value includes multiple parts they
     * will be separated by a comma.</p>
     *
     * @param element the element to format
     * @return a string with all values separated by comma
     */
    public String formatError(DicomElement element)
    {
        if (element.getValueMultiplication() == 0)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < element.getValueMultiplication(); i++)
        {
            if (i > 0)
            {
                sb.append(",");
            }
            try
            {
                // Goes through formatError(element, index), so invalid data falls back to the raw
                // value instead of ending the loop.
                sb.append(formatError(element, i));
            }
            catch (NoValidValueIndexException e)
            {
                logger.error(FAILED_TO_FORMAT_ELEMENT + element + "':" + e);
            }
        }
        return sb.toString();
    }

	/**
	 * Formats the content of the <code>index</code>-th value of the specified element as a string and ignores all exceptions.
	 *
	 * <p>If values cannot be written because they are incorrectly encoded the
	 * raw string value is returned.</p>
	 *
	 * @param element the element to format
	 * @param index value to get (first = 0)
	 * @return formated value or raw value
	 * @throws NoValidValueIndexException if index is illegal
	 */
    public String formatError(DicomElement element, int index) throws NoValidValueIndexException
    {
        // On InvalidDataException the raw string is returned; for IS a leading '+' is dropped and
        // the number is normalized, so "+007" gives "7".
        try
        {
            return format(element, index);
        }
        catch (InvalidDataException e)
        {
            logger.warn(FAILED_TO_FORMAT_ELEMENT + element + "':" + e);

            String value = element.getValueAsString(index);
            if (element instanceof ValueRepIS)
            {
                if (value.startsWith("+"))
                {
                    value = value.substring(1);
                }
                value = ""+Integer.parseInt(value);
            }
            return value;
        }
        catch (NumberFormatException e)
        {
            logger.warn(FAILED_TO_FORMAT_ELEMENT + element + "':" + e);

            return element.getValueAsString(index);
        }
    }
}

package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>
 * Utility class which formats one input string to another output string regarding <b>formatter</b> parameter. (e.g.
 * mappings, substrings, padding, ...)
 * </p>
 * <p>
 * String manipulator also has a properties cache, containing various mapping configurations. If more then one mapping is
 * required within <b>formatter</b> configuration, which have the same source file, only the first call will load the
 * source file from disk. After this, just cached values are used until the cache is invalidated.
 * </p>
 */
public class StringManipulator
{
    /**
     * Debug timings in format and loadProperties are written through this logger.
     */
    private static final Logger logger    = LoggerFactory.getInstance("jx.tools.text.StringManipulator");

    /**
     * Keyed by the mapping file name exactly as written in the formatter. The map also serves as
     * the lock for cacheProperties and getCache.
     */
    private static HashMap<String, Properties> propertiesCache = new HashMap<String, Properties>();
    /**
     * Set by invalidateCache and consumed by getCache, which clears the map on the next mapping
     * lookup. Invalidation therefore takes effect lazily.
     */
    private static volatile boolean            cacheDirty      = false;

    /** Tokenize a string */
    public static final String MODE_TOKENIZE       = "Tokenizer";
    /** Date transformations can be done via this mode. */
    public static final String MODE_DATE_TRANSFORM = "DateTransform";
    /** Simple mapping. */
    public static final String MODE_MAPPING        = "Mapping";
    /** Mapping via regular expressions (regex). */
    public static final String MODE_REGEXMAPPING   = "RegExMapping";
    /** Take right part of source string. */
    public static final String MODE_RIGHT          = "Right";
    /** Take left part of source string. */
    public static final String MODE_LEFT           = "Left";
    /** Cut right side of the string. */
    public static final String MODE_CUTRIGHT       = "CutRight";
    /** Cut left side of the string. */
    public static final String MODE_CUTLEFT        = "CutLeft";
    /** Padding left. */
    public static final String MODE_PADDING_LEFT   = "PaddingLeft";
    /** Padding right. */
    public static final String MODE_PADDING_RIGHT  = "PaddingRight";
    /** Upper case all letters. */
    public static final String MODE_UPPER          = "Upper";
    /** Lower case all letters. */
    public static final String MODE_LOWER          = "Lower";
    /** Camel case the string. */
    public static final String MODE_UPPER_LOWER    = "UpperLower";
    /** Replace. */
    public static final String MODE_REPLACE        = "Replace";
    /** Get substring from string. */
    public static final String MODE_SUBSTRING      = "SubString";
	/** Split a string based on a regular expression */
    public static final String MODE_SPLIT          = "Split";

    // Known modes (lower case) used to filter unknown modes.
    private static final List<String> KNOWN_MODES = new ArrayList<String>();
    /**
     * Names are stored lower case so isKnownMode matches regardless of case, as the
     * equalsIgnoreCase dispatch in format does. A new mode needs both an entry here and a branch
     * in format.
     */
    static
    {
		KNOWN_MODES.add(MODE_CUTLEFT.toLowerCase());
		KNOWN_MODES.add(MODE_CUTRIGHT.toLowerCase());
		KNOWN_MODES.add(MODE_DATE_TRANSFORM.toLowerCase());
		KNOWN_MODES.add(MODE_LEFT.toLowerCase());
		KNOWN_MODES.add(MODE_LOWER.toLowerCase());
		KNOWN_MODES.add(MODE_MAPPING.toLowerCase());
		KNOWN_MODES.add(MODE_PADDING_LEFT.toLowerCase());
		KNOWN_MODES.add(MODE_PADDING_RIGHT.toLowerCase());
		KNOWN_MODES.add(MODE_REGEXMAPPING.toLowerCase());
		KNOWN_MODES.add(MODE_REPLACE.toLowerCase());
		KNOWN_MODES.add(MODE_RIGHT.toLowerCase());
		KNOWN_MODES.add(MODE_SUBSTRING.toLowerCase());
		KNOWN_MODES.add(MODE_TOKENIZE.toLowerCase());
		KNOWN_MODES.add(MODE_UPPER.toLowerCase());
		KNOWN_MODES.add(MODE_UPPER_LOWER.toLowerCase());
		KNOWN_MODES.add(MODE_SPLIT.toLowerCase());
    }
    
    /** The seperator in the <b>formatter</b> variable. */
    public static final String FORMAT_SEPARATOR             = "|";
	
    // helper method to check if a string manipulation mode is known
    public static boolean isKnownMode(String mode)
    {
    	// Null or empty input is never a known mode.
    	if (mode != null && !"".equals(mode))
    	{
    		// Only the text before the first "|" is the mode name. For example, "Left|3" is
    		// checked as "left".
    		int firstSep = mode.indexOf(FORMAT_SEPARATOR);
    		boolean isKnown = false;
    		
    		if (firstSep > -1)
    		{
    			// mode contains additional parameters ==> get mode name and do check
    			isKnown = KNOWN_MODES.contains(mode.substring(0, firstSep).toLowerCase());
    		}
    		else {
    			isKnown = KNOWN_MODES.contains(mode.toLowerCase());
    		}
    		
    		return isKnown;
    	}
    	else return false;
    }
    
    
    /**
     * Main function for receiving the output string of formatting regarding <b>formatter</b> parameter.
     * 
     * @param info
     *            The String witch should be formatted.
     * @param formatter
     *            The string which holds the manipulation modes and further parameters of each mode.
     * @return The formatted string, if the <b>formatter</b> containes some configurations and the <b>info</b> parameter
     *         is defined. Is <b>formatter</b> parameter not defined, <b>info</b> will be returned.
     * @throws IOException
     *             If a mapping file cannot be read.
     */
    public static String format(final String info, final String formatter) throws ParseException, IOException
    {
        // Measured here and logged in the finally block, so the time is reported even when a mode
        // throws.
        long dbgStart = System.currentTimeMillis();
       String[] groups;
        try
        {
            // When the formatter is not defined, info is returned unchanged further down.
            if (StringTool.isDefined(formatter))
            {
                // split formatter string to multiple formatting groups if mutliple groups are configured within formatter string
                if (formatter.startsWith("("))
                {
                    // The grouped syntax is "(", one splitter character, the groups, then ")". For
                    // example, "(;Left|3;Upper)" uses ";" as splitter and runs "Left|3" and then
                    // "Upper".
                    if (formatter.charAt(formatter.length() - 1) != ')')
                    {
                        throw new IllegalArgumentException("Closing formatter group bracket is missing.");
                    }
                    // used splitter
                    String splitter = formatter.substring(1, 2);
                    // The text between the splitter character and the closing bracket is split
                    // with that splitter. For example, "(;Left|3;Upper)" passes "Left|3;Upper"
                    // with ";".
                    groups = StringTool.createStringArray(formatter.substring(2, formatter.length() - 1), splitter);
                }
                else
                {
                    //only one group is configured.
                    groups = new String[1];
                    groups[0] = formatter;
                }

                // Tools for building the output string parts per group
                String output = info;

                // Loop all format groups and do formatting with each group parameter
                for (String group : groups)
                {
                    // Split the formatter configuration using "|" formatter separator.
                    StringTokenizer st = new StringTokenizer(group, FORMAT_SEPARATOR);
                    // Determine formatting mode.
                    String mode = st.nextToken();

                    // Do not validate if mapping is used.
                    if (mode.equalsIgnoreCase(MODE_MAPPING) || mode.equalsIgnoreCase(MODE_REGEXMAPPING))
                    {
                        output = applyMapping(output, st, mode);
                    }
                    else if (StringTool.isDefined(output))
                    {
                        // Date transform mode converts the date from one format to another.
                        if (mode.equalsIgnoreCase(MODE_DATE_TRANSFORM))
                        {
                            output = dateTransform(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_LEFT))
                        {
                            // Left mode for simple left mapping of a given string. Only if parameter is configured.
                            output = output.substring(0, Math.min(Integer.parseInt(st.nextToken()), output.length()));
                        }
                        else if (mode.equalsIgnoreCase(MODE_RIGHT))
                        {
                            // Right mode for simple right mapping of a given string. Only if parameter is configured.
                            output = takeRight(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_CUTLEFT))
                        {
                            output = cutLeft(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_CUTRIGHT))
                        {
                            output = cutRight(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_REPLACE))
                        {
                            output = replace(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_PADDING_LEFT))
                        {
                            output = padLeft(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_PADDING_RIGHT))
                        {
                            output = padRight(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_UPPER_LOWER))
                        {
                            output = StringTool.toCamelCase(output, " ^", true);
                        }
                        else if (mode.equalsIgnoreCase(MODE_UPPER))
                        {
                            output = output.toUpperCase();
                        }
                        else if (mode.equalsIgnoreCase(MODE_LOWER))
                        {
                            output = output.toLowerCase();
                        } // --support for tokenizer-based string manipulation
                        else if (mode.equalsIgnoreCase(MODE_TOKENIZE))
                        {
                            output = tokenize(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_SUBSTRING))
                        {
                            //--substring
                            output = subString(output, st);
                        }
                        else if (mode.equalsIgnoreCase(MODE_SPLIT))
                        {
                            //--support for complex splitting
                            output = split2(output, st);
                        }
                    }
                }
                return output;
            }
            return info;
        }
        finally
        {
            // Runs on both normal and exceptional exit.
            if (logger.debugIsEnabled())
            {
                logger.debug("Formating source string \""+info+"\" took " +(System.currentTimeMillis() - dbgStart) + "ms");
            }
        }
    }

    /**
     * This Method receives a string as the <b>source</b> parameter and creates out of this parameter a new string.
     * <br>
     * This new string only contains the configured part of the <b>source</b> parameter . The configured part is the
     * right part of the string!
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $right$...$right$ part between "|" separators.
     * @return A new {@link String} only containing the configured right part of the <b>source</b> parameter.
     */
    private static String takeRight(String source, StringTokenizer st)
    {
        // For example, "Right|2" on "abcdef" gives "ef". A count at or above the length returns
        // the source unchanged.
        int numOfChars = Integer.parseInt(st.nextToken());
        // If number is 0, just return "".
        if (numOfChars == 0)
        {
            return "";
        }
        // If number is bigger than the length of the source String, return the source string.
        if (numOfChars < source.length())
        {
            // Return parts of the source string starting from the right side.
            return source.substring(source.length() - numOfChars);
        }
        return source;
    }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the <b>source</b> parameter without the configured number of characters at its left end.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $cutLeft$...$cutLeft$ part between "|" separators.
     * @return A new {@link String} without the configured left part of the <b>source</b> parameter.
     */
    private static String cutLeft(String source, StringTokenizer st)
    {
        // For example, "CutLeft|2" on "abcdef" gives "cdef".
        int numOfChars = Integer.parseInt(st.nextToken());
        // If number is at least the length of the source String, return an empty string.
        if (numOfChars >= source.length())
        {
            return "";
        }
        // Return the rest of the source string after the cut left part.
        return source.substring(numOfChars);
    }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the <b>source</b> parameter without the configured number of characters at its right end.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $cutRight$...$cutRight$ part between "|" separators.
     * @return A new {@link String} without the configured right part of the <b>source</b> parameter.
     */
    private static String cutRight(String source, StringTokenizer st)
    {
        // For example, "CutRight|2" on "abcdef" gives "abcd". A count of zero or less returns the
        // source unchanged.
        int numOfChars = Integer.parseInt(st.nextToken());
        // If number is at least the length of the source String, return an empty string.
        if (numOfChars >= source.length())
        {
            return "";
        }
        // Return parts of the source string starting from the left side.
        if (numOfChars > 0)
        {
            return source.substring(0, source.length() - numOfChars);
        }
        return source;
    }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the result of a replace function.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $replace$...$replace$ part between "|" separators.
     * @return A new {@link String} with all occurrences of the search string replaced.
     */
    private static String replace(String source, StringTokenizer st)
    {
        String searchString = st.nextToken();
        // Without a second parameter the matches are replaced by the empty string.
        String replaceString = "";
        if (st.hasMoreElements())
        {
            replaceString = st.nextToken();
        }
        return StringTool.replaceString(source, searchString, replaceString);
    }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the <b>source</b> string padded to the left.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $padLeft$...$padLeft$ part between "|" separators.
     * @return A new {@link String} of the configured length, padded or cut at its left side.
     */
    private static String padLeft(String source, StringTokenizer st)
    {
        String obj = source;
        // Both the length and the padding text are required; a missing one throws
        // NoSuchElementException.
        int numOfChars = Integer.parseInt(st.nextToken());
        String padding = st.nextToken();

        // pad to the left
        while (numOfChars > obj.length())
        {
            obj = padding + obj;
        }

        // cut from the left
        while (obj.length() > numOfChars)
        {
            obj = obj.substring(1);
        }
        return obj;
    }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the <b>source</b> string padded to the right.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $padRight$...$padRight$ part between "|" separators.
     * @return A new {@link String} of the configured length, padded or cut at its right side.
     */
    private static String padRight(String source, StringTokenizer st)
    {
        String padded = source;
        // Both the length and the padding text are required. For example, "7" with length 4 and
        // padding "ab" becomes "7abab" and then "7aba". A longer source keeps its first
        // characters.
        int numOfChars = Integer.parseInt(st.nextToken());
        String padding = st.nextToken();

        // pad to the right
        while (numOfChars > padded.length())
        {
            padded = padded + padding;
        }

        // cut to the right
        if (padded.length() > numOfChars)
        {
            padded = padded.substring(0, numOfChars);
        }
        return padded;
    }

    /**
     * This method implements the simple and regular expression mapping of strings. <br>
     * This new mapped string is the result of a simple or regular expression mapping.
     * 
     * @param info
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $MAPPING$...$MAPPING$ or $REGEXMAPPING$...$REGEXMAPPING$ part between "|" separators.
     * @return A new mapped {@link String} for the <b>source</b> parameter.
     * @throws IOException
     *             If the mapping file cannot be read.
     */
    private static String applyMapping(String info, StringTokenizer st, String mode) throws IOException
    {
        String hit = null;

        String worker = info;

        // Null input is looked up under the "<default>" key. If nothing is found, null is
        // returned.
        if (worker == null)
        {
            worker = "<default>";
        }

        // Only the first use of a file name reads the file; later calls reuse the cached
        // Properties until invalidateCache is called.
        String mapFile = st.nextToken();
        HashMap<String, Properties> cache = getCache();

        Properties props;
        synchronized (cache)
        {
            props = cache.get(mapFile);
        }
        if (props == null)
        {
            props = loadProperties(mapFile);
            cacheProperties(props, mapFile);
        }

        // Any mode other than Mapping arriving here is RegExMapping. Each key is a regular
        // expression that must match the whole input. Properties iteration order is not file
        // order, so when several keys match, which one wins is not fixed. A malformed key throws
        // PatternSyntaxException.
        if (!mode.equalsIgnoreCase(MODE_MAPPING))
        {
            Iterator<Object> keyIt = props.keySet().iterator();
            while (keyIt.hasNext())
            {
                String key = (String) keyIt.next();
                if (worker.matches(key))
                {
                    hit = props.getProperty(key);
                    break;
                }
            }
        }
        else
        {
            // Plain mapping needs an exact, case-sensitive key match.
            hit = props.getProperty(worker);
        }

        // Maybe we got a hit via "<default>" mapping.
        if (hit == null)
        {
            hit = props.getProperty("<default>");
        }

        if (hit != null)
        {
            return hit;
        }
        // With neither a hit nor a "<default>" entry, the input passes through unchanged.
        return info;

    }

    /**
     * Tokenize mode. This mode tokenizes input to token(s) using a parameterized input separator. The token of a given
     * input token index ("position" in tokenized input data) is then returned. Multiple indexes can be supplied
     * (concatenating the results (of each index), multiple results are separated by the first character of the
     * configured "tokenized input" separator).
     * 
     * @param source
     *            the source input
     * @param st
     *            the formatter tokens
     * @return the tokenized input
     */
    private static String tokenize(String source, StringTokenizer st)
    {
        StringBuilder result = new StringBuilder();

        // get tokenize separator
        String separator = st.nextToken();
        // if no separator configured, use " " as separator
        if (separator.equals(""))
        {
            separator = " ";
        }

        // Indexes are 1-based and comma separated.
        String[] indexes = StringTool.createStringArray(st.nextToken(), ",");

        for (int i = 0; i < indexes.length; i++)
        {

            // For example, "a b c" with separator " " and indexes "3,1" gives "c a". Index 0 and 1
            // both select the first token. An index past the end contributes nothing, not even a
            // joiner.
            int index =  Integer.parseInt(indexes[i]);

            // parse input using given separator
            StringTokenizer inputTokenizer = new StringTokenizer(source, separator);
            // get desired index
            for (int ik = 1; ik < index && inputTokenizer.hasMoreTokens(); ik++)
            {
                inputTokenizer.nextToken();
            }
            // extract desired substr
            String subStr = "";
            if (inputTokenizer.hasMoreTokens())
            {
                subStr = inputTokenizer.nextToken();
            }

            //append substring and index-separator 
            if (!subStr.equals(""))
            {
                if (result.length() > 0)
                {
                    // Results are joined by the first character of the separator set only.
                    result.append(separator.charAt(0));
                }
                result.append(subStr.trim());
            }
        }

        return result.toString();
    }
    
   /**
    * Split mode. This mode splits input to part(s) using a parameterized regular expression. The part of a given
    * input index ("position" in split input data) is then returned. Multiple indexes can be supplied,
    * multiple results are separated by a configurable filler groupSeparator (see tokenize method for comparison).
    * 
    * @param source
    *            the source input
    * @param st
    *            the formatter tokens
    * @return the split input
    */
   private static String split2(String source, StringTokenizer st)
   {
       StringBuilder result = new StringBuilder();
       // get the regex
       String splitter = st.nextToken();
       // get indexes
       String[] indexes = StringTool.createStringArray(st.nextToken(), ",");
       // get groupSeparator
       String groupSeparator = splitter;
       if (st.hasMoreTokens())
       {
           groupSeparator = st.nextToken();
       }

       // if no regex is configured, use " " as default
       if (splitter.equals(""))
       {
           splitter = " ";
       }
       // escape special characters which might occur in the regex so they would not be evaluated as expressions
       if ("^".equals(splitter) || "$".equals(splitter) || "\\".equals(splitter) || "/".equals(splitter))
       {
           splitter = "\\" + splitter;
       }
       
       // Limit -1 keeps trailing empty parts, so positions stay stable even at the end of the
       // input.
       String[] parts = source.split(splitter, -1);

       for (int i = 0; i < indexes.length; i++)
       {
           // Indexes are 1-based. An out-of-range index appends nothing, but the joiner is still
           // added, so positions stay visible. For example, "a;b;c" split on ";" with indexes
           // "3,5,1" and joiner "-" gives "c--a".
           int index = Integer.parseInt(indexes[i]) - 1;
           if (index >= 0 && index < parts.length)
           {
               result.append(parts[index].trim());
           }
           if (indexes.length > 0 && i < indexes.length - 1)
           {
               result.append(groupSeparator);
           }
       }

       return result.toString();
   }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the result of date transformation. The configured values are the input and output formats.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $DATETRANSFORM$...$DATETRANSFORM$ part between "|" separators.
     * @return A new transformed {@link String} for the <b>source</b> parameter.
     */
    private static String dateTransform(String source, StringTokenizer st) throws ParseException
    {
        // Both the input pattern and the output pattern are required; a missing one throws
        // NoSuchElementException.
        String inFormat = st.nextToken();
        String outFormat = st.nextToken();

        return DateUtils.transformFormat(source, inFormat, outFormat);
    }

    /**
     * This method receives a string as the <b>source</b> parameter and creates out of this parameter a new string. <br>
     * This new string is the substring from the source string.
     * 
     * @param source
     *            The {@link String} which is the base of the new formatted {@link String}.
     * @param st
     *            The configured $SUBSTRING$...$SUBSTRING$ part between "|" separators.
     * @return A new substring for the <b>source</b> parameter.
     */
    private static String subString(String source, StringTokenizer st)
    {
        // The parameter is "start,end", with a 0-based start and an exclusive end. Without a
        // parameter the source is returned unchanged.
        if (st.hasMoreElements())
        {
            String parameters = st.nextToken();
            String[] numbers = parameters.split(",");
            if (numbers.length != 2)
            {
                throw new IllegalArgumentException("invalid number of parameters for SubString mode: " + numbers.length);
            }
            int startIndex = Integer.parseInt(numbers[0]);
            int endIndex = Integer.parseInt(numbers[1]);

            // A negative start is clamped to 0 and an end past the length is clamped to the
            // length. Reversed bounds are swapped. For example, on "abcdef", "4,1" gives "bcd" and
            // "2,99" gives "cdef".
            if (startIndex < 0)
            {
                startIndex = 0;
            }

            if (startIndex > source.length())
            {
                startIndex = source.length();
            }

            if (endIndex > source.length())
            {
                endIndex = source.length();
            }

            if (startIndex > endIndex)
            {
                int buf = startIndex;
                startIndex = endIndex;
                endIndex = buf;
            }

            return source.substring(startIndex, endIndex);
        }

        return source;
    }

    /**
     * This Method fills the properties cache.
     * 
     * @param props
     *            The {@link Properties} of the currently used mapping.
     * @param fileName
     *            The name of the mappingfile.
     */
    public static void cacheProperties(Properties props, String fileName)
    {
        // This is public, so callers can register mappings under a file name; format then uses
        // them without reading from disk.
        synchronized (propertiesCache)
        {
            propertiesCache.put(fileName, props);
        }
    }

    /**
     * E.g.: x.properties
     * 
     * tassnenkartegesperrt=KKS
     * 
     * Each line is split at its first "=" into key and value; lines without "=" are ignored.
     * 
     * @param fileName
     *            The properties file name.
     * @return Returns the properties class which is initalized with the mappings from the mapping file.
     * @throws IOException
     *             If any error occures while dealing with properties file.
     */
    private static Properties loadProperties(String fileName) throws IOException
    {
        // This is not Properties.load. Each line is split at its first "=", with no trimming,
        // escapes or comment handling, so "#a=b" is stored under key "#a". Values may contain "=",
        // and a later duplicate key replaces an earlier one.
        long time = System.currentTimeMillis();

        Properties props = new Properties();
        // Throws FileNotFoundException for a missing file before anything is cached. The file is
        // read with the platform default charset.
        BufferedReader in = new BufferedReader(new FileReader(fileName));

        try
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                int index = line.indexOf('=');
                if (index != -1)
                {
                	props.put(line.substring(0, index), line.substring(index + 1));
                }
            }
        }
        finally
        {
            // The reader is closed even when reading fails partway.
            in.close();
        }
        if (logger.debugIsEnabled()){
            logger.debug("Initializing "+props.size()+" mapping properties from file "+fileName+" took " +
                (System.currentTimeMillis() - time) + "ms");
        }
        return props;
    }

    /**
     * @return A {@link HashMap} of {@link String}s and {@link Properties}s.
     */
    private static HashMap<String, Properties> getCache()
    {
        synchronized (propertiesCache)
        {
            // The clear happens here, under the lock, the first time the map is fetched after
            // invalidateCache.
            if (cacheDirty)
            {
                cacheDirty = false;
                propertiesCache.clear();
            }
            return propertiesCache;
        }
    }

    /**
     * Invalidates the cache. The next mapping done by the format method will reload the mapping
     * properties file.
     */
    public static void invalidateCache()
    {
        // Only sets the flag; getCache does the clearing.
        cacheDirty = true;
    }

}

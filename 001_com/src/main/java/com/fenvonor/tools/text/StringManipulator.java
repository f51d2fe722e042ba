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
import java.util.StringTokenizer;

/**
 * Helper Class to format Strings using format data.
 * <p>
 * A format string names one or more format modes together with their
 * arguments; the modes are applied to a value one after another.
 */
public class StringManipulator extends TransformModes {

	private static final Logger logger = LoggerFactory.getInstance("jx.tools.text.StringManipulator");

	private static HashMap<String, Properties> propertiesCache = new HashMap<>();
	private static volatile boolean cacheInvalidated = false;

	public static final String SEPARATOR = "|";

	private static final String DEFAULT_KEY = "<default>";

	private StringManipulator() {

	}

	public static StringManipulator create() {
		return new StringManipulator();
	}

	/**
	 * Returns true if all formatters in a format string are supported for
	 * runtime application of format data. This implies
	 * that all formatter keys are registered in the constant set of supported
	 * format names. <i>This does not guarantee existence of required arguments.</i>
	 * <b>This method will return false if it failed to successfully parse a format string.</b>
	 *
	 * @param format Format string.
	 * @return true if all formatters are supported by runtime application.
	 */
	public static boolean isSupportedFormat(String format) {
		try {
			// An unclosed group throws IllegalArgumentException and yields false. An undefined
			// format yields an empty array and also false.
			String[] groups = splitGroup(format);
			if (groups.length == 0) return false;
			return Arrays.stream(groups)
					.map(StringManipulator::getModeName)
					.allMatch(LOWER_FORMAT_NAMES::contains);
		} catch (IllegalArgumentException e) {
			logger.error("Error parsing format string", e);
			return false;
		}
	}

	/**
	 * Returns the text before the first '|', lowercased, so LOWER_FORMAT_NAMES must hold lowercase
	 * names.
	 */
	static String getModeName(String format) {
		final int indexOf = format.indexOf(SEPARATOR);
		if (indexOf > -1) {
			return format.substring(0, indexOf).toLowerCase();
		} else {
			return format.toLowerCase();
		}
	}

	/**
	 * Applies transformation format to the submitted String and returns the
	 * resulting String. Several formatters can be composed by using an
	 * outer format group enclosed in round brackets; the character following
	 * the opening bracket separates the single formatters of the group.
	 *
	 * <p><b>Format examples:</b> A single formatter consists of the mode name
	 * and its arguments separated by '<b>|</b>'. Formatters of a group are
	 * applied in order from left to right.
	 * <table border="1" cellpadding="5">
	 *     <caption>examples</caption>
	 *     <tr><td>Left|3</td><td>takes the first three characters of submitted string.</td></tr>
	 *     <tr><td>Replace|a|_</td><td>simple replacement of "a" to "_".</td></tr>
	 *     <tr><td>Mapping|MyLiteralsFile.properties</td><td>maps a literal value to another value based on a properties file.</td></tr>
	 *     <tr><td>DateTransform|dd.MMM.yyyy|yyyyMMdd</td><td>Transforms date string.</td></tr>
	 *     <tr><td>(;Left|5;Upper)</td><td>takes the first five characters and makes them uppercase.</td></tr>
	 * </table>
	 *
	 * <p><b>NOTE&#160;&#160;&#160;&#160;</b>Looks up and validation of format arguments
	 * is a responsibility of the method which handles the corresponding mode.
	 *
	 * @param value The string to be formatted.
	 * @param formatStr String based format syntax.
	 * @return Returns the formatted string value.
	 * @throws java.io.IOException Thrown if a mapping file cannot be read or
	 * a format mode fails with a {@link NullPointerException} or {@link ParseException}.
	 */
	public static String applyFormat(String value, String formatStr) throws IOException {

		String result = value;

		// parse outer group and return single format groups
		final String[] singleformats = splitGroup(formatStr);

		for (String format : singleformats) {

			// StringTokenizer skips empty tokens, so consecutive '|' collapse and an empty
			// argument cannot be passed. "Replace|a|" removes every "a".
			final StringTokenizer tok = new StringTokenizer(format, SEPARATOR);

			// A format made only of separators has no token, and this throws
			// NoSuchElementException, which is not wrapped.
			final String formatMode = tok.nextToken();

			// fetch mapping
			if ("Mapping".equalsIgnoreCase(formatMode) || "RegExMapping".equalsIgnoreCase(formatMode)) {
				result = applyMapping(result, tok, formatMode);
			// apply mode
			} else if (StringTool.isDefined(result)) {
				try {
					result = applyMode(result, tok, formatMode);
				} catch (NullPointerException | ParseException e) {
					// Only these two exceptions become IOException. NumberFormatException,
					// NoSuchElementException for a missing argument and IllegalArgumentException
					// pass through unchanged.
					throw new IOException(e.getMessage(), e);
				}
			}
		}

		return result;
	}

	/**
	 * Applies the given format mode with the arguments contained in the
	 * tokenizer to the value.
	 *
	 * @param value The string to be formatted.
	 * @param stringTokenizer A tokenizer object containing the arguments
	 * of this formatter.
	 * @param formatMode The name of the format mode.
	 * @return formatted String.
	 * @throws ParseException Thrown if a date transformation fails.
	 */
	protected static String applyMode(String value, StringTokenizer stringTokenizer, String formatMode) throws ParseException {

		Objects.requireNonNull(formatMode, "Format mode must not be null.");

		final String matchedFormatMode = matchFormatMode(formatMode);
		String result;

		switch (matchedFormatMode) {
			case "Left":
				// fetch required number of characters from the beginning of the
				// string
				result = value.substring(0, Math.min(Integer.parseInt(stringTokenizer.nextToken()), value.length()));
				break;
			case "Right":
				result = takeRight(value, stringTokenizer);
				break;
			case "CutLeft":
				// Remove from the beginning until the number of characters
				// contained in value is reached (result will be empty if
				// more characters are requested)
				result = cutLeft(value, stringTokenizer);
				break;
			case "CutRight":
				// Remove from the ending until the number of characters
				// contained in value is reached
				result = cutRight(value, stringTokenizer);
				break;
			case "Replace":
				result = replace(value, stringTokenizer);
				break;
			case "PaddingLeft":
				result = padLeft(value, stringTokenizer);
				break;
			case "PaddingRight":
				result = padRight(value, stringTokenizer);
				break;
			case "UpperLower":
				result = StringTool.toCamelCase(value, " ^", true);
				break;
			case "Upper":
				result = value.toUpperCase();
				break;
			case "Lower":
				result = value.toLowerCase();
				break;
			case "Tokenizer":
				result = selectTokens(value, stringTokenizer);
				break;
			case "SubString":
				result = subString(value, stringTokenizer);
				break;
			case "DateTransform":
				result = transformDate(value, stringTokenizer);
				break;
			case "Split":
				result = splitJoin(value, stringTokenizer);
				break;
			default:
				throw new IllegalArgumentException("Unsupported format mode " + formatMode);
		}
		return result;
	}

	/**
	 * Splits a string containing more than one format into single format
	 * groups. Parsing <code>formatStr</code> into single formatter substrings.
	 * A string without an outer format group is returned as the only element;
	 * an undefined string results in an empty array.
	 *
	 * @param formatStr to be split.
	 * @return String array containing all single formatters
	 */
	static String[] splitGroup(String formatStr) throws IllegalArgumentException {

		//
		// Syntax all formatters wrapped in an around bracket group
		//
		// '(' + sep + <Formatter1 Mode Name> |...| + sep + <Formatter1 Argument 1> |...| + sep + ... + ')'

		String[] result = null;

		if (!StringTool.isDefined(formatStr)) {
			result = new String[0];
		} else if (!formatStr.startsWith("(")) {
			//
			// No outer group formatter - single formatter, splitting by separator is done later
			//
			result = new String[]{formatStr};
		} else {
			// The character right after "(" is the group separator. "(;Left|5;Upper)" yields
			// "Left|5" and "Upper", applied in that order.
			if(formatStr.charAt(formatStr.length() - 1) != ')'){
				throw new IllegalArgumentException(
					"Closing formatter group bracket is missing."
				);
			}

			// extract group separator
			final String grpSeparator = formatStr.substring(1, 2);

			// parse
			result =
				StringTool.createStringArray(
					formatStr.substring(2, formatStr.length() - 1),
					grpSeparator
				);
		}

		return result;
	}

	private static String takeRight(String value, StringTokenizer stringTokenizer) {
		int numberOfCharactersRequested = Integer.parseInt(stringTokenizer.nextToken());

		String result;

		if(numberOfCharactersRequested == 0){
			// return nothing on zero request
			result = "";
		} else if(numberOfCharactersRequested >= value.length()) {
			// return complete string if number of characters or more characters are requested
			result = value;
		} else {
			// fetch required number of characters from the right end (end) of the string
			int index = value.length() - numberOfCharactersRequested;
			result = value.substring(index);
		}

		return result;
	}

	private static String cutLeft(String value, StringTokenizer stringTokenizer) {
		// number of characters to remove from the beginning of the string
		final int numberOfRemovedCharacters = Integer.parseInt(stringTokenizer.nextToken());

		// nothing left to return
		if (numberOfRemovedCharacters >= value.length()) return "";

		// For "abcdef" with 2, the result is "cdef". A negative count makes substring throw.
		final int index = numberOfRemovedCharacters;
		return value.substring(index);
	}

	private static String cutRight(String value, StringTokenizer stringTokenizer) {

		int numberOfRemovedCharacters = Integer.parseInt(stringTokenizer.nextToken());

		// nothing left to return
		if (numberOfRemovedCharacters >= value.length()) return "";

		// A zero or negative count leaves the value unchanged. For "abcdef" with 2, the end index
		// is 4 and the result is "abcd".
		if (numberOfRemovedCharacters > 0) {
			// keep the characters from the beginning up to the removed part
			int endIndex = value.length() - numberOfRemovedCharacters;
			return value.substring(0, endIndex);
		} else {
			return value;
		}

	}

	private static String replace(String value, StringTokenizer stringTokenizer) {
		//
		// Args: Substring that will be replaced and substring that will replace it (empty if not defined).
		String arg1 = stringTokenizer.nextToken();
		// The replacement defaults to empty, so a missing second argument deletes every
		// occurrence.
		String arg2 = "";

		if(stringTokenizer.hasMoreElements()){
			arg2 = stringTokenizer.nextToken();
		}

		return StringTool.replaceString(value, arg1, arg2);
	}

	/**
	 * Pads the submitted string at the beginning with the given pad string until a maximum length (shorten left if the desired length is exceeded).
	 * @param  value source value
	 * @param  stringTokenizer length and pad string arguments
	 * @return String Padded String
	 * <p/>
	 * <b>Usage</b>
	 * source string "yada" call padLeft("5" / "#", value) returns "#yada"
	 * source string "yada" call padLeft("3" / "#", value) returns "ada"
	 */
	public static String padLeft(String value, StringTokenizer stringTokenizer) {

		StringBuilder result = new StringBuilder(StringTool.nullToEmpty(value));

		final int len = Integer.parseInt(stringTokenizer.nextToken());
		final String padString = stringTokenizer.nextToken();

		while (len > result.length()) result.insert(0, padString);
		while (result.length() > len) result = new StringBuilder(result.substring(1));

		return result.toString();
	}

	/**
	 * Pads the submitted string at the end with the given pad string until a maximum length.
	 * @param   value source value
	 * @param   stringTokenizer length and pad string arguments
	 * @return String Padded String
	 * <p/>
	 * <b>Usage</b>
	 * source string "yada" call padRight("5" / "#", value) returns "yada#"
	 * source string "yada" call padRight("3" / "#", value) returns "yad"
	 */
	private static String padRight(String value, StringTokenizer stringTokenizer) {

		final int len = Integer.parseInt(stringTokenizer.nextToken());

		final StringBuilder result = new StringBuilder(value);

		final String padString = stringTokenizer.nextToken();

		while (len > result.length()) result.append(padString);
		// An overshooting multi-character pad is cut back to exactly len characters.
		if (result.length() > len) return result.substring(0, len);

		return result.toString();
	}

	/**
	 * Applies value to {@link java.util.Properties} based mapping.
	 *
	 * @param value The String value which is used as map key.
	 * @param stringTokenizer Original format string tokenizer.
	 * @param formatMode "Mapping" for plain key lookup, otherwise the
	 * property keys are used as regular expressions.
	 * @return Mapped value or if no mapping found for the given value
	 * <code>value</code> will be returned.
	 */
	private static String applyMapping(String value, StringTokenizer stringTokenizer, String formatMode) throws IOException {

		// A null value is looked up under "<default>".
		final String key = value != null ? value : DEFAULT_KEY;
		final String mappingFilename = stringTokenizer.nextToken();

		final HashMap<String, Properties> mappings = takeMappings();

		Properties mappingProperties;
		// The cache is keyed by the filename string as written, so different spellings of one file
		// are loaded and cached separately.
		synchronized (mappings) {
			// Fetch mapping properties
			mappingProperties = mappings.get(mappingFilename);
		}
		if (mappingProperties == null) {
			// First time usage
			mappingProperties = loadProperties(mappingFilename);
			putMapping(mappingProperties, mappingFilename);
		}

		String mappedValue = null;

		// Any mode name other than "Mapping" treats the property keys as regular expressions. The
		// first key that matches the whole value wins, in Properties iteration order, which is not
		// file order.
		if (!formatMode.equalsIgnoreCase("Mapping")) {

			final Iterator<Object> iterator = mappingProperties.keySet().iterator();
			while (iterator.hasNext()) {
				final String propertiesKey = (String) iterator.next();
				if (key.matches(propertiesKey)) {
					mappedValue = mappingProperties.getProperty(propertiesKey);
					break;
				}
			}
		} else {
			// mapping mode based on simple properties
			mappedValue = mappingProperties.getProperty(key);
		}

		// The "<default>" entry is the fallback. Without it an unmapped value, including null, is
		// returned as given.
		if (mappedValue == null) {
			mappedValue = mappingProperties.getProperty(DEFAULT_KEY);
		}

		return mappedValue != null ? mappedValue : value;
	}

	/**
	 * Try to split incoming value into tokens based on token position (rowNos) and add them to a StringBuilder in the order
	 * fetched from rowNos, separated by the first character of the separator.
	 * @param   value source value
	 * @param   stringTokenizer separator and positions arguments
	 * @return String - Concatenated Tokens
	 * <p/>
	 * <b>Usage</b>
	 * source string "alpha beta" call tokenizer(" ", "2,1") returns "beta alpha"
	 * source string "alpha beta" call tokenizer(" ", "2") returns "beta"
	 */
	private static String selectTokens(String value, StringTokenizer stringTokenizer) {

		StringBuilder result = new StringBuilder();
		// first token separator
		// second positions e.g. "2,3,1"
		String tmpSep = stringTokenizer.nextToken();
		// If no seperator is defined: use whitespace
		if (tmpSep.equals("")) tmpSep = " ";
		final String[] rowNos = StringTool.createStringArray(stringTokenizer.nextToken(), ",");

		for (int i = 0; i < rowNos.length; i++) {
			// try to parse a number out of array
			final int count = Integer.parseInt(rowNos[i]);
			// split the string by the seperator, use tokenizer to calculate the count
			final StringTokenizer tmpTok = new StringTokenizer(value, tmpSep);
			// Positions are 1-based, and a position of 0 or below selects the first token. Every
			// character of the separator is a delimiter and empty fields are skipped, so "a,,b"
			// with "," at position 2 gives "b".
			for (int j = 1; j < count && tmpTok.hasMoreTokens(); j++) {
				tmpTok.nextToken();
			}

			String resultToken = "";
			if (tmpTok.hasMoreTokens()) {
				resultToken = tmpTok.nextToken();
			}
			// A missing token is dropped without adding a separator, so a position past the end
			// gives no trace.
			if (resultToken.equals("")) continue;
			// attach seperator to string in case the string already contains details
			if (result.length() > 0) result.append(tmpSep.charAt(0));
			result.append(resultToken.trim());
		}


		return result.toString();
	}

	/**
	 * Similar to selectTokens but uses the given seperator as regex and joins the selected values with the result separator.
	 * @param   value Original Value
	 * @param   stringTokenizer separator, positions e.g. "2,3,1" and optional result separator
	 * @return String - Concatenated Tokens
	 * <p/>
	 * <b>Usage</b>
	 * source string "alpha,beta" call splitJoin(",", "2,1") returns "beta,alpha"
	 * source string "alpha beta" call splitJoin("[. ]", "2") returns "beta"
	 */
	private static String splitJoin(String value, StringTokenizer stringTokenizer) {

		StringBuilder result = new StringBuilder();
		// seperator
		// second positions e.g. "2,3,1"
		// third (optional) separator of result fields
		String sep = stringTokenizer.nextToken();
		final String[] rowNos = StringTool.createStringArray(stringTokenizer.nextToken(), ",");
		// The default result separator is the raw argument, taken before the blank and escape
		// handling below.
		final String seperatorResults = stringTokenizer.hasMoreTokens()	? stringTokenizer.nextToken() : sep;

		if(sep.equals("")) sep = " ";

		// escape separators with a special meaning in regular expressions
		if("^".equals(sep) || "$".equals(sep) || "\\".equals(sep) || "/".equals(sep)) {
			sep = "\\"+sep;
		}

		// The separator is a regular expression, and limit -1 keeps empty and trailing fields, so
		// positions count them: "a,,b" split by "," at position 3 gives "b".
		final String[] values = value.split(sep, -1);
		for (int i = 0; i < rowNos.length; i++) {
			// positions are 1-based
			int position = Integer.parseInt(rowNos[i]);
			if (position - 1 >= 0 && position - 1 < values.length) {
				result.append(values[position - 1].trim());
			}
			// The result separator is added between positions even when a position is out of
			// range, so "2,9" on "a,b" gives "b," followed by the separator.
			if (rowNos.length > 0 && i < rowNos.length - 1) {
				result.append(seperatorResults);
			}
		}

		return result.toString();
	}

	/**
	 * Transforms a date string from a source pattern to a target pattern.
	 *
	 * @param value Token String which is subject to date transformation
	 * @param stringTokenizer Format String holding two format strings.
	 * @return Returns the re-formatted string value.
	 * @throws ParseException Thrown if the value cannot be parsed with the source pattern.
	 */
	private static String transformDate(String value, StringTokenizer stringTokenizer) throws ParseException {

		final String fromPattern = stringTokenizer.nextToken();
		final String toPattern = stringTokenizer.nextToken();

		return DateUtils.transformFormat(value, fromPattern, toPattern);
	}

	/**
	 * Perform subString operation on source / stringtokenizer value
	 * @param   value source value
	 * @param   stringTokenizer start and end index separated by ","
	 * @return String substring of the value
	 * <p/>
	 * <b>Usage</b>
	 * source string "alpha beta" call subString("SubString", "6,10") returns "beta"
	 */
	private static String subString(String value, StringTokenizer stringTokenizer) {
		String result = value;

		// Without an argument, the value is returned unchanged.
		if(stringTokenizer.hasMoreElements()) {

			String[] tokens = stringTokenizer.nextToken().split(",");

			if(tokens.length != 2) {
				throw new IllegalArgumentException("invalid number of parameters for SubString mode: " +tokens.length);
			}

			int start = Integer.parseInt(tokens[0]);
			int end   = Integer.parseInt(tokens[1]);
			// Bounds are clamped and reversed bounds are swapped. On "alpha beta", "6,99" and
			// "10,6" both give "beta".
			if(start < 0            ) start = 0;
			if(end < 0              ) end = 0;
			if(start > result.length()) start = result.length();
			if(end > result.length()) end = result.length();
			if(start > end) {  // swap to handle delta correctly
				int tmp = start;
				start = end;
				end = tmp;
			}

			result = value.substring(start, end);
		}
		return result;
	}

	// #### Mapping cache ####################################################

	public static void putMapping(Properties mappingProperties, String filename) {
		synchronized (propertiesCache) {
			propertiesCache.put(filename, mappingProperties);
		}
	}

	/**
	 * Loads mapping properties from a properties file.
	 * @param filename Filename holding properties data arguments.
	 * @return Loaded properties data structure.
	 * @throws IOException Thrown if <code>filename</code> cannot be read.
	 */
	private static Properties loadProperties(String filename) throws IOException {

		final Properties result = new Properties();

		// This is a hand-made parser, not Properties.load. It splits at the first '=', trims
		// nothing, treats '#' lines as data unless they lack '=', and lets a later duplicate key
		// overwrite an earlier one. FileReader uses the default charset.
		try (final BufferedReader reader = new BufferedReader(new FileReader(filename))) {


			String line;
			while ((line = reader.readLine()) != null) {

				final int separatorIndex = line.indexOf('=');
				if (separatorIndex != -1) {
					result.put(line.substring(0, separatorIndex), line.substring(separatorIndex + 1));
				}

			}
		}

		return result;
	}

	private static HashMap<String, Properties> takeMappings() {
		synchronized (propertiesCache) {
			// Clearing happens here, under the lock, and not in invalidateCache.
			if (cacheInvalidated) {
				cacheInvalidated = false;
				propertiesCache.clear();
			}
			return propertiesCache;
		}
	}

	/**
	 * This only sets the flag. The cache is emptied on the next mapping lookup, so earlier entries
	 * stay until then.
	 */
	public static void invalidateCache() {
		cacheInvalidated = true;
	}

}

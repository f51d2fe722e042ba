/*
 * Static string utilities on a final class that cannot be instantiated: null-tolerant trimming,
 * padding, splitting and joining, literal search and replace, HTML and backslash escaping, hex and
 * radix conversion, wildcard matching, version comparison and ID normalization. Most methods
 * answer a null argument with null, false or the input itself, while several reject a missing
 * separator with IllegalArgumentException. replaceString does most of the work: the splitting,
 * HTML, wildcard and version routines call it, and several joining methods funnel into
 * toString(Appendable, ...). Some methods come in pairs that undo each other, such as joinSafe
 * with splitSafe and convertString2Unicode with convertUnicode. The only state shared between
 * calls is one Random for createRandomString, plus constant alphabets, an empty array and a
 * compiled pattern.
 */
package com.fenvonor.tools.lang;

import com.fenvonor.tools.core.lang.ArrayUtils;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

public final class StringTool {
	
	public static final String EMPTY = "";

	/**
	 * Shared by every createRandomString call; java.util.Random may be used from several threads
	 * at once, so concurrent callers draw from one common sequence.
	 */
	private final static Random random = new Random();
	
	/**
	 * Uppercase digits indexed by a nibble value 0 to 15; byteArrayToHexString looks up the high
	 * and low nibble of each byte here.
	 */
	public static final char[] HEXDIGITS = "0123456789ABCDEF".toCharArray();

	public static final String EXTHEXDIGITS_STRING = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Sixty-two symbols where a digit's value equals its index, so base 16 uses 0-9 and a-f and
	 * base 36 uses 0-9 and a-z; the length is the largest base toExtendedHexString accepts.
	 */
	public static final char[] EXTHEXDIGITS = EXTHEXDIGITS_STRING.toCharArray();

	public static final String UPPERCASE_ALPHA_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String LOWERCASE_ALPHA_STRING = "abcdefghijklmnopqrstuvwxyz";
	public static final String DIGIT_STRING = "0123456789";

	/**
	 * Returned by createStringArray for a null input; having no elements, the one instance can be
	 * handed to all callers.
	 */
	private static String[] nullStringArray = new String[0];

	private StringTool() {
		
	}




	/**
	 * True only when the array exists, has at least one element, and that first element is
	 * non-null and non-empty; later elements are never inspected.
	 */
	public static boolean existFirst(String [] stringA) {
		try {
			if (stringA == null)
				return false;

			if (stringA.length == 0)
				return false;

			if (stringA[0] == null)
				return false;

			if (stringA[0].length() == 0)
				return false;

			return true;

		}
		catch (RuntimeException e) {
			throw e;

		}

	}


	/**
	 * Strips every trailing occurrence of c, not just one. When the last character differs, the
	 * same instance comes back. Example: "abccc" with 'c' stops at i = 1 and returns "ab".
	 */
	public static String deleteLastChars(String origin, char c) {
		if (origin == null)
			return origin;
		if (origin.length() == 0)
			return origin;

		int i = origin.length() - 1;

		if (origin.charAt(i) != c)
			return origin;

		// The empty loop body only moves i; if every character equals c, i ends at -1 and
		// substring(0, 0) yields the empty string.
		for (  ;i >= 0 && origin.charAt(i) == c ; i-- ) ;

		return origin.substring(0, i + 1);
	}


	public static String removeTrainingChars(String value, char valueToRemove) {
		return deleteLastChars(value, valueToRemove);
	}



	/**
	 * Front counterpart of deleteLastChars: i walks right past the run of valueToRemove. Example:
	 * "00120" with '0' stops at i = 2 and returns "120"; a string made only of that character
	 * becomes empty.
	 */
	public static String removeLeadingChars(String value, char valueToRemove) {
		if (value == null)
			return value;
		if (value.length() == 0)
			return value;

		int i = 0;

		if (value.charAt(i) != valueToRemove)
			return value;

		for ( ;i < value.length() && value.charAt(i) == valueToRemove ; i++ ) ;

		return value.substring(i);
	}


	/**
	 * Produces a header "Entries: n" followed by each element on its own line, prefixed with a
	 * vertical bar and four spaces; null elements print as "null". A null collection gives " NULL"
	 * with a leading space.
	 */
	public final static String toString(Collection collection) {

		if (collection == null)
			return new String(" NULL");

		int count = collection.size();

		StringBuffer strBuf = new StringBuffer("Entries: " + count);

		Iterator iterator = collection.iterator();

		while (iterator.hasNext()) {
			strBuf.append("\n|    ").append(iterator.next());
		}

		return strBuf.toString();
	}


	/**
	 * A null array gives the literal text "null"; otherwise the array is wrapped by Arrays.asList
	 * and joined in array order by the Collection overload.
	 */
	public final static String toString(Object[] objectArray, String delimiter) throws IllegalArgumentException {

		if (objectArray == null)
			return "null";

		return toString(Arrays.asList(objectArray), delimiter);

	}


	/**
	 * Passes an empty tag, so the tag appends add nothing and the result is a plain
	 * delimiter-separated join; a null collection comes out as "null".
	 */
	public final static String toString(Collection collection, String delimiter) {
		final StringBuffer stringBuf = new StringBuffer();
		toString(stringBuf, collection, delimiter, "");
		return stringBuf.toString();
	}


	public final static String toString(Collection collection, String delimiter, String htmlTag) {
		final StringBuffer stringBuf = new StringBuffer();
		toString(stringBuf, collection, delimiter, htmlTag);
		return stringBuf.toString();
	}


	public final static void toString(Appendable appendable, Collection collection, final String delimiter) {
		toString(appendable, collection, delimiter, null);
	}


	/**
	 * Core join behind the other toString overloads. Each element is written via String.valueOf,
	 * so null elements print as "null". A delimiter goes before every element except the first; a
	 * null delimiter concatenates elements directly. A non-null tag is written immediately before
	 * and after each element: ["a","b"] with "," and "<b>" gives "<b>a<b>,<b>b<b>".
	 */
	public final static void toString(Appendable appendable, Collection collection, final String delimiter, final String additionalHTMLTag) {
		try {
			if (collection == null) {
				// A null collection is replaced by a one-element list holding null, so the output
				// is the text "null" rather than nothing.
				collection = new ArrayList();
				collection.add(null);
			}

			int count = 0;

			if (delimiter != null) {
				for (Iterator i = collection.iterator(); i.hasNext();) {
					count++;
					try {
						if (count != 1)
							appendable.append(delimiter);
					}
					catch (IOException e) {
						throw e;
					}

					try {
						if (additionalHTMLTag != null)
							appendable.append(additionalHTMLTag);
					}
					catch (IOException e) {
						throw e;
					}

					try {
						appendable.append(String.valueOf(i.next()));

						if (additionalHTMLTag != null)
							appendable.append(additionalHTMLTag);
					}
					catch (IOException e) {
						throw e;
					}

				}
			}
			else {
				for (Iterator i = collection.iterator(); i.hasNext();) {
					try {
						if (additionalHTMLTag != null)
							appendable.append(additionalHTMLTag);
					}
					catch (IOException e) {
						throw e;
					}

					try {
						appendable.append(String.valueOf(i.next()));
						if (additionalHTMLTag != null)
							appendable.append(additionalHTMLTag);
					}
					catch (IOException e) {
						throw e;
					}

				}
			}

		}
		catch (IOException e) {
			// Appendable declares IOException; it is turned into an unchecked exception carrying
			// only the message text, so callers need no throws clause.
			throw new RuntimeException(e.getMessage());
		}
	}



	/**
	 * Left-pads by inserting padchar at the front until the target length is reached; strings
	 * already that long come back unchanged. Example: "7" with length 3 and '0' gives "007".
	 */
	public static String toRightAlignedString(final String strToTransform, final int length, final char padchar) {

		StringBuffer buf = new StringBuffer(strToTransform);

		while (buf.length() < length) {
			buf.insert(0, padchar);
		}

		return buf.toString();
	}


	/**
	 * A zero or negative length is clamped to 0, giving the empty string instead of a negative
	 * buffer capacity.
	 */
	public static String dupeCharacters(int length, char c) {
		int realLength = length > 0 ? length : 0;

		StringBuffer buffer = new StringBuffer(realLength);

		for (int i = 0; i < realLength; i++) buffer = buffer.append(c);

		return buffer.toString();
	}


	/**
	 * Returns null for a null dupeString and "" when count is below 1; a null separator acts as
	 * empty.
	 */
	public static String dupeString(int count, String dupeString, String separator) {

		if (dupeString == null)
			return null;

		if (count < 1) return EMPTY;

		if (separator == null) separator = EMPTY;

		// Capacity equals the exact result length, count copies plus count - 1 separators: 3
		// copies of "ab" with "," give 3 * 3 - 1 = 8, the length of "ab,ab,ab".
		StringBuffer buffer = new StringBuffer((count * (dupeString.length() + separator.length()) - separator.length()));

		for (int i = 0; i < count; i++) {
			if (i > 0) buffer = buffer.append(separator);
			buffer = buffer.append(dupeString);
		}
		return buffer.toString();

	}

	/**
	 * Returns true at the first element that ObjectHelper.equal reports equal to value; a null
	 * array gives false.
	 */
	public static boolean containsString(String string[], String value) {
		if (string == null) {
			return false;
		}

		for (String s : string) {
			if (ObjectHelper.equal(value, s))
				return true;
		}

		return false;
	}



	/**
	 * Index of the first element equal to key, or -1 when none matches or the vector is null;
	 * equals is called on each element, not on key.
	 */
	public static int getStringIndex(Vector string, String key) {
		if (string == null) return -1;

		final int len = string.size();
		for (int i = 0; i < len; i++) {
			if (string.elementAt(i).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Array counterpart of the Vector search, with the same -1 result and equals again called on
	 * each element.
	 */
	public static int getStringIndex(String string[], String key) {
		if (string == null)
			return -1;

		final int len = string.length;
		for (int i = 0; i < len; i++) {
			if (string[i].equals(key))
				return i;
		}
		return -1;
	}

	/**
	 * Single and double quotes both act as independent quote characters, so each kind must be
	 * closed by its own kind.
	 */
	public static String[] breakQuotedString(String value) throws Exception {
		return breakQuotedString(value, "'\"", false);
	}


	/**
	 * Splits value at whitespace while keeping quoted sections as single tokens without their
	 * quotes, using StreamTokenizer with a custom syntax. Example: a 'b c' d gives the tokens a, b
	 * c and d; an empty quoted pair yields an empty token. A null value or quote string raises
	 * IllegalArgumentException.
	 */
	public static String[] breakQuotedString(String value, final String quote, boolean groupquote) throws Exception {
		if (value == null) {
			throw new IllegalArgumentException("String is null");
		}
		if (quote == null) {
			throw new IllegalArgumentException("QuoteCharacters is null");
		}


		// StreamTokenizer treats a backslash inside a quoted section as an escape. Doubling every
		// backslash first means quoted text gets a single backslash back from the tokenizer, while
		// word tokens keep the doubled form and are halved when collected below, so both routes
		// end with the original characters.
		if (value.indexOf('\\') > -1) {
			StringBuffer tempValue = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);
				if (ch == '\\') {
					tempValue.append("\\\\");
				}
				else {
					tempValue.append(ch);
				}
			}
			value = tempValue.toString();
		}


		// With groupquote every other quote character is rewritten to the first one, so the
		// tokenizer sees one quote kind; with the default set a section opened by a double quote
		// can then be closed by a single quote.
		if (groupquote) {
			for (int i = 1; i < quote.length(); i++) {
				value = replaceString(value, "" + quote.charAt(i), "" + quote.charAt(0));
			}
		}

		StreamTokenizer tokenizer = new StreamTokenizer(new StringReader(value));
		{
			tokenizer.resetSyntax();
			// resetSyntax clears the default number and comment handling; characters 0 to space
			// become separators and everything from '!' upward is word text, until quoteChar below
			// overrides the chosen quote characters.
			tokenizer.whitespaceChars(0, ' ');
			tokenizer.wordChars('!', 0x7fff);

			if (groupquote) {
				tokenizer.quoteChar(quote.charAt(0));
			}

			else {
				for (int i = 0; i < quote.length(); i++) {
					tokenizer.quoteChar(quote.charAt(i));
				}
			}
		}

		Vector pieces = new Vector();
		while (true) {

			int type = tokenizer.nextToken();
			// For a quoted token ttype is the quote character itself, so looking it up in quote
			// identifies quoted tokens; word tokens report TT_WORD and other types are not
			// collected.
			if (type == StreamTokenizer.TT_WORD || quote.indexOf(type) != -1) {
				pieces.add(replaceString(tokenizer.sval, "\\\\", "\\"));
			}

			if (type == StreamTokenizer.TT_EOF) {
				break;
			}
		}

		String results[] = new String[pieces.size()];
		pieces.copyInto(results);
		return results;
	}

	/**
	 * True as soon as any character in matchList occurs in value; a null or empty value, or a null
	 * list, gives false.
	 */
	public final static boolean contains(String value, char[] matchList) {

		if (value == null || value.length() == 0 || matchList == null) {
			return false;
		}

		for (int i=0;i<matchList.length;i++) {
			if (value.indexOf(matchList[i]) != -1) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Appends a separator after every element and then cuts the last one off: ["a","b"] with "-"
	 * builds "a-b-" and returns "a-b". A null array counts as empty, null elements are written as
	 * "null", and a null separator raises IllegalArgumentException.
	 */
	public static String concat(String[] strArray, String separator) {

		String ret = "";

        if (strArray == null){
            strArray = new String[0];
        }

		if (separator == null)
			throw new IllegalArgumentException("String separator could not be null.");

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < strArray.length; i++) {
			buf.append(strArray[i]).append(separator);
		}
		ret = buf.toString();
		if (ret.endsWith(separator)) {
			ret = ret.substring(0, (ret.length() - separator.length()));
		}

		return ret;

	}

	/**
	 * Removes every listed character and reports whether anything is left, meaning value holds a
	 * character outside the list. Example: "a1b" with {'a','b'} leaves "1" and returns true.
	 */
	public final static boolean containsOther(String value, char[] matchList) {

		if (value == null || value.length() == 0 || matchList == null) {
			return false;
		}

		for (int i=0;i<matchList.length;i++) {
			value = StringTool.eraseString(value, ""+matchList[i]);
		}

		return (value.length() == 0 ? false : true);
	}



	/**
	 * Converts each element by string concatenation, so null elements become "null"; a null array
	 * returns null.
	 */
	public static String[] createStringArray(Object[] oa) {
		if (oa == null) {
			return null;
		}
		else {
			String[] sa = new String[oa.length];
			for (int i = 0; i < sa.length; i++) {
				sa[i] = oa[i] + "";
			}

			return sa;
		}
	}


	/**
	 * StringTokenizer treats separator as a set of single delimiter characters, not a substring,
	 * and never yields empty tokens: "a,,b;c" with ",;" gives [a, b, c]. A null string returns the
	 * shared empty array.
	 */
	public static String[] createStringArray(String str, String separator) {
		String[] result;

		if (separator == null || separator.length() == 0) {
			throw new IllegalArgumentException("separator is empty or null");
		}

		if (str == null) {
			result = nullStringArray;
		}
		else {
			StringTokenizer stTok = new StringTokenizer(str, separator);
			result = new String[stTok.countTokens()];
			for (int i = 0; i < result.length; i++) {
				result[i] = (String) stTok.nextElement();
			}
		}

		return result;

	}


	public static Vector<String> createStringVector(String str, String separator) {
		return createStringVector(str, separator, false);
	}


	public static Vector<String> createStringVector(String str, String separator, String encloser) {
		return createStringVector(str, separator, encloser, false);
	}


	public static Vector<String> createStringVector(String str, String separator, boolean allowEmptyValues) {
		return createStringVector(str, separator, EMPTY, allowEmptyValues);
	}


	/**
	 * Unlike createStringArray, separator is matched as a whole substring. With an encloser the
	 * effective separator becomes encloser + separator + encloser, and the opening and closing
	 * enclosers are stripped from the first and last piece: the text "a","b" with separator ","
	 * and encloser " yields a and b. Empty pieces are kept only with allowEmptyValues; a null
	 * string gives an empty vector.
	 */
	public static Vector<String> createStringVector( String str, String separator, String encloser, boolean allowEmptyValues) {

		Vector<String> result = new Vector<>();

		if (isNullOrEmpty(separator) && isNullOrEmpty(encloser))
			throw new IllegalArgumentException("separator and encloser is empty or null");

		if (str == null)
			return result;

		if (isNotNullOrEmpty(encloser))
			separator = encloser + separator + encloser;

		int lengthOfSeparator = separator.length();

		int pos = str.indexOf(separator);

		// With no separator present the string is a single value, so only its opening encloser is
		// removed here; the closing one is handled after the loop.
		if (pos == -1 && isNotNullOrEmpty(encloser) && str.startsWith(encloser)) {
			str = str.substring(encloser.length());
		}

		while (pos != -1) {
			String value = str.substring(0, pos);

			// Only the first piece can carry the opening encloser; later pieces lost theirs as
			// part of the separator match.
			if (isNotNullOrEmpty(encloser) && result.size() == 0 &&  value.length() > 0 && value.startsWith(encloser)) {
				value = value.substring(encloser.length());
			}

			if (allowEmptyValues || value.length() > 0)
				result.add(value);

			// Moves past the matched separator. When the separator ended the string the remainder
			// becomes empty, so a trailing empty piece is never added, even with allowEmptyValues:
			// "a,b," gives [a, b].
			if (str.length() > pos + lengthOfSeparator)
				str = str.substring(pos + lengthOfSeparator);
			else
				str = EMPTY;
			pos = str.indexOf(separator);
		}

		if (str.length() > 0 ) {
			if (isNotNullOrEmpty(encloser) && str.endsWith(encloser))
				str = str.substring(0, str.length() - encloser.length());

			if (allowEmptyValues || str.length() > 0)
				result.add(str);
		}

		return result;

	}


	/**
	 * Parses query-string style text such as "a=1&b=x%20y", decoding values as UTF-8.
	 */
	public static final Map<String, String> createMapFromRequestPropertyString(String src) {
		return createMapFromRequestPropertyString(src, "&", "=", true);
	}


	/**
	 * Splits src into pairs with createStringVector, which drops empty pairs, then each pair with
	 * createStringArray, which treats valueSeparator as a character set and drops empty tokens. A
	 * pair like "a" or "a=" maps to ""; more than two tokens raise IllegalArgumentException. Only
	 * values are decoded, keys are stored as written, and a repeated key keeps its last value.
	 */
	public static final Map<String, String> createMapFromRequestPropertyString(String src, String pairSeparator, String valueSeparator, boolean decode) {

		Map map = new HashMap();

		if (src != null) {

			Vector tokens = StringTool.createStringVector(src, pairSeparator);

			for (final Iterator i = tokens.iterator(); i.hasNext();) {

				final String keyValuePair = (String) i.next();
				final String[] keyValue = StringTool.createStringArray(keyValuePair, valueSeparator);

				String value;

				if (keyValue.length == 2) {
					value = keyValue[1];
				}
				else if (keyValue.length > 2) {
					throw new IllegalArgumentException("Misformated map string: " + keyValuePair);
				}
				else
					value = "";

				if (decode) {
					try {
						// URLDecoder also turns '+' into a space and raises
						// IllegalArgumentException on a malformed percent escape; every Java
						// platform must support UTF-8, so the catch is not expected to run.
						value = URLDecoder.decode(value, "UTF-8");
					}
					catch (final UnsupportedEncodingException e) {

					}

				}

				map.put(keyValue[0], value);
			}
		}

		return map;
	}


	/**
	 * Renders each entry as "key" -> "value" with both sides quoted, one entry per line, in the
	 * map's own iteration order; a null map returns null.
	 */
	public static String createString(Map map) {
		if (map == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); i++) {
			if (i > 0) {
				sb.append("\n");
			}
			Map.Entry e = (Map.Entry) iterator.next();

			sb.append("\"").append(e.getKey()).append("\"").append(" -> ").append("\"").append(e.getValue()).append("\"");
		}

		return sb.toString();
	}


	/**
	 * Strict variant: a null or empty collection or a null separator raises
	 * IllegalArgumentException instead of producing empty text.
	 */
	public final static String createString(Collection c, String separator) throws IllegalArgumentException {
		if (c == null || separator == null || c.isEmpty()) {
			throw new IllegalArgumentException("Collection is null/empty or separator is null");
		}
		else
			return toString(c, separator);

	}

	/**
	 * Same checks as the Collection overload; Java picks this overload whenever the argument's
	 * static type is a Set.
	 */
	public final static String createString(Set setValue, String separator) throws IllegalArgumentException {
		if (setValue == null || separator == null || setValue.isEmpty()) {
			throw new IllegalArgumentException("Set is null/empty or separator is null");
		}
		else {
			return toString(setValue, separator);
		}
	}


	/**
	 * Lenient variant: any null or empty input yields "" rather than an exception.
	 */
	public final static String createStringZero(Collection c, String separator) {
		if (c == null || separator == null || c.isEmpty())
			return "";
		else
			return toString(c, separator);
	}




	/**
	 * The separator is checked first, so an empty separator raises IllegalArgumentException even
	 * for a null array; a null or empty array otherwise gives "".
	 */
	public static String createString(String[] sa, String separator) throws IllegalArgumentException {

		if (separator == null || separator.length() == 0) {
			throw new IllegalArgumentException("separator is empty or null");
		}

		if (sa == null || sa.length == 0) {
			return EMPTY;
		}
		else {
			return toString(sa, separator);
		}
	}


	public final static int countChars(String theString, char matchChar) {

		if (theString == null)
			return 0;

		int count = 0;

		for (int i = 0; i < theString.length(); i++) {
			if (theString.charAt(i) == matchChar) {
				count++;
			}
		}

		return count;
	}


	// Overlapping occurrences are counted as well.
	public final static int countStr(String theString, String match) {
		if (theString == null || match == null || theString.length() < 1 || match.length() < 1) {
			return 0;
		}

		int count = 0;
		int pos = 0;
		while (pos >= 0) {
			// pos becomes one past the start of the match, so the next search begins one character
			// later. A -1 from indexOf makes pos 0 and ends the loop. Example: "aaa" with "aa"
			// matches at 0 and 1 and returns 2.
			pos = theString.indexOf(match, pos) + 1;
			if (pos == 0)
				break;
			count++;
		}

		return count;
	}


	public final static int indexOf(String theString, String match, int occurrence) {
		return indexOf(theString, match, occurrence, 0);
	}


	/**
	 * Each further search starts one character after the previous match, so overlapping matches
	 * count. An occurrence of 0 or less skips the loop and returns -1, as does running out of
	 * matches. Example: "abab" with "ab" and occurrence 2 finds 0, then 2.
	 */
	public final static int indexOf(String theString, String match, int occurrence, int startAt) {
		if (theString == null || match == null || match.length() < 1 || theString.length() < 1) {
			return -1;
		}

		int pos = -1;
		for (int i = 0; i < occurrence; i++) {
			pos = theString.indexOf(match, startAt);

			if (pos == -1)
				return -1;

			startAt = pos + 1;
		}

		return pos;
	}


	/**
	 * For "a.b.c" and '.' returns "c"; the three sibling methods below give "b.c" after the first,
	 * "a" before the first and "a.b" before the last. When the character is absent all four return
	 * the whole string; null returns null.
	 */
	public static String getStringAfterLast(String theString, char afterThis) {
		if (theString != null) {
			int index = theString.lastIndexOf(afterThis);
			if (index >= 0) {
				return theString.substring(index + 1);
			}
			else {
				return theString;
			}
		}
		else {
			return null;
		}
	}


	public static String getStringAfterFirst(String theString, char afterThis) {
		if (theString != null) {
			int index = theString.indexOf(afterThis);
			if (index >= 0) {
				return theString.substring(index + 1);
			}
			else {
				return theString;
			}
		}
		else {
			return null;
		}
	}


	public static String getStringBeforeFirst(String theString, char beforeThis) {
		if (theString != null) {
			int index = theString.indexOf(beforeThis);
			if (index >= 0) {
				return theString.substring(0, index);
			}
			else {
				return theString;
			}
		}
		else {
			return null;
		}
	}


	public static String getStringBeforeLast(String theString, char beforeThis) {
		if (theString != null) {
			int index = theString.lastIndexOf(beforeThis);
			if (index >= 0) {
				return theString.substring(0, index);
			}
			else {
				return theString;
			}
		}
		else {
			return null;
		}
	}





	public static String replaceString(String strSrc, String strPatten, String strReplace) {

		return replaceString(strSrc, strPatten, strReplace, false);

	}

	/**
	 * Replaces every non-overlapping match from left to right. Searching resumes after each
	 * replaced match, so inserted text is never scanned again: "aaa" with "aa" and "b" gives "ba".
	 * A null or empty pattern returns the source unchanged; a null replacement deletes the
	 * matches.
	 */
	public static String replaceString(String strSrc, String strPatten, String strReplace, boolean ignoreCase) {

		if ((strSrc == null) || (strPatten == null) || strPatten.equals(""))
			return strSrc;

		if (strReplace == null) {
			strReplace = "";
		}

		StringBuilder sb = new StringBuilder();
		int foundPos;
		int startPos = 0;
		int patterLen = strPatten.length();

		if (ignoreCase == false) {
			while ((foundPos = strSrc.indexOf(strPatten, startPos)) != -1) {
				sb.append(strSrc.substring(startPos, foundPos));
				sb.append(strReplace);
				startPos = foundPos + patterLen;
			}
		}
		else {
			// Case is ignored by searching lowercased copies while copying unmatched text from the
			// original source, so kept text keeps its case.
			final String upperSearch = strPatten.toLowerCase();
			final String upperSrc = strSrc.toLowerCase();
			while ((foundPos = upperSrc.indexOf(upperSearch.toLowerCase(), startPos)) != -1) {
				sb.append(strSrc.substring(startPos, foundPos));
				sb.append(strReplace);
				startPos = foundPos + patterLen;
			}
		}

		// Copies the tail after the last match; with no match at all this copies the whole source.
		sb.append(strSrc, startPos, strSrc.length());

		return sb.toString();

	}



	public static String replaceFirstString(String strSrc, String strPatten, String strReplace) {

		return replaceFirstString(strSrc, strPatten, strReplace, false);

	}

	/**
	 * Replaces only the leftmost match; with none found the original instance is returned. Null or
	 * empty pattern and null replacement behave as in replaceString.
	 */
	public static String replaceFirstString(String strSrc, String strPatten, String strReplace, boolean ignoreCase) {

		if ((strSrc == null) || (strPatten == null) || strPatten.equals(""))
			return strSrc;


		if (strReplace == null)
			strReplace = "";

		StringBuilder sb = new StringBuilder();
		int foundPos;

		if (ignoreCase == false) {

			foundPos = strSrc.indexOf(strPatten);
			if (foundPos != -1) {
				sb.append(strSrc.substring(0, foundPos));
				sb.append(strReplace);
			}
		}
		else {
			final String upperSrc = strSrc.toLowerCase();
			foundPos = upperSrc.indexOf(strPatten.toLowerCase());
			if (foundPos != -1) {
				sb.append(strSrc.substring(0, foundPos));
				sb.append(strReplace);
			}
		}

		if (foundPos == -1)
			return strSrc;

		sb.append(strSrc, foundPos + strPatten.length(), strSrc.length());

		return sb.toString();

	}


	public static String replaceLastString(String strSrc, String strPatten, String strReplace) {

		return replaceLastString(strSrc, strPatten, strReplace, false);

	}

	/**
	 * Rightmost counterpart using lastIndexOf: "a.b.c" with "." and "/" gives "a.b/c".
	 */
	public static String replaceLastString(String strSrc, String strPatten, String strReplace, boolean ignoreCase) {

		if ((strSrc == null) || (strPatten == null) || strPatten.equals(""))
			return strSrc;


		if (strReplace == null)
			strReplace = "";

		StringBuilder sb = new StringBuilder();

		int foundPos;

		if (ignoreCase == false) {

			foundPos = strSrc.lastIndexOf(strPatten);
			if (foundPos != -1) {
				sb.append(strSrc.substring(0, foundPos));
				sb.append(strReplace);
			}
		}
		else {
			final String upperSrc = strSrc.toLowerCase();
			foundPos = upperSrc.lastIndexOf(strPatten.toLowerCase());
			if (foundPos != -1) {
				sb.append(strSrc.substring(0, foundPos));
				sb.append(strReplace);
			}
		}

		if (foundPos == -1)
			return strSrc;

		sb.append(strSrc, foundPos + strPatten.length(), strSrc.length());

		return sb.toString();

	}






	/**
	 * Encodes entities first, then turns the two-character text backslash-n into a real newline,
	 * and only afterwards converts newlines to <br>, so both forms end as a line break. Example:
	 * a, backslash, n, b becomes "a<br>b".
	 */
	public static String convertToHTML(String strSrc) {

		if (strSrc == null)
			return null;

		String result = convertEntities(strSrc);

		result = replaceString(result, "\\n", "\n");
		result = replaceString(result, "\n", "<br>");

		return result;

	}

	/**
	 * Same steps as convertToHTML, but passes true so ASCII characters are offered for entity
	 * conversion as well.
	 */
	public static String convertToHTMLAllEntities(String strSrc) {
		if (strSrc == null)
			return null;

		String result = convertEntities(strSrc, true);

		result = replaceString(result, "\\n", "\n");
		result = replaceString(result, "\n", "<br>");

		return result;
	}

	/**
	 * expr is matched literally through replaceString, not as a regular expression.
	 */
	public final static String replaceAllString(String strSrc, String expr, String replaceWith) {
		return replaceString(strSrc, expr, replaceWith);
	}


	/**
	 * The array is sized from size() and filled in iteration order; a null collection returns
	 * null.
	 */
	public final static String[] convertToStringArray(Collection<String> collection) {
		if (collection == null) {
			return null;
		}
		String[] arr = new String[collection.size()];
		int i = 0;
		for (Iterator it = collection.iterator(); it.hasNext();) {
			arr[i] = (String) it.next();
			i++;
		}
		return arr;
	}

	public final static Vector<String> convertToVector(String[] strings) {
		Vector<String> vec = new Vector<>(strings.length);
		for (int i=0;i<strings.length;i++) {
			vec.add(strings[i]);
		}
		return vec;
	}

	/**
	 * Duplicate strings collapse into one entry and array order is not kept.
	 */
	public final static HashSet<String> convertToHashSet(String[] strings) {
		HashSet<String> hs = new HashSet<>(strings.length);
		for (int i=0;i<strings.length;i++) {
			hs.add(strings[i]);
		}
		return hs;
	}


	public final static String padLeft(String str, char padchar, int newLength) {
		return fillLeftWithChar(str, padchar, newLength);
	}


	/**
	 * Appends padchar until newLength is reached; a null str acts as empty, so padRight(null, 'x',
	 * 2) gives "xx". Longer strings are not shortened, and the 1.6 factor only sizes the buffer.
	 */
	public final static String padRight(String str, char padchar, int newLength) {
		StringBuffer sb = new StringBuffer((int)(newLength * 1.6));
		if (str != null)
			sb.append(str);
		while (sb.length() < newLength)
			sb.append(padchar);
		return sb.toString();
	}

	/**
	 * Shortens numeric text to about maxLength characters and trims redundant zeros. An integer
	 * part longer than maxLength returns the input unchanged; an exponent suffix is kept whole and
	 * the mantissa cut to fit beside it. Example: "3.14000" with 5 truncates to "3.140" and
	 * returns "3.14"; "1.2345E-10" with 6 keeps "E-10", cuts the mantissa to "1." and returns
	 * "1E-10".
	 */
	public final static String optimizeDoubleString(String rawDoubleString, int maxLength) {

		if (rawDoubleString == null)
			return null;

		if (rawDoubleString.indexOf('.') > maxLength) {
			return rawDoubleString;
		}

		String prefix;
		String postfix = null;

		// Searching the uppercased copy lets a lowercase 'e' mark the exponent too; the index is
		// valid for the original string.
		int i = rawDoubleString.toUpperCase().indexOf("E");

		if (i == -1) {
			prefix = truncateRight(rawDoubleString, maxLength);
		}
		else {
			postfix = rawDoubleString.substring(i);
			prefix = truncateRight(rawDoubleString.substring(0, i), maxLength - postfix.length());
		}

		boolean hasFractionalDigits = (prefix.indexOf('.') != -1);

		// Trailing zeros are only dropped when a decimal point is present, so "100" keeps its
		// zeros.
		while (hasFractionalDigits == true && prefix.endsWith("0")) {
			prefix = prefix.substring(0, prefix.length() - 1);
		}

		if (prefix.endsWith(".")) {
			prefix = prefix.substring(0, prefix.length() - 1);
		}

		if (prefix.equals("")) {
			prefix = "0";
		}

		// A zero mantissa with a negative exponent becomes plain "0": "0.0001E-7" with 6 cuts to
		// "0.0", trims to "0" and drops "E-7". postfix starts with the exponent letter, so
		// charAt(1) is the exponent's sign.
		if (prefix.equals("0") && postfix != null) {

			if (postfix.charAt(1) == '-') {
				postfix = null;
			}
		}

		return prefix + (postfix == null ? "" : postfix);
	}




	public final static String truncateRight(String value, int lengthOfTruncated) {

		if (value == null) {
			return null;
		}

		if (value.length() <= lengthOfTruncated) {
			return value;
		}

		return value.substring(0, lengthOfTruncated);

	}



	/**
	 * Keeps the last lengthOfTruncated characters: "abcdef" with 2 gives "ef"; shorter strings
	 * come back unchanged.
	 */
	public final static String truncateLeft(String value, int lengthOfTruncated) {

		if (value == null) {
			return null;
		}

		if (value.length() <= lengthOfTruncated) {
			return value;
		}

		return value.substring(value.length() - lengthOfTruncated);

	}




	/**
	 * Arrays must have equal length. In order mode elements are compared pairwise by index. With
	 * ignoreOrder each element of arrayA only has to occur somewhere in arrayB; occurrences are
	 * not counted, so ["a","a"] and ["a","b"] compare as equal. caseSensitive picks equals or
	 * equalsIgnoreCase.
	 */
	public final static boolean compareArrays(String[] arrayA, String[] arrayB, boolean ignoreOrder, boolean caseSensitive) {

		if (arrayA.length != arrayB.length)
			return false;


		for (int x = 0; x < arrayA.length; x++) {
			if (ignoreOrder) {
				boolean found = false;
				for (int y = 0; y < arrayB.length; y++) {
					if (!caseSensitive) {
						if (arrayA[x].equalsIgnoreCase(arrayB[y])) {
							found = true;
							break;
						}
					}
					else {
						if (arrayA[x].equals(arrayB[y])) {
							found = true;
							break;
						}
					}
				}

				if (found == false)
					return false;
			}
			else {
				if (!caseSensitive) {
					if (arrayA[x].equalsIgnoreCase(arrayB[x])) {
					}
					else {
						return false;
					}
				}
				else {
					if (arrayA[x].equals(arrayB[x])) {
					}
					else {
						return false;
					}
				}
			}
		}

		return true;

	}



	public final static String replaceNullString(String value, String newValue) {
		if (value == null)
			return newValue;
		else
			return value;
	}


	/**
	 * Removes only the space character at both ends, whereas String.trim also removes tabs and
	 * other characters up to ' '. The original instance comes back when nothing is removed; a
	 * string of spaces becomes empty.
	 */
	public final static String trimBlank(String orig) {

		if (orig == null) {
			return orig;
		}

		int st = 0;
		int len = orig.length();



		while ((st < len) && (orig.charAt(st) == ' ')) {
			st = st + 1;
		}

		while ((st < len) && (orig.charAt(len - 1)) == ' ') {
			len = len - 1;
		}



		return ((st > 0) || (len < orig.length())) ? orig.substring(st, len) : orig;

	}


	/**
	 * The \s class covers space, tab, newline, carriage return, form feed and vertical tab
	 * wherever they occur.
	 */
	public final static String removeAllWhitespaces(String value) {
		if (value != null)
			return value.replaceAll("\\s", "");
		else
			return null;
	}



	/**
	 * Plain lexicographic compareTo on UTF-16 units, so numbers compare as text:
	 * isValueBiggerEqual("10", "9") is false because '1' sorts before '9'.
	 */
	public final static boolean isValueBiggerEqual(String value1, String value2) {
		int compRet = value1.compareTo(value2);

		if (compRet >= 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public final static boolean isValueSmallerEqual(String value1, String value2) {
		int compRet = value1.compareTo(value2);

		if (compRet <= 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Rejects empty input and any byte below 0x20 (tab and newline included), 0x7F or 0xFF; other
	 * bytes above 0x7F pass. The & 0xFF turns the signed byte into 0 to 255 before the checks.
	 */
	public final static boolean isPrintable(byte[] src) {
		if (src == null || src.length == 0)
			return false;

		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			if (v < 0x20 || v == 0x7F || v == 0xFF)
				return false;
		}
		return true;
	}

	public static boolean matchWildCardIgnoreCase( final String str, final String pattern){
		return matchWildCard(str.toLowerCase(), pattern.toLowerCase());
	}



	/**
	 * A null, empty or "*" pattern matches anything, even a null str. The pipe is escaped before
	 * delegating so that here '|' is a literal character instead of a regex alternation.
	 */
	public static boolean matchWildCard(String str, String pattern) {
		if ((pattern == null) || (pattern.equals("")) || pattern.equals("*")) {
			return true;
		}
		else if (str == null) {
			return false;
		}
		return StringTool.matchWildCardPiped(str, StringTool.replaceString(pattern, "|", "\\|"));
	}

	// Turns the wildcard pattern into a regular expression: '*' matches any sequence, '?' any single character.
	public static boolean matchWildCardPiped(String str, String pattern) {
		if ((pattern == null) || (pattern.equals("")) || pattern.equals("*"))
			return true;
		else if (str == null)
			return false;
		pattern = replaceString(pattern, "(", "\\(");
		pattern = replaceString(pattern, ")", "\\)");
		pattern = replaceString(pattern, "[", "\\[");
		pattern = replaceString(pattern, "]", "\\]");
		pattern = replaceString(pattern, "{", "\\{");
		pattern = replaceString(pattern, "}", "\\}");
		pattern = replaceString(pattern, "^", "\\^");
		pattern = replaceString(pattern, ".", "\\.");
		pattern = replaceString(pattern, "$", "\\$");
		pattern = replaceString(pattern, "-", "\\-");
		pattern = replaceString(pattern, "+", "\\+");
		// Wildcards are converted only after the escaping above, otherwise the dot inserted for
		// '*' and '?' would be escaped into a literal dot. '|' is left alone, so in this method it
		// separates alternatives: "*.txt|*.log" matches names ending in either.
		pattern = replaceString(pattern, "*", ".*");
		pattern = replaceString(pattern, "?", ".");
		// String.matches must cover the whole string, so a pattern without wildcards needs an
		// exact match.
		return str.matches(pattern);
	}


	/**
	 * Only a single trailing '*' acts as a wildcard, meaning a prefix match; any other pattern,
	 * including one with '*' elsewhere, must equal str exactly. Example: "abc*" matches "abcdef".
	 */
	public static boolean matchWildCard2(String str, String pattern) {
		if ((pattern == null) || (pattern.equals("")) || pattern.equals("*")) {
			return true;
		}
		else if (str == null) {
			return false;
		}

		if (pattern.endsWith("*")) {

			String pprefix = pattern.substring(0, pattern.length()-1);

			if (pprefix.length() > str.length())
				return false;
			if (str.startsWith(pprefix))
				return true;

			return false;

		}
		else {
			boolean equ = pattern.equals(str);
			return equ;
		}

	}



	/**
	 * Only null and "" count as undefined; isDefined below also treats blank text such as " " as
	 * not defined, so the two are not exact opposites.
	 */
	public static boolean isUndefined(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	public static boolean isDefined(String str) {
		if ((str == null) || (str.trim().length() == 0)) {
			return false;
		}
		return true;
	}

	public static boolean areEqual(final String s1, final String s2) {
		return (s1 == s2) || (s1 != null && s1.equals(s2));
	}

	public static boolean trimmedValuesAreEqual(final String s1, final String s2) {
		return (s1 == s2) || (s1 != null && s2 != null && s1.trim().equals(s2.trim()));
	}


	/**
	 * Treats null and "" as the same value; otherwise ordinary null-tolerant equality.
	 */
	public static boolean areEqualIgnoreNull(String s1, String s2) {
		if ((s1 == s2) || ((EMPTY.equals(s1)) && s2 == null) || (EMPTY.equals(s2) && s1 == null)) {
			return true;
		}
		return (s1 != null && s1.equals(s2));
	}


	/**
	 * Same result as a negated null-tolerant equals: reference check first, then length, then
	 * characters compared from the end.
	 */
	public static boolean areDifferent(String strA, String strB) {

		if (strA == strB)
			return false;

		if (strA == null || strB == null)
			return true;

		int len = strA.length();
		if (strB.length() != len)
			return true;

		char[] arrayA = strA.toCharArray();
		char[] arrayB = strB.toCharArray();


		while (--len > -1) {
			if (arrayA[len] != arrayB[len])
				return true;
		}

		return false;

	}

	/**
	 * Both strings are uppercased in the default locale before the suffix test; a null argument
	 * gives false.
	 */
	public static boolean endsWithIgnoreCase(String str, String end) {

		if (str == null || end == null) {
			return false;
		}
		String upperstr = str.toUpperCase();
		String upperend = end.toUpperCase();
		return upperstr.endsWith(upperend);
	}


	public static boolean startsWithIgnoreCase(String str, String start) {

		if (str == null || start == null) {
			return false;
		}
		String upperstr = str.toUpperCase();
		String upperstart = start.toUpperCase();
		return upperstr.startsWith(upperstart);
	}

	/**
	 * Null prefixes are skipped and an empty prefix matches any string. Both arguments null counts
	 * as true; only one null gives false.
	 */
	public static boolean startsWithAny(String str, Collection<String> prefixes) {

		if (str != null && prefixes != null) {
			for (String prefix : prefixes) {
				if (prefix != null && str.length() >= prefix.length() && str.startsWith(prefix)) {
					return true;
				}
			}
		}
		else if (null == str && null == prefixes)
			return true;

		return false;
	}


	/**
	 * Removes cutOutSize characters from the end: "abcdef" with 2 gives "abcd". A negative size
	 * returns str unchanged and a size of at least the length returns "".
	 */
	public static String cutRight(String str , int cutOutSize) {
		if (cutOutSize < str.length()) {
			if (cutOutSize >= 0) {
				return str.substring(0, str.length() - cutOutSize);
			}
			else {
				return str;
			}
		}
		else {
			return "";
		}
	}


	/**
	 * Text after the last dot, so "a.b.C" gives "C"; a nested class name keeps its '$' part.
	 */
	public static String extractClassName(String fullClassName) {

		if (fullClassName == null)
			return null;

		int pos = fullClassName.lastIndexOf('.');

		if (pos >= 0)
			return fullClassName.substring(pos+1);
		else
			return fullClassName;

	}

	/**
	 * Masking keeps the low seven bits and adding 128 for a negative byte restores the unsigned
	 * value 0 to 255; a leading zero pads values below 16. Example: (byte) -1 gives 127 + 128 =
	 * 255 and returns "FF"; 10 returns "0A".
	 */
	public static String byteToHexString(final byte aByte) {
		int i = aByte & 0x0000007f;
		if (aByte < 0)
			i += 128;
		String first = i < 16 ? "0" : "";
		return first + Integer.toHexString(i).toUpperCase();
	}

	public final static String byteArraytoHexString(final byte[] a) {
		return byteArrayToHexString(a, 0, a.length);
	}


	/**
	 * Writes two uppercase hex digits per byte with no separators, for aLength bytes starting at
	 * index; the range must lie inside the array. Example: {0x1F, (byte) 0xA0} gives "1FA0".
	 */
	public final static String byteArrayToHexString(final byte[] a, final int index, final int aLength) {

		StringBuffer st = new StringBuffer(aLength*3);

		int hex;
		for ( int i = index; i < index + aLength; i++) {
			hex = (a[i] & 0xFF);
			st.append(HEXDIGITS[(hex >> 4)]);
			st.append(HEXDIGITS[(hex & 0x0F)]);
		}

		return st.toString();

	}



	/**
	 * Parses consecutive two-digit pairs as base-16 bytes; an odd final digit is ignored because
	 * the length is halved. Values above 7F wrap to negative bytes: "0aFF" gives {10, -1}. A pair
	 * that isn't hex raises NumberFormatException.
	 */
	public static byte[] hexStringToByteArray(final String hexstr) throws NumberFormatException {

		if (hexstr == null)
			return null;

		byte[] b = new byte[hexstr.length()/2];

		for (int i=0,k=0;k<b.length;k++, i+=2){
			String hex = hexstr.substring(i, i+2);
			if (hex.equalsIgnoreCase("FF"))
				b[k] = (byte) 0xff;
			else
				b[k] = (byte) Integer.parseInt(hex, 16);
			}

		return b;
	}



	public static String eraseString (String source, String toRemove) {
		return StringTool.replaceString(source, toRemove, "");
	}


	public static String convertEntities(final String input) {
		return convertEntities(input, false);
	}


	// ASCII characters are only converted when convertAllChars is set; other characters always are.
	public static String convertEntities(final String input, final boolean convertAllChars) {

		if (input == null)
			return null;
		char[] chars = input.toCharArray();
		int len = chars.length;
		StringBuffer out = new StringBuffer(len);

		for (int i = 0; i < len; i++) {
			char c = chars[i];
			if (c <= 127 && !convertAllChars) {
				out.append(c);
				continue;
			}
			// Only characters that HtmlEntities.isEntityChar accepts are encoded; the rest are
			// copied unchanged.
			if (HtmlEntities.isEntityChar(c)) {
				out.append(HtmlEntities.encodeEntity(c));
				continue;
			}
			out.append(c);
		}

		return out.toString();

	}


	/**
	 * Writes each character above 127 as a backslash, the letter u and four lowercase hex digits
	 * zero-padded by fillLeftWithChar; ASCII is copied. Example: the character with code 0xE4
	 * becomes six characters ending in 00e4. convertUnicode reverses this.
	 */
	public static String convertString2Unicode(final String input) {

		if (input == null)
			return null;
		char[] chars = input.toCharArray();
		int len = chars.length;
		StringBuffer out = new StringBuffer(len);

		for (int i = 0; i < len; i++) {
			char c = chars[i];
			if (c > 127) {
				out.append("\\u");
				out.append(fillLeftWithChar(Integer.toHexString(c), '0', 4));
			} else {
				out.append(c);
			}
		}

		return out.toString();
	}


	public static boolean containsNonASCIIChars(final String input) {
		if (input == null) return false;

		int len = input.length();
		char[] chars = input.toCharArray();

		for (int i=0; i<len; i++) {
			if (chars[i] > 127 ) {
				return true;
			}
		}
		return false;

	}


	/**
	 * Decodes backslash escapes: backslash, 'u' and four hex digits become that character, and
	 * backslash followed by t, r, n or f becomes tab, carriage return, newline or form feed. Any
	 * other escaped character keeps its backslash. Input shorter than two characters or without a
	 * backslash is returned as is; a non-hex digit among the four raises IllegalArgumentException.
	 */
	public static String convertUnicode(String theString) {
		if (theString == null || theString.length()<2 || theString.indexOf("\\")<0)
            return theString;

		int len = theString.length();

        StringBuffer buffer = new StringBuffer(len);

        for(int i=0; i<len;) {
            char c1 = theString.charAt(i++);

            // A backslash as the last character has nothing to escape and is copied as is.
            if( c1 != '\\' || i>=len ) {
                buffer.append(c1);
                continue;
            }

            char c2 = theString.charAt(i++);

            // i points past the 'u'; i < len - 3 requires all four digits to be present, otherwise
            // the 'u' is handled as an unknown escape and kept with its backslash.
            if(c2 == 'u' && i<len-3) {
                int unicode = 0;
                for(int j=0; j<4; j++) {
                    char d = theString.charAt(i++);
                    switch(d) {
                        case '0': case '1': case '2': case '3':
                        case '4': case '5': case '6': case '7':
                        case '8': case '9':
                            // Each hex digit shifts the value four bits left and adds its own
                            // value: digits 0041 give 65, the letter A.
                            unicode = (unicode << 4) + d - '0';
                            break;

                        case 'a': case 'b': case 'c':
                        case 'd': case 'e': case 'f':
                            unicode = (unicode << 4) + 10 + d - 'a';
                            break;

                        case 'A': case 'B': case 'C':
                        case 'D': case 'E': case 'F':
                            unicode = (unicode << 4) + 10 + d - 'A';
                            break;

                        default:
                            throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                    }
                }
                buffer.append((char)unicode);
            }

            else {
                if (c2 == 't') {
                    c2 = '\t';
                } else if (c2 == 'r') {
                    c2 = '\r';
                } else if (c2 == 'n') {
                    c2 = '\n';
                } else if(c2 == 'f') {
                    c2 = '\f';
                } else {
                    buffer.append('\\');
                }
                buffer.append(c2);
            }
        }
        return buffer.toString();

	}


	/**
	 * Case-insensitive match against a fixed word list; anything else, including null, is false,
	 * and isTrue follows the same rule, so a value can be neither true nor false.
	 */
	public static boolean isFalse(final String value) {
		if (value == null) return false;
		return (   false
                         || value.equalsIgnoreCase("false")
                         || value.equalsIgnoreCase("disabled")
                         || value.equalsIgnoreCase("no")
                         || value.equalsIgnoreCase("off")
                         || value.equalsIgnoreCase("0")
                        );
	}

        public static boolean isTrue(final String value) {
                if (value == null) return false;
                return (   false
                         || value.equalsIgnoreCase("true")
                         || value.equalsIgnoreCase("enabled")
                         || value.equalsIgnoreCase("yes")
                         || value.equalsIgnoreCase("on")
                         || value.equalsIgnoreCase("1")
                        );
        }


	public static String reverse(String value) {

		if (value == null)
			return null;

		StringBuffer builder = new StringBuffer();
		for (int i = value.length() - 1; i >= 0; i--) {
			builder.append(value.charAt(i));
		}

		return builder.toString();

	}


	/**
	 * Creates times NUL characters and replaces each with string: repeat("ab", 3) gives "ababab".
	 * A negative times raises NegativeArraySizeException.
	 */
	public static String repeat( final String string, final int times ) {
		return new String( new char[times] ).replace("\0",string);
	}


	/**
	 * Only null and empty strings are replaced by the default; blank text is kept.
	 */
	public static String getDefaultIfUndefined(String testStr, String defaultStr) {

		if (testStr == null || testStr.length() < 1) {
			return defaultStr;
		}
		return testStr;

	}


	/**
	 * Formats i in a base from 2 to 62 using EXTHEXDIGITS; any other base falls back to decimal.
	 * The 65-slot buffer fits 64 binary digits plus a sign. Example: -255 in base 16 writes 'f'
	 * for the remainder 15, leaves -15 for a second 'f' and prefixes '-', giving "-ff".
	 */
	public static String toExtendedHexString(long i, int newBase) {

			if (newBase < 2 || newBase > EXTHEXDIGITS.length) {
				newBase = 10;
	}

			if (newBase == 10) {
			return String.valueOf(i);
		}

			char[] buf = new char[65];
			int charPos = 64;
		boolean negativ = (i < 0);

		// digits are computed on the negative value so that Long.MIN_VALUE works too
		if (!negativ) {
			i = -i;
			}

			// Java's remainder of a negative value is zero or negative, so negating it gives the
			// digit index; the loop stops once a single digit remains.
			while (i <= -newBase) {
				buf[charPos--] = EXTHEXDIGITS[(int)(-(i % newBase))];
			i = i / newBase;
		}
			buf[charPos] = EXTHEXDIGITS[(int)(-i)];

		if (negativ) {
			charPos--;
			buf[charPos] = '-';
		}

			// charPos is the first slot written, so 65 - charPos covers every written character up
			// to the buffer's end.
			return new String(buf, charPos, (65 - charPos));
	}


	/**
	 * Text after the last dot, or the whole string without one: "1.2.34" gives "34". Its digits
	 * are not checked.
	 */
	public static String getLastNumberfromPoints(String stringToCheck) {

		if (stringToCheck == null)
			return stringToCheck;

		String retVal = stringToCheck;
		int dot = stringToCheck.lastIndexOf(".");
		if (dot > -1) {
			retVal = stringToCheck.substring(dot+1);
		}
		return retVal;
	}


    /**
     * Trims non-digit characters from the chosen ends up to the first and last digit; non-digits
     * between digits are kept. Example: "ID-0042x" with both flags gives "0042". Text with no
     * digit becomes "" when the left side is cut. The right scan stops at the left boundary, so
     * the two scans never cross.
     */
    public static final String cutCharsFromSides(String valueToCheck, boolean cutsLeft, boolean cutsRight) {

        if (valueToCheck == null)
            return valueToCheck;

        char[] charArray = valueToCheck.toCharArray();
        int arrayLength = charArray.length;

        int left = 0;
        if (cutsLeft) {
            for (int i = 0; i < arrayLength; i++) {
                if (Character.isDigit(charArray[i])) {
                    break;
                }
                left++;
            }
        }

        int right = arrayLength;
        if (cutsRight) {
            for (int i = arrayLength - 1; i > left; i--) {
                if (Character.isDigit(charArray[i])) {
                    break;
                }
                right--;
            }
        }

        if (left >= right) {
            return "";
        }

        return valueToCheck.substring(left, right);
    }


	/**
	 * Input shorter than minimumLengthTocheck, or a null prefix, comes back unchanged. Trimmed
	 * input that already starts with the prefix and is longer than it is returned trimmed.
	 * Otherwise the digit core from cutCharsFromSides is zero-padded to lengthOfID and prefixed,
	 * but only when shorter than lengthOfID; a longer core is returned without prefix. Example: "
	 * 42 " with "P", 6 and 1 gives "P000042".
	 */
	public static final String insertPatientsIDPrefix(final String full, String prefix, int lengthOfID, int minimumLengthTocheck) {

		if (full == null || full.length() < minimumLengthTocheck)
			return full;

        if(null == prefix){
            return full;
        }

        String formated = full.trim();

        if( prefix.length() < formated.length() && formated.startsWith(prefix) ){
            return formated;
        }

        formated = cutCharsFromSides(formated, true, true);

        if (formated.length() < lengthOfID) {
            formated = prefix + fillLeftWithChar(formated, '0', lengthOfID) ;
        }

        return formated;
	}



    /**
     * Prepends character until newLength is reached; a value already that long is returned
     * unchanged and null stays null. Example: "42", '0', 5 gives "00042".
     */
    public static final String fillLeftWithChar(String valueToFill, char character, int newLength){
        if (null == valueToFill)
            return null;
        
        int addLength = newLength - valueToFill.length();
        if (addLength <= 0)
            return valueToFill;

        StringBuffer added = new StringBuffer();
        for (int i = 0; i < addLength; i++) {
            added.append(character);
        }
        added.append(valueToFill);

        return added.toString();
    }


	/**
	 * Chains three steps: text after the last dot, non-digit edges removed, leading zeros removed.
	 * Example: "A.B.x0042y" gives "0042" and then "42".
	 */
	public static final String getPatientsIDFromMasc(final String full) {
		if (full == null)
			return full;

		return cutLeftZeros(cutCharsFromSides(getLastNumberfromPoints(full.trim()), true, true));
	}


    /**
     * Counts the leading '0' characters and cuts them off; a string of zeros only, "0" included,
     * becomes empty.
     */
    public static final String cutLeftZeros(String stringToCut) {
        if (stringToCut == null)
            return stringToCut;
               
        char[] arr = stringToCut.toCharArray();
        int len = arr.length;

        int count = 0;
        for (int i = 0; i < len; i++) {
            if (arr[i] != '0') {
                break;
            }
            count++;
        }

        int max = len;
        if (count >= max)
        	return "";

        return stringToCut.substring(count, max);
    }

    
	/**
	 * Returns a negative, zero or positive long. Both strings are first normalized to digits
	 * separated by single dots; Long.MIN_VALUE is returned when a non-digit appears before the
	 * first dot. Parts are split with createStringArray, which drops empty parts, so leading or
	 * trailing dots don't matter.
	 */
	public static long compareNumericVersionStrings(String versionStrA, String versionStrB) {


		versionStrA = formatNumericVersionString(versionStrA);

		for (int i=0; i<versionStrA.length(); i++){
			if (versionStrA.charAt(i) == '.')
				break;
			else if ( ! Character.isDigit(versionStrA.charAt(i)) )
				return Long.MIN_VALUE;
		}

		versionStrB = formatNumericVersionString(versionStrB);

		for (int i=0; i<versionStrB.length(); i++){
			if (versionStrB.charAt(i) == '.')
				break;
			else if ( ! Character.isDigit(versionStrB.charAt(i)) )
				return Long.MIN_VALUE;
		}



		String versionAA[]= createStringArray(versionStrA, ".");
		String versionBB[] =createStringArray(versionStrB, ".");


		// The shorter version is padded with zero parts, so "1.2" and "1.2.0" both become [1, 2,
		// 0] and compare as equal.
		int length2 = versionAA.length > versionBB.length ? versionAA.length : versionBB.length;
		long []arrayA = new long[length2];
		long []arrayB = new long[length2];
		long expandParam = 1;
		for (int i=0; i<length2; i++){
			if (i>=versionAA.length){
				arrayA[i] = 0;
			}
			else{
				arrayA[i] = Long.parseLong(versionAA[i]);
				if (arrayA[i]>expandParam)
					expandParam = arrayA[i];
			}
			if (i>=versionBB.length){
				arrayB[i] = 0;
			}
			else{
				arrayB[i] = Long.parseLong(versionBB[i]);
				if (arrayB[i]>expandParam)
					expandParam = arrayB[i];
			}
		}



		long versionA = 0;
		long versionB = 0;




		// expandParam starts at 1 and only rises to a larger part, so expansion is the smallest
		// power of ten above every part. "1.2"
		// against "1.3" gives 120 - 130 = -10.
		long expansion = (long) Math.pow(10, String.valueOf(expandParam).length());




		// each version part is weighted by a power of the expansion factor
		for (int i=0; i<length2; i++){

			// Math.pow returns a double, so the compound assignment adds in double and narrows
			// back to long.
			versionA += (arrayA[i]* Math.pow(expansion, length2 - i));
			versionB += (arrayB[i]* Math.pow(expansion, length2 - i));


		}

		return versionA - versionB;

	}

   /**
    * Null becomes "", ends are trimmed and every non-digit character is turned into a dot before
    * runs of dots collapse. Example: "2.0-beta3" becomes "2.0.....3" and then "2.0.3".
    */
   private static String formatNumericVersionString(String inputedVersion){

		if (inputedVersion == null)
			return "";

		inputedVersion = inputedVersion.trim();

		inputedVersion = StringTool.replaceString(inputedVersion, ",", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, " ", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, "_", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, ":", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, "/", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, "\\", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, "-", ".");
		inputedVersion = StringTool.replaceString(inputedVersion, ";", ".");

		for (int i=0; i<inputedVersion.length(); i++){
			char c = inputedVersion.charAt(i);
			// String.replace swaps every occurrence of c without changing the length, so index i
			// stays valid.
			if ( ! Character.isDigit(c))
				inputedVersion = inputedVersion.replace(c, '.');
		}

		// One pass turns "...." into "..", so the replacement repeats until no double dot remains.
		while(inputedVersion.indexOf("..") >= 0){
			inputedVersion = StringTool.replaceString(inputedVersion, "..", ".");
		}
		return inputedVersion;
	}


	/**
	 * A null array raises NullPointerException; null elements are written as "null" by the shared
	 * join.
	 */
	public final static String arrayToString(final Long[] arr, final char delimiter) {
		if (arr == null) throw new NullPointerException();
		return toString(arr,String.valueOf(delimiter));
	}



	/**
	 * Elements are written with String.valueOf, so 1 appears as "1.0"; an empty array gives "".
	 */
	public final static String arrayToString(final double[] sourceArray, final char delimiter) {

		StringBuffer theReturn = new StringBuffer();

		for (int i = 0; i < sourceArray.length; i++) {
			if (i != 0) {
				theReturn.append(delimiter);
			}
			theReturn.append(String.valueOf(sourceArray[i]));
		}


		return theReturn.toString();

	}



	public final static String arrayToString(final long[] sourceArray, final char delimiter) {

		StringBuffer theReturn = new StringBuffer();

		for (int i = 0; i < sourceArray.length; i++) {
			if (i != 0) {
				theReturn.append(delimiter);
			}
			theReturn.append(String.valueOf(sourceArray[i]));
		}


		return theReturn.toString();

	}


	public final static String arrayToString(final String[] arr, final char delimiter) {
		if (arr == null) throw new NullPointerException();
		return toString(arr, String.valueOf(delimiter));
	}


	public final static String arrayToString(final int[] sourceArray, final char delimiter) {

		StringBuffer theReturn = new StringBuffer();

		for (int i = 0; i < sourceArray.length; i++) {
			if (i != 0) {
				theReturn.append(delimiter);
			}
			theReturn.append(String.valueOf(sourceArray[i]));
		}


		return theReturn.toString();

	}


	/**
	 * StringTokenizer skips empty fields, so "1.5;;2" with ';' gives {1.5, 2.0}; a field that is
	 * not a number raises NumberFormatException. Null input gives an empty array.
	 */
	public static double[] stringToDouble(final String theString, final char delimiter) {
		if (theString == null)
			return new double[0];

		StringTokenizer st = new StringTokenizer(theString, ""+delimiter);

		double[] sourceArray = new double[st.countTokens()];

		int i = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			sourceArray[i] = Double.valueOf(token).doubleValue();
			i++;
		}

		return sourceArray;
	}

	/**
	 * Cuts the name between the two-character "${" and the closing brace. Example: "a${foo}b" at
	 * position 4 gives bounds {1, 6} and the name "foo"; without an enclosing reference the result
	 * is null.
	 */
	public static String getPropertyNameAt(String str, int pos) {

		int[] bounds = getPropertyStartEndPosAt(str, pos);
		if (bounds != null)
			return str.substring(bounds[0]+2, bounds[1]);
		else
			return null;
	}

	// Returns the positions of "${" and "}" of the property reference enclosing pos, or null.
	public static int[] getPropertyStartEndPosAt(String str,  int pos) {


		// Position 0, the last index and beyond are rejected, as is a null string.
		if (str == null || pos >= str.length()-1 || pos <= 0){
			return null;
		}

		final String bs="${";
		final String be="}";
		final int beLen = be.length();

		int current = Math.min(str.length(), pos+1);

		int startIndex=str.substring(0,current).lastIndexOf(bs);
		if (startIndex == -1)
			return null;

		// A '}' after the nearest "${" in the prefix means that reference closed before pos,
		// unless that brace is the character at pos itself.
		int endIndex = str.substring(0,current).lastIndexOf('}');
		if ( endIndex > startIndex && endIndex != str.substring(0,current).length()-1)
			return null;

		endIndex=str.indexOf('}',pos);
		if (endIndex == -1)
			return null;

		// Another "${" starting after pos + 1 but before the found brace means the brace closes
		// that later reference, not one enclosing pos.
		int nextOpen = str.indexOf(bs,pos+1);
		if (nextOpen < endIndex && nextOpen > pos+1)
			return null;

		endIndex= endIndex + beLen;

		// Adding and subtracting beLen cancel out, so the second value is the index of the '}'
		// itself.
		int[] result = {startIndex,endIndex-beLen};
		return result;
	}



	public static String[] cloneArray(String[] array) {
		if (array == null)
			return null;
		String[] dupe = new String[array.length];
		for (int i = 0; i < dupe.length; i++) {
			dupe[i] = array[i];
		}
		return dupe;
	}


	/**
	 * Character.isISOControl covers 0x00 to 0x1F and 0x7F to 0x9F; each such character becomes
	 * replaceString, or is dropped when that is null. Example: a, tab, b with "_" gives "a_b".
	 */
	public static String replaceControlCharacters(String value, String replaceString) {
		if (value == null)
			return null;

		int len = value.length();
		StringBuffer buf = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char aChar = value.charAt(i);

			if (!Character.isISOControl(aChar)) {
				buf.append(aChar);
			}
			else {
				if (replaceString != null) {
					buf.append(replaceString);
				}
			}

		}

		return buf.toString();

	}


	/**
	 * Requires non-blank text made only of digits, so a sign is rejected and "-5" is false;
	 * Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isInteger(String valueToCheck) {
		if (!isDefined(valueToCheck))
			return false;

		for (int i = 0; i < valueToCheck.length(); i++) {
			char toCheck = valueToCheck.charAt(i);
			if (!Character.isDigit(toCheck))
				return false;
		}

		return true;
	}

	/**
	 * An empty string contains no digit and gives true; null gives false.
	 */
	public static boolean containsNoDigit(String valueToCheck) {
		if (valueToCheck == null)
			return false;

		for (int i=0;i<valueToCheck.length();i++) {
			char toCheck = valueToCheck.charAt(i);
			if (Character.isDigit(toCheck))
				return false;
		}

		return true;
	}


	public static List<String> convertToList(String[] valuesA) {
		if (valuesA == null)
			return null;

		List<String> list = new ArrayList<String>(valuesA.length);
		for (int i=0;i<valuesA.length;i++) {
			list.add(valuesA[i]);
		}
		return list;
	}


	/**
	 * Splits off the run of digits at the end: "abc123" gives ["abc", "123"], "123" gives ["",
	 * "123"] and "abc" gives ["abc", null].
	 */
	public static String[] extractTrailingDigits(String value) {

		String[] results = new String[2];
		int index = value.length() - 1;

		while (index >= 0 && Character.isDigit(value.charAt(index))) {
			index--;
		}

		results[0] = value.substring(0, index + 1);
		if (index + 1 < value.length())
			results[1] = value.substring(index + 1);

		return results;
	}




	/**
	 * With returnDelims true the tokenizer hands out words and delimiters as separate tokens. Each
	 * word gets an uppercase first letter and a lowercased rest; delimiters are kept only with
	 * preserveDelimiters. Example: "hello_world" with "_" gives "HelloWorld", or "Hello_World"
	 * when preserving.
	 */
	public static String toCamelCase(String value, String delimiters, boolean preserveDelimiters) {

		if (value == null ||  delimiters == null || delimiters.length() < 1 ) {
			return value;
		}

		StringBuffer buffer = new StringBuffer(value.length());
		StringTokenizer toke = new StringTokenizer(value, delimiters, true);
		// tokens are expected to alternate between words and delimiters
		boolean firstTime = true;
		while (toke.hasMoreTokens()) {
			String chunk = toke.nextToken();
			if (!firstTime && preserveDelimiters)
				buffer.append(chunk);

			if (firstTime == true) {
				buffer.append(chunk.substring(0, 1).toUpperCase());
				if (chunk.length() > 1)
					buffer.append(chunk.substring(1).toLowerCase());
			}

			// firstTime flips on every token, marking whether the next token is taken as a word.
			firstTime = (firstTime == true) ? false : true;
		}

		return buffer.toString();

	}



	/**
	 * Keeps only ASCII letters and digits; any other character makes the next kept one uppercase.
	 * The first character is uppercased when firstChar is set; others are lowercased except an
	 * uppercase letter following an uppercase one already written or one at the very end. Example:
	 * "my_field name" gives "myFieldName".
	 */
	public static String toCamelCase(String str, boolean firstChar, boolean delBrackets) {

		if (str == null ||  "".equals(str))
			return str;

		StringBuffer buf = new StringBuffer();
		boolean upperNext = false;
		for (int i=0; i<str.length(); i++) {

			char c = str.charAt(i);

			// Skipped brackets don't set upperNext, so "a(b)" becomes "ab"; without delBrackets it
			// becomes "aB".
			if (delBrackets && (c == ')' || c == '('))

				continue;


			if (((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {

				if (i == 0  && firstChar)
					upperNext = true;

				if (i > 0 && isUpperCase(c) && buf.length() > 0 && isUpperCase(buf.charAt(buf.length()-1)))
					upperNext = true;


				if (isUpperCase(c) && i == str.length()-1)
					upperNext = true;

				if (upperNext) {
					buf.append(("" + c).toUpperCase());
				}
				else {
					buf.append(("" + c).toLowerCase());
				}
				upperNext = false;
			}
			else {
				upperNext = true;
			}

		}
		return buf.toString();
	}




	/**
	 * Inserts a space before an uppercase letter that is neither first nor last when a lowercase
	 * letter precedes or follows it, so acronyms stay together: "myHTTPServer" gives "my HTTP
	 * Server".
	 */
	public static String splitCamelCase(String input) {

		if (input == null ||  "".equals(input))
			return input;

		StringBuffer buf = new StringBuffer();
		for (int i=0; i<input.length(); i++) {

			char c = input.charAt(i);

			if (i > 0 && i < input.length()-1 && isUpperCase(c) && (isLowerCase(input.charAt(i-1)) || isLowerCase(input.charAt(i+1)) )) {
				buf.append(' ');
			}
			buf.append(c);

		}
		return buf.toString();
	}


	/**
	 * ASCII uppercase plus the German umlauts Ä, Ö and Ü; other non-ASCII letters are not
	 * recognized.
	 */
	public static boolean isUpperCase(char c) {
		if ( (c >= 'A' && c <= 'Z') || c == '\u00dc' || c == '\u00c4' || c == '\u00d6')
			return true;
		return false;
	}


	/**
	 * ASCII lowercase plus ä, ö and ü; ß is not included.
	 */
	public static boolean isLowerCase(char c) {
		if ( (c >= 'a' && c <= 'z') || c == '\u00fc' || c == '\u00e4' || c == '\u00f6')
			return true;
		return false;
	}


	/**
	 * Escapes the five HTML-special characters and drops control characters below 0x20 except tab,
	 * newline, form feed and carriage return. The first pass computes the exact result length n
	 * and whether anything changes; when nothing does, the same instance is returned. Example:
	 * "a<b" gives n = 3 + 3 = 6, the length of "a&lt;b".
	 */
	public static String escapeSpecialCharacters(String text) {
		int len;
		int n = len = text.length();
		boolean change_required = false;

		// first pass: find out whether anything must change and how long the result gets
		for (int i=0; i<len; i++) {
			char c = text.charAt(i);
			int hc = 0xFFFF & c;

			if (hc < 0x20) {
				switch(c) {
				case 10: case 13: case 12: case 9:
					break;
				default:
					n--;
					change_required = true;
				}
			}

			else switch(c) {
			// Each escape adds its entity length minus one: "&amp;" adds 4, "&lt;" adds 3,
			// "&quot;" adds 5, "&#39;" adds 4.
			case '&':  change_required = true; n+= 4; break;
			case '<':  change_required = true; n+= 3; break;
			case '>':  change_required = true; n+= 3; break;
			case '"':  change_required = true; n+= 5; break;
			case '\'': change_required = true; n+= 4; break;
			}
		}

		if (!change_required) return text;

		StringBuffer buffer = new StringBuffer(n);

		for (int i=0; i<len; i++) {

			char c = text.charAt(i);
			int hc = 0xFFFF & c;

			if (hc < 0x20) {

				switch(c) {
				case 10: case 13: case 12: case 9:
					buffer.append(c);
					break;
				default:
					break;
				}
				continue;
			}

			switch(c) {
			case '<': buffer.append("&lt;"); break;
			case '>': buffer.append("&gt;");  break;
			case '&': buffer.append("&amp;");  break;
			case '"': buffer.append("&quot;");  break;
			case '\'': buffer.append("&#39;");  break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}


	/**
	 * Backslashes are doubled first, so the backslashes added for commas, semicolons and newlines
	 * are not doubled again. Null and one-character values are returned unchanged; unescapeValue
	 * reverses the result.
	 */
	public static String escapeValue(String value) {

		if (null == value || value.length() == 1)
			return value;

		// replaceAll treats backslashes in the replacement text as escapes, so each backslash in
		// value becomes two.
		value = value.replaceAll("\\\\", "\\\\\\\\");
		value = value.replaceAll(",", "\\\\,");
		value = value.replaceAll("\n", "\\\\n");
		value = value.replaceAll(";", "\\\\;");

		return value;
	}


    /**
     * Single left-to-right pass: a backslash followed by a comma, semicolon or backslash yields
     * that character, and followed by n or N yields a newline, consuming both. Other backslashes,
     * and a trailing one, are copied as is. Example: a, backslash, comma, b gives "a,b".
     */
    public static String unescapeValue(String value) {

        if (null == value || value.length() == 0) {
        	return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(i + 1);
                if (next == ',' || next == ';' || next == '\\') {
                    sb.append(next);
                    i++;
                    continue;
                }
                if (next == 'n' || next == 'N') {
                    sb.append('\n');
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        value = sb.toString();

        return value;
    }


	public static final boolean isNullOrEmpty(String sequence) {
		return (sequence == null) || (sequence.isEmpty());
	}

    public static final boolean isNotNullOrEmpty(final String sequence) {
        return !isNullOrEmpty(sequence);
    }

    /**
     * True only when every element is null or empty; a null or zero-length array also counts as
     * empty. The loop stops at the first non-empty element.
     */
    public static final boolean isNullOrEmpty(String... sequence) {

            boolean isEmpty = true;
            if (sequence != null) {
                    for (int i=0;i<sequence.length && isEmpty==true;i++) {
                            isEmpty &= isNullOrEmpty(sequence[i]);
                    }
            }
            return isEmpty;
    }
    
	public static final String nullToEmpty(String pValue) {
	  return pValue != null ? pValue : "";
	}
	    
	public static final String emptyToNull(String pValue) {
	  return isNullOrEmpty(pValue) ? null : pValue;
	}    

	/**
	 * True when every character of value appears in matchList; an empty value or list gives false.
	 * The labelled continue moves to the next character as soon as a match is found.
	 */
	public final static boolean containsOnly(String value, char[] matchList) {
		if (null == matchList || 0 == matchList.length) return false;
		if (isNullOrEmpty(value)) return false;

		int len = value.length();

		mains: for (int i=0; i<len; i++) {
			char valueMatch = value.charAt(i);

			for (final char matchChar: matchList) {
				if (matchChar == valueMatch) continue mains;
			}
			
			return false;
		}
		return true;
	}
        

        /**
         * Doubles backslashes before prefixing each apostrophe with one, so the added backslashes
         * are not doubled; null becomes "".
         */
        public static String escapeSQLParameterSimple(String value) {
        	return (value != null) ? value.replace("\\", "\\\\").replace("'", "\\'") : "";

        }



	/**
	 * Each position draws a uniformly chosen character of alphabet from the shared Random. An
	 * empty alphabet makes nextInt raise IllegalArgumentException; a negative length raises
	 * NegativeArraySizeException.
	 */
	public static String createRandomString(String alphabet, int length) {

		char[] chars = new char[length];
		for (int i=0; i<length; i++) {
			chars[i] = alphabet.charAt(random.nextInt(alphabet.length()));
		}
		
		return new String(chars);
	}
	
	/**
	 * Characters below 0x20, tab and newline included, or above 0x7F become '?'; 0x7F itself is
	 * kept. removeNonASCII7Chars drops the same characters instead.
	 */
	public static String convertNonASCII7Chars(String value) {

			StringBuffer retval = new StringBuffer();
			char[] chars = value.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				if (    (chars[i] < 0x20) 
                                        || (chars[i] > 0x7f) ) {
                                    retval.append('?');
                                } else {
                                    retval.append((chars[i]));
                                }
			}

			return retval.toString();
	}

	public static String removeNonASCII7Chars(String value) {

			StringBuffer retval = new StringBuffer();
			char[] chars = value.toCharArray();

			for (int i = 0; i < chars.length; i++) {
				if (    (chars[i] < 0x20) 
                                        || (chars[i] > 0x7f) ) {
                                    continue;
                                } else {
                                    retval.append((chars[i]));
                                }
			}

			return retval.toString();
	}

        /**
         * Turns the two-character codes $a, $o, $u, $A, $O, $U and $s into ä, ö, ü, Ä, Ö, Ü and ß;
         * convertStringToHTML produces these codes.
         */
        public static String convertHTMLToString(String value) {

            value = replaceString(value, "$a", "ä");
            value = replaceString(value, "$o", "ö");
            value = replaceString(value, "$u", "ü");
            value = replaceString(value, "$A", "Ä");
            value = replaceString(value, "$O", "Ö");
            value = replaceString(value, "$U", "Ü");
            value = replaceString(value, "$s", "ß");

            return value;

	}

        public static String convertStringToHTML(String value) {

            value = replaceString(value, "ä", "$a");
            value = replaceString(value, "ö", "$o");
            value = replaceString(value, "ü", "$u");
            value = replaceString(value, "Ä", "$A");
            value = replaceString(value, "Ö", "$O");
            value = replaceString(value, "Ü", "$U");
            value = replaceString(value, "ß", "$s");

            return value;

	}
        
        
        /**
         * Null items and a null separator appear as "null"; a null array raises
         * IllegalArgumentException and an empty one gives "".
         */
        public static String joinSafe(String[] items, String seperator) {
            if (items == null)
                throw new IllegalArgumentException("items must not be null");
            if (items.length == 0)
                return "";

            StringBuilder result = new StringBuilder();
            boolean wrote = false;
            for (String val : items) {
                if (!wrote)
                    wrote = true;
                else
                    result.append(seperator);
                result.append(val);
            }
            return result.toString();
        }
        
        // Each item is written as ".<number of dot separated parts>.<item>", a null item as ".0"; see splitSafe.
        public static String joinSafe(String... items) {            
            if (items == null)
                return "null";
            
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    result.append(".0");
                } else {
                    // The part count lets splitSafe rebuild an item that itself contains dots.
                    // Example: ("a.b", null, "c") gives "2.a.b.0.1.c".
                    int count = StringTool.countChar(items[i], '.');
                    int len = count + 1;
                    result.append(".").append(len).append(".").append(items[i]);
                }
            }
            String joined = result.toString();
            
            // Removes the dot written before the first item; a zero-length array stays "".
            if (joined.length() > 0)
                joined = joined.substring(1);
            return joined;
        }
        
        public static List<String> split(final String input, final char splitChar) {
            return split(input, splitChar, false, true);
        }
        
        /**
         * Splits at every splitChar, trimming each field first with trimResults and keeping empty
         * fields with includeEmptyStrings. Example: "a,,b," with ',' gives ["a", "", "b", ""] by
         * default. Null input gives an empty list.
         */
        public static List<String> split(final String input, final char splitChar, boolean trimResults, boolean includeEmptyStrings) {
            List<String> result = new ArrayList<String>();
            
            if (input != null) {
                char[] chars = input.toCharArray();
                int start = 0;
                for (int i=0; i<chars.length; i++) {
                    if (chars[i] == splitChar) {
                        String value = input.substring(start, i);
                        appendValue(value, result, trimResults, includeEmptyStrings);
                        start = i + 1;
                    }
                }
                // start never exceeds the length, so the text after the last separator is always
                // considered, even when empty.
                if (start <= chars.length) {
                    String value = input.substring(start, chars.length);
                    appendValue(value, result, trimResults, includeEmptyStrings);
                }
            }
            return result;
        }
    
        private static void appendValue(
            String value, 
            List<String> result,
            boolean trimResults,
            boolean includeEmptyStrings)
        {
            // Trimming happens before the emptiness test, so a blank field counts as empty when
            // trimResults is set.
            if (trimResults)
                value = value.trim();
            if (value.length() > 0 || includeEmptyStrings)
                result.add(value);
        }
        
    /**
     * Reads a part count, then joins that many following parts with dots: "2.a.b.0.1.c" splits
     * into 2, a, b, 0, 1, c and yields ["a.b", null, "c"]. A count of 0, or one that doesn't
     * parse, yields null. "null" returns null and "" an empty array. An empty item was written as
     * "1.", whose single empty part gives back "".
     */
    public static String[] splitSafe(String concatenatedWhole) {
        if ("null".equals(concatenatedWhole))
            return null;
        if ("".equals(concatenatedWhole))
            return new String[0];
        
        List<String> list = new ArrayList<>();
        String[] data = splitAlongChar(concatenatedWhole, '.');
        
        for (int i=0; i<data.length; ) {
            int length = 0;
            try {
                length = Integer.parseInt(data[i]);
            } catch (NumberFormatException ex) {
                length = 0;
            }
            
            i++;
            
            String value = null;
            if (length > 0) {
                int id= i+length;
                StringBuilder result = new StringBuilder();
                // Stops at the end of the data when the count asks for more parts than remain.
                while (i < data.length && i < id) {
                    result.append("." + data[i]);
                    i++;
                }
                value = result.toString();
                if (value.length() > 0)
                    value = value.substring(1);
            }
            list.add(value);
        }
        
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns exactly count + 1 parts, empty ones included, unlike StringTokenizer: "1." gives
     * ["1", ""].
     */
    private static String[] splitAlongChar(String data, char splitChar) {
        int count = countChar(data, splitChar);
        int size = count + 1;
        String[] result = new String[size];
        int begin = 0;
        int end = 0;
        for (int i=0; i<result.length; i++) {
            end = data.indexOf('.', begin);
            if (end < 0)
                end = data.length();
            result[i] = data.substring(begin, end);
            begin = end + 1;
        }
        return result;
    }
    
    private static int countChar(String data, char c) {
        char[]list = data.toCharArray();
        int result = 0;
        for (char x : list) {
            if (x == c)
                result++;
        }
        return result;
    }   
    
    /**
     * A null message becomes "". MessageFormat runs only when the message is non-empty and
     * ArrayUtils.isNotNullOrEmpty accepts args; otherwise the text is returned untouched, so
     * quotes and braces in it are not interpreted.
     */
    public final static String format(String message, Object... args) {
        message = nullToEmpty(message);

        if (isNotNullOrEmpty(message) && ArrayUtils.isNotNullOrEmpty(args))
            return MessageFormat.format(message, args);

        return message;
    }
    
	/**
	 * Null elements are written as nothing but keep their delimiter: ["a", null, "b"] with ','
	 * gives "a,,b". A null array returns null.
	 */
	public static String join(final Object[] arr, final char delimiter) {
      if (arr == null) return null;
      if (arr.length == 0) return "";
      
      StringBuilder builder = new StringBuilder();

      for (int i = 0; i < arr.length; i++) {
        if (i > 0) builder.append(delimiter);          
        if (arr[i] != null)
        	builder.append(arr[i]);
      }

      return builder.toString();
    }    

	/**
	 * True only for a non-empty string made entirely of matchChar.
	 */
	public static boolean containsOnly(String value, char matchChar) {
		boolean result = isNotNullOrEmpty(value);
		if (result) {
			int len = value.length();
			for (int i = 0; i < len && result; i++) {
				if (matchChar != value.charAt(i))
					result = false;
			}
		}
		return result;
	}

	/**
	 * Keeps the first line and appends " ..." when a newline follows at least one character; a
	 * newline at index 0, or none, returns the text unchanged.
	 */
	public static String cropTextAtLineBreak(String text) {
		if (text != null) {
			int pos = text.indexOf("\n");
			if (pos > 0)
				return text.substring(0, pos) + " ...";
		}
		return text;
	}

	public static String toUpperCase(String value) {
		if (value != null)
			return value.toUpperCase();
		return value;
	}

	/**
	 * Replaces each whitespace character, German umlaut or ß, backslash, slash, bracket or brace,
	 * apostrophe, asterisk, backtick and acute accent with one underscore. Example: "a b/(c)"
	 * gives "a_b__c_".
	 */
	public static String sanitize(String value) {
		if (value == null || "".equals(value))
			return value;

		return value.replaceAll("\\s", "_").replaceAll("[\u00c4\u00dc\u00d6\u00e4\u00fc\u00f6\u00df]", "_")
				.replaceAll("\\\\", "_").replaceAll("/", "_").replaceAll("[(){}\\[\\]]", "_")
				.replaceAll("['*`\u00b4]", "_");
	}
	
		/**
		 * Uppercases only the first character and keeps the rest; null and "" are returned
		 * unchanged.
		 */
		public static String firstCharUpperCase(String value) {
			if ((value == null) || isUndefined(value)) return value;
			return Character.toUpperCase(value.charAt(0)) + value.substring(1);
		}


   /**
    * Each run of circumflexes, or of their escaped text form, becomes one space before trimming;
    * null becomes "".
    */
   public final static String replaceCircumflexesAndTrim(String value) {
	   if (value == null)
		   return "";

	   return CIRC_PATTERN.matcher(value).replaceAll(" ").trim();   
   }

	/**
	 * Returns defaltValue for null or text Integer.parseInt rejects, including surrounding spaces
	 * and values outside the int range.
	 */
	public static int parseInt(String value, int defaltValue) {
		
		int i = defaltValue;
		if (value != null) {
			try {
				i = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {
			}
		}
		return i;
	}

  public static long parseLong(String value, long defaltValue) {
    
    long l = defaltValue;
    if (value != null) {
      try {
        l = Long.parseLong(value);
      }
      catch (NumberFormatException e) {
      }
    }
    return l;
  }  
  
	/**
	 * True when lowercasing in the default locale leaves the string unchanged, so "" and "123"
	 * count as lowercase.
	 */
	public static boolean isLowerCase(String value){    
      if (value == null) return false;
      
      return value.toLowerCase().equals(value);
    }  

	/**
	 * The anchored pattern removes only the whitespace run at the end; null stays null.
	 */
	public static String stripTrailing(String input) {

		if (input != null) {
			return input.replaceAll("\\s+$", "");
		}
		return null;
	}

	/**
	 * Matches a run of '^' characters or a run of the six-character text backslash, u, 005e.
	 * Static initialization finishes before any method can be called from outside, so declaring it
	 * last does not affect callers.
	 */
	private static final Pattern CIRC_PATTERN = Pattern.compile("(\\^)+|(\\\\u005e)+");

}

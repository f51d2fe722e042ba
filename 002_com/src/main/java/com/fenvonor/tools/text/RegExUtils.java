/*
 * Converts plain search text into a regular expression that matches it literally, optionally
 * turning the wildcards "?" and "*" into "." and ".*", and converts it back again. The two
 * transforms undo each other's escapes in reverse order, e.g. "a.b*c?" with wildcards becomes
 * "a\.b.*c." and returns unchanged.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RegexUtils simplifies using regular expressions by offering methods to generate user-friendly expressions (i.e. those without
 * frightening backslash escape sequences.)
 */
public class RegExUtils {

	/**
	 * Dot-separated runs of digits such as "1.23.4".
	 */
	public static final String DICOM_UID_RX = "(\\d+\\.)*\\d+";
	/**
	 * A parenthesised pair of four hex digits such as "(00AB,12CD)".
	 */
	public static final String DICOM_TAG_RX = "\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)";

	// -- Static Methods --------------------------//

	/**
	 * Escapes the regular expression metacharacters of a search string (including "?" and "*"), so that Java's Pattern class
	 * matches it literally.
	 * 
	 * @param searchString The search string to transform.
	 * @return A modified String of 'searchString', transformed into a regular expression.
	 */
	public static final String transformUserFriendlyRegEx(final String searchString) {
		return transformUserFriendlyRegEx(searchString, false);
	}

	public static final String transformUserFriendlyRegEx(final String searchString, final boolean useWildcards) {

		// Null or whitespace-only input is returned as given.
		if (searchString == null || searchString.trim().equals(""))
			return searchString;

		String workstring;

		// Backslashes are doubled first; if this ran later, it would also double the backslashes
		// added for the other characters.
		workstring = StringTool.replaceString(searchString, "\\", "\\\\");
		workstring = StringTool.replaceString(workstring, ".", "\\.");

		workstring = StringTool.replaceString(workstring, "[", "\\[");
		workstring = StringTool.replaceString(workstring, "]", "\\]");
		workstring = StringTool.replaceString(workstring, "&", "\\&");
		workstring = StringTool.replaceString(workstring, "^", "\\^");
		workstring = StringTool.replaceString(workstring, "$", "\\$");

		// Runs after "." is escaped, so the dots these wildcards introduce stay unescaped and
		// match any character.
		if (useWildcards) {
			workstring = StringTool.replaceString(workstring, "?", ".");
			workstring = StringTool.replaceString(workstring, "*", ".*");
		}
		else {
			workstring = StringTool.replaceString(workstring, "?", "\\?");
			workstring = StringTool.replaceString(workstring, "*", "\\*");
		}

		workstring = StringTool.replaceString(workstring, "+", "\\+");

		workstring = StringTool.replaceString(workstring, "{", "\\{");
		workstring = StringTool.replaceString(workstring, "}", "\\}");
		workstring = StringTool.replaceString(workstring, "|", "\\|");
		workstring = StringTool.replaceString(workstring, "(", "\\(");
		workstring = StringTool.replaceString(workstring, ")", "\\)");

		return workstring;
	}

	public static final String retransformBackToUserFriendlyRegEx(final String searchString, final boolean useWildcards) {

		if (searchString == null || searchString.trim().equals(""))
			return searchString;

		String workstring;
		workstring = searchString;

		// A leading "regex:" prefix, in any case, is dropped first.
		if (workstring.toLowerCase().startsWith("regex:"))
			workstring = workstring.substring(6);

		workstring = StringTool.replaceString(workstring, "\\)", ")");
		workstring = StringTool.replaceString(workstring, "\\(", "(");
		workstring = StringTool.replaceString(workstring, "\\|", "|");
		workstring = StringTool.replaceString(workstring, "\\}", "}");
		workstring = StringTool.replaceString(workstring, "\\{", "{");

		workstring = StringTool.replaceString(workstring, "\\+", "+");

		if (useWildcards) {
			// ".*" is turned back into "*" before lone dots are read as "?", so its dot is not
			// taken for a "?".
			workstring = StringTool.replaceString(workstring, ".*", "*");

			// an unescaped "." stands for the "?" wildcard
			final Pattern p = Pattern.compile("(?<!\\\\)\\.");
			// The matcher keeps scanning the string it was built on; each replacement keeps the
			// length the same, so its positions still fit the rebuilt string.
			final Matcher m = p.matcher(workstring);

			while (m.find()) {
				workstring = workstring.substring(0, m.start()) + "?" + workstring.substring(m.start() + 1);
			}
		}
		else {
			workstring = StringTool.replaceString(workstring, "\\*", "*");
			workstring = StringTool.replaceString(workstring, "\\?", "?");
		}

		workstring = StringTool.replaceString(workstring, "\\$", "$");
		workstring = StringTool.replaceString(workstring, "\\^", "^");
		workstring = StringTool.replaceString(workstring, "\\&", "&");
		workstring = StringTool.replaceString(workstring, "\\]", "]");
		workstring = StringTool.replaceString(workstring, "\\[", "[");
		workstring = StringTool.replaceString(workstring, "\\.", ".");
		// Backslashes are restored last so the earlier steps still see each escape pair intact.
		workstring = StringTool.replaceString(workstring, "\\\\", "\\");

		return workstring;
	}
}

//end RegExUtils

/*
 * Converts wildcard patterns to regular-expression text and back by plain string substitution
 * through StringTool.replaceString. toRegex escapes regex metacharacters. With multipleChar it
 * also turns ? into . and * into .*; otherwise both are escaped as literals. fromRegex strips an
 * optional case-insensitive "regex:" prefix and undoes the substitutions, with the backslash
 * handled last.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.StringTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between wildcard patterns and regular expressions.
 *
 */
public class WildcardRegex {
  /**
   * regular expression for a parenthesized pair of four-digit hex numbers
   */
  public static final String COORDINATE_REGEX = "\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)";
  public static final String EMPTY = "";

  /**
   * Without multipleChar, * and ? are escaped and stay literal characters in the result.
   */
  public static final String toRegex(String regex) {
    return toRegex(regex, false);
  }

  /**
   * Null input is returned unchanged.
   */
  public static final String toRegex(String regex, boolean multipleChar) {
    if ((regex != null) && !regex.trim().equals(EMPTY)) {
      String result = regex;
      // The backslash is doubled first. Otherwise the backslashes added by the later escapes would
      // themselves be doubled, e.g. "." would become "\." and then "\\.".
      result = StringTool.replaceString(result, "\\", "\\\\");
      result = StringTool.replaceString(result, ".", "\\.");
      result = StringTool.replaceString(result, "[", "\\[");
      result = StringTool.replaceString(result, "]", "\\]");
      result = StringTool.replaceString(result, "&", "\\&");
      result = StringTool.replaceString(result, "^", "\\^");
      result = StringTool.replaceString(result, "$", "\\$");

      // This runs after "." is escaped, so the dots inserted here stay regex wildcards. For
      // example, "a*?" becomes "a.*.".
      if (multipleChar) {
        result = StringTool.replaceString(result, "?", ".");
        result = StringTool.replaceString(result, "*", ".*");
      } else {
        result = StringTool.replaceString(result, "?", "\\?");
        result = StringTool.replaceString(result, "*", "\\*");
      }

      result = StringTool.replaceString(result, "+", "\\+");
      result = StringTool.replaceString(result, "{", "\\{");
      result = StringTool.replaceString(result, "}", "\\}");
      result = StringTool.replaceString(result, "|", "\\|");
      result = StringTool.replaceString(result, "(", "\\(");
      result = StringTool.replaceString(result, ")", "\\)");
      return result;
    } else {
      return regex;
    }
  }

  public static final String fromRegex(String regex, boolean multipleChar) {
    if ((regex != null) && !regex.trim().equals(EMPTY)) {
      String result = regex;

      // regex: Präfix vor einem Muster abspalten:
      if (result.toLowerCase().startsWith("regex:"))
        result = result.substring("regex:".length());

      // Undoes toRegex's escapes, with the plain-character ones first, so only single-escaped
      // sequences are turned back into their characters.
      result = StringTool.replaceString(result, "\\)", ")");
      result = StringTool.replaceString(result, "\\(", "(");
      result = StringTool.replaceString(result, "\\|", "|");
      result = StringTool.replaceString(result, "\\}", "}");
      result = StringTool.replaceString(result, "\\{", "{");
      result = StringTool.replaceString(result, "\\+", "+");

      if (multipleChar) {
        // ".*" is collapsed to "*" before any single-character handling, so its dot is not read as
        // a lone "?".
        result = StringTool.replaceString(result, ".*", "*");
        Matcher singleCharMatcher = Pattern.compile("").matcher(result);
        while (singleCharMatcher.find()) {
          result = result.substring(0, singleCharMatcher.start() + 1) + "?"
              + result.substring(singleCharMatcher.start() + 2);
        }
      } else {
        // Without multipleChar, toRegex escaped the wildcards as literals, so only the escape is
        // removed here.
        result = StringTool.replaceString(result, "\\*", "*");
        result = StringTool.replaceString(result, "\\?", "?");
      }

      result = StringTool.replaceString(result, "\\$", "$");
      result = StringTool.replaceString(result, "\\^", "^");
      result = StringTool.replaceString(result, "\\&", "&");
      result = StringTool.replaceString(result, "\\]", "]");
      result = StringTool.replaceString(result, "\\[", "[");
      result = StringTool.replaceString(result, "\\.", ".");
      // Undoing the doubled backslash earlier would create new backslash pairs that the
      // single-escape removals above would then consume.
      result = StringTool.replaceString(result, "\\\\", "\\"); // must be last

      return result;
    } else {
      return regex;
    }
  }
}

/*
 * Escapes and splits command-line arguments for the current platform, choosing the rules by
 * checking OSVersion.isWindows() on every call. On Unix-like systems each shell-special character
 * gets a backslash; on Windows the whole argument is wrapped in double quotes when it holds
 * whitespace or a shell operator outside existing quotes. split cuts a flat command line into
 * tokens, keeping quoted spans and backslash-escaped characters together, and passes each token
 * through unescape.
 */
package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.system.OSVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Context dependent escaping for commandline arguments.
 * Do not escape more than once.
 */

public class CommandLine
{
    public static String escape(String verbatim)
    {
        // Null and empty input are returned unchanged, so callers may pass null here.
        if ((verbatim == null) || (verbatim.length() == 0))
            return verbatim;

        StringBuffer buffer = new StringBuffer();
        boolean doQuote = false;

        // Only the Windows path can ask for outer quotes; on Unix doQuote stays false.
        if (OSVersion.isWindows())
            doQuote = quoteWindows(verbatim,buffer);
        else
            escapeUnix(verbatim,buffer);

        if (doQuote)
            return '"' + buffer.toString() + '"';
        else
            return buffer.toString();
    }


    private static void escapeUnix(String verbatim,StringBuffer buffer)
    {
        for (int i = 0; i != verbatim.length(); i++)
        {
            char ch = verbatim.charAt(i);

            switch (ch)
            {
                case ' ':
                case '!':
                case '"':
                case '#':
                case '$':
                case '&':
                case '\'':
                case '(':
                case ')':
                case '*':
                case ';':
                case '<':
                case '>':
                case '?':
                case '^':
                case '|':
                case '~':
                case '\\':
                case '`':         // backtick
                    // Each listed character is prefixed with a backslash, so "a b" becomes "a\ b"
                    // and "$x" becomes "\$x".
                    buffer.append('\\').append(ch); break;

                default:
                    buffer.append(ch);
            }
        }
    }


    // Windows quoting
    //
    // if the argument contains whitespace or shell operators outside of
    // quotes, the whole argument is quoted with ":
    //       a b   => "a b"
    //
    private static boolean quoteWindows(String verbatim,StringBuffer buffer)
    {
        int quotes = 0;
        boolean doQuote = false;

        for (int i=0; i != verbatim.length(); i++)
        {
            char ch = verbatim.charAt(i);

            switch (ch)
            {
                case ' ':
                case '(':
                case ')':
                case '|':
                case '&':
                case '>':
                case '<':
                case '\t':
                    // Operators inside an already quoted span need no outer quotes: for x"a b" the
                    // space is seen with quotes == 1, so the text is returned unchanged.
                    if (quotes == 0)
                        doQuote = true;
                    buffer.append(ch);
                    break;

                case '"':
                    buffer.append(ch);
                    // Toggles between 0 and 1 on each double quote, tracking whether the scan is
                    // inside a quoted span.
                    quotes = (quotes == 0)? 1: 0;
                    break;

                default:
                    buffer.append(ch);
                    break;
            }
        }

        return doQuote;
    }


    public static String unescape(String escaped)
    {
        // Surrounding quotes are stripped only when the text holds no ";" or ":" sequence, so a
        // value such as "a";"b" keeps its outer quotes.
        if (   escaped.startsWith("\"")
            && escaped.endsWith("\"")
            && (escaped.indexOf("\";\"") == -1)
            && (escaped.indexOf("\":\"") == -1))
            escaped = escaped.substring(1,escaped.length()-1);

        // Each backslash is removed and the loop then steps past the character that slid into its
        // place, so a\ b becomes "a b" and a doubled backslash becomes a single one.
        if (!OSVersion.isWindows())
        {
            // remove '\' if it is not '\\'
            for (int i=0; i<escaped.length() ; i++)
                if (escaped.charAt(i) == '\\')            
                    if (i != escaped.length())
                        escaped = escaped.substring(0,i)+escaped.substring(i+1);
                    else
                        escaped = escaped.substring(0,i);
        }
        return escaped;
    }


    /**
     * Split a commandline {@link String} in single verbatim elements.
     *
     * @param flat flat commandline as string object
     * @return list with split verbatim elements
     */
    public static List<String> split(String flat)
    {
        List<String> parts = new ArrayList<String>();
        // Leading and trailing whitespace is dropped first, so it never produces empty tokens.
        flat = flat.trim();
        // start holds the index where the current token began, or -1 while between tokens.
        int start = -1;
        boolean inQuotes = false;

        for (int i=0; i < flat.length() ; i++)
        {
            char ch = flat.charAt(i);

            if (ch == '\"')
            {
                inQuotes = !inQuotes;
                // A quote opens a token if none is open, and the quote character itself stays in
                // the token for unescape to strip.
                start = (start < 0)? i: start;
            }
            else if ((inQuotes == false) && (Character.isWhitespace(ch)))
            {
                // Whitespace outside quotes ends the open token; runs of whitespace add nothing
                // because start is already -1.
                if (start > -1)
                {
                    String verbatim = unescape(flat.substring(start,i));
                    parts.add(verbatim);
                    start = -1;
                }
            }
            else if ((ch == '\\') && (!OSVersion.isWindows()))
            {
                // skip the escaped character
                start = (start < 0)? i: start;
                // Skips the escaped character so an escaped space cannot end the token; example:
                // c\ d stays one token and unescape turns it into "c d".
                i++;
            }
            else if (start == -1)
            {
                start = i;
            }
        }

        // Adds the last token, which has no trailing whitespace to end it; example: ls "a b" gives
        // "ls" and "a b".
        if (start > -1)
            parts.add(unescape(flat.substring(start)));

        return parts;
    }
}

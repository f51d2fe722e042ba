/*
 * Escapes and unescapes strings so that the protected characters, the escape character itself and
 * every character below 32 or above 127 can sit inside a delimited text without clashing with its
 * delimiters. encode turns each such character into a backslash, its lowercase hex code and
 * another backslash. decode reverses this and rejects any raw protected character.
 */
package com.fenvonor.jiveX.general.data.props;

import java.io.Serializable;

class StringCoDec implements Serializable {

    private static final long serialVersionUID = 205760886012270795L;

    protected char escapeChar = '\\';

    char[] protectedChars;

    /**
     * The escape character is always appended as the last protected char, so a literal backslash
     * is itself escaped. Digits are refused before any array is stored.
     */
    public StringCoDec(char[] protectedChars) {
        int len = protectedChars.length;
        char[] protectedChars2 = new char[len + 1];
        for (int n = 0; n < len; n++) {
            char c = protectedChars[n];
            if (Character.isDigit(c))
                throw new IllegalArgumentException("Digit " + c + " not allowed as protected Char!");
            protectedChars2[n] = c;
        }
        protectedChars2[len] = escapeChar;
        this.protectedChars = protectedChars2;
    }

    /**
     * all non ascii7 chars and the protected characters are encoded as {escapeChar><16coded value><escapeChar}.
     * So a newline -> \a\
     * 
     * @param decoded the plain string
     * @return the encoded string
     */
    public String encode(String decoded) {
        int decoded_len = decoded.length();
        StringBuffer sb = new StringBuffer(decoded_len);

        for (int n = 0; n < decoded_len; n++) {
            char c = decoded.charAt(n);
            // For example '|' (124) becomes \7c\ and a backslash (92) becomes \5c\.
            if (isNonASCII7(c) || isProtectedChar(c)) {
                sb.append(escapeChar);
                sb.append(Integer.toHexString(c));
                sb.append(escapeChar);
            } else
                sb.append(c);
        }

        return sb.toString();
    }

    /**
     * extracts char code from hex-format defined by escape-char
     * 
     * @param encoded the encoded string
     * @return the decoded string
     */
    public String decode(String encoded) {
        int encoded_len = encoded.length();
        StringBuffer sb = new StringBuffer(encoded_len);

        for (int n = 0; n < encoded_len; n++) {
            char c = encoded.charAt(n);
            if (isNonASCII7(c) || isProtectedChar(c)) {
                // Only the escape char may appear raw among the special characters; any other one
                // means the input did not come from encode.
                if (c != escapeChar)
                    throw new IllegalArgumentException("Wrong encoded String - contains " + c + " character.");

                int n2 = encoded.indexOf(escapeChar, n + 1);
                // A closer right after the opener would leave an empty code, which is refused; a
                // missing closer gives -1 and is refused too.
                if (n2 < n + 2)
                    throw new IllegalArgumentException("Wrong encoded String - missing clsoing escape char.");

                String valueStr = encoded.substring(n + 1, n2);
                sb.append((char) Integer.parseInt(valueStr, 16));
                // Jumps to the closing escape so the loop's n++ resumes right after it; \3d\ thus
                // yields '=' and consumes four characters.
                n = n2;
            } else
                sb.append(c);
        }

        return sb.toString();
    }

    private static boolean isNonASCII7(char c) {
        return (c < 32 || c > 127);
    }

    private boolean isProtectedChar(char c) {
        for (int n = 0; n < protectedChars.length; n++) {
            if (c == protectedChars[n])
                return true;
        }
        return false;
    }
}

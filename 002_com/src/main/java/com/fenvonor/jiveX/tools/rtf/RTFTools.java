package com.fenvonor.jiveX.tools.rtf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

/**
 * Helper class for supporting data and RTF specifics.
 * 
 */
public class RTFTools {

    /**
     * rtf placeholder replacer.
     * <br>
     * placeholders have the form $\{key\}, i.e. the braces are RTF-escaped.
     */
    public static String replacePlaceholders(String input, Map<String, String> values) {
        // Markers are "$\{" and "\}", so only placeholders whose braces were already RTF-escaped
        // in the template are found.
        return new RTFReplacer(values).replace(input);
    }

    /**
     *
     * this method prevents that the rtf format is inreparable.
     */
    public static String escapeSpecialChars(String input) {
        // Null gives an empty string rather than an exception.
        if (input == null) {
            return "";
        }

        // collects the escaped characters
        StringBuilder escapeLine = new StringBuilder();

        // Works per UTF-16 char. Chars above 127 become hex escapes first, then ASCII specials
        // such as braces, backslash, tab and newline are swapped.
        for (char c : input.toCharArray()) {

            String charToAdd;

            // encode non-ASCII characters as RTF hex escapes
            if (c > 127) {
                charToAdd = encodeNonASCIIChar(c);
            } else {
                charToAdd = String.valueOf(c);
            }

            // No output equals any raw value, so at most one entry changes a character even though
            // the loop does not stop.
            for (RTFSpecialChars specialChar : RTFSpecialChars.values()) {
                if (specialChar.getRaw().equals(charToAdd)) {
                    charToAdd = specialChar.getOutput();
                }
            }

            // add single characters to stringbuilder escapeLine
            escapeLine.append(charToAdd);
        }

        return escapeLine.toString();
    }

    /**
     * reads an rtfFile.
     *
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    public static String readRTF(String rtfFileDirectory, String rtfFileName, String charset) throws UnsupportedEncodingException, IOException {
        File file = new File(rtfFileDirectory, rtfFileName);
        if (!file.exists()) {
            // A missing file throws FileNotFoundException.
            throw new FileNotFoundException("File does not exist!");
        } else {
            // An unknown charset name throws UnsupportedEncodingException.
            return new String(Files.readAllBytes(file.toPath()), charset);
        }
    }

    /**
     * encodes supported non-ASCII characters into ASCII (using ISO-8859-1)
     * character encoding is the only supported char set to solve this problem
     * on a reliable and stable way.
     *
     * @param c non-ASCII character to encode
     * @return ASCII representation of character
     */
    private static String encodeNonASCIIChar(char c) {

        // Example: 'ä' (U+00E4) encodes to byte 0xE4 and returns "\'e4". getBytes substitutes '?'
        // for characters ISO-8859-1 cannot map.
        Charset iso88591charset = Charset.forName("ISO-8859-1");

        String s = Character.toString(c);

        // Encode the string into bytes using the ISO-8859-1 charset
        ByteBuffer inputBuffer = ByteBuffer.wrap(s.getBytes(iso88591charset));

        // Convert bytes into characters
        CharBuffer data = iso88591charset.decode(inputBuffer);

        // Convert the new string back to bytes
        ByteBuffer outputBuffer = iso88591charset.encode(data);
        byte[] outputData = outputBuffer.array();

        if (outputData.length > 0) {
            byte b = outputBuffer.get(outputData.length - 1);
            // %02x on a byte prints it as unsigned, so 0xE4 gives "e4" rather than a negative
            // value. The hex is lowercase.
            return "\\'" + String.format("%02x", b);
        }
        // With no encoded bytes, the character is returned unchanged.
        return s;
    }

    /**
     * replace HTML bold commands with rft-compliant commands.
     * "&lt;b&gt;" switches bold on and "&lt;/b&gt;" switches it off.
     *
     * @param input raw input string
     * @return string with rtf-compliant bold commands
     */
    public static String translateHTMLBoldCommands(String input) {
        // The trailing space ends each control word. Apply this after escapeSpecialChars, because
        // escaping afterwards would double the inserted backslashes.
        return input.replace("<b>", "\\b ").replace("</b>", "\\b0 ");
    }

    private static class RTFReplacer extends AbstractPlaceholderReplacer {

        private Map<String, String> values;

        public RTFReplacer(Map<String, String> values) {
            super("$" + RTFSpecialChars.OPENBRACE.getOutput(), RTFSpecialChars.CLOSEDBRACE.getOutput());
            this.values = values;
        }

        @Override
        protected String getReplacement(String key) {
            // The key is matched ignoring case but looked up as given. The value goes in
            // unescaped, and null keeps the placeholder.
            if ("QRCODE".equalsIgnoreCase(key)) {
                return values.get(key); // don't escape Special Chars from qrcode string
            } else if (values.get(key) != null) {
                return escapeSpecialChars(values.get(key));
            } else {
                // remove processor type, ie. "text arialmeadow_id" -> "arialmeadow_id"
                if (key.contains(" ")) {
                    // Drops the first space-separated word and retries, so "a b c" tries "b c" and
                    // then "c". Each step is shorter, so the recursion ends.
                    return getReplacement(key.substring(key.indexOf(" ") + 1));
                }
                return null; // replacement not found - keep placeholder
            }
        }

    }
}

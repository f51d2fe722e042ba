package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;

public final class CharsetConverter
    {

    private static final int DEFAULT_SEQUENCE_LENGTH = 3;

    private static final Logger LOGGER = LoggerFactory.getInstance("Charsets");

    private CharsetConverter()
        {
        }

    public static final String decode(byte[] bytes, Charset charset)
        {
        return decode(bytes, 0, bytes.length, charset);
        }

    /**
     * Converts an array of bytes into a String using the given character set.
     * If an ASCII character set is requested but non ASCII values are found,
     * the character set of the locale is used instead.
     * 
     * @param bytes the bytes to convert
     * @param offset the index of the first byte to convert
     * @param length the number of bytes to convert
     * @param characterSet The character set requested for this Element
     * @return the decoded text
     */
    public static final String decode(byte[] bytes, int offset, int length, Charset characterSet)
        {
        Charset used_cs = characterSet;
        String encoded = null;
        // Null or empty input returns "" without touching the charset; offset and length must lie
        // inside the array.
        if (bytes != null && bytes.length > 0)
            {
            // The locale fallback applies only when the charset name ends in "ASCII" (as
            // "US-ASCII" does) and a byte in the given range is above 127. For example, the byte
            // 0xE9 under US-ASCII switches decoding to the locale's defined term charset.
            if (used_cs.name().endsWith("ASCII") && CharsetConverter.containsNonASCIIValues(bytes, offset, length))
                {
                LocaleDefinedTermMap map = new LocaleDefinedTermMap();
                DefinedTerm locale = map.get();
                used_cs = locale.getCharacterSet();
                if (LOGGER.debugIsEnabled())
                    {
                    LOGGER.debug("found non ASCII values, change charset to " + used_cs);
                    }
                }
            // Bytes that are malformed for the charset are replaced rather than rejected, so
            // decoding never fails on content.
            encoded = new String(bytes, offset, length, used_cs);
            }
        if (LOGGER.debugIsEnabled())
            {
            LOGGER.debug("return String " + encoded);
            }
        return (encoded != null) ? encoded : "";
        }

    /**
     * Splits the bytes at each ESC (27) and decodes every run with the charset active at that
     * point. A recognised sequence switches the charset and the step width for the following
     * bytes. The result is never null; null bytes give "".
     */
    public static final String decode(byte[] bytes, Charset characterSet, ESCSequence[] escapes)
        {
        Charset currentDecoding = ObjectUtils.requireNonNull(characterSet);

        // Only the initial builder capacity; 16 is used when there are no bytes.
        int length = (bytes != null) ? bytes.length : 16;
        StringBuilder builder = new StringBuilder(length);

        int index = 0;
        int offset = 0;
        int bytesperchar = ESCSequence.SINGLE_BYTE;
        if (bytes != null)
            {
            // decode char by char
            while (index < bytes.length)
                {
                // An ESC is only seen where a character starts; one inside a multi-byte step is
                // passed over as data.
                if (bytes[index] == 27)// ESC!
                    {
                    if (index > offset)
                        {
                        String str = decode(bytes, offset, index - offset, currentDecoding);
                        builder.append(str);
                        }
                    // Matching needs the bytes from the ESC onward, so the tail of the array is
                    // copied.
                    ESCSequence sequence = searchSequence(escapes, ArrayUtils.copyOfRange(bytes, index, bytes.length));
                    if (LOGGER.infoIsEnabled())
                        {
                        LOGGER.info("decodeESCSequence: found ESC sequence " + sequence);
                        }
                    if (sequence != null)
                        {
                        currentDecoding = sequence.getCharacterSet();
                        bytesperchar = sequence.getBytesPerCharacter();
                        index += sequence.size();
                        }
                    else
                        {
                        // An unknown sequence skips three bytes and keeps the current charset and
                        // width; those bytes are never decoded.
                        index += CharsetConverter.DEFAULT_SEQUENCE_LENGTH;
                        }
                    // The next run starts after the escape bytes, so they never reach the output.
                    offset = index;
                    }
                else if (bytesperchar > 0) // fixed number of bytes per character
                    {
                    index += bytesperchar;
                    }
                else
                    {
                    // Variable width: bytes 0..127 count as one character and high-bit bytes start
                    // a two-byte one. For example, 0x41 steps 1 and 0xB0 steps 2.
                    index += (bytes[index] >= 0) ? ESCSequence.SINGLE_BYTE : ESCSequence.DOUBLE_BYTE;
                    }
                }
            // a trailing partial character must not push the range past the array end
            index = Math.min(index, bytes.length);
            // check if we need to decode the rest
            if (index > offset)
                {
                String str = decode(bytes, offset, index - offset, currentDecoding);
                builder.append(str);
                }
            }

        return builder.toString();
        }

    /**
     * Converts a string into an array of bytes.
     * 
     * @param string The string to encode
     * @param characterSet The character set requested for this Element
     * @return The array of bytes for the given string
     */
    public static final byte[] encode(String string, Charset characterSet)
        {
        byte[] bytes = null;
        if (string != null && string.length() > 0)
            {
            bytes = string.getBytes(characterSet);
            }
        return (bytes != null) ? bytes : new byte[] {};
        }

    /**
     * returns true if any byte out of the byte array has a byte value of > 127
     * 
     * @param bytes the bytes to check
     * @return true if any byte out of the byte array has a byte value of > 127, else false
     */
    public static final boolean containsNonASCIIValues(byte[] bytes)
        {
        // bytes must not be null here, because its length is read before any check.
        return containsNonASCIIValues(bytes, 0, bytes.length);
        }

    public static final boolean containsNonASCIIValues(byte[] bytes, int offset, int length)
        {
        boolean nonASCIIFound = false;
        // Null or empty arrays report false; otherwise offset+length must not exceed the array.
        if (bytes != null && bytes.length > 0)
            {
            for (int index = offset; index < offset + length; index++)
                {
                // Masking turns the signed byte into 0..255, so -128..-1 count as 128..255.
                if ((bytes[index] & 0xFF) > 127)
                    {
                    nonASCIIFound = true;
                    break;
                    }
                }
            }
        return nonASCIIFound;
        }

    public static final void dumpAvailableCharsets()
        {
        dumpAvailableCharsets(System.out);
        }

    /**
     * Prints each available charset with canEncode, then its aliases comma-separated on a
     * tab-indented line.
     */
    public static final void dumpAvailableCharsets(PrintStream out)
        {
        SortedMap<String, Charset> charsetMap = Charset.availableCharsets();
        Collection<Charset> charsets = charsetMap.values();
        Iterator<Charset> cs_iter = charsets.iterator();
        while (cs_iter.hasNext())
            {
            Charset set = cs_iter.next();
            String name = set.displayName();
            boolean canEncode = set.canEncode();
            Set<String> aliases = set.aliases();
            out.println(name + " = canEncode: " + canEncode);
            if (!aliases.isEmpty())
                {
                Iterator<String> iter = aliases.iterator();
                String next = iter.next();
                out.print("\taliases = " + next);
                while (iter.hasNext())
                    {
                    next = iter.next();
                    out.print(", " + next);
                    }
                out.println();
                }
            }
        }

    /**
     * bytes must be non-empty. A leading ESC is matched against the full sequences, anything else
     * against the sequences without ESC. The first match in array order wins, so an earlier entry
     * that is a prefix of a later one shadows it. Returns null when nothing matches.
     */
    private static final ESCSequence searchSequence(ESCSequence[] escapes, byte[] bytes)
        {
        boolean seq_byte_equals = (bytes[0] == 27);
        for (int index = 0; index < escapes.length; index++)
            {
            final ESCSequence escapeSequence = escapes[index];
            final byte[] subBytes = (seq_byte_equals) ? escapeSequence.getSequence() : escapeSequence.getSequenceWithoutESC();
            boolean startsWith = ArrayUtils.startsWith(bytes, subBytes);
            if (startsWith)
                {
                return escapeSequence;
                }
            }
        return null;
        }

    }

package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.ObjectHelper;

import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

/**
 * The {@link CharsetUtils} utility class is used to decode and encode characters
 * in a DICOM file.
 */
public final class CharsetUtils {
	/**
	 * The number of bytes skipped for an unknown escape sequence.
	 */
	private static final int escSequenceLength = 3;
	private static final Logger logger = LoggerFactory.getInstance("Charsets");

	private CharsetUtils() {}

	/**
	 * Decodes an array of bytes into a string using a {@code charset}.
	 * <p />
	 * The method will look for non-ASCII values and will change the charset in case that the current set
	 * is ASCII. In this case the charset is detected from the default locale which the application
	 * is running on.
	 *
	 * @param bytes the array of bytes that will be converted to a string.
	 * @param charset the character set that will be used for decoding.
	 *
	 * @return a string with character of the provided raw data and the proper character set.
	 */
	public static final String decode(byte[] bytes, Charset charset) {
		// bytes must not be null: bytes.length throws here before decodeRange could return "".
		return decodeRange(bytes, 0, bytes.length, charset);
	}

	/**
	 * Returns the decoded string value with a specific {@code charset} from an array of bytes and a range.
	 *
	 * @param bytes an array of bytes that should be decoded.
	 * @param offset the index to start with the range.
	 * @param length the length of the range.
	 * @param charset the character set that will be used for decoding.
	 *
	 * @return decoded string with the provided character set.
	 */
	public static final String decodeRange(byte[] bytes, int offset, int length, Charset charset) {
		Charset cs = charset;
		String text = null;
		if (bytes != null && bytes.length > 0) {
			// in case of charset is ASCII like and we have non ASCII values within the value range
			// of this element set the charset to a locale based one
			if (cs.name().endsWith("ASCII") && CharsetUtils.hasNonAsciiRange(bytes, offset, length)) {
				LocaleCharsetMapper mapper = new LocaleCharsetMapper();
				cs = mapper.getDefaultCharset().getCharset();
				if (logger.debugIsEnabled()) {
					logger.debug("found non ASCII values, change charset to " + cs);
				}
			}
			// This String constructor substitutes malformed bytes instead of throwing; an
			// out-of-range offset or length throws IndexOutOfBoundsException.
			text = new String(bytes, offset, length, cs);
		}
		if (logger.debugIsEnabled()) {
			logger.debug("return String " + text);
		}
		return (text != null ? text : "");
	}

	/**
	 * This method is used to handle escape sequences in character value encoding.
	 *
	 * @param bytes raw value of a DICOM element to detect and handle escape sequences
	 * @param defaultCharset the charset that will be used per default if no escape sequence was found
	 * @param escSequences the known escape sequences
	 *
	 * @return the string mapped from the provides bytes and using the found character set
	 * (maybe handled by an escape character). This value will be an empty string
	 * 	if {@code bytes} is {@code null} or empty.
	 */
	public static final String decodeWithEscapes(byte[] bytes, Charset defaultCharset, EscSequence[] escSequences) {
		ObjectHelper.requireNonNull(defaultCharset);
		Charset cs = defaultCharset;
		int length = ((bytes != null) ? bytes.length : 16); // 16 just because we need an initial value...
		StringBuilder sb = new StringBuilder(length);
		int offset = 0;
		int delta = 0;
		// Until the first ESC the text is single-byte in defaultCharset; delta marks where the
		// current segment starts.
		int bytesPerChar = 1;
		if (bytes != null) {
			while (offset < bytes.length) {
				if (bytes[offset] == ControlChars.ESCAPE) {
					// end of previous string
					if (offset > delta) {
						sb.append(CharsetUtils.decodeRange(bytes, delta, (offset - delta), cs));
					}
					// look up the escape sequence starting at the current offset
					byte[] seq = ArrayUtils.copyOfRange(bytes, offset, bytes.length);
					EscSequence escSequence = findEscSequence(escSequences, seq);
					if (logger.infoIsEnabled()) {
						logger.info("decodeESCSequence: found ESC sequence " + escSequence);
					}
					if (escSequence != null) {
						cs = escSequence.getCharset();
						bytesPerChar = escSequence.getBytesPerChar();
						offset += escSequence.getSequenceLength();
					} else {
						// An unknown sequence skips a fixed 3 bytes and keeps the current charset
						// and width, so a 4-byte unknown sequence leaves its last byte in the
						// text.
						offset += escSequenceLength;
					}
					delta = offset;
				} else {
					// increases the offset depending on the set of chars used for the range
					if (bytesPerChar > 0) {
						// With a fixed width the ESC test runs only at character boundaries, e.g.
						// every second byte after JIS0208_ESC.
						offset += bytesPerChar;
					} else {
						// Variable width: a byte with the high bit set (negative in Java) starts a
						// two-byte character, otherwise one byte; 0xB0 0xA1 is consumed together.
						offset += (bytes[offset] < 0 ? 2 : 1);
					}
				}
			}
			// a trailing partial character must not push the range past the array end
			offset = Math.min(offset, bytes.length);
			// handle (the rest)
			if (offset > delta) {
				sb.append(CharsetUtils.decodeRange(bytes, delta, (offset - delta), cs));
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes a {@code string} into a byte array using a charset.
	 *
	 * @param string that has to be encoded.
	 * @param charset a non-null charset
	 *
	 * @return array of bytes of the raw data when encoding with the provided {@code charset}.
	 */
	public static final byte[] encode(String string, Charset charset) {
		byte[] bytes = null;
		if (string != null && string.length() > 0) {
			// getBytes replaces characters the charset cannot encode with its replacement bytes
			// instead of throwing.
			bytes = string.getBytes(charset);
		}
		return (bytes != null? bytes : new byte[0]);
	}

	/**
	 * Checks a complete array of bytes for non ASCII values.
	 *
	 * @param bytes the array of bytes that has to be checked.
	 *
	 * @return true if one value of the array is below 0 (non ASCII value).
	 */
	public static final boolean hasNonAscii(byte[] bytes) {
		return hasNonAsciiRange(bytes, 0, bytes.length);
	}

	/**
	 * Checks an array of bytes within a specific range for non ASCII values.
	 *
	 * @param bytes the array of bytes that has to be checked.
	 * @param offset the index to start with the range.
	 * @param length the length of the range.
	 *
	 * @return true if one value within the provided range is below 0 (non ASCII value).
	 */
	public static final boolean hasNonAsciiRange(byte[] bytes, int offset, int length) {
		// Null or empty gives false; callers must keep offset + length within the array.
		if (bytes != null && bytes.length > 0) {
			for (int i = offset; i < offset + length; i++) {
				// Masks to 0..255 because Java bytes are signed: 0xE9 is -23 but 233 after
				// masking.
				if ((bytes[i] & 0xff) > 127) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Prints all charsets of the local JVM to the system standard out.
	 * <p />
	 * This method just could be used if you try to learn or debug the charsets of your JVM.
	 */
	public static final void printAvailableCharsets() {
		printAvailableCharsets(System.out);
	}

	/**
	 * Prints all Charset names of your JVM instance.
	 * <p />
	 * Just display some information about the Charsets and their aliases.
	 *
	 * @param stream the print stream that should be used to display the information.
	 */
	public static final void printAvailableCharsets(PrintStream stream) {
		for (Charset charset : Charset.availableCharsets().values()) {
			String name = charset.displayName();
			boolean canEncode = charset.canEncode();
			Set<String> aliases = charset.aliases();
			stream.println(name + " = canEncode: " + canEncode);
			if (!aliases.isEmpty()) {
				// add aliases
				Iterator<String> aliasIter = aliases.iterator();
				stream.print("\taliases = " + aliasIter.next());
				while (aliasIter.hasNext()) {
					stream.print(", " + aliasIter.next());
				}
				stream.println();
			}
		}
	}

	/**
	 * Searches the array of available {@code escSequences} for the {@code seq}.
	 *
	 * @param escSequences all known escape sequences in arbitrary order.
	 * @param seq sequence that should be found in the set.
	 *
	 * @return the {@code EscSequence} for the {@code seq} or {@code null} if the sequence is unknown.
	 */
	private static final EscSequence findEscSequence(EscSequence[] escSequences, byte[] seq) {
		EscSequence escSeq = null;
		// delta is 1 when seq begins with ESC, as it always does from decodeWithEscapes; then
		// whole sequences are compared, otherwise only the bodies.
		int delta = (seq[0] == ControlChars.ESCAPE ? 1 : 0);
		for (int i = 0; i < escSequences.length; i++) {
			EscSequence es = escSequences[i];
			byte[] tmp = (delta != 0 ? es.getSequence() : es.getBodyBytes());
			// The first prefix match in array order wins; order matters only if one sequence is a
			// prefix of another, which is not the case in ALL_ESC_SEQUENCES.
			if (ArrayUtils.startsWith(seq, tmp)) {
				escSeq = es;
				break;
			}
		}
		return escSeq;
	}
}

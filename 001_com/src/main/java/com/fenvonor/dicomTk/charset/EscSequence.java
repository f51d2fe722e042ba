package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectHelper;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Immutable class that represents an ESC sequence and how many bytes should be used to
 * decode one character.
 * <p />
 * An ESC sequence allows switching the charset within an encoded byte stream.
 */
public final class EscSequence implements Comparable<EscSequence>{
	/**
	 * such a value in bytesPerChar is an indication to handle the stream just as multi-byte
	 * (some byte values will use more than just one representing byte) in order to read chars
	 */
	public static final int VARIABLE_WIDTH = -1;

	/**
	 * constant value for bytesPerChar to handle values with a single byte character
	 */
	public static final int SINGLE_BYTE = 1;

	/**
	 * two-byte instance, only needed for fixed width
	 */
	public static final int DOUBLE_BYTE = 2;

	/**
	 * escape sequences use the escape char (1b) + a few characters to indicate char changes.
	 * The stored sequence always starts with the escape char <code>0x1b</code>.
	 */
	private final byte[] sequence;

	/**
	 * The charset that will be used if this ESC sequence is found
	 */
	private final Charset charset;

	/**
	 * A constant value (either {@link #SINGLE_BYTE}, {@link #DOUBLE_BYTE},
	 * or {@link #VARIABLE_WIDTH}) or a positive number
	 * that is representing how many bytes are used for one character and to retrieve with the
	 * charset of this instance. <br />
	 * {@link #VARIABLE_WIDTH} indicates that you cannot set a fixed length and have to investigate
	 * every character - e.g. Korean<br />
	 */
	private final int bytesPerChar;

	/**
	 * Creates a new {@code EscSequence} instance with the provided params and properties for later
	 * use on string decoding. The raw {@code sequence} data of a {@link EscSequence} instance does not have to
	 * include the starting {@link ControlChars#ESCAPE} character. You will get an exception if an {@code ESCAPE}
	 * character is within the sequence data except the first character.
	 *
	 * @param charset
	 *      the charset, which will be used to decode one character if the escape sequence
	 *      will be found in the stream of encoded bytes
	 * @param bytesPerChar
	 *      a value which indicates if the stream has to be handled as fixed byte or multi byte stream
	 * @param sequence
	 *      the escape sequence itself, with or without the leading escape char;
	 *      together with the escape char it must have at least a length of two
	 *
	 * @throws IllegalArgumentException that indicates the incorrect length of the {@code sequence}
	 * data or an {@link ControlChars#ESCAPE} character within the body of the {@code sequence}.
	 */
	EscSequence(Charset charset, int bytesPerChar, byte[] sequence) {
		byte[] seq;

		// check for ESCAPE character
		boolean hasESCAPE = (sequence[0] == ControlChars.ESCAPE);

		// create internal sequence buffer with ESCAPE Char at first
		if (hasESCAPE) {
			// Copied so later changes to the caller's array cannot alter this immutable instance.
			seq = sequence.clone();
		} else {
			// Prepends ESC: {0x28, 0x42} becomes {0x1B, 0x28, 0x42}.
			seq = new byte[sequence.length + 1];
			seq[0] = ControlChars.ESCAPE;
			System.arraycopy(sequence, 0, seq, 1, sequence.length);
		}

		// do some validation checks (but skip first digit)
		if (seq.length < 2) {
			// After prepending, only a lone ESC byte can fail this; a single body byte already
			// gives length two.
			throw new IllegalArgumentException("the ESC sequence has to have at least a length of two");
		}
		// Keeps ESC only at index 0, which getBodyBytes relies on when it drops exactly one
		// leading byte.
		for (int i = 1; i < seq.length; i++) {
			if (seq[i] == ControlChars.ESCAPE) {
				throw new IllegalArgumentException("the escape character is only allowed at index 0");
			}
		}

		this.sequence = seq;

		// populate the remaining fields
		this.bytesPerChar = (bytesPerChar > 0 ? bytesPerChar : VARIABLE_WIDTH);
		// The width above maps every value of 0 or less to VARIABLE_WIDTH, e.g. both 0 and -5.
		this.charset = ObjectHelper.requireNonNull(charset);
	}

	/**
	 * @return a copy of the whole sequence including the ESCAPE char at index 0.
	 */
	final byte[] getSequence() {
		// Returns a fresh copy on every call so callers cannot change the stored bytes; the
		// getters below pay that allocation too.
		return sequence.clone();
	}

	/**
	 * @return the whole body of the sequence without the ESCAPE char at index 0.
	 */
	final byte[] getBodyBytes() {
		// Example: {0x1B, 0x24, 0x28, 0x44} gives the 3-byte body {0x24, 0x28, 0x44}.
		byte[] body = new byte[getSequenceLength() - 1];
		System.arraycopy(getSequence(), 1, body, 0, body.length);
		return body;
	}

	/**
	 * @return the length of the {@link #getSequence()}, that will be used on string decoding.
	 */
	final int getSequenceLength() {
		// Counts the ESC byte, so decodeWithEscapes skipping this many bytes lands just after the
		// sequence, e.g. 4 for JIS0212_ESC.
		return getSequence().length;
	}

	/**
	 * @return the {@link Charset} that will be used to decode the bytes following this sequence.
	 */
	final Charset getCharset() {
		return this.charset;
	}

	/**
	 * @return the number of bytes that has to be assembled to represent one character
	 * in the bytes following this sequence.
	 */
	final int getBytesPerChar() {
		return this.bytesPerChar;
	}

	@Override
	public final int hashCode() {
		// Hash and equality use only the bytes; charset and bytesPerChar are ignored, so equal
		// bytes with different charsets compare equal.
		return Arrays.hashCode(getSequence());
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EscSequence)) {
			return false;
		}
		EscSequence other = (EscSequence) obj;
		return Arrays.equals(this.getSequence(), other.getSequence());
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[').append(Arrays.toString(getSequence()));
		sb.append(" with ").append(getBytesPerChar()).append(" bytes per char");

		return sb.toString();
	}

	@Override
	public final int compareTo(EscSequence other) {
		if (other == null) {
			// null sorts before every sequence.
			return 1;
		}
		ByteBuffer buff1 = ByteBuffer.wrap(getSequence());
		ByteBuffer buff2 = ByteBuffer.wrap(other.getSequence());
		// ByteBuffer compares signed bytes lexicographically, then by length; e.g. JIS0212_ESC
		// (0x28 at index 2) sorts before JIS0208_ESC (0x42).
		return buff1.compareTo(buff2);
	}
}

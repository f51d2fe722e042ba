/*
 * Holds an escape byte sequence that starts with ESC (27), together with the Charset and
 * bytes-per-character width it selects. Identity, hashing and ordering depend only on the escape
 * bytes. Each access goes through a copy of the array, so the stored bytes never change after
 * construction.
 */
package com.fenvonor.dicomTk.encoding;

import com.fenvonor.tools.lang.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class EscapeSequence implements Comparable<EscapeSequence> {
	public static final int BYTES_VARIABLE = -1;
	public static final int BYTES_SINGLE = 1;
	public static final int BYTES_DOUBLE = 2;

	private final byte[] escapeBytes;
	private final Charset charset;
	private final int bytesPerChar;

	/**
	 * Prepends ESC when the given array lacks it, so {40, 66} becomes {27, 40, 66}. An empty array
	 * throws ArrayIndexOutOfBoundsException at the first check, and a lone {27} is rejected by the
	 * length test.
	 */
	EscapeSequence(Charset charset, int bytesPerChar, byte[] escapeBytes) {
		byte[] cloned;
		if (escapeBytes[0] == 27) {
			cloned = escapeBytes.clone();
		} else {
			cloned = new byte[escapeBytes.length + 1];
			cloned[0] = 27;
			System.arraycopy(escapeBytes, 0, cloned, 1, escapeBytes.length);
		}

		if (cloned.length < 2) {
			throw new IllegalArgumentException("the ESC sequence has to have at least a length of two");
		}

		// ESC may appear only at index 0 of the stored bytes.
		for (int i = 1; i < cloned.length; ++i) {
			if (cloned[i] == (byte) 27) {
				throw new IllegalArgumentException("the escape character is only allowed at index 0");
			}
		}

		this.escapeBytes = cloned;
		// Any width of zero or below is stored as BYTES_VARIABLE.
		this.bytesPerChar = bytesPerChar > 0 ? bytesPerChar : -1;
		this.charset = ObjectUtils.requireNonNull(charset);
	}

	final byte[] getEscapeBytes() {
		return this.escapeBytes.clone();
	}

	/**
	 * Returns the escape bytes without the leading ESC, so {27, 40, 66} gives {40, 66}.
	 */
	final byte[] getSequenceBytes() {
		int length = this.length() - 1;
		byte[] ret = new byte[length];
		System.arraycopy(this.getEscapeBytes(), 1, ret, 0, ret.length);
		return ret;
	}

	final int length() {
		return this.getEscapeBytes().length;
	}

	final Charset getCharset() {
		return this.charset;
	}

	final int getBytesPerChar() {
		return this.bytesPerChar;
	}

	public final int hashCode() {
		return Arrays.hashCode(this.getEscapeBytes());
	}

	/**
	 * Charset and width are ignored, so two sequences with equal bytes are equal.
	 */
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof EscapeSequence)) {
			return false;
		} else {
			EscapeSequence that = (EscapeSequence) obj;
			return Arrays.equals(this.getEscapeBytes(), that.getEscapeBytes());
		}
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[').append(Arrays.toString(this.getEscapeBytes()));
		sb.append(" with ").append(this.getBytesPerChar()).append(" bytes per char");
		return sb.toString();
	}

	/**
	 * Compares bytes pairwise as signed values; when one sequence is a prefix of the other, the
	 * shorter sorts first. A null argument sorts before any sequence.
	 */
	public final int compareTo(EscapeSequence that) {
		if (that == null) {
			return 1;
		} else {
			ByteBuffer my = ByteBuffer.wrap(this.getEscapeBytes());
			ByteBuffer their = ByteBuffer.wrap(that.getEscapeBytes());
			return my.compareTo(their);
		}
	}
}

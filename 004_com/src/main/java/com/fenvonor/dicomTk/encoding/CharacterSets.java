/*
 * Defines one shared EscapeSequence per supported character repertoire, pairing a Java Charset
 * with its bytes-per-character width and the bytes that follow ESC to select it, and gathers them
 * all in ALL_CHARSETS. The constants are built when the class loads. If the running JVM lacks one
 * of the named charsets, Charset.forName throws there and the class fails to initialize. Instances
 * cannot be created; the class only holds constants.
 */
package com.fenvonor.dicomTk.encoding;

import com.fenvonor.tools.system.JavaRuntimeInfo;

import java.nio.charset.Charset;

public final class CharacterSets {
	/**
	 * Single-byte sets. Each byte array here omits the leading ESC, which the EscapeSequence
	 * constructor prepends, so {40, 66} is stored as {27, 40, 66}.
	 */
	public static final EscapeSequence ASCII = new EscapeSequence(Charset.forName("US-ASCII"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 40, (byte) 66});
	public static final EscapeSequence LATIN1 = new EscapeSequence(Charset.forName("ISO-8859-1"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 65});
	public static final EscapeSequence LATIN2 = new EscapeSequence(Charset.forName("ISO-8859-2"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 66});
	public static final EscapeSequence LATIN3 = new EscapeSequence(Charset.forName("ISO-8859-3"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 67});
	public static final EscapeSequence LATIN4 = new EscapeSequence(Charset.forName("ISO-8859-4"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 68});
	public static final EscapeSequence CYRILLIC = new EscapeSequence(Charset.forName("ISO-8859-5"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 76});
	public static final EscapeSequence ARABIC = new EscapeSequence(Charset.forName("ISO-8859-6"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 71});
	public static final EscapeSequence GREEK = new EscapeSequence(Charset.forName("ISO-8859-7"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 70});
	public static final EscapeSequence HEBREW = new EscapeSequence(Charset.forName("ISO-8859-8"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 72});
	public static final EscapeSequence LATIN5 = new EscapeSequence(Charset.forName("ISO-8859-9"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 77});
	public static final EscapeSequence JIS_X0201_KATAKANA = new EscapeSequence(Charset.forName("JIS_X0201"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 41, (byte) 73});
	/**
	 * Uses the same Charset as JIS_X0201_KATAKANA but different escape bytes. EscapeSequence
	 * equality looks only at those bytes, so the two constants stay distinct.
	 */
	public static final EscapeSequence JIS_X0201_ROMAN = new EscapeSequence(Charset.forName("JIS_X0201"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 40, (byte) 74});
	public static final EscapeSequence TIS620 = new EscapeSequence(Charset.forName("TIS-620"), EscapeSequence.BYTES_SINGLE, new byte[]{(byte) 45, (byte) 84});

	/**
	 * Multi-byte sets follow. JIS_X0212 and the two constants after it carry three escape bytes
	 * instead of two.
	 */
	public static final EscapeSequence JIS_X0208 = new EscapeSequence(Charset.forName("JIS0208"), EscapeSequence.BYTES_DOUBLE, new byte[]{(byte) 36, (byte) 66});
	public static final EscapeSequence JIS_X0212 = new EscapeSequence(Charset.forName("JIS0212"), EscapeSequence.BYTES_DOUBLE, new byte[]{(byte) 36, (byte) 40, (byte) 68});
	/**
	 * The charset name is picked by JavaRuntimeInfo.isJava15OrLater() at load time. This is the
	 * only constant declared with BYTES_VARIABLE.
	 */
	public static final EscapeSequence KSC5601 = new EscapeSequence(JavaRuntimeInfo.isJava15OrLater() ? Charset.forName("cp949")
			: Charset.forName("x-windows-949"), EscapeSequence.BYTES_VARIABLE, new byte[]{(byte) 36, (byte) 41, (byte) 67});
	public static final EscapeSequence GBK = new EscapeSequence(Charset.forName("GBK"), EscapeSequence.BYTES_DOUBLE, new byte[]{(byte) 36, (byte) 41, (byte) 65});

	public static final EscapeSequence[] ALL_CHARSETS;

	static {
		// Lists all seventeen constants in declaration order, single-byte sets first. A new
		// constant must also be added here to appear in the array.
		ALL_CHARSETS = new EscapeSequence[]{ASCII, LATIN1, LATIN2, LATIN3, LATIN4, CYRILLIC, ARABIC, GREEK, HEBREW, LATIN5, JIS_X0201_KATAKANA,
				JIS_X0201_ROMAN, TIS620, JIS_X0208, JIS_X0212, KSC5601, GBK};
	}

	/**
	 * Private so the holder is never instantiated.
	 */
	private CharacterSets() {
	}
}

package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.system.JavaVersion;

import java.nio.charset.Charset;

/**
 * The {@link EscSequences} utils class provides all defined {@link EscSequence} values used for DICOM
 * character mappings.
 */
public final class EscSequences {
	/**
	 * ASCII (7bit, US)
	 */
	public static final EscSequence ASCII_ESC = new EscSequence(Charset.forName("US-ASCII"), EscSequence.SINGLE_BYTE, new byte[] {0x28, 0x42});

	/**
	 * Latin alphabet no.1 (8bit)
	 */
	public static final EscSequence LATIN1_ESC = new EscSequence(Charset.forName("ISO-8859-1"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x41});

	/**
	 * Latin alphabet no.2 (8bit)
	 */
	public static final EscSequence LATIN2_ESC = new EscSequence(Charset.forName("ISO-8859-2"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x42});

	/**
	 * Latin alphabet no.3 (8bit)
	 */
	public static final EscSequence LATIN3_ESC = new EscSequence(Charset.forName("ISO-8859-3"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x43});

	/**
	 * Latin alphabet no.4 (8bit)
	 */
	public static final EscSequence LATIN4_ESC = new EscSequence(Charset.forName("ISO-8859-4"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x44});

	/**
	 * Cyrillic alphabet (8bit)
	 */
	public static final EscSequence CYRILLIC_ESC = new EscSequence(Charset.forName("ISO-8859-5"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x4C});

	/**
	 * Arabic alphabet (8bit)
	 */
	public static final EscSequence ARABIC_ESC = new EscSequence(Charset.forName("ISO-8859-6"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x47});

	/**
	 * Greek alphabet (8bit)
	 */
	public static final EscSequence GREEK_ESC = new EscSequence(Charset.forName("ISO-8859-7"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x46});

	/**
	 * Hebrew alphabet (8bit)
	 */
	public static final EscSequence HEBREW_ESC = new EscSequence(Charset.forName("ISO-8859-8"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x48});

	/**
	 * Latin alphabet no.5 = Turkish (8bit)
	 */
	public static final EscSequence LATIN5_ESC = new EscSequence(Charset.forName("ISO-8859-9"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x4D});

	/**
	 * Japanese alphanumeric (8bit)
	 */
	public static final EscSequence JIS_X0201_KATAKANA_ESC = new EscSequence(Charset.forName("JIS_X0201"), EscSequence.SINGLE_BYTE, new byte[] {0x29, 0x49});

	/**
	 * Japanese alphanumeric (7bit)
	 */
	public static final EscSequence JIS_X0201_ROMAN_ESC = new EscSequence(Charset.forName("JIS_X0201"), EscSequence.SINGLE_BYTE, new byte[] {0x28, 0x4A});

	/**
	 * Thailand TIS620-2533 (8bit)
	 */
	public static final EscSequence THAI_ESC = new EscSequence(Charset.forName("TIS-620"), EscSequence.SINGLE_BYTE, new byte[] {0x2D, 0x54});

	/**
	 * Japanese Kanji, Hiragana and Katakana characters
	 */
	public static final EscSequence JIS0208_ESC = new EscSequence(Charset.forName("JIS0208"), EscSequence.DOUBLE_BYTE, new byte[] {0x24, 0x42});

	/**
	 * Japanese supplementary Kanji characters (Japanese name: hojo Kanji)
	 */
	public static final EscSequence JIS0212_ESC = new EscSequence(Charset.forName("JIS0212"), EscSequence.DOUBLE_BYTE, new byte[] {0x24, 0x28, 0x44});

	/**
	 * Korean (multi-byte)
	 */
	public static final EscSequence KOREAN_ESC = new EscSequence((JavaVersion.isJava15orLater() ? Charset.forName("cp949") : Charset.forName("x-windows-949")),
			EscSequence.VARIABLE_WIDTH, new byte[] {0x24, 0x29, 0x43});

	/**
	 * Chinese (GBK)
	 */
	public static final EscSequence GBK_ESC = new EscSequence(Charset.forName("GBK"), EscSequence.DOUBLE_BYTE, new byte[] {0x24, 0x29, 0x41});

	/**
	 * An array of all currently defined ESC sequences of the DicomTk.
	 */
	public static final EscSequence ALL_ESC_SEQUENCES[] = {
			EscSequences.ASCII_ESC,
			EscSequences.LATIN1_ESC, EscSequences.LATIN2_ESC, EscSequences.LATIN3_ESC, EscSequences.LATIN4_ESC,
			EscSequences.CYRILLIC_ESC, EscSequences.ARABIC_ESC, EscSequences.GREEK_ESC, EscSequences.HEBREW_ESC, EscSequences.LATIN5_ESC,
			EscSequences.JIS_X0201_KATAKANA_ESC, EscSequences.JIS_X0201_ROMAN_ESC, EscSequences.THAI_ESC,
			EscSequences.JIS0208_ESC, EscSequences.JIS0212_ESC, EscSequences.KOREAN_ESC, EscSequences.GBK_ESC
	};

	/**
	 * Creates a new {@link EscSequences} - no initialization will be needed.
	 */
	private EscSequences() { }
}

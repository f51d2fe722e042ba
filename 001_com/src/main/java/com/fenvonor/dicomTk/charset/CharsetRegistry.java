package com.fenvonor.dicomTk.charset;

import java.nio.charset.Charset;

/**
 * The CharsetRegistry is the central access point for the {@link SpecificCharset} instances of
 * the DicomTk.
 * <p />
 * The {@link SpecificCharset} instances are reflecting the Java {@link Charset} instances
 * for the DICOM character set names.
 * <p />
 * <b>Hint:</b> You can read out the charsets of the JVM that is running your project using the
 * {@link CharsetUtils#printAvailableCharsets()} method.
 */
public final class CharsetRegistry {

	/**
	 * All fields are built during class initialization with Charset.forName, so a charset name the
	 * running JVM does not support throws and the whole class fails to initialize.
	 */
	private CharsetRegistry() { }

	/**
	 *
	 * The {@link #ASCII} char set.
	 */
	public static final SpecificCharset ASCII =
			new NamedCharset(null, Charset.forName("US-ASCII"));

	/**
	 * The {@link #LATIN1} char set.
	 */
	public static final SpecificCharset LATIN1 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_100.getNormalizedName(), Charset.forName("ISO-8859-1"));

	/**
	 * The {@link #LATIN2} char set.
	 */
	public static final SpecificCharset LATIN2 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_101.getNormalizedName(), Charset.forName("ISO-8859-2"));

	/**
	 * The {@link #LATIN3} char set.
	 */
	public static final SpecificCharset LATIN3 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_109.getNormalizedName(), Charset.forName("ISO-8859-3"));

	/**
	 * The {@link #LATIN4} char set.
	 */
	public static final SpecificCharset LATIN4 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_110.getNormalizedName(), Charset.forName("ISO-8859-4"));

	/**
	 * The {@link #CYRILLIC} char set.
	 */
	public static final SpecificCharset CYRILLIC =
			new NamedCharset(SpecificCharacterSet.ISO_IR_144.getNormalizedName(), Charset.forName("ISO-8859-5"));

	/**
	 * The {@link #ARABIC} char set.
	 */
	public static final SpecificCharset ARABIC =
			new NamedCharset(SpecificCharacterSet.ISO_IR_127.getNormalizedName(), Charset.forName("ISO-8859-6"));

	/**
	 * The {@link #GREEK} char set.
	 */
	public static final SpecificCharset GREEK =
			new NamedCharset(SpecificCharacterSet.ISO_IR_126.getNormalizedName(), Charset.forName("ISO-8859-7"));

	/**
	 * The {@link #HEBREW} char set.
	 */
	public static final SpecificCharset HEBREW =
			new NamedCharset(SpecificCharacterSet.ISO_IR_138.getNormalizedName(), Charset.forName("ISO-8859-8"));

	/**
	 * The {@link #LATIN5} char set.
	 */
	public static final SpecificCharset LATIN5 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_148.getNormalizedName(), Charset.forName("ISO-8859-9"));

	/**
	 * The {@link #JIS_X0201} char set.
	 */
	public static final SpecificCharset JIS_X0201 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_13.getNormalizedName(), Charset.forName("JIS_X0201"));

	/**
	 * The {@link #THAI} char set.
	 */
	public static final SpecificCharset THAI =
			new NamedCharset(SpecificCharacterSet.ISO_IR_166.getNormalizedName(), Charset.forName("TIS-620"));

	/**
	 * The {@link #ISO_2022_IR_6} char set (multi valued - default char set).
	 */
	public static final SpecificCharset ISO_2022_IR_6 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_6.getNormalizedName(), EscSequences.ASCII_ESC);

	/**
	 * The {@link #ISO_2022_IR_100} char set (multi valued - Latin alphabet no.1).
	 */
	public static final SpecificCharset ISO_2022_IR_100 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_100.getNormalizedName(), EscSequences.LATIN1_ESC);

	/**
	 * The {@link #ISO_2022_IR_101} char set (multi valued - Latin alphabet no.2).
	 */
	public static final SpecificCharset ISO_2022_IR_101 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_101.getNormalizedName(), EscSequences.LATIN2_ESC);

	/**
	 * The {@link #ISO_2022_IR_109} char set (multi valued - Latin alphabet no.3).
	 */
	public static final SpecificCharset ISO_2022_IR_109 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_109.getNormalizedName(), EscSequences.LATIN3_ESC);

	/**
	 * The {@link #ISO_2022_IR_110} char set (multi valued - Latin alphabet no.4).
	 */
	public static final SpecificCharset ISO_2022_IR_110 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_110.getNormalizedName(), EscSequences.LATIN4_ESC);

	/**
	 * The {@link #ISO_2022_IR_144} char set (multi valued - Cyrillic alphabet).
	 */
	public static final SpecificCharset ISO_2022_IR_144 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_144.getNormalizedName(), EscSequences.CYRILLIC_ESC);

	/**
	 * The {@link #ISO_2022_IR_127} char set (multi valued - Arabic alphabet).
	 */
	public static final SpecificCharset ISO_2022_IR_127 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_127.getNormalizedName(), EscSequences.ARABIC_ESC);

	/**
	 * The {@link #ISO_2022_IR_126} char set (multi valued - Greek alphabet).
	 */
	public static final SpecificCharset ISO_2022_IR_126 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_126.getNormalizedName(), EscSequences.GREEK_ESC);

	/**
	 * The {@link #ISO_2022_IR_138} char set (multi valued - Hebrew alphabet).
	 */
	public static final SpecificCharset ISO_2022_IR_138 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_138.getNormalizedName(), EscSequences.HEBREW_ESC);

	/**
	 * The {@link #ISO_2022_IR_148} char set (multi valued - Latin alphabet).
	 */
	public static final SpecificCharset ISO_2022_IR_148 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_148.getNormalizedName(), EscSequences.LATIN5_ESC);

	/**
	 * The {@link #ISO_2022_IR_13} char set (multi valued - Japanese alphanumeric).
	 */
	public static final SpecificCharset ISO_2022_IR_13 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_13.getNormalizedName(), EscSequences.JIS_X0201_KATAKANA_ESC);

	/**
	 * The {@link #ISO_2022_IR_166} char set (multi valued - TIS-620).
	 */
	public static final SpecificCharset ISO_2022_IR_166 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_166.getNormalizedName(), EscSequences.THAI_ESC);

	/**
	 * The {@link #ISO_2022_IR_87} char set (multi valued - Japanese Kanji, Hiragana and Katakana characters).
	 */
	public static final SpecificCharset ISO_2022_IR_87 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_87.getNormalizedName(), EscSequences.JIS0208_ESC);

	/**
	 * The {@link #ISO_2022_IR_159} char set (multi valued - Japanese supplementary Kanji characters).
	 */
	public static final SpecificCharset ISO_2022_IR_159 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_159.getNormalizedName(), EscSequences.JIS0212_ESC);

	/**
	 * The {@link #ISO_2022_IR_149} char set (multi valued - Korean).
	 */
	public static final SpecificCharset ISO_2022_IR_149 =
			new EscapedCharset(SpecificCharacterSet.ISO_2022_IR_149.getNormalizedName(), EscSequences.KOREAN_ESC);

	/**
	 * The {@link #UTF8} char set (UTF-8).
	 */
	public static final SpecificCharset UTF8 =
			new NamedCharset(SpecificCharacterSet.ISO_IR_192.getNormalizedName(), Charset.forName("UTF-8"));

	/**
	 * The {@link #GB18030} char set.
	 */
	public static final SpecificCharset GB18030 =
			new NamedCharset("GB18030", Charset.forName("GB18030"));


	/**
	 * A full array of all {@link SpecificCharset} instances that are available at the {@link CharsetRegistry}.
	 */
	static final SpecificCharset ALL_CHARSETS[] = {
			CharsetRegistry.ASCII,
			CharsetRegistry.LATIN1, CharsetRegistry.LATIN2, CharsetRegistry.LATIN3, CharsetRegistry.LATIN4,
			CharsetRegistry.CYRILLIC, CharsetRegistry.ARABIC, CharsetRegistry.GREEK, CharsetRegistry.HEBREW,
			CharsetRegistry.LATIN5, CharsetRegistry.JIS_X0201, CharsetRegistry.THAI, CharsetRegistry.ISO_2022_IR_6,
			CharsetRegistry.ISO_2022_IR_100, CharsetRegistry.ISO_2022_IR_101, CharsetRegistry.ISO_2022_IR_109,
			CharsetRegistry.ISO_2022_IR_110, CharsetRegistry.ISO_2022_IR_144, CharsetRegistry.ISO_2022_IR_127,
			CharsetRegistry.ISO_2022_IR_126, CharsetRegistry.ISO_2022_IR_138, CharsetRegistry.ISO_2022_IR_148,
			CharsetRegistry.ISO_2022_IR_13, CharsetRegistry.ISO_2022_IR_166, CharsetRegistry.ISO_2022_IR_87,
			CharsetRegistry.ISO_2022_IR_159, CharsetRegistry.ISO_2022_IR_149, CharsetRegistry.UTF8,
			CharsetRegistry.GB18030
	};
}

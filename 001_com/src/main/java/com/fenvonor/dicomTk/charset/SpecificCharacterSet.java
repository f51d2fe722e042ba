package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectHelper;

/**
 * The {@link SpecificCharacterSet} enum reflects the specific character set that could be provided
 * by the attribute (0008,0005) for the data set.
 * <p />
 * Attention: The {@code SpecificCharacterSet} is just a reflection of the initial string of the character
 * set attribute. It will not tell you if this set was build of a multi-valued or special escape sequence
 * values. (e.g. "ISO_IR 13" will return {@link #ISO_IR_13} and "ISO 2022 IR 87" will return {@link #ISO_2022_IR_87})<br />
 * The {@code SpecificCharacterSet} is used as a reference to determine the {@link SpecificCharset} that will be
 * used to handle the character data.
 */
public enum SpecificCharacterSet {
	/**
	 * The DEFAULT char set is used when a value of 0008,0005 is empty.
	 */
	DEFAULT(""),
	/**
	 * ISO-IR-100 Latin alphabet number 1 char set.
	 */
	ISO_IR_100("ISO_IR 100"),
	/**
	 * ISO-IR-101 Latin alphabet number 2 char set.
	 */
	ISO_IR_101("ISO_IR 101"),
	/**
	 * ISO-IR-109 Latin alphabet number 3 char set.
	 */
	ISO_IR_109("ISO_IR 109"),
	/**
	 * ISO-IR-110 Latin alphabet number 4 char set.
	 */
	ISO_IR_110("ISO_IR 110"),
	/**
	 * ISO-IR-144 Cyrillic alphabet char set.
	 */
	ISO_IR_144("ISO_IR 144"),
	/**
	 * ISO-IR-127 Arabic alphabet char set.
	 */
	ISO_IR_127("ISO_IR 127"),
	/**
	 * ISO-IR-126 Greek alphabet char set.
	 */
	ISO_IR_126("ISO_IR 126"),
	/**
	 * ISO-IR-138 Hebrew alphabet char set.
	 */
	ISO_IR_138("ISO_IR 138"),
	/**
	 * ISO-IR-148 Latin alphabet char set.
	 */
	ISO_IR_148("ISO_IR 148"),
	/**
	 * ISO-IR-13 JIS-X-0201 char set.
	 */
	ISO_IR_13("ISO_IR 13"),
	/**
	 * ISO-IR-166 TIS-620 char set.
	 */
	ISO_IR_166("ISO_IR 166"),
	/**
	 * ISO 2022 IR 6 char set.
	 */
	ISO_2022_IR_6("ISO 2022 IR 6"),
	/**
	 * ISO 2022 IR 100 char set.
	 */
	ISO_2022_IR_100("ISO 2022 IR 100"),
	/**
	 * ISO 2022 IR 101 char set.
	 */
	ISO_2022_IR_101("ISO 2022 IR 101"),
	/**
	 * ISO 2022 IR 109 char set.
	 */
	ISO_2022_IR_109("ISO 2022 IR 109"),
	/**
	 * ISO 2022 IR 110 char set.
	 */
	ISO_2022_IR_110("ISO 2022 IR 110"),
	/**
	 * ISO 2022 IR 144 char set.
	 */
	ISO_2022_IR_144("ISO 2022 IR 144"),
	/**
	 * ISO 2022 IR 127 char set.
	 */
	ISO_2022_IR_127("ISO 2022 IR 127"),
	/**
	 * ISO 2022 IR 126 char set.
	 */
	ISO_2022_IR_126("ISO 2022 IR 126"),
	/**
	 * ISO 2022 IR 138 char set.
	 */
	ISO_2022_IR_138("ISO 2022 IR 138"),
	/**
	 * ISO 2022 IR 148 char set.
	 */
	ISO_2022_IR_148("ISO 2022 IR 148"),
	/**
	 * ISO 2022 IR 13 char set - partly JIS-X-0201.
	 */
	ISO_2022_IR_13("ISO 2022 IR 13"),
	/**
	 * ISO 2022 IR 166 char set - partly TIS-620.
	 */
	ISO_2022_IR_166("ISO 2022 IR 166"),
	/**
	 * ISO 2022 IR 87 char set - JIS-X-0208.
	 */
	ISO_2022_IR_87("ISO 2022 IR 87"),
	/**
	 * ISO 2022 IR 159 char set - JIS-X-0212.
	 */
	ISO_2022_IR_159("ISO 2022 IR 159"),
	/**
	 * ISO 2022 IR 149 char set - partly Korean.
	 */
	ISO_2022_IR_149("ISO 2022 IR 149"),
	/**
	 * ISO-IR-192 char set - UTF-8.
	 */
	ISO_IR_192("ISO_IR 192"),
	/**
	 * GB-18030 char set - Chinese.
	 */
	GB18030("GB18030");

	/**
	 * The name of the character set as it appears in (0008,0005).
	 */
	private final String normalizedName;

	/**
	 * Creates a new instance of {@code SpecificCharacterSet} that is
	 * reflecting the {@code rawName}.
	 *
	 * @param rawName
	 *            raw name of the char set reflected by this enum.
	 */
	SpecificCharacterSet(String rawName) {
		// Every constant passes a non-null name; DEFAULT uses the empty name, which normalizes to
		// the empty key.
		this.normalizedName = ObjectHelper.requireNonNull(rawName);
	}

	/**
	 * @return the full name of the specific char set.
	 */
	public final String getNormalizedName() {
		return normalizedName;
	}

	/**
	 * Returns the key value of the name which is just used to match {@code SpecificCharacterSet } values
	 * from a string without separators.
	 *
	 * @return the name of the special char set without separator char for look-up.
	 */
	final String getNormalizedKey() {
		// Recomputed on each call from the stored name, e.g. "ISO 2022 IR 87" gives "ISO2022IR87".
		return normalize(normalizedName);
	}

	/**
	 * Checks if the character set is known as {@code SpecificCharacterSet}.
	 *
	 * @param characterSet
	 *            String that should be checked.
	 * @return true if the {@code characterSet} is known as {@code SpecificCharacterSet}.
	 */
	public static final boolean isKnown(String characterSet) {
		// Same loose matching as fromString; null or an unrecognised name gives false.
		return findByName(characterSet) != null;
	}

	/**
	 * Returns the {@code SpecificCharacterSet} that matches the {@code characterSet}.
	 *
	 * @param characterSet
	 *            String that should be checked.
	 * @return {@code SpecificCharacterSet} for the provided raw {@code characterSet} name.
	 */
	public static final SpecificCharacterSet fromString(String characterSet) {
		// Returns null rather than throwing for null or unknown input. Backslashes are not
		// stripped, so a multi-valued string such as "ISO 2022 IR 6\ISO 2022 IR 87" matches
		// nothing; only a single value can match.
		return findByName(characterSet);
	}

	/**
	 * Returns the {@link #DEFAULT} {@link SpecificCharacterSet} value.
	 *
	 * @return the DEFAULT instance of {@code SpecificCharacterSet}.
	 */
	public static final SpecificCharacterSet getDefault() { return DEFAULT; }

	/**
	 * @param characterSet
	 *            String of a specific character set contained (0008,0005) CS (Specific Character Set)
	 * @return the {@code SpecificCharacterSet} that is matching the {@code characterSet} name.
	 */
	private static final SpecificCharacterSet findByName(String characterSet) {
		SpecificCharacterSet cs = null;
		// Both sides are normalized, so "ISO_IR 100", "iso-ir-100" and "isoir100" all find
		// ISO_IR_100, and a blank string such as "  " finds DEFAULT.
		String normalized = normalize(characterSet);
		if (normalized != null) {
			// The keys of all constants are distinct, so the first match is the only match and the
			// order of the constants does not change the result.
			for (SpecificCharacterSet set : SpecificCharacterSet.values()) {
				if (normalized.equals(set.getNormalizedKey())) {
					cs = set;
					break;
				}
			}
		}
		return cs;
	}

	/**
	 * Returns a normalized key of the {@code characterSet} for char set lookup.
	 *
	 * @param characterSet
	 *            String of a possible {@code SpecificCharacterSet} value
	 * @return a normalized key from the {@code characterSet} string.
	 */
	private static final String normalize(String characterSet) {
		String text = characterSet;
		if (text != null) {
			// Removes every whitespace character, hyphen and underscore, then upper-cases with the
			// default locale; null passes through as null.
			text = characterSet.replaceAll("\\s|\\-|_", "").toUpperCase();
		}
		return text;
	}
}

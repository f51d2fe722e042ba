package com.fenvonor.dicomTk.charset;

/**
 * The {@link CharsetLookup} class does handle the lookup for {@link SpecificCharset} instances
 * of the {@code charsetName}, the {@link #getDefaultCharset()} instance and the
 * {@link #charsetFor(SpecificCharacterSet)} which will map the charset with the raw value.
 */
public final class CharsetLookup {
	/**
	 * Controller constructor. No initialization is needed.
	 */
	private CharsetLookup() { }

	/**
	 * Returns the default charset for a DICOM file.
	 *
	 * @return the default character set for valid DICOM environment.
	 */
	public static final SpecificCharset getDefaultCharset() {
		// ASCII is reachable only here; charsetFor never returns it because its name is null.
		return CharsetRegistry.ASCII;
	}

	/**
	 * Looks up a {@code SpecificCharacterSet} from the array of {@code ALL_CHARSETS}.
	 * <p />
	 * The first entry of {@link CharsetRegistry#ALL_CHARSETS} matching the {@code charsetName} is returned.
	 *
	 * @param charsetName raw name of the charset specified in (0008,0005).
	 * @return the matching {@code SpecificCharset} or {@code null} if none matches.
	 */
	public static SpecificCharset charsetFor(SpecificCharacterSet charsetName) {
		SpecificCharset cs = null;
		for (SpecificCharset curCS : CharsetRegistry.ALL_CHARSETS) {
			// Registry names go through the same normalization; ASCII's null name yields null and
			// is skipped, so charsetFor(DEFAULT) returns null.
			SpecificCharacterSet scs = SpecificCharacterSet.fromString(curCS.getName());
			if (scs != null && scs.equals(charsetName)) {
				cs = curCS;
				break;
			}
		}
		return cs;
	}

	/**
	 * Looks up a registered SpecificCharset that matches the
	 * "normalized" charset name.
	 * Returns null if not found.
	 *
	 * @param charsetName raw name of the SpecificCharacterSet
	 * @return the matching SpecificCharset
	 */
	public static final SpecificCharset charsetByName(String charsetName) {
		SpecificCharset cs = null;
		// Accepts any spelling that differs only in spaces, hyphens, underscores or case, e.g.
		// "iso-ir-192" yields UTF8.
		SpecificCharacterSet scs = SpecificCharacterSet.fromString(charsetName);
		if (scs != null) {
			cs = charsetFor(scs);
		}
		return cs;
	}
}

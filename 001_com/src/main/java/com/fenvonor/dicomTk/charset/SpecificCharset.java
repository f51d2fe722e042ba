package com.fenvonor.dicomTk.charset;

import java.nio.charset.Charset;

/**
 * The {@link SpecificCharset} defines the operation for a DICOM character set.
 * The SpecificCharset provides the {@link #getName()} for (0008,0005) and the {@link #getCharset()}
 * java class used for mapping.
 * <p />
 * The instances of {@link SpecificCharset} are defined in the {@link CharsetRegistry} and
 * will be retrieved using the lookup utils class {@link CharsetLookup}.
 */
public interface SpecificCharset extends Comparable<SpecificCharset> {
	/**
	 * @return the (0008,0005) name of this charset to identify the character set relevant for that definition.
	 */
	String getName();

	/**
	 * Returns the {@link Charset} mapping data from the {@link #getName()} of this character set.
	 *
	 * @return the {@link Charset} instance used for mapping this charset.
	 */
	Charset getCharset();
}

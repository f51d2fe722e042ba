package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;

/**
 * A string format without any parsing, just a value
 *
 */
public class DicomStringFormaterPatternText extends DicomStringFormaterPattern {

	private String value;

	DicomStringFormaterPatternText(final String value) {
		this.value = value;
	}

	/**
	 * Returns the fixed text for any object, including null, and ignores markErrors.
	 */
	@Override
	String format(final DicomObject dicomObject, final boolean markErrors) {
		return this.value;
	}

}

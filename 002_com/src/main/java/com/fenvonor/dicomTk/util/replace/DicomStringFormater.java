/*
 * Joins, in order, the text of each pattern that DicomStringFormaterFactory built from a format
 * string, evaluated against one data set.
 */
package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.List;

public class DicomStringFormater {
	
	private final List<DicomStringFormaterPattern> pattern;

	public DicomStringFormater(List<DicomStringFormaterPattern> pattern) {
		this.pattern = pattern;
	}

	public String format(DicomObject dicomObject, boolean markErrors) {
		// A null list, which the factory returns for a null format, gives null rather than an
		// empty string.
		if (this.pattern == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();

		for (DicomStringFormaterPattern part : pattern) {
			result.append(part.format(dicomObject, markErrors));
		}

		return result.toString();
	}

	public static DicomStringFormater of(final String format, final boolean isRTF) throws ConfigurationException {

		return new DicomStringFormater(DicomStringFormaterFactory.of(format, isRTF));
		
	}

}

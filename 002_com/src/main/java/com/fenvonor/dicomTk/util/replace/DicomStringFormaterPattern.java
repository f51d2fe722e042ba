package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;

/**
 * One piece of a parsed format, either literal text or one placeholder.
 */
abstract class DicomStringFormaterPattern {

	/**
	 * @param dicomObject the data set used to get the values
	 * @param markErrors whether missing values or errors while formatting are marked in the result
	 * @return the formatted text
	 */
	abstract String format(DicomObject dicomObject, boolean markErrors);
}

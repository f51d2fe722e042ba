package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.text.DateUtils;

import java.util.Date;

/**
 * A pattern to manipulate a result string
 * Parses "now" tags and puts the current date in the format defined.
 *
 */
public class DicomStringFormaterPatternNow extends DicomStringFormaterPattern {

	private final String dateFormat;
	private final String increaseLevel;
	private final String cfgValue;

	/**
	 * Constructor
	 *
	 * @param dateFormat - date format for java.text.SimpleDateFormat
	 * @param increaseLevel - an optional increase level used to build the key of the now cache
	 * @param cfgValue - the original string in the case of an error.
	 */
	DicomStringFormaterPatternNow(final String dateFormat, final String increaseLevel, final String cfgValue) {
		this.dateFormat = dateFormat;
		this.increaseLevel = increaseLevel;
		this.cfgValue = cfgValue;
	}


	@Override
	String format(final DicomObject dicomObject, boolean markErrors) {
		if (dicomObject == null)
			return this.cfgValue;

		// Patterns that build the same key share one cached timestamp instead of each reading the
		// clock.
		String cacheKey = DicomObjectStringReplacer.getCacheKey(this.increaseLevel, dicomObject, this.dateFormat);
		String val = DicomObjectStringReplacer.getNowCacheEntry(cacheKey);
		if (val == null) {
			val = DateUtils.format(new Date(), this.dateFormat);
			// With a null key the current time is formatted on every call and never stored.
			if (cacheKey != null)
				DicomObjectStringReplacer.addNowCacheEntry(cacheKey, val);
		}
		return val;
	}
}

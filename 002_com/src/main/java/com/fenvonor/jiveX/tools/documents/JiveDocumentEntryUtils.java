package com.fenvonor.jiveX.tools.documents;

import com.fenvonor.tools.text.DateUtils;

/**
 * Util to help with Document Entry elements.
 */
public class JiveDocumentEntryUtils {

	/**
	 * Private constructor, this class only offers static helpers.
	 */
	private JiveDocumentEntryUtils() {
	}

	
	/**
	 * Formats a timestamp into a yyyyMMddHHmmss format as long.
	 * @param timestamp The timestamp to format.
	 * @return The formatted timestamp a long.
	 */
	public static long formatTimestamp(final long timestamp) {
		// Parsed as a number, the 14-digit result stays well below Long.MAX_VALUE, which has 19
		// digits.
		final String formatedDate = DateUtils.format(timestamp, "yyyyMMddHHmmss"); //$NON-NLS-1$
		return Long.valueOf(formatedDate).longValue();
	}
}

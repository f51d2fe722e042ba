package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.util.replacer.DicomReplacer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.VisusDate;

/**
 * An helper class to replace the current date placeholder in results.
 */
public class DatePlaceholderReplacer {

	/**
	 * Two-digit day and month and a four-digit year, separated by dots.
	 */
	private static String DATE_FORMAT = "dd.MM.yyyy";

	/**
	 * Replaces the relevant placeholders in the result text.
	 *
	 *
	 * @param string the string to check
	 * @param _dObj the associated study
	 * @param _dicomDict selects the escaped placeholder form; also passed on to the DICOM token replacement
	 * @return the string with replaced date placeholder
	 *
	 */
	public static String replaceCurrentDate(final String string, final DicomObject _dObj, final boolean _dicomDict) {
		String ret = string;

		// DICOM tokens are substituted only when a study is given; the date placeholder is
		// replaced either way.
		if (_dObj != null) {
			ret = DicomReplacer.substituteTokens(string, _dObj, false, _dicomDict);
		}

		// With _dicomDict, the placeholder searched for has a backslash before each brace.
		final String exp = _dicomDict ? "$\\{CURRENT_DATE\\}" : "${CURRENT_DATE}";
		return StringTool.replaceString(ret, exp, formatCurrentDate());
	}


	protected static String formatCurrentDate() {
		return DateUtils.format(new VisusDate().getDate(), DATE_FORMAT);
	}
}

package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.StringManipulator;

import java.io.IOException;

/**
 * Class holding a dicom tag pattern and formatting the result of the tag.
 *
 */
public class DicomStringFormaterPatternDicom extends DicomStringFormaterPattern {

	private final DicomTagPath tagReference;
	private final String formatterString;
	private final Logger logger;
	private final String cfgValue;

	/**
	 * Constructor
	 *
	 * @param tagReference - the dicom tag to parse and get
	 * @param formatterString - the JDK format string to format the result.
	 * @param cfgValue - the original configured string, in the case of null values or problems.
	 * @param logger
	 */
	DicomStringFormaterPatternDicom(final DicomTagPath tagReference, final String formatterString, final String cfgValue, final Logger logger) {
		this.tagReference = tagReference;
		this.formatterString = formatterString;
		this.cfgValue = cfgValue;
		this.logger = logger;
	}


	@Override
	String format(final DicomObject dicomObject, final boolean markErrors) {

		// Stays null unless a formatter or the error formatter fills it; fixResult turns null into
		// "???" or "" depending on markErrors.
		String parsedTag = null;

		// With no object the configured text is returned as is, without passing through fixResult,
		// so it is not trimmed.
		if (dicomObject == null)
			return this.cfgValue;

		try {
			DicomElementList list = dicomObject.getDicomElementList();
			DicomElement element= DicomTagPathUtil.getDicomElement(this.tagReference, list, this.logger);
			// The dataset is searched first; the file meta header is tried only when the dataset
			// has no such element.
			if (element == null && dicomObject.getFileMetaHeader() != null) {
				list = dicomObject.getFileMetaHeader().getDicomElementList();
				element = DicomTagPathUtil.getDicomElement(this.tagReference, list, this.logger);
			}
			if (element != null) {
				if (this.formatterString != null) {
					parsedTag = formatValues(element, parsedTag, this.formatterString, this.logger);
				}
				if (parsedTag == null) { //There is no formatting string or an error appeared while calling it.
					parsedTag = DicomElementFormaterFactory.getDicomElementFormater().formatError(element);
				}
			}
			else { //No value was found, but there may be a formatting string
				if (this.formatterString != null) {
					parsedTag = StringManipulator.format(parsedTag, this.formatterString);
				}
			}
		}
		catch (Exception e) {
			this.logger.error("Error getting dicom element value.", e);
			// Any failure is treated like a missing value, so markErrors decides between "???" and
			// "".
			parsedTag = null;
		}
		return fixResult(markErrors, parsedTag);
	}


	/**
	 * When formatting throws, the parsedTag argument comes back unchanged, so the caller's null
	 * fallback still applies.
	 */
	protected static String formatValues(final DicomElement element, String parsedTag, final String formatterString, final Logger logger) {
		try {
			parsedTag = formatValues(element, formatterString);
		}
		catch (IOException e) {
			logger.error("Error parsing dicom element data in " + element + " : " + e.getMessage());
		}
		catch (Exception e) {
			logger.error("Error manipulating parsed dicom element data.", e);
		}
		return parsedTag;
	}


	/**
	 * Each non-null value is formatted on its own and the results are joined with commas. Null
	 * values and null results are skipped, so {"A", null, "B"} gives "A,B" when the format passes
	 * values through. If every value is skipped the result is "", not null.
	 */
	protected static String formatValues(final DicomElement element, final String formatterString) throws IOException {
		Object[] values = element.getElementValues();

		if (values == null || values.length < 1) //empty value, it may have a format string to fill in
			return StringManipulator.format(null, formatterString);

		//get all possible values

		StringBuffer rep = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				String ret = StringManipulator.format(values[i].toString(), formatterString);
				if (ret != null) {
					if (rep.length() > 0)
						rep.append(",");
					rep.append(ret);
				}
			}
		}
		return rep.toString();
	}


	/**
	 * Null becomes "???" with markErrors, otherwise ""; every result is trimmed.
	 */
	protected static String fixResult(final boolean markErrors, String parsedTag) {
		if (parsedTag == null)
			parsedTag = markErrors ? "???" : "" ;
		parsedTag = parsedTag.trim();
		return parsedTag;
	}

}

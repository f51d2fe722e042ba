/*
 * Compiles a format string once into an ordered list of patterns that can then be evaluated
 * against many data sets. parse walks the string from left to right. It emits a text pattern for
 * each literal run. For each placeholder it strips the prefix and suffix, splits off everything
 * after the first ':' as the formatter, and picks a pattern by kind: tag path, hexadecimal tag,
 * counter or now. An unclosed or unrecognised placeholder stops compilation with a
 * ConfigurationException.
 */
package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathConfigReader;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathPart;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

class DicomStringFormaterFactory {

	private static class WorkPart {
		final String tagValue;
		final String formatterString;

		public WorkPart(final String tagValue, final String formatterString) {
			this.tagValue = tagValue;
			this.formatterString = formatterString;
		}

		/**
		 * Cuts by length only, so currentValue must start with the prefix and end with the suffix;
		 * e.g. RTF $\{0010,0020:x\} with lengths 3 and 2 gives tag 0010,0020 and formatter x. Only
		 * the first ':' splits, so a date format like HH:mm stays whole.
		 */
		static WorkPart of(final String currentValue, final int prefixLenth, final int suffixLenth) {
			String tagValue = currentValue.substring(prefixLenth, currentValue.length() - suffixLenth);
			String formatterString = null;
			final int ix = tagValue.indexOf(':');
			if (ix != -1) {
				formatterString = tagValue.substring(ix + 1);
				tagValue = tagValue.substring(0, ix);
			}
			return new WorkPart(tagValue, formatterString);
		}
	}

	private static Logger logger = LoggerFactory.getInstance("jx.dicom.replacer");

	private static final String DICOMTAG_REGEXP = "\\p{XDigit}{4}[,;]\\p{XDigit}{4}";

	private DicomStringFormaterFactory() {

	}

	public static List<DicomStringFormaterPattern> of(final String format, final boolean isRTF)
			throws ConfigurationException {

		if (format == null) {
			return null;
		}
		String prefix = isRTF ? "$\\{" : "${";
		String suffix = isRTF ? "\\}" : "}";
		// These counts must equal the lengths of the prefix and suffix strings, because
		// WorkPart.of strips by count.
		int prefixLenth = isRTF ? 3 : 2;
		int suffixLenth = isRTF ? 2 : 1;

		return parse(format, prefix, suffix, prefixLenth, suffixLenth);
	}

	protected static List<DicomStringFormaterPattern> parse(String format, String prefix, String suffix,
			final int prefixLenth, final int suffixLenth) throws ConfigurationException {
		List<DicomStringFormaterPattern> pattern = new ArrayList<>(3);

		String workString = format;
		// Each pass consumes either a leading text run or one whole placeholder, so workString
		// shrinks until it is empty; e.g. ID_${0010,0020}_x yields text ID_, a tag pattern, then
		// text _x.
		while (workString.length() > 0) {
			int pos = workString.indexOf(prefix);
			if (pos == -1) {
				pattern.add(new DicomStringFormaterPatternText(workString));
				workString = "";
				continue;
			} else if (pos > 0) {
				String substring = workString.substring(0, pos);
				workString = workString.substring(pos);
				pattern.add(new DicomStringFormaterPatternText(substring));
				continue;
			}

			// Reached only with the prefix at index 0, so the first suffix found ends this
			// placeholder.
			int endPos = workString.indexOf(suffix);
			if (endPos == -1) {
				throw new ConfigurationException("Invalid configuration: " + workString);
			}
			// Moving past the suffix keeps the whole placeholder in currentValue, which each
			// pattern stores as its raw text (the counter returns it when no data set is given).
			endPos += suffixLenth;
			String currentValue = workString.substring(0, endPos);
			workString = workString.substring(endPos);

			WorkPart part = WorkPart.of(currentValue, prefixLenth, suffixLenth);

			// The tag path check runs first, so a string it accepts is read as a path even if it
			// also fits the hexadecimal form.
			if (DicomTagPathConfigReader.matches(part.tagValue)) {
				pattern.add(handleDicomSequenceReferenceReader(part.tagValue, part.formatterString, currentValue));
			} else if (part.tagValue.matches(DICOMTAG_REGEXP)) {
				pattern.add(handleDicomTag(part.tagValue, part.formatterString, currentValue));
			} else if ("counter".equalsIgnoreCase(part.tagValue)) {
				pattern.add(handleCounter(part.formatterString, currentValue));
			} else if ("now".equalsIgnoreCase(part.tagValue)) {
				pattern.add(handleNow(part.formatterString, currentValue));
			} else {
				throw new ConfigurationException("Invalid configuration: " + currentValue);
			}
		}

		return pattern;
	}

	private static DicomStringFormaterPattern handleDicomSequenceReferenceReader(final String tagString,
			final String formatterString, final String substring) throws ConfigurationException {

		final DicomTagPath ref = DicomTagPathConfigReader.read(tagString);

		return new DicomStringFormaterPatternDicom(ref, formatterString, substring, logger);
	}

	private static DicomStringFormaterPattern handleDicomTag(final String tagString, final String formatterString,
			final String substring) throws ConfigurationException {
		int group;
		int element;
		try {
			// DICOMTAG_REGEXP has already ensured four hex digits, a ',' or ';' at index 4, then
			// four more digits, so substring(5) is the element part.
			group = Integer.parseInt(tagString.substring(0, 4), 16);
			element = Integer.parseInt(tagString.substring(5), 16);

		} catch (NumberFormatException e) {
			throw new ConfigurationException("Invalid DICOM tag configuration: " + tagString);
		}
		final DicomTag tag = new DicomTag(group, element);
		final DicomTagPathPart sqref = DicomTagPathPart.ofNone(tag);
		final DicomTagPath ref = DicomTagPath.of(sqref);

		return new DicomStringFormaterPatternDicom(ref, formatterString, substring, logger);
	}

	private static DicomStringFormaterPattern handleNow(String formatterString, final String currentValue) {
		String dateFormat = "yyyyMMdd_HHmmss";
		String increaseLevel = "study";
		// Only the first '|' splits; e.g. HHmm|series gives format HHmm and level series, while no
		// '|' keeps level study.
		if (formatterString != null) {
			final int ixLev = formatterString.indexOf('|');

			if (ixLev != -1) {
				dateFormat = formatterString.substring(0, ixLev);
				increaseLevel = formatterString.substring(ixLev + 1);
			} else {
				dateFormat = formatterString;
			}
		}

		return new DicomStringFormaterPatternNow(dateFormat, increaseLevel, currentValue);
	}

	/**
	 * Package-visible because DicomObjectStringReplacer also builds counter patterns at
	 * substitution time. E.g. img|5|100|series gives id img, length 5, init 100 and level series;
	 * a bare img sets only the id.
	 */
	static DicomStringFormaterPattern handleCounter(String formatterString, final String currentValue) {
		int length = 8;

		int initValue = 0;

		String id = "DefaultInstanceCounter";
		String increaseLevel = "study";

		if (formatterString != null) {

			char separator = '|';
			// ':' becomes the separator only when there is no '|', as in img:5:1:patient; in a mix
			// like img:5|1 the separator is '|' and the id is img:5.
			if (formatterString.indexOf('|') == -1 && formatterString.indexOf(':') != -1) {
				separator = ':';
			}

			final int ixLen = formatterString.indexOf(separator);

			if (ixLen == -1) {
				id = formatterString;

			} else {
				id = formatterString.substring(0, ixLen);

				length = getCounterLength(formatterString, separator);

				initValue = getCounterInitValue(formatterString, separator);

				increaseLevel = getCounterIncreaseLevel(formatterString, separator);
			}
		}

		return new DicomStringFormaterPatternCounter(id, increaseLevel, length, initValue, currentValue);
	}

	/**
	 * Falls back to 8 when the text after the first separator is not an integer, e.g. img|x.
	 */
	private static int getCounterLength(String formatterString, final char separator) {
		int startIndex = formatterString.indexOf(separator);
		int length = 8;
		if (startIndex != -1) {
			try {
				length = parseInt(formatterString, separator, startIndex);
			} catch (Exception e) {
				logger.warn("Illegal value for counter length: " + formatterString + " Using 8 instead.");
			}
		}
		return length;
	}

	private static int getCounterInitValue(String formatterString, final char separator) {
		int startIndex = formatterString.indexOf(separator);
		// Moves to the second separator; with only one, as in img|5, the index becomes -1 and the
		// default 0 is kept.
		startIndex = skipIndex(formatterString, separator, startIndex);

		int initValue = 0;
		if (startIndex != -1) {
			try {
				initValue = parseInt(formatterString, separator, startIndex);
			} catch (Exception e) {
				logger.warn("Illegal value for counter init value: " + formatterString + " Using 0 instead.");
			}
		}
		return initValue;
	}

	private static String getCounterIncreaseLevel(String formatterString, final char separator) {
		int startIndex = formatterString.indexOf(separator);
		// Two skips reach the third separator; everything after it, including any further
		// separators, becomes the level.
		startIndex = skipIndex(formatterString, separator, startIndex);
		startIndex = skipIndex(formatterString, separator, startIndex);

		String increaseLevel = "study";
		if (startIndex != -1) {
			try {
				increaseLevel = formatterString.substring(startIndex + 1);
			} catch (Exception e) {
				logger.warn("Illegal value for counter increase level: " + formatterString
						+ " Using \"study\" instead.");
			}
		}
		return increaseLevel;
	}

	/**
	 * Returns the index of the next separator after startIndex, or -1 if
	 * startIndex is -1 or no further separator exists.
	 */
	protected static int skipIndex(String formatterString, final char separator, int startIndex) {
		if (startIndex != -1) {
			return formatterString.indexOf(separator, startIndex + 1);
		}
		return startIndex;
	}

	/**
	 * Parses the number between the separator at startIndex and the next
	 * separator (or the end of the string).
	 */
	protected static int parseInt(String formatterString, final char separator, int startIndex) {
		int length;
		int endIndex = formatterString.indexOf(separator, startIndex + 1);
		String value;
		if (endIndex == -1) {
			value = formatterString.substring(startIndex + 1);
		} else {
			value = formatterString.substring(startIndex + 1, endIndex);
		}
		// Empty or non-numeric text, e.g. the empty field in img||1, throws NumberFormatException;
		// the callers catch it and keep their defaults.
		length = Integer.parseInt(value);
		return length;
	}
}

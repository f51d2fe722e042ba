package com.fenvonor.dicomTk.util.replace;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathConfigReader;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathPart;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathUtil;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.StringManipulator;
import com.fenvonor.tools.util.CacheMap;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A class used to substitute any dicom tag placeholder with its value in the
 * given DICOM object.
 * 
 * Beside dicom elements also counters and the current date can be used to
 * substitute placeholders.
 * 
 * <p>
 * Syntax of the placeholders:
 * </p>
 * 
 * <pre>
 * ${gggg;eeee} or ${gggg,eeee}     DICOM tag given as hexadecimal group and element
 * ${&lt;tag path&gt;}                     DICOM tag path as read by DicomTagPathConfigReader
 * ${&lt;tag&gt;:&lt;format&gt;}                DICOM tag value formatted with the given format
 * ${counter:&lt;id&gt;|&lt;length&gt;|&lt;initvalue&gt;|&lt;increaseLevel&gt;}
 * ${now:&lt;format&gt;|&lt;increaseLevel&gt;}
 * </pre>
 * 
 * <p>
 * Counter: the id defaults to "DefaultInstanceCounter", the length to 8, the
 * init value to 0 and the increase level to "study" (one of
 * patient/study/series). If no '|' is given, ':' may be used as separator. The
 * value is padded with 0s to the given length and reused for all placeholders
 * with the same id on the same increase level.
 * </p>
 * <p>
 * Now: the date format defaults to yyyyMMdd_HHmmss and the increase level to
 * "study". The formatted date is cached per increase level. The cache size is
 * read from the system property jx.dicom.replacer.cacheSize (default 3000), the
 * maximum age of an entry in milliseconds from jx.dicom.replacer.cacheAge
 * (default one day).
 * </p>
 * <p>
 * In RTF mode the braces of the placeholders are escaped.
 * </p>
 * 
 * @see DicomTag
 * @see StringManipulator
 * @see DicomObject
 */
public class DicomObjectStringReplacer implements StringReplacerInterface {

	/**
	 * One placeholder found in the text. pos is the index of '$', endPos the index of the first
	 * suffix after it, and adder is 1 in RTF mode to cover the extra backslash in prefix and
	 * suffix.
	 */
	private static class WorkPart {
		final String tagString;
		final String formatterString;
		final int pos;
		final int endPos;
		final int adder;

		public WorkPart(final String tagString, final String formatterString, final int pos, final int endPos,
				final int adder) {
			this.tagString = tagString;
			this.formatterString = formatterString;
			this.pos = pos;
			this.endPos = endPos;
			this.adder = adder;
		}
	}

	private static Logger logger = LoggerFactory.getInstance("jx.dicom.replacer");

	/**
	 * Exactly four hex digits on each side. The tag parsing below relies on this: the group is
	 * chars 0-3 and the element starts at char 5.
	 */
	private static final String DICOMTAG_REGEXP = "\\p{XDigit}{4}[,;]\\p{XDigit}{4}";

	/**
	 * Keyed by getCacheKey plus the counter id. Entries never expire; only clearCounterCache
	 * empties it.
	 */
	static Map<String, String> counterCache = new Hashtable<>();

	private static class NowCacheValue {
		private final String value;
		private long timestamp;

		public NowCacheValue(final String value, final long timestamp) {
			this.value = value;
			this.timestamp = timestamp;
		}
	}

	static final int NOW_CACHE_SIZE = StringTool.parseInt(System.getProperty("jx.dicom.replacer.cacheSize", null),
			3000);
	/**
	 * Age in milliseconds; the default is 86,400,000 (one day).
	 */
	static final long NOW_CACHE_AGE = StringTool.parseLong(System.getProperty("jx.dicom.replacer.cacheAge", null),
			TimeUnit.DAYS.toMillis(1));
	/**
	 * Synchronized because substitutions may run concurrently and share one cache.
	 */
	private static final Map<String, NowCacheValue> NOW_CACHE = Collections.synchronizedMap(new CacheMap<>(
			NOW_CACHE_SIZE));

	/**
	 * @see com.fenvonor.dicomTk.util.replace.StringReplacerInterface#substitute(java.lang.String,
	 *      java.lang.Object, boolean)
	 */
	@Override
	public String substitute(final String str, final Object dicomObject, final boolean markErrors) {
		// Any other object type leaves the text unchanged.
		if (dicomObject instanceof DicomObject) {
			return substitute(str, (DicomObject) dicomObject, markErrors);
		}
		return str;
	}

	/**
	 * Substitutes all embedded dicom tags using the given DICOM object.
	 * 
	 * @param str
	 *            the string to be substituted
	 * @param dicomObj
	 *            the data set to be used to get the dicom element values. If the dicom
	 *            attribute is not available in the data set, "???" (markErrors) or an
	 *            empty string will be put into the target string.
	 * @param markErrors
	 *            whether missing values are marked with "???"
	 * 
	 * @return the result string
	 */
	public static String substitute(final String str, final DicomObject dicomObj, final boolean markErrors) {
		return substitute(str, dicomObj, markErrors, false);
	}

	/**
	 * Substitutes all embedded dicom tags using the given DICOM object.
	 * 
	 * @param s
	 *            the string to be substituted
	 * @param dicomObj
	 *            the data set to be used to get the dicom element values
	 * @param markErrors
	 *            whether missing values are marked with "???"
	 * @param isRTF
	 *            whether the braces of the placeholders are escaped
	 * 
	 * @return the result string
	 */
	public static String substitute(final String s, final DicomObject dicomObj, final boolean markErrors,
			final boolean isRTF) {
		if (s == null || dicomObj == null)
			return s;

		String workString = s;
		String prefix = "${";
		String suffix = "}";
		int adder = 0;
		// RTF: the prefix "$\{" has 3 chars and the suffix "\}" has 2, so adder adds 1 to both
		// lengths.
		if (isRTF) {
			prefix = "$\\{";
			suffix = "\\}";
			adder = 1;
		}
		logger.debug("substitute: {}", s);
		// The length is re-read on every pass because each substitution changes workString.
		// Scanning goes on inside the inserted value, so a value that contains the prefix is
		// expanded too.
		for (int pos = 0; pos < workString.length(); pos++) {
			// A prefix needs at least one char after it to match. For example, with length 10 a
			// "${" at index 8 is ignored.
			if (pos < (workString.length() - (2 + adder)) && workString.substring(pos, pos + (2 + adder)).equals(prefix)) {
				// The first suffix closes the placeholder, so neither the tag nor the format may
				// contain '}'.
				int endPos = workString.indexOf(suffix, pos);
				if (endPos == -1)
					break;
				String tagString = workString.substring(pos + 2 + adder, endPos);
				String formatterString = null;

				// Split at the first ':' only, so the format itself may contain further colons.
				final int ix = tagString.indexOf(':');
				if (ix != -1) {
					formatterString = tagString.substring(ix + 1);
					tagString = tagString.substring(0, ix);
				}

				WorkPart part = new WorkPart(tagString, formatterString, pos, endPos, adder);
				final int oldLength = workString.length();
				workString = substitute(dicomObj, markErrors, workString, part);
				// An empty value leaves the next char at pos, so it is checked again.
				if (workString.length() == oldLength - (endPos + 1 + adder - pos)) {
					pos--;
				}
			}
		}
		return workString;
	}

	protected static String substitute(final DicomObject dicomObj, final boolean markErrors, final String workString,
			final WorkPart part) {
		String result = workString;
		// Names that match no branch keep the placeholder text unchanged.
		if (DicomTagPathConfigReader.matches(part.tagString)) {
			result = substitutePath(dicomObj, markErrors, result, part);
		} else if (part.tagString.matches(DICOMTAG_REGEXP)) {
			result = handleDicomTag(result, dicomObj, markErrors, part);
		} else if ("counter".equalsIgnoreCase(part.tagString)) {
			result = handleCounter(result, dicomObj, markErrors, part);
		} else if ("now".equalsIgnoreCase(part.tagString)) {
			result = handleNow(result, dicomObj, part.adder, part.pos, part.endPos, part.formatterString);
		}
		logger.debug("substitute part: {}", result);
		return result;
	}

	private static String substitutePath(final DicomObject dicomObj, final boolean markErrors,
			final String workString, final WorkPart part) {
		String result = workString;
		try {
			final DicomTagPath ref = DicomTagPathConfigReader.read(part.tagString);
			result = handleDicomTag(workString, dicomObj, markErrors, part, ref);
		} catch (ConfigurationException e) {
			// On an unreadable path the placeholder stays in the text.
			logger.error("Invalid DICOM tag configuration!" + workString, e);
		}
		return result;
	}

	private static String handleNow(final String str, final DicomObject dicomObj, final int adder, final int pos,
			final int endPos, String formatterString) {
		String dateFormat = "yyyyMMdd_HHmmss";
		String increaseLevel = "study";
		if (formatterString != null) {
			// Only the first '|' splits; everything after it is the level.
			final int ixLev = formatterString.indexOf('|');

			if (ixLev != -1) {
				dateFormat = formatterString.substring(0, ixLev);
				increaseLevel = formatterString.substring(ixLev + 1);
			} else {
				dateFormat = formatterString;
			}
		}

		// The date format serves as the id, so every object of one study (by default) gets the
		// same timestamp per format. An unknown level gives a null key, and then a fresh date is
		// used on each call.
		final String cacheKey = getCacheKey(increaseLevel, dicomObj, dateFormat);

		String val = getNowCacheEntry(cacheKey);
		if (val == null) {

			val = DateUtils.format(new Date(), dateFormat);

			if (cacheKey != null) {
				addNowCacheEntry(cacheKey, val);
			}
		}

		// Skips the suffix: 1 char normally, 2 in RTF mode.
		return str.substring(0, pos) + val + str.substring(endPos + 1 + adder);
	}

	private static String handleDicomTag(final String str, final DicomObject dicomObj, final boolean markErrors,
			final WorkPart part) {
		try {
			final String tagString = part.tagString;
			// For example, "0010,0020" gives group 0x0010 and element 0x0020.
			final DicomTag tag = new DicomTag(Integer.parseInt(tagString.substring(0, 4), 16), Integer.parseInt(
					tagString.substring(5), 16));
			final DicomTagPathPart sqref = DicomTagPathPart.ofNone(tag);
			final DicomTagPath ref = DicomTagPath.of(sqref);

			return handleDicomTag(str, dicomObj, markErrors, part, ref);
		} catch (final Exception e) {
			logger.error("Error getting dicom element value.", e);
			// A failed parse is replaced like a missing value: "???" or "".
			return fixResult(str, markErrors, part.adder, part.pos, part.endPos, null);
		}
	}

	protected static String fixResult(final String str, final boolean markErrors, final int adder, final int pos,
			final int endPos, final String parsedTag) {
		String result = parsedTag;
		if (result == null) {
			result = markErrors ? "???" : "";
		}
		// Leading and trailing blanks of every inserted value are removed.
		result = result.trim();
		return str.substring(0, pos) + result + str.substring(endPos + 1 + adder);
	}

	private static String handleDicomTag(final String str, final DicomObject dicomObj, final boolean markErrors,
			final WorkPart part, final DicomTagPath ref) {
		final String formatterString = part.formatterString;
		String parsedTag = null;
		try {

			// The data set is searched first, then the file meta header.
			DicomElement element = DicomTagPathUtil.getDicomElement(ref, dicomObj.getDicomElementList(), logger);
			if (element == null && dicomObj.getFileMetaHeader() != null) {
				element = DicomTagPathUtil.getDicomElement(ref, dicomObj.getFileMetaHeader().getDicomElementList(),
						logger);
			}
			if (element != null) {
				if (formatterString != null) {
					parsedTag = DicomStringFormaterPatternDicom.formatValues(element, parsedTag, formatterString,
							logger);
				}
				// Used when no format is given or the format yields null.
				if (parsedTag == null) {
					parsedTag = DicomElementFormaterFactory.getDicomElementFormater().formatError(element);
				}
			} else if (formatterString != null) {
				// With no element, the format is still applied to a null value.
				parsedTag = StringManipulator.format(null, formatterString);
			}

		} catch (final Exception e) {
			logger.error("Error getting dicom element value.", e);
			parsedTag = null;
		}
		return fixResult(str, markErrors, part.adder, part.pos, part.endPos, parsedTag);
	}

	private static String handleCounter(final String str, final DicomObject dicomObj, final boolean markErrors,
			final WorkPart part) {
		final DicomStringFormaterPattern pattern = DicomStringFormaterFactory.handleCounter(part.formatterString, str);
		String val = pattern.format(dicomObj, markErrors);
		return str.substring(0, part.pos) + val + str.substring(part.endPos + 1 + part.adder);
	}

	/**
	 * Patient keys join name, birth date, sex and ID. Study and series keys use the UID with the
	 * level as prefix. The id follows '~', e.g. "study_1.2.3~yyyyMMdd". Any other level returns
	 * null, which callers never cache.
	 */
	static String getCacheKey(final String increaseLevel, final DicomObject dob, final String id) {
		if ("patient".equalsIgnoreCase(increaseLevel)) {
			return dob.getPatientModule().getPatientNameAsString() + "_" + dob.getPatientModule().getPatientBirthDate()
					+ "_" + dob.getPatientModule().getPatientSex() + "_" + dob.getPatientModule().getPatientID()
					+ (id == null ? "" : "~" + id);
		} else if ("study".equalsIgnoreCase(increaseLevel)) {
			return increaseLevel + "_" + dob.getStudyModule().getStudyInstanceUID() + (id == null ? "" : "~" + id);
		} else if ("series".equalsIgnoreCase(increaseLevel)) {
			return increaseLevel + "_" + dob.getSeriesModule().getSeriesInstanceUID() + (id == null ? "" : "~" + id);
		}
		return null;
	}

	/**
	 * Clears the counter cache
	 */
	public static void clearCounterCache() {
		counterCache.clear();
	}

	/**
	 * Clears the cache of the formatted dates
	 */
	public static void clearNowCache() {
		NOW_CACHE.clear();
	}

	static String getNowCacheEntry(final String cacheKey) {
		final long timestamp = System.currentTimeMillis();
		String value = null;
		// containsKey and get are not atomic, hence the null check on match.
		if (cacheKey != null && NOW_CACHE.containsKey(cacheKey)) {
			NowCacheValue match = NOW_CACHE.get(cacheKey);
			if (match != null) {
				// Each hit refreshes the timestamp, so the age counts from the last read. A key
				// used at least once a day keeps its value. Expired entries are not removed here;
				// addNowCacheEntry overwrites them.
				if (match.timestamp + NOW_CACHE_AGE > timestamp) {
					match.timestamp = timestamp;
					value = match.value;
				}
			}
		}
		return value;
	}

	static void addNowCacheEntry(final String cacheKey, final String val) {
		NOW_CACHE.put(cacheKey, new NowCacheValue(val, System.currentTimeMillis()));
	}
}

package com.fenvonor.dicomTk.criteria;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.tools.collect.Lookup;
import com.fenvonor.tools.compare.OperatorEvaluator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collection;
import java.util.UUID;
import java.util.Vector;

/**
 * This class evaluates if a dataset fits a criterion.
 */
public class CriterionEvaluator {
	/**
	 * The character used to indent the log lines emitted by CriterionEvaluator
	 * to visualize the structure of the criterion evaluated.
	 */
	private static final String INDENT = "|   ";

	/** The logger. */
	private Logger logger = LoggerFactory.getInstance("jx.criterion.evaluator");

	/** The dataset to compare the criterion against. */
	private Lookup dataset;

	/**
	 * All keys for elements which represent dicom time.
	 */
	private static final String[] TIME_TAGS = { "(0008,0030)", "(0008,0031)",
			"(0040,0245)", "(0010,0032)" };

	/**
	 * Creates a new {@link CriterionEvaluator} to check values of criteria
	 * supplied with {@link #setDataset(Lookup)} against a configurable search
	 * criterion that can be specified with
	 * {@link #isCriterionMet2(Criterion)}.
	 * 
	 * @param logger
	 *            the logger to log to
	 */
	public CriterionEvaluator(Logger logger) {
		// The dataset stays null here until setDataset is called, and any evaluation before that
		// fails.
		this.logger = LoggerFactory.getInstance((logger).getName());
	}

	public CriterionEvaluator(Lookup dataset) {
		this.dataset = dataset;
	}

	public void setDataset(Lookup dataset) {
		this.dataset = dataset;
	}

	/**
	 * Checks the data, referenced by the given <code>Lookup</code>, against the
	 * criterion given by the <code>Criterion criterion</code>.
	 * 
	 * @param criterion
	 *            the <code>Criterion</code> to check against
	 * @return boolean true if data was found according to criterion,
	 *         <code>false</code> otherwise
	 */
	public boolean isCriterionMet2(Criterion criterion) {
		// The empty prefix is the root level of the indented debug log.
		return evaluateCriterion("", criterion);
	}

	/**
	 * Checks the data, referenced by the given <code>Lookup</code>, against the
	 * criterion given by the <code>Criterion criterion</code>.
	 * 
	 * @param prefix
	 *            - the prefix to print before each log message
	 * @param criterion
	 *            - the <code>Criterion</code> to check against
	 * @return true if data was found according to criterion, <code>false</code>
	 *         otherwise
	 */
	private boolean evaluateCriterion(String prefix, Criterion criterion) {

		// Each nesting level adds INDENT to the prefix, so the log indentation follows the depth
		// of the criterion tree.
		if (logger.debugIsEnabled())
			logger.debug(prefix + "isCriterionMet() for UID: "
					+ criterion.getUuid().toString());

		// Check which kind of criterion was passed.
		if (criterion instanceof AtomicCriterion) {

			boolean result = evaluateAtomic(prefix + INDENT,
					(AtomicCriterion) criterion);

			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [" + result + "]");
			return result;
		} else if (criterion instanceof CompositeCriterion) {
			boolean result = evaluateComposite(prefix + INDENT,
					(CompositeCriterion) criterion);
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [" + result + "]");
			return result;
		} else { // no other criterion possible up to now
			// Any Criterion that is neither atomic nor composite is rejected here.
			throw new IllegalArgumentException("not implemented");
		}
	}

	/**
	 * Checks the data, referenced by the given <code>Lookup</code>, against the
	 * criterion given by the <code>Criterion</code>.
	 * 
	 * @param prefix
	 *            - the prefix to print before each log message
	 * @param criterion
	 *            - the criterion to check against
	 * @return <code>true</code> if the criterion was met, <code>false</code>
	 *         otherwise
	 */
	private boolean evaluateAtomic(String prefix, AtomicCriterion criterion) {
		if (logger.debugIsEnabled())
			logger.debug(prefix + "isAtomicCriterionMet() for UID: "
					+ criterion.getUuid().toString());

		OperatorEvaluator evaluator = criterion.getOperator().getEvaluator();

		// Retrieve the dataset value(s)
		Vector<Object> values = dataset.getValues(criterion.getKey());
		// Retrieve value entered at design time
		Object keyCriterionValue = criterion.getValue();

		// Both sides are cut to HHMM, e.g. "143015.5" becomes "1430". Dataset values that fail
		// normalization are dropped, so a key holding only invalid times takes the no-value path
		// below. A non-String query value throws ClassCastException.
		if (isTimeTag(criterion.getKey())) {
			// normalize the values of the dataset and the query for correctly
			// time comparison
			values = normalizeTimeValues(values);
			keyCriterionValue = new DicomTimeFormatter(logger)
					.normalizeTime((String) keyCriterionValue);
		}

		if (logger.debugIsEnabled()) {
			logger.debug(prefix + "key: [" + criterion.getKey() + "]");
			logger.debug(prefix + "key exists: "
					+ dataset.contains(criterion.getKey()));
			logger.debug(prefix + "operator: ["
					+ criterion.getOperator().getName() + "]");
			logger.debug(prefix + "value exists: "
					+ dataset.isValid(criterion.getKey()));
			logger.debug(prefix + "values: [" + describeValues(values) + "]");
			logger.debug(prefix + "expected value: ["
					+ describeValue(keyCriterionValue) + "]");
		}

		// If the search key has values, evaluate each value against the
		// criterion
		if (values != null && !values.isEmpty()) {
			// For an unknown VR whose first value is raw bytes, only that value is compared. The
			// values vector itself is not compared.
			if (isUnknownVr(criterion.getKey()) && values.get(0) instanceof byte[]) {
				if (evaluateByteKey(prefix, criterion)) {
					if (logger.debugIsEnabled())
						logger.debug(prefix + "result: [true]");
					return true;
				}
			} else { // values not unknown VR
				// loop through the values and return true if any one of them
				// equals the criterons value
				for (Object value : values) {
					// One matching value is enough; the remaining values are not checked.
					if (evaluator.evaluate(value, keyCriterionValue)) {
						if (logger.debugIsEnabled())
							logger.debug(prefix + "result: [true]");
						return true;
					}
				}
			}
			// nothing matched -> result is false
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [false]");
			// Also reached when the byte comparison fails, without falling back to the normal
			// value loop.
			return false;
		}

		// If the search key didn't have any value, the evaluator gets a null
		// parameter
		// which means: "only return a match, if checked item doesn't have any
		// value".

		boolean result = evaluator.evaluate(null, keyCriterionValue);

		if (logger.debugIsEnabled())
			logger.debug(prefix + "result: [" + result + "]");
		return result;

	}// end of evaluateAtomic

	/**
	 * Change the dicom time values to a well defined format.
	 * 
	 * @param values
	 *            the content of the element with the key
	 * @return the new formatted vector
	 */
	Vector<Object> normalizeTimeValues(Vector<Object> values) {
		// A null input gives an empty vector. Values that normalize to "" are left out.
		Vector<Object> newValues = new Vector<Object>();
		if (values == null) {
			return newValues;
		}
		DicomTimeFormatter dtF = new DicomTimeFormatter(logger);
		// Assumes every element is a String; any other element throws ClassCastException here.
		for (String v : (Vector<String>) (Vector) values) {
			String newTime = dtF.normalizeTime(v);
			if (!newTime.trim().isEmpty())
				newValues.add(newTime);
		}
		return newValues;
	}

	/**
	 * Check if the given key correspond to a time TAG. This check is needed to
	 * compare query values of type time.
	 * 
	 * @param key
	 *            the tag key
	 * @return true if it is a time tag value
	 */
	boolean isTimeTag(String key) {
		// Exact, case-sensitive match on the "(gggg,eeee)" spelling used in TIME_TAGS.
		for (int i = 0; i < TIME_TAGS.length; i++) {
			if (TIME_TAGS[i].equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the tag is missing from the dictionary or has the value
	 * representation UN.
	 */
	private boolean isUnknownVr(String key) {
		// A null key or one that DicomTag cannot parse counts as known. Only a key missing from
		// the dictionary or with VR UN counts as unknown.
		if (key == null) {
			return false;
		}
		try {
			DicomTag dicomTag = new DicomTag(key);
			ElementInformation e = DicomDictionary.instance().searchElement(
					dicomTag);
			if (e == null) {
				return true;
			} else {
				String vr = e.getVR();
				return vr.equalsIgnoreCase("UN");
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Evaluates the first value of the key, read as raw bytes, against the
	 * criterion.
	 */
	private boolean evaluateByteKey(String prefix, AtomicCriterion criterion) {

		// The values are fetched again from the dataset, not passed in by the caller.
		OperatorEvaluator evaluator = criterion.getOperator().getEvaluator();

		// Retrieve the dataset value(s)
		Vector<Object> values = dataset.getValues(criterion.getKey());
		// Retrieve value entered at design time
		Object keyCriterionValue = criterion.getValue();

		String valueString = null;
		try {
			if (values.size() > 0) {
				Object value0 = values.elementAt(0);
				if (value0 != null && value0 instanceof byte[]) {
					byte[] bytes = (byte[]) values.elementAt(0);
					String nameString = "";

					// Each byte is widened unsigned to a char, so bytes 0x80 and above become U+0080
					// to U+00FF before the ASCII conversion.
					for (int j = 0; j < bytes.length; j++) {
						nameString += (char) (bytes[j] & 0xFF);
					}

					// convert non-ASCII characters to 7-bit ASCII
					valueString = new String(
							StringTool.convertNonASCII7Chars(nameString));
				}
			}
		} catch (Exception ex) {
			// Any failure is only logged, and valueString stays null, so the key counts as not
			// matching.
			logger.warn("CriterionEvaluator: An error occured while evaluating the criterion key "
					+ criterion.getKey() + ".");
		}

		// When there is no first value, it is not a byte array, or reading it failed, the result
		// is false and the evaluator is never called.
		if (valueString != null
				&& evaluator.evaluate(valueString, keyCriterionValue)) {
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [true]");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a representation containing the values of the vector, eliding
	 * the middle ones of longer vectors.
	 */
	private String describeValues(Vector<Object> values) {
		// Vectors of three or fewer values are listed in full. Longer ones show the first two and
		// the last, e.g. a, b, c, d, e gives "a, b, ..., e".
		if (values == null) {
			return "null";
		}

		String description = "";

		for (int i = 0; i < values.size(); i++) {
			description += describeValue(values.get(i));
			if (i < values.size() - 1) {
				description += ", ";
			}
			if (i == 1 && values.size() > 3) {
				description += "..., ";
				i = values.size() - 2;
			}
		}

		return description;
	}

	/**
	 * Known wrapper types and strings show their value with a tag such as "str:". Any other class
	 * shows only its simple class name after "cls:".
	 */
	private String describeValue(Object value) {
		if (value == null) {
			return "null";
		}

		String longName = value.getClass().getName();
		String sign = "cls:";
		String shortName = longName;
		if (longName.lastIndexOf('.') > -1) {
			shortName = longName.substring(longName.lastIndexOf('.') + 1);
		}
		// organise commonly handled class names
		if (shortName.equals("String")) {
			shortName = (String) value;
			sign = "str:";
		} else if (shortName.equals("Integer")) {
			shortName = ((Integer) value).toString();
			sign = "int:";
		} else if (shortName.equals("Boolean")) {
			shortName = ((Boolean) value).toString();
			sign = "bol:";
		} else if (shortName.equals("Float")) {
			shortName = ((Float) value).toString();
			sign = "flt:";
		} else if (shortName.equals("Double")) {
			shortName = ((Double) value).toString();
			sign = "dbl:";
		} else if (shortName.equals("Character")) {
			shortName = ((Character) value).toString();
			sign = "chr:";
		} else if (shortName.equals("Byte")) {
			shortName = ((Byte) value).toString();
			sign = "bte:";
		} else if (shortName.equals("Short")) {
			shortName = ((Short) value).toString();
			sign = "sht:";
		} else if (shortName.equals("Long")) {
			shortName = ((Long) value).toString();
			sign = "lng:";
		}

		return sign.concat(truncateValue(shortName));
	}

	/**
	 * Values of up to 25 characters stay as they are. Longer ones become 25 characters: the first
	 * 5, then "[...]", then the last 15, e.g. 40 characters become 5 + 5 + 15.
	 */
	private String truncateValue(String value) {
		String shortenMarker = "[...]";
		int removeCharsShort = 25;
		int removeCharsLong = 15;
		// shorten only values longer than short value
		if (value == null || value.length() <= removeCharsShort
				|| value.length() < shortenMarker.length() + removeCharsLong) {
			return value;
		}
		return value.substring(0, removeCharsShort - shortenMarker.length()
				- removeCharsLong)
				// short value
				.concat(shortenMarker)
				// "[...]"
				.concat(value.substring(value.length() - removeCharsLong));
		// last chars
	}

	/**
	 * Checks the data - given by a vector of keys - against the criterion given
	 * by the <code>Criterion</code>.
	 * 
	 * @param prefix
	 *            - the prefix to print before each log message
	 * @param criterion
	 *            - the criterion to check against
	 * @return <code>true</code> if the criterion is met, <code>false</code>
	 *         otherwise.
	 */
	private boolean evaluateComposite(String prefix,
			CompositeCriterion criterion) {

		if (logger.debugIsEnabled())
			logger.debug(prefix + "isCompositeCriterionMet() for UID: "
					+ criterion.getUuid());

		// Dispatch uses the concrete class, not the operator, so other CompositeCriterion
		// subclasses throw.
		Vector<Criterion> criteria = criterion.getCriteria();

		if (criterion instanceof OrCriterion) { // Distinguish between the
												// kinds of comp. criteria
			boolean result = evaluateOr(prefix + INDENT, criteria);
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [" + result + "]");
			return result;
		} else if (criterion instanceof AndCriterion) {
			boolean result = evaluateAnd(prefix + INDENT, criteria);
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [" + result + "]");
			return result;
		} else if (criterion instanceof NotCriterion) {
			boolean result = evaluateNot(prefix + INDENT,
					((NotCriterion) criterion).getCriterion());
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [" + result + "]");
			return result;
		} else { // more types can be added here orelse
			throw new IllegalArgumentException("not implemented");
		}
	}

	/**
	 * Checks the data - given by a vector of keys - against the criterion given
	 * by a vector of criteria. Returns <code>true</code> if any one of the
	 * criteria matches, otherwise returns <code>false</code>.
	 * 
	 * @param prefix
	 *            - the prefix to print before each log message
	 * @param criteria
	 *            - the criteria of the OR-Criterion to check against
	 * @return <code>true</code> if the criterion is met, <code>false</code>
	 *         otherwise
	 */
	private boolean evaluateOr(String prefix, Vector<Criterion> criteria) {
		if (logger.debugIsEnabled())
			logger.debug(prefix + "isOrCriterionMet() for " + criteria.size()
					+ " criteria");

		// An empty OR throws instead of returning false. Evaluation stops at the first match, so
		// later children are neither evaluated nor logged.
		if (criteria.size() == 0) {
			throw new IllegalArgumentException("no criteria");
		} else {
			for (int i = 0; i < criteria.size(); i++) {
				if (evaluateCriterion(prefix + INDENT, criteria.get(i))) {
					if (logger.debugIsEnabled())
						logger.debug(prefix + "result: [true]");
					return true;
				}
			}
		}
		if (logger.debugIsEnabled())
			logger.debug(prefix + "result: [false]");
		return false;
	}

	/**
	 * Checks the data - given by a vector of keys - against the criterion given
	 * by vector of criteria. Returns <code>true</code> if all criteria match,
	 * otherwise returns <code>false</code>.
	 * 
	 * @param prefix
	 *            - the prefix to print before each log message
	 * 
	 * @param criteria
	 *            - the criteria to check against
	 * @return <code>true</code> if the criterion is met, <code>false</code>
	 *         otherwise
	 */
	private boolean evaluateAnd(String prefix, Vector<Criterion> criteria) {
		if (logger.debugIsEnabled())
			logger.debug(prefix + "isAndCriterionMet() for " + criteria.size()
					+ " criteria");

		// An empty AND throws instead of being true. Evaluation stops at the first child that
		// fails.
		if (criteria.size() == 0) {
			throw new IllegalArgumentException("no criteria");
		} else {
			for (int i = 0; i < criteria.size(); i++) {
				if (!evaluateCriterion(prefix + INDENT, criteria.get(i))) {
					if (logger.debugIsEnabled())
						logger.debug(prefix + "result: [false]");
					return false;
				}
			}
		}
		if (logger.debugIsEnabled())
			logger.debug(prefix + "result: [true]");
		return true;
	}

	/**
	 * Checks the data - given by a vector of keys - against the criterion given
	 * by a not-criterion. Returns <code>true</code> if the not criterion
	 * matches, otherwise returns <code>false</code>.
	 * 
	 * @param prefix
	 *            - the prefix to print before each log message
	 * @param criterion
	 *            - the NotCriterion to check against
	 * @return <code>true</code> if the criterion is met, <code>false</code>
	 *         otherwise
	 */
	private boolean evaluateNot(String prefix, Criterion criterion) {
		if (logger.debugIsEnabled())
			logger.debug(prefix + "isNotCriterionMet() for UID: "
					+ criterion.getUuid());

		// The result of the single child is inverted.
		if (evaluateCriterion(prefix + INDENT, criterion)) {
			if (logger.debugIsEnabled())
				logger.debug(prefix + "result: [false]");
			return false;
		}
		if (logger.debugIsEnabled())
			logger.debug(prefix + "result: [true]");
		return true;

	}

	/**
	 * Checks if any criterion in a collection of criteria is met by the
	 * current.
	 * 
	 * @param toCheckAgainst
	 *            the <code>Lookup</code> to check against
	 * @param criteria
	 *            the criteria to check against
	 * @return true if any of the criteria match the current
	 */
	public static boolean isAnyCriterionMet(Lookup toCheckAgainst,
			Collection<Criterion> criteria) {
		// The collection is copied into a temporary OR, so an empty collection throws
		// IllegalArgumentException.
		Vector<Criterion> a;
		a = new Vector<Criterion>(criteria);
		OrCriterion oc = new OrCriterion("temp_OR", a, UUID.randomUUID());
		CriterionEvaluator ce = new CriterionEvaluator(toCheckAgainst);

		return ce.isCriterionMet2(oc);
	}

	/**
	 * Checks if all criterion in a collection of criteria is met by the
	 * current.
	 * 
	 * @param toCheckAgainst
	 *            the <code>Lookup</code> to check against
	 * @param criteria
	 *            the criteria to check against
	 * @return true if all of the criteria match the current
	 */
	public static boolean isAllCriteriaMet(Lookup toCheckAgainst,
			Collection<Criterion> criteria) {
		// The collection is copied into a temporary AND, so an empty collection throws
		// IllegalArgumentException.
		Vector<Criterion> a;
		a = new Vector<Criterion>(criteria);
		AndCriterion oc = new AndCriterion("temp_AND", a, UUID.randomUUID());
		CriterionEvaluator ce = new CriterionEvaluator(toCheckAgainst);

		return ce.isCriterionMet2(oc);
	}

	/**
	 * Checks if the given criterion is met by the current.
	 * 
	 * @param toCheckAgainst
	 *            the <code>Lookup</code> to check against
	 * @param criterionToMatch
	 *            the criterion to check against
	 * @return true if the criterion matches the current
	 */
	public static boolean matchesCriterion(Lookup toCheckAgainst,
			Criterion criterionToMatch) {

		CriterionEvaluator ce = new CriterionEvaluator(toCheckAgainst);
		return ce.isCriterionMet2(criterionToMatch);
	}

}

package com.fenvonor.dicomTk.criteria;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.tools.collections.NamedRegistry;
import com.fenvonor.tools.comparison.Comparison;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collection;
import java.util.UUID;
import java.util.Vector;

/**
 * The evaluator for jx criteria.
 */
public class CriterionEvaluator {

	/**
	 * Appended once per call level, so the debug log shows the criterion tree as nested
	 * indentation.
	 */
	private static final String INDENT = "|   ";

	/**
	 * Logger.
	 */
	private Logger logger =
		LoggerFactory.getInstance("jx.criterion.evaluator");

	/**
	 * The data set held as a named registry. Entries in the data set may be
	 * retrieved by their name (e.g. DICOM tag id as a string).
	 */
	private NamedRegistry dataSet;

	/**
	 * Constructs a new evaluator with the specified logger to be used.
	 *
	 * @param logger the logger
	 */
	public CriterionEvaluator(Logger logger) {
		this.logger = LoggerFactory.getInstance(logger.getName());
	}

	/**
	 * Constructs a new evaluator for the specified data set.
	 *
	 * @param dataSet a data set.
	 */
	public CriterionEvaluator(NamedRegistry dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * Set a new dataSet for the evaluator.
	 * @param dataSet a data set.
	 */
	public void setDataSet(NamedRegistry dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * Indicates whether the specified DICOM data set complies with the
	 * requirements of the specified criterion.
	 *
	 * @param criterion The criterion to be evaluated.
	 * @return Result <b>true</b> if criterion is met, <b>false</b> if criterion
	 * isn't met.
	 */
	public boolean isCriterionMet(Criterion criterion) {
		// Evaluation starts at the root with no indentation. The data set must have been supplied
		// first, because atomic criteria look their keys up in it.
		return evaluateCriterion("", criterion);
	}

	/**
	 * Indicates whether the DICOM data set complies with the specified criterion.
	 *
	 * @param indent for log
	 * @param criterion The criterion
	 * @return result <b>true</b> if criterion is met, <b>false</b> if criterion
	 * isn't met.
	 */
	private boolean evaluateCriterion(String indent, Criterion criterion) {
		if (logger.debugIsEnabled()) {
			logger.debug(indent + "isCriterionMet() for UID: " +
				criterion.getUid().toString());
		}
		// Only atomic and composite criteria are supported. Any other Criterion subtype makes the
		// whole evaluation throw IllegalArgumentException.
		if (criterion instanceof AtomicCriterion) {
			// if AtomicCriterion evaluate it,
			boolean result = evaluateAtomicCriterion(indent + INDENT, (
				AtomicCriterion)criterion);

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [" + result + "]");
			}

			return result;
		}
		else if (criterion instanceof CompositeCriterion) {
			// else if CompositeCriterion evaluate it
			boolean result = evaluateCompositeCriterion(indent + INDENT, (
				CompositeCriterion)criterion);

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [" + result + "]");
			}

			return result;
		}
		else {
			// else throw an IllegalArgumentException; not implemented
			throw new IllegalArgumentException("not implemented");
		}
	}


	/**
	 * Indicates whether the DICOM data set complies with the specified criterion.
	 *
	 * @param indent string for indenting log statements
	 * @param criterion - the atomic criterion to be evaluated
	 * @return <b>true</b> if criterion is met, <b>false</b> if criterion isn't met.
	 */
	private boolean evaluateAtomicCriterion(String indent,
		AtomicCriterion criterion) {

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "isAtomicCriterionMet() for UID: " +
				criterion.getUid().toString());
		}

		// get the comparison for this criterion
		Comparison comparison =
			criterion.getOperation().getComparison();
		// get the list of values for the criterion's key
		Vector<Object> values = this.dataSet.lookup(criterion.getKey());

		// get the expected value
		Object expectedValue = criterion.getValue();

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "key: [" + criterion.getKey() + "]");
			logger.debug(indent + "key exists: " +
				this.dataSet.containsName(criterion.getKey()));

			logger.debug(indent + "operator: [" + criterion.getOperation().getName() + "]");

			logger.debug(indent + "value exists: " +
				(values != null && !values.isEmpty()));

			logger.debug(indent + "values: [" + formatValues(values) + "]");
			logger.debug(indent + "expected value: [" +
				formatValue(expectedValue) + "]");
		}

		// if no value exists
		if (values == null || values.isEmpty()) {
			// With no values the comparison itself decides how absence is judged, by matching null
			// against the expected value.
			boolean result =  comparison.matches(null, expectedValue);

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [" + result + "]");
			}

			return result;
		}

		// if the VR of the tag is unknown, we make our best effort to evaluate
		// the value as a string.
		if(isUnknownVr(criterion.getKey())) {
			// For unknown VR this result is final. The per-value loop below is not tried, even
			// when the string comparison fails.
			if (evaluateStringAtomicCriterion(indent, criterion)) {
				if (logger.debugIsEnabled()) {
					logger.debug(indent + "result: [true]");
				}

				return true;
			}
			else {

				if (logger.debugIsEnabled()) {
					logger.debug(indent + "result: [false]");
				}

				return false;
			}

		}

		// verify that at least one value in the value list complies with
		// the comparison to the expected value
		for (Object value : values) {
			// in case the comparison between the value and the expected value
			// indicates a compliance return true
			if (comparison.matches(value, expectedValue)) {
				if (logger.debugIsEnabled()) {
					logger.debug(indent + "result: [true]");
				}

				return true;
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "result: [false]");
		}

		return false;
	}

	/**
	 * Test if the tag has VR=UN
	 * @param key of the tag
	 * @return true, if VR=UN
	 */
	private boolean isUnknownVr(String key) {
		// A null key never takes the string route.
		if (key == null)
			return false;

		try {
			// A key the DicomTag constructor rejects with NumberFormatException is not treated as
			// a tag, so it falls through to the normal per-value comparison.
			DicomTag tag = new DicomTag(key);
			DicomDictionary dictionary = DicomDictionary.instance();

			ElementInformation info = dictionary.searchElement(tag);
			// Tags missing from the dictionary count as unknown VR, just like tags listed with VR
			// "UN".
			if (info == null)
				return true;
			else
				return (info.getVR().equalsIgnoreCase("UN"));
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Tries to evaluate an AtomicCriterion like a String comparison. This might
	 * be the best solution for unknown byte data.
	 * @param indent string for indenting log statements
	 * @param criterion AtomicCriterion to be evaluated
	 * @return true/false, whether the criterion was met
	 */
	private boolean evaluateStringAtomicCriterion(String indent,
		AtomicCriterion criterion) {

		// get the comparison for this criterion
		Comparison comparison =
			criterion.getOperation().getComparison();
		// get the list of values for the criterion's key
		Vector<Object> values = this.dataSet.lookup(criterion.getKey());

		// get the expected value
		Object expectedValue = criterion.getValue();

		// try to convert value to a string
		String stringValue = null;
		try {
			// Only the first value is read, and only when it is a byte[]. Anything else leaves
			// stringValue null, so the criterion is not met.
			if (values.size() > 0 &&
				values.elementAt(0) != null &&
				values.elementAt(0) instanceof byte[]) {

				byte[] b_values = (byte[]) values.elementAt(0);
				String element = "";
				// Each byte becomes one char by a plain cast, with no charset decoding, before the
				// 7-bit conversion.
				for (int i = 0; i < b_values.length; i++) {
					char tmp = (char) b_values[i];
					element += tmp;
				}

				// support non 7-bit ASCII values
	      stringValue = new String(
		  		StringTool.convertNonASCII7Chars
					(element));
		  }
		}
		catch (Exception e) {
			// Any failure during conversion is logged and the criterion then counts as not met,
			// rather than the exception reaching the caller.
			logger.warn("CriterionEvaluator: An error occured while evaluating " +
				"the criterion key " + criterion.getKey() + ".");
		}

		// compare the string value with the expected value
		if (stringValue != null &&
			comparison.matches(stringValue, expectedValue)) {

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [true]");
			}

			return true;
		}

		return false;
	}

	private String formatValues(Vector<Object> values) {
		if (values == null) { return "null"; }

		String formattedValues = "";
		for (int i = 0; i < values.size(); i++) {
			formattedValues += formatValue(values.get(i));
			if (i < values.size() - 1) {
				formattedValues += ", ";
			}

			// For more than three values only the first two and the last are shown; jumping i to
			// size-2 lets the loop's i++ land on the final index. Five values a..e give "a, b,
			// ..., e".
			if (i == 1 && values.size() > 3) {
				formattedValues += "..., ";
				i = values.size() - 2;
			}
		}

		return formattedValues;
	}

	private String formatValue(Object value) {
		if (value == null) { return "null"; }

		String typeprefix = "cls:";
		// Types not listed below keep the "cls:" prefix and show only the simple class name, not
		// the value. A byte[] gives "cls:[B" because its name has no dot.
		String className = (value.getClass().getName());
		if (className.lastIndexOf('.') > -1) {
			className = className.
				substring(className.lastIndexOf('.') + 1);
		}
		if (className.equals("String")) {
			className = (String) value;
			typeprefix = "str:";
		}
		else if (className.equals("Integer")) {
			className = ((Integer) value).toString();
			typeprefix = "int:";
		}
		else if (className.equals("Boolean")) {
			className = ((Boolean) value).toString();
			typeprefix = "bol:";
		}
		else if (className.equals("Float")) {
			className = ((Float) value).toString();
			typeprefix = "flt:";
		}
		else if (className.equals("Double")) {
			className = ((Double) value).toString();
			typeprefix = "dbl:";
		}
		else if (className.equals("Character")) {
			className = ((Character) value).toString();
			typeprefix = "chr:";
		}
		else if (className.equals("Byte")) {
			className = ((Byte) value).toString();
			typeprefix = "bte:";
		}
		else if (className.equals("Short")) {
			className = ((Short) value).toString();
			typeprefix = "sht:";
		}
		else if (className.equals("Long")) {
			className = ((Long) value).toString();
			typeprefix = "lng:";
		}

		className = abbreviate(className);

		return typeprefix.concat(className);
	}

	private String abbreviate(String string) {
		String infix = "[...]";
		final int MAX_WIDTH = 25;
		// With a 5-character infix this leaves a 5-character prefix, so an abbreviated string is
		// always 5 + 5 + 15 = 25 characters. A 30-character string keeps its first 5 and last 15
		// characters.
		final int PREFIX_WIDTH = MAX_WIDTH - infix.length() - 15;

		// The last test never decides the result, since any string shorter than 20 characters is
		// already at most MAX_WIDTH.
		if (string == null ||
			string.length() <= MAX_WIDTH ||
			string.length() < infix.length() + 15) {

			return string;
		}

		String beginn = string.substring(0, PREFIX_WIDTH);
		String end = string.substring(string.length() - 15);

		return beginn.concat(infix).concat(end);
	}

	/**
	 * Indicates whether the DICOM data set complies with the specified criterion.
	 *
	 * @param indent string for indenting log statements
	 * @param criterion - the criterion to be evaluated
	 * @return result <b>true</b> if criterion is met, <b>false</b> if criterion
	 * isn't met.
	 */
	private boolean evaluateCompositeCriterion(String indent, CompositeCriterion criterion) {

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "isCompositeCriterionMet() for UID: " +
				criterion.getUid());
		}

		Vector<Criterion> children = criterion.getChildren();

		// if OR criterion, evaluate it,
		if (criterion instanceof OrCriterion) {
			boolean result =
				evaluateOrCriteria(indent + INDENT, children);

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [" + result + "]");
			}

			return result;
		}
		// else if AND criterion, evaluate it
		else if (criterion instanceof AndCriterion) {
			boolean result =
				evaluateAndCriteria(indent + INDENT, children);

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [" + result + "]");
			}

			return result;
		}
		// else if NOT criterion, evaluate it
		else if (criterion instanceof NotCriterion) {
			boolean result =
				evaluateNotCriterion(indent + INDENT,
				((NotCriterion) criterion).getChild());

			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [" + result + "]");
			}

			return result;
		}
		// else throw an IllegalArgumentException; not implemented
		else {
			throw new IllegalArgumentException("not implemented");
		}
	}


	/**
	 * Indicates whether the DICOM data set complies with the specified criteria.
	 *
	 * @param indent string for indenting log statements
	 * @param criteria - the collection of criteria to be evaluated
	 * @return <b>true</b> if any of the criteria is met, <b>false</b> none of
	 * the criteria is met.
	 */
	private boolean evaluateOrCriteria(String indent, Vector<Criterion> criteria) {
		if (logger.debugIsEnabled()) {
			logger.debug(indent + "isOrCriterionMet() for " + criteria.size() +
				" criteria");
		}

		// An empty OR is rejected rather than treated as false, so isAnyCriterionMet with an empty
		// collection throws.
		if (criteria.size() == 0) {
			throw new IllegalArgumentException("no criteria");
		}

		// return true as soon as one of the criteria is met
		for (int i = 0; i < criteria.size(); i++) {
			if (evaluateCriterion(indent + INDENT, criteria.get(i))) {
				if (logger.debugIsEnabled()) {
					logger.debug(indent + "result: [true]");
				}

				return true;
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "result: [false]");
		}
		return false;
	}


	/**
	 * Indicates whether the DICOM data set complies with the specified criteria.
	 *
	 * @param indent string for indenting log statements
	 * @param criteria - the collection of criteria to be evaluated
	 * @return <b>true</b> if all the criteria are met, <b>false</b> if not all
	 * of the criteria are met.
	 */
	private boolean evaluateAndCriteria(String indent,
		Vector<Criterion> criteria) {
		if (logger.debugIsEnabled()) {
			logger.debug(indent + "isAndCriterionMet() for " + criteria.size() +
				" criteria");
		}

		// An empty AND is rejected rather than treated as true, so areAllCriteriaMet with an empty
		// collection throws.
		if (criteria.size() == 0) {
			throw new IllegalArgumentException("no criteria");
		}

		// return false as soon as one of the criteria is not met
		for (int i = 0; i < criteria.size(); i++) {
			if (!evaluateCriterion(indent + INDENT, criteria.get(i))) {
				if (logger.debugIsEnabled()) {
					logger.debug(indent + "result: [false]");
				}

				return false;
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "result: [true]");
		}

		return true;
	}

	/**
	 * Indicates whether the DICOM data set complies with the specified criterion.
	 *
	 * @param indent string for indenting log statements
	 * @param criterion - the criterion to be evaluated
	 * @return <b>true</b> if criterion is not met, <b>false</b> if criterion
	 * is met
	 */
	private boolean evaluateNotCriterion(String indent,
		Criterion criterion) {

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "isNotCriterionMet() for UID: " + criterion.getUid());
		}

		// the negation is met if the wrapped criterion is not met
		if (!evaluateCriterion(indent + INDENT, criterion)) {
			if (logger.debugIsEnabled()) {
				logger.debug(indent + "result: [true]");
			}

			return true;
		}

		if (logger.debugIsEnabled()) {
			logger.debug(indent + "result: [false]");
		}

		return false;
	}


	/**
	 * Indicates whether any of the criteria comply with the values
	 * represented by the specified data set.
	 *
	 * @param dataSet the data set to be evaluated
	 * @param criteria the criteria to be matched against
	 * @return <b>true</b> if any of the criteria complies with the specified
	 * data set, <b>false</b> if none of the criteria complies with
	 * the specified data set
	 */
	public static boolean isAnyCriterionMet(NamedRegistry dataSet,
		Collection<Criterion> criteria) {

		// wrap the specified criteria into a temporary composite node
		Vector<Criterion> children = new Vector<Criterion>(criteria);
		// The random UUID only gives the temporary node an identity for log output. The collection
		// is copied into a new Vector before it is wrapped.
		OrCriterion orNode = new OrCriterion("temp_OR", children, UUID.randomUUID());

		// evaluate the temporary node
		CriterionEvaluator evaluator = new CriterionEvaluator(dataSet);
		return evaluator.isCriterionMet(orNode);
	}


	/**
	 * Indicates whether all of the criteria comply with the values
	 * represented by the specified data set.
	 *
	 * @param dataSet the data set to be evaluated
	 * @param criteria the criteria to be matched against
	 * @return <b>true</b> if all of the criteria comply with the specified
	 * data set, <b>false</b> if not all of the criteria comply with
	 * the specified data set
	 */
	public static boolean areAllCriteriaMet(NamedRegistry dataSet,
		Collection<Criterion> criteria) {

		// wrap the specified criteria into a temporary composite node
		Vector<Criterion> children = new Vector<Criterion>(criteria);
		// The random UUID only gives the temporary node an identity for log output. The collection
		// is copied into a new Vector before it is wrapped.
		AndCriterion andNode = new AndCriterion("temp_AND", children, UUID.randomUUID());

		// evaluate the temporary node
		CriterionEvaluator evaluator = new CriterionEvaluator(dataSet);
		return evaluator.isCriterionMet(andNode);
	}

	/**
	 * Indicates whether the specified data set complies with the criterion.
	 *
	 * @param dataSet a DICOM data set
	 * @param criterion the criterion to be evaluated
	 * @return <b>true</b> if the criterion is met <b>false</b> otherwise
	 */
	public static boolean isCriterionMet(NamedRegistry dataSet,
		Criterion criterion) {

		// Each static call builds a fresh evaluator with the default logger. No state is shared
		// between calls.
		CriterionEvaluator evaluator = new CriterionEvaluator(dataSet);
		return evaluator.isCriterionMet(criterion);
	}
}

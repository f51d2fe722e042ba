/*
 * Forms the leaf of a criterion tree, one key compared by an operation against an expected value.
 * Its collection-style methods answer as a group of one element: getCriteria returns only itself
 * and getValues returns the expected value only for a matching key. This lets composite criteria
 * recurse over atoms and nested composites in the same way. keyToDicomTagName turns keys written
 * as DICOM tags into dictionary names for toString.
 */
package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jiveX.general.operator.Operations;
import com.fenvonor.tools.lang.StringTool;

import java.util.UUID;
import java.util.Vector;

/**
 * An atomic criterion element, consisting of a key, an operation and an
 * expected value.
 * 
 */
public class AtomicCriterion extends AbstractCriterion {

	private String key;
	private Object expectedValue;

	public AtomicCriterion(String criterionName, CriterionType critType, String pKey, Operations comparator,
			String compareVal) {
		// Delegates with a freshly generated random UUID.
		this(criterionName, critType, pKey, comparator, compareVal, UUID.randomUUID());
	}

	public AtomicCriterion(String criterionName, CriterionType critType, String pKey, Operations comparator,
			String compareVal,
			UUID uuid) {
		super(uuid);
		this.type = critType;
		this.operation = comparator;
		this.name = criterionName;
		this.key = pKey;
		this.expectedValue = compareVal;
	}

	/**
	 * Leaves the type null and builds the name from key, operation and value. For key "k" and a
	 * null value, the name ends in "_null".
	 */
	public AtomicCriterion(String pKey, Operations comparator, Object compareVal) {
		super();
		this.key = pKey;
		this.operation = comparator;
		this.expectedValue = compareVal;
		this.name = pKey + "_" + comparator + "_" + (compareVal != null ? compareVal.toString() : "null");
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getExpectedValue() {
		return expectedValue;
	}

	public void setExpectedValue(Object expectedValue) {
		this.expectedValue = expectedValue;
	}

	@Override
	public Vector<Object> getValues(String key) {
		Vector<Object> values = new Vector<>();

		// Returns a one-element vector holding the expected value when the key matches, and an
		// empty vector otherwise.
		if (this.key.equals(key)) {
			values.add(expectedValue);
		}

		return values;
	}

	@Override
	public String dump(int depth) {
		// The indentation depth comes from the caller; CompositeCriterion.dump passes depth + 1
		// for each child.
		String tabs = StringTool.dupeString(depth, "    ", null);

		String result = tabs + "atomic criterion - name='" + name + "', uid='" + uuid + "'\n"
				+ tabs + "[K='" + key + "', O='" + operation.getConfigName() + "', V='"
				+ expectedValue + "', T='" + type + "']";

		return result;
	}

	@Override
	public String toString() {
		// Null when the key is not a tag or the tag is unknown; the name suffix is then left out.
		String dicomName = AtomicCriterion.keyToDicomTagName(key);

		return "[UID='" + uuid + "', Name='" + name + "', Type='" + type + "', Key='" + key + "'"
				+ ((dicomName != null) ? ("<" + dicomName + ">") : "")
				+ ", Operation='" + operation.getConfigName() + "', Value='"
				+ expectedValue + "', Comment='" + comment + "']";
	}

	static public String keyToDicomTagName(String key) {
		String result = null;

		// The whole key must be a parenthesised pair of four-hex-digit groups, such as
		// "(0010,0020)". "0010,0020" without parentheses does not match.
		if (key.matches("\\(\\b[0-9a-fA-F]{4}\\b,\\b[0-9a-fA-F]{4}\\b\\)")) {
			// A NumberFormatException while building the tag is swallowed, so the result stays
			// null.
			try {
				DicomTag dicomTag = new DicomTag(key);

				ElementInformation elementInfo = DicomDictionary.instance().searchElement(dicomTag);

				if (elementInfo != null) {
					result = elementInfo.getElementName();
				}
			} catch (NumberFormatException x) {

			}
		}
		return result;
	}

	@Override
	public boolean hasKey(String key) {
		// A null argument gives false.
		return (key != null && key.equals(this.key));
	}

	@Override
	public void setType(CriterionType type) {
		this.type = type;
	}

	@Override
	public Vector<Criterion> getCriteria() {
		// Returns a new vector holding only this criterion.
		Vector<Criterion> entries = new Vector<>();
		entries.add(this);

		return entries;
	}

}

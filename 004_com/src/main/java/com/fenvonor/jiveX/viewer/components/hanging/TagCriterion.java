/*
 * Tests one DICOM header element against a string using one of six operators, holding the tag,
 * operator and value as non-null fields set by one of three constructors.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;

/**
 * Criterion for hanging protocol definitions.
 * 
 */
public class TagCriterion implements Comparable {

	private DicomTag tag = null;

	private String operator = null;

	private String value = null;

	public TagCriterion(DicomTag tag, String op, String value) {

		if (tag == null || op == null || value == null)
			throw new IllegalArgumentException("Parameter must not be null");

		this.tag = tag;
		this.operator = op;
		this.value = value;
	}

	public TagCriterion(final String hexCoords, final String op,
			final String value) {

		if (hexCoords == null || op == null || value == null)
			throw new IllegalArgumentException("Parameter must not be null");

		this.tag = new DicomTag(hexCoords);
		this.operator = op;
		this.value = value;
	}

	public TagCriterion(int group, int elem, String op, String value) {

		if (op == null || value == null)
			throw new IllegalArgumentException("Parameter must not be null");
		this.tag = new DicomTag(group, elem);
		this.operator = op;
		this.value = value;
	}

	/**
	 * Builds a new DicomTag from the tag number so the copy holds its own tag object; the operator
	 * and value strings are shared.
	 */
	public TagCriterion copy() {
		return new TagCriterion(new DicomTag(this.tag.getTagNumber()),
				this.operator, this.value);
	}

	/**
	 * A missing element satisfies only "!="; any other operator fails. Present elements are
	 * compared as text via valueDump, so order is lexicographic: with value "9", "10" < "9" holds
	 * because '1' sorts before '9'.
	 */
	public boolean matches(DicomElementList seriesHeader) {
		DicomElement elem = seriesHeader.getDicomElement(this.tag);
		if (elem == null) {
			if (this.operator.equals("!="))
				return true;

			else
				return false;
		} else {
			String tagval = elem.valueDump();
			if (operator.equals("!=")) {

				if (tagval.equals(value)) {
					return false;
				}
				return true;
			} else if (operator.equals("=")) {
				if (tagval.equals(value))
					return true;
				return false;
			} else if (operator.equals("<")) {
				if (tagval.compareTo(value) < 0)
					return true;
				return false;
			} else if (operator.equals(">")) {
				if (tagval.compareTo(value) > 0)
					return true;
				return false;
			} else if (operator.equals("<=")) {
				if (tagval.compareTo(value) <= 0)
					return true;
				return false;
			} else if (operator.equals(">=")) {
				if (tagval.compareTo(value) >= 0)
					return true;
				return false;
			}
		}

		// Reached when the operator is none of the six recognised strings, so an unknown operator
		// never matches.
		return false;
	}

	public String getGroupHex() {
		return com.fenvonor.dicomTk.util.DicomUtils.toFourDigitHexString(tag.getGroupNumber());
	}

	public String getElementHex() {
		return com.fenvonor.dicomTk.util.DicomUtils.toFourDigitHexString(tag
				.getElementNumber());
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	public int hashCode() {
		return this.tag.hashCode();
	}

	/**
	 * Non-TagCriterion objects make this compare as greater (returns 1); otherwise ordering
	 * follows the tags.
	 */
	public int compareTo(Object other) {
		if (!(other instanceof TagCriterion))
			return 1;
		return this.tag.compareTo(((TagCriterion) other).tag);
	}

	/**
	 * Equality compares hash codes, which come from the tag alone, so criteria differing only in
	 * operator or value count as equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof TagCriterion))
			return false;
		return this.hashCode() == other.hashCode();
	}

	public String toString() {

		return this.tag.toString() + " " + this.operator + " \"" + this.value
				+ "\"";
	}

}

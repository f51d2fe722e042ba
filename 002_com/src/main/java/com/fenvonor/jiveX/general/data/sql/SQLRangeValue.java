/*
 * Combines up to two single-column conditions into one AND-joined expression with no parentheses.
 * Either condition may be absent, but not both, as the constructor checks. The plain and filtered
 * fragments come from each condition's getFilteredSQLFragment and carry the optional comment as a
 * prefix. The prepared fragment comes from each condition's getPreparedStatementSQLFragment
 * without the comment, and getValuesAsList lists the bind values in matching order.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

//------------------------------------------------------------------------------------
/**
 * @stereotype data
 */
public class SQLRangeValue implements SQLValueField {
	private static final long	serialVersionUID	= 4481703742699963754L;
	//--- Instance attributes ------------------------------------------------------------
	private SQLSingleValueField	firstValue;
	private SQLSingleValueField	secondValue;
	private String				comment;

	//--- Constructors -------------------------------------------------------------------------------
	public SQLRangeValue(SQLSingleValueField firstValue, SQLSingleValueField secondValue) throws IllegalArgumentException {
		// Only both values being null is rejected; a single null value is allowed, and every
		// method below skips it.
		if (firstValue == null && secondValue == null) {
			throw new IllegalArgumentException("At least one of the values firstValue or secondValue must be <> null");
		}

		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean hasDataFieldName() {
		return false;
	}

	public String getDataFieldName() {
		throw new UnsupportedOperationException("Method SQLRangeValue.getDataFieldName() is not supported.");
	}

	/**
	 * May return null when the range was built with only a second value.
	 */
	public SQLSingleValueField getFirstValue() {
		return firstValue;
	}

	public SQLSingleValueField getSecondValue() {
		return secondValue;
	}

	/**
	 * Each present value adds its own line, so a range with one value prints a single line after
	 * the header.
	 */
	public String toString() {
		String returnValue = new String("SQLRangeValue - ");

		if (this.firstValue != null) {
			returnValue = returnValue.concat("\n    First Value: " + this.firstValue.toString());
		}
		if (this.secondValue != null) {
			returnValue = returnValue.concat("\n    Second Value: " + this.secondValue.toString());
		}
		return returnValue;
	}

	public String getSQLFragment() {
		return getFilteredSQLFragment(null);
	}

	public String getFilteredSQLFragment(AttributeReader attributes) {
		String returnValue = null;

		String firstFragment = null;
		if (this.firstValue != null) {
			firstFragment = this.firstValue.getFilteredSQLFragment(attributes);
		}
		String secondFragment = null;
		if (this.secondValue != null) {
			secondFragment = this.secondValue.getFilteredSQLFragment(attributes);
		}

		if (firstFragment != null) {
			returnValue = firstFragment;
			if (secondFragment != null) {
				returnValue = returnValue + " AND " + secondFragment;
			}
		} else if (secondFragment != null) {
			returnValue = secondFragment;
		}

		// no condition at all: do not emit the literal "null"
		if (returnValue == null) {
			return null;
		}

		String prefix = "";
		if (comment != null && !"".equals(comment)) {
			prefix = " /* " + comment + " */ ";
		}

		return prefix + returnValue;
	}

	/**
	 * Uses each value's field name directly; when both values name the same column the set holds
	 * it once.
	 */
	public Collection<String> getDatabaseFields() {
		HashSet<String> col = new HashSet<String>();
		if (this.firstValue != null) {
			col.add(this.firstValue.getDataFieldName());
		}
		if (this.secondValue != null) {
			col.add(this.secondValue.getDataFieldName());
		}
		return col;
	}

	public List<String> getValuesAsList() {
		List<String> valuesAsList = new ArrayList<String>();
		if (this.firstValue != null) {
			// Takes the value of each bound, first bound before second, in the same order as the
			// prepared fragment; a bound without a value adds none, as its fragment is dropped.
			valuesAsList.addAll(this.firstValue.getValuesAsList());
		}
		if (this.secondValue != null) {
			valuesAsList.addAll(this.secondValue.getValuesAsList());
		}
		return valuesAsList;
	}

	/**
	 * Mirrors getFilteredSQLFragment, but asks the values for their prepared fragments and leaves
	 * out the comment; when neither yields text the result is null rather than an empty string.
	 */
	public String getPreparedStatementSQLFragment() {
		StringBuilder preparedStatment = new StringBuilder();
		String firstSQLFragment = null, secondSQLFragment = null;
		if (this.firstValue != null) {
			firstSQLFragment = this.firstValue.getPreparedStatementSQLFragment();
		}

		if (this.secondValue != null) {
			secondSQLFragment = this.secondValue.getPreparedStatementSQLFragment();
		}

		boolean firstSQLFragmentNotNull = firstSQLFragment != null;
		boolean secondSQLFragmentNotNull = secondSQLFragment != null;

		if (firstSQLFragmentNotNull) {
			preparedStatment.append(firstSQLFragment);
		}

		if (firstSQLFragmentNotNull && secondSQLFragmentNotNull) {
			preparedStatment.append(" AND ");
		}

		if (secondSQLFragmentNotNull) {
			preparedStatment.append(secondSQLFragment);
		}

		String resultFragment = preparedStatment.toString();
		if ("".equals(resultFragment)) {
			return null;
		}

		return resultFragment;
	}
}
//------------------------------------------------------------------------------------

package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;

import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------------
/**
 * @stereotype data
 */
public class SQLNumberValue extends SQLSingleValueField {
	private static final long	serialVersionUID	= -7404292382271382218L;
	//--- Instance attributes ------------------------------------------------------------
	private Number				value;

	/**
	 * Operator defaults to "=" in the superclass constructor.
	 */
	public SQLNumberValue(String dataFieldName, Number value) {
		super(dataFieldName);
		setValue(value);
	}

	public SQLNumberValue(String dataFieldName, String operator, Number value) {
		super(dataFieldName, operator);
		setValue(value);
	}

	@Override
	public String getValue() {
		return value != null ? value.toString() : null;
	}

	@Override
	public String getUnfilteredValue() {
		return value != null ? value.toString() : null;
	}

	@Override
	public String getFilteredSQLFragment(AttributeReader attributes) {
		return getSQLFragment();
	}

	/**
	 * Returns null when no value is set, so an enclosing list or range skips this condition.
	 * Example: field "price", operator ">", value 5 gives "price > 5".
	 */
	@Override
	public String getSQLFragment() {

		String workvalue;
		String op = operator;

		if (value == null) {
			return null;

		}

		workvalue = getValue().trim();

		if (workvalue.trim().equals("")) {
			return null;
		}

		// The '*' wildcard becomes SQL '%'.
		workvalue = workvalue.replace('*', '%');

		// special case for NULL - creates a value NULL, which creates
		// a undefined query, because of the right operand.
		// compare 'SELECT * FROM t_task WHERE t_task_executing=NULL'
		// versus: SELECT * FROM t_task WHERE t_task_executing IS NULL
		if (workvalue.equals("NULL")) {
			if (op.equals("=")) {
				workvalue = null;
				op = "IS NULL";
			} else if (op.equals("!=")) {
				workvalue = null;
				op = "IS NOT NULL";
			}
		} else {
			// special case value is empty
			if (workvalue.equals("<EMPTY>")) {
				workvalue = "";
			}
		}

		String prefix = "";

		if (comment != null && !"".equals(comment)) {
			prefix = " /* " + comment + " */ ";
		}

		// For IS NULL and IS NOT NULL, workvalue is null, so no right operand is appended.
		return prefix + dataFieldName + " " + op + (workvalue != null ? (" " + workvalue) : "");
	}

	public String toString() {
		return "DataFieldName: " + this.dataFieldName + ", operator:  " + this.operator + ", value " + this.value;
	}

	public void setValue(Number value) {
		this.value = value;
	}

	@Override
	public List<String> getValuesAsList() {
		List<String> valuesAsList = new ArrayList<String>();
		// One element for the value, or none when the value is null, like the fragment.
		if (value != null)
			valuesAsList.add(value.toString());
		return valuesAsList;
	}

	@Override
	public String getPreparedStatementSQLFragment() {

		String sqlFragment = getSQLFragment();
		// Replaces the literal after the operator with ?, e.g. "price > 5" becomes "price > ?".
		if (sqlFragment != null)
			sqlFragment = sqlFragment.replace(operator + " " + value.toString(), operator + " " + "?");
		return sqlFragment;
	}
}

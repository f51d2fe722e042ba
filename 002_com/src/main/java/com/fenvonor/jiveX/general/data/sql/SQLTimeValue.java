/*
 * Holds a time condition on one column and renders it as a quoted literal, or as a "?" fragment by
 * replacing that literal in the text. A tag reference in the value can be resolved from an
 * AttributeReader first. getDICOMValue reparses the value with the set input pattern (HH:mm by
 * default) and writes it as HH:mm:ss.SSSSSS.
 */
package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.tools.collect.AttributeReader;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

public class SQLTimeValue extends SQLSingleValueField {

	/**
	 * Built lazily from format; setFormat clears it so the next getDICOMValue uses the new
	 * pattern.
	 */
	private SyncSimpleDateFormat formatIN = null;

	private static final SyncSimpleDateFormat formatOUT = SyncSimpleDateFormatFactory
			.getSyncSimpleDateFormat("HH:mm:ss.SSSSSS");

	private static final long serialVersionUID = -8423735812521670823L;

	private String value;

	private String format = "HH:mm";

	public SQLTimeValue(String dataFieldName, String value) {
		super(dataFieldName);
		this.value = value;
	}

	public SQLTimeValue(String dataFieldName, String operator, String value) {
		super(dataFieldName, operator);
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public String getUnfilteredValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDICOMValue() {
		try {
			// Each '_' is read as '0' before parsing, so "09:3_" is parsed as "09:30". A value the
			// pattern cannot parse is returned unchanged.
			return formatOUT.format(getFormatIn().parse(value.replace('_', '0')));
		}
		catch (ParseException e) {
			return value;
		}

	}

	private SyncSimpleDateFormat getFormatIn() {
		if (formatIN == null) {
			formatIN = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(format);
		}
		return formatIN;
	}

	@Override
	public String toString() {
		return "DataFieldName: " + dataFieldName + ", operator:  " + operator + ", value " + value + ", format: "
				+ format;
	}

	@Override
	public String getSQLFragment() {
		return this.getFilteredSQLFragment(null);
	}

	@Override
	public String getFilteredSQLFragment(AttributeReader dicomObject) {

		String workvalue = value;

		if (dicomObject != null && workvalue.matches("\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)")) {
			workvalue = dicomObject.getAttributeValue(workvalue);
		}

		// An unresolved tag returns null, which drops the condition. Without attributes, the tag
		// text is used literally.
		if (workvalue == null) {
			return null;
		}

		return dataFieldName + " " + operator + " '" + workvalue.replace("'", "''") + "'";
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
		this.formatIN = null;
	}

	@Override
	public List<String> getValuesAsList() {
		// A one-element list with the raw value, bound to the single "?" written below.
		return Arrays.asList(value);
	}

	@Override
	public String getPreparedStatementSQLFragment() {
		String sqlFragment = getSQLFragment();
		if (sqlFragment != null) {
			// Finds the quoted literal by rebuilding it with the same quote doubling; for example
			// "start = '10:00'" becomes "start = ?".
			sqlFragment = sqlFragment.replace("'" + value.replace("'", "''") + "'", "?");
		}
		return sqlFragment;
	}

}

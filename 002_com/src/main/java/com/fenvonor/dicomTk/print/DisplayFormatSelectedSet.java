/*
 * Variant of the display-format set whose values are matched by their string form "columns\rows"
 * instead of as MatrixDim objects. Lookup, selection and the row and column getters all go through
 * that text form, so every value's toString must follow it.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.SelectedSet;

import java.util.Iterator;
import java.util.Set;

public class DisplayFormatSelectedSet
	extends SelectedSet
{
	public DisplayFormatSelectedSet() {
	}
	
	public DisplayFormatSelectedSet(Set values, Object selectedValue) {
		super(values, selectedValue);
	}

	/**
	 * No Order of Values in Set is expected
	 * @param values
	 */
	public DisplayFormatSelectedSet(Set values) {
		setValues(values);
	}

	public boolean isDisplayFormatAllowed(int rows, int columns) {
		return findValue(rows, columns) != null;
	}
	
	private Object findValue(int rows, int columns) {
		// Builds the key with columns first: rows 2 and columns 3 give "3\2", where '\\' is a
		// single backslash character.
		String newMatrix = String.valueOf(columns) + '\\' + String.valueOf(rows); 
		Object found = null;
		Iterator it;
		if (values.size() != 0) {
			for (it = values.iterator(); it.hasNext();) {
				found = it.next();
				if (found.toString().equals(newMatrix)) 
					return found;
				
				found = null;
			}
		}
		return found;		
	}

	public boolean setSelectedValue(int rows, int columns) {
		Object found = findValue(rows, columns);
		if (found != null) {
			setSelectedValue(found);
		}
		return found != null;
	}

	/**
	 * Parses the text before the first backslash and needs a selected value in "columns\rows"
	 * form; without a backslash or digits an exception is thrown.
	 */
	public int getColumns() {
		String cols = getSelectedValue().toString();
		cols = cols.substring(0, cols.indexOf('\\')); 
		return Integer.parseInt(cols);
	}
	
	/**
	 * Parses the text after the first backslash, so "3\2" yields 2 rows.
	 */
	public int getRows() {
		String rows = getSelectedValue().toString();
		rows = rows.substring(rows.indexOf('\\') + 1); 
		return Integer.parseInt(rows);
	}
	
	public boolean setRows(int rows) {
		return setSelectedValue(rows, getColumns());
	}
	
	public boolean setColumns(int columns) {
		return setSelectedValue(getRows(), columns);
	}
}

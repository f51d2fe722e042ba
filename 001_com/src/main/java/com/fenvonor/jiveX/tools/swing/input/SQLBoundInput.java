package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;

/**
 * Interface is implemented by all GUI components which can be mapped to a SQL
 * data field.
 */
public interface SQLBoundInput {
	/**
	 * Indicates whether the value of the data field is set.
	 * 
	 * @return <code>true</code> if the value of the data field is set,
	 *         <code>false</code> otherwise.
	 */
	boolean hasContent();

	/**
	 * The value of the data field as a string.
	 * 
	 * @return The value of the data field.
	 */
	String getText2();

	/**
	 * Provides access to the attribute structure.
	 * 
	 * @return The attribute structure.
	 */
	SQLValueField getSqlField();
}

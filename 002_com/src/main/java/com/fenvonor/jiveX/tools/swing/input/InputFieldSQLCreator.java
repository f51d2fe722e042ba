/*
 * Contract for widgets that build their own SQL condition. createQuery checks hasValue and
 * getValue (skipping "*" unless defaults are requested) and then appends getSQLValue, ignoring
 * null.
 */
package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;

public interface InputFieldSQLCreator {

	boolean hasValue();

	String getValue();

	SQLValueField getSQLValue();

}

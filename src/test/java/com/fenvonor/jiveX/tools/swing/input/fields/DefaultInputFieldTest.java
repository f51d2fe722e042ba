/*
 * Sets up a DefaultInputField with auto wildcard off, attaches InputFieldAttributes for the
 * patientName column, enters a plain name and checks the SQLTextValue it produces.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;
import com.fenvonor.jiveX.tools.swing.input.InputFieldAttributes;

import org.junit.jupiter.api.Test;

/**
 * With auto wildcard turned off, plain text is queried without a wildcard.
 */
class DefaultInputFieldTest {

	@Test
	void noWildcardWhenAutoWildcardIsOff() {
		DefaultInputField field = new DefaultInputField();
		field.setAutoWildcard(false);
		// The attributes object is not kept; it is only built for its effect on field.
		new InputFieldAttributes("Name", "=", field, "patientName", "", "");
		field.setText("Smith");
		assertFalse(((SQLTextValue) field.getSQLValue()).isAutoWildcard());
	}
}

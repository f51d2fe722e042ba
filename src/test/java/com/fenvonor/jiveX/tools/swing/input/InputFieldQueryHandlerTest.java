package com.fenvonor.jiveX.tools.swing.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jiveX.general.data.sql.SQLTextValue;

import org.junit.jupiter.api.Test;

/**
 * A saved query restored without properties keeps its stored values.
 */
class InputFieldQueryHandlerTest {

	@Test
	void storedValueIsKeptWithoutProperties() {
		assertEquals("CT", InputFieldQueryHandler.replaceProperties(null, new SQLTextValue("modality", "=", "CT")));
	}
}

/*
 * Checks that the copy constructor of JiveXResult carries over a false role-based visibility flag
 * instead of resetting it.
 */
package com.fenvonor.jiveX.general.data;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class JiveXResultTest {

	@Test
	void aCopyOfAHiddenResultStaysHidden() {
		JiveXResult hidden = new JiveXResult();
		hidden.setVisibleBasedOnRoles(false);

		assertFalse(new JiveXResult(hidden).isVisibleBasedOnRoles());
	}
}

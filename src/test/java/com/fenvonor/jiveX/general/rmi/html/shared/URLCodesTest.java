/*
 * Generates a code with a seeded Random and the force-login flag set, then swaps dashes for
 * underscores. The code must still validate and still read as forcing user login.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import org.junit.jupiter.api.Test;

class URLCodesTest
{
	@Test
	void readsForceUserLoginFromCodeTypedWithUnderscores()
	{
		String code = URLCodes.generate(new Random(7), true, false).replace('-', '_');

		assertTrue(URLCodes.isValid(code));
		assertTrue(URLCodes.isForceUserLogin(code));
	}
}

/*
 * Checks that a User given a plain password matches that password's cryptPwd form and that a null
 * crypted password does not match.
 */
package com.fenvonor.jiveX.usermanager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UserTest {

	@Test
	void missingCryptedPasswordDoesNotMatch() {
		User user = new User();
		user.setUncryptedPassword("secret");
		assertTrue(user.checkCryptPassword(User.cryptPwd("secret")));
		assertFalse(user.checkCryptPassword(null));
	}

}

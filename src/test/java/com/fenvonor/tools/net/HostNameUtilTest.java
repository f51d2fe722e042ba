/*
 * Covers extractSubprotocol on JDBC and non-JDBC URLs, and sameHost on loopback and differently
 * cased names.
 */
package com.fenvonor.tools.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HostNameUtilTest {

	@Test
	void subprotocolIsSecondPartOfJdbcUrl() {
		// The subprotocol is the text after jdbc: up to the next colon.
		assertEquals("mysql", HostNameUtil.extractSubprotocol("jdbc:mysql://db:3306/jive"));
		// A URL that does not start with jdbc:, and one with nothing after jdbc:, are both
		// rejected.
		assertThrows(IllegalArgumentException.class, () -> HostNameUtil.extractSubprotocol("http://db"));
		assertThrows(IllegalArgumentException.class, () -> HostNameUtil.extractSubprotocol("jdbc:"));
	}

	@Test
	void loopbackNamesAreSameHost() throws Exception {
		assertTrue(HostNameUtil.sameHost("localhost", "127.0.0.1"));
		// Host names are compared without regard to letter case.
		assertTrue(HostNameUtil.sameHost("SERVER1", "server1"));
	}
}

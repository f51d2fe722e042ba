/*
 * Checks two rules of MailSecurityConfig. System ids must have host label form, and
 * resolveSystemId yields the key id only for an enabled config that has a reply-to address.
 */
package com.fenvonor.mail.message;

import static org.junit.jupiter.api.Assertions.*;

import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.Test;

class MailSecurityConfigTest
{
	@Test
	void systemIdsAreHostLabels()
	{
		MailSecurityConfig config = new MailSecurityConfig();
		config.setSystemId("node-7");
		assertEquals("node-7", config.getSystemId());
		// A leading or trailing hyphen is refused, and so is a length of 64. 63 characters pass,
		// and null clears the id.
		assertThrows(IllegalArgumentException.class, () -> config.setSystemId("-node"));
		assertThrows(IllegalArgumentException.class, () -> config.setSystemId("node-"));
		assertThrows(IllegalArgumentException.class, () -> config.setSystemId("a".repeat(64)));
		config.setSystemId("a".repeat(63));
		config.setSystemId(null);
		assertNull(config.getSystemId());
	}

	@Test
	void theKeyIdHeaderNeedsAnEnabledConfigWithNotificationAddress() throws Exception
	{
		MailSecurityConfig config = new MailSecurityConfig();
		config.setInReplyTo("KEY-1");
		// The key id alone is not enough, and neither is adding the enabled flag. The reply-to
		// address completes the conditions and also becomes the sender address.
		assertNull(config.resolveSystemId());
		config.setEnabled(true);
		assertNull(config.resolveSystemId());
		config.setReplyTo(new InternetAddress("notify@example.org"));
		assertEquals("KEY-1", config.resolveSystemId());
		assertEquals("notify@example.org", config.getSenderAddress());
		config.setInReplyTo(null);
		// without a key id and without a PGP signing key there is none
		assertNull(config.resolveSystemId());
	}
}

/*
 * Checks error paths against an in-memory GreenMail IMAP server, started fresh for each test with
 * one user. A wrong password must surface as a MessagingException with a fixed text that wraps an
 * AuthenticationException. The right password gives a connected store. Sending without recipient
 * or sender uses port 1, where no server listens, so these checks must fail before any connection
 * for the expected exception to appear.
 */
package com.fenvonor.mail.io;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Error paths of sending and of the mail store connection.
 */
class MailStoreHelperTest
{
	private GreenMail server;

	@BeforeEach
	void start()
	{
		// dynamicPort swaps the fixed IMAP test port for a free one chosen at start.
		server = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.IMAP }));
		server.start();
		// The login name bob and password bobpw match what the imap helper returns in the valid
		// case.
		server.setUser("bob@example.org", "bob", "bobpw");
	}

	@AfterEach
	void stop()
	{
		// Stopping the server after each test frees its port and drops the stored user.
		server.stop();
	}

	@Test
	void aRejectedLoginIsReportedAsAuthenticationFailure() throws Exception
	{
		// The port comes from the running server, and only the password differs from the
		// successful connect below.
		MessagingException e = assertThrows(MessagingException.class,
				() -> MailStoreHelper.connectStore(imap(server.getImap().getPort(), "wrong")));
		assertEquals("Connection to the server failed!", e.getMessage());
		assertInstanceOf(AuthenticationException.class, e.getCause());

		// The same server accepts the right password, so the failure above comes from the login
		// and not from reaching the server.
		javax.mail.Store store = MailStoreHelper.connectStore(imap(server.getImap().getPort(), "bobpw"));
		assertTrue(store.isConnected());
		// Closes the IMAP connection before the server is stopped.
		store.close();
	}

	@Test
	void aMailNeedsRecipientAndSenderBeforeAnyConnection() throws Exception
	{
		MailConfig config = imap(1, "bobpw");
		MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
		message.setText("x");
		// Recipients are checked first, so with neither recipient nor sender set, the recipient
		// message is the one reported.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> MailSender.send(config, message));
		assertEquals("There must be at last one recipient!", e.getMessage());
		message.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("bob@example.org"));
		// With a recipient added but still no sender, the next check fails.
		e = assertThrows(IllegalArgumentException.class, () -> MailSender.send(config, message));
		assertEquals("There must be at last one from address!", e.getMessage());
		// the defaults are only applied to a valid message
		assertNull(message.getSubject());
	}

	private static MailConfig imap(int port, String password)
	{
		return new MailConfig()
		{
			public String getDisplayName() { return null; }
			public String getMailAddress() { return null; }
			public String getFromAddress() { return "127.0.0.1"; }
			public int getRetryCount() { return 1; }
			public boolean isAuthRequired() { return true; }
			public boolean isStartTls() { return false; }
			public boolean isDebug() { return false; }
			public boolean isTrustAll() { return false; }
			public int getMaxRecipients() { return 0; }
			public int getMaxAttachmentSize() { return 0; }
			public int getPoolSize() { return 0; }
			public int getBatchSize() { return 0; }
			public String getUsername() { return "bob"; }
			public String getPassword() { return password; }
			public String getHost() { return "127.0.0.1"; }
			public int getPort() { return port; }
			public boolean isPop3s() { return false; }
			public boolean isImap() { return true; }
			public boolean isImaps() { return false; }
			public int getConnectionTimeout() { return 10000; }
			public int getTimeout() { return 10000; }
		};
	}
}

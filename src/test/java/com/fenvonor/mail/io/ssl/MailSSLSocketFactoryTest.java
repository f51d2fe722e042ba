/*
 * Checks the IMAPS trust path. A GreenMail IMAPS server presents a certificate unknown to the
 * client, so the first connect fails and the certificate is written to the unknown-certificates
 * file. A StoringTrustManager handler that accepts exactly that recorded certificate then lets the
 * same config connect. The static state touched here (the handler, the cached socket factory and
 * the system property) is reset after each test.
 */
package com.fenvonor.mail.io.ssl;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.io.MailConfig;
import com.fenvonor.mail.io.MailStoreHelper;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.Store;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An IMAPS server with an unknown certificate is refused and its certificate recorded, until a
 * handler accepts it.
 */
class MailSSLSocketFactoryTest
{
	@TempDir
	Path dir;

	private GreenMail server;

	@AfterEach
	void stop()
	{
		// Runs even when the test fails, so the static handler, factory and property do not carry
		// over. The server is null if the test failed before creating it.
		StoringTrustManager.clearHandler();
		MailSSLSocketFactory.destroy();
		System.clearProperty(MailSSLSocketFactory.UNKNOWN_CERTS_PROPERTY);
		if (server != null)
		{
			server.stop();
		}
	}

	@Test
	void unknownServerCertificatesAreRecordedAndNeedTheHandler() throws Exception
	{
		server = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.IMAPS }));
		server.start();
		server.setUser("bob@example.org", "bob", "bobpw");
		File unknown = dir.resolve("unknown.pem").toFile();
		// Destroying the factory after the file is set drops any factory built before, so the next
		// connect starts from this setting.
		MailSSLSocketFactory.setSSLUnknownCertificatesFile(unknown.getPath());
		MailSSLSocketFactory.destroy();
		MailConfig config = imaps(server.getImaps().getPort());

		// No handler is set yet, so the unknown certificate is refused and the connect throws.
		assertThrows(MessagingException.class, () -> MailStoreHelper.connectStore(config));
		Set<X509Certificate> recorded = VisusSSLUtils.openCertificateFile(unknown);
		// The refused server certificate is recorded as a single entry.
		assertEquals(1, recorded.size());

		// The handler gets the presented chain and accepts it only when the leaf certificate,
		// chain[0], is the one recorded before.
		StoringTrustManager.setHandler(chain -> recorded.contains(chain[0]));
		Store store = MailStoreHelper.connectStore(config);
		assertTrue(store.isConnected());
		store.close();
		// the certificate is recorded once only
		assertEquals(1, VisusSSLUtils.openCertificateFile(unknown).size());
	}

	private static MailConfig imaps(int port)
	{
		return new MailConfig()
		{
			public String getDisplayName() { return null; }
			public String getMailAddress() { return null; }
			public String getFromAddress() { return null; }
			public int getRetryCount() { return 0; }
			public boolean isAuthRequired() { return true; }
			public boolean isStartTls() { return false; }
			public boolean isDebug() { return false; }
			public boolean isTrustAll() { return false; }
			public int getMaxRecipients() { return 0; }
			public int getMaxAttachmentSize() { return 0; }
			public int getPoolSize() { return 0; }
			public int getBatchSize() { return 0; }
			public String getUsername() { return "bob"; }
			public String getPassword() { return "bobpw"; }
			public String getHost() { return "127.0.0.1"; }
			public int getPort() { return port; }
			public boolean isPop3s() { return false; }
			public boolean isImap() { return false; }
			public boolean isImaps() { return true; }
			public int getConnectionTimeout() { return 10000; }
			public int getTimeout() { return 10000; }
		};
	}
}

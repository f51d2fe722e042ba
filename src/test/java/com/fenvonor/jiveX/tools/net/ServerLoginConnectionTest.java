/*
 * Starts a ServerStandIn on a loopback port with one configured user and runs
 * ServerLoginConnection against it. The tests cover logins with the right and a wrong password,
 * the closed state after a refused login, and a password change that the following logins have to
 * respect. Each test builds a fresh connection with an in-memory Sessions registry, and
 * try-with-resources shuts the server down at the end.
 */
package com.fenvonor.jiveX.tools.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.server.standin.ServerStandIn;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The client's login connection against the server stand-in on a free loopback port.
 */
class ServerLoginConnectionTest {

	/** session ids as the client keeps them, per connection and user */
	private static class Sessions implements UuidRegistry {
		/**
		 * Keys join connection name and user id with a slash, so the same user on two connections
		 * gets two separate entries.
		 */
		private final Map<String, UUID> ids = new HashMap<>();

		@Override
		public UUID lookupUuid(String connectionName, String uid) {
			// Returns null for a pair that was never stored or has been removed, as HashMap.get
			// does.
			return ids.get(connectionName + "/" + uid);
		}

		@Override
		public void storeUuid(String connectionName, String uuid, UUID sessionId) {
			ids.put(connectionName + "/" + uuid, sessionId);
		}

		@Override
		public void removeUuid(String connectionName, String uuid) {
			ids.remove(connectionName + "/" + uuid);
		}
	}

	/** the stand-in's settings: user reader with password s3cret, any free port */
	private static Properties settings() {
		Properties settings = new Properties();
		// Port 0 leaves the choice of a free port to the system, and the test reads the chosen
		// port back through getPort.
		settings.setProperty("port", "0");
		settings.setProperty("user", "reader");
		settings.setProperty("password", "s3cret");
		return settings;
	}

	private static ServerLoginConnection connectionTo(ServerStandIn standIn) throws Exception {
		// Uses the port the running server reports, so start has to be called before this.
		return new ServerLoginConnection("127.0.0.1", standIn.getPort(), 5000, new VisusVersionString("1.0.0"), new Sessions());
	}

	@Test
	void rightPasswordLogsInWrongPasswordGivesTheClientsError() throws Exception {
		try (ServerStandIn standIn = new ServerStandIn(settings())) {
			standIn.start();
			ServerLoginConnection connection = connectionTo(standIn);

			// getLastError is passed as the assertion message, so a failed login shows the error
			// the connection recorded.
			assertTrue(connection.loginRetrying("reader", "s3cret", "tester", 0, false), connection.getLastError());

			assertFalse(connection.loginRetrying("reader", "wrong", "tester", 0, false));
			// The error text has to equal the wrongPassword entry of the client resource bundle,
			// so a wrong password is reported with the client's own message.
			assertEquals(ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT).lookup("wrongPassword"), connection.getLastError());
		}
	}

	@Test
	void rejectedLoginLeavesTheConnectionClosed() throws Exception {
		try (ServerStandIn standIn = new ServerStandIn(settings())) {
			standIn.start();
			ServerLoginConnection connection = connectionTo(standIn);
			assertFalse(connection.loginRetrying("reader", "wrong", "tester", 0, false));

			// A refused login leaves nothing to reuse: connectionOpen throws LoginException, and
			// isConnectionOpen reports false.
			assertThrows(LoginException.class, connection::connectionOpen);
			assertFalse(connection.isConnectionOpen());
		}
	}

	@Test
	void passwordChangeWithTheRightOldPasswordIsNeededByTheNextLogin() throws Exception {
		try (ServerStandIn standIn = new ServerStandIn(settings())) {
			standIn.start();
			ServerLoginConnection connection = connectionTo(standIn);
			assertTrue(connection.loginRetrying("reader", "s3cret", "tester", 0, false), connection.getLastError());

			// changePassword takes the user, the old password and the new one. Afterwards the new
			// password has to log in and the old one has to fail, so the change persists beyond
			// the call.
			assertTrue(connection.changePassword("reader", "s3cret", "n3w"));

			assertTrue(connection.loginRetrying("reader", "n3w", "tester", 0, false), connection.getLastError());
			assertFalse(connection.loginRetrying("reader", "s3cret", "tester", 0, false));
		}
	}
}

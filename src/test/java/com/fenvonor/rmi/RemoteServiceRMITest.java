/*
 * Exercises the RMI wrapper classes end to end: a remote object is exported and published by
 * RemoteServiceProviderRMI in a registry on a free port. It is then looked up and called through
 * RemoteServiceUserRMI, and finally withdrawn so that the lookup fails. Other tests cover the
 * check for a loopback-only host and a user without a server location or a name. The system
 * properties and the exported object are cleared after every test.
 */
package com.fenvonor.rmi;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.fenvonor.rmi.registry.RMIRegistryUtilities;
import com.fenvonor.tools.net.Localhost;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RemoteServiceRMITest {

	public interface Echo extends Remote {
		String echo(String text) throws RemoteException;
	}

	/**
	 * Does not extend UnicastRemoteObject, so it has to be exported by hand before a stub exists.
	 */
	static class EchoImpl implements Echo {
		public String echo(String text) {
			return "echo:" + text;
		}
	}

	private EchoImpl impl;

	/**
	 * Clears both system properties and unexports the object by force, so neither a property nor
	 * an export outlives a test.
	 */
	@AfterEach
	void tearDown() throws Exception {
		System.clearProperty("rmi_registry_port");
		System.clearProperty("jx.dev.localhost.allowed");
		if (impl != null) {
			UnicastRemoteObject.unexportObject(impl, true);
		}
	}

	/**
	 * The port is free when the socket closes, but another process could take it before the
	 * registry binds.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void providerPublishesRemoteThatUserLooksUpAndCalls() throws Exception {
		int port = freePort();
		RMIRegistryUtilities.setDefaultRegistryPort(port);
		// the project's switch for machines whose host name resolves to 127.0.0.x only
		System.setProperty("jx.dev.localhost.allowed", "true");
		impl = new EchoImpl();
		// Port 0 lets RMI choose the object's port; the stub, not the object, is handed to the
		// provider.
		Remote stub = UnicastRemoteObject.exportObject(impl, 0);

		RemoteServiceProviderRMI provider = new RemoteServiceProviderRMI("echoService", stub);
		assertTrue(provider.isRemoteProvided());
		assertEquals(port, provider.getRegistryPort());

		// The location string is the host and the port joined by a colon.
		RemoteServiceUserRMI user = new RemoteServiceUserRMI("echoService", "localhost:" + port);
		assertEquals(port, user.getRegistryPort());
		assertEquals("echo:hi", ((Echo) user.getRemoteReference()).echo("hi"));

		provider.setEnabled(false);
		// Dropping the cached reference forces the next call to look up again, and that lookup
		// fails because the provider has withdrawn the name.
		user.flushRemoteReference();
		assertFalse(provider.isRemoteProvided());
		assertThrows(RMIException.class, user::getRemoteReference);
	}

	@Test
	void loopbackOnlyHostRefusesRegistryUnlessAllowed() throws Exception {
		String address = InetAddress.getByName(Localhost.getLocalHostName()).getHostAddress();
		// The test is skipped unless the host name resolves to a loopback address, the only case
		// the check refuses.
		assumeTrue(Localhost.isLocalOnly(address), "host name resolves to a network address here");

		assertThrows(UnknownHostException.class, RMIRegistryUtilities::checkNetworkConsistence);
		System.setProperty("jx.dev.localhost.allowed", "true");
		assertDoesNotThrow(RMIRegistryUtilities::checkNetworkConsistence);
	}

	@Test
	void userWithoutServerOrNameRefusesLookup() {
		assertThrows(RMIException.class, () -> new RemoteServiceUserRMI("echoService").getRemoteReference());
		// A null service name fails the same way as a missing server location.
		assertThrows(RMIException.class, () -> new RemoteServiceUserRMI(null, "localhost:1").getRemoteReference());
	}
}

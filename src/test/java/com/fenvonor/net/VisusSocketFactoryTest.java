/*
 * Checks the socket factory against a loopback server: a connection made with an explicit local
 * address binds its client end to that address and reaches the server, and a connection to a
 * closed port fails with ConnectException.
 */
package com.fenvonor.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class VisusSocketFactoryTest {

	@Test
	void connectsFromTheGivenLocalAddress() throws IOException {
		// Port 0 picks a free port, and binding to loopback keeps the test off the network.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			Socket client = VisusSocketFactory.getConnectedSocket("127.0.0.1", server.getLocalPort(), 2000, "127.0.0.1");
			Socket accepted = server.accept()) {

			assertEquals("127.0.0.1", client.getLocalAddress().getHostAddress());
			// The accepted socket's remote port equals the client's local port, which shows that
			// both ends belong to the same connection.
			assertEquals(client.getLocalPort(), accepted.getPort());
		}
	}

	@Test
	void closedPortIsRefused() throws IOException {
		int port;
		// The port is opened and closed at once, so nothing listens on it when the connection is
		// attempted.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}

		assertThrows(ConnectException.class, () -> VisusSocketFactory.getConnectedSocket("127.0.0.1", port, 2000));
	}
}

/*
 * Tests VisusSSLSocketFactoryFactory over real TLS connections on localhost. A BeforeAll step
 * builds a PKCS12 server key store and a trust store holding the server's certificate, using the
 * JDK keytool in a shared temporary directory. Each test initializes the singleton factory from
 * named SSLConfiguration entries and sends one line through echo(). After each test, the singleton
 * and the trust manager's certificate listener are cleared, so no test sees another's
 * configuration. The cases are: a client that trusts the server, a client that does not (its
 * certificate is written to a file until a listener accepts the chain), and a server configuration
 * without a key store.
 */
package com.fenvonor.tools.security.ssl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenvonor.tools.config.main.ConfigurationException;

class VisusSSLSocketFactoryFactoryTest
{
	/**
	 * Static because the stores are created once in the static BeforeAll step and used by every
	 * test.
	 */
	@TempDir
	static Path dir;

	private static Path serverStore;
	private static Path trustStore;

	/**
	 * Runs the keytool of the running JRE with the given arguments. Error output is merged and
	 * fully drained before waiting, so a full pipe cannot block the process. A non-zero exit fails
	 * the setup, and the message names the subcommand.
	 */
	private static void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor(), "keytool " + args[0]);
	}

	@BeforeAll
	static void stores() throws Exception
	{
		serverStore = dir.resolve("server.p12");
		trustStore = dir.resolve("trust.p12");
		Path cert = dir.resolve("server.crt");
		// A self-signed RSA key for CN=localhost, the host the client connects to; every store
		// uses the password "secret".
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", serverStore.toString(), "-storepass", "secret");
		keytool("-exportcert", "-alias", "server", "-keystore", serverStore.toString(), "-storepass", "secret",
				"-file", cert.toString());
		// -noprompt imports the certificate without asking for confirmation, which would otherwise
		// wait on input.
		keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.toString(), "-storetype", "PKCS12",
				"-keystore", trustStore.toString(), "-storepass", "secret");
	}

	@AfterEach
	void reset()
	{
		// Clears the static state. Without this, the accept-all listener from the untrusted-server
		// test, or a factory that is still initialized, would carry into later tests.
		VisusSSLSocketFactoryFactory.destroy();
		VisusSSLTrustManager.removeCertificateListener();
	}

	private static SSLConfiguration server()
	{
		SSLConfiguration configuration = new SSLConfiguration();
		configuration.setName("server");
		configuration.setServerConfiguration(true);
		configuration.setKeyStorePath(serverStore.toString());
		configuration.setKeyStorePassword("secret");
		configuration.setKeyStoreType("PKCS12");
		return configuration;
	}

	/**
	 * With a null trust path, no trust store settings are made at all.
	 */
	private static SSLConfiguration client(String name, Path trust)
	{
		SSLConfiguration configuration = new SSLConfiguration();
		configuration.setName(name);
		if (trust != null)
		{
			configuration.setTrustStorePath(trust.toString());
			configuration.setTrustStorePassword("secret");
			configuration.setTrustStoreType("PKCS12");
		}
		return configuration;
	}

	/** Echoes one line over a socket of the server configuration, read with the client configuration. */
	private static String echo(VisusSSLSocketFactoryFactory factory, String clientName) throws Exception
	{
		// Port 0 lets the system choose a free port; the client reads it back with getLocalPort.
		try (ServerSocket ss = factory.getSSLServerSocketFactory("server").createServerSocket(0))
		{
			// The server side runs on another thread because accept blocks. It serves exactly one
			// connection and prefixes "echo " to the line it receives.
			CompletableFuture<Void> served = CompletableFuture.runAsync(() -> {
				try (Socket s = ss.accept())
				{
					String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
					// Autoflush makes println send the reply at once.
					PrintWriter w = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
					w.println("echo " + line);
				}
				catch (Exception e)
				{
					// the client sees the failure
				}
			});
			SSLSocketFactory sf = factory.getSSLSocketFactory(clientName);
			try (Socket s = sf.createSocket("localhost", ss.getLocalPort()))
			{
				// A 10 second read timeout makes a stalled handshake or a missing reply fail
				// instead of hanging.
				s.setSoTimeout(10000);
				new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8).println("hello");
				return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
			}
			finally
			{
				// Waits up to 10 seconds for the server task before the server socket is closed. A
				// failed handshake ends the task quietly, so any exception reaches the caller from
				// the client side.
				served.get(10, TimeUnit.SECONDS);
			}
		}
	}

	@Test
	void clientTrustingTheServerTalksOverTls() throws Exception
	{
		VisusSSLSocketFactoryFactory.initialize(List.of(server(), client("client", trustStore)));
		VisusSSLSocketFactoryFactory factory = VisusSSLSocketFactoryFactory.getInstance();
		// A server configuration yields a server socket factory only, so its name has no client
		// socket factory.
		assertTrue(factory.hasSSLSocketFactory("client"));
		assertFalse(factory.hasSSLSocketFactory("server"));
		assertEquals("echo hello", echo(factory, "client"));
	}

	@Test
	void untrustedServerIsRejectedAndRecordedUnlessTheListenerAccepts() throws Exception
	{
		Path unknown = dir.resolve("unknown.pem");
		// Names the file where rejected certificates are written; the test reads it back below.
		System.setProperty("com.fenvonor.security.certificates.file", unknown.toString());
		VisusSSLSocketFactoryFactory.initialize(List.of(server(), client("java-trust", null)));
		VisusSSLSocketFactoryFactory factory = VisusSSLSocketFactoryFactory.getInstance();

		// With no trust store configured, the handshake with the self-signed server fails on the
		// client side as an IOException.
		assertThrows(IOException.class, () -> echo(factory, "java-trust"));
		assertTrue(Files.readString(unknown).contains("-----BEGIN CERTIFICATE-----"));

		// A listener that accepts any non-empty chain lets the same factory connect without being
		// initialized again, so the listener is consulted during the handshake.
		VisusSSLTrustManager.setCertificateListener(chain -> chain.length > 0);
		assertEquals("echo hello", echo(factory, "java-trust"));
	}

	@Test
	void serverConfigurationWithoutKeyStoreIsRejected()
	{
		SSLConfiguration configuration = server();
		configuration.setKeyStorePath(null);
		assertThrows(ConfigurationException.class, () -> VisusSSLSocketFactoryFactory.verifyConfiguration(configuration));
		// Only verifyConfiguration ran and no initialize call was made, so getInstance still finds
		// no instance and throws.
		assertThrows(IllegalStateException.class, VisusSSLSocketFactoryFactory::getInstance);
	}
}

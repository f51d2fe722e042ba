/*
 * Checks that opening an FTP URL with a user and password logs only the URL in its debug lines.
 * Logger is implemented by a dynamic proxy that records each one-argument debug call.
 */
package com.fenvonor.tools.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenvonor.tools.control.log.Logger;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class URLConnectionsTest
{
	/** a logger at debug level that keeps the debug lines */
	private static Logger debugLogger(List<String> lines)
	{
		// Every Logger call passes through this handler. Boolean methods whose names start with
		// debug or levelIs answer true, so debug output looks enabled; int methods return 0 and
		// all others return null.
		return (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class }, (proxy, method, args) -> {
			if (method.getName().equals("debug") && args != null && args.length == 1)
				lines.add(String.valueOf(args[0]));
			Class<?> type = method.getReturnType();
			if (type == boolean.class)
				return method.getName().startsWith("debug") || method.getName().startsWith("levelIs");
			if (type == int.class)
				return 0;
			return null;
		});
	}

	@Test
	void ftpLoginIsLoggedWithoutThePassword() throws Exception
	{
		List<String> lines = new ArrayList<>();
		URLConnections.openConnection(new URL("ftp://pacs.example.org/export/study.zip"), 1000, "reader", "s3cret", debugLogger(lines), false);

		// Exactly two lines, the attempt and the established connection, and both name only the
		// URL; no line may contain the password.
		assertEquals(List.of("trying to connect to: ftp://pacs.example.org/export/study.zip",
				"connection established to: ftp://pacs.example.org/export/study.zip"), lines);
		lines.forEach(line -> assertFalse(line.contains("s3cret"), line));
	}
}

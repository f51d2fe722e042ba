/*
 * Checks that SystemOutLoggerAdapter passes redirected console text to a Logger only when the
 * level picked by its number is enabled. It also checks that a null logger and the level numbers 0
 * and 6 are rejected with IllegalArgumentException.
 */
package com.fenvonor.tools.control.redirector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.tools.control.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SystemOutLoggerAdapterTest {

	/** A logger that records what it is asked to log; only warn is enabled. */
	private static Logger recordingLogger(List<String> calls) {
		// A dynamic proxy answers every Logger method. Methods ending in IsEnabled return true
		// only for warn, each one-argument call is recorded as name:argument, and all other calls
		// return null, so the list shows exactly what was logged.
		return (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
			(proxy, method, args) -> {
				String name = method.getName();
				if (name.endsWith("IsEnabled")) {
					return name.startsWith("warn");
				}
				if (args != null && args.length == 1) {
					calls.add(name + ":" + args[0]);
				}
				return null;
			});
	}

	@Test
	void consoleTextIsLoggedAtTheChosenLevelIfEnabled() {
		List<String> calls = new ArrayList<>();
		PrintStream original = new PrintStream(new ByteArrayOutputStream());

		new SystemOutLoggerAdapter(recordingLogger(calls), 3).handleRedirected("disk full", original);
		// Level 3 reaches warn and is recorded; level 2 leaves nothing in the list, since no
		// enabled method matched it.
		new SystemOutLoggerAdapter(recordingLogger(calls), 2).handleRedirected("started", original);

		assertEquals(List.of("warn:disk full"), calls);
	}

	@Test
	void rejectsMissingLoggerAndUnknownLevel() {
		List<String> calls = new ArrayList<>();

		assertThrows(IllegalArgumentException.class, () -> new SystemOutLoggerAdapter(null, 2));
		assertThrows(IllegalArgumentException.class, () -> new SystemOutLoggerAdapter(recordingLogger(calls), 0));
		assertThrows(IllegalArgumentException.class, () -> new SystemOutLoggerAdapter(recordingLogger(calls), 6));
	}
}

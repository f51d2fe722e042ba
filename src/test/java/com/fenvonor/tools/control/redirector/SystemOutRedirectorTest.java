/*
 * Exercises the SystemOutRedirector returned by getSystemOutRedirector. Adding a listener
 * redirects System.out, each printed line reaches every listener, and removing the last listener
 * restores the original stream. Both tests use the same instance, so tearDown resets it after each
 * one.
 */
package com.fenvonor.tools.control.redirector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SystemOutRedirectorTest {

	private final SystemOutRedirector redirector = SystemOutRedirector.getSystemOutRedirector();

	@AfterEach
	void tearDown() {
		redirector.resetRedirector();
	}

	@Test
	void listenersReceivePrintedTextUntilTheLastOneIsRemoved() {
		PrintStream original = redirector.getOriginalPrintStream();
		List<String> first = new ArrayList<>();
		List<String> second = new ArrayList<>();
		SystemOutRedirectorListener firstListener = (msg, out) -> first.add(msg.trim());
		SystemOutRedirectorListener secondListener = (msg, out) -> second.add(msg.trim());

		redirector.addSystemOutRedirectorListener(firstListener);
		redirector.addSystemOutRedirectorListener(secondListener);
		// Adding firstListener a second time must not cause a second delivery: first holds a
		// single hello.
		redirector.addSystemOutRedirectorListener(firstListener);
		System.out.println("hello");
		// A line of only spaces is expected to reach no listener; otherwise an empty string would
		// follow hello after the trim.
		System.out.println("   ");

		assertEquals(List.of("hello"), first);
		assertEquals(List.of("hello"), second);

		redirector.removeSystemOutRedirectorListener(firstListener);
		assertTrue(redirector.isRedirected());
		System.out.println("more");
		redirector.removeSystemOutRedirectorListener(secondListener);

		assertEquals(List.of("hello"), first);
		assertEquals(List.of("hello", "more"), second);
		assertFalse(redirector.isRedirected());
		assertSame(original, System.out);
	}

	@Test
	void listenerPrintingItselfGoesToTheOriginalStream() {
		List<String> got = new ArrayList<>();
		redirector.addSystemOutRedirectorListener((msg, out) -> {
			got.add(msg.trim());
			// Text printed from inside a listener must not be fed back to listeners, or got would
			// also hold the echo line and the listener would be called again.
			System.out.println("echo " + msg.trim());
		});

		System.out.println("ping");

		assertEquals(List.of("ping"), got);
	}
}

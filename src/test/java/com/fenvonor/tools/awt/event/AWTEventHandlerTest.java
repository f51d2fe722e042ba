/*
 * Registers two listeners with the static AWTEventHandler and runs a task on the event queue. Both
 * listeners must see the task's InvocationEvent before the task runs, and after they are removed
 * only the task runs.
 */
package com.fenvonor.tools.awt.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.InvocationEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class AWTEventHandlerTest {

	@Test
	void listenersSeeEachEventBeforeItRunsUntilRemoved() throws Exception {
		// A thread-safe list, since the listeners and the task add entries on the event thread
		// while the test thread reads.
		List<String> log = new CopyOnWriteArrayList<>();
		EventHandlerListener first = e -> log.add("first:" + kind(e));
		EventHandlerListener second = e -> log.add("second:" + kind(e));
		AWTEventHandler.addEventListener(first);
		AWTEventHandler.addEventListener(second);
		try {
			EventQueue.invokeAndWait(() -> log.add("run"));
		} finally {
			AWTEventHandler.removeEventListener(first);
			AWTEventHandler.removeEventListener(second);
		}
		assertTrue(log.indexOf("run") > 0);
		// The listener added last is called first, so the three entries ending at "run" are
		// second, first, run.
		assertEquals(List.of("second:invocation", "first:invocation", "run"), log.subList(log.indexOf("run") - 2, log.indexOf("run") + 1));

		log.clear();
		EventQueue.invokeAndWait(() -> log.add("run"));
		assertEquals(List.of("run"), log);
	}

	private static String kind(AWTEvent e) {
		// Invocation events get a fixed label; any other event shows its class name.
		return e instanceof InvocationEvent ? "invocation" : e.getClass().getSimpleName();
	}
}

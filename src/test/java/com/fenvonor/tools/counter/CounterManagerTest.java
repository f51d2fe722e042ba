/*
 * Checks that counters held by CounterManager over a FileCounterStore survive a reset and a fresh
 * initialize on the same file, including a counter whose name has a dot. It also checks that
 * incrementing an unknown counter throws. reset in tearDown clears the static state, so each test
 * initializes its own store.
 */
package com.fenvonor.tools.counter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CounterManagerTest {

	@TempDir
	Path dir;

	@AfterEach
	void reset() {
		CounterManager.reset();
	}

	@Test
	void counterValuesSurviveReloadFromFileStore() throws Exception {
		File file = dir.resolve("counters").toFile();
		CounterManager.initialize(new FileCounterStore(file));
		assertTrue(CounterManager.getInstance().create("accession"));
		// create returns false for a name that already exists and leaves that counter as it was.
		assertFalse(CounterManager.getInstance().create("accession"));
		long first = CounterManager.getInstance().increment("accession");
		long second = CounterManager.getInstance().increment("accession");
		assertNotEquals(first, second);

		// Reset and initialize on the same file act as a restart: the counter must still exist and
		// give a value unlike both earlier ones. The check against first catches a counter that
		// started over after the reload.
		CounterManager.reset();
		CounterManager.initialize(new FileCounterStore(file));
		assertTrue(CounterManager.getInstance().exists("accession"));
		long third = CounterManager.getInstance().increment("accession");
		assertNotEquals(second, third);
		assertNotEquals(first, third);
	}

	@Test
	void counterWithDottedNameSurvivesReload() throws Exception {
		File file = dir.resolve("c3").toFile();
		CounterManager.initialize(new FileCounterStore(file));
		// The dot in the name is what this test carries through the reload; the numeric arguments
		// are only needed to create the counter.
		CounterManager.getInstance().create("acc.no", 0, 1000, 1, 0);
		long first = CounterManager.getInstance().increment("acc.no");

		CounterManager.reset();
		CounterManager.initialize(new FileCounterStore(file));
		assertTrue(CounterManager.getInstance().exists("acc.no"));
		assertNotEquals(first, CounterManager.getInstance().increment("acc.no"));
	}

	@Test
	void unknownCounterIsRejected() throws Exception {
		CounterManager.initialize(new FileCounterStore(dir.resolve("c2").toFile()));
		assertThrows(IllegalArgumentException.class, () -> CounterManager.getInstance().increment("none"));
	}
}

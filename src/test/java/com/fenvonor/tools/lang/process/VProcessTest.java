/*
 * Starts real shell commands through VProcess and VisusProcess. Each test checks one of: exit
 * code, state, timeout abort, restarting after a timeout, and how high output bytes become
 * characters. Every test needs an executable /bin/sh, and System.in is swapped for an empty stream
 * around each test.
 */
package com.fenvonor.tools.lang.process;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VProcessTest
{
	private InputStream stdin;

	/**
	 * The process gets this JVM's standard input; the test runner's own input channel is kept
	 * away from it.
	 */
	@BeforeEach
	void emptyStandardInput()
	{
		// assumeTrue marks the tests as skipped, not failed, on systems without this shell.
		assumeTrue(new File("/bin/sh").canExecute());
		// Kept so the after-each step can put the original standard input back.
		stdin = System.in;
		System.setIn(new ByteArrayInputStream(new byte[0]));
	}

	@AfterEach
	void restoreStandardInput()
	{
		System.setIn(stdin);
	}

	@Test
	void runsACommandAndCollectsItsOutputAndExitCode() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VProcess process = new VProcess(new String[] { "/bin/sh", "-c", "echo hello; exit 3" }, null, out);
		process.start();

		// joinProcess returns true once the command has ended, and the shell's exit status 3 is
		// passed through unchanged.
		assertTrue(process.joinProcess(20000));
		assertEquals(3, process.getExitCode());
		assertEquals("FINISHED", process.getState());
		assertFalse(process.isTimedOut());
		// startsWith rather than equals, because echo ends its output with a line break.
		assertTrue(out.toString().startsWith("hello"), out.toString());
	}

	@Test
	void aProcessRunningPastItsTimeoutIsAborted() throws Exception
	{
		// exec makes sleep replace the shell, so ending the process stops the sleep itself.
		VProcess process = new VProcess(new String[] { "/bin/sh", "-c", "exec sleep 30" }, null, new ByteArrayOutputStream());
		process.setTimeout(300);
		long t0 = System.currentTimeMillis();
		process.start();

		// The abort reaches the caller as VProcessAbortedException from joinProcess, and the exit
		// code then reads -1.
		assertThrows(VProcessAbortedException.class, () -> process.joinProcess(20000));
		assertTrue(process.isTimedOut());
		assertEquals(-1, process.getExitCode());
		// Finishing well under 15 seconds shows the wait ended at the timeout, not after the full
		// 30-second sleep.
		assertTrue(System.currentTimeMillis() - t0 < 15000);
	}

	@Test
	void aProcessStartedAgainAfterATimeoutFinishes() throws Exception
	{
		// The one-second sleep outlasts the timeout of 300 set for the first start.
		VProcess process = new VProcess(new String[] { "/bin/sh", "-c", "exec sleep 1" }, null, new ByteArrayOutputStream());
		process.setTimeout(300);
		process.start();
		assertThrows(VProcessAbortedException.class, () -> process.joinProcess(20000));

		// After setTimeout(0), the same VProcess object is started a second time and must run the
		// sleep to its end with exit code 0.
		process.setTimeout(0);
		process.start();
		assertTrue(process.joinProcess(20000));
		assertEquals(0, process.getExitCode());
	}

	@Test
	void visusProcessKeepsHighBytesOfItsOutputAsLatin1Characters() throws Exception
	{
		assumeTrue(new File("/usr/bin/printf").canExecute());
		// printf turns the octal escape into a single byte above 127.
		VisusProcess process = new VisusProcess("/usr/bin/printf", "caf\\351");
		process.start();

		assertTrue(process.joinProcess(20000));
		// The output must be one line, with that byte read as the Latin-1 character é.
		assertArrayEquals(new String[] { "caf\u00e9" }, process.getProcessOutput(0));
	}
}

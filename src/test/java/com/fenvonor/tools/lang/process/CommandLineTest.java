/*
 * Checks that CommandLine.split drops a trailing backslash and keeps the command and its argument;
 * the test is skipped when OSVersion reports Windows.
 */
package com.fenvonor.tools.lang.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.fenvonor.tools.system.OSVersion;

class CommandLineTest {

	@Test
	void splitCommandLineEndingWithBackslash() {
		assumeFalse(OSVersion.isWindows());
		assertEquals(Arrays.asList("ls", "dir"), CommandLine.split("ls dir\\"));
	}
}

/*
 * Runs ReadSystemEnvironment's main in a child JVM whose os.name claims Windows, feeds it
 * variables through the child's environment, and checks the printed "name -> value" lines.
 * References written as %NAME% must be expanded, including chains, and a pair of variables that
 * refer to each other must not stop the process from ending. Off Windows, an in-process reader
 * must report no keys at all.
 */
package com.fenvonor.tools.util.props;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadSystemEnvironmentTest
{
	/**
	 * The job reads the Windows environment from the registry (here the registry stand-in, which
	 * holds this process's environment), so it runs in its own JVM that takes itself for Windows.
	 */
	@Test
	void listsEnvironmentVariablesWithReferencesExpanded() throws Exception
	{
		// Uses the java binary of the running JVM so the child sees the same runtime and class
		// path.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dos.name=Windows 10", "-cp", System.getProperty("java.class.path"),
				ReadSystemEnvironment.class.getName());
		pb.environment().put("JXTEST_HOME", "c:\\jx");
		pb.environment().put("JXTEST_LOGS", "%JXTEST_HOME%\\logs");
		// Discarding stderr keeps the child from blocking on an unread error pipe.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		// Reading stdout to its end before waitFor lets the child finish; waiting first could
		// stall it on a full output pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));

		// The key is padded to a fixed column before the arrow, so the spacing here must match
		// exactly.
		assertTrue(out.contains("JXTEST_HOME                   -> c:\\jx"), out);
		assertTrue(out.contains("JXTEST_LOGS                   -> c:\\jx\\logs"), out);
		// keys come sorted without regard to case
		assertTrue(out.indexOf("JXTEST_HOME") < out.indexOf("JXTEST_LOGS"));
	}

	@Test
	void nestedReferencesAreExpandedAndCyclicOnesEnd(@TempDir Path dir) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dos.name=Windows 10", "-cp", System.getProperty("java.class.path"),
				ReadSystemEnvironment.class.getName());
		pb.environment().put("JXTEST_ROOT", "c:");
		pb.environment().put("JXTEST_DIR", "%JXTEST_ROOT%\\jx");
		pb.environment().put("JXTEST_SUB", "%JXTEST_DIR%\\logs");
		pb.environment().put("JXTEST_LOOP_A", "%JXTEST_LOOP_B%");
		pb.environment().put("JXTEST_LOOP_B", "%JXTEST_LOOP_A%");
		// Writing stdout to a file means a child stuck on the cyclic pair cannot block on a pipe,
		// and whatever it printed can still be read.
		File out = dir.resolve("out.txt").toFile();
		pb.redirectOutput(out);
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// The child is killed whether or not it ended, so a looping process never outlives the
		// test, even when the assertion below fails.
		p.destroyForcibly();

		assertTrue(ended);
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// SUB refers to DIR, which refers to ROOT, so two levels of expansion give c:\jx\logs; the
		// LOOP pair is only required not to hang.
		assertTrue(text.contains("JXTEST_SUB                    -> c:\\jx\\logs"), text);
	}

	@Test
	void offWindowsThereIsNoRegistryEnvironment()
	{
		// Skipped on a real Windows host, where the registry would hold entries.
		assumeFalse(System.getProperty("os.name").startsWith("Windows"));
		ReadSystemEnvironment reader = new ReadSystemEnvironment();
		assertTrue(reader.getPropertyKeys().isEmpty());
		assertNull(reader.getProperty("PATH"));
	}
}

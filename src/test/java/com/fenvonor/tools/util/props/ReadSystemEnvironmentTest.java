package com.fenvonor.tools.util.props;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ReadSystemEnvironmentTest
{
	/**
	 * The job reads the Windows environment from the registry (here the registry stand-in, which
	 * holds this process's environment), so it runs in its own JVM that takes itself for Windows.
	 */
	@Test
	void listsEnvironmentVariablesWithReferencesExpanded() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dos.name=Windows 10", "-cp", System.getProperty("java.class.path"),
				ReadSystemEnvironment.class.getName());
		pb.environment().put("JXTEST_HOME", "c:\\jx");
		pb.environment().put("JXTEST_LOGS", "%JXTEST_HOME%\\logs");
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));

		assertTrue(out.contains("JXTEST_HOME                   -> c:\\jx"), out);
		assertTrue(out.contains("JXTEST_LOGS                   -> c:\\jx\\logs"), out);
		// keys come sorted without regard to case
		assertTrue(out.indexOf("JXTEST_HOME") < out.indexOf("JXTEST_LOGS"));
	}

	@Test
	void offWindowsThereIsNoRegistryEnvironment()
	{
		assumeFalse(System.getProperty("os.name").startsWith("Windows"));
		ReadSystemEnvironment reader = new ReadSystemEnvironment();
		assertTrue(reader.getPropertyKeys().isEmpty());
		assertNull(reader.getProperty("PATH"));
	}
}

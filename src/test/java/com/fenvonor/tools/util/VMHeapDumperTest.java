package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VMHeapDumperTest
{
	/**
	 * The JVM monitoring and jmap classes live in JDK modules that Java 17 keeps closed; the tool
	 * runs with them opened and dumps the heap of the JVM found by its main class (itself).
	 */
	@Test
	void dumpsTheHeapOfTheJvmRunningTheGivenMainClass(@TempDir Path dir) throws Exception
	{
		File dump = dir.resolve("heap.hprof").toFile();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Xmx64m", "--add-modules", "jdk.internal.jvmstat,jdk.jcmd",
				"--add-exports", "jdk.internal.jvmstat/sun.jvmstat.monitor=ALL-UNNAMED",
				"--add-exports", "jdk.jcmd/sun.tools.jmap=ALL-UNNAMED", "-Djdk.attach.allowAttachSelf=true",
				"-cp", System.getProperty("java.class.path"),
				VMHeapDumper.class.getName(), "dump", VMHeapDumper.class.getName(), dump.getPath());
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));

		assertTrue(dump.isFile(), out);
		byte[] header = new byte[18];
		try (InputStream in = new FileInputStream(dump))
		{
			assertEquals(18, in.readNBytes(header, 0, 18));
		}
		assertEquals("JAVA PROFILE 1.0.2", new String(header, StandardCharsets.US_ASCII));
	}
}

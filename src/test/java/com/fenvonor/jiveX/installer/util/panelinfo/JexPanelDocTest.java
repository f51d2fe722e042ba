/*
 * Runs JexPanelDoc in a separate JVM on a project file and checks the HTML page and the exit code
 * it produces. run builds the command from the current java.home and class path, writes the
 * process output to log.txt in the temporary folder and waits up to a minute. A process still
 * running after that fails the test. One test expects custom panels to be listed before the
 * built-in ones of the same slot. The other expects exit code 1 and a message when -project is
 * missing.
 */
package com.fenvonor.jiveX.installer.util.panelinfo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JexPanelDocTest
{
	@TempDir
	Path dir;

	private int run(String... args) throws Exception
	{
		// Four fixed slots hold the java binary, -cp, the class path and the main class, and the
		// given arguments follow them.
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = JexPanelDoc.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Because error output is merged into the log, the missing-parameter message of the second
		// test can be found there.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	void listsCustomPanelsBeforeTheBuiltInOnesOfEachSlot() throws Exception
	{
		Path jpt = Files.writeString(dir.resolve("server.jpt"),
				"customAfterDirectoryWizardPanelClass=com.fenvonor.jiveX.installer.CheckFreeDiskSpace~com.fenvonor.jiveX.installer.server.BackupTargetDir\n"
				+ "applicationDirectory=C:\\Programs\\JiveX\n");
		Path html = dir.resolve("panels.html");

		assertEquals(0, run("-project", jpt.toString(), "-out", html.toString()));

		String doc = Files.readString(html);
		assertTrue(doc.contains("<H1>JExpress Custom Panels for \"server.jpt\"</H1>"), doc);
		int firstCustom = doc.indexOf("<li>com.fenvonor.jiveX.installer.CheckFreeDiskSpace</li>");
		int secondCustom = doc.indexOf("<li>com.fenvonor.jiveX.installer.server.BackupTargetDir</li>");
		int builtIn = doc.indexOf("<li><em>com.valbeza.JExpress.Installer.InstallJvmPanel</em></li>");
		// firstCustom > 0 also rules out a missing entry, which indexOf reports as -1, and the
		// chain of comparisons fixes the order of all three entries.
		assertTrue(firstCustom > 0 && firstCustom < secondCustom && secondCustom < builtIn, doc);
		assertTrue(doc.contains("<b>customAfterDirectoryWizardPanelClass:</b>"), doc);
	}

	@Test
	void failsWithoutProjectFile() throws Exception
	{
		assertEquals(1, run("-out", dir.resolve("x.html").toString()));
		assertTrue(Files.readString(dir.resolve("log.txt")).contains("missing parameter project"));
	}
}

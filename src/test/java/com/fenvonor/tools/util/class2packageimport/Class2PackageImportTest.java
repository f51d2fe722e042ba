/*
 * Runs the import rewriter as a separate java process over a temporary source tree and checks the
 * rewritten file, its backup, an untouched file and the exit codes.
 */
package com.fenvonor.tools.util.class2packageimport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Class2PackageImportTest
{
	@TempDir
	Path dir;

	/** main ends with System.exit, so the job runs in its own JVM. */
	private int run(String... args) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] cmd = new String[args.length + 4];
		cmd[0] = java;
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = Class2PackageImport.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Output goes to a log file in the temporary folder so an unread pipe cannot fill up and
		// stall the child.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile()).start();
		// waitFor gives false on timeout and fails here, before exitValue, which throws while the
		// process still runs.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	void turnsClassImportsIntoPackageImports() throws Exception
	{
		Path src = Files.createDirectory(dir.resolve("src"));
		Path java = Files.writeString(src.resolve("A.java"),
				"package x;\n"
				+ "import com.fenvonor.a.B;\n"
				+ "import com.fenvonor.a.C;\n"
				+ "import com.fenvonor.b.D;\n"
				+ "import java.util.List;\n"
				+ "class A {}\n");
		Path untouched = Files.writeString(src.resolve("E.java"), "package x;\nimport java.util.Map;\nclass E {}\n");

		assertEquals(0, run("-dir", src.toString()));

		// Class imports from one package collapse into one wildcard per package, java.util.List
		// stays a class import, and the rewritten file loses its trailing newline.
		assertEquals("package x;\n"
				+ "import com.fenvonor.a.*;\n"
				+ "import com.fenvonor.b.*;\n"
				+ "import java.util.List;\n"
				+ "class A {}", Files.readString(java));
		assertTrue(Files.exists(src.resolve("A.java.bak")));
		// E.java has only a java.util import, and its text, final newline included, must stay as
		// written.
		assertEquals("package x;\nimport java.util.Map;\nclass E {}\n", Files.readString(untouched));
	}

	@Test
	void missingDirectoryFails() throws Exception
	{
		assertEquals(1, run("-dir", dir.resolve("none").toString()));
		assertEquals(1, run());
	}
}

/*
 * Checks that getRelativePath is not misled when the base path appears again deeper in the file
 * path. With a root of /t, base is /t/a and the file is /t/b/t/a/f.txt, so the expected relative
 * path is ../b/t/a/f.txt.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	@Test
	void getRelativePathWhenBasePathRecursDeeperInFilePath(@TempDir Path tmp) throws Exception {
		File root = tmp.toFile().getCanonicalFile();
		File base = new File(root, "a");
		base.mkdirs();
		String inner = "b" + root.getPath() + File.separator + "a";
		File file = new File(root, inner + File.separator + "f.txt");

		assertEquals(".." + File.separator + inner + File.separator + "f.txt",
			FileUtils.getRelativePath(file, base));
	}
}

/*
 * Checks DirectoryCopier.copyDirectory on a small tree with one file at the top and one in a
 * subfolder. With the second flag true, the source folder itself is recreated under the
 * destination. With that flag false and a name filter, only the contents are copied and filtered,
 * and a missing source throws IOException.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryCopierTest {

	@TempDir
	Path tmp;

	/**
	 * Builds in/a.txt and in/sub/b.log under the temporary folder and returns the in folder.
	 */
	private File tree() throws IOException {
		File src = tmp.resolve("in").toFile();
		Files.createDirectories(src.toPath().resolve("sub"));
		Files.write(src.toPath().resolve("a.txt"), "a".getBytes(StandardCharsets.UTF_8));
		Files.write(src.toPath().resolve("sub/b.log"), "b".getBytes(StandardCharsets.UTF_8));
		return src;
	}

	@Test
	void copiesTreeIntoSubdirectoryOfDestination() throws Exception {
		File src = tree();
		File dest = tmp.resolve("out").toFile();
		assertTrue(DirectoryCopier.copyDirectory(src, dest, true, true, true));
		assertEquals("a", Files.readString(dest.toPath().resolve("in/a.txt")));
		assertEquals("b", Files.readString(dest.toPath().resolve("in/sub/b.log")));
	}

	@Test
	void nameFilterSelectsFilesAndMissingSourceFails() throws Exception {
		File src = tree();
		File dest = tmp.resolve("out").toFile();
		// The filter rejects names ending in .log, so a.txt lands directly in dest and b.log is
		// left out.
		assertTrue(DirectoryCopier.copyDirectory(src, dest, true, false, true, (dir, name) -> !name.endsWith(".log")));
		assertTrue(new File(dest, "a.txt").isFile());
		assertFalse(new File(dest, "sub/b.log").exists());
		assertThrows(IOException.class, () -> DirectoryCopier.copyDirectory(new File(src, "none"), dest, true, false, true));
	}
}

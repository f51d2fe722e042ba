/*
 * Checks DirectoryRemover on a tree of files over three levels. The cases cover removing a whole
 * tree or only its content, a missing path, removing nested empty folders while keeping folders
 * that hold files, and removing files by a suffix matched regardless of case.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryRemoverTest {

	@TempDir
	Path dir;

	/**
	 * Creates root/a.TMP, root/sub/b.txt and root/sub/deeper/c.tmp; the upper-case suffix tests
	 * case handling.
	 */
	private File tree() throws IOException {
		Path root = Files.createDirectories(dir.resolve("root/sub/deeper"));
		Files.writeString(dir.resolve("root/a.TMP"), "x");
		Files.writeString(dir.resolve("root/sub/b.txt"), "y");
		Files.writeString(root.resolve("c.tmp"), "z");
		return dir.resolve("root").toFile();
	}

	@Test
	void removesWholeTreeOrOnlyItsContent() throws IOException {
		File root = tree();

		// With both flags false the call returns false, yet root stays in place as an empty
		// directory.
		assertFalse(DirectoryRemover.removeDirectory(root, false, false));
		assertTrue(root.isDirectory());
		assertEquals(0, root.list().length);

		DirectoryRemover.removeDirectory(root);
		assertFalse(root.exists());
	}

	@Test
	void missingPathThrowsOrCountsAsError() {
		File missing = dir.resolve("nothing").toFile();

		assertThrows(IOException.class, () -> DirectoryRemover.removeDirectory(missing));
		// With true as the second argument, a missing path gives no exception and a true result.
		assertTrue(assertDoesNotThrow(() -> DirectoryRemover.removeDirectory(missing, true)));
	}

	@Test
	void removesOnlyEmptyFolders() throws IOException {
		File root = tree();
		Files.createDirectories(dir.resolve("root/empty/alsoEmpty"));

		// empty holds only the empty alsoEmpty, so both go, while sub and deeper keep their files
		// and stay.
		assertTrue(DirectoryRemover.removeEmptyFolders(root, false));

		assertFalse(new File(root, "empty").exists());
		assertTrue(new File(root, "sub/b.txt").exists());
		assertTrue(new File(root, "sub/deeper/c.tmp").exists());
	}

	@Test
	void removesFilesBySuffixIgnoringCase() throws IOException {
		File root = tree();
		File sub = new File(root, "sub/deeper");

		DirectoryRemover.removeFiles(root, ".tmp");
		DirectoryRemover.removeFiles(sub, ".tmp");

		assertFalse(new File(root, "a.TMP").exists());
		assertFalse(new File(sub, "c.tmp").exists());
		assertTrue(new File(root, "sub/b.txt").exists());
	}
}

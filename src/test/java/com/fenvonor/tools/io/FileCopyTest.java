/*
 * Checks FileCopy.copy and move on files in a temporary folder. Copying into a directory keeps the
 * file name and the source. A false overwrite flag on an existing target throws and leaves the
 * target intact. A fourth argument of true writes beside the target under a numbered name. A
 * missing source throws, copying a file into its own folder with overwrite keeps its bytes, and
 * move removes the source.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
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

class FileCopyTest {

	@TempDir
	Path dir;

	private File file(String name, String content) throws IOException {
		return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	@Test
	void copiesFileIntoDirectoryUnderItsOwnName() throws IOException {
		File src = file("a.txt", "hello");
		File target = Files.createDirectory(dir.resolve("out")).toFile();

		FileCopy.copy(src, target);

		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(new File(target, "a.txt").toPath()));
		assertTrue(src.exists());
	}

	@Test
	void refusesToOverwriteWhenNotAllowed() throws IOException {
		File src = file("a.txt", "new");
		File dest = file("b.txt", "old");

		assertThrows(IOException.class, () -> FileCopy.copy(src, dest, false));
		assertArrayEquals("old".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dest.toPath()));
	}

	@Test
	void renamesWhenTargetExists() throws IOException {
		File src = file("a.txt", "new");
		file("b.txt", "old");

		// b.txt already exists, so the copy goes to b_01.txt, with the suffix _01 placed before
		// the extension.
		FileCopy.copy(src, dir.resolve("b.txt").toFile(), false, true);

		assertArrayEquals("new".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dir.resolve("b_01.txt")));
	}

	@Test
	void missingSourceFails() {
		assertThrows(IOException.class, () -> FileCopy.copy(dir.resolve("none").toFile(), dir.resolve("x").toFile()));
	}

	@Test
	void copyIntoItsOwnDirectoryWithOverwriteKeepsTheContent() throws IOException {
		File src = file("a.txt", "keep");

		// Because the file name is kept, the target inside dir is the source file itself, and its
		// content must be unchanged afterwards.
		FileCopy.copy(src, dir.toFile(), true);

		assertArrayEquals("keep".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(src.toPath()));
	}

	@Test
	void moveLeavesNoSource() throws IOException {
		File src = file("a.txt", "moved");
		File dest = dir.resolve("c.txt").toFile();

		FileCopy.move(src, dest);

		assertFalse(src.exists());
		assertArrayEquals("moved".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dest.toPath()));
	}
}

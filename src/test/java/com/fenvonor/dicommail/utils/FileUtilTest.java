/*
 * Saves three bytes under a folder that does not exist yet and reads the returned file back to
 * check that the bytes arrived unchanged.
 */
package com.fenvonor.dicommail.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving an exported attachment into the export folder.
 */
class FileUtilTest {

	@TempDir
	Path dir;

	@Test
	void bytesAreSavedIntoAFolderThatDoesNotExistYet() throws Exception {
		final byte[] data = { 1, 2, 3 };

		// The export folder is only a path at this point, so saveBytes has to create it before
		// writing.
		final File file = FileUtil.saveBytes(data, dir.resolve("export").toString(), "report.pdf");

		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}
}

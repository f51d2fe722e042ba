/*
 * Checks which files VisusFileFilter accepts, using real files and directories created in a
 * temporary directory. It covers the DICOM preset, the directories-only preset with its hidden
 * names, a filter built from space-separated extensions, and hiding single names later.
 */
package com.fenvonor.tools.swing.filechooser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisusFileFilterTest {

	@TempDir
	Path dir;

	/**
	 * Creates a real one-byte file, because accept is given on-disk files and directories, not
	 * bare names.
	 */
	private File file(String name) throws IOException {
		return Files.writeString(dir.resolve(name), "x").toFile();
	}

	@Test
	void dicomPresetAcceptsItsSuffixesInAnyCaseAndKeepsDirectories() throws IOException {
		VisusFileFilter filter = new VisusFileFilter(VisusFileFilter.DICOM_FILTER_PRESET);

		// The upper-case ".DCM" is accepted, so suffixes are matched ignoring case; ".dicomzip" is
		// another suffix of the preset.
		assertTrue(filter.accept(file("IMG1.DCM")));
		assertTrue(filter.accept(file("study.dicomzip")));
		assertFalse(filter.accept(file("notes.txt")));
		// Directories pass the DICOM preset, so the chooser can still move into folders.
		assertTrue(filter.accept(Files.createDirectory(dir.resolve("series")).toFile()));
	}

	@Test
	void presetHidesReservedNamesEvenForDirectories() throws IOException {
		VisusFileFilter filter = new VisusFileFilter(VisusFileFilter.DIRECTORIESONLY);

		assertTrue(filter.accept(Files.createDirectory(dir.resolve("data")).toFile()));
		// "meta-inf" is rejected even though it is a directory, and plain files are rejected by
		// DIRECTORIESONLY.
		assertFalse(filter.accept(Files.createDirectory(dir.resolve("meta-inf")).toFile()));
		assertFalse(filter.accept(file("a.dcm")));
	}

	@Test
	void extensionFilterHidesOnlyWhatIsAdded() throws IOException {
		VisusFileFilter filter = new VisusFileFilter("pdf txt", "Documents");
		File jre = file("jre.txt");

		assertTrue(filter.accept(jre));
		// The name is added in upper case yet hides "jre.txt", so hidden names match ignoring
		// case.
		filter.addHiddenDirOrFile("JRE.TXT");
		assertFalse(filter.accept(jre));
		assertTrue(filter.accept(file("b.pdf")));
		// An empty extension string accepts a file of any type.
		assertTrue(new VisusFileFilter("", "All").accept(file("c.bin")));
	}
}

/*
 * Packs a directory tree into a zip file and extracts a zip file into a directory. zip walks the
 * tree and stores each non-directory file under its path relative to the source, with slash
 * separators. unzip creates directory entries and copies file entries, sending every entry name
 * through resolveEntry so that no path lands outside the target.
 */
package com.fenvonor.tools.core.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipFiles {

	public static void zip(Path sourceDirectory, Path targetZipFile) throws IOException {
		try {
			try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(targetZipFile))) {
				try (Stream<Path> paths = Files.walk(sourceDirectory)) {
					paths.filter(path -> !path.toFile().isDirectory()).forEach(path -> {
						ZipEntry zipEntry = new ZipEntry(sourceDirectory.relativize(path).toString()
								.replace(sourceDirectory.getFileSystem().getSeparator(), "/"));
						// The forEach lambda cannot throw a checked exception, so failures are
						// wrapped in UncheckedIOException and turned back into IOException by the
						// outer catch.
						try {
							zip.putNextEntry(zipEntry);
							Files.copy(path, zip);
							zip.closeEntry();
						} catch (IOException inner) {
							throw new UncheckedIOException(inner);
						}
					});
				}
			}
		} catch (UncheckedIOException outer) {
			throw new IOException(outer);
		}
	}

	public static void unzip(Path zipFile, Path targetDirectory) throws IOException {
		try (ZipFile zip = new ZipFile(zipFile.toFile())) {
			Enumeration<? extends ZipEntry> zipEntries = zip.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry entry = zipEntries.nextElement();
				if (entry.isDirectory()) {
					Path dirToCreate = resolveEntry(targetDirectory, entry);
					Files.createDirectories(dirToCreate);
				} else {
					Path fileToCreate = resolveEntry(targetDirectory, entry);
					// Make sure the base dirs are present
					Files.createDirectories(fileToCreate.getParent());
					// Files.copy without options throws FileAlreadyExistsException if the target
					// file already exists.
					Files.copy(zip.getInputStream(entry), fileToCreate);
				}
			}
		}
	}

	private static Path resolveEntry(Path targetDirectory, ZipEntry entry) throws IOException {
		Path base = targetDirectory.toAbsolutePath().normalize();
		// Normalizing removes ".." segments, so an entry "../x" under target "/t" resolves to
		// "/x", fails startsWith and is rejected.
		Path resolved = base.resolve(entry.getName()).normalize();
		// reject entries that would be extracted outside the target directory
		if (!resolved.startsWith(base)) {
			throw new IOException("Zip entry outside of target directory: " + entry.getName());
		}
		return resolved;
	}

	private ZipFiles() {}

}

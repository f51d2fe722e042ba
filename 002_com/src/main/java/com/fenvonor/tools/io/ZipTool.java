/*
 * Builds zip archives from files on disk or from byte arrays, checks a file's leading bytes for a
 * zip signature, and unpacks archives from a ZipFile or a ZipInputStream into a directory. The
 * zipFile methods create, own and close their output stream. appendFiles and appendBytes write
 * into a caller's ZipOutputStream and leave finishing and closing to the caller. Both extract
 * paths pass every entry name through resolveEntryFile before writing, and both create the target
 * directory if it is missing. File counts, byte totals and throughput are gathered only while info
 * logging is enabled.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.FileWriteUtils;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.io.FileIterator.FilteredZipFileIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipTool {

	private static final String BYTES = " bytes -> ";
	private static final String FILES = " files / ";
	private static final String KBPS = " kBps)";
	private static final String SECONDS = " seconds";

	private ZipTool() {
		/* DUMMY */
	}

	/**
	 * Resolves an entry name against the destination and rejects any name whose canonical form
	 * leaves it. For example, destination /tmp/out with entry ../etc/x resolves to /tmp/etc/x,
	 * which does not start with /tmp/out/, so an IOException is thrown. The trailing separator on
	 * the prefix keeps a sibling such as /tmp/outside from passing the startsWith test.
	 */
	private static File resolveEntryFile(File destinationDirectory, String entryName) throws IOException {
		File entryFile = new File(destinationDirectory, entryName);
		String destPath = destinationDirectory.getCanonicalPath();
		String entryPath = entryFile.getCanonicalPath();
		String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
		// The equals test lets through a name that resolves to the destination itself, such as
		// ".".
		if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
			throw new IOException("Zip entry is outside of the destination directory: " + entryName);
		}
		return entryFile;
	}

	/**
	 * Check if the file has a ZIP signature
	 *
	 * @param file
	 * @return true - if the file is a ZipFile, elswhere false
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static boolean isZipFile(File file) throws IOException {
		byte[] magicNumber = new byte[4];
		// Null, directories and files shorter than four bytes return false without opening
		// anything.
		if (file != null && file.isFile() && file.length() >= 4) {
			try (FileInputStream fis = new FileInputStream(file)) {
				// A short read also returns false, so a partly filled buffer is never compared.
				if (fis.read(magicNumber) != 4)
					return false;
			}
			return Arrays.equals(magicNumber, StoreUtil.ZIP_SIGNATURE);
		} else
			return false;

	}

	/**
	 * Create a compressed zip-file from a single file.
	 *
	 * @param sourceFile
	 * @param destinationFile
	 * @param compressionLevel
	 * @param logger
	 * @return The created File.
	 * @throws Exception
	 */
	public static File zipFile(File sourceFile, File destinationFile, int compressionLevel, Logger logger) throws Exception {
		FileIterator fit = new FileIterator();
		fit.addFile(sourceFile);
		// The parent directory becomes the base erased from the entry name. A source with no
		// parent gives a null base and takes the other naming branch.
		return zipFile(fit, sourceFile.getParentFile(), destinationFile, compressionLevel, logger);
	}

	/**
	 * Create a compressed zip-file from the specified source files.
	 *
	 * @param sourceFiles
	 * @param baseDir
	 * @param destinationFile
	 * @param compressionLevel
	 * @param logger
	 * @return The created File, or null if there are no source files.
	 * @throws Exception
	 */
	public static File zipFile(
			FileIterator sourceFiles,
			File baseDir,
			File destinationFile,
			int compressionLevel,
			Logger logger) throws Exception {
		// An empty iterator returns null before the destination file is created.
		if (!sourceFiles.hasNext()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Nothing to do. No input files specified.");
			}
			return null;
		} else {
			if (logger.debugIsEnabled()) {
				logger.debug("Creating new Zip file \"" + destinationFile + "\" with compression level " + compressionLevel);
			}

			// Both buffer sizes have a floor, 1024 and 512 bytes, whatever the configured maximum
			// is.
			int encodeBuffSize = Math.max(1024, StoreUtil.ZIPENCODE_MAX_BUFFER_SIZE);
			int readBufferSize = Math.max(512, StoreUtil.ZIPENCODE_MAX_BUFFER_SIZE);

			try (ZipOutputStream zos = new HelpZipOutputStream(
					new BufferedOutputStream(new FileOutputStream(destinationFile)), encodeBuffSize)) {
				// The level applies to the entries written after this call, so it is set before
				// the loop.
				zos.setLevel(compressionLevel);

				// create the correct entry path-names
				String base = null;
				// The base is canonicalised and given a trailing separator so it lines up with the
				// canonical paths of the files being added.
				if (baseDir != null) {
					base = baseDir.getCanonicalPath();
					if (base != null && !base.endsWith(File.separator)) {
						base += File.separator;
					}
				}

				long t00 = System.currentTimeMillis();
				long byteCounter = 0;
				int fileCounter = 0;

				while (sourceFiles.hasNext()) {
					File file = sourceFiles.nextFile();
					// Directories and missing paths from the iterator are skipped without creating
					// an entry.
					if (file.isFile()) {
						String entryName = file.getCanonicalPath();
						if (base != null) {
							entryName = StringTool.eraseString(entryName, base);
						} else {
							// make relative paths from the absolute root-paths
							entryName = StringTool.eraseString(entryName, ":");
						}

						ZipEntry ze = new ZipEntry(entryName);
						ze.setMethod(ZipEntry.DEFLATED);
						zos.putNextEntry(ze);

						BufferedInputStream bis = null;
						try {
							long len = 0;
							// len is read only when info logging is on. With it off, the debug
							// rate below uses zero bytes.
							fileCounter++;
							if (logger.infoIsEnabled()) {
								len = file.length();
								byteCounter += len;
								if (logger.debugIsEnabled()) {
									logger.debug("Adding zip entry \"" + entryName + "\" from file \""
											+ file.getAbsolutePath() + "\" (" + len + " bytes)");
								}
							}
							long t0 = System.currentTimeMillis();
							bis = new BufferedInputStream(new FileInputStream(file), readBufferSize);
							com.fenvonor.tools.io.FileCopy.copy(bis, zos);
							if (logger.debugIsEnabled()) {
								// The rate is in kB per second: 2,048,000 bytes in 1000 ms gives
								// 2048000*1000/(1000*1024) = 2000. A zero duration leaves the
								// figure out rather than dividing by zero.
								long d = System.currentTimeMillis() - t0;
								logger.debug("Compressed \"" + file.getName() + "\" in " + d + "ms"
										+ (d > 0 ? " (" + (((len * 1000) / (d * 1024))) + KBPS : ""));
							}

						} finally {
							// Close the entry
							if (bis != null) {
								bis.close();
							}
							zos.closeEntry();
							ze.setExtra(new byte[0]);
							ze = null;
						}
					}

				}

				if (logger.infoIsEnabled()) {
					long dd = System.currentTimeMillis() - t00;
					// finish and flush push the remaining compressed data and the central
					// directory to disk, so length() reports the full archive size. With info off,
					// closing the stream at the end of the try does this instead.
					zos.finish();
					zos.flush();
					long destLen = destinationFile.length();
					// The ratio is output size over input size in percent; for example, 300 out of
					// 1000 bytes gives 30. With no counted input it prints 0.
					logger.info("Finished creating " + destinationFile.getAbsolutePath() + " (" + fileCounter + FILES
							+ byteCounter + BYTES + destLen + " bytes ("
							+ String.valueOf((byteCounter > 0 ? (destLen * 100) / byteCounter : "0")) + "%) / " + (dd / 1000)
							+ SECONDS + ((dd > 0)
									? " / " + (((byteCounter * 1000) / (dd * 1024))) + KBPS
									: "")
							+ ")");
				}
			}

		}
		return destinationFile;
	}

	/**
	 * Extract all entries to the specified destinationDirecory directory.
	 *
	 * <p>
	 * If the target directory does not exists it will be created.
	 * </p>
	 *
	 * @param zipFile
	 * @param destinationDirectory
	 * @param logger
	 * @return The destinationDirecory if successful, null if the zipFile is
	 *         not a file.
	 * @throws IOException
	 */
	public static File extractZip(File zipFile, File destinationDirectory, Logger logger) throws IOException {
		// Anything that is not an existing regular file returns null before the archive is opened.
		if (!zipFile.isFile())
			return null;

		try (ZipFile zf = new ZipFile(zipFile)) {
			if (logger.debugIsEnabled()) {
				logger.debug("Extracting content of ZipFile " + zf.getName() + " to "
						+ destinationDirectory.getAbsolutePath());
			}
			if (!destinationDirectory.isDirectory()) {
				if (destinationDirectory.mkdirs()) {
					if (logger.debugIsEnabled()) {
						logger.debug("Created destination directory: " + destinationDirectory.getAbsolutePath());
					}
				} else {
					throw new IOException(
							"Unable to create destination directory: " + destinationDirectory.getAbsolutePath());
				}
			}

			long t00 = System.currentTimeMillis();
			long byteCounter = 0;
			long compressedByteCounter = 0;
			int fileCounter = 0;

			// The accept-all filter passes every entry, and the iterator's stack returns them in
			// reverse of the archive's order.
			FilteredZipFileIterator zfi = new FilteredZipFileIterator(zf, new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return true;
				}
			});

			while (zfi.hasNext()) {
				ZipEntry ze = zfi.nextZipEntry();
				// Each name is checked before anything is created, so no directory or file is
				// written outside the destination.
				File extractedFile = resolveEntryFile(destinationDirectory, ze.getName());
				if (ze.isDirectory()) {
					extractedFile.mkdirs();
				} else {
					// Parents are created for every file because its directory entry may be absent
					// or, in reverse order, not yet processed.
					extractedFile.getParentFile().mkdirs();

					InputStream is = zf.getInputStream(ze);
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(extractedFile));
					long t0 = System.currentTimeMillis();
					try {
						com.fenvonor.tools.io.FileCopy.copy(is, bos);
					} finally {
						// The nested finally closes the output file even if closing the entry
						// stream throws.
						try {
							is.close();
						} finally {
							bos.close();
						}
					}

					if (logger.infoIsEnabled()) {
						// The counters only grow with info logging on, which is also the only case
						// in which the summary below is printed.
						fileCounter++;
						compressedByteCounter += ze.getCompressedSize();
						byteCounter += ze.getSize();
						if (logger.debugIsEnabled()) {
							long td = System.currentTimeMillis() - t0;
							logger.debug("Extracted " + ze.getName() + ") to " + extractedFile.getAbsolutePath()
									+ " (" + ze.getCompressedSize() + " -> " + ze.getSize()
									+ ") in " + DurationNumberConverter.toString(td));
						}
					}
				}
			}

			if (logger.infoIsEnabled()) {
				long dd = System.currentTimeMillis() - t00;
				logger.info("Finished extracting " + zipFile.getAbsolutePath() + " (" + fileCounter + FILES
						+ compressedByteCounter + BYTES + byteCounter + " bytes  / " + (dd / 1000)
						+ SECONDS + ((dd > 0)
								? " / " + (((byteCounter * 1000) / (dd * 1024))) + KBPS
								: "")
						+ ")");
			}
		}
		return destinationDirectory;
	}

	/**
	 * Extract all entries to the specified destinationDirecory directory.
	 *
	 * <p>
	 * If the target directory does not exists it will be created. The stream
	 * is closed afterwards.
	 * </p>
	 *
	 * @param zipStream
	 * @param destinationDirectory
	 * @param logger
	 * @return The destinationDirecory.
	 * @throws IOException
	 */
	public static File extractZip(ZipInputStream zipStream, File destinationDirectory, Logger logger)
			throws IOException {

		if (logger.debugIsEnabled()) {
			logger.debug("Extracting content of ZipStream to " + destinationDirectory.getAbsolutePath());
		}
		if (!destinationDirectory.isDirectory()) {
			if (destinationDirectory.mkdirs()) {
				if (logger.debugIsEnabled()) {
					logger.debug("Created destination directory: " + destinationDirectory.getAbsolutePath());
				}
			} else {
				throw new IOException(
						"Unable to create destination directory: " + destinationDirectory.getAbsolutePath());
			}
		}

		long t00 = System.currentTimeMillis();
		long byteCounter = 0;
		long compressedByteCounter = 0;
		int fileCounter = 0;

		ZipEntry ze = null;
		try {
			// getNextEntry also skips any unread data of the previous entry before returning the
			// next one.
			while ((ze = zipStream.getNextEntry()) != null) {
				File extractedFile = resolveEntryFile(destinationDirectory, ze.getName());
				if (ze.isDirectory()) {
					extractedFile.mkdirs();
				} else {
					extractedFile.getParentFile().mkdirs();

					// The ZipInputStream is read directly. It signals end of data at the end of
					// the current entry, so the copy stops there. It is not closed per entry
					// because that would close the whole stream.
					InputStream is = zipStream;
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(extractedFile));
					long t0 = System.currentTimeMillis();
					try {
						com.fenvonor.tools.io.FileCopy.copy(is, bos);
					} finally {
						bos.close();
					}

					if (logger.infoIsEnabled()) {
						fileCounter++;
						compressedByteCounter += ze.getCompressedSize();
						byteCounter += ze.getSize();
						if (logger.debugIsEnabled()) {
							long td = System.currentTimeMillis() - t0;
							logger.debug("Extracted " + ze.getName() + ") to " + extractedFile.getAbsolutePath()
									+ " (" + ze.getCompressedSize() + " -> " + ze.getSize()
									+ ") in " + DurationNumberConverter.toString(td));
						}
					}
				}
			}
		} finally {
			// The caller's stream is closed here on success and on failure, so it cannot be read
			// afterwards.
			zipStream.close();
		}

		if (logger.infoIsEnabled()) {
			long dd = System.currentTimeMillis() - t00;
			logger.info("Finished extracting stream (" + fileCounter + FILES
					+ compressedByteCounter + " bytes -> " + byteCounter + " bytes  / " + (dd / 1000) + SECONDS
					+ ((dd > 0)
							? " / " + (((byteCounter * 1000) / (dd * 1024))) + KBPS
							: "")
					+ ")");
		}
		return destinationDirectory;
	}

	/**
	 * Append all specified files to the specified ZipOutputStream.
	 *
	 * @param sourceFiles
	 * @param baseDir
	 * @param out
	 * @param logger
	 * @throws IOException
	 */
	public static void appendFiles(FileIterator sourceFiles, File baseDir, ZipOutputStream out, Logger logger)
			throws IOException {
		// When there is nothing to add, this logs without a debugIsEnabled check and leaves out
		// untouched.
		if (!sourceFiles.hasNext()) {
			logger.debug("Nothing to do. No input files specified.");
			return;
		}

		// The base is built the same way as in zipFile, so both produce the same entry names for
		// the same files.
		String base = null;
		if (baseDir != null) {
			base = baseDir.getCanonicalPath();
			if (base != null && !base.endsWith(File.separator)) {
				base += File.separator;
			}
		}

		// Only regular files become entries. out is neither finished nor closed, so the caller can
		// keep appending.
		while (sourceFiles.hasNext()) {
			File file = sourceFiles.nextFile();
			if (file.isFile()) {
				appendZipEntry(file, base, out, logger);
			}
		}
	}

	/**
	 * Names the entry as zipFile does, then copies the file's bytes straight into the open entry.
	 */
	private static void appendZipEntry(File file, String base, ZipOutputStream out, Logger logger)
			throws IOException {
		logger.debug("append ZIP entry for file: {}", file);

		String entryName = file.getCanonicalPath();
		if (base != null) {
			entryName = StringTool.eraseString(entryName, base);
		} else {
			// make relative paths from the absolute root-paths
			entryName = StringTool.eraseString(entryName, ":");
		}

		ZipEntry ze = new ZipEntry(entryName);
		ze.setMethod(ZipEntry.DEFLATED);
		out.putNextEntry(ze);

		try {
			// Files.copy leaves out open, and the finally ends the entry even if reading the file
			// fails.
			Files.copy(file.toPath(), out);
		} finally {
			// Close the entry
			out.closeEntry();
			ze.setExtra(new byte[0]);
		}
	}

	/**
	 * path is used as the entry name exactly as given, with no base erasing or separator handling.
	 */
	public static void appendBytes(byte[] byteData, String path, ZipOutputStream out, Logger logger)
			throws IOException {
		logger.debug("append ZIP entry for file: {}", path);

		ZipEntry ze = new ZipEntry(path);
		ze.setMethod(ZipEntry.DEFLATED);
		out.putNextEntry(ze);
		try {
			// A null array fails here, after the entry is open, and the finally still closes that
			// empty entry.
			FileWriteUtils.writeArray(byteData, out, 0, byteData.length);
		} finally {
			// Close the entry
			out.closeEntry();
			ze.setExtra(new byte[0]);
		}
	}
}

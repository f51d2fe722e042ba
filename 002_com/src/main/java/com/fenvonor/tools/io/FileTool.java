package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.core.io.StreamThrottle;
import com.fenvonor.tools.core.io.ThrottledInputStream;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.UserDefinedFileAttributeView;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * File access and manipulation helper methods.
 * 
 */
public abstract class FileTool {

	/** invalid return value of stream */
	public static final int EOF = -1;

	/** file buffer size */
	public static final int BUFFER_SIZE = 32 * 1024;

	/**
	 * Returns TRUE if the path on parameter is relative (e.g. doesn't have a windows drive letter like z:\ or
	 * doesn't start with a slash -> this means it's not from linux/unix).
	 */
	public static boolean isRelative(String path) {
		// A path rejected by StringTool.isDefined is reported as not relative.
		if (!StringTool.isDefined(path)) {
			return false;
		}

		// paths shorter than 2 chars are treated as relative
		if (path.length() < 2) {
			// Checked first so that charAt(1) below never goes out of range. A one-character path
			// is always treated as relative.
			return true;
		}

		// if we are working with winblows and the 2nd char isn't a ':'
		// it's no complete path description to whatever drive, so we've
		// got a relative path!
		// (else linux systems)
		if (OSVersion.isWindows()) {
			// On Windows, only a drive form like "C:" or a UNC path starting with two backslashes
			// is absolute, so "\foo" counts as relative.
			return (path.charAt(1) != ':') && !path.startsWith("\\\\");
		} else {
			return !path.startsWith("/");
		}
	}

	/**
	 * Returns the relative path from startFolder to the file. The assumption is that startFolder
	 * is a directory. This method treats missing trailing '/' as an equivalent to one being
	 * present, e.g. "C:\foo" and "C:\foo\" will result in the same result.
	 * 
	 * @param file The file we want the path to
	 * @param startFolder The base folder for the path.
	 * 
	 * @return The relative path from "startFolder" to "file"
	 * 
	 * @throws IOException
	 */
	public static String getRelativePath(File file, File startFolder) throws IOException {
		// Both sides are canonical, so "." and ".." segments do not disturb the text search below.
		String fileS = file.getCanonicalPath();
		String folderS = "";
		// A start folder that is not a directory is replaced by its parent directory.
		if (startFolder.isDirectory()) {
			folderS = startFolder.getCanonicalPath();
		} else {
			folderS = startFolder.getParentFile().getCanonicalPath();
		}

		StringBuffer assembledPath = new StringBuffer();

		// The trailing separator keeps folder "/a/b" from matching inside a sibling such as
		// "/a/bc".
		if (!folderS.endsWith(java.io.File.separator)) {
			folderS += java.io.File.separator;
		}

		// Climbs one level per round until the file path starts with the folder text, adding one
		// ".." each time. For file /a/b/c.txt and folder /a/d, "/a/d/" becomes "/a/", so the
		// result starts with "../".
		while (!fileS.startsWith(folderS)) {
			// Drops the trailing separator so that lastIndexOf finds the parent's separator.
			folderS = folderS.substring(0, folderS.length() - 1);

			int x = folderS.lastIndexOf(java.io.File.separatorChar);
			// With no separator left, the two paths share no common root, for example when they
			// are on different drives.
			if (x == -1) {
				throw new IOException("Unable to build relative path from \"" + startFolder.getAbsolutePath() + "\" to \""
					+ file.getAbsolutePath());
			}

			folderS = folderS.substring(0, x + 1);

			assembledPath.append("..");
			assembledPath.append(java.io.File.separatorChar);
		}

		assembledPath.append(fileS.substring(folderS.length()));

		return assembledPath.toString();
	}

	/**
	 * These are the characters fixFilename replaces; every other character is kept.
	 */
	private static final char[] INVALID_FILENAME_CHARS	= { '\\', '/', ':', '*', '?', '"', '<', '>', '|' };

	/**
	 * replaces invalid characters with '_'
	 * 
	 * @param filename The filename to fix
	 * 
	 * @return The fixed filename
	 */
	public static String fixFilename(String filename) {
		// For example, "a:b?.txt" becomes "a_b_.txt". A null filename throws NullPointerException.
		String rs = filename;

		for (int i = 0; i < INVALID_FILENAME_CHARS.length; i++) {
			rs = rs.replace(INVALID_FILENAME_CHARS[i], '_');
		}

		return rs;
	}

	/**
	 * Exchanges the name extension of a file.
	 * 
	 * @param file file to rename
	 * @param newSuffix new file suffix with or without leading '.'. If the new suffix is an empty string or null only the
	 *          original file extension (final suffix and its leading '.') will be removed.
	 * 
	 * @return true if the rename succeeded, otherwise false
	 */
	public static boolean replaceSuffix(File file, String newSuffix) {
		String newFileName = file.getName();
		// Only the last extension is dropped, so "data.tar.gz" with "zip" becomes "data.tar.zip".
		// A name without '.' keeps its full text.
		int ix = newFileName.lastIndexOf('.');
		if (ix != -1) {
			newFileName = newFileName.substring(0, ix);
		}
		if ((newSuffix != null) && !newSuffix.trim().equals("")) {
			newFileName += ((newSuffix.startsWith(".")) ? "" : ".") + newSuffix.trim();
		}
		// Failure is reported only by the boolean from renameTo, never by an exception.
		return file.renameTo(new File(file.getParentFile(), newFileName));
	}

	/**
	 * Gets the canonical path of a file handling eventual inaccessibility (the absolute path is returned in this case.
	 * 
	 * @param file file to return the canonical path of
	 * 
	 * @return the canonical path of this file
	 */
	public static String getCanonicalPath(File file) {
		String path = null;
		if (file != null) {
			try {
				// Any Throwable falls back to the absolute path. A null file gives null.
				path = file.getCanonicalPath();
			} catch (Throwable e) {
				path = file.getAbsolutePath();
			}
		}

		return path;
	}

	/**
	 * Gets the canonical file of a file handling eventual inaccessibility (the same file is returned in this case).
	 * 
	 * @param file file to return the canonical file of
	 * 
	 * @return the canonical file of this file
	 */
	public static File getCanonicalFile(File file) {
		File path = null;
		if (file != null) {
			try {
				// Any failure returns the file unchanged. A null file gives null.
				path = file.getCanonicalFile();
			} catch (Throwable e) {
				path = file;
			}
		}

		return path;
	}

	/**
	 * Returns TRUE if both filenames point to the physically same object in filesystem.
	 * 
	 * @param file1 First file to compare
	 * @param file2 Second file to compare
	 * 
	 * @return True if they are the same, else false
	 */
	public final static boolean isSamePath(File file1, File file2) {
		if ((file1 == null) || (file2 == null)) {
			return false;
		}

		String path1 = null, path2 = null;
		// Both paths share one try block, so if either canonical lookup fails, both are compared
		// in absolute form and never mixed.
		try {
			// try to get physical path from canonical
			path1 = file1.getCanonicalPath();
			path2 = file2.getCanonicalPath();
		} catch (Throwable e) {
			// error -> does not have physical path -> now just get some path info
			// and resolve differently
			path1 = file1.getAbsolutePath();
			path2 = file2.getAbsolutePath();

			if (path1 != null) {
				// CHECKSTYLE:OFF
				path1 = path1.replaceAll("\\\\", "/");
				// The regex "\\./" matches the literal text "./". Backslashes were turned into '/'
				// first, so Windows ".\" segments are removed too.
				path1 = path1.replaceAll("\\./", "");
				// CHECKSTYLE:ON
			}

			if (path2 != null) {
				// CHECKSTYLE:OFF
				path2 = path2.replaceAll("\\\\", "/");
				path2 = path2.replaceAll("\\./", "");
				// CHECKSTYLE:ON
			}
		}

		// Compared ignoring case on every platform.
		if ((path1 != null) && (path2 != null) && path1.equalsIgnoreCase(path2)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	public static String getExtension(String src) {
		// The result keeps the dot, so "a.tar.gz" gives ".gz". Only the last '.' counts, and a
		// name without one gives "".
		int n = src.lastIndexOf('.');
		if (n < 0) {
			return "";
		}
		return src.substring(n);
	}

	public static String removeExtension(File file) {
		return removeExtension(file.getName());
	}

	public static String removeExtension(String src) {
		// Strips from the last '.' on, so "a.tar.gz" gives "a.tar". A name without '.' is returned
		// unchanged.
		int n = src.lastIndexOf('.');
		if (n < 0) {
			return src;
		}

		return src.substring(0, n);
	}

	/**
	 * Adjusts the extension of the given file to <code>extension</code>. If <code>file</code> is no file but a directory,
	 * a file with the given new extension is returned without checking if such a file actually exists.
	 * 
	 * @param file file whose extension should be changed
	 * @param extension extension to set
	 * 
	 * @return a file with extension changed to <code>extension</code>
	 */
	public static File setFileExtension(File file, String extension) {
		// For a directory, the resulting file is placed inside that directory.
		File parent;
		if (file.isDirectory()) {
			parent = file;
		} else {
			parent = file.getParentFile();
			if (parent == null) {
				return new File(FileTool.removeExtension(file.getName()) + extension);
			}
		}
		// The extension is appended exactly as given, so it must include its leading '.' if one is
		// wanted.
		return new File(parent, FileTool.removeExtension(file.getName()) + extension);
	}

	/**
	 * File exists test.
	 * 
	 * @return true if 'file' exists, otherwise false or if 'file' is null
	 */
	public final static boolean exists(File file) {
		return file != null && file.exists();
	}

	public final static boolean notExists(File file) {
		return !exists(file);
	}

	/**
	 * File get absolute path helper method.
	 * 
	 * @param file the file to call getAbsolutePath() of
	 * 
	 * @return 'file.getAbsolutePath()' or "" if 'file' is null
	 */
	public final static String getAbsolutePath(File file) {
		return file != null ? file.getAbsolutePath() : "";
	}

	/**
	 * Returns true if the given <code>file</code> is not null, a file (not a directory) and has size greater than 0.
	 * 
	 * @param file file to check
	 * 
	 * @return true if <code>file</code> is a non-empty file, false otherwise
	 */
	public static boolean hasContent(File file) {
		// Directories and missing files give false, since isFile is false for them.
		return file != null && file.isFile() && file.length() > 0;
	}

	/**
	 * Checks whether the content of two files is identical.
	 * 
	 * @param first first file to compare
	 * @param second second file to compare
	 * 
	 * @return true if both files have identical content. False otherwise
	 * 
	 * @throws IOException if either file does not exist or cannot be read
	 */
	public static boolean contentEquals(File first, File second) throws IOException {
		return contentEquals(first, second, null);
	}

	/**
	 * Checks whether the content of two files is identical.
	 * 
	 * @param first first file to compare
	 * @param second second file to compare
	 * @param bandwidthLimit limit or band width or NULL if no limit is desired
	 * 
	 * @return true if both files have identical content. False otherwise
	 * 
	 * @throws IOException if either file does not exist or cannot be read
	 */
	public static boolean contentEquals(File first, File second, StreamThrottle bandwidthLimit) throws IOException {
		boolean match = false;
		InputStream firstStream = null;
		InputStream secondStream = null;
		try {
			// Only the first file is throttled; the second is read at full speed.
			if (bandwidthLimit == null) {
				firstStream = new FileInputStream(first);
			} else {
				firstStream = new ThrottledInputStream(new FileInputStream(first), bandwidthLimit);
			}
			secondStream = new FileInputStream(second);
			match = contentEquals(firstStream, secondStream);
		} finally {
			// Both streams are closed even if opening the second file failed.
			Closeables.close(firstStream);
			Closeables.close(secondStream);
		}
		return match;
	}

	/**
	 * Compares the contents of two Streams to determine if they are equal or not.
	 * <p>
	 * Both streams are read chunk by chunk and the chunks are compared.
	 * 
	 * @param firstStream the first stream
	 * @param secondStream the second stream
	 * @return true if the content of the streams are equal, false otherwise
	 * @exception NullPointerException if either input is null
	 * @exception IOException if an I/O error occurs
	 */
	public static boolean contentEquals(InputStream firstStream, InputStream secondStream) throws IOException {
		// Both readers fill whole chunks, so chunk boundaries line up even when the streams
		// deliver bytes in pieces of different sizes.
		ReadFully first = new ReadFully(firstStream, BUFFER_SIZE);
		ReadFully second = new ReadFully(secondStream, BUFFER_SIZE);

		boolean match = false;
		do {
			// finish if first stream is at end, not the second one to handle also last chunk properly
			first.read();
			second.read();
			// Comparing whole buffers is sound: all earlier chunks matched, so any bytes past
			// bufferSize hold the same leftovers in both buffers. Two empty streams count as
			// equal.
			match = (first.bufferSize == second.bufferSize) && Arrays.equals(first.buffer, second.buffer);
		} while (match && (first.bytesRead > EOF));
		return match;
	}

	/**
	 * Reads a stream in fixed-size chunks and retries short reads, so each chunk is full unless
	 * EOF came first.
	 */
	private static class ReadFully {
		private final InputStream	stream;
		private final int					chunkSize;
		final byte[]							buffer;

		int										bytesRead;
		int										bufferSize;

		public ReadFully(InputStream stream, int chunkSize) {
			this.stream = stream;
			this.chunkSize = chunkSize;

			buffer = new byte[chunkSize];
		}

		/**
		 * After the stream is exhausted, bytesRead is left at EOF, which callers use as the stop
		 * signal.
		 */
		public void read() throws IOException {
			bufferSize = 0;
			do {
				// InputStream.read may return fewer bytes than asked for, hence the loop.
				bytesRead = stream.read(buffer, bufferSize, chunkSize - bufferSize);
				if (bytesRead > 0) {
					bufferSize += bytesRead;
				}
			} while ((bytesRead > EOF) && (bufferSize < chunkSize));
		}
	}

	/**
	 * Compares the direct contents of two directories to determine if the names of their entries are equal or not.
	 * 
	 * @param first first directory
	 * @param second second directory
	 * @return true if they both have the same contents, else false.
	 * @exception NullPointerException if either input is null
	 * @exception IOException if an I/O error occurs
	 */
	public static boolean directoryContentEquals(File first, File second) throws IOException {
		// Only entry names one level deep are compared, not file contents or subfolders.
		Iterator<String> firstContent = getContent(first).iterator();
		Iterator<String> secondContent = getContent(second).iterator();

		while (firstContent.hasNext() && secondContent.hasNext()) {
			String fileFromFirst = firstContent.next();
			String fileFromSecond = secondContent.next();

			if (!fileFromFirst.equals(fileFromSecond)) {
				return false;
			}
		}
		// Equal only if both lists ran out together, so one extra entry makes them differ.
		return firstContent.hasNext() == secondContent.hasNext();
	}

	/**
	 * Returns a {@link SortedSet} with the relative path of each file/folder directly contained in the corresponding
	 * parameter folder. Sub-folders are not descended into.
	 * 
	 * @param folder folder to list
	 * @return the sorted relative paths of the folder entries
	 * @throws IOException if the folder cannot be read
	 */
	private static SortedSet<String> getContent(File folder) throws IOException {
		SortedSet<String> contentSet = new TreeSet<String>();

		try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(folder.toPath())) {
			for (Path path : directoryStream) {
				// Entries are stored relative to their folder, so two different folders can be
				// compared by name.
				contentSet.add(getRelativePath(path.toFile(), folder));
			}
		}

		return contentSet;
	}

	/**
	 * copy source to destination and verify the content of both files.
	 * 
	 * @param source source file
	 * @param destination destination file
	 * @throws IOException if either file does not exist or the copy is not equal to the source.
	 */
	public static void copyFileAndVerifyContent(File source, File destination) throws IOException {
		// Copying a file onto itself is skipped, and so is the verification.
		if (!FileTool.isSamePath(source, destination)) {
			destination.getAbsoluteFile().getParentFile().mkdirs();

			FileCopy.copy(source, destination);

			// Reads both files back in full after the copy.
			if (!contentEquals(source, destination)) {
				throw new IOException("copy failed, " + source.getAbsolutePath() + " and " + destination.getAbsolutePath()
						+ " are not binary equal");
			}
		}
	}

	public static boolean hasMinimumOneFileModifiedDaysAgo(Path path, int days) throws IOException {
		// The cut-off is a calendar day in the system time zone, and only the direct entries of
		// path are checked. For example, days 3 on day 10 matches entries last modified on day 6
		// or earlier.
		final LocalDate eailer = LocalDate.now().minusDays(days);
		boolean findOne = false;

		try (Stream<Path> stream = Files.list(path)) {
			// findFirst stops at the first matching entry.
			findOne = stream.filter(p -> {
				try {
					return isPathLastModifiedBefore(p, eailer);
				} catch (IOException e1) {
					// An IOException cannot leave the lambda, so it is wrapped here and turned
					// back into an IOException below.
					throw new UncheckedIOException(e1.getMessage(), e1);
				}
			}).findFirst().isPresent();
		} catch (UncheckedIOException e) {
			throw new IOException(e.getMessage(), e);
		}

		return findOne;
	}

	private static boolean isPathLastModifiedBefore(Path path, LocalDate before) throws IOException {
		final long modifiedTime = Files.getLastModifiedTime(path).to(TimeUnit.MILLISECONDS);
		// Time of day is dropped, and only the local date is compared, strictly before.
		return Instant.ofEpochMilli(modifiedTime).atZone(ZoneId.systemDefault()).toLocalDate().isBefore(before);
	}

	/**
	 * target is the directory to copy into, not a file name. The copy keeps the source name,
	 * replaces an existing file and copies attributes.
	 */
	public static void copyFile(Path source, Path target) throws IOException {
		// create the parent dir for destination (if not exist)
		Files.createDirectories(target);

		// copy now in parent dir
		Files.copy(source, Paths.get(target.toAbsolutePath().toString(), source.getFileName().toString()),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	public static void copyFilesWithoutSubDirectories(Path source, Path target, String filter) throws IOException {
		final FileCopyVisitor fileVisitor = new FileCopyVisitor(source, target);
		// Only files directly inside source are copied, and filter is used as the file extension
		// filter.
		fileVisitor.setIgnoreFilters(true);
		fileVisitor.setSuffix(filter);
		Files.walkFileTree(source, fileVisitor);
	}

	public static void copyDirectoryRecursively(Path source, Path target, String filter) throws IOException {
		// The single filter is passed as the directory name filter, and no file filter is applied.
		copyDirectoryRecursively(source, target, filter, null);
	}

	public static void copyDirectoryRecursively(Path source, Path target, String directoryFilter, String fileFilter)
			throws IOException {
		final FileCopyVisitor fileVisitor = new FileCopyVisitor(source, target);
		fileVisitor.setNameGlob(directoryFilter);
		fileVisitor.setSuffix(fileFilter);
		Files.walkFileTree(source, fileVisitor);
	}

	public static void deleteDirectoryRecursivelyIfExists(Path directory) throws IOException {
		if (directory.toFile().exists()) {
			try (Stream<Path> stream = Files.walk(directory)) {
				// Reverse order puts children before their parents, so each directory is already
				// empty when it is deleted.
				File remaining = stream.sorted(Comparator.reverseOrder())
						.map(Path::toFile)
						.filter(f -> !f.delete())
						.reduce((first, next) -> first).orElse(null);
				if (remaining != null) {
					throw new IOException("Unable to delete \"" + remaining.getAbsolutePath() + "\"");
				}
			}
		}
	}

	/**
	 * Old directories are removed whole, judged by the directory's own modification time and not
	 * by its contents.
	 */
	public static void deleteFilesModifiedDaysAgo(Path path, int days) throws IOException {
		final LocalDate eailer = LocalDate.now().minusDays(days);
		try (Stream<Path> stream = Files.list(path)) {
			stream.filter(p -> {
				try {
					return isPathLastModifiedBefore(p, eailer);
				} catch (IOException e1) {
					throw new UncheckedIOException(e1.getMessage(), e1);
				}
			}).forEach(p -> {
				try {
					if (p.toFile().isFile()) {
						Files.delete(p);
					} else {
						deleteDirectoryRecursivelyIfExists(p);
					}
				} catch (IOException e1) {
					throw new UncheckedIOException(e1.getMessage(), e1);
				}
			});
		} catch (UncheckedIOException e) {
			// Rethrown as IOException. Entries after the first failure are not processed.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Logs the metadata of the file on debug level.
	 * <p>
	 * Possible informations:
	 * <ul>
	 * <li>NIO.2 Path API:
	 * <ul>
	 * <li>exists</li>
	 * <li>last modified time</li>
	 * <li>size</li>
	 * <li>is directory</li>
	 * <li>is executable</li>
	 * <li>is hidden</li>
	 * <li>is readable</li>
	 * <li>is regular file</li>
	 * <li>is symbolic link</li>
	 * <li>is writable</li>
	 * </ul>
	 * </li>
	 * <li>IO File API:
	 * <ul>
	 * <li>absolute path</li>
	 * <li>exists</li>
	 * <li>last modified</li>
	 * <li>length</li>
	 * <li>is absolute</li>
	 * <li>is directory</li>
	 * <li>is file</li>
	 * <li>is hidden</li>
	 * <li>can execute</li>
	 * <li>can read</li>
	 * <li>can write</li>
	 * </ul>
	 * </li>
	 * <li>Basic File Attributes:
	 * <ul>
	 * <li>creation time</li>
	 * <li>last access time</li>
	 * <li>last modified time</li>
	 * <li>is directory</li>
	 * <li>is other</li>
	 * <li>is regular file</li>
	 * <li>is symbolic link</li>
	 * <li>size</li>
	 * <li>file key</li>
	 * </ul>
	 * </li>
	 * <li>DOS File Attributes:
	 * <ul>
	 * <li>is read only</li>
	 * <li>is hidden</li>
	 * <li>is archive</li>
	 * <li>is system</li>
	 * </ul>
	 * </li>
	 * <li>POSIX File Attributes:
	 * <ul>
	 * <li>owner</li>
	 * <li>group</li>
	 * <li>permissions</li>
	 * </ul>
	 * </li>
	 * <li>User Defined File Attributes:
	 * <ul>
	 * <li>name</li>
	 * <li>attributes</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param logger logger for output
	 * @param file file to get metadata for log it
	 */
	public static void logMetadataForFile(Logger logger, Path file) {
		// Nothing is read from the file system unless debug logging is on. A null file skips all
		// logging without touching the logger.
		if ((file != null) && logger.debugIsEnabled()) {
			logger.debug("log all informations for file: {}", file);
			try {
				// Each section catches its own exceptions, so an unsupported view, such as DOS on
				// a POSIX file system, does not stop the later sections.
				logNIO2PathApi(logger, file);
				logIOFileApi(logger, file.toFile());
				logBasicFileAttributes(logger, file);
				logDosFileAttributes(logger, file);
				logPosixFileAttributes(logger, file);
				logUserDefinedFileAttributes(logger, file);
			} catch (Exception exception) {
				logger.debug("unable to log all informations for file: {}", file);
			}
		}
	}

	/**
	 * Logs the metadata of the file on debug level.
	 * <p>
	 * Possible informations:
	 * <ul>
	 * <li>NIO.2 Path API:
	 * <ul>
	 * <li>exists</li>
	 * <li>last modified time</li>
	 * <li>size</li>
	 * <li>is directory</li>
	 * <li>is executable</li>
	 * <li>is hidden</li>
	 * <li>is readable</li>
	 * <li>is regular file</li>
	 * <li>is symbolic link</li>
	 * <li>is writable</li>
	 * </ul>
	 * </li>
	 * <li>IO File API:
	 * <ul>
	 * <li>absolute path</li>
	 * <li>exists</li>
	 * <li>last modified</li>
	 * <li>length</li>
	 * <li>is absolute</li>
	 * <li>is directory</li>
	 * <li>is file</li>
	 * <li>is hidden</li>
	 * <li>can execute</li>
	 * <li>can read</li>
	 * <li>can write</li>
	 * </ul>
	 * </li>
	 * <li>Basic File Attributes:
	 * <ul>
	 * <li>creation time</li>
	 * <li>last access time</li>
	 * <li>last modified time</li>
	 * <li>is directory</li>
	 * <li>is other</li>
	 * <li>is regular file</li>
	 * <li>is symbolic link</li>
	 * <li>size</li>
	 * <li>file key</li>
	 * </ul>
	 * </li>
	 * <li>DOS File Attributes:
	 * <ul>
	 * <li>is read only</li>
	 * <li>is hidden</li>
	 * <li>is archive</li>
	 * <li>is system</li>
	 * </ul>
	 * </li>
	 * <li>POSIX File Attributes:
	 * <ul>
	 * <li>owner</li>
	 * <li>group</li>
	 * <li>permissions</li>
	 * </ul>
	 * </li>
	 * <li>User Defined File Attributes:
	 * <ul>
	 * <li>name</li>
	 * <li>attributes</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param logger logger for output
	 * @param file file to get metadata for log it
	 */

	public static void logMetadataForFile(Logger logger, File file) {
		if ((file != null) && logger.debugIsEnabled()) {
			logger.debug("log all informations for file: {}", file);
			try {
				logNIO2PathApi(logger, file.toPath());
				logIOFileApi(logger, file);
				logBasicFileAttributes(logger, file.toPath());
				logDosFileAttributes(logger, file.toPath());
				logPosixFileAttributes(logger, file.toPath());
				logUserDefinedFileAttributes(logger, file.toPath());
			} catch (Exception exception) {
				logger.debug("unable to log all informations for file: {}", file);
			}
		}
	}

	private static void logNIO2PathApi(Logger logger, Path file) {
		logger.debug("NIO.2 Path API");
		try {
			logger.debug("\texists            : {}", Files.exists(file));
			logger.debug("\tlast modified time: {}", Files.getLastModifiedTime(file));
			// Files.size fails for a missing file, which skips only the rest of this section.
			logger.debug("\tsize              : {}", Files.size(file));
			logger.debug("\tis directory      : {}", Files.isDirectory(file));
			logger.debug("\tis executable     : {}", Files.isExecutable(file));
			logger.debug("\tis hidden         : {}", Files.isHidden(file));
			logger.debug("\tis readable       : {}", Files.isReadable(file));
			logger.debug("\tis regular file   : {}", Files.isRegularFile(file));
			logger.debug("\tis symbolic link  : {}", Files.isSymbolicLink(file));
			logger.debug("\tis writable       : {}", Files.isWritable(file));
		} catch (Exception exception) {
			logger.debug("unable to get NIO.2 informations from file {}", file);
		}
	}

	private static void logIOFileApi(Logger logger, File file) {
		logger.debug("IO File API");
		try {
			logger.debug("\tabsolute path     : {}", file.getAbsolutePath());
			logger.debug("\texists            : {}", file.exists());
			logger.debug("\tlast modified     : {}", file.lastModified());
			logger.debug("\tlength            : {}", file.length());
			logger.debug("\tis absolute       : {}", file.isAbsolute());
			logger.debug("\tis directory      : {}", file.isDirectory());
			logger.debug("\tis file           : {}", file.isFile());
			logger.debug("\tis hidden         : {}", file.isHidden());
			logger.debug("\tcan execute       : {}", file.canExecute());
			logger.debug("\tcan read          : {}", file.canRead());
			logger.debug("\tcan write         : {}", file.canWrite());
		} catch (Exception exception) {
			logger.debug("unable to get IO informations from file {}", file);
		}
	}

	private static void logBasicFileAttributes(Logger logger, Path file) {
		logger.debug("Basic File Attributes");
		try {
			BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);
			if (attr != null) {
				logger.debug("\tcreation time     : {}", attr.creationTime());
				logger.debug("\tlast access time  : {}", attr.lastAccessTime());
				logger.debug("\tlast modified time: {}", attr.lastModifiedTime());
				logger.debug("\tis regular file   : {}", attr.isRegularFile());
				logger.debug("\tis directory      : {}", attr.isDirectory());
				logger.debug("\tis other          : {}", attr.isOther());
				logger.debug("\tis symbolic link  : {}", attr.isSymbolicLink());
				logger.debug("\tsize              : {}", attr.size());
				logger.debug("\tfile key          : {}", attr.fileKey());
			}
		} catch (Exception exception) {
			logger.debug("unable to get basic attributes from file {}", file);
		}
	}

	private static void logDosFileAttributes(Logger logger, Path file) {
		logger.debug("DOS File Attributes");
		try {
			// Throws UnsupportedOperationException where the file system has no DOS view; this is
			// caught below.
			DosFileAttributes attr = Files.readAttributes(file, DosFileAttributes.class);
			if (attr != null) {
				logger.debug("\tis read only      : {}", attr.isReadOnly());
				logger.debug("\tis hidden         : {}", attr.isHidden());
				logger.debug("\tis archive        : {}", attr.isArchive());
				logger.debug("\tis system         : {}", attr.isSystem());
			}
		} catch (Exception exception) {
			logger.debug("unable to get DOS attributes from file {}", file);
		}
	}

	private static void logPosixFileAttributes(Logger logger, Path file) {
		logger.debug("POSIX File Attributes");
		try {
			// Throws UnsupportedOperationException where the file system has no POSIX view; this
			// is caught below.
			PosixFileAttributes attr = Files.readAttributes(file, PosixFileAttributes.class);
			if (attr != null) {
				logger.debug("\towner             : {}", attr.owner());
				logger.debug("\tgroup             : {}", attr.group());
				logger.debug("\tpermissions       : {}", attr.permissions());
			}
		} catch (Exception exception) {
			logger.debug("unable to get POSIX attributes from file {}", file);
		}
	}

	private static void logUserDefinedFileAttributes(Logger logger, Path file) {
		logger.debug("User Defined File Attributes");
		try {
			// Returns null where user-defined attributes are not supported, hence the check.
			UserDefinedFileAttributeView attr = Files.getFileAttributeView(file, UserDefinedFileAttributeView.class);
			if (attr != null) {
				logger.debug("\tname              : {}", attr.name());
				logger.debug("\tattributes        : {}", attr.list());
			}
		} catch (Exception exception) {
			logger.debug("unable to get POSIX attributes from file {}", file);
		}
	}

}

package com.fenvonor.tools.io;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

/**
 * A FileVisitor that finds all files that match the
 * specified rules and copies them to a target directory. 
 * This Visitor does simple wildcard filtering (*) it
 * not do much sanity checks.
 * 
 */
class FileCopyVisitor extends SimpleFileVisitor<Path> {
	
	private final Path source;
	private final Path target;
	
	private boolean ignoreSubDirectories;

	private boolean directoryNameExclude;

	private PathMatcher directoryNameMatcher;

	private boolean fileExtensionExclude;

	private String fileExtensionFilter;
	
	
	/**
	 * Constructor.
	 * @param source	The directory to check
	 * @param target	The directory to copy to
	 */
	FileCopyVisitor(final Path source, final Path target) {
		
		this.source = Objects.requireNonNull(source);
		this.target = Objects.requireNonNull(target);
		
	}
	
	/**
	 * Defines a filter for the directory name. Use * for wildcards
	 * and ! for exclude.
	 * 
	 */
	public void setDirectoryNameFilter(String filter) {
		
		if (filter != null) {
			// A leading "!" inverts the match. It is stripped and the rest lower-cased before the
			// glob is built.
			directoryNameExclude = filter.startsWith("!");
			String directoryNamePattern = getLowerCaseFilter(directoryNameExclude, filter);
			// The glob is matched against the directory's own name only, not the whole path.
			directoryNameMatcher = FileSystems.getDefault()
					.getPathMatcher("glob:" + directoryNamePattern);	
		} else {
			directoryNameExclude = false;
			directoryNameMatcher = null;
		}
		
	}
	
	/**
	 * If this flag is true, this visitor will not check
	 * any sub-directories.
	 */
	public void setIgnoreSubDirectories(boolean ignore) {
		this.ignoreSubDirectories = ignore;
	}
	
	/**
	 * Defines a filter for the file extension to match. The
	 * "." should be the first character.
	 * Use * for wildcards, but its not used. Use ! for exclude.
	 * 
	 */
	public void setFileExtensionFilter(String filter) {
		
		if (filter != null) {
			fileExtensionExclude = filter.startsWith("!");
			// The filter is tested with endsWith on the lower-cased file name, so "*" has no
			// wildcard meaning here. For example, ".TXT" matches "a.txt".
			fileExtensionFilter = getLowerCaseFilter(fileExtensionExclude, filter);
		} else {
			fileExtensionExclude = false;
			fileExtensionFilter = null;
		}
		
	}
	
	/**
	 * Skips all directories which are not matching the defined filters.
	 */
	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
			throws IOException {

		// The source root is never filtered, so top-level files are copied even when
		// subdirectories are ignored.
		if (!this.source.equals(dir) && !matchesDirectory(dir)) {
			return FileVisitResult.SKIP_SUBTREE;
		}
		
		return FileVisitResult.CONTINUE;
		
	}
	
	/**
	 * Filters all files which are not matching the defined filters and copies
	 * files that match the rule.
	 * @see FileVisitor#visitFile
	 */
	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
			throws IOException {

		if (matchesFile(file)) {
			
			// The target directory is created only when a file in it is copied, so empty or fully
			// filtered directories are not reproduced.
			Files.createDirectories(getTarget(file.getParent()));
            // Existing targets are overwritten, and the file attributes are carried over.
            Files.copy(file, getTarget(file), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			
		}
		
		return FileVisitResult.CONTINUE;
	}

	/**
	 * Returns the target based on the source.
	 * @param path	The file or directory from the source tree to copy
	 * @return	The target path
	 */
	private Path getTarget(Path path) {
		// For example, with source /a and target /b, /a/x/y.txt maps to /b/x/y.txt.
		return this.target.resolve(this.source.relativize(path));
	}

	/**
	 * The the defined directory rules for a match.
	 * @see FileCopyVisitor#setDirectoryNameFilter(String)
	 * @see FileCopyVisitor#setIgnoreSubDirectories(boolean)
	 * @param dir	The directory to check
	 * @return true if the directory matches
	 */
	private boolean matchesDirectory(Path dir) {
		
		// This flag takes precedence over any name filter.
		if (this.ignoreSubDirectories) {
			return false;
		}

		if (this.directoryNameMatcher != null) {
			boolean matches = this.directoryNameMatcher.matches(dir.getFileSystem().getPath(getLowerCaseFileName(dir)));
			return this.directoryNameExclude ? !matches : matches;
		} else {
			return true;
		}
	
	}
	
	/**
	 * Checks if the defined file rules match.
	 * @see FileCopyVisitor#setFileExtensionFilter(String)
	 * @param file	The file to check
	 * @return	true if the file matches
	 */
	private boolean matchesFile(Path file) {

		if (this.fileExtensionFilter != null) {
			boolean matches = getLowerCaseFileName(file).endsWith(this.fileExtensionFilter);
			return this.fileExtensionExclude ? !matches : matches;
		} else {
			return true;
		}
	}
	
	private String getLowerCaseFileName(Path path) {
		return path.getFileName().toString()
				.toLowerCase();
	}

	private String getLowerCaseFilter(boolean exclude, String filter) {
		// substring(1) drops the "!" that marks an exclude filter.
		return exclude ? filter.substring(1).toLowerCase() : filter.toLowerCase();
	}
	
}

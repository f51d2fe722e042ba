package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the files whose name ends with the given extension (with or without the leading dot),
 * without regard to case. Directories are not accepted.
 */
public class ExtensionFileFilter implements FileFilter {

	private final String suffix;

	public ExtensionFileFilter(String extension) {
		String ext = extension.toLowerCase(Locale.ROOT);
		this.suffix = ext.startsWith(".") ? ext : "." + ext;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(suffix);
	}
}

package com.fenvonor.tools.io.temp;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.files.TempFiles;

import java.io.File;
import java.io.IOException;

/**
 * Creates temporary files and reports failures to the given logger instead of throwing.
 */
public final class TempFileUtils {

	/** Prefix of files made by {@link #getTempFile(String, Logger)}. */
	private static final String PREFIX = "jivex";

	private TempFileUtils() {
	}

	/**
	 * Creates a new empty file in the application's temporary directory of the user.
	 *
	 * @param suffix the end of the file name, e.g. ".temp"
	 * @return the file, or null if it could not be created (logged)
	 */
	public static File getTempFile(final String suffix, final Logger logger) {
		try {
			return TempFiles.createTempFile(PREFIX, suffix);
		} catch (IOException e) {
			logger.error("Could not create a temporary file in the application's temp directory", e);
			return null;
		}
	}

	/**
	 * Creates a new empty file in the system's temporary directory.
	 *
	 * @return the file, or null if it could not be created (logged)
	 */
	public static File createTempFile(final String prefix, final String suffix, final Logger logger) {
		try {
			return File.createTempFile(prefix, suffix);
		} catch (IOException e) {
			logger.error("Could not create a temporary file " + prefix + "*" + suffix, e);
			return null;
		}
	}
}

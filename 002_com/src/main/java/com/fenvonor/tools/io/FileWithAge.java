/*
 * Pairs a file with a modification time passed in by the caller, set once in the constructor and
 * then only read.
 */
package com.fenvonor.tools.io;

import java.io.File;

public class FileWithAge {
	private File	file;
	/**
	 * Taken as given rather than read from the file itself.
	 */
	private long	lastMod;

	public FileWithAge(File file, long lastMod) {
		this.file = file;
		this.lastMod = lastMod;
	}

	public File getFile() {
		return file;
	}

	public long getLastMod() {
		return lastMod;
	}

	@Override
	public String toString() {
		return "FileWithAge [file=" + file + ", lastMod=" + lastMod + "]";
	}
}

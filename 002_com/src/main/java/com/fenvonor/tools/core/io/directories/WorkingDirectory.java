package com.fenvonor.tools.core.io.directories;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Holds the applications working directory.
 */
public class WorkingDirectory {
	/**
	 * Set either by initWorkingDirectory or lazily by the first getDirectory call; once non-null
	 * it is never reset.
	 */
	protected static File workingDirectory = null;
	
	/**
	 * Use this method to initialize the program's Working Directory. If dir is
	 * null, the user's current directory will be set as Working Directory. <br>
	 * If getDirectory() is called before, the user's current directory is used
	 * and this method can no longer be called.
	 * 
	 * @throws IllegalStateException
	 *             if method called more than once.
	 * @throws FileNotFoundException
	 *             if the directory does not exist.
	 */
	public static void initWorkingDirectory(File dir) throws FileNotFoundException {
		// This also throws after getDirectory has run, because that call fills the field with the
		// current directory.
		if (WorkingDirectory.workingDirectory != null) {
			throw new IllegalStateException("the working directory cannot be initialized twice!");
		}
		File candidate;
		if (dir == null) {
			// new File("").getAbsoluteFile() resolves to the JVM's current directory, the user.dir
			// property.
			candidate = new File("").getAbsoluteFile();
		}
		else {
			candidate = dir.getAbsoluteFile();
		}
		// The field is assigned only after this check, so after a FileNotFoundException it stays
		// unset and the call can be retried.
		if (!candidate.isDirectory()) {
			throw new FileNotFoundException("working directory does not exist: " + candidate);
		}
		WorkingDirectory.workingDirectory = candidate;
	}

	/**
	 * Returns the Working Directory.
	 */
	public static File getDirectory() {
		if (WorkingDirectory.workingDirectory == null) {
			WorkingDirectory.workingDirectory = new File("").getAbsoluteFile();
		}
		return WorkingDirectory.workingDirectory;
	}
}

package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * <code>FileFilenameFilterConverter</code> provides a adapter to use 
 * accepts methods of FilenameFilter as an FileFilter's methods.
 * 
 */
public class FileFilenameFilterConverter implements FileFilter, FilenameFilter {

	/**
	 * Exactly one of these two fields is set, depending on which constructor was used.
	 */
	private FileFilter fileFilter;
	private FilenameFilter filenameFilter;

	/**
	 * Creates a FileFilenameFilterConverter to get an method-conversion to the
	 * provided FileFilter.
	 * 
	 * @param fileFilter
	 */
	public FileFilenameFilterConverter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	/**
	 * Creates a FileFilenameFilterConverter to get an method-conversion to the
	 * provided FilenameFilter.
	 * 
	 * @param filenameFilter
	 */
	public FileFilenameFilterConverter(FilenameFilter filenameFilter) {
		this.filenameFilter = filenameFilter;
	}
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		// A FilenameFilter gets the path split into parent and name. The parent is null for a path
		// without a directory part.
		if (filenameFilter != null)
			return this.filenameFilter.accept(pathname.getParentFile(), pathname.getName());
		
		return this.fileFilter.accept(pathname);		
	}

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name) {
		// A FileFilter gets dir and name joined into one File. With a null dir, the name alone
		// forms the path.
		if (fileFilter != null)
			return this.fileFilter.accept(new File(dir, name));
		
		return this.filenameFilter.accept(dir, name);
	}
}

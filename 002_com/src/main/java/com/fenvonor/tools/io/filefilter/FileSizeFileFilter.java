package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * FileSizeFileFilter is an implementation of FileFilter, that accepts files 
 *  due to their size. The mode defines the comparator (==, &gt;, &gt;=, &lt;, &lt;=)
 *  
 * 
 */
public class FileSizeFileFilter implements FileFilter {

	/**
	 * mode flags
	 */
	public final static int MODE_EQUAL = 0;
	/**
	 * The mode values are indices into MODE_STRINGS, so these constants and that array must keep
	 * the same order.
	 */
	public final static int MODE_GREATER = 1;
	public final static int MODE_GREATER_OR_EQUAL = 2;
	public final static int MODE_SMALLER = 3;
	public final static int MODE_SMALLER_OR_EQUAL = 4;
	/**
	 *  Strings representing the mode flags.
	 */
	private final static String[] MODE_STRINGS = {"=", ">", ">=", "<", "<="};
	
	/**
	 * Storage for the filters attributes.
	 */
	private long size;
	private final int mode;
	
	/**
	 * Constructor for creating a FileSizeFileFilter with a comparer 
	 *  defined by mode and a size.
	 * 
	 * @param mode
	 * @param size
	 */
	public FileSizeFileFilter(int mode, long size) {
	
		this.size = size;
		this.mode = mode;
	}
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
	
		// File.length is 0 for a file that does not exist, so MODE_EQUAL with size 0 also accepts
		// missing files.
		final long fSize = pathname.length();
		
		switch (this.mode) {
		case MODE_EQUAL:
			return fSize == size;
		case MODE_GREATER:
			return fSize > size;
		case MODE_GREATER_OR_EQUAL:
			return fSize >= size;
		case MODE_SMALLER:
			return fSize < size;
		case MODE_SMALLER_OR_EQUAL:
			return fSize <= size;
		default:
			// An unknown mode rejects every file.
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "FileSizeFileFilter[mode:"+MODE_STRINGS[mode]+",size:"+size+"]";
	}

}

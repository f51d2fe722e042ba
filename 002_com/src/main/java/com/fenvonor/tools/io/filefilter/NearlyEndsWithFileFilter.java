package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

/**
 * <code>NearlyEndsWithFileFilter</code> is a FileFilter that accepts 
 * files that nearly end with the defined string.
 * Files ending *REALLY* are not accepted.
 * 
 * E.g. a <code>new NearlyEndsWithFileFilter(".doc").accept(...)</code>
 * will accept name.doc0 but not name.doc.
 * 
 * This implementation takes every incoming file and cuts off the last letter,
 * then calls the <code>endsWith</code> of String.
 *
 */
public class NearlyEndsWithFileFilter implements FileFilter {

	private String endsWith;
	
	/**
	 * Creates a NearlyEndsWithFileFilter with the defined suffix.
	 * 
	 * @param endsWith
	 */
	public NearlyEndsWithFileFilter(String endsWith) {
		this.endsWith = endsWith;
	}
	
	
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		// Exactly one trailing character is dropped: ".doc" accepts "a.doc0" and "a.docx" but not
		// "a.doc". An empty name makes substring throw StringIndexOutOfBoundsException.
		return f.getName().substring(0, f.getName().length()-1).endsWith(this.endsWith);
	}
}

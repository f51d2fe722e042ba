package com.fenvonor.tools.core.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * The class <code>RegExFilenameFilter</code> is used to filter file names with a
 * regular expression.
 * 
 * It accepts only file names matching the given regular expression and rejects
 * all other files
 * 
 * @see java.io.FilenameFilter
 */
public class RegExFilenameFilter implements FilenameFilter {

	private final Pattern regEx;

	/**
	 * Creates a new RegExFilenameFilter.
	 * 
	 * @param regEx
	 *            the regular expression
	 */
	public RegExFilenameFilter(String regEx) {
		// Compiled once, so an invalid expression throws PatternSyntaxException here rather than
		// on each accept call.
		this.regEx = Pattern.compile(regEx);
	}

	/**
	 * Creates a new RegExFilenameFilter.
	 * 
	 * @param regEx
	 *            the regular expression
	 */
	public RegExFilenameFilter(Pattern regEx) {
		// The pattern is stored as given; a null pattern only fails, with NullPointerException, in
		// accept.
		this.regEx = regEx;
	}

	/**
	 * Tests if a specified file should be included in a file list.
	 * 
	 * @param dir
	 *            the directory in which the file was found.
	 * @param name
	 *            the name of the file.
	 * @return <code>true</code> if and only if the name should be included
	 *         in the file list; <code>false</code> otherwise.
	 */
	public boolean accept(File dir, String name) {
		// matches() needs the whole name to match, so "\\.txt" rejects "a.txt" while ".*\\.txt"
		// accepts it; dir is ignored.
		return this.regEx.matcher(name).matches();
	}
}

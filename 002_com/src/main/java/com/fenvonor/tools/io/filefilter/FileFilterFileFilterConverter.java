package com.fenvonor.tools.io.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilterFileFilterConverter provides a converter that allows to use
 *  a java.io.FileFilter whereby a javax.swing.filechooser.FileFilter is expected,
 *  and vice versa.
 * 
 */
public class FileFilterFileFilterConverter extends FileFilter implements java.io.FileFilter {

	/**
	 *  Store different structure of filter. 
	 */
	private java.io.FileFilter jioff;
	/**
	 * Exactly one of jioff and jxsff is set, by the constructor used. accept prefers jioff and
	 * getDescription prefers jxsff.
	 */
	private FileFilter jxsff;
	
	/**
	 * Constructor with java.io.FileFilter.
	 * 
	 * @param ff
	 */
	public FileFilterFileFilterConverter(java.io.FileFilter ff) {
		this.jioff = ff;
	}
	
	/**
	 * Constructor with javax.swing.filechooser.FileFilter.
	 * 
	 * @param ff
	 */
	public FileFilterFileFilterConverter(FileFilter ff) {
		this.jxsff = ff;
	}
	
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {

		if (this.jioff != null)
			return jioff.accept(f);
		else
			return jxsff.accept(f);
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() {

		// A java.io filter has no description, so its toString is shown; EndsWithFileFilter, for
		// example, yields its suffix.
		if (jxsff != null)
			return jxsff.getDescription();
		else
			return this.jioff.toString();
	}
}

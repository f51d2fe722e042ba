package com.fenvonor.tools.io.filefilter;

import com.fenvonor.tools.core.io.filefilter.DirectoryFileFilter;

import java.io.File;
import java.util.regex.Pattern;

/**
 * PatternDirectoryFileFilter bietet einen Dateifilter auf Basis einer Verzeichnisfilterung und
 * eines Musters zum Prüfen der Verzeichnisnamen.
 */
public class PatternDirectoryFileFilter extends DirectoryFileFilter {

	private final Pattern pattern;

	/** 
	 * Konstruktion eines PatternDirectoryFileFilter auf Basis des übergebenen regulären Musters.
	 * 
	 * @param pattern
	 */
	public PatternDirectoryFileFilter(Pattern pattern) {
		
		super();
		this.pattern = pattern;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.tools.core.io.filefilter.DirectoryFileFilter#accept(java.io.File)
	 */
	public boolean accept(File file) {
		
		// The pattern is tried only when super.accept passes. It must match the whole directory
		// name, not the path.
		return super.accept(file) && this.pattern.matcher(file.getName()).matches();
	}
}

/*
 * Accepts file names whose tail matches a suffix, ignoring case, and keeps equals and hashCode
 * consistent with that case-insensitive match.
 */
package com.fenvonor.tools.core.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters file names by their suffix, without differentiating between
 * uppercase and lowercase characters.
 */
public class SimpleFilenameFilterAdapter implements FilenameFilter {

    private final String suffix;

    public SimpleFilenameFilterAdapter(String suffix) {
        this.suffix = suffix;
    }

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File file, String name) {
		// Names shorter than the suffix are rejected before substring, which would otherwise get a
		// negative start index; with suffix ".xml", "a.XML" passes and "ml" fails.
		if (name.length() < suffix.length()) {
			return false;
		} else {
			return name.substring(name.length() - suffix.length())
					.equalsIgnoreCase(suffix);
		}
	}

	/**
	 * @return suffix
	 */
	public String getSuffix() {
		return suffix;
	}

	@Override
	public String toString() {
		return '*' + suffix;
	}

	@Override
	public int hashCode() {
		int h = 0;
		for (int i = 0; i < suffix.length(); i++) {
			// Folding each character through upper and then lower case gives equal hashes for
			// suffixes that equalsIgnoreCase treats as equal, such as "XML" and "xml".
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(suffix.charAt(i)));
		}
		return h;
	}

	@Override
	public boolean equals(Object o) {
		if (! (o instanceof SimpleFilenameFilterAdapter) ) {
			return false;
		}

		try {
			SimpleFilenameFilterAdapter b = (SimpleFilenameFilterAdapter) o;
			return b.getSuffix().equalsIgnoreCase(suffix);
		} catch (Exception e) {
			return false;
		}
	}	

}

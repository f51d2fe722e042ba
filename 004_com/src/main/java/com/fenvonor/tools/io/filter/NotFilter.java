package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts exactly the names the given filter rejects.
 */
public class NotFilter implements FilenameFilter {

	private final FilenameFilter filter;

	public NotFilter(final FilenameFilter filter) {
		this.filter = filter;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		return !filter.accept(dir, name);
	}
}

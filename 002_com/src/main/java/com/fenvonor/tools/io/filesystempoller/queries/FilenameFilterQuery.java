/*
 * Matches a file when the wrapped FilenameFilter accepts it, passing the parent directory and the
 * bare name as that interface expects; getParentFile gives null for a path without a parent.
 */
package com.fenvonor.tools.io.filesystempoller.queries;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class FilenameFilterQuery extends AbstractPollQuery {

	private FilenameFilter ff;

	public FilenameFilterQuery(FilenameFilter ff) {
		this.ff = ff;
	}

	@Override
	public String getMatchComment() {
		return "";
	}

	@Override
	public boolean query(File file) throws IOException {
		return ff.accept(file.getParentFile(), file.getName());
	}
}

package com.fenvonor.tools.io.filesystempoller.queries;

import java.io.File;
import java.io.IOException;

public abstract class AbstractPollQuery {

	public AbstractPollQuery() {
	}

	/**
	 * The file argument is ignored here; subclasses that need it read it themselves.
	 */
	public AbstractPollQuery(File f) {
	}

	public abstract boolean query(File file) throws IOException;

	/**
	 * get the comment describing a match
	 * 
	 * @return a comment
	 */
	public String getMatchComment() {
		return "";
	}
}

package com.fenvonor.tools.io.filesystempoller;

import java.io.File;

/**
 *  Event thrown when a query has matched to files or on a file.
 * 
 * 
 */
public class PollMatchEvent {

	private File file;
	private String matchComment;

	/**
	 * @param file
	 */
	public PollMatchEvent(File file) {
		this.file = file;
		// An empty string rather than null, so this constructor always gives getMatchComment a
		// string. The two-argument constructor stores whatever it is given.
		this.matchComment = "";
	}
	
	/**
	 * @param file
	 * @param matchComment
	 */
	public PollMatchEvent(File file, String matchComment) {
		this.file = file;
		this.matchComment = matchComment;
	}

	/**
	 * @return Returns the file.
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @return Returns the matchComment.
	 */
	public String getMatchComment() {
		return matchComment;
	}
}

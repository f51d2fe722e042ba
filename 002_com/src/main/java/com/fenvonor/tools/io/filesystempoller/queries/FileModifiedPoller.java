/*
 * Matches a file once its modification time differs from the value read in the constructor; this
 * class never updates that baseline, so the file keeps matching after any later change.
 */
package com.fenvonor.tools.io.filesystempoller.queries;

import java.io.File;
import java.io.IOException;

public class FileModifiedPoller extends AbstractPollQuery {

	long lastModified;

	public FileModifiedPoller(File f) {
		super(f);
		lastModified = f.lastModified();
	}

	@Override
	public String getMatchComment() {
		return "";
	}

	@Override
	public boolean query(File file) throws IOException {
		return file.lastModified() != lastModified;
	}

}

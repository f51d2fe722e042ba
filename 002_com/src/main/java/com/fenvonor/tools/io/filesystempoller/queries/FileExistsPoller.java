/*
 * Matches whenever the polled file exists, checked afresh on each query call, and keeps no state
 * of its own.
 */
package com.fenvonor.tools.io.filesystempoller.queries;

import java.io.File;
import java.io.IOException;

public class FileExistsPoller extends AbstractPollQuery {

	public FileExistsPoller() {
		super((File)null);
	}

	@Override
	public String getMatchComment() {
		return "";
	}

	@Override
	public boolean query(File file) throws IOException {
		return file.exists();
	}

}

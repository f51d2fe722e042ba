/*
 * IOException whose message holds the absolute path of the file that could not be removed, with
 * the failure kept as cause.
 */
package com.fenvonor.tools.core.io;

import java.io.File;
import java.io.IOException;

public class RemoveExistingFileException extends IOException {
	private static final long serialVersionUID = 2L;

	public RemoveExistingFileException(File file, Exception e) {
		this("Failed removing existing file: "+file.getAbsolutePath(), e);
	}

	public RemoveExistingFileException(String message, Exception ex) {
		super(message, ex);
	}

}

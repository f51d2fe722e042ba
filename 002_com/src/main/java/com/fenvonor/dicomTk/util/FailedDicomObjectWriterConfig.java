/*
 * Supplies whether failed objects are stored and the directory they go to.
 */
package com.fenvonor.dicomTk.util;

import java.io.File;

public interface FailedDicomObjectWriterConfig {

	public boolean isLogErrorFiles();
	public File getDicomObjectLogDirectory() throws Exception;
	
}

package com.fenvonor.dicomTk;

/**
 * Base class for all exceptions indicating a less problem
 * within the DICOM-VisusDICOM toolkit
 */
public class LessBaseException extends CommonDicomException {
	/**
	 * Instantiates a new less BaseException.
	 *
	 * @param msg the msg
	 */
	public LessBaseException(String msg) {
		// The codec and memory exceptions extend this class, so one catch covers both.
		super(msg);
	}

}

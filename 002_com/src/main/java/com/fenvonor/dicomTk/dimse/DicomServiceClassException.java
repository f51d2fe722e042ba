package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;

/**
 * Exception for exceptional conditions that occur
 * while a service class processes a DICOM messages.
 */
public class DicomServiceClassException
		extends CommonDicomException {

	/**
	 * Used when a service class fails while processing a message.
	 */
	public DicomServiceClassException(String message) {
		super(message);
	}
	
	/**
	 * Keeps the underlying exception as cause.
	 */
	public DicomServiceClassException (String msg, Exception e) {
		super (msg, e);
	}
}

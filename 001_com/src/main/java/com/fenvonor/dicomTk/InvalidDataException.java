/*
 * Signals invalid DICOM data; each constructor passes its message and optional cause on to
 * CommonDicomException.
 */
package com.fenvonor.dicomTk;

/**
 * Exception: invalid DICOM data.
 */
public class InvalidDataException extends CommonDicomException {
	public InvalidDataException(String message) {
		super(message);
	}

	public InvalidDataException(String message, Exception cause) {
		super(message, cause);
	}

	/**
	 * Takes no message or cause and relies on the implicit call to CommonDicomException's
	 * no-argument constructor.
	 */
	public InvalidDataException() {
	}
}

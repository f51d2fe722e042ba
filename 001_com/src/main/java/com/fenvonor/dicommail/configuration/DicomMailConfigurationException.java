/*
 * Checked exception for configuration failures, built from a message, a wrapped cause, or both, so
 * callers must catch or declare it.
 */
package com.fenvonor.dicommail.configuration;

public class DicomMailConfigurationException extends Exception {

	private static final long serialVersionUID = -5593422204896842747L;

	public DicomMailConfigurationException(String message) {
		super(message);
	}
	
	public DicomMailConfigurationException(Exception ex) {
		super(ex);
	}

	public DicomMailConfigurationException(String message, Exception innerException) {
		super(message, innerException);
	}

}

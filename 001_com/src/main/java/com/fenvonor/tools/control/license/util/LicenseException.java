/*
 * Checked exception for licensing failures that mirrors the four standard Exception constructors
 * and adds no state of its own. Callers must catch or declare it, and a cause passed in is kept
 * for getCause and appears in stack traces.
 */
package com.fenvonor.tools.control.license.util;

import java.io.Serializable;

/**
 * Custom LicenseException.<BR>
 */
public class LicenseException extends Exception implements Serializable {
	/****************************************************************************************************************************************************************/

	public LicenseException() {
		super();
	}

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}

	public LicenseException(Throwable cause) {
		super(cause);
	}

	/****************************************************************************************************************************************************************/

}

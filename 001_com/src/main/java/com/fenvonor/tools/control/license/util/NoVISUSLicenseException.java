/*
 * Message-only subtype of LicenseException, so a handler for LicenseException also catches it,
 * while code that catches this type first can treat this case on its own.
 */
package com.fenvonor.tools.control.license.util;

/**
 * Custom NoVISUSLicenseException.<BR>
 */
public class NoVISUSLicenseException extends LicenseException {
	/****************************************************************************************************************************************************************/

	public NoVISUSLicenseException(String message) {
		super(message);
	}

	/****************************************************************************************************************************************************************/

}

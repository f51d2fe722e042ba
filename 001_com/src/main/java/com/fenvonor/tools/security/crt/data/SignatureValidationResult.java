/*
 * Outcome of checking a signature: not yet checked, valid, or invalid.
 */
package com.fenvonor.tools.security.crt.data;

public enum SignatureValidationResult {

	UNCHECKED,
	VALID,
	INVALID;
	
}

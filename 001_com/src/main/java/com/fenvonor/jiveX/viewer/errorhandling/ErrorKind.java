/*
 * Kinds of error that the load verifier passes to the error dialog handler.
 */
package com.fenvonor.jiveX.viewer.errorhandling;

public enum ErrorKind {
	OUT_OF_MEMORY_ERROR,
	MAIN_STUDY_ERROR;
}

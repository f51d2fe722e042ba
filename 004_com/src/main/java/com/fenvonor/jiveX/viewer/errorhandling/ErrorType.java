package com.fenvonor.jiveX.viewer.errorhandling;

/**
 * Enum containing the possible ErrorTypes occured while processing data received from server.
 */
public enum ErrorType {

	/** Key: Viewer ran out of memory while processing data contained in received messages **/
	OUT_OF_MEMORY_ERROR,
	/** Key: First Message Dataset is not a selected study **/
	MAIN_STUDY_ERROR
		
}

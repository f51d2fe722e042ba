package com.fenvonor.jiveX.general.data.codes;

/**
 * Indicates an error while decoding or encoding the coded value
 */
public class CodedValueException extends Exception {
	
	/**
	 * Constructor
	 * @param string An informative error message
	 * @param e A throwable that was caught
	 */
	public CodedValueException(String string, Throwable e) {
		// The cause is passed on so its stack trace is reported along with the message.
		super(string, e);
	}

	/**
	 * Constructor
	 * @param string An informative error message
	 */
	public CodedValueException(String string) {
		super(string);
	}
}

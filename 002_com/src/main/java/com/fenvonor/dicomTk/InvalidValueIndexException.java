package com.fenvonor.dicomTk;

/**
 * Signals that a data element does not contain the
 * requested value index
 */
public class InvalidValueIndexException extends CommonDicomException {
	/**
	 * Instantiates a new invalid value index exception.
	 *
	 * @param msg the msg
	 */
	public InvalidValueIndexException(String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new invalid value index exception.
	 */
	public InvalidValueIndexException() {
		super();
	}
}

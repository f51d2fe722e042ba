package com.fenvonor.dicomTk;

/**
 * Signals that un-/compressing failed due to a missing or not found codec for
 * the requested transfer syntax.
 */
public class LessCodecException extends LessBaseException {

	/**
	 * Instantiates a new missing codec exception.
	 *
	 * @param msg the msg
	 */
	public LessCodecException(String msg) {
		super(msg);
	}
}

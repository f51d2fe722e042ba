package com.fenvonor.jiveX.general.data.xds.exceptions;

import com.fenvonor.jiveX.general.data.exceptions.ErrorCode;
import com.fenvonor.jiveX.general.data.exceptions.ErrorCodeException;

/**
 * Exception for errors during an xds workflow, described by an error code.
 * 
 */
public class XDSWorkflowException extends ErrorCodeException {

	/**
	 * The arguments are handed on unchanged for the error code's message.
	 */
	public XDSWorkflowException(ErrorCode errorCode, Object... args) {
		super(errorCode, args);
	}

	/**
	 * The cause comes first because after errorCode a Throwable would bind to the varargs and
	 * become a message argument.
	 */
	public XDSWorkflowException(Throwable cause, ErrorCode errorCode,
			Object... args) {
		super(cause, errorCode, args);
	}

}

/*
 * Converts an ErrorCode into an XDSErrorCode that holds its ID and its message formatted with the
 * given arguments.
 */
package com.fenvonor.jiveX.general.data.xds.exceptions;

import com.fenvonor.jiveX.general.data.exceptions.ErrorCode;

public class ErrorCodeUtil {

	public XDSErrorCode convertErrorCodeToXDSErrorCode(ErrorCode code, Object... arguments) {
		return new XDSErrorCode(code.getID(), code.getMessage(arguments));
	}
}

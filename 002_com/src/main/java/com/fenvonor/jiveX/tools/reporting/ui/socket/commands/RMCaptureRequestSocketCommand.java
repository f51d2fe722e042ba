/*
 * Builds a command with reporting mode applyCapture, storing the given session token and the
 * caller's message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMCaptureRequestSocketCommand extends DefaultRMSocketCommand {

	public RMCaptureRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_APPLY_CAPTURE);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}

/*
 * Builds a command with reporting mode response and the caller-supplied session token and message
 * uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMResponseSocketCommand extends DefaultRMSocketCommand {

	public RMResponseSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_RESPONSE);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

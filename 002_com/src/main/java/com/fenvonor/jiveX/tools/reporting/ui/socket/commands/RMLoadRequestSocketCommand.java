/*
 * Builds a command with reporting mode load, plus the caller-supplied session token and message
 * uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMLoadRequestSocketCommand extends DefaultRMSocketCommand {

	public RMLoadRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_LOAD);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

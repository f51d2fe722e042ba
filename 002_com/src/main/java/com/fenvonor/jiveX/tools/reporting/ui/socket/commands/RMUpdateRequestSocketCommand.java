/*
 * Builds a command with reporting mode update and the given session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMUpdateRequestSocketCommand extends DefaultRMSocketCommand {

	public RMUpdateRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_UPDATE);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

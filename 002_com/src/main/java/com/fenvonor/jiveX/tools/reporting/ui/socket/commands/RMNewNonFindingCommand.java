/*
 * Builds a command with reporting mode newNonFinding and the caller's session token and message
 * uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMNewNonFindingCommand extends DefaultRMSocketCommand {

	public RMNewNonFindingCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_NEW_NON_FINDING);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

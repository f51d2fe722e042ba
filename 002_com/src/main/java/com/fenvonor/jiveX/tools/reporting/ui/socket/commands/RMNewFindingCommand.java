/*
 * Builds a command with reporting mode newFinding and the caller's session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMNewFindingCommand extends DefaultRMSocketCommand {

	public RMNewFindingCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_NEW_FINDING);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

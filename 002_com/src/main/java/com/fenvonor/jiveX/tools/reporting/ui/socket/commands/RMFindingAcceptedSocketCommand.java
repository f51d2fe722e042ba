/*
 * Builds a command with reporting mode acceptFinding, plus the given session token and the
 * caller's message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMFindingAcceptedSocketCommand extends DefaultRMSocketCommand {

	public RMFindingAcceptedSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_FINDING_ACCEPTED);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

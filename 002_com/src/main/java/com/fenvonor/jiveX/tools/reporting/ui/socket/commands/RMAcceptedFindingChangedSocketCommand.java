/*
 * Builds a command with reporting mode acceptedFindingChanged, the given session token and the
 * caller-supplied message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMAcceptedFindingChangedSocketCommand extends DefaultRMSocketCommand {

	public RMAcceptedFindingChangedSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_ACCEPTED_FINDING_CHANGED);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

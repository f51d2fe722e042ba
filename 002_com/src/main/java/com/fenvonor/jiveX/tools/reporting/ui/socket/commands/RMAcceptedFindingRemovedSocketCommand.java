/*
 * Builds a command with reporting mode acceptedFindingRemoved, carrying the session token and
 * message uid as passed in.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMAcceptedFindingRemovedSocketCommand extends DefaultRMSocketCommand {

	public RMAcceptedFindingRemovedSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_ACCEPTED_FINDING_REMOVED);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

/*
 * Builds a command with reporting mode displayNextConsensusFinding, stamped with the caller's
 * session token and message uid; no uid is generated here.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMDisplayNextConsensusFindingSocketCommand extends DefaultRMSocketCommand {

	public RMDisplayNextConsensusFindingSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_DISPLAY_NEXT_CONSENSUS_FINDING);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

/*
 * Builds a command with reporting mode toggleConsensusFindings, carrying the caller's session
 * token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMToggleConsensusFindingsSocketCommand extends DefaultRMSocketCommand {

	public RMToggleConsensusFindingsSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_TOGGLE_CONSENSUS_FINDINGS);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

/*
 * Builds a command with reporting mode modeLeftConference, carrying the caller's session token and
 * message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMLeftConferenceSocketCommand extends DefaultRMSocketCommand {

	public RMLeftConferenceSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_LEFT_CONFERENCE);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}

/*
 * Builds a command whose reporting mode is Frame, with the session token and message uid taken as
 * given.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMFrameChangeSocketCommand extends DefaultRMSocketCommand {

	public RMFrameChangeSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_FRAMECHANGE);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

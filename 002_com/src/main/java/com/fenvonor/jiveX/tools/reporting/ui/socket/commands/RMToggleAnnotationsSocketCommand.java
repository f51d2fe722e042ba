/*
 * Builds a command with reporting mode toggleAnnotations, carrying the caller's session token and
 * message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMToggleAnnotationsSocketCommand extends DefaultRMSocketCommand {

	public RMToggleAnnotationsSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_TOGGLE_ANNOTATIONS);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

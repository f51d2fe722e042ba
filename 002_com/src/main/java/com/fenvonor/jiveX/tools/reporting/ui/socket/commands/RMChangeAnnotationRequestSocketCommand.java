/*
 * Builds a command whose reporting mode is changeAnnotation, with the session token and message
 * uid taken from the arguments.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMChangeAnnotationRequestSocketCommand extends DefaultRMSocketCommand {

	public RMChangeAnnotationRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_CHANGE_ANNOTATION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}

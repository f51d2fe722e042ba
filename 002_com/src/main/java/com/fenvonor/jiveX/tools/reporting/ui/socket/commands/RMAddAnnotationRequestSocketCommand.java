/*
 * Builds a command whose reporting mode is addAnnotation; the session token and message uid come
 * straight from the constructor arguments.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMAddAnnotationRequestSocketCommand extends DefaultRMSocketCommand {

	public RMAddAnnotationRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_ADD_ANNOTATION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

/*
 * Builds a command whose reporting mode is removeAnnotation, with the given session token and
 * message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMRemoveAnnotationRequestSocketCommand extends DefaultRMSocketCommand {

	public RMRemoveAnnotationRequestSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_REMOVE_ANNOTATION);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

/*
 * Builds a command with reporting mode loadImages and the given session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMLoadImagesSocketCommand extends DefaultRMSocketCommand {

	public RMLoadImagesSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_LOAD_IMAGES);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

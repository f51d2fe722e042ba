/*
 * Builds a command with reporting mode ThumbnailTree and the given session token and message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

public class RMThumbnailTreeSocketCommand extends DefaultRMSocketCommand {

	public RMThumbnailTreeSocketCommand(String uid, String sessionToken) {
		addParameter(PARAM_REPORTING_MODE, MODE_TNT);
		addParameter(PARAM_REPORTING_SESSION, sessionToken);
		addParameter(PARAM_MESSAGE_UID, uid);
	}
	
}

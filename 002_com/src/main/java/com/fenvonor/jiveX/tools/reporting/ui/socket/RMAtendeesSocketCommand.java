/*
 * Builds the socket command for the Attendees reporting mode, carrying the session token and
 * message uid as parameters.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket;

import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.DefaultRMSocketCommand;

public class RMAtendeesSocketCommand
	extends DefaultRMSocketCommand
 {

	public RMAtendeesSocketCommand(String uid, String sessionToken) {
		addParameter("rm.reporting.mode", "Attendees");
		addParameter("rm.reporting.session", sessionToken);
		addParameter("rm.message.uid", uid);
	}

}

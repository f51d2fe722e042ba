package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

/**
 * Send the command to the {@link com.fenvonor.jiveX.tools.reporting.ui.ReportingManagerWindow}
 * to open the {@link com.fenvonor.jiveX.tools.reporting.ui.ReportingManagerWindow} to
 * display the reporting part of a specific measurement,
 * which is selected as a {@link com.fenvonor.jiveX.tools.ida.visualization.Bookmark}.
 *
 */
public class RMWindowSocketCommand extends DefaultRMSocketCommand {
	
	/**
	 * Differs from RMZoomSocketCommand only in the mode value "Window". The uid and session token
	 * are passed on unchecked.
	 */
	public RMWindowSocketCommand(String uid, String sessionToken) {
		super();
		
		// command data
		addParameter("rm.reporting.mode", "Window");
		addParameter("rm.reporting.session", sessionToken);
		
		// message data
		addParameter("rm.message.uid", uid);
	}

}

/*
 * Base class for the report manager commands: it gives each subclass the protocol names through
 * the interface, and it can stamp a command with a newly created message uid.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket.commands;

import com.fenvonor.jiveX.tools.reporting.ui.socket.ReportManagerSocketCommands;
import com.fenvonor.net.socketCommand.DefaultSocketCommand;
import com.fenvonor.tools.core.util.UniqueKeyCreator;

public class DefaultRMSocketCommand extends DefaultSocketCommand implements ReportManagerSocketCommands {

	public DefaultRMSocketCommand() {
		
	}
	
	// ====================================================================================
	
	public void generateNewMessageUID() {
		// Concatenating with an empty string turns the key into text, whatever type createKey
		// returns.
		String uid = ""+UniqueKeyCreator.getInstance().createKey();
		addParameter(PARAM_MESSAGE_UID, uid);
	}

}

/*
 * Common type for user connector requests, each naming itself by an identifier.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor;

import com.fenvonor.jiveX.general.message.JiveMessage;

public interface UserConnectorRequestMessage extends JiveMessage {
	String getRequestIndentifier();
}

/*
 * Common type for user connector responses, each exposing a status string.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor;

import com.fenvonor.jiveX.general.message.JiveMessage;

public interface UserConnectorResponseMessage extends JiveMessage {
	String getStatus();
}

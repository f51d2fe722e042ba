/*
 * Request with no payload that names itself by a fixed identifier string, which toString returns
 * too.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor;

public class GetAllUserGroupNamesRequestMessage implements UserConnectorRequestMessage {
	
	public final static String REQUEST_IDENTIFIER = "GetAllUserGroupNamesRequestMessage";
	
	@Override
	public String getRequestIndentifier() {
		return REQUEST_IDENTIFIER;
	}
	
	@Override
	public String toString() {
		return getRequestIndentifier();
	}

}

/*
 * Result message pairing a login with an int type; the single-argument constructor delegates with
 * type 0.
 */
package com.fenvonor.jiveX.general.message;

public class ChangePwdRPMessage implements JiveMessage {
	
	private static final long serialVersionUID = 2331974617156733288L;

	// Result parameters
	String login;
    public int type;
			
	public ChangePwdRPMessage(String login) {
    	this(login, 0);
    }
	
	public ChangePwdRPMessage(String login, int type) {
    	this.login = login;
		this.type = type;
    }
}

/*
 * Carries the login whose password is to be changed, together with an int type that the
 * one-argument constructor sets to 0.
 */
package com.fenvonor.jiveX.general.message;

public class ChangePwdRPMessage implements JiveMessage {

	private static final long serialVersionUID = 2331974617156733288L;

	String login;
	public int type;

	public ChangePwdRPMessage(String userName) {
		this(userName, 0);
	}

	public ChangePwdRPMessage(String userName, int type) {
		this.login = userName;
		this.type = type;
	}
}

/*
 * Message holding a login, its current and new password, and two public flags that default to
 * history checking on and overwriting off.
 */
package com.fenvonor.jiveX.general.message;

public class ChangePwdMessage implements JiveMessage {
	
	 private static final long serialVersionUID = -3156451052048529963L;
		
	// Parameters
	public String login;
	public String pwd;
	public String newPwd;
	public boolean checkHistory = true;
	public boolean overwrite = false;
	
	public ChangePwdMessage(String login, String pwd, String newPwd) {
		this.login = login;
	    this.pwd = pwd;
	    this.newPwd = newPwd;
	}		
}

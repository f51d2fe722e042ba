/*
 * Checked exception whose message is the problem text given to the constructor.
 */
package com.fenvonor.jiveX.general.data.user;

public class UserPersitentException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public UserPersitentException (String p_problem){
		super(p_problem);
	}
}

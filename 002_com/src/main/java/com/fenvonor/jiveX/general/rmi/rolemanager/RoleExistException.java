/*
 * Raised with the role name itself as message, not a sentence.
 */
package com.fenvonor.jiveX.general.rmi.rolemanager;

public class RoleExistException extends RoleManagerException{

	public RoleExistException(String name) {
		super(name);
	}
}

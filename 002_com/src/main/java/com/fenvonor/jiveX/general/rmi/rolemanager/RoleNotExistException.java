/*
 * Builds its message from the name, e.g. "Role with name: X does not exist".
 */
package com.fenvonor.jiveX.general.rmi.rolemanager;

public class RoleNotExistException extends RoleManagerException {

	public RoleNotExistException(String name) {
		super("Role with name: " + name + " does not exist");
	}
	
}

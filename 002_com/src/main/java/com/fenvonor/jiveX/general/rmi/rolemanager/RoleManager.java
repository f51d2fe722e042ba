/*
 * Remote interface for listing, adding, updating and removing roles; each call takes an
 * AccessHandle and declares both RoleManagerException and RemoteException.
 */
package com.fenvonor.jiveX.general.rmi.rolemanager;

import com.fenvonor.jiveX.general.data.user.Role;
import com.fenvonor.security.handle.AccessHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

public interface RoleManager extends Remote {

	/**
	 * Interface fields are implicitly public and static, so this name is usable without an
	 * implementation.
	 */
	final static String ROLE_MANAGER_RMI_NAME = "RoleManager";

	public Collection<Role> getRoleList(AccessHandle accessHandle) throws RoleManagerException, RemoteException;

	public void addRole(AccessHandle accessHandle, Role role) throws RoleManagerException, RemoteException;

	public void updateRole(AccessHandle accessHandle, Role role) throws RoleManagerException, RemoteException;

	public void removeRole(AccessHandle accessHandle, Role role) throws RoleManagerException, RemoteException;

}

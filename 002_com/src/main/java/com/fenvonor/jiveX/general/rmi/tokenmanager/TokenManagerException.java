/*
 * Checked exception thrown by token manager operations, always built from a message plus a cause.
 */
package com.fenvonor.jiveX.general.rmi.tokenmanager;

import java.io.Serializable;

public class TokenManagerException extends Exception implements Serializable {

	private static final long	serialVersionUID	= 1489419146165161632L;

	public TokenManagerException(String msg, Throwable e) {
		super(msg, e);
	}
}

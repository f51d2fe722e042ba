/*
 * Checked exception that CSClientList throws when an address is added twice or is not in its
 * table.
 */
package com.fenvonor.jiveX.server.main.clientList;

public class ClientListException extends Exception {
	public ClientListException() {
		super();
	}
	
	public ClientListException(String msg) {
		super(msg);
	}
}

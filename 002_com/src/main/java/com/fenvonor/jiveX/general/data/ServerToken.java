package com.fenvonor.jiveX.general.data;

/**
 * This enum holds unique values to identify unique tokens on the JiveX-Servers stating the client that is accessing the
 * token is the client that originated the token. This can be used to avoid URL providers to flood the server with
 * access token requests (see URLProvider methods).
 *
 */
public enum ServerToken {
	/**
	 * The only token kind currently defined.
	 */
	CRITERIA_EDITOR_ADMIN_TOKEN;

}

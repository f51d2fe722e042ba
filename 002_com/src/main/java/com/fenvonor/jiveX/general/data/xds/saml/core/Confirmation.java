package com.fenvonor.jiveX.general.data.xds.saml.core;

/**
 * The Enum Confirmation.
 */
public enum Confirmation {
	/** The bearer. */
	BEARER,
	/** The holder of key. */
	HOLDER_OF_KEY,
	/** The server vouches. */
	SERVER_VOUCHES
}

/*
 * Import modes for images received from a remote node, which default to NONE.
 */
package com.fenvonor.jiveX.server.net;

public enum ImportReceivedImage {
	NONE,
	
	DIRECT,
	
	LATER
}

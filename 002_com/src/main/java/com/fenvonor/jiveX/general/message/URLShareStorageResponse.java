/*
 * Reply to a storage request with no fields beyond those of its base message.
 */
package com.fenvonor.jiveX.general.message;

public class URLShareStorageResponse extends URLShareBaseMessage {

	private static final long serialVersionUID = 1L;

}

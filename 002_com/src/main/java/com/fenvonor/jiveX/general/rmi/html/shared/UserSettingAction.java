/*
 * Enumerates the user-setting operations: read, insert, insert-or-update and delete.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.io.Serializable;

public enum UserSettingAction implements Serializable {
	READ,
	INSERT,
	INSERTORUPDATE,
	DELETE;
}

/*
 * Change states; UNKNOWN also covers stored state strings that cannot be parsed.
 */
package com.fenvonor.jiveX.general.data.changedata;

public enum JiveDataChangeState {
	START,
	DB_OK,
	END,
	FAILED,
	UNKNOWN
}

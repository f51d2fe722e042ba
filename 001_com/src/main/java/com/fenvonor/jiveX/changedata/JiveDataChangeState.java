package com.fenvonor.jiveX.changedata;

/**
 * States a change record can be in; UNKNOWN stands for stored text matching no state.
 */
public enum JiveDataChangeState
{
	START,
	DB_OK,
	END,
	FAILED,
	UNKNOWN
}

/*
 * Exception that adds nothing to JiveXJobPersitentException beyond passing its message on.
 */
package com.fenvonor.jiveX.general.data.job;

public class InsertJobLockedException extends JiveXJobPersitentException{

	private static final long	serialVersionUID	= 1L;
	
	public InsertJobLockedException(String msg){
		super(msg);
	}

}

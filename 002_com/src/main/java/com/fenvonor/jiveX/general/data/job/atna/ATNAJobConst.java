package com.fenvonor.jiveX.general.data.job.atna;

/**
 * Service name constant shared by code that addresses the ATNA job manager.
 */
public interface ATNAJobConst {

	/** This should be always the same as the name of the JobManager **/
	public static final String SERVICENAME = "ATNAJobManager";
}

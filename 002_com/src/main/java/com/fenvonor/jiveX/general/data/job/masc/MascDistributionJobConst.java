/*
 * Holds a single constant, the service name for distribution jobs.
 */
package com.fenvonor.jiveX.general.data.job.masc;

public interface MascDistributionJobConst {
	public static final String SERVICENAME = "MascDistributionJobManager";
	
}

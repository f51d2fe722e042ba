/*
 * Holds the service name string for the consistency job manager.
 */
package com.fenvonor.jiveX.general.data.job.consistency;

public class ConsistencyJobConst {
	
	public static final String SERVICENAME = "ConsistencyJobManager";
}

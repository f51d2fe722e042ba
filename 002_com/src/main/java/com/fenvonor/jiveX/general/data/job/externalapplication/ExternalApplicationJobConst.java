/*
 * Holds the service name string for the external application job manager.
 */
package com.fenvonor.jiveX.general.data.job.externalapplication;

public interface ExternalApplicationJobConst {

	public static final String SERVICENAME = "ExternalApplicationJobManager";
}

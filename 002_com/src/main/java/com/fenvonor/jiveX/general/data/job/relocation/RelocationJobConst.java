/*
 * Holds the service name under which relocation jobs are managed.
 */
package com.fenvonor.jiveX.general.data.job.relocation;

public class RelocationJobConst
{
	public final static String SERVICENAME = "RelocationJobManager";
}

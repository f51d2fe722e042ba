/*
 * Names used by the retrieve job service: service and pool names, a one-backslash separator and
 * two protocol values.
 */
package com.fenvonor.jiveX.general.data.job.retrieve;

public interface RetrieveJobConst {

	public static final String SERVICENAME = "RetrieveJobManager";
	public static final String POOL_NAME = "RetrieveJobService";
	public static final String SEPARATOR = "\\";
    
    public static final String PROTOCOL_VISUS = "VISUS";
    public static final String PROTOCOL_DICOM = "DICOM";
}

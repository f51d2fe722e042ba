/*
 * Names the job table, the service type and the default service name used for this service.
 */
package com.fenvonor.jiveX.general.data.job.demofolder;

public class DemoFolderServiceConst {
	
	public static final String JOB_TABLE_NAME = "JiveContainerJobData";
	public static final String SERVICE_TYPE = "DemoFolderService";
	public static final String DEFAULT_SERVICE_NAME = "JiveX";
}

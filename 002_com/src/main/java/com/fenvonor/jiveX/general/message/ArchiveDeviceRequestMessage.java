/*
 * Carries a request that says whether archive devices or medium add-ons are wanted. It also
 * carries a job processor identity, which is stored as three separate strings and rebuilt on
 * demand.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

public class ArchiveDeviceRequestMessage implements JiveMessage {

	public static final String ARCHIVE_DEVICE = "ArchiveDevice";
	public static final String MEDIUM_ADD_ON = "MediumAddOn";

	/**
	 * MEDIUM_ADD_ON or ARCHIVE_DEVICE
	 */
	private String type;

	private String serviceType;
	private String serviceServer;
	private String serviceName;

	/**
	 *
	 * @param type MEDIUM_ADD_ON or ARCHIVE_DEVICE
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 *
	 * @return MEDIUM_ADD_ON or ARCHIVE_DEVICE
	 */
	public String getType() {
		return type;
	}

	/**
	 * Copies the type, server and name out of jpd instead of keeping the object itself. A null jpd
	 * throws NullPointerException before any field changes.
	 */
	public void setJobProcessorDescription(
	        JobProcessorDescription jpd) {
		serviceType = jpd.getJobProcessorType();
		serviceServer = jpd.getServer();
		serviceName = jpd.getName();
	}

	/**
	 * Builds a new JobProcessorDescription from the three stored strings on each call, so callers
	 * never get back the instance that was passed to the setter.
	 */
	public JobProcessorDescription getJobProcessorDescription() {
		return new JobProcessorDescription(serviceType,
		        serviceServer, serviceName);
	}
}

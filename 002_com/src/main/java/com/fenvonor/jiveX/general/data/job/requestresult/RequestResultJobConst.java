package com.fenvonor.jiveX.general.data.job.requestresult;

/**
 * Abstract attributes for the DicomServerAE requestresult jobs.
 */
public interface RequestResultJobConst
{
	// /////////////////////////////////////////////////////////////////////////
	// Global Constants
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Public constant for the service name of this interface
	 */
	public static final String SERVICENAME = "RequestResultManager";
}

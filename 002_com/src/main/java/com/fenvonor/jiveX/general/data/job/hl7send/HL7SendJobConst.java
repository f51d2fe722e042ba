/*
 * Holds the service name string for the HL7 send job manager.
 */
package com.fenvonor.jiveX.general.data.job.hl7send;

public interface HL7SendJobConst {

	public static final String SERVICENAME = "HL7SendJobManager";

}

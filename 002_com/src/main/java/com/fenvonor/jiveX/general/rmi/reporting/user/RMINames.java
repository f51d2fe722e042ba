/*
 * Registry names that the RMI user classes in this package pass to RemoteServiceUserRMI.
 */
package com.fenvonor.jiveX.general.rmi.reporting.user;

public interface RMINames {

	static final String MAMMO_REPORT_REGISTRY_NAME = "MammoReportSCPService";
	static final String REPORT_WORKFLOW_REGISTRY_NAME = "ReportWorkflowCentralService";

}

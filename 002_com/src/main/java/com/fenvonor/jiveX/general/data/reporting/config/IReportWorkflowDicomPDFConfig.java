/*
 * Settings for creating a DICOM PDF, with a storage service, calling AE title, host, port and send
 * target.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

public interface IReportWorkflowDicomPDFConfig
{
	public boolean isCreateDicomPDF();
	
	public String getStorageSCPService();

	public String getCallingAETitle(); 

	public String getCallingHost();

	public int getCallingPort();

	public String getDcmSendTarget();
}

/*
 * Settings for creating DICOM SR objects: a screening flag, storage service, calling AE title,
 * host and port, implementation name, language, SR type and send target.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import java.util.Locale;

public interface IReportWorkflowDicomSRConfig
{
	public boolean isCreateSRObjects();
	
	public boolean isScreening();
	
	public String getStorageSCPService(); 

	public String getCallingAETitle(); 

	public String getCallingHost(); 

	public int getCallingPort(); 

	public String getImplementationName(); 

	public Locale getLanguage(); 

	public String getSRType();

	public String getDcmSendTarget();
}

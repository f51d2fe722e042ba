/*
 * Read access to one report-workflow application's settings: its identity and flags, the external
 * task column, tab panel names and study verification defaults, plus getters that hand out its
 * editor, post-processing, reading chain, user mapping, query, service and CAD sub-configurations.
 * The only setter is the one for the file name.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public interface IReportWorkflowApplicationConfig
{
	public String getApplicationName();

	public String getApplicationDescription();
	
	public String getGroupName();

	public String getFileName();

	public void setFileName(String fileName);

	public String getEditorType();

	public String getExternalTaskColumnName();
	
	/**
	 * RWApplicationConfigCreator.create casts each key and value of this map to String when it
	 * writes them.
	 */
	public HashMap getExternalTaskMap();
	
	public boolean isCreateStudyVerificationEntries();

	public boolean isEnabled();
	
	public boolean isModified();

	public boolean isMultipleUsersPerRequest();

	public int getAlertAfterDays();

	public boolean isRefreshAfterSave();
	
	public boolean isFixedApp();
	
	public Map getDefaultStudyVerificationTags();
	
	public DicomTag getStudyVerificationKey();
	
	/**
	 * When this map is written, each value is cast to String[], and a null value is written as an
	 * empty string.
	 */
	public Map getTabPanelNameMap();

	public IReportWorkflowEditorConfiguration getEditorConfig();

	public IReportWorkflowPostProcessingConfig getPostProcessingConfig();

	public IReportWorkflowReadingChain getReadingChain();

	public IReportWorkflowUserMappings getUserMappings();

	public IReportWorkflowQueryConfig getQueryConfig();
	
	/**
	 * RWApplicationConfigCreator.create casts each element to ReportServiceConfiguration when it
	 * writes them.
	 */
	public IReportServiceConfiguration[] getServices();

	public IReportWorkflowCADIntegrationConfig getCADIntegrationConfig();
	
	public String getSSLConfigurationName();
	
}

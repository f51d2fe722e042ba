package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowCADIntegrationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowEditorConfiguration;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowPostProcessingConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowReadingChain;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings;
import com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Holds one application's report workflow settings. equals() and hashCode() both use only appName
 * and fixed, so two configs that differ in anything else still compare equal.
 */
public class ReportWorkflowApplicationConfig implements IReportWorkflowApplicationConfig, 
														ReportWorkflowConstants,
														Serializable {

	private static final long serialVersionUID = -17898431878L;
	/**
	 * These are the only values setEditorType() accepts. The Vector is public and mutable, so
	 * adding to it widens the accepted set.
	 */
	public static final Vector<String> editorTypes = new Vector<String>();
	static{
		editorTypes.add("MammoReportEditor");
		editorTypes.add("ECGReportEditor");
		editorTypes.add("GeneralReportEditor");
	}
	
	private String appName;
	private String editorType;
	private IReportWorkflowUserMappings userMappings;
	private ReportWorkflowQueryConfig queryCfg;

	private IReportWorkflowReadingChain readingChain;
	private IReportWorkflowEditorConfiguration editorConfig;
	private IReportWorkflowPostProcessingConfig postProcessingConfig;
	private IReportWorkflowCADIntegrationConfig cadIntegrationConfig;
	/**
	 * services per application
	 */
	private ArrayList services = new ArrayList();

	/**
	 * alert studies that are older than the defined number of days
	 */
	private int alertAfterDays = -1;
	/**
	 * refresh after save report. yes or no. default: no.
	 */
	private boolean refreshAfterSave;
	/**
	 * Defaults to true; refreshAfterSave and the other flags default to false.
	 */
	private boolean multipleUsersPerRequest = true;
	private boolean fixed;
	private boolean modified;
	private boolean enabled;
	private boolean createStudyVerificationEntries = false;
	private boolean enableExternalUserCredentials = false;
	private String sslConfigurationName;
	
	private HashMap externalTaskMap;
	
	/**
	 * default tags to be set during a study verification
	 */
	private final Map defaultStudyVerificationTags;
	
	/**
	 * the dicom tag that is used for verification
	 */
	private DicomTag studyVerificationKey;
	
	/**
	 * a column name referencing the simple external task name property.
	 */
	private String externalTaskColumnName;
	
	/**
	 * file name where this configuration was read from
	 */
	private String fileName;
	
	private String appDesc;
	
	private String groupName;

	private Map tabPanelNameMap;

	/**
	 * default cons.
	 */
	public ReportWorkflowApplicationConfig() {
		// appName stays null here until setApplicationName() is called.
		super();
		
		externalTaskMap = new HashMap();
		// This map is final, so it is never replaced. Callers fill it through the live reference
		// that getDefaultStudyVerificationTags() returns.
		defaultStudyVerificationTags = new HashMap();
	}

	/**
	 * cons.
	 */
	public ReportWorkflowApplicationConfig(final String name) {
		super();
		this.appName = name;
		externalTaskMap = new HashMap();
		defaultStudyVerificationTags = new HashMap();
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#isModified()
	 */
	@Override
	public boolean isModified(){
		return modified;
	}
	
	/**
	 * set to modified
	 * @param modified
	 */
	public void setModified(boolean modified){
		this.modified = modified;
	}
	
	/**
	 * 
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#isFixedApp()
	 */
	@Override
	public boolean isFixedApp(){
		return fixed;
	}
	
	/**
	 * @param fixed the fixed to set
	 */
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#setFileName(java.lang.String)
	 */
	@Override
	public void setFileName(final String file){
		fileName = file;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getFileName()
	 */
	@Override
	public String getFileName(){
		return fileName;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getStudyVerificationKey()
	 */
	@Override
	public DicomTag getStudyVerificationKey(){
		return studyVerificationKey;
	}
	
	/**
	 * @param studyVerificationKey the studyVerificationKey to set
	 */
	public void setStudyVerificationKey(DicomTag studyVerificationKey) {
		this.studyVerificationKey = studyVerificationKey;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getApplicationName()
	 */
	@Override
	public String getApplicationName(){
		return appName;
	}

	/**
	 * set application name
	 * @param appName
	 */
	public void setApplicationName(String appName){
		this.appName = appName;
	}
	
	/**
	 * @param groupName
	 */
	public void setGroupName(final String groupName){
		this.groupName = groupName;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getGroupName()
	 */
	@Override
	public String getGroupName(){
		return groupName;
	}
	
	/**
	 * set application description
	 * @param desc
	 */
	public void setApplicationDescription(String desc){
		this.appDesc = desc;
	}
	
	/**
	 * @return the createStudyVerificationEntries
	 */
	@Override
	public boolean isCreateStudyVerificationEntries() {
		return createStudyVerificationEntries;
	}
	
	/**
	 * @param createStudyVerificationEntries the createStudyVerificationEntries to set
	 */
	public void setCreateStudyVerificationEntries(boolean createStudyVerificationEntries) {
		this.createStudyVerificationEntries = createStudyVerificationEntries;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getApplicationDescription()
	 */
	@Override
	public String getApplicationDescription(){
		return appDesc;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#isEnabled()
	 */
	@Override
	public boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * @param enabled
	 */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	/**
	 * @return the editorType
	 */
	@Override
	public String getEditorType() {
		return editorType;
	}

	/**
	 * @param editorType the editorType to set
	 */
	public void setEditorType(String editorType) {
		// A null type is rejected too, since the list holds no null.
		if(!editorTypes.contains(editorType)){
			throw new IllegalArgumentException("Try to set an invalid editor type: "+editorType); 
		}
		this.editorType = editorType;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#isRefreshAfterSave()
	 */
	@Override
	public boolean isRefreshAfterSave(){
		return refreshAfterSave;
	}

	/**
	 * @param refreshAfterSave the refreshAfterSave to set
	 */
	public void setRefreshAfterSave(boolean refreshAfterSave) {
		this.refreshAfterSave = refreshAfterSave;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getAlertAfterDays()
	 */
	@Override
	public int getAlertAfterDays(){
		return alertAfterDays;
	}

	/**
	 * @param value the alertAfterDays to set
	 */
	public void setAlertAfterDays(int value) {
		this.alertAfterDays = value;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getDefaultStudyVerificationTags()
	 */
	@Override
	public Map getDefaultStudyVerificationTags(){
		// Returns the live map, so changes made by callers alter this config.
		return defaultStudyVerificationTags;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#isMultipleUsersPerRequest()
	 */
	@Override
	public boolean isMultipleUsersPerRequest(){
		return multipleUsersPerRequest;
	}

	/**
	 * @param value the multipleUsersPerRequest to set
	 */
	public void setMultipleUsersPerRequest(boolean value) {
		this.multipleUsersPerRequest = value;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getExternalTaskColumnName()
	 */
	@Override
	public String getExternalTaskColumnName() {
		return externalTaskColumnName;
	}

	/**
	 * @param externalTaskColumnName the externalTaskColumnName to set
	 */
	public void setExternalTaskColumnName(String externalTaskColumnName) {
		this.externalTaskColumnName = externalTaskColumnName;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getExternalTaskMap()
	 */
	@Override
	public HashMap getExternalTaskMap(){
		// Returns the live map. The setter may replace it, including with null.
		return externalTaskMap;
	}

	/**
	 * @param externalTaskMap the externalTaskMap to set
	 */
	public void setExternalTaskMap(final HashMap externalTaskMap) {
		this.externalTaskMap = externalTaskMap;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getEditorConfig()
	 */
	@Override
	public IReportWorkflowEditorConfiguration getEditorConfig() {
		return editorConfig;
	}

	/**
	 * @param editorConfig the editorConfig to set
	 */
	public void setEditorConfig(IReportWorkflowEditorConfiguration editorConfig) {
		this.editorConfig = editorConfig;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getPostProcessingConfig()
	 */
	@Override
	public IReportWorkflowPostProcessingConfig getPostProcessingConfig(){
		return postProcessingConfig;
	}

	/**
	 * @param config the postProcessingConfig to set
	 */
	public void setPostProcessingConfig(final IReportWorkflowPostProcessingConfig config) {
		this.postProcessingConfig = config;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getReadingChain()
	 */
	@Override
	public IReportWorkflowReadingChain getReadingChain(){
		return readingChain;
	}

	/**
	 * @param chain the readingChain to set
	 */
	public void setReadingChain(IReportWorkflowReadingChain chain) {
		this.readingChain = chain;
	}
	
	/**
	 * @param userMappings the userMappings to set
	 */
	public void setUserMappings(IReportWorkflowUserMappings userMappings) {
		this.userMappings = userMappings;
	}

	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getUserMappings()
	 */
	@Override
	public IReportWorkflowUserMappings getUserMappings(){
		return userMappings;
	}
	
	/**
	 * @param queryCfg the queryCfg to set
	 */
	public void setQueryConfig(ReportWorkflowQueryConfig queryCfg) {
		this.queryCfg = queryCfg;
	}

	/**
	 * @param enableExternalUserCredentials the enableExternalUserCredentials to set
	 */
	public void setEnableExternalUserCredentials(boolean enableExternalUserCredentials) {
		this.enableExternalUserCredentials = enableExternalUserCredentials;
	}
	
	/**
	 * @return the enableExternalUserCredentials
	 */
	public boolean isEnableExternalUserCredentials() {
		return enableExternalUserCredentials;
	}

	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getQueryConfig()
	 */
	@Override
	public ReportWorkflowQueryConfig getQueryConfig(){
		return queryCfg;
	}

	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getCADIntegrationConfig()
	 */
	@Override
	public IReportWorkflowCADIntegrationConfig getCADIntegrationConfig(){
		return cadIntegrationConfig;
	}
	
	/**
	 * @param cadCfg the cadIntegrationConfig to set
	 */
	public void setCADIntegrationConfig(IReportWorkflowCADIntegrationConfig cadCfg) {
		this.cadIntegrationConfig = cadCfg;
	}

	
	/**
	 * return config by name
	 * @param handlerName
	 * @return
	 */
	public ReportServiceConfiguration getServiceByName(final String handlerName){
		for(int i=0;i<services.size();i++){
			ReportServiceConfiguration service = (ReportServiceConfiguration)services.get(i);
			// A stored service with a null handler name throws NullPointerException here. A null
			// handlerName matches nothing. The first match in insertion order wins.
			if(service.getHandlerName().equals(handlerName)){
				return service;
			}
		}
		return null;
	}
	
	/**
	 * @param config
	 */
	public void setServiceConfiguration(final IReportServiceConfiguration[] config){
		// The list is cleared before the null check, so passing null empties it.
		services.clear();
		if(config == null){
			return;
		}
		for(int i=0;i < config.length;i++){
			services.add( config[i]);
		}
	}
	/**
	 * @param config
	 */
	public void addServiceConfiguration(final IReportServiceConfiguration config){
		// A null entry is ignored, so the list never holds null from this path.
		if(config == null){
			return;
		}
		services.add(config);
	}
	@Override
	public IReportServiceConfiguration[] getServices(){
		// A stored implementation other than ReportServiceConfiguration makes this throw
		// ArrayStoreException.
		return (IReportServiceConfiguration[])services.toArray(new ReportServiceConfiguration[services.size()]);
	}
	

	/**
	 * @param tabPanelNameMap the tabPanelNameMap to set
	 */
	public void setTabPanelNameMap(Map tabPanelNameMap) {
		this.tabPanelNameMap = tabPanelNameMap;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getTabPanelNameMap()
	 */
	@Override
	public Map getTabPanelNameMap(){
		return tabPanelNameMap;
	}

    /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		// 1231 and 1237 are the same constants Boolean.hashCode() uses for true and false.
		result = prime * result + ( fixed ? 1231 : 1237);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReportWorkflowApplicationConfig other = (ReportWorkflowApplicationConfig) obj;
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		if (fixed != other.fixed)
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig#getSSLConfigurationName()
	 */
	@Override
	public String getSSLConfigurationName() {
		return sslConfigurationName;
	}
	
	/**
	 * @param sslConfigurationName the sslConfigurationName to set
	 */
	public void setSSLConfigurationName(String sslConfigurationName) {
		this.sslConfigurationName = sslConfigurationName;
	}

}

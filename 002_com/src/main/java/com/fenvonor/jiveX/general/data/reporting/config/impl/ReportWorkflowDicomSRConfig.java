package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomSRConfig;

import java.io.Serializable;
import java.util.Locale;

/**
 * The class is not thread safe.
 */
public class ReportWorkflowDicomSRConfig implements Serializable,ReportWorkflowConstants,IReportWorkflowDicomSRConfig{
	
	private static final long serialVersionUID = -235664987977984L;
	/**
	 * SR objects are not created by default, and screening is off. The connection fields default
	 * the same way as in ReportWorkflowDicomPDFConfig.
	 */
	private boolean createSRObjects = false;
	private boolean screening = false;
	private String storageSCPService = "JiveX";
	private String dcmSendTarget = null;
	private String callingAETitle = "JIVEX";
	private String callingHost = "localhost";
	private int callingPort = 4499;
	/**
	 * language and srType stay null until their setters are called, and the getters return them
	 * unchanged.
	 */
	private Locale language = null;
	private String srType = null;
	/**
	 * This default is repeated in setImplementationName(), so both places must be kept equal.
	 */
	private String implementationName = "MODEL_VISUS_43";

	
	public ReportWorkflowDicomSRConfig() {
		super();
	}

	
	/**
	 * @return the createSRObjects
	 */
	@Override
	public boolean isCreateSRObjects() {
		return createSRObjects;
	}

	
	/**
	 * @param createSRObjects the createSRObjects to set
	 */
	public void setCreateSRObjects(boolean createSRObjects) {
		this.createSRObjects = createSRObjects;
	}

	
	/**
	 * @return the screening
	 */
	@Override
	public boolean isScreening() {
		return screening;
	}

	
	/**
	 * @param screening the screening to set
	 */
	public void setScreening(boolean screening) {
		this.screening = screening;
	}

	
	/**
	 * @return the storageSCPService
	 */
	@Override
	public String getStorageSCPService() {
		return storageSCPService;
	}

	
	/**
	 * @param storageSCPService the storageSCPService to set
	 */
	public void setStorageSCPService(String storageSCPService) {
		this.storageSCPService = storageSCPService;
	}

	
	/**
	 * @return the callingAETitle
	 */
	@Override
	public String getCallingAETitle() {
		return callingAETitle;
	}

	
	/**
	 * @param callingAETitle the callingAETitle to set
	 */
	public void setCallingAETitle(String callingAETitle) {
		this.callingAETitle = callingAETitle;
	}

	
	/**
	 * @return the callingHost
	 */
	@Override
	public String getCallingHost() {
		return callingHost;
	}

	
	/**
	 * @param callingHost the callingHost to set
	 */
	public void setCallingHost(String callingHost) {
		this.callingHost = callingHost;
	}

	
	/**
	 * @return the callingPort
	 */
	@Override
	public int getCallingPort() {
		return callingPort;
	}

	
	/**
	 * @param callingPort the callingPort to set
	 */
	public void setCallingPort(int callingPort) {
		this.callingPort = callingPort;
	}

	
	/**
	 * @return the implementationName
	 */
	@Override
	public String getImplementationName() {
		return implementationName;
	}

	/**
	 * @param implementationName the implementationName to set, null sets the default
	 */
	public void setImplementationName(String implementationName) {
		// A null argument restores the default instead of being stored, so getImplementationName()
		// never returns null.
		if(implementationName == null){
			implementationName = "MODEL_VISUS_43";
		}
		this.implementationName = implementationName;
	}
	
	/**
	 * @param language the language to set
	 */
	public void setLanguage(Locale language) {
		this.language = language;
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomSRConfig#getLanguage()
	 */
	@Override
	public Locale getLanguage(){
		return language;
	}
	
	/**
	 * @param srType the srType to set
	 */
	public void setSRType(String srType) {
		this.srType = srType;
	}
	
	/**
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomSRConfig#getSRType()
	 */
	@Override
	public String getSRType(){
		return srType;
	}

	/**
	 * @return the dcmSendTarget
	 */
	@Override
	public String getDcmSendTarget() {
		return dcmSendTarget;
	}

	/**
	 * @param dcmSendTarget the dcmSendTarget to set
	 */
	public void setDcmSendTarget(String dcmSendTarget) {
		this.dcmSendTarget = dcmSendTarget;
	}
	
}

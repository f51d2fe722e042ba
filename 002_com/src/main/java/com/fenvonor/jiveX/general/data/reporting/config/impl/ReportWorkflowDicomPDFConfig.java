/*
 * Holds the options for creating a DICOM PDF and sending it to a storage service, with a default
 * for every field and setters that store values unchecked.
 */
package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomPDFConfig;

import java.io.Serializable;

/**
 * The class is not thread safe.
 */
public class ReportWorkflowDicomPDFConfig implements Serializable, ReportWorkflowConstants, IReportWorkflowDicomPDFConfig{
	
	public static final long serialVersionUID = -123343654565L;
	/**
	 * Creation stays off until setCreateDicomPDF(true) is called.
	 */
	private boolean createDicomPDF=false;
	private String storageSCPService="JiveX";
	private String callingAETitle = "JIVEX";
	private String callingHost = "localhost";
	private int callingPort = 4499;
	/**
	 * There is no send target by default, so getDcmSendTarget returns null until one is set.
	 */
	private String dcmSendTarget = null;

	public ReportWorkflowDicomPDFConfig() {
		super();
	}

	@Override
	public boolean isCreateDicomPDF() {
		return createDicomPDF;
	}

	public void setCreateDicomPDF(boolean createDicomPDF) {
		this.createDicomPDF = createDicomPDF;
	}

	@Override
	public String getStorageSCPService() {
		return storageSCPService;
	}

	public void setStorageSCPService(String storageSCPService) {
		this.storageSCPService = storageSCPService;
	}

	@Override
	public String getCallingAETitle() {
		return callingAETitle;
	}

	public void setCallingAETitle(String callingAETitle) {
		this.callingAETitle = callingAETitle;
	}

	@Override
	public String getCallingHost() {
		return callingHost;
	}

	public void setCallingHost(String callingHost) {
		this.callingHost = callingHost;
	}

	@Override
	public int getCallingPort() {
		return callingPort;
	}

	/**
	 * There is no range check: any int, such as -1, is stored and returned as given.
	 */
	public void setCallingPort(int callingPort) {
		this.callingPort = callingPort;
	}

	@Override
	public String getDcmSendTarget() {
		return dcmSendTarget;
	}

	public void setDcmSendTarget(String dcmSendTarget) {
		// Accepts null, which restores the same state as the default.
		this.dcmSendTarget = dcmSendTarget;
	}
	
	
}

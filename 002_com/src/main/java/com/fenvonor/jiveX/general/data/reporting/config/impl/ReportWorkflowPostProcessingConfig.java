/*
 * Holds the settings for report post-processing as a mutable Serializable bean: flags for which
 * outputs to produce, such as a document, a PDF, an HL7 notification, a print job and XML
 * presentation states, plus handler and target names, date and time patterns, and references to
 * PDF, SR and tag sub-configurations. The getters implement IReportWorkflowPostProcessingConfig
 * and the public setters fill the fields without any validation. isInsertFreeField is the one
 * value with no field of its own: it is derived from freeField.
 */
package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomPDFConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomSRConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomTagConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowPostProcessingConfig;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

public class ReportWorkflowPostProcessingConfig implements Serializable,IReportWorkflowPostProcessingConfig{

	/**
	 * Fixed stream version. Changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -14649876313L;
	
	/**
	 * Every flag starts false except deleteTempFiles, which starts true. The fields declared
	 * further down without an initializer also start false or null.
	 */
	private boolean createDocument = false;
	private boolean createPDF = false;
	private boolean createHL7Notification = false;
	private boolean storeDocInDatabase = false;
	private boolean allowImageInsertion = false;
	private boolean useTextKeys = false;
	private boolean deleteTempFiles = true;
	private boolean useContentMarkers = false;
	private boolean createXMLPresentationStates = false;
	private boolean sendXMLPresentationStates = false;
    private String  psSendTarget;
    private String hl7NotificationHandleName = null;
	private String documentTitle = null;
	private String documentTemplateURL = null;
	/**
	 * These defaults stay until setDatePattern or setTimePattern replaces them. The setters accept
	 * any string, including null, unchecked.
	 */
	private String datePattern = "yyyy-MM-dd";
	private String timePattern = "HH:mm";
	private String documentHandlerName = null;
	/**
	 * Defaults to the single letter F. setResultStatus stores any string, including null, without
	 * checking it.
	 */
	private String resultStatus = "F";
    private String freeField;
    /**
     * Stored as the concrete ReportWorkflowDicomPDFConfig, so setDicomPDFConfig accepts only that
     * class, while getDicomPDFConfig hands it out as the interface. srConfig and tagConfig accept
     * any implementation. All three are written out with this object, so any non-null one must be
     * Serializable for serialization to succeed.
     */
    private ReportWorkflowDicomPDFConfig pdfConfig;
    private IReportWorkflowDicomSRConfig srConfig;
    private IReportWorkflowDicomTagConfig tagConfig;

    /**
     * Defaults to false. getPrintJobServiceName returns null until setPrintJobServiceName is
     * called.
     */
    private boolean createPrintJob;
    private String printJobServiceName;

    /**
     * Defaults to false, as does convertAllAnnotations below.
     */
    private boolean consensusContextOnly;

	private boolean convertAllAnnotations;

    @Override
    public String getResultStatus() {
        return resultStatus;
    }


    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }


	@Override
	public String getDocumentHandlerName() {
		return documentHandlerName;
	}


	public void setDocumentHandlerName(String documentHandlerName) {
		this.documentHandlerName = documentHandlerName;
	}


	@Override
	public boolean isCreateDocument() {
		return createDocument;
	}


	public void setCreateDocument(boolean createDocument) {
		this.createDocument = createDocument;
	}
	
	/**
	 * @return true if document will be stored in jiveX else false;
	 */
	@Override
	public boolean isStoreDocInDatabase(){
		return storeDocInDatabase;
	}


	@Override
	public boolean isUseContentMarkers() {
		return this.useContentMarkers;
	}


	public void setUseContentMarkers(boolean useContentMarkers) {
		this.useContentMarkers = useContentMarkers;
	}


	@Override
	public boolean isCreateXMLPresentationStates() {
		return this.createXMLPresentationStates;
	}


	public void setCreateXMLPresentationStates(boolean createXMLPresentationStates) {
		this.createXMLPresentationStates = createXMLPresentationStates;
	}

	/**
	 * @return the sendXMLPresentationStates
	 */
	@Override
	public boolean isSendXMLPresentationStates() {
		return sendXMLPresentationStates;
	}


	/**
	 * @param sendXMLPresentationStates the sendXMLPresentationStates to set
	 */
	public void setSendXMLPresentationStates(boolean sendXMLPresentationStates) {
		this.sendXMLPresentationStates = sendXMLPresentationStates;
	}

	/**
	 * @return the convertAllAnnotations
	 */
	@Override
	public boolean isConvertAllAnnotations() {
		return convertAllAnnotations;
	}


	/**
	 * @param convertAllAnnotations the convertAllAnnotations to set
	 */
	public void setConvertAllAnnotations(boolean convertAllAnnotations) {
		this.convertAllAnnotations = convertAllAnnotations;
	}

    @Override
    public String getPsSendTarget() {
        return psSendTarget;
    }

    public void setPsSendTarget(String psSendTarget) {
        this.psSendTarget = psSendTarget;
    }

	public void setStoreDocInDatabase(boolean storeDocInDatabase){
		this.storeDocInDatabase = storeDocInDatabase;
	}	
	

	/**
	 * @return true if some images will be inserted else false;
	 */
	@Override
	public boolean isAllowImageInsertion(){
		return allowImageInsertion;
	}

	public void setAllowImageInsertion(boolean allowImageInsertion){
		this.allowImageInsertion = allowImageInsertion;
	}


	@Override
	public boolean isCreatePDF() {
		return createPDF;
	}


	public void setCreatePDF(boolean createPDF) {
		this.createPDF = createPDF;
	}


	@Override
	public boolean isUseTextKeys() {
		return useTextKeys;
	}


	public void setUseTextKeys(boolean useTextKeys) {
		this.useTextKeys = useTextKeys;
	}


	@Override
	public String getDatePattern() {
		return this.datePattern;
	}


	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	@Override
	public String getTimePattern() {
		return this.timePattern;
	}


	public void setTimePattern(String timePattern) {
		this.timePattern = timePattern;
	}


	@Override
	public String getDocumentTemplateURL() {
		return documentTemplateURL;
	}


	public void setDocumentTemplateURL(String documentTemplateURL) {
		this.documentTemplateURL = documentTemplateURL;
	}


	@Override
	public String getDocumentTitle() {
		return documentTitle;
	}


	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}


	@Override
	public boolean isDeleteTempFiles() {
		return this.deleteTempFiles;
	}


	public void setDeleteTempFiles(boolean deleteTempFiles) {
		this.deleteTempFiles = deleteTempFiles;
	}


	@Override
	public boolean isCreateHL7Notification() {
		return this.createHL7Notification;
	}


	public void setCreateHL7Notification(boolean create) {
		this.createHL7Notification = create;
	}


	@Override
	public String getHl7NotificationHandleName() {
		return hl7NotificationHandleName;
	}

	public void setHl7NotificationHandleName(String handleName) {
		this.hl7NotificationHandleName = handleName;
	}
	
	/**
	 * Takes the concrete class rather than IReportWorkflowDicomPDFConfig, because the field is
	 * typed that way. Passing null clears the PDF sub-configuration.
	 */
	public void setDicomPDFConfig( ReportWorkflowDicomPDFConfig config ){
		this.pdfConfig = config;
	}

	@Override
    public IReportWorkflowDicomPDFConfig getDicomPDFConfig()
    {
	    return this.pdfConfig;
    }


	@Override
    public IReportWorkflowDicomSRConfig getDicomSRConfig()
    {
	    return srConfig;
    }


	/**
	 * Stores the given reference itself. Passing null makes getDicomSRConfig return null.
	 */
	public void setDicomSRConfig( IReportWorkflowDicomSRConfig config)
    {
		this.srConfig = config;
	    
    }

	@Override
	public IReportWorkflowDicomTagConfig getDicomTagConfig()
	{
		return tagConfig;
	}
	
	public void setDicomTagConfig(IReportWorkflowDicomTagConfig config)
	{
		tagConfig = config;
	}

	@Override
    public String getFreeField()
    {
	    return this.freeField;
    }
	
	/**
	 * Stores the text as given. Because isInsertFreeField reads this field, setting or clearing it
	 * also switches free-field insertion on or off.
	 */
	public void setFreeField(String field)
	{
		this.freeField = field;
	}


	/**
	 * There is no separate flag. The answer is StringTool.isDefined(freeField), so it follows
	 * whatever setFreeField last stored.
	 */
	@Override
    public boolean isInsertFreeField()
    {
		return StringTool.isDefined(freeField);
    }


    @Override
    public boolean isCreatePrintJob() {
        return createPrintJob;
    }

    public void setCreatePrintJob(boolean createPrintJob) {
        this.createPrintJob = createPrintJob;
    }

    @Override
    public String getPrintJobServiceName() {
        return printJobServiceName;
    }

    public void setPrintJobServiceName(String printJobServiceName) {
        this.printJobServiceName = printJobServiceName;
    }

    @Override
    public boolean isConsensusContextOnly()
    {
		return consensusContextOnly;
	}

	public void setConsensusContextOnly(boolean consensusContextOnly)
	{
		this.consensusContextOnly = consensusContextOnly;
	}


}

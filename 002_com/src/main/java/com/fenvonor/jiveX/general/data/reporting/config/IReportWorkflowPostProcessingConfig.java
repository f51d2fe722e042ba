/*
 * Read-only settings for post-processing a report result. They cover document creation through a
 * named handler and template, XML presentation states and their send target, PDF creation, date
 * and time patterns, HL7 notification, the free field, print jobs, and nested DICOM PDF, SR and
 * tag settings. Every member is a getter, so nothing here changes state.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

public interface IReportWorkflowPostProcessingConfig
{

    public String getResultStatus();

    public String getDocumentHandlerName();

    public boolean isCreateDocument();

    public boolean isStoreDocInDatabase();

    public boolean isUseContentMarkers();

    public boolean isCreateXMLPresentationStates();

    public boolean isSendXMLPresentationStates();

    public boolean isConvertAllAnnotations();

    public String getPsSendTarget();

    public boolean isAllowImageInsertion();

    public boolean isCreatePDF();

    public boolean isUseTextKeys();

    public String getDatePattern();

    public String getTimePattern();

    public String getDocumentTemplateURL();

    public String getDocumentTitle();

    public boolean isDeleteTempFiles();

    public boolean isCreateHL7Notification(); 

    public String getHl7NotificationHandleName();

    public IReportWorkflowDicomPDFConfig getDicomPDFConfig();

    public IReportWorkflowDicomSRConfig getDicomSRConfig();

    public IReportWorkflowDicomTagConfig getDicomTagConfig();

    public String getFreeField();
    
    public boolean isInsertFreeField();
    
    public boolean isCreatePrintJob();
    
    public String getPrintJobServiceName();

	public boolean isConsensusContextOnly();
}

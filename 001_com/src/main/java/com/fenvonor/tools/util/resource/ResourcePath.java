package com.fenvonor.tools.util.resource;

/**
 * Access of resources with the ResourceCache. This implementation ensures the definition of every resource entry point
 */
public enum ResourcePath
{
    /**
     * Annotation Tool Resources
     */
    VB_ANNOTATION( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Cine Tool Resources
     */
    VB_CINE( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * jiveXRV Resources
     */
    VB_JIVEX_RV( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * ViewerBean Captures Resources
     */
    VB_CAPTURES( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Context menu resources
     */
    VB_CONTEXT_MENU( "/com.fenvonor.jiveX.viewer.components.contextmenu.resources.contextmenuresources" ),
    /**
     * Viewer bean resources
     */
    VB_FUNCTION_PANEL( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Image fusion resources
     */
    VB_FUSION( "/com.fenvonor.jiveX.viewer.features.imagefusion.resources.ImageFusionResources" ),
    /**
     * Viewer bean resources
     */
    VB_GENERALPANEL_SUB( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Hanging protocol resources
     */
    VB_HANGING_PROTOCOL( "/com.fenvonor.jiveX.viewer.components.hanging.resources.HangingProtocolsResources" ),
    /**
     * Hanging protocol resources
     */
    VB_HANGING_PROTOCOL_FULLSCREEN( "/com.fenvonor.jiveX.viewer.components.hanging.resources.HangingProtocolsResources" ),
    /**
     * Viewer bean resources
     */
    VB_KEYBOARD_ONLY_ACTIONS( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_MAMMOGRAPHY( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_MATRIX( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_MEASUREMENT( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_MPR( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_MULTIFUNCTIONBUTTON( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_PRESENTATION_STATE( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Image registration resources
     */
    VB_REGISTRATION( "/com.fenvonor.jiveX.viewer.components.function.imageregistration.resources.ImageRegistrationResources" ),
    /**
     * Viewer bean resources
     */
    VB_RESET( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_RT( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * RT config resources
     */
    VB_RT_CONFIG( "/com.fenvonor.jiveX.viewer.components.function.rt.resources.RTConfigResources" ),
    /**
     * Series generator resources
     */
    VB_SERIES_GENERATOR( "/com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources" ),
    /**
     * Viewer bean resources
     */
    VB_SHUTTER( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Window layout
     */
    VB_VIEWER_LAYOUT( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_VIEWING_SECTION_ACTIONS( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_SERIES_SEPARATION_FAVORITES( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Viewer bean resources
     */
    VB_VRT( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Volume rendering resources
     */
    VB_VRT_MESSAGES( "/com.fenvonor.jiveX.viewer.components.volumerendering.resources.volumeRenderingResources" ),
    /**
     * Viewer bean resources
     */
    VB_WINDOWING( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    /**
     * Workspace action resources
     */
    VB_WORKSPACE_ACTIONS( "/com.fenvonor.jiveX.viewer.components.workspace.resources.WorkspaceActions" ),
    /**
     * Viewer bean resources
     */
    VB_ZOOM( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    
    /**
     * Viewerbean KeyImages resources
     */
    VB_KEY_IMAGES( "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources" ),
    
    /**
     * Viewer bean error resources
     */
    VB_ERROR( "/com.fenvonor.resources.jiveX.viewer.ViewerErrorResources" ),
    
    /**
     * Viewer bean cursor resources
     */
    VB_CURSORS( "/com.fenvonor.resources.jiveX.viewer.ViewerCursorResources" ),
    
    /**
     * Multimedia player resources
     */
    VB_MMPLAYER( "/com.fenvonor.media.video.player.model.resources.MMPlayer" ),
    
    /**
     * OpenVideoAction resources
     */
    VB_OPENVIDEO( "/com.fenvonor.jiveX.client.rv.reviewinterface.actions.openvideo.resources.OpenVideoAction" ),
    
    /**
     * Image Collection Validity Resources
     */
    VB_IMAGE_COLLECTION_VALIDITY( "/com.fenvonor.jiveX.viewer.components.viewer3d.utility.resources.ImageCollectionValidityResources" ),
// JiveXClient
    /**
     * Client action Resources
     */
    CLIENT_ACTIONS ( "/com.fenvonor.resources.jiveX.client.actions.ClientActionsResources" ),
    /**
     * Application Hosts Resources
     */
    APPLICATION_HOSTS ( "/com.fenvonor.resources.jiveX.client.main.JiveXClientResources" ),
    
    /**
     * Shares its bundle with APPLICATION_HOSTS and JIVEX_CLIENT, so keys read through any of the
     * three come from one file and must not clash.
     */
    CUSTOM_ACTIONS ( "/com.fenvonor.resources.jiveX.client.main.JiveXClientResources" ),
    /**
     * JiveXClient resources
     */
    JIVEX_CLIENT( "/com.fenvonor.resources.jiveX.client.main.JiveXClientResources" ),
    /**
     * DV JiveXViewer Resources
     */
    JIVEX_DV( "/com.fenvonor.resources.jiveX.client.jiveXViewer.JiveXDVResources"),
   
    /**
     * JiveXClient Views Resources
     */
    JIVEX_CLIENT_VIEWS( "/com.fenvonor.resources.jiveX.client.views.ClientViewsResources" ),
    /**
     * Calendar resources
     */
    RV_CALENDAR( "/com.fenvonor.resources.jiveX.browser.calendar.CalendarApp" ),
    /**
     * Study browser resources
     */
    RV_STUDY_BROWSER( "/com.fenvonor.resources.jiveX.browser.BrowserResources" ),
    /**
     * Liste für Demo Daten
     */
    RV_DEMO_BROWSER( "/com.fenvonor.resources.jiveX.browser.demobrowser.DemoListBrowser" ),
    /**
     * print preview dialog
     */
    PRINTPREVIEWDIALOG( "/com.fenvonor.resources.print.PrintPreviewLocalization"),
    /**
     * CriteriaEditor resources
     */
    CRITERIAEDITOR( "/com.fenvonor.resources.jiveX.criteria.CriteriaEditor"),
    /**
     * Spracheingabe Workflow
     */
    SPEECH_REPORT_WORKFLOW( "/com.fenvonor.resources.jiveX.browser.g2.G2" ),
    /**
     * ResultEditor
     */
    RESULT_EDITOR( "/com.fenvonor.resources.jiveX.client.resulteditor.ResultEditor" ),
    /**
     * Shader
     */
    SHADER( "/com.fenvonor.resources.jiveX.client.shader.VisusShader" ),
    /**
     * jiveX.clientshared
     */
    CLIENT_SHARED( "/com.fenvonor.resources.jiveX.clientshared.ClientSharedResources" ),
//Import Gateway    
    IG_GENERAL ("/com.fenvonor.resources.jiveX.importgateway.OfflineGateway"),
    IG_DICOMNODE ("/com.fenvonor.resources.jiveX.importgateway.dicomnode.DicomNodeDialog"),
    IG_BASICCONFIG ("/com.fenvonor.resources.jiveX.importgateway.basicconfig.BasicConfigDialog"),

//Mammo Specific Resources    
    
    /**
     * Mammo reporting
     */
    RV_MAMMO_REPORTING("/com.fenvonor.resources.jiveX.reporting.MammoReporting"),
    /**
     * Mammo Screening
     */
    RV_MAMMO_SCREENING_FRAME( "/com.fenvonor.resources.jiveX.client.mammo.screening.frame.MammoScreeningFrame" ),
    /**
     * Mammo Screening Admincard
     */
    RV_MAMMO_SCREENING_ADMINCARD( "/com.fenvonor.resources.jiveX.client.mammo.screening.frame.MammoScreeningFrame" ),
    /**
     * Mammo Screening Conference
     */
    RV_MAMMO_SCREENING_CONFERENCE( "/com.fenvonor.resources.jiveX.client.mammo.screening.conference.ReportManagerConferenceDialog" ),
    /**
     * Mammo Screening Report Editor
     */
    RV_MAMMO_SCREENING_REPORT_EDITOR( "/com.fenvonor.resources.jiveX.client.mammo.screening.report.MammoScreeningReportEditor"),
    /**
     * Mammo MammaSoft and CAD GUI
     */
    RV_MAMMO_MAMMASOFT( "/com.fenvonor.resources.jiveX.client.mammo.mammasoft.MammaSoftGuiResources" ),
    /**
     * Mammo CAD GUI
     */
    RV_MAMMO_MASC( "/com.fenvonor.resources.jiveX.client.mammo.masc.MaScGuiResources"),


//SERVER
    /**
     * Resources for JiveXConsole
     */
    CS_CONSOLE_RESOURCES( "/com.fenvonor.resources.jiveX.server.main.JiveXConsole" ),
    /**
     * Report Import Workflow Resources
     */
    CS_CONSOLE_REPORT_WORKFLOW( "/com.fenvonor.resources.jiveX.server.report.workflow.ReportWorkflow" ),
    /**
     * Report DICOM Tag Suggestion list
     */
    CS_CONSOLE_REPORT_DICOMTAG( "/com.fenvonor.resources.jiveX.server.report.dicomtag.DicomTagPanel" ),
    /**
     * DeleteHistory dialog
     */
    CS_DELETE_HISTORY_DIALOG("/com.fenvonor.jiveX.server.main.console.deletehistory.resources.DeleteHistory"),
    /**
     * Storagepool Resources
     */
    CS_STORAGE_POOL_RESOURCES( "/com.fenvonor.resources.jiveX.database.storagePool.StoragePoolResources" ),
    /**
     * User Manager Resources
     */
    CS_USERMANAGER( "/com.fenvonor.resources.jiveX.usermanager.UserManager" ),
    /**
     * Valueset Editor for JiveXConsole
     */
    CS_VALUESET_EDITOR( "/com.fenvonor.resources.jiveX.server.valuesets.SVSEditor" ),
    /**
     * Config Editor
     */
    CS_CONFIG_EDITOR( "/com.fenvonor.resources.jiveX.server.config.gui.ConfigEditor" ),
    CS_REMOTE_SERVER_EDITOR( "/com.fenvonor.resources.jiveX.server.main.gui.dialogs.msq.RemoteServerEditor" ),
    /**
     * JiveXConsole Passwordstore resources
     */
    CS_VISUS_PASSWORD_STORE( "/com.fenvonor.resources.jiveX.server.main.passwordstore.lang.VisusPasswordStoreResources" ),
    /**
     * OfflineExport resources
     */
    CS_OFFLINE_EXPORT( "/com.fenvonor.jiveX.processor.offlineexport.handler.phase2Retriever.resources.OfflineExport" ),
    
    /**
     * ArchiveAdmin resources
     */
    CS_ARCHIVE_ADMIN( "/com.fenvonor.resources.jiveX.server.archive.ArchiveAdmin" ),
    /**
     * MSP Resources
     */
    CS_MSP_RESOURCE( "/com.fenvonor.resources.jiveX.services.sync.resources.MSPResources" ),
    /**
     * Monitor consistency report dialog
     */
   CS_MONITOR_CONSISTENCY_REPORT( "/com.fenvonor.jiveX.services.general.statusreports.resources.MonitorConsistencyReportResources" ),
   /**
    * Monitor archive report dialog
    */
   CS_ARCHIVE_REPORT( "/com.fenvonor.jiveX.services.general.statusreports.resources.ArchiveReportResources" ),
   /**
    * OAuth Manager GUI Resources
    */
   CS_OAUTH_MANAGER("/com.fenvonor.resources.jiveX.server.oauth.OAuthConfigDialog"),

    /**
     * RestoreClient
     */
    RESTORE_CLIENT ( "/com.fenvonor.resources.jiveX.processor.offlineimport.handler.RestoreClient" ),

    /**
     * panels.appinfo resources
     */
    APPLICATION_INFO("/com.fenvonor.resources.tools.control.appinfo.appinfo"),

    /**
     * Button dialog resources
     */
    BUTTON_DIALOG("/com.fenvonor.jiveX.tools.swing.dialogs.resources.lang.DialogResources"),
    /**
     * Dialog for confirming actions
     */
    CONFIM_DIALOG("/com.fenvonor.resources.tools.swing.models.Resources"),

    /**
     * Context menu configurator
     */
    CONTEXT_MENU_CONFIGURATOR ("/com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.resources.ContextMenuConfigurator"),    
 
    /**
     * Criterion selection resources
     */
    CRITERIA_SELECTION("/com.fenvonor.jiveX.tools.criteria.gui.resources.CriterionSelection"),


    
    /**
     * dialog for selecting a date
     */
    DATE_CHOOSER( "/com.fenvonor.resources.jiveX.tools.swing.datechooser.DateChooser" ),

    /**
     * DicomDump Resources
     */
    DICOMDUMP("/com.fenvonor.resources.jTools.dicomdump.DicomDumpResources"),
    
    /**
     * Resources for Dicom Mail Dialog
     */
    DICOM_MAIL_RESOURCES("/com.fenvonor.dicommail.ui.resources.lang.DicomMailResources"),
    /**
     * ImageIO resources
     */
    IMAGE_IO( "com.fenvonor.resources.imageio.ImageIOResources"),

    /**
     * JobManager
     */
    JOB_MANAGER( "/com.fenvonor.resources.jiveX.client.job.JobManagerResources" ),

    /**
     * LogDialog resources
     */
    LOG_DIALOG( "/com.fenvonor.jiveX.tools.log.gui.resources.LogDialog" ),
    /**
     * JiveX Login Dialog
     */
    LOGIN_DIALOG( "/com.fenvonor.resources.jiveX.login.LoginDialogResources" ),

// TABLE VIEWER
    /**
     * TableViewer resources
     */
    TABLE_VIEWER( "/com.fenvonor.resources.jiveX.tools.swing.table.VisusTableViewerResources" ),

    /**
     * Swing General Resources
     */
    SWING_GENERAL_RESOURCES("/com.fenvonor.resources.jiveX.tools.swing.SwingResources"),
    /**
     * Swing AFActions / AFPanel / AFDialog Resources
     */
    SWING_TOOL_RESOURCES( "/com.fenvonor.jiveX.tools.swing.panels.resources.lang.SwingToolsResources"),
	    /**
	     * Swing condition resources
	     */
	SWING_CONDITION_RESOURCES( "/com.fenvonor.jiveX.tools.swing.conditions.resources.lang.ConditionsResources"),
    /**
     * Issues Dialog during Start
     */
    START_ISSUES("/com.fenvonor.resources.jiveX.issues.StartIssues"),
    /**
     * A separate bundle from START_ISSUES despite the similar name, so keys of one are not visible
     * through the other.
     */
    START_ISSUE_DIALOG( "/com.fenvonor.resources.jiveX.tools.swing.issue.IssueDialog"),
    
    /**
     * Default SQL query resources
     */
    SQL_DEFAULT_QUERY("/com.fenvonor.resources.tools.sql.DefaultQuery"),
    
    WAVEFORM( "/com.fenvonor.dicomTk.waveform.resources.lang.WaveformResources" ),
    /**
     * Filechooser Resources
     */
    FILECHOOSER( "/com.fenvonor.resources.jTools.multilanguage.jfilechooser.filechooser"),

    /**
     * Licence Dialog
     */
    LICENSE( "/com.fenvonor.resources.tools.control.license.LicenseResources" ),
    /**
     * OfflineStorage Resources
     */
    OFFLINE_STORAGE_CONSOLE( "/com.fenvonor.jiveX.tools.archiving.resources.ArchivingResources" ),
    
    /**
     * Data change dialog
     */
    
    JIVE_DATA_CHANGE( "/com.fenvonor.jiveX.tools.changedata.gui.resources.JiveDataChange" ),
    /**
     * Resources for breast imaging structured reporting
     */
    
    SR_BREASTIMAGING( "/com.fenvonor.dicomTk.sr.breastimaging.resources.BreastImagingResources" ),  
 
    
    /**
     * SR Tree Resources
     */
    
    SR_TREE( "/com.fenvonor.jiveX.tools.sr.tree.resources.SRTreeResources" ),  
 
    /**
     * SR Extraction Resources
     */
    
    SR_EXTRACTION( "/com.fenvonor.jiveX.tools.sr.config.resources.SRExtractionResources" ),  
    
    /**
     * Last constant, closed by the semicolon. Adding constants anywhere but the end shifts
     * ordinal() and the values() order of the constants after them.
     */
    INSTALLER("/com/fenvonor/jiveX/installer/resources/LanguageResources");
    
    /**
     * resource path value
     */
    private final String  path;

//
// CTOR
//
    /**
     * Specifies the path to be used to retreive the resources bundle
     * 
     * @param path
     */
    ResourcePath( final String path)
    {
        // Set once and final, so each constant always maps to the same path. Many VB_ constants
        // share one path, so getPath() values cannot tell those constants apart; compare the
        // constants themselves.
        this.path = path;
    }
    
//
// PUBLIC
//
    /**
     * @return the path
     */
    public String getPath()
    {
        // Returned exactly as written. Most paths are dotted with a leading slash, IMAGE_IO has no
        // leading slash, and INSTALLER is slash-separated, so any interpretation is left to the
        // caller.
        return this.path;
    }
    
    //
    // IMPLEMENTATION
    //
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Yields the path, not the constant name, so logging or string concatenation shows the
        // path and valueOf(toString()) throws IllegalArgumentException. Use name() to get the
        // constant name.
        return this.path;
    }
}

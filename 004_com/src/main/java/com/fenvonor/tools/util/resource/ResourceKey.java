/*
 * Lists each string resource bundle the program uses and ties every constant to the path an
 * IconResourceManager reads it from. Callers pass a constant to ResourceRegistry.getBundle, with
 * or without a Locale; the registry builds a manager from getPath on first request and then hands
 * back the cached one, looking it up by name() rather than by path or position. APPLICATION_INFO,
 * for example, is the bundle ProductNameReplacer searches for the customer product name. The
 * separator comments only group constants by module; they play no part in lookup.
 */
package com.fenvonor.tools.util.resource;

/**
 * Each constant holds the resource path that is handed to IconResourceManager. ResourceRegistry caches
 * bundles by the constant's name(), not by this path. Renaming a constant therefore changes its
 * cache key but not the resources it loads, while changing a path changes what is loaded for every
 * caller of that constant.
 */
public enum ResourceKey {
    
    //###################################################
    // ViewerBean specific bundles
    VB_ANNOTATION("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * Many viewer constants share this one path. Because the registry caches per constant name,
     * each of them still gets its own IconResourceManager instance for the same resources.
     */
    VB_CINE("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * VB_JIVEX_RV and every other constant here that repeats the ViewerBeanResources path read the
     * same texts, so a key added to that bundle is reachable through any of them, while a constant
     * moved to a new path stops reaching it.
     */
    VB_JIVEX_RV("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_CAPTURES("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * VB_CONTEXT_MENU reads a bundle in the viewer's context menu component rather than the shared
     * viewer resources, so its texts are maintained apart from them.
     */
    VB_CONTEXT_MENU(
            "/com.fenvonor.jiveX.viewer.components.contextmenu.resources.contextmenuresources"),
    VB_FUNCTION_PANEL("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_GENERALPANEL_SUB("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * VB_HANGING_PROTOCOL and VB_HANGING_PROTOCOL_FULLSCREEN share one path; with a Locale the
     * registry keeps one map per locale, so requesting both constants for German and for English
     * yields four managers over the same resources.
     */
    VB_HANGING_PROTOCOL(
            "/com.fenvonor.jiveX.viewer.components.hanging.resources.HangingProtocolsResources"),
    VB_HANGING_PROTOCOL_FULLSCREEN(
            "/com.fenvonor.jiveX.viewer.components.hanging.resources.HangingProtocolsResources"),
    VB_KEYBOARD_ONLY_ACTIONS("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_MAMMOGRAPHY("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_MATRIX("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_MEASUREMENT("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_MPR("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_MULTIFUNCTIONBUTTON("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_PRESENTATION_STATE("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * VB_REGISTRATION, VB_RT_CONFIG, VB_SERIES_GENERATOR and VB_VESSEL each load a bundle from
     * their own component package, whereas the constants between them, such as VB_RESET, VB_RT and
     * VB_SHUTTER, use the shared viewer path.
     */
    VB_REGISTRATION(
            "/com.fenvonor.jiveX.viewer.components.function.imageregistration.resources.ImageRegistrationResources"),
    VB_RESET("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_RT("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * VB_RT and VB_RT_CONFIG load different bundles despite similar names, so a new RT text must
     * go into the bundle behind whichever constant the calling code passes to the registry.
     */
    VB_RT_CONFIG(
            "/com.fenvonor.jiveX.viewer.components.function.rt.resources.RTConfigResources"),
    VB_SERIES_GENERATOR(
            "/com.fenvonor.jiveX.viewer.components.seriesgenerator.resources.seriesGeneratorResources"),
    VB_SHUTTER("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_VESSEL(
            "/com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources"),
    VB_VIEWER_LAYOUT("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_VIEWING_SECTION_ACTIONS("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_VRT("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * Unlike VB_VRT, which uses the shared viewer bundle, VB_VRT_MESSAGES loads the volume
     * rendering bundle; code needing texts from both fetches two managers.
     */
    VB_VRT_MESSAGES(
            "/com.fenvonor.jiveX.viewer.components.volumerendering.resources.volumeRenderingResources"),
    VB_WINDOWING("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_WORKSPACE_ACTIONS("/com.fenvonor.jiveX.viewer.components.workspace.resources.WorkspaceActions"),
    VB_ZOOM("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    VB_KEY_IMAGES("/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources"),
    /**
     * VB_ERROR and VB_CURSORS sit in the same resource package as ViewerBeanResources but name
     * different bundles, so they are separate resources, not aliases of the shared one.
     */
    VB_ERROR("/com.fenvonor.resources.jiveX.viewer.ViewerErrorResources"),
    VB_CURSORS("/com.fenvonor.resources.jiveX.viewer.ViewerCursorResources"),
    /**
     * VB_MMPLAYER and VB_OPENVIDEO are grouped with the viewer constants yet load from media and
     * client packages; the group a constant sits in changes nothing about what it loads.
     */
    VB_MMPLAYER("/com.fenvonor.media.video.player.model.resources.MMPlayer"),
    VB_OPENVIDEO(
            "/com.fenvonor.jiveX.client.rv.reviewinterface.actions.openvideo.resources.OpenVideoAction"),
    VB_IMAGE_COLLECTION_VALIDITY(
            "/com.fenvonor.jiveX.viewer.components.viewer3d.utility.resources.ImageCollectionValidityResources"),
    
    //###################################################
    // JiveX specific bundles
    CLIENT_ACTIONS("/com.fenvonor.resources.jiveX.client.actions.ClientActionsResources"),
    /**
     * APPLICATION_HOSTS, CUSTOM_ACTIONS and JIVEX_CLIENT all point at JiveXClientResources, giving
     * three cache entries, and so three managers, over one bundle; changing any one path splits it
     * off without affecting the other two.
     */
    APPLICATION_HOSTS("/com.fenvonor.resources.jiveX.client.main.JiveXClientResources"),
    CUSTOM_ACTIONS("/com.fenvonor.resources.jiveX.client.main.JiveXClientResources"),
    JIVEX_CLIENT("/com.fenvonor.resources.jiveX.client.main.JiveXClientResources"),
    JIVEX_DV("/com.fenvonor.resources.jiveX.client.jiveXViewer.JiveXDVResources"),
    JIVEX_CLIENT_VIEWS("/com.fenvonor.resources.jiveX.client.views.ClientViewsResources"),
    RV_CALENDAR("/com.fenvonor.resources.jiveX.browser.calendar.CalendarApp"),
    RV_STUDY_BROWSER("/com.fenvonor.resources.jiveX.browser.BrowserResources"),
    RV_DEMO_BROWSER("/com.fenvonor.resources.jiveX.browser.demobrowser.DemoListBrowser"),
    PRINTPREVIEWDIALOG("/com.fenvonor.resources.print.PrintPreviewLocalization"),
    CRITERIAEDITOR("/com.fenvonor.resources.jiveX.criteria.CriteriaEditor"),
    SPEECH_REPORT_WORKFLOW("/com.fenvonor.resources.jiveX.browser.g2.G2"),
    RESULT_EDITOR("/com.fenvonor.resources.jiveX.client.resulteditor.ResultEditor"),
    SHADER("/com.fenvonor.resources.jiveX.client.shader.VisusShader"),
    IG_GENERAL("/com.fenvonor.resources.jiveX.importgateway.OfflineGateway"),
    IG_DICOMNODE(
            "/com.fenvonor.resources.jiveX.importgateway.dicomnode.DicomNodeDialog"),
    IG_BASICCONFIG(
            "/com.fenvonor.resources.jiveX.importgateway.basicconfig.BasicConfigDialog"),
    RV_MAMMO_REPORTING("/com.fenvonor.resources.jiveX.reporting.MammoReporting"),
    /**
     * RV_MAMMO_SCREENING_FRAME and RV_MAMMO_SCREENING_ADMINCARD share the MammoScreeningFrame
     * bundle, while the conference and report editor constants below each load their own.
     */
    RV_MAMMO_SCREENING_FRAME(
    		"/com.fenvonor.resources.jiveX.client.mammo.screening.frame.MammoScreeningFrame"),
    RV_MAMMO_SCREENING_ADMINCARD(
    		"/com.fenvonor.resources.jiveX.client.mammo.screening.frame.MammoScreeningFrame"),
    RV_MAMMO_SCREENING_CONFERENCE(
            "/com.fenvonor.resources.jiveX.client.mammo.screening.conference.ReportManagerConferenceDialog"),
    RV_MAMMO_SCREENING_REPORT_EDITOR(
            "/com.fenvonor.resources.jiveX.client.mammo.screening.report.MammoScreeningReportEditor"),
    RV_MAMMO_MAMMASOFT("/com.fenvonor.resources.jiveX.client.mammo.mammasoft.MammaSoftGuiResources"),
    RV_MAMMO_MASC("/com.fenvonor.resources.jiveX.client.mammo.masc.MaScGuiResources"),


    // ###################################################
    // JiveX.Server specific bundles
    CS_CONSOLE_RESOURCES("/com.fenvonor.resources.jiveX.server.main.JiveXConsole"),
    CS_CONSOLE_REPORT_WORKFLOW("/com.fenvonor.resources.jiveX.server.report.workflow.ReportWorkflow"),
    CS_CONSOLE_REPORT_DICOMTAG("/com.fenvonor.resources.jiveX.server.report.dicomtag.DicomTagPanel"),
    CS_DELETE_HISTORY_DIALOG("/com.fenvonor.jiveX.server.main.console.deletehistory.resources.DeleteHistory"),
    CS_STORAGE_POOL_RESOURCES(
            "/com.fenvonor.resources.jiveX.database.storagePool.StoragePoolResources"),
    CS_USERMANAGER("/com.fenvonor.resources.jiveX.usermanager.UserManager"),
    CS_VALUESET_EDITOR("/com.fenvonor.resources.jiveX.server.valuesets.SVSEditor"),
    CS_CONFIG_EDITOR("/com.fenvonor.resources.jiveX.server.config.gui.ConfigEditor"),
    CS_VISUS_PASSWORD_STORE(
            "/com.fenvonor.resources.jiveX.server.main.passwordstore.lang.VisusPasswordStoreResources"),
    CS_OFFLINE_EXPORT("/com.fenvonor.jiveX.processor.offlineexport.handler.phase2Retriever.resources.OfflineExport"),
    CS_ARCHIVE_ADMIN("/com.fenvonor.resources.jiveX.server.archive.ArchiveAdmin"),
    CS_MSP_RESOURCE("/com.fenvonor.jiveX.services.sync.gui.resources.MSPResources"),
    CS_MONITOR_CONSISTENCY_REPORT("/com.fenvonor.jiveX.services.general.statusreports.resources.MonitorConsistencyReportResources"),
    CS_ARCHIVE_REPORT("/com.fenvonor.jiveX.services.general.statusreports.resources.ArchiveReportResources"),

    // ###################################################
    // JiveX.ClientServer specific bundles
    RESTORE_CLIENT("/com.fenvonor.resources.jiveX.processor.offlineimport.handler.RestoreClient"),
    
    // ###################################################
    // General Tools specific bundles
    APPLICATION_INFO("/com.fenvonor.resources.tools.control.appinfo.appinfo"),

    // ###################################################
    // JTools specific bundles
    BUTTON_DIALOG("/com.fenvonor.jiveX.tools.swing.dialogs.resources.lang.DialogResources"),
    CONFIM_DIALOG("/com.fenvonor.resources.tools.swing.models.Resources"),
    CONTEXT_MENU_CONFIGURATOR(
            "/com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.resources.ContextMenuConfigurator"),
    CRITERIA_SELECTION("/com.fenvonor.jiveX.tools.criteria.gui.resources.CriterionSelection"),
    DATE_CHOOSER("/com.fenvonor.resources.jiveX.tools.swing.datechooser.DateChooser"),
    DICOMDUMP("/com.fenvonor.resources.jTools.dicomdump.DicomDumpResources"),
    DICOM_MAIL_RESOURCES("/com.fenvonor.dicommail.ui.resources.lang.DicomMailResources"),
    IMAGE_IO("com.fenvonor.resources.imageio.ImageIOResources"),
    JOB_MANAGER("/com.fenvonor.resources.jiveX.client.job.JobManagerResources"),
    LOG_DIALOG("/com.fenvonor.jiveX.tools.log.gui.resources.LogDialog"),
    LOGIN_DIALOG("/com.fenvonor.resources.jiveX.login.LoginDialogResources"),
    TABLE_VIEWER("/com.fenvonor.resources.jiveX.tools.swing.table.VisusTableViewerResources"),
    SWING_GENERAL_RESOURCES("/com.fenvonor.resources.jiveX.tools.swing.SwingResources"),
    SWING_TOOL_RESOURCES("/com.fenvonor.jiveX.tools.swing.panels.resources.lang.SwingToolsResources"),
    START_ISSUES("/com.fenvonor.resources.jiveX.issues.StartIssues"),
    START_ISSUE_DIALOG("/com.fenvonor.resources.jiveX.tools.swing.issue.IssueDialog"),
    SQL_DEFAULT_QUERY("/com.fenvonor.resources.tools.sql.DefaultQuery"),
    WAVEFORM("/com.fenvonor.dicomTk.waveform.resources.lang.WaveformResources"),
    FILECHOOSER("/com.fenvonor.resources.jTools.multilanguage.jfilechooser.filechooser"),
    LICENSE("/com.fenvonor.resources.tools.control.license.LicenseResources"),

    OFFLINE_STORAGE_CONSOLE("/com.fenvonor.jiveX.tools.archiving.resources.ArchivingResources"),

    JIVE_DATA_CHANGE("/com.fenvonor.jiveX.tools.changedata.gui.resources.JiveDataChange"),

    SR_BREASTIMAGING("/com.fenvonor.dicomTk.sr.breastimaging.resources.BreastImagingResources"),

    /**
     * The semicolon closes the constant list; a new constant goes above it, after a comma, and
     * needs a path argument because the only constructor takes one.
     */
    ;

    /**
     * Assigned once per constant when the enum is initialized and never changed afterwards; both
     * getPath and toString return it.
     */
    private final String path;

    /**
     * Stores the path exactly as given, with no check, so a mistyped path is not noticed when the
     * enum loads.
     */
    ResourceKey(final String path) {
        this.path = path;
    }

    /**
     * This is the value ResourceRegistry passes to IconResourceManager when it creates a bundle.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Returning the path instead of the constant name means string concatenation and logging show
     * the path, while valueOf and ResourceRegistry keep working with name(); code that wants the
     * constant's name must call name(), not toString().
     */
    @Override
    public String toString() {
        return this.path;
    }
}

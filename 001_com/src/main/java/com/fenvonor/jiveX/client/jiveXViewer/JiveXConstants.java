/*
 * Shared constants for the viewer client: keys for system properties and settings, defaults, file
 * names, resource keys for menus, dialogs and action-bar buttons, and command strings. Fields of
 * an interface are implicitly public static final, so implementing classes can use these names
 * unqualified.
 */
package com.fenvonor.jiveX.client.jiveXViewer;

public interface JiveXConstants
{
    String issuesPropertiesFile = "jdv_issues.properties";
    String issueSettingsFilenameKey = "jx.issue.settings.filename";
    String recursiveOpenEnabledKey = "recursive.open.enabled";
    String suppressExitKey = "suppress_exit";
    String pcdInstantLoadSeriesKey = "pcd.instant.load.series";
    String silentRunKey = "com.fenvonor.dvlight.silentrun";
    String memRequiredKey = "com.fenvonor.mem.required";
    String makeFrameVisibleKey = "com.fenvonor.dvlight.makeframevisible";
    String singleInstanceEnabledKey = "jivexdv.single.instance.enabled";
    /**
     * A default memory size written as a string with a unit suffix, not as a number.
     */
    String defaultMemory = "120m";
    String socketCommandPortKey = "com.fenvonor.net.socketcommand.port";
    String userHomeProperty = "user.home";
    String userDirProperty = "user.dir";
    /**
     * The port is held as a string and must be parsed before it is used as a number.
     */
    String defaultSocketPort = "54731";
    String guiConfFile = "guiconf.xml";
    /**
     * Two minutes in milliseconds.
     */
    int defaultTimeoutMillis = 120_000;
    /**
     * A 500 ms delay with 7 retries comes to 3.5 seconds of total waiting if every retry waits
     * this delay.
     */
    int delayMillis = 500;
    int retryCount = 7;
    /**
     * 1024 × 1024 = 1,048,576 bytes, so twentyFiveMegabytes is 26,214,400 bytes.
     */
    int oneMegabyte = 1024 * 1024;
    int twentyFiveMegabytes = 25 * oneMegabyte;
    String mailCategory = "mail";
    String viewerCategory = "viewer";
    /**
     * A path prefix with slashes on both sides, while the mail settings path starts with a slash
     * and carries the file extension.
     */
    String dataPathPrefix = "/data/";
    String mailSettingsPath = "/DVMailSettings.xml";
    String mailSettingsName = "DVMailSettings";
    String mailPathKey = "mailPath";
    String actionBarViewerButton = "ACTION_BAR.BUTTON_VIEWER";
    String actionBarMailDataButton = "ACTION_BAR.BUTTON_MAIL_DATA";
    String actionBarLoadButton = "ACTION_BAR.BUTTON_LOAD";
    String menuMailConfigItem = "MENU_EXTRAS.ITEM.MAIL_CONFIG";
    String initFailedMessage = "SERVICE.MESSAGE_INITIALIZING_FAILED";
    String errorDialogTitle = "DIALOG_TITLE_ERROR";
    String functionsDialogTitle = "DIALOG_FUNCTIONS_TITLE";
    String functionsDialogMessage = "DIALOG_FUNCTIONS_MESSAGE";
    String okButtonLabel = "ok";
    String cancelButtonLabel = "cancel";
    String languageChangeMessage = "LANGCHG_MESSAGE";
    String languageChangeTitle = "LANGCHG_TITLE";
    String viewerName = "JiveXViewer";
    String languageKey = "LANGUAGE";
    String languageProperty = "language";
    String languageChangedProperty = "languageChanged";
    String recursiveOpenFolderKey = "recursiveOpenFolder";
    String useVolatileCapturesKey = "useVolatileCaptures";
    String savePsCommand = "saveps";
    String openPsCommand = "openps";
    String imageLoaderAbortedMessage = "Aborted ImageLoaderThread init";
    String failedPrefix = "failed:";
    String contentXmlFile = "content.xml";
    String printMenuKey = "menu.print";
    String printMenuSeriesKey = "print.menu.series";
    String printMenuMatrixKey = "print.menu.matrix";
    String printPaperViewKey = "print.paper.view";
    String printMenuImageKey = "print.menu.image";
    String printMenuMainKey = "print.menu.main";
    String dumpFileKey = "dumpfile";
    String dicomInfoKey = "dicominfo";
    String dicomDirKey = "dicomdir";
    String exportMenuStudyKey = "export.menu.study";
    String exportMenuSeriesKey = "export.menu.series";
    String exportMenuMatrixKey = "export.menu.matrix";
    String exportMenuImageKey = "export.menu.image";
    String exportMenuKey = "menu.export";
    String exportMenuMainKey = "export.menu.main";
    String helpKey = "help";
    String importRegKeyMenuKey = "menu.importregkey";
    String importLicenseKeyCommand = "importlicensekey";
    String aboutMenuKey = "menu.about";
    String aboutKey = "about";
    String manualMenuKey = "menu.manual";
    String manualKey = "manual";
}

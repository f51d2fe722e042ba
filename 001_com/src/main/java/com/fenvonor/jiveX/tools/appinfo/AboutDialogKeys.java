/*
 * Holds string constants used as keys: the dotted ABOUT_DIALOG ones are named after the dialog
 * tabs and the logo label, and the CITRIX ones are looked up by CitrixInfoProvider in the
 * application-info resource bundle to label its Citrix report.
 */
package com.fenvonor.jiveX.tools.appinfo;

public interface AboutDialogKeys {

    String aboutPackageTab    = "ABOUT_DIALOG.TAB.PACKAGE";
    String aboutProductTab    = "ABOUT_DIALOG.TAB.PRODUCT";
    String aboutSystemTab     = "ABOUT_DIALOG.TAB.SYSTEM";
    String aboutPropertiesTab = "ABOUT_DIALOG.TAB.PROPERTIES";
    String aboutCitrixTab     = "ABOUT_DIALOG.TAB.CITRIX";
    String aboutIssuesTab     = "ABOUT_DIALOG.TAB.ISSUES";

    String aboutLogoLabel     = "ABOUT_DIALOG.LABEL.LOGO";

    String CITRIX   = "CITRIX";

    /**
     * CitrixInfoProvider prints the CITRIX_STARTED_ON_SERVER text in place of the six client lines
     * when started on a Citrix server.
     */
    String CITRIX_STARTED_ON_SERVER   = "CITRIX_STARTED_ON_SERVER";
    String CITRIX_INFO                = "CITRIX_INFO";

    /**
     * Each of the six client keys labels one line, written as the label, a colon, a tab and the
     * value; the display-resolution line has no tab.
     */
    String CITRIX_CLIENT_IP           = "CITRIX_CLIENT_IP";
    String CITRIX_CLIENT_NAME         = "CITRIX_CLIENT_NAME";
    String CITRIX_CLIENT_DISPLAY_RES  = "CITRIX_CLIENT_DISPLAY_RES";
    String CITRIX_CLIENT_DIRECTORY    = "CITRIX_CLIENT_DIRECTORY";
    String CITRIX_WORKING_DIRECTORY   = "CITRIX_WORKING_DIRECTORY";
    String CITRIX_WORKSTATION_VERSION = "CITRIX_WORKSTATION_VERSION";
}

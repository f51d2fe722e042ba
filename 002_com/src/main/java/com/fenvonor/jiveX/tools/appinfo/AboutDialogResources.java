/*
 * Holds the string keys that the about dialog's code uses to look up localized text and images.
 * AboutInfosPane resolves LABEL_LOGO to an image URL, and CitrixInfosCollector reads the CITRIX_
 * keys to label each line of its report.
 */
package com.fenvonor.jiveX.tools.appinfo;

public interface AboutDialogResources
{
	   public static final String TAB_PACKAGE             = "ABOUT_DIALOG.TAB.PACKAGE";

	public static final String TAB_PRODUCT = "ABOUT_DIALOG.TAB.PRODUCT";

	public static final String TAB_SYSTEM = "ABOUT_DIALOG.TAB.SYSTEM";

	public static final String TAB_PROPERTIES = "ABOUT_DIALOG.TAB.PROPERTIES";

	public static final String TAB_CITRIX = "ABOUT_DIALOG.TAB.CITRIX";

	public static final String TAB_ISSUES = "ABOUT_DIALOG.TAB.ISSUES";

	
	/**
	 * This key is resolved as an image URL, not as a string. AboutInfosPane takes the folder part
	 * of that URL as the HTML base for relative image paths.
	 */
	public static final String LABEL_LOGO        = "ABOUT_DIALOG.LABEL.LOGO";
	
	//	Locale for the Citrix Panel
	public static final String CITRIX                       = "CITRIX";
	/**
	 * CitrixInfosCollector shows CITRIX_STARTED_ON_SERVER on a Citrix server and uses the six
	 * client, working-directory and workstation keys below otherwise.
	 */
	public static final String CITRIX_STARTED_ON_SERVER     = "CITRIX_STARTED_ON_SERVER";
	public static final String CITRIX_INFO                  = "CITRIX_INFO";
	public static final String CITRIX_CLIENT_IP             = "CITRIX_CLIENT_IP";
	public static final String CITRIX_CLIENT_NAME           = "CITRIX_CLIENT_NAME";
	public static final String CITRIX_CLIENT_DISPLAY_RES    = "CITRIX_CLIENT_DISPLAY_RES";
	public static final String CITRIX_CLIENT_DIRECTORY      = "CITRIX_CLIENT_DIRECTORY";
	public static final String CITRIX_WORKING_DIRECTORY     = "CITRIX_WORKING_DIRECTORY";
	public static final String CITRIX_WORKSTATION_VERSION   = "CITRIX_WORKSTATION_VERSION";

}

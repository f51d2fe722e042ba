package com.fenvonor.jiveX.client.jiveXViewer;

/**
 * The class ViewerConstants holds common constants for the jiveXViewer package.
 *
 */
public interface ViewerConstants {
	
	/**
	 * Name of the issues settings file.
	 */
	String ISSUES_SETTINGS_FILE="jdv_issues.properties";
	
	/**
	 * Resource key for the settings file name.
	 */
	String ISSUES_SETTINGS_FILENAME_KEY="jx.issue.settings.filename";
	
	/**
	 * Resource key for the property name 'recursive.open.enabled'.
	 */
	String RECURSIVE_OPEN_ENABLED_KEY="recursive.open.enabled";
	
	/**
	 * Resource key for the property name 'suppress_exit'.
	 */
	String SUPPRESS_EXIT_KEY = "suppress_exit";
	
	/**
	 * Resource key for the property name 'pcd.instant.load.series'.
	 */
	String INSTANT_LOAD_SERIES_KEY = "pcd.instant.load.series";
	
	/**
	 * Resource key for the property name <code>com.fenvonor.dvlight.silentrun</code>.
	 */
	String SILENT_RUN_KEY="com.fenvonor.dvlight.silentrun";
	
	/**
	 * Resource key for the property name <code>com.fenvonor.mem.required</code>.
	 */
	String MEM_REQUIRED_KEY="com.fenvonor.mem.required";
	
	/**
	 * Resource key for the property name <code>com.fenvonor.dvlight.makeframevisible</code>.
	 */
	String MAKE_FRAME_VISIBLE_KEY="com.fenvonor.dvlight.makeframevisible";
	
	/**
	 * Resource key for the property name <code>jivexdv.single.instance.enabled</code>.
	 */
	String SINGLE_INSTANCE_ENABLED_KEY="jivexdv.single.instance.enabled";
	
	/**
	 * Default memory size.
	 */
	String DEFAULT_MEMORY="120m";
	
	/**
	 * Property name for general socket communication 
	 */
	String SOCKET_COMMAND_PORT_KEY = "com.fenvonor.net.socketcommand.port";
	
	/**
	 * System property name of the user's home directory.
	 */
	String USER_HOME_KEY = "user.home";
	
	/**
	 * System property name of the user's working directory.
	 */
	String USER_DIR_KEY = "user.dir";
	
	/**
	 * Default Port for general socket communication 
	 */
	String SOCKET_COMMAND_PORT_DEFAULT = "54731";
	
	/**
	 * Name of the gui config file.
	 */
	String GUI_CONFIG_FILE="guiconf.xml";
	
	/**
	 * Startup timeout in msec.
	 */
	int STARTUP_TIMEOUT_MS=120000;
	
	/**
	 * Poll interval in msec.
	 */
	int POLL_INTERVAL_MS=500;
	
	/**
	 * The number of retries.
	 */
	int RETRY_COUNT = 7;

	/**
	 * Constant representing one megabyte in Bytes.
	 */
	int ONE_MEGABYTE = 1024*1024;
	

	/**
	 * Constant representing 25 megabytes in Bytes.
	 */
	int TWENTY_FIVE_MEGABYTES = 25 * ONE_MEGABYTE;
	
	/**
	 * Constant representing the name of the 'mail' directory.
	 */
	String MAIL_DIR_NAME = "mail";	
	
	/**
	 * Constant representing the name of the 'viewer' directory.
	 */
	String VIEWER_DIR_NAME = "viewer";	

	/**
	 * Constant representing the viewer's data directory.
	 */
	String DATA_PATH = "/data/";

	/**
	 * Constant representing the path of the mail settings.
	 */
	String MAIL_SETTINGS_PATH = "/DVMailSettings.xml";
	
	/**
	 * String used to persist the mail settings.
	 */
	String MAIL_SETTINGS_NAME = "DVMailSettings";	

	/**
	 * String used to persist the mailPath configuration.
	 */
	String MAIL_PATH_KEY = "mailPath";

	/**
	 * Resource key for the viewer button in the action bar.
	 */
	String ACTION_BAR_VIEWER_BUTTON = "ACTION_BAR.BUTTON_VIEWER";

	/**
	 * Resource key for the mail data button in the action bar.
	 */
	String ACTION_BAR_MAIL_DATA_BUTTON = "ACTION_BAR.BUTTON_MAIL_DATA";

	/**
	 * Resource key for the load button in the action bar.
	 */
	String ACTION_BAR_LOAD_BUTTON = "ACTION_BAR.BUTTON_LOAD";

	/**
	 * Resource key for the mail configuration item in the menu bar
	 */
	String MENU_MAIL_CONFIG_ITEM = "MENU_EXTRAS.ITEM.MAIL_CONFIG";
	
	/**
     * Resource key for the message that initializing a service failed.
     */
    String SERVICE_INIT_FAILED_MESSAGE = "SERVICE.MESSAGE_INITIALIZING_FAILED";

	
	/**
	 * Resource key for the error dialog title.
	 */
	String ERROR_DIALOG_TITLE = "DIALOG_TITLE_ERROR";

	/**
	 * Resource key for the dialog title of the functions dialog.
	 */
	String FUNCTIONS_DIALOG_TITLE = "DIALOG_FUNCTIONS_TITLE";
	
	/**
	 * Resource key for the dialog message of the functions dialog. 
	 */
	String FUNCTIONS_DIALOG_MESSAGE = "DIALOG_FUNCTIONS_MESSAGE";
		
	/**
	 * Resource key for the ok label. 
	 */
	String OK_LABEL = "ok";
	
	/**
	 * Resource key for the cancel label.
	 */
	String CANCEL_LABEL = "cancel";
	
    /**
     * Resource key for the language changed message dialog.
     */
    String LANGUAGE_CHANGED_MESSAGE = "LANGCHG_MESSAGE";
    
    /**
     * Resource key for the title of the language changed message dialog.
     */
    String LANGUAGE_CHANGED_TITLE = "LANGCHG_TITLE";
	
	
	/**
     * Name of the viewer
     */
    String APP_NAME = "JiveXViewer";

    /**
     * Resource key for the 'language' submenu
     */
    String LANGUAGE_MENU_KEY = "LANGUAGE";

    /**
     * Resource key for 'language' property in viewer config
     */
    String LANGUAGE_KEY = "language";
	
    /**
     * Resource key for the language change event
     */
    String LANGUAGE_CHANGED_PROPERTY = "languageChanged";	
    
    /**
     * Resource key for recursive open of a folder 
     */
    String RECURSIVE_OPEN_FOLDER_PROPERTY = "recursiveOpenFolder";
    
    /**
     * Resource key for using volatile captures or not. 
     */
    String USE_VOLATILE_CAPTURES_PROPERTY = "useVolatileCaptures";
    
    /**
     * Property name "saveps". As with all names here, changing the value breaks lookup of anything
     * bound to the old string.
     */
    String SAVE_PS_PROPERTY= "saveps";
    
    /**
     * Property name "openps", the opening counterpart of SAVE_PS_PROPERTY.
     */
    String OPEN_PS_PROPERTY= "openps";
    
    /**
     * Constantly used message indicating that ImageLoaderThread has been aborted during
     * initialization.
     */
    String IMAGE_LOADER_INIT_ABORTED_MESSAGE = "Aborted ImageLoaderThread init";
    
    /**
     * Constantly used where failure is the prefix.
     */
    String FAILED_PREFIX = "failed:";
    
    /**
     * Default name for the DICOM-XML file.
     */
    String CONTENT_XML_FILE = "content.xml";

    /**
     * Resource key of the print menu itself. The PRINT_ keys below name its entries and start with
     * "print." instead of "menu.".
     */
    String PRINT_MENU_KEY = "menu.print";
    
    /**
     * Resource key of the print menu entry for a series.
     */
    String PRINT_SERIES_MENU_KEY = "print.menu.series";
    
    /**
     * Resource key of the print menu entry for a matrix.
     */
    String PRINT_MATRIX_MENU_KEY = "print.menu.matrix";
    
    /**
     * Resource key "print.paper.view". Unlike its neighbours, its name has no "menu" segment.
     */
    String PRINT_PAPER_VIEW_KEY = "print.paper.view";
    
    /**
     * Resource key of the print menu entry for an image.
     */
    String PRINT_IMAGE_MENU_KEY = "print.menu.image";
    
    /**
     * Resource key of the main print menu entry.
     */
    String PRINT_MAIN_MENU_KEY = "print.menu.main";
    
    /**
     * Resource key for the dump file.
     */
    String DUMP_FILE_PROPERTY = "dumpfile";
    
    /**
     * Resource key for the DICOM info.
     */
    String DICOM_INFO_PROPERTY = "dicominfo";
    
    /**
     * Resource key for the dicomdir.
     */
    String DICOMDIR_PROPERTY = "dicomdir";
    
    /**
     * Resource key of the export menu entry for a study. The export keys follow the pattern of the
     * print keys, with a study entry added.
     */
    String EXPORT_STUDY_MENU_KEY = "export.menu.study";
    
    /**
     * Resource key of the export menu entry for a series.
     */
    String EXPORT_SERIES_MENU_KEY = "export.menu.series";
    
    /**
     * Resource key of the export menu entry for a matrix.
     */
    String EXPORT_MATRIX_MENU_KEY = "export.menu.matrix";
    
    /**
     * Resource key of the export menu entry for an image.
     */
    String EXPORT_IMAGE_MENU_KEY = "export.menu.image";
    
    /**
     * Resource key of the export menu itself, the export counterpart of PRINT_MENU_KEY.
     */
    String EXPORT_MENU_KEY = "menu.export";
    
    /**
     * Resource key of the main export menu entry.
     */
    String EXPORT_MAIN_MENU_KEY = "export.menu.main";
    
    /**
     * Property name "help".
     */
    String HELP_PROPERTY = "help";
    
    /**
     * Resource key "menu.importregkey". Menu keys start with "menu.", while the property names
     * here have no prefix.
     */
    String IMPORT_REGKEY_MENU_KEY = "menu.importregkey";
    
    /**
     * Property name "importlicensekey".
     */
    String IMPORT_LICENSE_KEY_PROPERTY = "importlicensekey";
    
    /**
     * Resource key of the about menu entry.
     */
    String ABOUT_MENU_KEY = "menu.about";
    
    /**
     * Property name "about", kept apart from the menu key ABOUT_MENU_KEY.
     */
    String ABOUT_PROPERTY = "about";
    
    /**
     * Resource key of the manual menu entry.
     */
    String MANUAL_MENU_KEY = "menu.manual";
    
    /**
     * Property name "manual", kept apart from the menu key MANUAL_MENU_KEY.
     */
    String MANUAL_PROPERTY = "manual";
    
}

package com.fenvonor.jiveX.viewer.components.registration;

/**
 * Fields of an interface are implicitly public, static and final; the three flags read their
 * system properties once, when the interface is initialized, so later property changes have no
 * effect.
 */
public interface RegistrationConstants {

	/**
	 * Fully qualified base name of the resource bundle; it sits in the function.imageregistration
	 * package, not in this one.
	 */
	String RESOURCE_BUNDLE_NAME = "com.fenvonor.jiveX.viewer.components.function.imageregistration.resources.ImageRegistrationResources";

	String DISPLAY_MY_REG = "displayMyReg";
	String DISPLAY_ALL_REG = "displayAllReg";

	/**
	 * On unless the property is set to anything other than "true" in any letter case; "TRUE" keeps
	 * it on, "yes" turns it off.
	 */
	boolean IMAGE_REGISTRATION_ENABLED = System.getProperty("jx.client.setImageRegistrationEnabled", "true").toLowerCase().equals("true");

	/**
	 * Off by default; only "true" in any letter case turns it on.
	 */
	boolean ACCEPT_FOREIGN_MANUFACTURED_REGISTRATION = System.getProperty("jx.client.acceptNonVisusManufacturedImageRegistration", "false").toLowerCase().equals("true");

	// Configurable display mode for post process errors
	public static final boolean SHOW_REGISTRATION_ERROR = System.getProperty("jx.client.showImageRegistrationError", "false").toLowerCase().equals("true");

	/**
	 * Note: use RegistrationEvent to obtain the registration object: RegistrationEvent.getRegistration()
	 */
	// Newly imported registration iod added
	String REGISTRATION_IOD_ADDED = "REGISTRATION_IOD_ADDED";

	// RegistrationAdapter available now
	String REGISTRATION_ACTIVE_CHANGED = "REGISTRATION_ACTIVE_CHANGED";
	/**
	 * Event values equal their names, which keeps them unique; two events sharing a value could
	 * not be told apart.
	 */
	String REGISTRATION_RESTORED = "REGISTRATION_RESTORED";

	String REGISTRATION_DISABLED = "REGISTRATION_DISABLED";
	/**
	 * Enabling and disabling are separate events rather than one event carrying a flag.
	 */
	String REGISTRATION_ENABLED = "REGISTRATION_ENABLED";

	String REGISTRATION_DELETED = "REGISTRATION_DELETED";

	/**
	 * this event means, that the active Registration was deleted, so have to
	 * updateActiveAdapter of Parent Frame
	 */
	String ACTIVE_REGISTRATION_REMOVED = "ACTIVE_REGISTRATION_REMOVED";

	String REGISTRATION_RENAMED = "REGISTRATION_RENAMED";

	String REGISTRATION_CHANGED = "REGISTRATION_CHANGED";

	String PROPERTY_SHOW_MY_REGISTRATION_TAB = "PROPERTY_SHOW_MY_REGISTRATION_TAB";
	String PROPERTY_SHOW_ALL_REGISTRATION_TAB = "PROPERTY_SHOW_ALL_REGISTRATION_TAB";

	String ACTION_EDIT_REGISTRATION_FINISHED = "ACTION_EDIT_REGISTRATION_FINISHED";
	String ACTION_EDIT_REGISTRATION_CANCELD = "ACTION_EDIT_REGISTRATION_CANCELD";

	String REDUCED_DISPLAY_MODE = "REDUCED_DISPLAY_MODE";
	String FULL_DISPLAY_MODE = "FULL_DISPLAY_MODE";

	// Command definitions
	String CMD_TOGGLE_ALL_REGISTRATION = "CMD_TOGGLE_ALL_REGISTRATION";

	/**
	 * Command values follow the same rule: each equals its name and must differ from every other
	 * command.
	 */
	String CMD_DELETEREG = "CMD_DELETEREG";
	String CMD_EDITREG = "CMD_EDITREG";

	String CMD_FILTERREG = "CMD_FILTERREG";
	String CMD_FILTERREG_ADMIN = "CMD_FILTERREG_ADMIN";

	String ICON_MY_REGISTRATION = "ICON_MY_REGISTRATION";
	String ICON_ALL_REGISTRATION = "ICON_ALL_REGISTRATION";

	/**
	 * Label, icon and message keys likewise equal their names, so each stays unique and a value
	 * leads straight back to its constant.
	 */
	String LABEL_MY_REGISTRATIONS = "LABEL_MY_REGISTRATIONS";
	String LABEL_ALL_REGISTRATIONS = "LABEL_ALL_REGISTRATIONS";

	String CMD_JUMPTO_LANDMARK_POSITION = "CMD_JUMPTO_LANDMARK_POSITION";
	String CMD_SHOW_LANDMARK_POSITION = "CMD_SHOW_LANDMARK_POSITION";
    
    /**
     * Call up the display and setting dialog for image registration
     */
    String CMD_REGISTRATION_CONFIG = "CMD_REGISTRATION_CONFIG";
    
    /**
     * Close the display and setting dialog for image registration
     */
    String CMD_REGISTRATION_CONFIG_CLOSE = "CMD_REGISTRATION_CONFIG_CLOSE";
    
    /**
     * Close the edit dialog for image registration
     */
    String CMD_REGISTRATION_EDIT_CLOSE = "CMD_REGISTRATION_EDIT_CLOSE";

    /**
     * Close the filter dialog for image registration
     */
    String CMD_REGISTRATION_FILTER_CONFIG_CLOSE = "CMD_REGISTRATION_FILTER_CONFIG_CLOSE";
    
    /**
     * Set that other registrations are displayed
     */
    String CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS = "CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS";
    
    /**
     * Set that own registrations are displayed
     */
    String CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS = "CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS";
    
    /**
     * Set that all registrations are displayed
     */
    String CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS = "CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS";

    /**
     * Indicates that the selection was manually overwritten or 
     * the configuration was changed by the user.
     */
    String CMD_IMAGE_REGISTRATION = "CMD_IMAGE_REGISTRATION";

    /**
     * Same as CMD_IMAGE_REGISTRATION but #createOblique should be set to true
     * on the configuration parameters
     */
    String CMD_IMAGE_REGISTRATION_OBLIQUE = "CMD_IMAGE_REGISTRATION_OBLIQUE";

    // icons
	String ICON_ADMIN_DIALOG_EDIT = "ICON_ADMIN_DIALOG_EDIT";
	
	// labels
	
	/**
	 * This label identifies that the size in mm are involved.
	 */
	String LABEL_ROI_SIZE_IN_MM = "LABEL_ROI_SIZE_IN_MM";

	/**
	 * Comment that a locally created post processing object can contain.
	 */
	String LABEL_DEFAULT_POST_REG_COMMENT = "LABEL_DEFAULT_POST_REG_COMMENT";
	
	/**
	 * The comment that a object with a server-done post processing operation contain.
	 */
	String LABEL_SERVER_REG_COMMENT = "LABEL_SERVER_REG_COMMENT";
	
	/**
     * Label for the global position of a registration.
     */
    String LABEL_REGISTRATION_GLOBAL_POSITION = "LABEL_REGISTRATION_GLOBAL_POSITION";

    /**
     * The menu name in the annotation menu to remove the registration
     */
    String LABEL_REGISTRATION_DISABLED = "LABEL_REGISTRATION_DISABLED";

	// messages
	String MSG_SELECT_FIRST_REGION = "MSG_SELECT_FIRST_REGION";
	/**
	 * The two selection messages follow the order in which the regions are picked, first then
	 * second.
	 */
	String MSG_SELECT_SECOND_REGION = "MSG_SELECT_SECOND_REGION";
	String MSG_SELECT_OTHER_IMAGE = "MSG_SELECT_OTHER_IMAGE";
	String MSG_NOT_VALID_FOR_REGISTRATION = "MSG_NOT_VALID_FOR_REGISTRATION";
	String MSG_NOT_VALID_SAME_COORDINATE = "MSG_NOT_VALID_SAME_COORDINATE";
	String MSG_SERVER_TO_OLD_FOR_UPLOAD = "MSG_SERVER_TO_OLD_FOR_UPLOAD";

	// Uploading registration
	String MSG_UPLOAD_ACTIVE_REGISTRATION = "MSG_UPLOAD_ACTIVE_REGISTRATION";

    String MSG_REGISTRATION_PROGRESS = "MSG_REGISTRATION_PROGRESS";

	// error messages
	String ERROR_REG_NOT_FOUND = "ERROR_REG_NOT_FOUND";

    // Post image registration errors
    String ERROR_REGISTRATION_FAILED = "ERROR_REGISTRATION_FAILED";
    /**
     * Specific failure reasons beside the general one; a region that is too small and an outlying
     * click point each get their own message.
     */
    String ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL = "ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL";
    String ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT = "ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT";
    String MSG_UNSUITABLE_IMAGE_DATA_FOR_REG = "MSG_UNSUITABLE_IMAGE_DATA_FOR_REG";
	
	/**
	 * Label for the text on the new split pane button that is used for server reg
	 */
	String LABEL_SERVER_REG = "LABEL_SERVER_REG";
	
	/**
	 * Label for the text on the new split pane button that is used for local reg
	 */
	String LABEL_LOCAL_REG = "LABEL_LOCAL_REG";
	
	/**
	 * The number of registration tab items that can be added to one stack
	 */
	int MAX_REGISTRATION_TAB_ITEMS = 128;
	
	/**
	 * The selected registration tab changed event
	 */
	String SELECTED_REGISTRATION_TAB_CHANGED = "SELECTED_REGISTRATION_TAB_CHANGED";
    
    /**
     * The name of the image registration configuration part in the system of the user
     */
    String CONFIG_SECTION_NAME = "ImageRegistrationConfiguration";
    
    /**
     * The key used for the name alias of the name of the given registration configuration
     */
    String ALIAS_KEY = "alias";

    /**
     * The key for whether the landmark annotation should be displayed
     */
    String SHOW_LANDMARK_ANNOTATION_KEY = "ShowLandmarkAnnotation";

    /**
     * The key for whether the selection of the next landmark point 
     * or clicking on the landmark point in the true position should be taken.
     */
    String JUMP_TO_LANDMARK_KEY = "JumpToLandmark";

    /**
     * The key for showing the registrations of the current user
     */
    String SHOW_OWN_REGISTRATIONS_KEY = "ShowOwnRegistrations";

    /**
     * The key for displaying the registrations of the other users
     */
    String SHOW_OTHER_REGISTRATIONS_KEY = "ShowOtherRegistrations";
    
    /**
     * A key for the size of the ROI for automatic registration in mm.
     */
    String ROI_SIZE_MM_KEY = "RoiSizeMm";

    /**
     * Parameter to activate the oblique creation for registrations whose spatial
     * coordinates references are not identically
     */
    String CREATE_OBLIQUE_KEY = "CreateOblique";
}

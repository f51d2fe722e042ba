/*
 * Holds only static constants; the private constructor keeps the class from being created.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

/**
 * Shared names for the registration code: action command keys, event names, resource keys and
 * configuration names. Actions are added to and looked up in the ResourceActionRegistry by the COMMAND
 * values, so a changed value must reach every lookup.
 */
public final class RegistrationConstants {
	public static final String GLOBAL_REGISTRATION_PIPELINE = "jx.vb.globalRegistrationPipeline";

	public static final String PAIR_REGISTRATION_PIPELINE = "jx.vb.pairRegistrationPipeline";

	/**
	 * This is a fully qualified class name held as a string, so the compiler does not check it. It
	 * must be edited by hand if that resources class is renamed or moved.
	 */
	public static final String REGISTRATION_RESOURCES_CLASS = 
			"com.fenvonor.jiveX.viewer.components.function.imageregistration.resources.ImageRegistrationResources";

	/**
	 * Flags
	 */
	public final static boolean FLAG_DEFAULT_OFF = false;
	public final static boolean FLAG_ALTERNATE_OFF = false;
	
	@Deprecated
	public static final boolean FLAG_DEFAULT_ON = true;

	/**
	 * Events
	 */
	@Deprecated
	public static final String REGISTRATION_DISABLED_EVENT = "REGISTRATION_DISABLED";

	@Deprecated
	public static final String REGISTRATION_ENABLED_EVENT = "REGISTRATION_ENABLED";

	/**
	 * Event and property names are plain strings. Senders and receivers stay in step only if both
	 * use these constants rather than repeating the literals.
	 */
	public static final String REGISTRATION_IOD_ADDED_EVENT = "REGISTRATION_IOD_ADDED";

	public static final String REGISTRATION_ACTIVE_CHANGED_EVENT = "REGISTRATION_ACTIVE_CHANGED";

	public static final String REGISTRATION_RESTORED_EVENT = "REGISTRATION_RESTORED";

	public static final String REGISTRATION_DELETED_EVENT = "REGISTRATION_DELETED";

	public static final String ACTIVE_REGISTRATION_REMOVED_EVENT = "ACTIVE_REGISTRATION_REMOVED";

	public final static String REGISTRATION_RENAMED_EVENT = "REGISTRATION_RENAMED";

	public final static String REGISTRATION_CHANGED_EVENT = "REGISTRATION_CHANGED";

	public static final String VISIBILITY_CHANGE_PROPERTY = "PROPERTY_REGISTRATION_VISIBILITY_CHANGE";

	public final static String ACTION_EDIT_REGISTRATION_FINISHED_EVENT = "ACTION_EDIT_REGISTRATION_FINISHED";
	public final static String ACTION_EDIT_REGISTRATION_CANCELED_EVENT = "ACTION_EDIT_REGISTRATION_CANCELD";

	public static final String REDUCED_DISPLAY_MODE = "REDUCED_DISPLAY_MODE";

	public static final String FULL_DISPLAY_MODE = "FULL_DISPLAY_MODE";

	/**
	 *
	 * Commands
	 */
	public static final String COMMAND_DELETE_REGISTRATION = "CMD_DELETEREG";
	public static final String COMMAND_EDIT_REGISTRATION = "CMD_EDITREG";
	public static final String COMMAND_FILTER_REGISTRATION = "CMD_FILTERREG";
	public static final String COMMAND_FILTER_REGISTRATION_ADMIN = "CMD_FILTERREG_ADMIN";

	/**
	 * Icons
	 */
	public static final String ICON_MY_REGISTRATION = "ICON_MY_REGISTRATION";
	public static final String ICON_ALL_REGISTRATION = "ICON_ALL_REGISTRATION";

	public static final String LABEL_MY_REGISTRATIONS = "LABEL_MY_REGISTRATIONS";
	public static final String LABEL_ALL_REGISTRATIONS = "LABEL_ALL_REGISTRATIONS";

	public static final String COMMAND_JUMPTO_LANDMARK_POSITION = "CMD_JUMPTO_LANDMARK_POSITION";

	public static final String COMMAND_SHOW_LANDMARK_POSITION = "CMD_SHOW_LANDMARK_POSITION";
	/**
	 * Geometry and moments are the mutually exclusive pair in RegistrationCommands. At most one
	 * stays checked, and clearing one while the other is off checks the other again.
	 */
	public static final String COMMAND_TRAFO_INIT_TYPE_GEOMETRY = "CMD_TRAFO_INIT_TYPE_GEOMETRY";
	public static final String COMMAND_TRAFO_INIT_TYPE_MOMENTS = "CMD_TRAFO_INIT_TYPE_MOMENTS";

	public static final String COMMAND_REGISTRATION_CONFIG = "CMD_REGISTRATION_CONFIG";
	public static final String COMMAND_REGISTRATION_CONFIG_CLOSE = "CMD_REGISTRATION_CONFIG_CLOSE";
	public static final String COMMAND_REGISTRATION_EDIT_CLOSE = "CMD_REGISTRATION_EDIT_CLOSE";
	public static final String COMMAND_REGISTRATION_FILTER_CONFIG_CLOSE = "CMD_REGISTRATION_FILTER_CONFIG_CLOSE";

	/**
	 * The registry holds separate actions for own, other and all. Only own and other are
	 * persisted, and "all" is stored as both of them being true.
	 */
	public static final String COMMAND_REGISTRATION_FILTER_SHOW_OWN = "CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS";
	public static final String COMMAND_REGISTRATION_FILTER_SHOW_OTHER = "CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS";
	public static final String COMMAND_REGISTRATION_FILTER_SHOW_ALL = "CMD_REGISTRATION_FILTER_SHOW_ALL_REGISTRATIONS";

	
	public static final String COMMAND_START_MANUAL_REG = "CMD_START_MANUAL_REG";
	
	/**
	 * Starting automatic registration unchecks the manual start action and runs its handler, so
	 * the two are not active together.
	 */
	public static final String COMMAND_START_AUTO_REG = "CMD_START_AUTO_REG";
	/**
	 * The oblique state is stored under the CreateOblique attribute and starts selected.
	 */
	public static final String COMMAND_IMAGE_REGISTRATION_OBLIQUE = "CMD_IMAGE_REGISTRATION_OBLIQUE";

	/**
	 * Labels, texts, messages
	 */
	public final static String ICON_ADMIN_DIALOG_EDIT = "ICON_ADMIN_DIALOG_EDIT";

	public final static String LABEL_ROI_SIZE_IN_MM = "LABEL_ROI_SIZE_IN_MM";

	public final static String LABEL_DEFAULT_POST_REG_COMMENT = "LABEL_DEFAULT_POST_REG_COMMENT";
	public final static String LABEL_SERVER_REG_COMMENT = "LABEL_SERVER_REG_COMMENT";

	public final static String LABEL_REGISTRATION_GLOBAL_POSITION = "LABEL_REGISTRATION_GLOBAL_POSITION";
	public final static String LABEL_REGISTRATION_DISABLED = "LABEL_REGISTRATION_DISABLED";
	public final static String MSG_SELECT_FIRST_REGION = "MSG_SELECT_FIRST_REGION";
	public final static String MSG_SELECT_SECOND_REGION = "MSG_SELECT_SECOND_REGION";
	public final static String MSG_FIXED_IMAGE = "MSG_FIXED_IMAGE";
	public final static String MSG_MOVING_IMAGE = "MSG_MOVING_IMAGE";

	public final static String MSG_SELECT_OTHER_IMAGE = "MSG_SELECT_OTHER_IMAGE";
	public final static String MSG_NOT_VALID_FOR_REGISTRATION = "MSG_NOT_VALID_FOR_REGISTRATION";
	public final static String MSG_NOT_VALID_SAME_COORDINATE = "MSG_NOT_VALID_SAME_COORDINATE";

	public final static String MSG_SERVER_TOO_OLD_FOR_UPLOAD = "MSG_SERVER_TO_OLD_FOR_UPLOAD";
	public final static String MSG_UPLOAD_ACTIVE_REGISTRATION = "MSG_UPLOAD_ACTIVE_REGISTRATION";
	public final static String MSG_REGISTRATION_PROGRESS = "MSG_REGISTRATION_PROGRESS";
	public final static String ERROR_REG_NOT_FOUND = "ERROR_REG_NOT_FOUND";
	public final static String ERROR_REGISTRATION_FAILED = "ERROR_REGISTRATION_FAILED";
	public final static String ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL = "ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL";
	public final static String ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT = "ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT";
	public final static String ERROR_REASON_ABSTRACT_WHITELIST = "ERROR_REASON_ABSTRACT_WHITELIST";
	public final static String ERROR_REASON_FRAME_OF_REFERENCE_WHITELIST = "ERROR_REASON_FRAME_OF_REFERENCE_WHITELIST";
	public final static String ERROR_REASON_PATIENT_NAME_WHITELIST = "ERROR_REASON_PATIENT_NAME_WHITELIST";
	public final static String ERROR_REASON_PATIENT_ID_WHITELIST = "ERROR_REASON_PATIENT_ID_WHITELIST";
	public final static String MSG_UNSUITABLE_IMAGE_DATA_FOR_REG = "MSG_UNSUITABLE_IMAGE_DATA_FOR_REG";

	public static final String LABEL_SERVER_REG = "LABEL_SERVER_REG";
	public static final String LABEL_LOCAL_REG = "LABEL_LOCAL_REG";
	public static final String LABEL_HP_REG = "LABEL_HP_REG";
	public static final String LABEL_AUTO_REG = "LABEL_AUTO_REG";
	public static final String LABEL_MANUAL_REG = "LABEL_MANUAL_REG";

	public static final String LABEL_VIEWPORT_INFO_FIXED = "LABEL_VIEWPORT_INFO_FIXED";
	public static final String LABEL_VIEWPORT_INFO_MOVING = "LABEL_VIEWPORT_INFO_MOVING";
	public static final String LABEL_VIEWPORT_GLOBAL_REG_RUNNING = "LABEL_VIEWPORT_GLOBAL_REG_RUNNING";
	public static final String LABEL_IMAGE_REGISTRATION_ABORT_DIALOG = "LABEL_IMAGE_REGISTRATION_ABORT_DIALOG";

	public static final String LABEL_REJECTION_REASONS_COLUMN_HEADER = "LABEL_REJECTION_REASONS_COLUMN_HEADER";

	/**
	 * constant values
	 */
	public static final int MAX_TEXT_LENGTH = 128;

	public static final String SELECTED_REGISTRATION_TAB_CHANGED_EVENT = "SELECTED_REGISTRATION_TAB_CHANGED";

	
	/**
	 * buildConfiguration uses this as the name of the element it creates.
	 */
	public static final String CONFIG_ELEMENT_NAME = "ImageRegistrationConfiguration";

	public static final String CONFIG_ALIAS_ATTRIBUTE = "alias";
	
	/**
	 * Each attribute pairs with one static field in RegistrationConfigElement: the landmark
	 * display, the jump-to-landmark flag, the own and other filters, the ROI size in millimetres
	 * and the oblique flag.
	 */
	public static final String CONFIG_SHOW_LANDMARK_ANNOTATION_ATTRIBUTE = "ShowLandmarkAnnotation";
	public static final String CONFIG_JUMP_TO_LANDMARK_ATTRIBUTE = "JumpToLandmark";
	public static final String CONFIG_SHOW_OWN_REGISTRATIONS_ATTRIBUTE = "ShowOwnRegistrations";
	public static final String CONFIG_SHOW_OTHER_REGISTRATIONS_ATTRIBUTE = "ShowOtherRegistrations";
	public static final String CONFIG_ROI_SIZE_MM_ATTRIBUTE = "RoiSizeMm";
	public static final String CONFIG_CREATE_OBLIQUE_ATTRIBUTE = "CreateOblique";
	
	private RegistrationConstants() {
		// Exist because this is util Class.
	}
}

/*
 * Holds hundreds of string constants whose values read as lookup keys for the commands, table
 * columns, dialog borders, labels, messages, icons and progress texts of a storage pool tool. No
 * code here reads, joins or checks them, and the private constructor blocks instances, so there is
 * no shared state and no order of calls to keep. The values mix several key styles: lowercase
 * words with underscores, upper-case texts equal to the constant's own name, and dotted paths such
 * as DIALOG.KIND.name. Each field is a static final String set from a literal, so it is a
 * compile-time constant. Classes that use one get the value copied in when they compile, and an
 * edited value reaches them only after they are recompiled as well.
 */
package com.fenvonor.jiveX.tools.storagepool;

/**
 * The javac compiler ignores suppression names it does not know, so this token acts only on tools
 * that recognise a "JavaDoc" inspection; it does not change the compiled class or what any
 * constant holds.
 */
@SuppressWarnings({ "JavaDoc" })
public class StoragePoolResources {

    /* general */
    public static final String CMD_PATH = "CMD_PATH";
    // In this group the value repeats the constant's name exactly, so CMD_HELP holds "CMD_HELP".
    // Renaming the Java constant keeps the key unchanged, while editing the literal changes the
    // key every user sees once they are recompiled.
    public static final String CMD_HELP = "CMD_HELP";

    public static final String CMD_OK = "CMD_OK";
    public static final String CMD_CANCEL = "CMD_CANCEL";

    public static final String CMD_EDIT_GROUP = "CMD_EDIT_GROUP";
    public static final String CMD_VIEW = "CMD_VIEW";
    public static final String CMD_INVALIDATE = "CMD_INVALIDATE";
    public static final String CMD_ABORT_PROCESSES = "CMD_ABORT_PROCESSES";
    public static final String CMD_EDIT = "CMD_EDIT";
    public static final String CMD_ADD_SPE = "CMD_ADD_SPE";
    public static final String CMD_STORAGE_TYPE = "CMD_STORAGE_TYPE";

    public static final String CMD_CLEANUP = "CMD_CLEANUP";
    public static final String CMD_CREATE_CONSISTENCY_JOBS = "CMD_CREATE_CONSISTENCY_JOBS";
    public static final String CMD_CREATE_CONSISTENCY_JOB = "CMD_CREATE_CONSISTENCY_JOB";
    public static final String CMD_CREATE_JOB = "CMD_CREATE_JOB";
    // These three sit among the command keys but do not carry the CMD_ prefix. KEYSTORE_PASSWORD
    // holds "KEYSTORE_PASSWORD", a different key from KEYSTORE_PW ("KEYSTORE_PW") and from
    // SSL_CONFIGURATION_LABEL_KEYSTORE_PASSWORD, so the three are not interchangeable.
    public static final String ENTER_STUDY = "ENTER_STUDY";
    public static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD";
    public static final String LABEL_CHECK_DICOM = "LABEL_CHECK_DICOM";


    public static final String CMD_HIDE = "CMD_HIDE";
    public static final String CMD_CLOSE = "CMD_CLOSE";
    public static final String CMD_DRAIN = "CMD_DRAIN";
    public static final String CMD_EDIT_SPE = "CMD_EDIT_SPE";
    // Here the value does not repeat the constant's name: the name ends in FOLDERS while the
    // string ends in "FOLDER". Any text looked up through this constant is stored under
    // "CMD_CLEANUP_DICOM_ERROR_FOLDER", so the string literal is the form to use.
    public static final String CMD_CLEANUP_DICOM_ERROR_FOLDERS = "CMD_CLEANUP_DICOM_ERROR_FOLDER";
    public static final String CMD_OPEN_SPE_FOLDER = "CMD_OPEN_SPE_FOLDER";
    public static final String CMD_RESET_ERROR = "CMD_RESET_ERROR";
    public static final String CMD_FIND = "CMD_FIND";

    public static final String CMD_LOCAL_PATH_MAPPING = "CMD_LOCAL_PATH_MAPPING";
    public static final String CMD_CHANGEGROUP = "CMD_CHANGEGROUP";
    public static final String CMD_IMAGEFLAVOR = "CMD_IMAGEFLAVOR";
    public static final String CMD_IMPORT = "CMD_IMPORT";
    public static final String CMD_IMPORT_KEYSTORE = "CMD_IMPORT_KEYSTORE";
    public static final String CMD_REMOVE_SPE = "CMD_REMOVE_SPE";
    public static final String CMD_UPDATE = "CMD_UPDATE";
    public static final String CMD_EDIT_AE_TITLE = "CMD_EDIT_AE_TITLE";

    public static final String CMD_ADD_GROUP = "CMD_ADD_GROUP";
    public static final String CMD_REMOVE_GROUP = "CMD_REMOVE_GROUP";
    public static final String CMD_EDIT_CONDITION = "CMD_EDIT_CONDITION";
    public static final String CMD_REMOVE_CONDITION = "CMD_REMOVE_CONDITION";
    // The three add-condition commands share the "CMD_ADD_CONDITION" stem. "CMD_ADD_CONDITION_TI"
    // and "CMD_ADD_CONDITION_DICOMTAG" extend it with an underscore, and the plain
    // "CMD_ADD_CONDITION" is a separate key of its own, so an exact lookup never mixes them up.
    public static final String CMD_ADD_CONDITION_TI = "CMD_ADD_CONDITION_TI";
    public static final String CMD_ADD_CONDITION_DICOMTAG = "CMD_ADD_CONDITION_DICOMTAG";
    public static final String CMD_ADD_CONDITION = "CMD_ADD_CONDITION";

    // Each description key here is its command key plus the suffix ".DESC": "CMD_REMOVE_CONDITION"
    // + ".DESC" gives "CMD_REMOVE_CONDITION.DESC". The dot keeps these keys apart from the
    // underscore-separated command keys, so a command and its description can be found as two
    // separate entries.
    public static final String CMD_REMOVE_CONDITION_DESC = "CMD_REMOVE_CONDITION.DESC";
    public static final String CMD_EDIT_CONDITION_DESC = "CMD_EDIT_CONDITION.DESC";
    public static final String CMD_ADD_CONDITION_DESC = "CMD_ADD_CONDITION.DESC";

    public static final String CMD_REMOVE_CONFIG = "CMD_REMOVE_CONFIG";
    public static final String CMD_EDIT_SGR = "CMD_EDIT_SGR";
    public static final String CMD_ADD_CONFIG = "CMD_ADD_CONFIG";

    // The same ".DESC" rule as for the condition commands: CMD_ADD_CONFIG_DESC is "CMD_ADD_CONFIG"
    // + ".DESC". CMD_EDIT_SGR_DESC pairs with CMD_EDIT_SGR, not with an edit-config command,
    // because no edit-config command key is defined in this class.
    public static final String CMD_REMOVE_CONFIG_DESC = "CMD_REMOVE_CONFIG.DESC";
    public static final String CMD_EDIT_SGR_DESC = "CMD_EDIT_SGR.DESC";
    public static final String CMD_ADD_CONFIG_DESC = "CMD_ADD_CONFIG.DESC";

    public static final String CMD_STORAGERULES = "CMD_STORAGERULES";

    // The rule-set description keys follow the command + ".DESC" form, for example
    // "CMD_ADD_RULE_SET.DESC" next to CMD_ADD_RULE_SET ("CMD_ADD_RULE_SET"). The OK and cancel
    // variants carry an "_SGR" part, so they are separate from the general CMD_OK and CMD_CANCEL
    // keys.
    public static final String CMD_REMOVE_RULE_SET_DESC = "CMD_REMOVE_RULE_SET.DESC";
    public static final String CMD_EDIT_RULE_SET_DESC = "CMD_EDIT_RULE_SET.DESC";
    public static final String CMD_ADD_RULE_SET_DESC = "CMD_ADD_RULE_SET.DESC";
    public static final String CMD_CANCEL_SGR_DESC = "CMD_CANCEL_SGR.DESC";
    public static final String CMD_OK_SGR_DESC = "CMD_OK_SGR.DESC";
    public static final String CMD_ADD_RULE_SET = "CMD_ADD_RULE_SET";

    public static final String CMD_EDIT_RULE_SET = "CMD_EDIT_RULE_SET";
    public static final String CMD_REMOVE_RULE_SET = "CMD_REMOVE_RULE_SET";

    // Show and hide come as two pairs: each command key ("CMD_SHOW_DICOM_CB", "CMD_HIDE_DICOM_CB")
    // has a matching ".DESC" key. Anyone adding a third state would need both forms to keep the
    // pattern.
    public static final String CMD_SHOW_DICOM_CB_DESC = "CMD_SHOW_DICOM_CB.DESC";
    public static final String CMD_HIDE_DICOM_CB_DESC = "CMD_HIDE_DICOM_CB.DESC";
    public static final String CMD_HIDE_DICOM_CB = "CMD_HIDE_DICOM_CB";
    public static final String CMD_SHOW_DICOM_CB = "CMD_SHOW_DICOM_CB";

    public static final String CMD_REPLICATION_SERVICE_CONFIGURATION = "CMD_REPLICATION_SERVICE_CONFIGURATION";
    public static final String CMD_REQUEST_SERVERINFOS = "CMD_REQUEST_SERVERINFOS";
    public static final String CMD_SERVERINFOS_SUCCESS = "CMD_SERVERINFOS_SUCCESS";
    public static final String CMD_SERVERINFOS_FAILURE = "CMD_SERVERINFOS_FAILURE";
    public static final String CMD_SKIP = "CMD_SKIP";
    public static final String CMD_EXPORT = "CMD_EXPORT";


    // The value starts with "cmg_", the prefix CMG_OPTIONS ("cmg_options") also uses. It does not
    // follow the dotted "MIRROR_GROUPS_DIALOG." form of the MGD_ constants, even though both sets
    // name mirror dialog texts.
    public static final String MIRROR_DIALOG_TITLE = "cmg_title";

    // The constant's name speaks of a table check icon, but the value is "ICO_PATH", so the key is
    // found under that text and not under anything derived from the name.
    public static final String TABLE_CHECK_ICON = "ICO_PATH";
    public static final String AVAILABLE = "available";
    // Every COLUMN_ constant from COLUMN_NAME_STORAGE_ID to COLUMN_NAME_FLAVORS holds "COLUMN."
    // followed by a camelCase word, for example "COLUMN.storageID". COLUMN_IS_CRYPTED drops the
    // NAME part from its constant name, but its value "COLUMN.storageCrypted" still uses the
    // prefix.
    public static final String COLUMN_NAME_STORAGE_ID = "COLUMN.storageID";
    public static final String COLUMN_NAME_SERVER = "COLUMN.server";
    public static final String COLUMN_NAME_SERIES = "COLUMN.series";
    public static final String COLUMN_NAME_ENTRY_LOAD = "COLUMN.entryLoad";
    public static final String COLUMN_NAME_GROUP = "COLUMN.group";
    public static final String COLUMN_NAME_ERROR_COMMENT = "COLUMN.errorComment";
    public static final String COLUMN_NAME_STORAGE_TYPE = "COLUMN.storageType";
    public static final String COLUMN_IS_CRYPTED = "COLUMN.storageCrypted";
    public static final String COLUMN_NAME_DESCRIPTION = "COLUMN.description";
    public static final String COLUMN_NAME_MAX_SERIES = "COLUMN.maxSeries";
    public static final String COLUMN_NAME_FULL_THRESHOLD = "COLUMN.fullThreshold";
    public static final String COLUMN_NAME_SIZE = "COLUMN.size";
    public static final String COLUMN_NAME_FULL = "COLUMN.full";
    public static final String COLUMN_NAME_WRITE_ONCE = "COLUMN.writeOnce";
    public static final String COLUMN_NAME_DONT_UPDATE = "COLUMN.dontUpdate";
    public static final String COLUMN_NAME_DONT_DELETE = "COLUMN.dontDelete";
    public static final String COLUMN_NAME_READ_ONLY = "COLUMN.readOnly";
    public static final String COLUMN_NAME_ACTIVE = "COLUMN.active";
    public static final String COLUMN_NAME_ENABLED = "COLUMN.enabled";
    public static final String COLUMN_NAME_FOLDER = "COLUMN.folder";
    public static final String COLUMN_NAME_LOCAL_FOLDER = "COLUMN.localFolder";
    public static final String COLUMN_NAME_SUB_DIRECTORIES = "COLUMN.subDirectories";
    public static final String COLUMN_NAME_ONLY_UPDATE_DB = "COLUMN.onlyUpdateDb";
    public static final String COLUMN_NAME_FLAVORS = "COLUMN.flavors";

    public static final String INFO_EXPORTKEYSTORE = "INFO_EXPORTKEYSTORE";
    public static final String INFO_IMPORTKEYSTORE = "INFO_IMPORTKEYSTORE";

    public static final String KEYSTORE_PW = "KEYSTORE_PW";

    // From here on many message keys are lowercase words joined by underscores
    // ("error_check_path"). Lookups match case exactly, so "error" (ERROR) and
    // "ERROR_CREATE_CONSISTENCY_JOBS" belong to different styles and cannot stand in for each
    // other.
    public static final String ERROR_CHECK_PATH = "error_check_path";
    public static final String WARN_PATH_SIZE = "warn_path_size";
    public static final String ERROR_DATA_NOT_VALID = "error_data_not_valid";
    public static final String QUESTION = "question";
    public static final String QUESTION_PATH_NOT_EXISTS = "question_path_not_exists";
    public static final String PATH_CHANGED = "path_changed";
    public static final String ERROR = "error";
    public static final String ERROR_CHECK_DISABLED = "error_check_disabled";
    public static final String WARN_USED_DISABLED = "warn_used_disabled";
    public static final String WARN = "warn";
    public static final String WARN_ACTIVE_IS_RO_OR_FULL = "warn_active_is_ro_or_full";
    public static final String TT_FOLDER_CHECK = "tt_folder_check";
    public static final String TT_UPDATE_SERIES_COUNT = "tt_update_series_count";

    public static final String EDIT_BORDER = "edit_border";
    public static final String NEW = "new";
    public static final String NEW_TITLE = "new_title";
    public static final String DISABLED = "disabled";
    // Short one-word keys such as "of", "new" and "disabled" hold single words rather than whole
    // messages. Since their values are this generic, a new key with the same text would clash, so
    // search the class for a value before adding one.
    public static final String OF = "of";
    public static final String EDIT_TITLE = "edit_title";

    public static final String TT_GROUP_DISABLED = "tt_group_disabled";
    public static final String TT_GROUP = "tt_group";

    public static final String ERROR_DELETE = "error_delete";
    public static final String RENAME_DUPE = "rename_dupe";
    public static final String RENAME_LONG = "rename_long";
    // RENAME_GROUP holds the camelCase "renameGroup", while its neighbours RENAME_DUPE and
    // RENAME_LONG use underscores ("rename_dupe", "rename_long"). Calling code has to use the
    // exact strings, not a form guessed from the constant names.
    public static final String RENAME_GROUP = "renameGroup";
    public static final String MENU_ADMIN = "menu_admin";
    public static final String MENU_GROUPS = "menu_groups";
    public static final String MENU_ENTRIES = "menu_entries";
    public static final String NO_DATA_ERROR = "no_data_error";

    public static final String NO_STORAGE_POOL = "no_storage_pool";
    public static final String TOTAL_AVAILABLE = "total_available";

    public static final String UNLICENSED = "unlicensed";
    // ADMIN_HANDLE_ERROR and ADMIN_HANDLE_INVALID use camelCase values, and the numbered warnings
    // add a digit after an underscore: "adminWarning_1" up to "adminWarning_3". The constants are
    // listed from 3 down to 1, but only the digit in each value tells them apart.
    public static final String ADMIN_HANDLE_ERROR = "adminHandleError";
    public static final String ADMIN_HANDLE_INVALID = "adminHandleInvalid";
    public static final String ADMIN_WARNING_3 = "adminWarning_3";
    public static final String ADMIN_WARNING_2 = "adminWarning_2";
    public static final String ADMIN_WARNING_1 = "adminWarning_1";
    // Three empty-pool messages share the stem "msg_pool_empty": the plain "msg_pool_empty" and
    // the variants with "_add" and "_import". They are three separate keys, so one entry does not
    // cover the others.
    public static final String MSG_POOL_EMPTY_ADD = "msg_pool_empty_add";
    public static final String MSG_POOL_EMPTY_IMPORT = "msg_pool_empty_import";
    public static final String MSG_POOL_EMPTY = "msg_pool_empty";
    public static final String ASSIGNMENT_ERROR_OPEN_DIALOG = "assignment_error_open_dialog";
    public static final String ASSIGNMENT_ERROR = "assignment_error";

    public static final String ERROR_ENTRY_INSERT = "error_entry_insert";

    public static final String ERROR_CLEANUP_CONTINUE = "error_cleanup_continue";
    public static final String ERROR_CLEANUP = "error_cleanup";
    public static final String ERROR_CREATE_CONSISTENCY_JOBS = "ERROR_CREATE_CONSISTENCY_JOBS";
    public static final String INFO = "info";
    public static final String CLEANUP_OK = "cleanup_ok";
    public static final String CLEANUP_FAILED = "cleanup_failed";
    public static final String SURE_CLEANUP = "sure_cleanup";
    public static final String CLEANUP_NO_SELECTION = "cleanup_no_selection";
    // The remaining-time text has separate keys for each unit: DUR_DAY, DUR_HOUR, DUR_MINUTE and
    // DUR_SECOND, plus plural forms that add "s" ("dur_day" and "dur_days"). That makes eight
    // duration keys for four units.
    public static final String MSG_CALCULATING = "msg_calculating";
    public static final String MSG_TIME_REMAINING = "msg_time_remaining";
    public static final String MSG_SERIES_LEFT = "msg_series_left";
    public static final String DUR_DAY = "dur_day";
    public static final String DUR_HOUR = "dur_hour";
    public static final String DUR_MINUTE = "dur_minute";
    public static final String DUR_SECOND = "dur_second";
    public static final String DUR_DAYS = "dur_days";
    public static final String DUR_HOURS = "dur_hours";
    public static final String DUR_MINUTES = "dur_minutes";
    public static final String DUR_SECONDS = "dur_seconds";
    public static final String MSG_CLEANING = "msg_cleaning";
    public static final String MSG_WAIT = "msg_wait";
    public static final String WARN_NO_FREE_SPACE = "warn_no_free_space";
    public static final String WARN_ADD_TENANT = "warn_add_tenant";
    public static final String FREE = "free";
    // N_MORE holds "n_more". It stands next to FREE ("free") and WARN_ADD_TENANT, but its value
    // has no message prefix, so it is a bare word key like OF and NEW.
    public static final String N_MORE = "n_more";

    // The drain keys make a set: the confirm question (SURE_DRAIN), the empty and no-selection
    // cases, a warning for writable entries, the outcome keys DRAIN_OK and DRAIN_FAILED, and the
    // progress text MSG_DRAINING. NO_SELECTION ("no_selection") is a different key from
    // CLEANUP_NO_SELECTION ("cleanup_no_selection").
    public static final String ERROR_DRAIN = "error_drain";
    public static final String SURE_DRAIN = "sure_drain";
    public static final String DRAIN_EMPTY = "drain_empty";
    public static final String WARN_DRAIN_WRITABLE = "warn_drain_writable";
    public static final String NO_SELECTION = "no_selection";
    public static final String DRAIN_OK = "drain_ok";
    public static final String DRAIN_FAILED = "drain_failed";
    public static final String MSG_DRAINING = "msg_draining";

    public static final String ERROR_ENTRY_UPDATE = "error_entry_update";

    public static final String EMPTY = "empty";
    public static final String SURE_IMPORT = "sure_import";
    public static final String ERROR_IMPORT = "error_import";
    public static final String IMPORT_OK = "import_ok";
    public static final String MSG_IMPORTING = "msg_importing";

    public static final String CMD_MIRROR = "CMD_MIRROR";

    // The delete keys grade the case: a general confirmation, a separate question when the last
    // assigned entry is deleted, a check error, and "error_delete_not_empty" for an entry that
    // still holds data. ERROR_DELETE ("error_delete") further up is yet another key.
    public static final String SURE_DELETE = "sure_delete";
    public static final String SURE_DELETE_LAST_ASSIGNED = "sure_delete_last_assigned";
    public static final String ERROR_CHECK_DELETE = "error_check_delete";
    public static final String ERROR_DELETE_NOT_EMPTY = "error_delete_not_empty";
    public static final String WARN_DELETE_ENABLED = "warn_delete_enabled";

    // The group errors name each reason a group cannot be removed or reassigned: it is an
    // assignment, mirror or active-rule target, or it is not empty. Each reason has its own key,
    // so a new reason needs a new constant here.
    public static final String ERROR_ADDING_GROUP = "error_adding_group";
    public static final String ERROR_REMOVING_GROUP = "error_removing_group";
    public static final String SURE_REMOVE_GROUP = "sure_remove_group";
    public static final String ERROR_GROUP_ASSIGNMENT_TARGET = "error_group_assignment_target";
    public static final String ERROR_GROUP_ASSIGNMENT_EMPTY = "error_group_assignment_empty";
    public static final String ERROR_GROUP_MIRROR_TARGET = "error_group_mirror_target";
    public static final String ERROR_GROUP_ACTIVE_RULE_TARGET = "error_group_active_rule_target";
    public static final String ERROR_GROUP_NOT_EMPTY = "error_group_not_empty";

    public static final String CONDITIONS = "conditions";

    public static final String RULE_SET_FOR_GROUP = "rule_set_for_group";
    public static final String RULE_SET_DESCRIPTION = "rule_set_description";
    public static final String RULE_DETAILS_TITLE = "rule_details_title";
    public static final String INVALID = "invalid";
    public static final String CONFIRMATION = "confirmation";
    // RULE_ERR_SUBMIT keeps an upper-case value equal to its name, while RULE_ERR_VALUE, declared
    // a few lines below, holds the dotted "RULE_VIEW.MESSAGE.ERR_VALUE". The two rule error keys
    // therefore follow different naming styles.
    public static final String RULE_ERR_SUBMIT = "RULE_ERR_SUBMIT";

    public static final String CONFIG_LIST_TITLE = "config_list_title";
    public static final String RULE_SETS_TITLE = "ruleSets_title";
    public static final String RULE_ERR_VALUE = "RULE_VIEW.MESSAGE.ERR_VALUE";

    public static final String RULE_DEFAULT_CONFIG = "rule_default_config";

    // These four labels share the "RULE_VIEW.LABEL." path. RULE_VIEW.MESSAGE and
    // RULE_VIEW.OPERATOR form separate branches under the same "RULE_VIEW." root.
    public static final String DICOM_TAG = "RULE_VIEW.LABEL.DICOM_TAG";
    public static final String TI_PARAMETER = "RULE_VIEW.LABEL.TI_PARAMETER";
    public static final String OPERATOR = "RULE_VIEW.LABEL.OPERATOR";
    // The value ends with a dot and so has no final segment of its own, unlike the complete
    // "RULE_VIEW.LABEL.OPERATOR" key in OPERATOR. In that form it can only be joined with a
    // further segment, e.g. "RULE_VIEW.OPERATOR." + "X" gives "RULE_VIEW.OPERATOR.X".
    public static final String RULE_OP = "RULE_VIEW.OPERATOR.";
    public static final String VALUE = "RULE_VIEW.LABEL.VALUE";

    public static final String SURE_EXIT_MIRRORING = "sure_exit_mirroring";
    public static final String ERROR_CHANGE_MIRRORING = "error_change_mirroring";
    public static final String SURE_CHANGE_MIRRORING = "sure_change_mirroring";
    public static final String WARN_MIRROR_DESTINATION_TOO_SMALL = "warn_mirror_destination_too_small";

    public static final String CMG_OPTIONS = "cmg_options";
    // The MGD_ keys follow "MIRROR_GROUPS_DIALOG.<KIND>.<name>" with the kinds TITLE, BUTTON,
    // TEXT, ITEM, LABEL and MESSAGE. The name part mixes camelCase ("group_mirror",
    // "excludeFlavors") and upper case ("MINIMUMSIZE"), so copy it exactly rather than change its
    // case.
    public static final String MGD_MIRROR_TITLE = "MIRROR_GROUPS_DIALOG.TITLE";
    public static final String MGD_BUTTON_SUBSEQUENT_MOVE = "MIRROR_GROUPS_DIALOG.BUTTON.SUBSEQUENT_MOVE";
    public static final String MGD_BUTTON_EDIT = "MIRROR_GROUPS_DIALOG.BUTTON.EDIT";
    public static final String MGD_GROUP_MIRROR = "MIRROR_GROUPS_DIALOG.TEXT.group_mirror";
    public static final String MGD_GROUP = "MIRROR_GROUPS_DIALOG.TEXT.group";
    public static final String MGD_NONE = "MIRROR_GROUPS_DIALOG.ITEM.none";
    public static final String MGD_NO_GROUPS = "MIRROR_GROUPS_DIALOG.LABEL.no_groups";
    public static final String MGD_ICON_MIRROR = "MIRROR_GROUPS_DIALOG.LABEL.ICON_MIRROR";
    public static final String MGD_ICON_SEC_MIRROR = "MIRROR_GROUPS_DIALOG.LABEL.ICON_SEC_MIRROR";
    public static final String MGD_ERROR_READ_CFG = "MIRROR_GROUPS_DIALOG.MESSAGE.error_read_cfg";
    public static final String MGD_ERROR_INVALID_GROUP = "MIRROR_GROUPS_DIALOG.MESSAGE.error_invalid_group";
    public static final String MGD_ERROR_MIRRORING_SPACE_THRESHOLDS = "MIRROR_GROUPS_DIALOG.MESSAGE.ERROR_MIRRORING_SPACE_THRESHOLDS";
    // The constant's name contains ERROR_INVALID, but its value ends in
    // "INVALID_SPACE_THRESHOLDS_CFG" without the ERROR_ part. The neighbouring
    // ERROR_MIRRORING_SPACE_THRESHOLDS keeps ERROR_ in both, so the two are not built by one rule.
    public static final String MGD_ERROR_INVALID_SPACE_THRESHOLDS_CFG = "MIRROR_GROUPS_DIALOG.MESSAGE.INVALID_SPACE_THRESHOLDS_CFG";
    public static final String MGD_EXCLUDE_FLAVORS = "MIRROR_GROUPS_DIALOG.LABEL.excludeFlavors";
    public static final String MGD_INVERT_FLAVORS = "MIRROR_GROUPS_DIALOG.BUTTON.INVERT_FLAVORS";
    public static final String MGD_SET_READ_ONLY_FLAG = "MIRROR_GROUPS_DIALOG.LABEL.setReadOnlyFlag";
    public static final String MGD_CREATE_SERIES_HASH = "MIRROR_GROUPS_DIALOG.LABEL.createSeriesHash";
    public static final String MGD_ALLOW_ARCHIVE_LOSSY = "MIRROR_GROUPS_DIALOG.LABEL.allowArchiveLossy";
    public static final String MGD_SET_ARCHIVED = "MIRROR_GROUPS_DIALOG.LABEL.setArchived";
    public static final String MGD_SORT_ASCENDING = "MIRROR_GROUPS_DIALOG.LABEL.sortAscending";
    public static final String MGD_MINIMUM_SIZE = "MIRROR_GROUPS_DIALOG.LABEL.MINIMUMSIZE";
    public static final String MGD_REQUIRED_SIZE = "MIRROR_GROUPS_DIALOG.LABEL.REQUIREDSIZE";
    public static final String MGD_VERIFY = "MIRROR_GROUPS_DIALOG.LABEL.verify";
    public static final String MGD_MOVE = "MIRROR_GROUPS_DIALOG.LABEL.move";
    public static final String MGD_OVERWRITE = "MIRROR_GROUPS_DIALOG.LABEL.overwrite";
    public static final String MGD_SERIES_IDLE_TIME = "MIRROR_GROUPS_DIALOG.LABEL.seriesIdleTime";
    public static final String MGD_DEST_GROUP = "MIRROR_GROUPS_DIALOG.LABEL.destGroup";
    public static final String MGD_SEC_DESTS = "MIRROR_GROUPS_DIALOG.LABEL.secondaryDests";
    public static final String MGD_SOURCE_GROUP = "MIRROR_GROUPS_DIALOG.LABEL.sourceGroup";
    public static final String MGD_PROCESSOR_SYSTEM_ID = "MIRROR_GROUPS_DIALOG.LABEL.processorSystemID";
    // This key has no KIND segment: "MIRROR_GROUPS_DIALOG." is followed directly by the upper-case
    // hint name. It parallels IMAGE_CACHE_IMGTYPE_CB_DEACTIVATED_HINT, which is flat as well.
    public static final String MGD_REPLICATION_IMGTYPE_CB_DEACTIVATED_HINT = "MIRROR_GROUPS_DIALOG.REPLICATION_IMGTYPE_CB_DEACTIVATED_HINT";

    public static final String SURE_EXIT_ASSIGNMENT = "sure_exit_assignment";
    public static final String ERROR_CHANGE_ASSIGNMENT = "error_change_assignment";
    public static final String SURE_CHANGE_ASSIGNMENT = "sure_change_assignment";

    public static final String GROUP_RULE = "groupRule";
    public static final String IMAGE_FLAVORS = "imageFlavors";
    public static final String RULE = "rule";
    public static final String GROUP = "group";
    public static final String ALL_MOVIE = "all_movie";
    public static final String ALL_JPEG = "all_jpeg";
    public static final String ALL_DICOM = "all_dicom";

    public static final String ASSIGNMENT_INFO = "assignment_info";
    public static final String IMAGE_FLAVOR_TITLE = "imageFlavor_title";
    public static final String ENTER_SERIES_ID = "enter_seriesID";
    public static final String ENTER_STUDY_ID  ="enter_studyID";
    public static final String ERROR_SERIES_NOT_FOUND = "error_series_not_found";
    public static final String ERROR_FOLDER_NOT_FOUND = "error_folder_not_found";

    public static final String RULE_SETS = "rule_sets";
    public static final String DEFAULT_STORAGE = "default_storage";
    public static final String CONFIG_NAME = "config_name";

    // The "ebld_" keys cover one dialog: its title, a list of periods with add, edit and remove,
    // an enable flag, a maximum bandwidth, and a limit in two units, "ebld_limit_mb" and
    // "ebld_limit_kb".
    public static final String EBLD_PERIODS = "ebld_periods";
    public static final String EBLD_MAX_BANDWIDTH = "ebld_max_bandwidth";
    public static final String EBLD_LIMIT_MB = "ebld_limit_mb";
    public static final String EBLD_LIMIT_KB = "ebld_limit_kb";
    public static final String EBLD_PERIOD_EDIT = "ebld_period_edit";
    public static final String EBLD_PERIOD_ADD = "ebld_period_add";
    public static final String EBLD_TITLE = "ebld_title";
    public static final String EBLD_ENTER_PERIOD = "ebld_enter_period";
    public static final String EBLD_PERIOD_REMOVE = "ebld_period_remove";
    public static final String EBLD_ENABLED = "ebld_enabled";
    public static final String RULE_DEFAULT_RULE_SET = "rule_default_rule_set";

    // Most drain option keys start with "dod_" even though the constant names start with
    // DRAIN_OPTIONS_. The keys cover selection by megabytes, count or SQL, source (one entry or
    // all), destination, speed and time.
    public static final String DRAIN_OPTIONS_MB_SELECTION = "dod_cmd_mbselection";
    public static final String DRAIN_OPTIONS_COUNT_SELECTION = "dod_cmd_countselection";
    public static final String DRAIN_OPTIONS_SQL_SELECTION = "dod_cmd_sqlselection";
    public static final String DRAIN_OPTIONS_DIALOG_TITLE = "dod_dialog_title";
    public static final String DRAIN_OPTIONS_SOURCE_TITILE = "dod_source_title";
    public static final String DRAIN_OPTIONS_SOURCE_ENTRY = "dod_source_entry";
    public static final String DRAIN_OPTIONS_SOURCE_ALL = "dod_source_all";
    public static final String DRAIN_OPTIONS_DESTINATION_TITLE = "dod_destination_title";
    public static final String DRAIN_OPTIONS_DESTINATION_AUTO = "dod_destination_auto";
    public static final String DRAIN_OPTIONS_DESTINATION_GROUP = "dod_destination_group";
    public static final String DRAIN_OPTIONS_DESTINATION_ENTRY_SAME_GROUP = "dod_destination_entry_same_group";
    // The name says OTHER_GROUP, but the value is "dod_destination_entry_all_groups", so the key
    // text speaks of all groups. The lookup goes by this string.
    public static final String DRAIN_OPTIONS_DESTINATION_ENTRY_OTHER_GROUP = "dod_destination_entry_all_groups";
    // Among the DRAIN_OPTIONS_ constants, this one and DRAIN_OPTIONS_FREE_BYTES ("freeBytes") have
    // no "dod_" prefix. Their keys therefore live outside the dod_ set, and "no_entries" could be
    // shared by any other caller using the same text.
    public static final String DRAIN_OPTIONS_NO_ENTRIES = "no_entries";
    public static final String DRAIN_OPTIONS_SPEED_TITLE = "dod_speed_title";
    public static final String DRAIN_OPTIONS_SPEED_FULL = "dod_speed_full";
    public static final String DRAIN_OPTIONS_SPEED_LIMITED = "dod_speed_limited";
    public static final String DRAIN_OPTIONS_TIME_TITLE = "dod_time_title";
    public static final String DRAIN_OPTIONS_TIME_UNLIMITED = "dod_time_unlimited";
    public static final String DRAIN_OPTIONS_SELCTION_TITLE = "dod_selection_title";
    public static final String DRAIN_OPTIONS_FREE_BYTES = "freeBytes";
    public static final String DRAIN_OPTIONS_DESTINATION_REPLI_WARN = "dod_destination_not_repli";
    // CMD_TEST_SQL sits within the drain options but follows the upper-case CMD_ style. Its
    // results are the keys "dod_sql_ok" and "dod_sql_failed", which come right after it.
    public static final String CMD_TEST_SQL = "CMD_TEST_SQL";
    public static final String DRAIN_OPTIONS_SQL_OK="dod_sql_ok";
    public static final String DRAIN_OPTIONS_SQL_FAIL="dod_sql_failed";

    // The secondary keys mix two styles: SECONDARY_TITLE and SECONDARY_BORDER hold their own
    // names, while SECONDARY_DESCRIPTION and SECONDARY_CONFIGURE_TITLE use dotted paths under
    // "SECONDARY.". The move up and move down commands nearby use the general CMD_ form.
    public static final String SECONDARY_TITLE = "SECONDARY_TITLE";
    public static final String SECONDARY_BORDER = "SECONDARY_BORDER";
    public static final String CMD_ADD_SECONDARY = "CMD_ADD_SECONDARY";
    public static final String CMD_REMOVE_SECONDARY = "CMD_REMOVE_SECONDARY";
    public static final String CMD_EDIT_SECONDARY = "CMD_EDIT_SECONDARY";
    public static final String CMD_MOVE_UP = "CMD_MOVE_UP";
    public static final String CMD_MOVE_DOWN = "CMD_MOVE_DOWN";

    public static final String SECONDARY_DESCRIPTION = "SECONDARY.LABEL.DESCRIPTION";

    public static final String SECONDARY_CONFIGURE_TITLE = "SECONDARY.TITLE.CONFIGURE";

    // The mirror help keys come in two kinds: statements (IS_NO_TARGET, IS_NO_TARGET_FOR,
    // IS_NO_SOURCE) and reasons prefixed MIRROR_HELP_REASON_. A further reason,
    // MIRROR_HELP_REASON_IS_SPECIAL_GROUP, appears after the remote host keys, not in this block.
    public static final String MIRROR_HELP_IS_NO_TARGET = "MIRROR_HELP_IS_NO_TARGET";
    public static final String MIRROR_HELP_IS_NO_TARGET_FOR = "MIRROR_HELP_IS_NO_TARGET_FOR";
    public static final String MIRROR_HELP_IS_NO_SOURCE = "MIRROR_HELP_IS_NO_SOURCE";
    public static final String MIRROR_HELP_REASON_IS_REPLICATION_TARGET = "MIRROR_HELP_REASON_IS_REPLICATION_TARGET";
    public static final String MIRROR_HELP_REASON_IS_SUBSEQUENT_MOVE_TARGET = "MIRROR_HELP_REASON_IS_SUBSEQUENT_MOVE_TARGET";
    public static final String MIRROR_HELP_REASON_NO_TARGETS = "MIRROR_HELP_REASON_NO_TARGETS";
    public static final String MIRROR_HELP_REASON_NO_ENTRIES = "MIRROR_HELP_REASON_NO_ENTRIES";
    public static final String MIRROR_HELP_REASON_IS_STORAGE_DESTINATION = "MIRROR_HELP_REASON_IS_STORAGE_DESTINATION";
    public static final String MIRROR_HELP_REASON_SECONDARY_TARGET = "MIRROR_HELP_REASON_SECONDARY_TARGET";
    public static final String MIRROR_HELP_REASON_RULE_TARGET = "MIRROR_HELP_REASON_RULE_TARGET";
    public static final String MIRROR_HELP_REASON_REPLICATION_SOURCE = "MIRROR_HELP_REASON_REPLICATION_SOURCE";

    public static final String MIRROR_HELP_TITLE = "MIRROR_HELP_TITLE";

    // There is one key for the mode label and two mode values, "REPLICATION_MODE_REPLICATION" and
    // "REPLICATION_MODE_MOVE". All three keep their values equal to their names.
    public static final String REPLICATION_OP_MODE = "REPLICATION_OP_MODE";
    public static final String REPLICATION_MODE_REPLICATION = "REPLICATION_MODE_REPLICATION";
    public static final String REPLICATION_MODE_MOVE = "REPLICATION_MODE_MOVE";

    // The REMOTE_HOSTS_ keys name the title, border, table columns and messages of a host list,
    // with values equal to the constant names. REMOTE_HOSTS_ACCESS_ORDER is the one whose value
    // differs.
    public static final String REMOTE_HOSTS_TITLE = "REMOTE_HOSTS_TITLE";
    public static final String REMOTE_HOSTS_BORDER = "REMOTE_HOSTS_BORDER";
    public static final String REMOTE_HOSTS_IP = "REMOTE_HOSTS_IP";
    public static final String REMOTE_HOSTS_PORT = "REMOTE_HOSTS_PORT";
    public static final String REMOTE_HOSTS_AE_TITLE = "REMOTE_HOSTS_AE_TITLE";
    public static final String REMOTE_HOSTS_TIMESTAMP = "REMOTE_HOSTS_TIMESTAMP";
    public static final String REMOTE_HOSTS_REACHABLE = "REMOTE_HOSTS_REACHABLE";
    public static final String REMOTE_HOSTS_REPLICATION_SERVICE = "REMOTE_HOSTS_REPLICATION_SERVICE";
    public static final String REMOTE_HOSTS_QUEUE_DELAY = "REMOTE_HOSTS_QUEUE_DELAY";
    public static final String REMOTE_HOSTS_SHARED_CONFIGURATION = "REMOTE_HOSTS_SHARED_CONFIGURATION";
    public static final String REMOTE_HOSTS_SURE_REMOVE = "REMOTE_HOSTS_SURE_REMOVE";
    public static final String REMOTE_HOSTS_REMOVE_FAILED = "REMOTE_HOSTS_REMOVE_FAILED";
    // The constant is called ACCESS_ORDER, but the value is "REMOTE_HOSTS_LOAD_ORDER". Text stored
    // for this key must sit under the LOAD_ORDER form.
    public static final String REMOTE_HOSTS_ACCESS_ORDER = "REMOTE_HOSTS_LOAD_ORDER";
    public static final String REMOTE_HOSTS_REPLICATION_JOB_CREATOR_SERVICE = "REMOTE_HOSTS_REPLICATION_JOB_CREATOR_SERVICE";
    public static final String REMOTE_HOSTS_RELOCATION_SERVICE = "REMOTE_HOSTS_RELOCATION_SERVICE";
    public static final String REMOTE_HOSTS_DEFAULT_START_ONLY_ON_HOST_ADDRESS = "REMOTE_HOSTS_DEFAULT_START_ONLY_ON_HOST_ADDRESS";
    // This is a mirror help reason even though it is declared among the remote host keys. It uses
    // the same "MIRROR_HELP_REASON_" prefix as the reason block above.
    public static final String MIRROR_HELP_REASON_IS_SPECIAL_GROUP = "MIRROR_HELP_REASON_IS_SPECIAL_GROUP";

    // GROUP_TYPE holds the camelCase "groupType". It has no connection by value to the
    // "GROUP_TYPE." icon keys declared further down, which use upper case and a dot.
    public static final String GROUP_TYPE = "groupType";

    public static final String ERROR_UPDATE_SERIES_COUNT = "ERROR_UPDATE_SERIES_COUNT";

    public static final String QUESTION_USE_RELATIVE_PATH = "QUESTION_USE_RELATIVE_PATH";
    public static final String QUESTION_USE_DUPE_PATH = "QUESTION_USE_DUPE_PATH";
    public static final String QUESTION_RUNNING_PROCESSES = "QUESTION_RUNNING_PROCESSES";

    public static final String CMD_ADD_MAPPING = "CMD_ADD_MAPPING";
    public static final String CMD_EDIT_MAPPING = "CMD_EDIT_MAPPING";
    public static final String CMD_REMOVE_MAPPING = "CMD_REMOVE_MAPPING";
    public static final String CMD_COPY_MAPPING = "CMD_COPY_MAPPING";

    public static final String LOCAL_PATH_COL_ID = "LOCAL_PATH_COL_ID";
    public static final String LOCAL_PATH_COL_SERVER = "LOCAL_PATH_COL_SERVER";
    public static final String LOCAL_PATH_COL_SOURCE = "LOCAL_PATH_COL_SOURCE";
    public static final String LOCAL_PATH_COL_TARGET = "LOCAL_PATH_COL_TARGET";

    public static final String SERVER_INCOMPATIBLE = "SERVER_INCOMPATIBLE";

    public static final String SURE_CHANGE_PATH_MAPPING = "SURE_CHANGE_PATH_MAPPING";
    public static final String SURE_EXIT_PATH_MAPPING = "SURE_EXIT_PATH_MAPPING";
    public static final String ERROR_CHANGE_PATH_MAPPING = "ERROR_CHANGE_PATH_MAPPING";

    // The value ends with an underscore, so it is a stem rather than a finished key, in the same
    // way as ACCESS_ORDER_REP. Adding a mode name after it yields a complete key such as
    // "LOCAL_PATH_MAPPING_MODE_" + "X".
    public static final String LOCAL_PATH_MAPPING_MODE_ = "LOCAL_PATH_MAPPING_MODE_";

    // From here on most constants are written "final static" instead of "static final". Java
    // treats the two modifier orders the same, so the fields are still compile-time constants.
    public final static String LOCAL_PATH_ICON_UP = "LOCAL_PATH_ICON_UP";
    public final static String LOCAL_PATH_ICON_DOWN = "LOCAL_PATH_ICON_DOWN";

    public final static String LOCAL_PATH_REG_EX_PATTERN = "LOCAL_PATH_REG_EX_PATTERN";
    public final static String LOCAL_PATH_IGNORE_CASE = "LOCAL_PATH_IGNORE_CASE";

    public final static String LOCAL_PATH_MATCHING_MODE = "LOCAL_PATH_MATCHING_MODE";

    public final static String SURE_REMOVE_MAPPING = "SURE_REMOVE_MAPPING";

    public final static String ABORTING = "ABORTING";
    public final static String MSG_ABORTING = "MSG_ABORTING";
    public final static String MSG_ABORTING_FAILED = "MSG_ABORTING_FAILED";

    // The constants are named ICON_TYPE_ but hold "GROUP_TYPE." paths. There are ten group kinds,
    // from STORAGE to CONDITIONAL_MIRROR_TARGET, each with an upper-case final segment after the
    // dot.
    public final static String ICON_TYPE_STORAGE = "GROUP_TYPE.STORAGE";
    public final static String ICON_TYPE_STORAGE_ASSIGNMENT = "GROUP_TYPE.STORAGE_ASSIGNMENT";
    public final static String ICON_TYPE_MIRROR_TARGET = "GROUP_TYPE.MIRROR_TARGET";
    public final static String ICON_TYPE_ERROR = "GROUP_TYPE.ERROR";
    public final static String ICON_TYPE_HL7 = "GROUP_TYPE.HL7";
    public final static String ICON_TYPE_SYNC = "GROUP_TYPE.SYNC";
    public final static String ICON_TYPE_CACHE = "GROUP_TYPE.CACHE";
    public final static String ICON_TYPE_MOVE_TARGET = "GROUP_TYPE.MOVE_TARGET";
    public final static String ICON_TYPE_CONDITIONAL_MOVE_TARGET = "GROUP_TYPE.CONDITIONAL_MOVE_TARGET";
    public final static String ICON_TYPE_CONDITIONAL_MIRROR_TARGET = "GROUP_TYPE.CONDITIONAL_MIRROR_TARGET";

    // These two values start with "mgs_", while MGD_SELECT_EXCLUDE_FLAVORS just below uses "mgd_"
    // and the other MGD_ constants use "MIRROR_GROUPS_DIALOG.". Keys must be matched by their
    // literal prefix, not by the MGD_ constant prefix.
    public final static String MGD_REMOVE_SUBSEQUENT_MOVE = "mgs_remove_subsequent_move";
    public final static String MGD_SUBSEQUENT_MOVE_IMPOSSIBLE = "mgs_subsequent_move_impossible";

    public final static String MGD_SELECT_EXCLUDE_FLAVORS = "mgd_select_exclude_flavors";

    public final static String TT_REPLICATION_TARGET = "TT_REPLICATION_TARGET";
    public final static String REPLICATION_TARGET = "REPLICATION_TARGET";
    public final static String REMOTE_HOSTS_COMPUTERID = "REMOTE_HOSTS_COMPUTERID";
    public final static String REMOTE_HOSTS_IMAGECACHE_JOB_SERVICE = "REMOTE_HOSTS_IMAGECACHE_JOB_SERVICE";
    public final static String REMOTE_HOSTS_IMAGECACHE_CLEANUP_SERVICE = "REMOTE_HOSTS_IMAGECACHE_CLEANUP_SERVICE";

    // The image cache keys come in three forms: the command CMD_IMAGE_CACHE; dotted keys
    // "IMAGE_CACHE.LABEL.", "IMAGE_CACHE.BORDER." and "IMAGE_CACHE.BUTTON."; and flat upper-case
    // keys such as IMAGE_CACHE_TYPE_PERSISTENT further down.
    public final static String CMD_IMAGE_CACHE = "CMD_IMAGE_CACHE";
    public final static String IMAGE_CACHE_JOB_HOST = "IMAGE_CACHE.LABEL.JOB_HOST";
    public final static String IMAGE_CACHE_PREFETCHING = "IMAGE_CACHE.LABEL.PREFETCHING";
    public final static String IMAGE_CACHE_IMAGE_TYPES = "IMAGE_CACHE.LABEL.IMAGE_TYPES";
    public final static String IMAGE_CACHE_CLEANUP_HOST = "IMAGE_CACHE.LABEL.CLEANUP_HOST";
    public final static String IMAGE_CACHE_CLEANUP_TRIGGER = "IMAGE_CACHE.LABEL.CLEANUP_TRIGGER";
    public final static String IMAGE_CACHE_CLEANUP_INTERVAL = "IMAGE_CACHE.LABEL.CLEANUP_INTERVAL";
    public final static String IMAGE_CACHE_CLEANUP_MIN = "IMAGE_CACHE.LABEL.CLEANUP_MIN";
    public final static String IMAGE_CACHE_CLEANUP_REQ = "IMAGE_CACHE.LABEL.CLEANUP_REQ";
    public final static String IMAGE_CACHE_BORDER_CLEANUP = "IMAGE_CACHE.BORDER.CLEANUP";
    public final static String IMAGE_CACHE_BORDER_CACHING = "IMAGE_CACHE.BORDER.CACHING";
    public final static String IMAGE_CACHE_TYPE = "IMAGE_CACHE.LABEL.TYPE";
    public final static String IMAGE_CACHE_BUTTON_EDIT_CACHE_FLAVORS = "IMAGE_CACHE.BUTTON.EDIT_CACHE_FLAVORS";
    public final static String IMAGE_CACHE_BUTTON_EDIT_PREFETCHING = "IMAGE_CACHE.BUTTON.EDIT_PREFETCHING";
    public final static String IMAGE_CACHE_IMGTYPE_CB_DEACTIVATED_HINT = "IMAGE_CACHE_IMGTYPE_CB_DEACTIVATED_HINT";

    public final static String CMD_ACCESS_ORDER = "CMD_ACCESS_ORDER";
    // The value is a stem that the five keys below it extend by one letter: "ACCESS_ORDER_REP_" +
    // "C" gives "ACCESS_ORDER_REP_C", the value of ACCESS_ORDER_REP_C. The same holds for O, R, D
    // and U.
    public final static String ACCESS_ORDER_REP = "ACCESS_ORDER_REP_";
    public final static String ACCESS_ORDER_REP_C = "ACCESS_ORDER_REP_C";
    public final static String ACCESS_ORDER_REP_O = "ACCESS_ORDER_REP_O";
    public final static String ACCESS_ORDER_REP_R = "ACCESS_ORDER_REP_R";
    public final static String ACCESS_ORDER_REP_D = "ACCESS_ORDER_REP_D";
    public final static String ACCESS_ORDER_REP_U = "ACCESS_ORDER_REP_U";
    public final static String CMD_TOGGLE = "CMD_TOGGLE";
    public final static String ACCESS_ORDER_DIALOG_TITLE = "ACCESS_ORDER_DIALOG_TITLE";
    public final static String ACCESS_ORDER_GENERAL_ACCESS = "ACCESS_ORDER_GENERAL_ACCESS";
    public final static String ACCESS_ORDER_CLIENT_ACCESS = "ACCESS_ORDER_CLIENT_ACCESS";
    public final static String ACCESS_ORDER_USE_GENERAL_SETTINGS = "ACCESS_ORDER_USE_GENERAL_SETTINGS";

    // There are two confirmation keys for access order changes, one per entry and one global, and
    // one error key. Changing the per-entry order and the global order therefore ask two different
    // questions.
    public final static String SURE_CHANGE_IMAGE_ACCESS_ORDER = "SURE_CHANGE_IMAGE_ACCESS_ORDER";
    public final static String SURE_CHANGE_GLOBAL_IMAGE_ACCESS_ORDER = "SURE_CHANGE_GLOBAL_IMAGE_ACCESS_ORDER";
    public final static String ERROR_CHANGE_ACCESS_ORDER = "ERROR_CHANGE_ACCESS_ORDER";

    public final static String FEATURE_NOT_AVAILABLE = "FEATURE_NOT_AVAILABLE";

    public final static String IMAGE_CACHE_ALL_SYSTEMS = "IMAGE_CACHE_ALL_SYSTEMS";
    public final static String IMAGE_CACHE_TRIGGER_INTERVAL = "IMAGE_CACHE_TRIGGER_INTERVAL";
    public final static String IMAGE_CACHE_ON_CACHE_REQUEST = "IMAGE_CACHE_ON_CACHE_REQUEST";
    public final static String IMAGE_CACHE_TYPE_PERSISTENT = "IMAGE_CACHE_TYPE_PERSISTENT";
    public final static String IMAGE_CACHE_TYPE_VOLATILE = "IMAGE_CACHE_TYPE_VOLATILE";
    public final static String SURE_CHANGE_IMAGE_CACHE_CONFIG = "SURE_CHANGE_IMAGE_CACHE_CONFIG";
    public final static String ERROR_CHANGING_IMAGE_CACHE_CONFIG = "ERROR_CHANGING_IMAGE_CACHE_CONFIG";

    public final static String EDIT_IMAGE_CACHE_FLAVORS_TITLE = "EDIT_IMAGE_CACHE_FLAVORS_TITLE";
    public final static String EDIT_IMAGE_CACHE_FLAVORS_MESSAGE = "EDIT_IMAGE_CACHE_FLAVORS_MESSAGE";
    public final static String INVALID_PREFETCHING_CONFIG = "INVALID_PREFETCHING_CONFIG";

    // XML_ERROR is the key "SET_CONFIG_ERROR_xml". The next two values are not keys: each has the
    // "${name}" form of a placeholder token, "${errorPos}" and "${errorMsg}", text that appears
    // inside another string rather than being looked up on its own.
    public final static String XML_ERROR = "SET_CONFIG_ERROR_xml";
    public final static String XML_ERROR_POS = "${errorPos}";
    public final static String XML_ERROR_MSG = "${errorMsg}";

    // Apart from the first two, the FSD_INFOS_ constants keep their camelCase suffix as the value
    // with the prefix dropped, so FSD_INFOS_patientsName holds "patientsName". These values look
    // like field names, not message texts.
    public final static String FSD_INFOS = "FSD_INFOS";
    public final static String FSD_INFOS_ABOUT_STUDY = "FSD_INFOS_ABOUT_STUDY";
    public final static String FSD_INFOS_patientsName = "patientsName";
    public final static String FSD_INFOS_patientsID = "patientsID";
    public final static String FSD_INFOS_patientsBirthDate = "patientsBirthDate";
    public final static String FSD_INFOS_studyDate = "studyDate";
    public final static String FSD_INFOS_studyDescription = "studyDescription";
    public final static String FSD_INFOS_studyInstanceUID = "studyInstanceUID";
    public final static String FSD_INFOS_seriesDate = "seriesDate";
    public final static String FSD_INFOS_seriesNumber = "seriesNumber";
    public final static String FSD_INFOS_modality = "modality";
    public final static String FSD_INFOS_modalityName = "modalityName";
    public final static String FSD_INFOS_seriesDescription = "seriesDescription";
    public final static String FSD_INFOS_receiveDateStart = "receiveDateStart";
    public final static String FSD_INFOS_receiveDateEnd = "receiveDateEnd";
    public final static String FSD_INFOS_jiveSeriesDataID = "jiveSeriesDataID";
    public final static String FSD_INFOS_seriesInstanceUID = "seriesInstanceUID";
    public final static String FSD_INFOS_jiveNumberOfImages = "jiveNumberOfImages";
    // FSD_INFOS_changeDate holds "changeDate", while FSD_INFOS_changeData further down holds
    // "FSD_INFOS_changeData". The names differ by one letter, and the second keeps its prefix in
    // the value.
    public final static String FSD_INFOS_changeDate = "changeDate";
    public final static String FSD_INFOS_status = "status";
    public final static String FSD_INFOS_actionStatusSeries = "actionStatusSeries";
    public final static String FSD_INFOS_archiveFlagSeries = "archiveFlagSeries";
    public final static String FSD_INFOS_replicationFlagSeries = "replicationFlagSeries";
    public final static String FSD_INFOS_remoteArchiveFlagSeries = "remoteArchiveFlagSeries";
    // These two keys and the two change-data keys after them keep the full constant name as their
    // value. That breaks from the short camelCase values above them, so "FSD_INFOS_changeData" and
    // "changeDate" are formed in different ways.
    public final static String FSD_INFOS_WAITING_FOR_INFOS = "FSD_INFOS_WAITING_FOR_INFOS";
    public final static String FSD_INFOS_WAITING_FOR_INFOS_TIMEOUT = "FSD_INFOS_WAITING_FOR_INFOS_TIMEOUT";
    public final static String FSD_INFOS_changeData = "FSD_INFOS_changeData";
    public final static String FSD_INFOS_changeDataDetails = "FSD_INFOS_changeDataDetails";

    public final static String POOL_GROUP_DETAILS = "POOL_GROUP_DETAILS";

    public final static String LOCAL_PATH_MAPPING_TITLE = "LOCAL_PATH_MAPPING_TITLE";

    // "menu_tenants" joins MENU_ADMIN, MENU_GROUPS and MENU_ENTRIES in the lowercase "menu_" set,
    // even though it is declared far away from them.
    public final static String MENU_TENANTS= "menu_tenants";

    public final static String CMD_TENANT_ADD = "CMD_TENANT_ADD";
    public final static String CMD_TENANT_EDIT = "CMD_TENANT_EDIT";
    public final static String CMD_TENANT_REMOVE = "CMD_TENANT_REMOVE";

    public final static String SERVER_NOT_REACHABLE = "SERVER_NOT_REACHABLE";

    // The tenant dialog keys use "TENANT_DIALOG.<KIND>.<NAME>" with TITLE, LABEL, BORDER and
    // MESSAGE. The tenant commands above them keep the flat CMD_ form.
    public final static String TENANT_DIALOG_TITLE = "TENANT_DIALOG.TITLE";
    public final static String TENANT_DIALOG_LABEL_NAME = "TENANT_DIALOG.LABEL.NAME";
    public final static String TENANT_DIALOG_BORDER_SETTINGS = "TENANT_DIALOG.BORDER.SETTINGS";
    public final static String TENANT_DIALOG_MESSAGE_NO_NAME = "TENANT_DIALOG.MESSAGE.NO_NAME";
    public final static String TENANT_DIALOG_MESSAGE_STORE_ERROR = "TENANT_DIALOG.MESSAGE.STORE_ERROR";
    public final static String TENANT_DIALOG_MESSAGE_DELETE_ERROR = "TENANT_DIALOG.MESSAGE.DELETE_ERROR";

    // From here on a long constant name is wrapped so that its literal sits on the next line. The
    // value is still one string with no concatenation.
    public final static String REPLICATION_CONFIGURATION_BORDER_BANDWIDTH_LIMIT =
            "REPLICATION_CONFIGURATION.BORDER.BANDWIDTH_LIMIT";
    public final static String REPLICATION_CONFIGURATION_BORDER_SETTINGS =
            "REPLICATION_CONFIGURATION.BORDER.SETTINGS";
    public final static String REPLICATION_CONFIGURATION_BORDER_JOB_CREATOR =
            "REPLICATION_CONFIGURATION.BORDER.JOB_CREATOR";
    public final static String REPLICATION_CONFIGURATION_BORDER_JOB_PROCESSOR =
            "REPLICATION_CONFIGURATION.BORDER.JOB_PROCESSOR";
    public final static String REPLICATION_CONFIGURATION_BORDER_SERVICE_CONFIGURATION =
            "REPLICATION_CONFIGURATION.BORDER.SERVICE_CONFIGURATION";

    public final static String REPLICATION_CONFIGURATION_BUTTON_BANDWIDTH_LIMIT_ADD =
            "REPLICATION_CONFIGURATION.BUTTON.BANDWIDTH_LIMIT_ADD";
    public final static String REPLICATION_CONFIGURATION_BUTTON_BANDWIDTH_LIMIT_DELETE =
            "REPLICATION_CONFIGURATION.BUTTON.BANDWIDTH_LIMIT_DELETE";
    public final static String REPLICATION_CONFIGURATION_BUTTON_BANDWIDTH_LIMIT_EDIT =
            "REPLICATION_CONFIGURATION.BUTTON.BANDWIDTH_LIMIT_EDIT";

    public final static String REPLICATION_CONFIGURATION_LABEL_BANDWIDTH_LIMIT =
            "REPLICATION_CONFIGURATION.LABEL.BANDWIDTH_LIMIT";
    public final static String REPLICATION_CONFIGURATION_LABEL_CREATOR_SERVER =
            "REPLICATION_CONFIGURATION.LABEL.CREATOR_SERVER";
    public final static String REPLICATION_CONFIGURATION_LABEL_DELETE_FINISHED =
            "REPLICATION_CONFIGURATION.LABEL.DELETE_FINISHED";
    public final static String REPLICATION_CONFIGURATION_LABEL_END_TIME =
            "REPLICATION_CONFIGURATION.LABEL.END_TIME";
    public final static String REPLICATION_CONFIGURATION_LABEL_MAX_JOB_COUNT =
            "REPLICATION_CONFIGURATION.LABEL.MAX_JOB_COUNT";
    public final static String REPLICATION_CONFIGURATION_LABEL_MAX_THREADS =
            "REPLICATION_CONFIGURATION.LABEL.MAX_THREADS";
    public final static String REPLICATION_CONFIGURATION_LABEL_PROCESSOR_SERVER =
            "REPLICATION_CONFIGURATION.LABEL.PROCESSOR_SERVER";
    public final static String REPLICATION_CONFIGURATION_LABEL_RUNNING_INTERVALL =
            "REPLICATION_CONFIGURATION.LABEL.RUNNING_INTERVALL";
    public final static String REPLICATION_CONFIGURATION_LABEL_RUNNING_PERIOD =
            "REPLICATION_CONFIGURATION.LABEL.RUNNING_PERIOD";
    public final static String REPLICATION_CONFIGURATION_LABEL_RUNS_ON_SERVER =
            "REPLICATION_CONFIGURATION.LABEL.RUNS_ON_SERVER";
    public final static String REPLICATION_CONFIGURATION_LABEL_SERVICE_ENABLED =
            "REPLICATION_CONFIGURATION.LABEL.SERVICE_ENABLED";
    public final static String REPLICATION_CONFIGURATION_LABEL_START_TIME =
            "REPLICATION_CONFIGURATION.LABEL.START_TIME";
    public final static String REPLICATION_CONFIGURATION_LABEL_WARNING_INVALID_HOSTS =
            "REPLICATION_CONFIGURATION.LABEL.WARNING_INVALID_HOSTS";

    public final static String REPLICATION_CONFIGURATION_MESSAGE_FAILED_TO_EDIT_CONFIGURATION =
            "REPLICATION_CONFIGURATION.MESSAGE.FAILED_TO_EDIT_CONFIGURATION";
    // The constant names contain INVALID, but both values contain
    // "MISSING_BANDWITH_LIMIT_END_TIME" and "..._START_TIME". The key text follows the literal, as
    // MISSING_BANDWITH_LIMIT right below it also does.
    public final static String REPLICATION_CONFIGURATION_MESSAGE_INVALID_BANDWITH_LIMIT_END_TIME =
            "REPLICATION_CONFIGURATION.MESSAGE.MISSING_BANDWITH_LIMIT_END_TIME";
    public final static String REPLICATION_CONFIGURATION_MESSAGE_INVALID_BANDWITH_LIMIT_START_TIME =
            "REPLICATION_CONFIGURATION.MESSAGE.MISSING_BANDWITH_LIMIT_START_TIME";
    public final static String REPLICATION_CONFIGURATION_MESSAGE_MISSING_BANDWITH_LIMIT =
            "REPLICATION_CONFIGURATION.MESSAGE.MISSING_BANDWITH_LIMIT";
    public final static String REPLICATION_CONFIGURATION_MESSAGE_MISSING_CREATOR_SERVICE_SYSTEM =
            "REPLICATION_CONFIGURATION.MESSAGE.MISSING_CREATOR_SERVICE_SYSTEM";

    public final static String REPLICATION_CONFIGURATION_TITLE_CONFIG_DIALOG =
            "REPLICATION_CONFIGURATION.TITLE.CONFIG_DIALOG";
    // The trailing underscore is only in the constant name. The value
    // "REPLICATION_CONFIGURATION.TITLE.CREATOR_DIALOG" is a complete key, unlike
    // LOCAL_PATH_MAPPING_MODE_, whose value itself ends with the separator.
    public final static String REPLICATION_CONFIGURATION_TITLE_CREATOR_DIALOG_ =
            "REPLICATION_CONFIGURATION.TITLE.CREATOR_DIALOG";
    public final static String REPLICATION_CONFIGURATION_TITLE_PROCESSOR_DIALOG =
            "REPLICATION_CONFIGURATION.TITLE.PROCESSOR_DIALOG";

    // Relocation has only a command, a failure message, a job processor border and a dialog title.
    // They reuse the "<AREA>.<KIND>.<NAME>" layout of the replication keys, under
    // "RELOCATION_CONFIGURATION.".
    public final static String CMD_RELOCATION_SERVICE_CONFIGURATION = "CMD_RELOCATION_SERVICE_CONFIGURATION";
    public final static String RELOCATION_CONFIGURATION_MESSAGE_FAILED_TO_EDIT_CONFIGURATION =
            "RELOCATION_CONFIGURATION.MESSAGE.FAILED_TO_EDIT_CONFIGURATION";
    public final static String RELOCATION_CONFIGURATION_BORDER_JOB_PROCESSOR =
            "RELOCATION_CONFIGURATION.BORDER.JOB_PROCESSOR";
    public final static String RELOCATION_CONFIGURATION_TITLE_CONFIG_DIALOG =
            "RELOCATION_CONFIGURATION.TITLE.CONFIG_DIALOG";


    public final static String STORAGE_POOL_ENTRY_TITLE =
            "STORAGE_POOL_ENTRY.TITLE";
    // Four title keys carry a storage suffix in the first segment (SMB, AWS_S3, S3_API, AZURE)
    // while the generic one is "STORAGE_POOL_ENTRY.TITLE". They match the four storage type keys
    // declared below.
    public final static String STORAGE_POOL_ENTRY_SMB_TITLE = "STORAGE_POOL_ENTRY_SMB.TITLE";
    public final static String STORAGE_POOL_ENTRY_AWS_S3_TITLE =
            "STORAGE_POOL_ENTRY_AWS_S3.TITLE";
    public final static String STORAGE_POOL_ENTRY_S3_API_TITLE =
            "STORAGE_POOL_ENTRY_S3_API.TITLE";
    public final static String STORAGE_POOL_ENTRY_AZURE_TITLE =
            "STORAGE_POOL_ENTRY_AZURE.TITLE";
    public final static String STORAGE_POOL_ENTRY_BORDER_SETTINGS =
            "STORAGE_POOL_ENTRY.BORDER.SETTINGS";
    public final static String STORAGE_POOL_ENTRY_BORDER_OPTIONS =
            "STORAGE_POOL_ENTRY.BORDER.OPTIONS";
    public final static String STORAGE_POOL_ENTRY_BUTTON_RESET_ERROR_COMMENT =
            "STORAGE_POOL_ENTRY.BUTTON.RESET_ERROR_COMMENT";
    public final static String STORAGE_POOL_ENTRY_BUTTON_SELECT_PATH =
            "STORAGE_POOL_ENTRY.BUTTON.SELECT_PATH";
    public final static String STORAGE_POOL_ENTRY_BUTTON_SELECT_KEYSTORE_PATH =
            "STORAGE_POOL_ENTRY.BUTTON.SELECT_KEYSTORE_PATH";
    public final static String STORAGE_POOL_ENTRY_BUTTON_SELECT_TRUSTSTORE_PATH =
            "STORAGE_POOL_ENTRY.BUTTON.SELECT_TRUSTSTORE_PATH";
    public final static String STORAGE_POOL_ENTRY_BUTTON_CHECK_PATH =
            "STORAGE_POOL_ENTRY.BUTTON.CHECK_PATH";
    public final static String STORAGE_POOL_ENTRY_BUTTON_CHECK_KEYSTORE_PATH =
            "STORAGE_POOL_ENTRY.BUTTON.CHECK_KEYSTORE_PATH";
    public final static String STORAGE_POOL_ENTRY_BUTTON_CHECK_TRUSTSTORE_PATH =
            "STORAGE_POOL_ENTRY.BUTTON.CHECK_TRUSTSTORE_PATH";
    public final static String STORAGE_POOL_ENTRY_BUTTON_CHECK_SERIES_COUNT =
            "STORAGE_POOL_ENTRY.BUTTON.CHECK_SERIES_COUNT";
    public final static String STORAGE_POOL_ENTRY_LABEL_ENTRY_ID =
            "STORAGE_POOL_ENTRY.LABEL.ENTRY_ID";
    public final static String STORAGE_POOL_ENTRY_LABEL_AVAILABLE_DISK_SPACE =
            "STORAGE_POOL_ENTRY.LABEL.AVAILABLE_DISK_SPACE";
    public final static String STORAGE_POOL_ENTRY_LABEL_FOLDER =
            "STORAGE_POOL_ENTRY.LABEL.FOLDER";
    public final static String STORAGE_POOL_ENTRY_LABEL_FULL_THRESHOLD =
            "STORAGE_POOL_ENTRY.LABEL.FULL_THRESHOLD";
    public final static String STORAGE_POOL_ENTRY_LABEL_GROUP_ID =
            "STORAGE_POOL_ENTRY.LABEL.GROUP_ID";
    public final static String STORAGE_POOL_ENTRY_LABEL_LOCAL_FOLDER =
            "STORAGE_POOL_ENTRY.LABEL.LOCAL_FOLDER";
    public final static String STORAGE_POOL_ENTRY_LABEL_MAX_SERIES =
            "STORAGE_POOL_ENTRY.LABEL.MAX_SERIES";
    public final static String STORAGE_POOL_ENTRY_LABEL_SERIES_FOLDER =
            "STORAGE_POOL_ENTRY.LABEL.SERIES_FOLDER";
    public final static String STORAGE_POOL_ENTRY_LABEL_SUB_DIRECTORIES =
            "STORAGE_POOL_ENTRY.LABEL.SUB_DIRECTORIES";
    // The name says TOTAL_DISK_SPACE, but the value ends in "FREE_DISK_SPACE". Together with
    // AVAILABLE_DISK_SPACE this gives two disk space label keys, and the lookup follows the
    // literal.
    public final static String STORAGE_POOL_ENTRY_LABEL_TOTAL_DISK_SPACE =
            "STORAGE_POOL_ENTRY.LABEL.FREE_DISK_SPACE";
    public final static String STORAGE_POOL_ENTRY_LABEL_DATA_ENCRYPTION_WARNING =
            "STORAGE_POOL_ENTRY.LABEL.DATA_ENCRYPTION_WARNING";


    public final static String STORAGE_POOL_ENTRY_CHECK_BOX_ACTIVE =
            "STORAGE_POOL_ENTRY.CHECK_BOX.ACTIVE";
    public final static String STORAGE_POOL_ENTRY_CHECK_BOX_ENABLED =
            "STORAGE_POOL_ENTRY.CHECK_BOX.ENABLED";
    public final static String STORAGE_POOL_ENTRY_CHECK_BOX_READ_ONLY =
            "STORAGE_POOL_ENTRY.CHECK_BOX.READ_ONLY";
    public final static String STORAGE_POOL_ENTRY_CHECK_BOX_ENCRYPTION_ACTIVE =
            "STORAGE_POOL_ENTRY.CHECK_BOX.ENCRYPTION_ACTIVE";
    public final static String STORAGE_POOL_ENTRY_LABEL_URL =
            "STORAGE_POOL_ENTRY.LABEL.URL";
    public final static String STORAGE_POOL_ENTRY_LABEL_REGION =
            "STORAGE_POOL_ENTRY.LABEL.REGION";
    public final static String STORAGE_POOL_ENTRY_LABEL_URL_TYPE =
            "STORAGE_POOL_ENTRY.LABEL.URL_TYPE";
    public final static String STORAGE_POOL_ENTRY_LABEL_ACCESS_KEY =
            "STORAGE_POOL_ENTRY.LABEL.ACCESS_KEY";
    public final static String STORAGE_POOL_ENTRY_LABEL_SECRET_ACCESS_KEY =
            "STORAGE_POOL_ENTRY.LABEL.SECRET_ACCESS_KEY";
    public final static String STORAGE_POOL_ENTRY_TRANSPORT_ENCRYPTION =
            "STORAGE_POOL_ENTRY.LABEL.TRANSPORT_ENCRYPTION";
    public final static String STORAGE_POOL_ENTRY_BUCKET =
            "STORAGE_POOL_ENTRY.LABEL.BUCKET";
    public final static String STORAGE_POOL_ENTRY_DATA_ENCRYPTION =
            "STORAGE_POOL_ENTRY.LABEL.DATA_ENCRYPTION";
    // The constant name says KEYSTORE, while the value is "STORAGE_POOL_ENTRY.LABEL.KEY_HASH". The
    // key text is the hash form.
    public final static String STORAGE_POOL_ENTRY_KEYSTORE =
            "STORAGE_POOL_ENTRY.LABEL.KEY_HASH";
    // These two join the parts with underscores ("STORAGE_POOL_ENTRY_CHECK_BOX_...") instead of
    // the dots used by the other STORAGE_POOL_ENTRY check box keys, and their values end in
    // "CRYPTION" rather than "ENCRYPTION".
    public final static String STORAGE_POOL_ENTRY_CHECK_BOX_IMPORT_ENCRYPTION =
            "STORAGE_POOL_ENTRY_CHECK_BOX_IMPORT_CRYPTION";
    public final static String STORAGE_POOL_ENTRY_CHECK_BOX_GENERATE_ENCRYPTION =
            "STORAGE_POOL_ENTRY_CHECK_BOX_GENERATE_CRYPTION";
    public final static String STORAGE_POOL_ENTRY_PATH_PREFIX =
            "STORAGE_POOL_ENTRY.LABEL.PATH_PREFIX";
    public final static String STORAGE_POOL_ENTRY_MULTIPART_UPLOAD =
            "STORAGE_POOL_ENTRY.LABEL.MULTIPART_UPLOAD";
    public final static String STORAGE_POOL_ENTRY_BUTTON_CHECK_BUCKET =
            "STORAGE_POOL_ENTRY.BUTTON.CHECK_BUCKET";
    public static final String STORAGE_POOL_ENTRY_ICON_CRYPT
            = "STORAGE_POOL_ENTRY.ICON_CRYPT";
    public static final String STORAGE_POOL_ENTRY_BUTTON_EDIT_ENCRYPTION
            = "STORAGE_POOL_ENTRY.BUTTON.EDIT_ENCRYPTION";
    public static final String STORAGE_POOL_ENTRY_BUTTON_ADD_ENCRYPTION
            = "STORAGE_POOL_ENTRY.BUTTON.ADD_ENCRYPTION";
    public static final String STORAGE_POOL_ENTRY_BUTTON_EDIT_DATA_ENCRYPTION
            = "STORAGE_POOL_ENTRY.BUTTON.EDIT_DATA_ENCRYPTION";
    public static final String STORAGE_POOL_ENTRY_BUTTON_ADD_DATA_ENCRYPTION
            = "STORAGE_POOL_ENTRY.BUTTON.ADD_DATA_ENCRYPTION";
    public static final String STORAGE_POOL_ENTRY_ADD_SSL_CONFIG_SETTINGS
            = "STORAGE_POOL_ENTRY.ADD_SSL_CONFIG.SETTINGS";
    public static final String STORAGE_POOL_ENTRY_CIPHER_SUITE_LEFT
            = "STORAGE_POOL_ENTRY.CIPHER_SUITE.LEFT";
    public static final String STORAGE_POOL_ENTRY_CIPHER_SUITE_RIGHT
            = "STORAGE_POOL_ENTRY.CIPHER_SUITE.RIGHT";
    public static final String STORAGE_POOL_ENTRY_ERROR_CHECK_BUCKETS
            = "STORAGE_POOL_ENTRY.ERROR.CHECK_BUCKETS";

    public static final String STORAGE_POOL_ENTRY_LABEL_ENDPOINT_URL
            = "STORAGE_POOL_ENTRY.LABEL.ENDPOINT_URL";
    public static final String STORAGE_POOL_ENTRY_LABEL_ACCOUNT_KEY
            = "STORAGE_POOL_ENTRY.LABEL.ACCOUNT_KEY";
    public static final String STORAGE_POOL_ENTRY_LABEL_SECRET_ACCOUNT_NAME
            = "STORAGE_POOL_ENTRY.LABEL.ACCOUNT_NAME";
    public static final String STORAGE_POOL_ENTRY_VERSION_LABEL
            = "STORAGE_POOL_ENTRY.LABEL.VERSION_LABEL";
    public static final String STORAGE_POOL_ENTRY_VERSION_NUMBER
            = "STORAGE_POOL_ENTRY.VERSION_NUMBER";
    public static final String STORAGE_POOL_ENTRY_CONTAINER
            = "STORAGE_POOL_ENTRY.LABEL.CONTAINER";

    // The transport encryption warning keys have four segments, "TRANSPORT.ENCRYPTION.WARNING"
    // after LABEL or PANEL. They are different keys from STORAGE_POOL_ENTRY_TRANSPORT_ENCRYPTION
    // ("...LABEL.TRANSPORT_ENCRYPTION"), which uses an underscore.
    public static final String STORAGE_POOL_ENTRY_LABEL_TRANSPORT_ENCRYPTION_WARNING
            = "STORAGE_POOL_ENTRY.LABEL.TRANSPORT.ENCRYPTION.WARNING";
    public static final String STORAGE_POOL_ENTRY_PANEL_TRANSPORT_ENCRYPTION_WARNING
            = "STORAGE_POOL_ENTRY.PANEL.TRANSPORT.ENCRYPTION.WARNING";
    public static final String STORAGE_POOL_ENTRY_ERROR_IMPORT_KEY
            = "STORAGE_POOL_ENTRY.ERROR.IMPORT_KEY";
    public static final String STORAGE_POOL_ENTRY_ERROR_STORE_KEY
            = "STORAGE_POOL_ENTRY.ERROR.STORE_KEY";
    public static final String STORAGE_POOL_ENTRY_JSON_TITLE
            = "STORAGE_POOL_ENTRY.JSON.TITLE";
    public static final String STORAGE_POOL_ENTRY_JSON_MESSAGE_INVALID_JSON
            = "STORAGE_POOL_ENTRY.JSON.MESSAGE.INVALID_JSON";
    public static final String STORAGE_POOL_ENTRY_JSON_INVALID_JSON_CHECK_LOG
            = "STORAGE_POOL_ENTRY.JSON.INVALID_JSON_CHECK_LOG";

    /* storage types */
    public static final String STORAGE_TYPE_SMB = "STORAGE_TYPE_SMB";
    public static final String STORAGE_TYPE_AWS = "STOTAGE_TYPE_AWS_S3";
    // Together with STORAGE_TYPE_SMB and STORAGE_TYPE_AWS this makes four storage type keys, one
    // per entry title key above. Adding a storage type would involve a new type key and a new
    // title key.
    public static final String STORAGE_TYPE_S3_API = "STORAGE_TYPE_S3_API";
    public static final String STORAGE_TYPE_AZURE_BLOB_STORAGE = "STORAGE_TYPE_AZURE_BLOB_STORAGE";

    /* generate KeyStore dialog */
    public static final String STORAGE_POOL_GENERATEKEY_TITLE =
            "STORAGE_POOL_GENERATEKEY.TITLE";
    // The generate and import keystore dialogs each have their own title key under a separate
    // "STORAGE_POOL_GENERATEKEY." or "STORAGE_POOL_IMPORTKEY." root.
    public static final String STORAGE_POOL_IMPORTKEY_TITLE =
            "STORAGE_POOL_IMPORTKEY.TITLE";

    /* storage pool group */
    public final static String STORAGE_POOL_GROUP_BORDER_SETTINGS =
            "STORAGE_POOL_GROUP.BORDER.SETTINGS";
    public final static String STORAGE_POOL_GROUP_CHECK_BOX_LOCK =
            "STORAGE_POOL_GROUP.CHECK_BOX.LOCK";
    public final static String STORAGE_POOL_GROUP_CHECK_BOX_RETENTION_TIME =
            "STORAGE_POOL_GROUP.CHECK_BOX.RETENTION_TIME";
    public final static String STORAGE_POOL_GROUP_ENTRY_ORIGINAL =
            "STORAGE_POOL_GROUP.ENTRY.ORIGINAL";
    public final static String STORAGE_POOL_GROUP_ENTRY_REPLICATE =
            "STORAGE_POOL_GROUP.ENTRY.REPLICATE";
    public final static String STORAGE_POOL_GROUP_LABEL_NAME =
            "STORAGE_POOL_GROUP.LABEL.GROUP_NAME";
    public final static String STORAGE_POOL_GROUP_LABEL_TYPE =
            "STORAGE_POOL_GROUP.LABEL.GROUP_TYPE";
    public final static String STORAGE_POOL_GROUP_MESSAGE_ERROR_STORE_CONFIG =
            "STORAGE_POOL_GROUP.MESSAGE.ERROR_STORE_CONFIG";
    public final static String STORAGE_POOL_GROUP_MESSAGE_LOCK_SETTING =
            "STORAGE_POOL_GROUP.MESSAGE.LOCK_SETTINGS";
    public final static String STORAGE_POOL_GROUP_TITLE =
            "STORAGE_POOL_GROUP.TITLE";
    public static final String STORAGE_POOL_DATA_DELETION_MODE_BORDER =
            "STORAGE_POOL_DATA_DELETION_MODE.BORDER";
    // The deletion mode and update mode offer the same four options: ALWAYS, DB_ALTERABLE_FILES,
    // DB_ONLY and NEVER. Each lives under "<MODE>.RADIO_BUTTON.", so the two sets differ only in
    // their first segment.
    public static final String STORAGE_POOL_DATA_DELETION_MODE_RADIO_BUTTON_ALWAYS =
            "STORAGE_POOL_DATA_DELETION_MODE.RADIO_BUTTON.ALWAYS";
    public static final String STORAGE_POOL_DATA_DELETION_MODE_RADIO_BUTTON_DB_ALTERABLE_FILES =
            "STORAGE_POOL_DATA_DELETION_MODE.RADIO_BUTTON.DB_ALTERABLE_FILES";
    public static final String STORAGE_POOL_DATA_DELETION_MODE_RADIO_BUTTON_DB_ONLY =
            "STORAGE_POOL_DATA_DELETION_MODE.RADIO_BUTTON.DB_ONLY";
    public static final String STORAGE_POOL_DATA_DELETION_MODE_RADIO_BUTTON_NEVER =
            "STORAGE_POOL_DATA_DELETION_MODE.RADIO_BUTTON.NEVER";
    public static final String STORAGE_POOL_DATA_UPDATE_MODE_BORDER =
            "STORAGE_POOL_DATA_UPDATE_MODE.BORDER";
    public static final String STORAGE_POOL_DATA_UPDATE_MODE_RADIO_BUTTON_ALWAYS =
            "STORAGE_POOL_DATA_UPDATE_MODE.RADIO_BUTTON.ALWAYS";
    public static final String STORAGE_POOL_DATA_UPDATE_MODE_RADIO_BUTTON_DB_ALTERABLE_FILES =
            "STORAGE_POOL_DATA_UPDATE_MODE.RADIO_BUTTON.DB_ALTERABLE_FILES";
    public static final String STORAGE_POOL_DATA_UPDATE_MODE_RADIO_BUTTON_DB_ONLY =
            "STORAGE_POOL_DATA_UPDATE_MODE.RADIO_BUTTON.DB_ONLY";
    public static final String STORAGE_POOL_DATA_UPDATE_MODE_RADIO_BUTTON_NEVER =
            "STORAGE_POOL_DATA_UPDATE_MODE.RADIO_BUTTON.NEVER";

    /* remote host configuration */
    public final static String STORAGE_POOL_REMOTE_HOSTS_BORDER_SERVER_LIST =
            "STORAGE_POOL_REMOTE_HOSTS.BORDER.SERVER_LIST";
    public final static String STORAGE_POOL_REMOTE_HOSTS_MESSAGE_SAVE_CHANGES =
            "STORAGE_POOL_REMOTE_HOSTS.MESSAGE.SAVE_CHANGES";
    public final static String STORAGE_POOL_REMOTE_HOSTS_MESSAGE_STORING_CONFIG =
            "STORAGE_POOL_REMOTE_HOSTS.MESSAGE.STORING_CONFIG";

    // The two radio button keys share the root "STORAGE_POOL.RADIO_BUTTON." and name two choices:
    // VIRTUAL_HOST and PATH.
    public final static String STORAGE_POOL_RADIO_BUTTON_VIRTUAL_HOST =
            "STORAGE_POOL.RADIO_BUTTON.VIRTUAL_HOST";
    public final static String STORAGE_POOL_RADIO_BUTTON_PATH =
            "STORAGE_POOL.RADIO_BUTTON.PATH";

    /* SSL-Configuration */
    public static final String SSL_CONFIGURATION_DIALOG_TITLE_ADD =
            "SSL_CONFIGURATION.DIALOG_TITLE.ADD";
    public static final String SSL_CONFIGURATION_DIALOG_TITLE_EDIT =
            "SSL_CONFIGURATION.DIALOG_TITLE.EDIT";
    // The constant's name ends in NAME, but the value is just "SSL_CONFIGURATION.LABEL". That
    // value is also the start of every other SSL label key, such as
    // "SSL_CONFIGURATION.LABEL.PROTOCOL".
    public static final String SSL_CONFIGURATION_LABEL_NAME =
            "SSL_CONFIGURATION.LABEL";
    public static final String SSL_CONFIGURATION_LABEL_PROTOCOL =
            "SSL_CONFIGURATION.LABEL.PROTOCOL";
    public static final String SSL_CONFIGURATION_LABEL_KEYSTORE_PATH =
            "SSL_CONFIGURATION.LABEL.KEYSTORE_PATH";
    public static final String SSL_CONFIGURATION_LABEL_KEYSTORE_PASSWORD =
            "SSL_CONFIGURATION.LABEL.KEYSTORE_PASSWORD";
    public static final String SSL_CONFIGURATION_LABEL_TRUSTSTORE_PATH =
            "SSL_CONFIGURATION.LABEL.TRUSTSTORE_PATH";
    public static final String SSL_CONFIGURATION_LABEL_TRUSTSTORE_PASSWORD =
            "SSL_CONFIGURATION.LABEL.TRUSTSTORE_PASSWORD";
    public static final String SSL_CONFIGURATION_LABEL_CIPHER_SUITE =
            "SSL_CONFIGURATION.LABEL.CIPHER_SUITE";
    public static final String SSL_CONFIGURATION_CHECKBOX_SERVER_CONFIGURATION =
            "SSL_CONFIGURATION.CHECKBOX.SERVER_CONFIGURATION";
    public static final String SSL_CONFIGURATION_CHECKBOX_HOSTNAME_VERIFICATION =
            "SSL_CONFIGURATION.CHECKBOX.HOSTNAME_VERIFICATION";
    public static final String SSL_CONFIGURATION_LABEL_ALL_CIPHER_SUITES =
            "SSL_CONFIGURATION.LABEL.ALL_CIPHER_SUITES";
    public static final String SSL_CONFIGURATION_LABEL_SELECTED_CIPHER_SUITES =
            "SSL_CONFIGURATION.LABEL.SELECTED_CIPHER_SUITES";
    // There is one missing-value error for each required SSL field: name, keystore path and
    // password, truststore path and password, and cipher suite. Further errors cover an invalid
    // path, a failed save and a duplicate name.
    public static final String SSL_CONFIGURATION_ERROR_MISSING_NAME =
            "SSL_CONFIGURATION.ERROR.MISSING_NAME";
    public static final String SSL_CONFIGURATION_ERROR_MISSING_KEYSTORE_PATH =
            "SSL_CONFIGURATION.ERROR.MISSING_KEYSTORE_PATH";
    public static final String SSL_CONFIGURATION_ERROR_MISSING_KEYSTORE_PASSWORD =
            "SSL_CONFIGURATION.ERROR.MISSING_KEYSTORE_PASSWORD";
    public static final String SSL_CONFIGURATION_ERROR_MISSING_TRUSTSTORE_PATH =
            "SSL_CONFIGURATION.ERROR.MISSING_TRUSTSTORE_PATH";
    public static final String SSL_CONFIGURATION_ERROR_MISSING_TRUSTSTORE_PASSWORD =
            "SSL_CONFIGURATION.ERROR.MISSING_TRUSTSTORE_PASSWORD";
    public static final String SSL_CONFIGURATION_ERROR_MISSING_CIPHER_SUITE =
            "SSL_CONFIGURATION.ERROR.MISSING_CIPHER_SUITE";
    public static final String SSL_CONFIGURATION_ERROR_INVALID_PATH =
            "SSL_CONFIGURATION.ERROR.INVALID_PATH";
    public static final String SSL_CONFIGURATION_ERROR_SAVING_SSL_CONFIGURATION =
            "SSL_CONFIGURATION.ERROR.SAVING_SSL_CONFIGURATION";
    public static final String SSL_CONFIGURATION_ERROR_NAME_ALREADY_EXISTS =
            "SSL_CONFIGURATION.ERROR.NAME_ALREADY_EXISTS";

    // The entry errors name separate failure cases: storage not available, client not authorized,
    // identifier already in use, misconfiguration and identifier not available. Each has its own
    // key under "STORAGE_POOL_ENTRY.ERROR.".
    public final static String STORAGE_POOL_ENTRY_ERROR_STORAGE_NOT_AVAILABLE =
            "STORAGE_POOL_ENTRY.ERROR.STORAGE_NOT_AVAILABLE";
    public final static String STORAGE_POOL_ENTRY_ERROR_CLIENT_NOT_AUTHORIZED = "STORAGE_POOL_ENTRY.ERROR.CLIENT_NOT_AUTHORIZED";
    public final static String STORAGE_POOL_ENTRY_ERROR_STORAGE_IDENTIFIER_ALREADY_IN_USE = "STORAGE_POOL_ENTRY.ERROR.STORAGE_IDENTIFIER_ALREADY_IN_USE";
    public final static String STORAGE_POOL_ENTRY_ERROR_MISCONFIGURATION = "STORAGE_POOL_ENTRY.ERROR.MISCONFIGURATION";
    public final static String STORAGE_POOL_ENTRY_ERROR_STORAGE_IDENTIFIER_NOT_AVAILABLE = "STORAGE_POOL_ENTRY.ERROR.STORAGE_IDENTIFIER_NOT_AVAILABLE";

    /* General */
    public static final String STORAGE_POOL_ENTRY_S3_BUCKET = "STORAGE_POOL_ENTRY.S3_BUCKET";
    // The Azure container key matches the "STORAGE_POOL_ENTRY.S3_BUCKET" key above it: both leave
    // out a KIND segment. It is not the same key as STORAGE_POOL_ENTRY_CONTAINER
    // ("STORAGE_POOL_ENTRY.LABEL.CONTAINER").
    public static final String STORAGE_POOL_ENTRY_AZURE_CONTAINER= "STORAGE_POOL_ENTRY.AZURE_CONTAINER";

    /* No SSL Config for Storage Pool Type currently available */
    public static final String STORAGE_POOL_ENTRY_NO_SSL_CONFIG = "STORAGE_POOL_ENTRY.NO_SSL_CONFIG";

    // Both column values are the bare prefixes of the mode keys: "STORAGE_POOL_DATA_DELETION_MODE"
    // + ".BORDER" gives the deletion mode border key. Unlike the other column keys, they do not
    // start with "COLUMN.".
    public final static String COLUMN_NAME_DELETE_MODE =
            "STORAGE_POOL_DATA_DELETION_MODE";
    public final static String COLUMN_NAME_UPDATE_MODE =
            "STORAGE_POOL_DATA_UPDATE_MODE";

    public final static String CHECK_SHOW_EXTENDED_INFO =
            "CHECK_SHOW_EXTENDED_INFO";

    /* data consistency check*/
    public final static String ERROR_READING_CHANGES =
            "ERROR_READING_CHANGES";
    // The constant name starts with ERROR_, but the value is "FAILED_FINDING_DATA" without that
    // prefix. The key text is this shorter form.
    public final static String ERROR_FAILED_FINDING_DATA =
            "FAILED_FINDING_DATA";

    // Entry checks have two confirmation keys, a general one and one with "_CLOUD", so the
    // question can differ by storage kind. The DICOM and database checks below have their own
    // SURE_ keys.
    public final static String SURE_CHECK_ENTRY =
            "SURE_CHECK_ENTRY";
    public final static String SURE_CHECK_ENTRY_CLOUD =
            "SURE_CHECK_ENTRY_CLOUD";

    /* DICOM series consistency checks */
    public final static String SURE_CHECK_DICOM =
            "SURE_CHECK_DICOM";
    // The consistency job keys come in plural and singular forms, each with a "_PROGRESS" variant:
    // "MSG_CREATE_CONSISTENCY_JOBS_PROGRESS" next to "MSG_CREATE_CONSISTENCY_JOB_PROGRESS". Two
    // more progress texts cover fetching the series or study list.
    public final static String MSG_CREATE_CONSISTENCY_JOBS =
            "MSG_CREATE_CONSISTENCY_JOBS";
    public final static String MSG_CREATE_CONSISTENCY_JOB =
            "MSG_CREATE_CONSISTENCY_JOB";
    public final static String MSG_GETTING_SERIES_LIST =
            "MSG_GETTING_SERIES_LIST";
    public final static String MSG_GETTING_STUDY_LIST =
            "MSG_GETTING_STUDY_LIST";
    public final static String MSG_CREATE_CONSISTENCY_JOBS_PROGRESS =
            "MSG_CREATE_CONSISTENCY_JOBS_PROGRESS";
    public final static String MSG_CREATE_CONSISTENCY_JOB_PROGRESS =
            "MSG_CREATE_CONSISTENCY_JOB_PROGRESS";
    public final static String CMD_CHECK_REFERENTIAL_INTEGRITY =
            "CMD_CHECK_REFERENTIAL_INTEGRITY";
    public final static String SURE_CHECK_DATABASE =
            "SURE_CHECK_DATABASE";
    public final static String MSG_CHECK_REFERENTIAL_INTEGRITY =
            "MSG_CHECK_REFERENTIAL_INTEGRITY";

    public final static String MSG_CHECK_REFERENTIAL_INTEGRITY_PROGRESS =
            "MSG_CHECK_REFERENTIAL_INTEGRITY_PROGRESS";

    /* data reimport job processing */
    public final static String CMD_CREATE_REIMPORT_JOBS =
            "CMD_CREATE_REIMPORT_JOBS";
    // Reimport reuses the plural and singular command pattern of the consistency jobs. Its options
    // include the series ids, skipping existing data, and minimum and maximum series values.
    public final static String CMD_CREATE_REIMPORT_JOB =
            "CMD_CREATE_REIMPORT_JOB";
    public final static String REIMPORT_SERIES_IDS =
            "REIMPORT_SERIES_IDS";
    public final static String REIMPORT_SKIP_EXISTING =
            "REIMPORT_SKIP_EXISTING";
    public final static String REIMPORT_MIN_SERIES =
            "REIMPORT_MIN_SERIES";
    public final static String REIMPORT_MAX_SERIES =
            "REIMPORT_MAX_SERIES";
    // The two outcome keys are lowercase and differ only by the final digit, "reimport_ok_0" and
    // "reimport_ok_1".
    public final static String REIMPORT_OK_0 =
            "reimport_ok_0";
    public final static String REIMPORT_OK_1 =
            "reimport_ok_1";

    public final static String REMOTE_HOSTS_UPDATING_AE_TITLE_FAILED =
            "REMOTE_HOSTS_UPDATING_AE_TITLE_FAILED";
    public final static String REMOTE_SP_HOST =
            "REMOTE_SP_HOST";

    // The AE title dialog has separate title and text keys. The command that opens it is
    // CMD_EDIT_AE_TITLE, and REMOTE_HOSTS_UPDATING_AE_TITLE_FAILED above is the key for a failed
    // update.
    public final static String EDIT_AE_TITLE_DIALOG_TITLE =
            "EDIT_AE_TITLE_DIALOG_TITLE";
    public final static String EDIT_AE_TITLE_DIALOG_TEXT =
            "EDIT_AE_TITLE_DIALOG_TEXT";

    // This value matches its constant name and is not related to the lowercase
    // "warn_no_free_space" or "free" keys, which are separate entries.
    public static final String NO_FREE_SPACE_CALCULATION = "NO_FREE_SPACE_CALCULATION";

    // With only a private constructor, no other class can create or extend this one. The constants
    // are reached only through the class name, and the class holds no state of its own.
    private StoragePoolResources() {}
}

/*
 * Holds a flat catalogue of public string constants that act as fixed keys, split into a client
 * group and an OSC group. Each field is a compile-time constant, so Java copies its value into
 * every class that reads it, and those classes must be recompiled after a value changes or they
 * keep the old text. Two key shapes appear. Dotted keys have the form AREA.KIND.name, such as
 * "CLIENT.LABEL.from". Flat keys start with "client_" or "osc_". A few keys are assembled by
 * concatenation instead of being written out whole.
 */
package com.fenvonor.jiveX.tools.archiving;

/**
 * Only static final fields live here, so no instance holds state and nothing has to be called
 * before the fields are read.
 */
public class ArchivingResources {

    /**
     * Every flat client key begins with this text. The dotted client keys begin with "CLIENT."
     * instead and do not use this value.
     */
    public static final String PREFIX_CLIENT = "client_";
    /**
     * Every flat OSC key begins with this text, and each "osc_" value below writes it out as a
     * literal. The dotted OSC keys begin with "OSC." instead.
     */
    public static final String PREFIX_OSC = "osc_";

    //
    // COMMAND_COUNTRY
    //

    public static final String client__language = "client_" + "_" + "language";
    /**
     * These four keys are built by joining literals, and the extra "_" yields a doubled
     * underscore: "client_" + "_" + "country" gives "client__country", which matches the field
     * name. The joins are constant expressions fixed at compile time. They repeat the prefix text
     * as a literal, so a change to PREFIX_CLIENT or PREFIX_OSC does not reach them.
     */
    public static final String client__country = "client_" + "_" + "country";
    public static final String osc__language = "osc_" + "_" + "language";
    public static final String osc__country = "osc_" + "_" + "country";

    //
    // CLIENT
    //

    public static final String client_archive_on = "CLIENT.LABEL.archive_on";
    /**
     * Dotted client keys carry a kind segment between the area and the name. This LABEL group is
     * followed by CHECK_BOX, TAB, BORDER, BUTTON and COMBO_BOX groups, and a full-string match has
     * to keep all three segments and their case.
     */
    public static final String client_from = "CLIENT.LABEL.from";
    public static final String client_Use_AddOn = "CLIENT.LABEL.Use_AddOn";
    public static final String client_archiving_job_contains = "CLIENT.LABEL.archiving_job_contains";

    /**
     * Check-box keys keep the mixed case of the name segment as written, for example
     * "CLIENT.CHECK_BOX.add_DICOM_dir", so a comparison that changes case will not match.
     */
    public static final String client_compatibilityMode = "CLIENT.CHECK_BOX.compatibilityMode";
    public static final String client_add_Findings = "CLIENT.CHECK_BOX.add_Findings";
    public static final String client_add_Annotations = "CLIENT.CHECK_BOX.add_Annotations";
    public static final String client_add_JPG = "CLIENT.CHECK_BOX.add_JPG";
    public static final String client_add_DICOM_dir = "CLIENT.CHECK_BOX.add_DICOM_dir";
    public static final String client_add_AVI = "CLIENT.CHECK_BOX.add_AVI";
    public static final String client_add_Copy = "CLIENT.CHECK_BOX.add_Copy";
    public static final String client_keyImages = "CLIENT.CHECK_BOX.keyImages";
    public static final String client_autoStart = "CLIENT.CHECK_BOX.autoStart";
    public static final String client_anonymize = "CLIENT.CHECK_BOX.anonymize";
    public static final String client_openLocalOSC = "CLIENT.CHECK_BOX.openLocalOSC";
    public static final String client_notifyUser = "CLIENT.CHECK_BOX.notifyUser";
    /**
     * Unlike its neighbours, this is a flat key built from PREFIX_CLIENT, giving
     * "client_selectField". Editing PREFIX_CLIENT renames this key but none of the literal
     * "client_" keys.
     */
    public static final String client_selectField = ArchivingResources.PREFIX_CLIENT + "selectField";

    public static final String client_Selection = "CLIENT.TAB.Selection";
    /**
     * The field name and the value differ here: the value ends in "default", not "Standard", so
     * search by value when tracing uses of this key.
     */
    public static final String client_Standard = "CLIENT.TAB.default";
    public static final String client_Extended = "CLIENT.TAB.Extended";
    public static final String client_Optional = "CLIENT.TAB.Optional";

    /**
     * Four BORDER keys. The last segment of each value equals the field name with "client_"
     * removed.
     */
    public static final String client_Summary = "CLIENT.BORDER.Summary";
    public static final String client_CD_Label = "CLIENT.BORDER.CD_Label";
    public static final String client_AddOn = "CLIENT.BORDER.AddOn";
    public static final String client_Device = "CLIENT.BORDER.Device";

    /**
     * Button keys keep an upper-case name segment, for example "CLIENT.BUTTON.CREATE_JOB".
     * client_insertField below uses the same BUTTON kind with a mixed-case name.
     */
    public static final String client_BUTTON_CREATE_JOB = "CLIENT.BUTTON.CREATE_JOB";
    public static final String client_BUTTON_CANCEL = "CLIENT.BUTTON.CANCEL";
    public static final String client_BUTTON_CLOSE = "CLIENT.BUTTON.CLOSE";
    public static final String client_BUTTON_REMOVE = "CLIENT.BUTTON.REMOVE";

    public static final String client_insertField = "CLIENT.BUTTON.insertField";

    /**
     * This combo-box key is the last dotted client key. From the next line on, every client value
     * is a flat key equal to its own field name.
     */
    public static final String client_compression = "CLIENT.COMBO_BOX.compression";
    public static final String client_Copy_Count = "client_Copy_Count";
    public static final String client_Label_Text_1 = "client_Label_Text_1";
    public static final String client_Label_Text_2 = "client_Label_Text_2";
    public static final String client_AddOnSize = "client_AddOnSize";

    /**
     * Four separate keys: a one-study form and a one-series form, then a plural studies form and a
     * plural series form. Nothing here chooses between them.
     */
    public static final String client_one_anonymized_study = "client_one_anonymized_study";
    public static final String client_one_anonymized_series = "client_one_anonymized_series";
    public static final String client_anonymized_studies = "client_anonymized_studies";
    public static final String client_anonymized_series = "client_anonymized_series";

    /**
     * The "_tt" keys are distinct from the dotted check-box keys of similar name:
     * "client_keyImages_tt" and "CLIENT.CHECK_BOX.keyImages" are different strings.
     */
    public static final String client_keyImages_tt = "client_keyImages_tt";
    public static final String client_add_Findings_tt = "client_add_Findings_tt";
    public static final String client_job_created = "client_job_created";
    public static final String client_selection_added = "client_selection_added";
    public static final String client_job_error = "client_job_error";
    public static final String client_error = "client_error";
    public static final String client_yes = "client_yes";
    public static final String client_no = "client_no";
    public static final String client_question = "client_question";
    public static final String client_Patient_CD = "client_Patient_CD";
    public static final String client_Copies = "client_Copies";
    /**
     * Four compression option keys share the "client_optCompression" stem. They are separate
     * strings from the dotted key "CLIENT.COMBO_BOX.compression".
     */
    public static final String client_optCompressionNone = "client_optCompressionNone";
    public static final String client_optCompressionZIP = "client_optCompressionZIP";
    public static final String client_optCompressionJP2K = "client_optCompressionJP2K";
    public static final String client_optCompressionJP2KL = "client_optCompressionJP2KL";
    public static final String client_server = "client_server";
    public static final String client_studies = "client_studies";
    public static final String client_series = "client_series";
    public static final String client_service_name = "client_service_name";
    public static final String client_sl_image = "client_sl_image";
    public static final String client_sl_series = "client_sl_series";
    public static final String client_sl_study = "client_sl_study";
    public static final String client_sl_patient = "client_sl_patient";
    public static final String client_Device_Description = "client_Device_Description";
    public static final String client_AddOn_Description = "client_AddOn_Description";
    public static final String client_CMD_CLOS_MNEM = "client_CMD_CLOS_MNEM";
    public static final String client_CMD_EDIT_DEFAULT_LABEL = "client_CMD_EDIT_DEFAULT_LABEL";
    public static final String client_WARN_anonymizeFinding = "client_WARN_anonymizeFinding";
    public static final String client_insertDefaultLabel = "client_insertDefaultLabel";
    public static final String client_multipatient = "client_multipatient";
    /**
     * client_mediumsize holds "client_mediumsize", while osc_mediumsize holds
     * "OSC.LABEL.mediumsize", so the two keys share no text.
     */
    public static final String client_mediumsize = "client_mediumsize";
    public static final String client_Info = "client_Info";
    public static final String client_unknown = "client_unknown";

    //
    // OSC General
    //

    public static final String osc_freedisk = "osc_freedisk";
    /**
     * The OSC keys repeat the same mix as the client keys: flat "osc_" keys that equal their field
     * names, alongside dotted "OSC." keys grouped by kind.
     */
    public static final String osc_free = "osc_free";
    public static final String osc_freeMemory = "osc_freeMemory";

    //
    // OSC MENU_BAR
    //

    public static final String osc_CMD_MENU_FILE_NAME = "OSC.MENU.FILE";
    /**
     * Menu entries use the MENU and MENU_ITEM kinds. The item values keep upper-case names, for
     * example "OSC.MENU_ITEM.RESET_ARCHIVE".
     */
    public static final String osc_CMD_MENUITEM_RESET_ARCHIVE_NAME = "OSC.MENU_ITEM.RESET_ARCHIVE";
    public static final String osc_CMD_MENUITEM_RESET_IREPORT_NAME = "OSC.MENU_ITEM.RESET_IREPORT";
    public static final String osc_CMD_MENUITEM_SHOW_ARCHIVE_REPORT_NAME = "OSC.MENU_ITEM.SHOW_ARCHIVE_REPORT";
    /**
     * This is a flat key placed among dotted menu keys. Its value is its field name, not an
     * "OSC.MENU" form.
     */
    public static final String osc_CMD_MENU_FILE_MNEMONIC = "osc_CMD_MENU_FILE_MNEMONIC";

    /**
     * The value is spelled exactly as the field name, "OSC.MENU.ADMINISTARTION", and any text
     * compared with it has to use the same spelling.
     */
    public static final String osc_CMD_MENU_ADMINISTARTION_NAME = "OSC.MENU.ADMINISTARTION";
    public static final String osc_CMD_MENU_HELP_NAME = "OSC.MENU.HELP";

    /**
     * Flat keys begin again here. The invalid-folder keys are three separate strings: a base key
     * and two keys with the suffixes "_1" and "_2".
     */
    public static final String osc_APP_TITLE = "osc_APP_TITLE";
    public static final String osc_msg_invalid_folder_selection = "osc_msg_invalid_folder_selection";
    public static final String osc_msg_invalid_folder_selection_1 = "osc_msg_invalid_folder_selection_1";
    public static final String osc_msg_invalid_folder_selection_2 = "osc_msg_invalid_folder_selection_2";
    public static final String osc_selectFolder = "osc_selectFolder";
    public static final String osc_selectFolder_button = "osc_selectFolder_button";
    public static final String osc_selectFolder_tt = "osc_selectFolder_tt";
    public static final String osc_msg_unexpected_error = "osc_msg_unexpected_error";

    //
    // OSC COMMANDS
    //

    public static final String osc_archive_information = "OSC.BORDER.archive_information";
    /**
     * The field names leave out the kind. osc_status holds "OSC.BORDER.status" and osc_abort holds
     * "OSC.BUTTON.abort", so the kind shows only in the value.
     */
    public static final String osc_status = "OSC.BORDER.status";
    public static final String osc_progress = "OSC.BORDER.progress";
    public static final String osc_archiving = "OSC.BUTTON.archiving";
    public static final String osc_abort = "OSC.BUTTON.abort";
    public static final String osc_close = "OSC.BUTTON.close";
    public static final String osc_check = "OSC.BUTTON.check";
    public static final String osc_exit = "OSC.BUTTON.exit";
    public static final String osc_create_copy = "OSC.CHECK_BOX.create_copy";

    public static final String osc_archivecd = "OSC.TAB.archivecd";
    public static final String osc_patientcd = "OSC.TAB.patientcd";

    /**
     * LABEL keys run from here through the uncreated pair. Each value is "OSC.LABEL." plus the
     * field name without "osc_".
     */
    public static final String osc_mediumsize = "OSC.LABEL.mediumsize";
    public static final String osc_mediaload = "OSC.LABEL.mediaload";
    public static final String osc_storagedata = "OSC.LABEL.storagedata";
    public static final String osc_serviceStatus = "OSC.LABEL.serviceStatus";
    public static final String osc_transmissionTime = "OSC.LABEL.transmissionTime";
    public static final String osc_autoArchiveTime = "OSC.LABEL.autoArchiveTime";

    /**
     * Four last-archive label keys. The two date keys differ only by "oldest" and "newest".
     */
    public static final String osc_last_archive_ref = "OSC.LABEL.last_archive_ref";
    public static final String osc_last_archive = "OSC.LABEL.last_archive";
    public static final String osc_last_archive_oldest_series_date = "OSC.LABEL.last_archive_oldest_series_date";
    public static final String osc_last_archive_newest_series_date = "OSC.LABEL.last_archive_newest_series_date";

    public static final String osc_last_transmission = "OSC.LABEL.last_transmission";

    /**
     * Each of the four states unarchived, untransfered, unconfirmed and uncreated has a pair of
     * keys: a "num_..._studies" key and an "oldest_..._series" key, spelled as in the values.
     */
    public static final String osc_num_unarchived_studies = "OSC.LABEL.num_unarchived_studies";
    public static final String osc_oldest_unarchived_series = "OSC.LABEL.oldest_unarchived_series";

    public static final String osc_num_untransfered_studies = "OSC.LABEL.num_untransfered_studies";
    public static final String osc_oldest_untransfered_series = "OSC.LABEL.oldest_untransfered_series";

    public static final String osc_num_unconfirmed_studies = "OSC.LABEL.num_unconfirmed_studies";
    public static final String osc_oldest_unconfirmed_series = "OSC.LABEL.oldest_unconfirmed_series";

    public static final String osc_num_uncreated_studies = "OSC.LABEL.num_uncreated_studies";
    public static final String osc_oldest_uncreated_series = "OSC.LABEL.oldest_uncreated_series";

    /**
     * These two keys return to the BORDER kind after the label run.
     */
    public static final String osc_study_cache_status = "OSC.BORDER.study_cache_status";
    public static final String osc_study_archive_status = "OSC.BORDER.study_archive_status";

    //
    // OSC COMMANDS
    //

    public static final String osc_icon_ok = "OSC.ICON.ok";
    /**
     * The ICON kind covers only ok, error and warn. The prev and next fields below hold BUTTON
     * values even though their names start with osc_icon.
     */
    public static final String osc_icon_error = "OSC.ICON.error";
    public static final String osc_icon_warn = "OSC.ICON.warn";
    public static final String osc_icon_prev = "OSC.BUTTON.prev";
    public static final String osc_icon_next = "OSC.BUTTON.next";
    public static final String osc_details = "OSC.BUTTON.details";
    public static final String osc_viewReport = "OSC.BUTTON.viewReport";

    /**
     * Seven job-status keys. Their field names end in _ICON but the values do not:
     * osc_JOB_STATUS_NEW_ICON holds "OSC.JOB_STATUS.NEW".
     */
    public static final String osc_JOB_STATUS_ABORTING_ICON = "OSC.JOB_STATUS.ABORTING";
    public static final String osc_JOB_STATUS_ABORTED_ICON = "OSC.JOB_STATUS.ABORTED";
    public static final String osc_JOB_STATUS_FAILED_ICON = "OSC.JOB_STATUS.FAILED";
    public static final String osc_JOB_STATUS_FINISHED_ICON = "OSC.JOB_STATUS.FINISHED";
    public static final String osc_JOB_STATUS_NEW_ICON = "OSC.JOB_STATUS.NEW";
    public static final String osc_JOB_STATUS_WAIT_ICON = "OSC.JOB_STATUS.WAIT";
    public static final String osc_JOB_STATUS_ACTIVE_ICON = "OSC.JOB_STATUS.ACTIVE";

    /**
     * From here to the end, every value equals its field name except the three report filter
     * prefixes. Their values end in "_" instead of "_prefix".
     */
    public static final String osc_creating_image = "osc_creating_image";
    public static final String osc_msg_service_started = "osc_msg_service_started";
    public static final String osc_creating_image_failed = "osc_creating_image_failed";
    public static final String osc_creating_image_succeeded = "osc_creating_image_succeeded";
    public static final String osc_msg_no_oe_service = "osc_msg_no_oe_service";
    public static final String osc_msg_service_not_available = "osc_msg_service_not_available";

    //
    // OSC ArchivingJobDialog
    //

    public static final String osc_next_archiving = "osc_next_archiving";
    /**
     * Next and previous each appear both with and without "_archiving" in the name, as four
     * separate keys.
     */
    public static final String osc_prev_archiving = "osc_prev_archiving";
    public static final String osc_next = "osc_next";
    public static final String osc_previous = "osc_previous";
    public static final String osc_of = "osc_of";
    public static final String osc_progress_total = "osc_progress_total";
    public static final String osc_optimize = "osc_optimize";
    public static final String osc_NO_HTML = "osc_NO_HTML";

    //
    // OSC ReportDialog
    //

    public static final String osc_all_reports_filter_prefix = "osc_all_reports_filter_";
    /**
     * Each filter key is its prefix plus a digit, so osc_all_reports_filter_0 is
     * "osc_all_reports_filter_0". The digits run from 0 to 2 and are text, not numbers, and
     * renaming the prefix renames all three keys at once.
     */
    public static final String osc_all_reports_filter_0 = osc_all_reports_filter_prefix + "0";
    public static final String osc_all_reports_filter_1 = osc_all_reports_filter_prefix + "1";
    public static final String osc_all_reports_filter_2 = osc_all_reports_filter_prefix + "2";

    public static final String osc_ir_reports_filter_prefix = "osc_ir_reports_filter_";
    /**
     * The same 0-to-2 scheme on the "osc_ir_reports_filter_" prefix.
     */
    public static final String osc_ir_reports_filter_0 = osc_ir_reports_filter_prefix + "0";
    public static final String osc_ir_reports_filter_1 = osc_ir_reports_filter_prefix + "1";
    public static final String osc_ir_reports_filter_2 = osc_ir_reports_filter_prefix + "2";

    public static final String osc_ar_reports_filter_prefix = "osc_ar_reports_filter_";
    /**
     * The same scheme again on "osc_ar_reports_filter_". The three filter families share no prefix
     * text beyond "osc_".
     */
    public static final String osc_ar_reports_filter_0 = osc_ar_reports_filter_prefix + "0";
    public static final String osc_ar_reports_filter_1 = osc_ar_reports_filter_prefix + "1";
    public static final String osc_ar_reports_filter_2 = osc_ar_reports_filter_prefix + "2";

    //
    // OSC ArchivingGrid
    //

    public static final String osc_progress_current = "osc_progress_current";

    public static final String osc_nearline = "osc_nearline";
    public static final String osc_online = "osc_online";
    public static final String osc_offline = "osc_offline";
    public static final String osc_deactivated = "osc_deactivated";
    public static final String osc_preproduction = "osc_preproduction";

    /**
     * osc_nearline_compressed is a key of its own, not osc_nearline joined with osc_compressed.
     */
    public static final String osc_archived = "osc_archived";
    public static final String osc_transfered = "osc_transfered";
    public static final String osc_not_archived = "osc_not_archived";
    public static final String osc_unarchivable = "osc_unarchivable";
    public static final String osc_compressed = "osc_compressed";
    public static final String osc_nearline_compressed = "osc_nearline_compressed";

    //
    // OSC GeneralJobsDialog
    //

    public static final String osc_summary = "osc_summary";
    public static final String osc_report = "osc_report";
    public static final String osc_time_left = "osc_time_left";
    public static final String osc_more_errors = "osc_more_errors";
    /**
     * osc_data_collected and osc_collecting_data are separate keys that differ in word order.
     */
    public static final String osc_data_collected = "osc_data_collected";
    public static final String osc_collecting_data = "osc_collecting_data";
    public static final String osc_msg_new_job = "osc_msg_new_job";
    public static final String osc_created = "osc_created";
    public static final String osc_init = "osc_init";

    //
    // OSC GeneralElementsDialog
    //

    public static final String osc_wait_confirm = "osc_wait_confirm";

    //
    // OSC Icons
    //

    public static final String osc_fixating = "osc_fixating";
    /**
     * Keys for the three steps fixating, erasing and verifying, followed by their succeeded and
     * failed variants.
     */
    public static final String osc_erasing = "osc_erasing";
    public static final String osc_verifying = "osc_verifying";

    public static final String osc_erasing_succeeded = "osc_erasing_succeeded";
    public static final String osc_verifying_succeeded = "osc_verifying_succeeded";
    /**
     * osc_writing_succeeded_2 sits with the step results, while osc_writing_succeeded is declared
     * lower down. The two have distinct values.
     */
    public static final String osc_writing_succeeded_2 = "osc_writing_succeeded_2";

    public static final String osc_writing_failed = "osc_writing_failed";
    public static final String osc_verifying_failed = "osc_verifying_failed";
    public static final String osc_erasing_failed = "osc_erasing_failed";

    public static final String osc_device_status = "osc_device_status";
    public static final String osc_msg_volume_create_failed = "osc_msg_volume_create_failed";
    public static final String osc_loading = "osc_loading";
    public static final String osc_scanning = "osc_scanning";
    public static final String osc_error = "osc_error";
    public static final String osc_running_time = "osc_running_time";
    public static final String osc_no_device = "osc_no_device";
    public static final String osc_db_not_available = "osc_db_not_available";
    /**
     * osc_tootip_warn and osc_tooltip_warn are two distinct keys that differ by one letter. Code
     * has to use the one whose exact value it needs.
     */
    public static final String osc_tootip_warn = "osc_tootip_warn";
    public static final String osc_tooltip_warn = "osc_tooltip_warn";
    public static final String osc_tooltip_error = "osc_tooltip_error";

    /**
     * The pre sets have three colours, green, yellow and red, and the arch sets add orange for
     * four. The "ag" keys repeat both sets, and the "auto" variant has green only.
     */
    public static final String osc_pre_status_green = "osc_pre_status_green";
    public static final String osc_pre_status_yellow = "osc_pre_status_yellow";
    public static final String osc_pre_status_red = "osc_pre_status_red";
    public static final String osc_arch_status_green = "osc_arch_status_green";
    public static final String osc_arch_status_yellow = "osc_arch_status_yellow";
    public static final String osc_arch_status_orange = "osc_arch_status_orange";
    public static final String osc_arch_status_red = "osc_arch_status_red";
    public static final String osc_arch_text_1 = "osc_arch_text_1";
    public static final String osc_arch_text_2 = "osc_arch_text_2";
    public static final String osc_archive_status_unrun = "osc_archive_status_unrun";
    public static final String osc_archive_status_wait = "osc_archive_status_wait";
    public static final String osc_ag_transfer_threshold = "osc_ag_transfer_threshold";
    public static final String osc_ag_trigger_delay = "osc_ag_trigger_delay";
    public static final String osc_ag_pre_status_green = "osc_ag_pre_status_green";
    public static final String osc_ag_pre_status_yellow = "osc_ag_pre_status_yellow";
    public static final String osc_ag_pre_status_red = "osc_ag_pre_status_red";
    public static final String osc_ag_arch_status_green = "osc_ag_arch_status_green";
    public static final String osc_ag_arch_status_yellow = "osc_ag_arch_status_yellow";
    public static final String osc_ag_arch_status_orange = "osc_ag_arch_status_orange";
    public static final String osc_ag_arch_status_red = "osc_ag_arch_status_red";
    public static final String osc_auto_pre_status_green = "osc_auto_pre_status_green";

    public static final String osc_reset_robot_continue = "osc_reset_robot_continue";
    public static final String osc_reset_robot_ignore = "osc_reset_robot_ignore";

    //
    // OSC Dialog_NewDevices
    //

    public static final String osc_no_ir = "osc_no_ir";
    /**
     * The database-update result comes as separate ok and fail keys next to the base update key.
     */
    public static final String osc_db_update = "osc_db_update";
    public static final String osc_found_archiver = "osc_found_archiver";
    public static final String osc_info_archiver = "osc_info_archiver";
    public static final String osc_db_update_ok = "osc_db_update_ok";
    public static final String osc_db_update_fail = "osc_db_update_fail";
    public static final String osc_question = "osc_question";

    //
    // OSC abstract Messages for other dialogs
    //

    public static final String osc_information = "osc_information";
    /**
     * osc_information and osc_warning are plain flat keys like the rest here, not ICON-kind
     * values.
     */
    public static final String osc_warning = "osc_warning";
    public static final String osc_writing = "osc_writing";
    public static final String osc_writing_succeeded = "osc_writing_succeeded";

    public static final String osc_unknown = "osc_unknown";

    public static final String osc_bt_arch = "osc_bt_arch";
    public static final String osc_no_report_service = "osc_no_report_service";
    public static final String osc_report_service_error = "osc_report_service_error";
    public static final String osc_msg_id = "osc_msg_id";
    public static final String osc_msg_archive_date = "osc_msg_archive_date";
    public static final String osc_msg_check_archive_log = "osc_msg_check_archive_log";
    public static final String osc_see_details = "osc_see_details";
    public static final String osc_msg_archiving_succeeded = "osc_msg_archiving_succeeded";
    public static final String osc_msg_archiving_failed = "osc_msg_archiving_failed";
    public static final String osc_msg_verify_succeeded = "osc_msg_verify_succeeded";
    public static final String osc_msg_verify_failed = "osc_msg_verify_failed";
    public static final String osc_msg_erase_failed = "osc_msg_erase_failed";
    public static final String osc_msg_sure_abort = "osc_msg_sure_abort";
    public static final String osc_msg_sure = "osc_msg_sure";
    public static final String osc_msg_no_abort = "osc_msg_no_abort";
    public static final String osc_msg_user_aborted = "osc_msg_user_aborted";
    public static final String osc_msg_sure_erase_selected_folder = "osc_msg_sure_erase_selected_folder";

    /**
     * One general insert key is followed by five medium-specific keys: cd, bd, bddl, dvd and
     * dvddl, written in lower case as in the values.
     */
    public static final String osc_msg_insert_media = "osc_msg_insert_media";
    public static final String osc_msg_insert_cd = "osc_msg_insert_cd";
    public static final String osc_msg_insert_bd = "osc_msg_insert_bd";
    public static final String osc_msg_insert_bddl = "osc_msg_insert_bddl";
    public static final String osc_msg_insert_dvd = "osc_msg_insert_dvd";
    public static final String osc_msg_insert_dvddl = "osc_msg_insert_dvddl";
    public static final String osc_msg_label_medium = "osc_msg_label_medium";
    public static final String osc_msg_media_not_empty = "osc_msg_media_not_empty";
    public static final String osc_msg_multimedium = "osc_msg_multimedium";
    public static final String osc_processing_medium = "osc_processing_medium";
    public static final String osc_mediumNumber = "osc_mediumNumber";
    public static final String osc_medium_invalid = "osc_medium_invalid";
    public static final String osc_small_medium = "osc_small_medium";

    /**
     * The reset and job-created keys form three name-specific families, each with a reset message
     * and a job-created message. osc_msg_sure_reset, osc_msg_cant_reset and osc_msg_reset_robot
     * belong to none of them.
     */
    public static final String osc_msg_reset_rimage = "osc_msg_reset_rimage";
    public static final String osc_codonics_job_created = "osc_codonics_job_created";
    public static final String osc_rimage_job_created = "osc_rimage_job_created";
    public static final String osc_primera_job_created = "osc_primera_job_created";
    public static final String osc_msg_reset_primera = "osc_msg_reset_primera";
    public static final String osc_msg_reset_codonics = "osc_msg_reset_codonics";
    public static final String osc_msg_sure_reset = "osc_msg_sure_reset";
    public static final String osc_msg_cant_reset = "osc_msg_cant_reset";
    public static final String osc_msg_reset_robot = "osc_msg_reset_robot";

    public static final String osc_instant_archive = "osc_instant_archive";
    public static final String osc_writespeed = "osc_writespeed";
    public static final String osc_ex_irar = "osc_ex_irar";

    public static final String osc_mb = "osc_mb";

    /**
     * The four please-wait keys differ by the stem before "please_wait", and osc_please_wait has
     * no stem.
     */
    public static final String osc_ar_init_please_wait = "osc_ar_init_please_wait";
    public static final String osc_ag_please_wait = "osc_ag_please_wait";
    public static final String osc_reset_please_wait = "osc_reset_please_wait";
    public static final String osc_please_wait = "osc_please_wait";

    public static final String osc_full_media = "osc_full_media";

}

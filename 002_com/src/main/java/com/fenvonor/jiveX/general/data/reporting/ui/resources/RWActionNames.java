/*
 * Declares the string constants used by the report workflow configuration dialog. They cover
 * commands, tabs, messages, titles, labels, check boxes, combo boxes, text fields and table
 * columns, grouped by the section headings between them. Every constant's value is exactly its own
 * identifier, so all values within this interface are distinct. Extending ReportWorkflowConstants
 * lets a class that implements or names this one type reach the inherited constants too. Nothing
 * here holds state or runs code; every entry is a compile-time constant.
 */
package com.fenvonor.jiveX.general.data.reporting.ui.resources;

import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;

/**
 * This interface provides the action and resource names that are
 * used in the report workflow configuration UI.
 * 
 */
public interface RWActionNames extends ReportWorkflowConstants {

	/**
	 * The public static final modifiers are implicit for interface fields, so they add nothing.
	 * Each initializer repeats its field name verbatim. That pattern holds for every entry below,
	 * so a string such as "CMD_OK" can be traced straight back to CMD_OK.
	 */
	public static final String DIALOG_TITLE = "DIALOG_TITLE";
	public static final String CMD_CLOSE = "CMD_CLOSE";
	public static final String CMD_OK = "CMD_OK";
	public static final String CMD_CANCEL = "CMD_CANCEL";
	/**
	 * These are constant String expressions, so the compiler copies their values into every class
	 * that uses them. Changing a value means recompiling those classes as well, or they keep the
	 * old string.
	 */
	public static final String CMD_REFRESH_STATS = "CMD_REFRESH_STATS";
	public static final String CMD_ADD_APP = "CMD_ADD_APP";
	public static final String CMD_COPY_APP = "CMD_COPY_APP";

	// ------------------------
	// tabs strings
	// ------------------------

	public static final String TAB_APPLICATIONS = "TAB_APPLICATIONS";
	/**
	 * Each tab has its own constant with a distinct value. Code that compares a string against
	 * them with equals, or uses them as switch case labels, can therefore tell every tab apart.
	 */
	public static final String TAB_CAD_INTEGRATION = "TAB_CAD_INTEGRATION";
	public static final String TAB_USER_MAPPING = "TAB_USER_MAPPING";
	public static final String TAB_READING_CHAIN = "TAB_READING_CHAIN";
	public static final String TAB_EDITOR_CONFIG = "TAB_EDITOR_CONFIG";
	public static final String TAB_SERVICE_CONFIG = "TAB_SERVICE_CONFIG";
	public static final String TAB_POST_PROCESSING = "TAB_POST_PROCESSING";
	public static final String TAB_DICOM_TAGS = "TAB_DICOM_TAGS";

	// ------------------------ 	
	// Application 
	// ------------------------

	public static final String LABEL_APPLICATION = "LABEL_APPLICATION";
	/**
	 * The prefix of each name matches the kind of widget or text it is for, as LABEL_, COMBO_ and
	 * TEXT_ do here. The same value is never reused across prefixes, because each value includes
	 * its prefix.
	 */
	public static final String COMBO_APPLICATIONS = "COMBO_APPLICATIONS";
	public static final String TEXT_APPLICATION = "TEXT_APPLICATION";
	/**
	 * The MSG_ entries hold their own identifiers, not sentences, so editing one of these values
	 * does not reword anything by itself here.
	 */
	public static final String MSG_DO_YOU_WANT_TO_SAVE = "MSG_DO_YOU_WANT_TO_SAVE";
	public static final String MSG_ARE_YOU_SURE = "MSG_ARE_YOU_SURE";
	public static final String MSG_PLEASE_CHECK = "MSG_PLEASE_CHECK";
	public static final String MSG_APP_ALREADY_EXISTS = "MSG_APP_ALREADY_EXISTS";
	public static final String MSG_ERROR_OCCURED = "MSG_ERROR_OCCURED";
	public static final String MSG_READING_CHAIN_INVALID = "MSG_READING_CHAIN_INVALID";
	public static final String NODE_OTHER = "NODE_OTHER";
	public static final String MSG_USER_IS_CONFIGURED = "MSG_USER_IS_CONFIGURED";
	public static final String MSG_USER_IS_AS_PVA_CONFIGURED = "MSG_USER_IS_AS_PVA_CONFIGURED";
	public static final String MSG_USER_OWNS_REQUESTS = "MSG_USER_OWNS_REQUESTS";
	public static final String MSG_ADD_USER_TO_EXISTING_REQUESTS = "MSG_ADD_USER_TO_EXISTING_REQUESTS";

	/**
	 * The TITLE_ entries group section captions for the application tab.
	 */
	public static final String TITLE_NEW_APPLICATION = "TITLE_NEW_APPLICATION";
	public static final String TITLE_OPTIONS = "TITLE_OPTIONS";
	public static final String TITLE_GENERAL = "TITLE_GENERAL";
	public static final String TITLE_RANGES = "TITLE_RANGES";
	public static final String TITLE_MISC = "TITLE_MISC";

	/**
	 * The CHECK_ entries run in a block through CHECK_SHOW_IMAGE_ACQ_PANEL, one per check box
	 * named.
	 */
	public static final String CHECK_ENABLED = "CHECK_ENABLED";
	public static final String CHECK_REFRESH_AFTER_SAVE = "CHECK_REFRESH_AFTER_SAVE";
	public static final String CHECK_DISPLAY_RESULT_IN_SV = "CHECK_DISPLAY_RESULT_IN_SV";
	public static final String CHECK_CREATE_SUPERVISIONS = "CHECK_CREATE_SUPERVISIONS";
	public static final String CHECK_MULTIPLE_USERS = "CHECK_MULTIPLE_USERS";
	public static final String CHECK_CREATE_STUDY_VERIFICATION = "CHECK_CREATE_STUDY_VERIFICATION";
	public static final String CHECK_SHOW_ANAMNESIS_PANEL = "CHECK_SHOW_ANAMNESIS_PANEL";
	public static final String CHECK_SHOW_IMAGE_ACQ_PANEL = "CHECK_SHOW_IMAGE_ACQ_PANEL";

	public static final String CHECK_HIDE_RECOMMENDATION = "CHECK_HIDE_RECOMMENDATION";
	public static final String CHECK_PARENCHYM_MANDATORY = "CHECK_PARENCHYM_MANDATORY";

	/**
	 * Four entries share the DISTRIBUTION wording, spanning a title, a check box, a label and a
	 * combo box. Searching for that word finds the whole group.
	 */
	public static final String TITLE_DISTRIBUTION_JOBS = "TITLE_DISTRIBUTION_JOBS";
	public static final String CHECK_DISTRIBUTION_JOBS = "CHECK_DISTRIBUTION_JOBS";
	public static final String LABEL_DISTRIBUTION_SERVICE = "LABEL_DISTRIBUTION_SERVICE";
	public static final String COMBO_DISTRIBUTION_SERVICE = "COMBO_DISTRIBUTION_SERVICE";  

	/**
	 * LABEL_ and TEXT_ entries come in pairs with a shared suffix. The same pattern repeats for
	 * ALERT_DAYS and PRIOR_IMAGES below.
	 */
	public static final String LABEL_NR_OF_PREEXAMS = "LABEL_NR_OF_PREEXAMS";
	public static final String TEXT_NR_OF_PREEXAMS = "TEXT_NR_OF_PREEXAMS";

	public static final String COMBO_FINDING_SIZE = "COMBO_FINDING_SIZE";
	public static final String COMBO_RANGE_TYPES = "COMBO_RANGE_TYPES";
	public static final String LABEL_FINDING_SIZE = "LABEL_FINDING_SIZE";
	public static final String LABEL_EDITOR_TYPE = "LABEL_EDITOR_TYPE";
	public static final String LABEL_READING_SCENARIO = "LABEL_READING_SCENARIO";
	public static final String LABEL_REPORT_SERVICE = "LABEL_REPORT_SERVICE";
	public static final String COMBO_MODEL_NAME = "COMBO_MODEL_NAME";
	public static final String LABEL_MODEL_NAME = "LABEL_MODEL_NAME";

	// available parenchyms
	public static final String COMBO_PARENCHYMS = "COMBO_PARENCHYMS";
	/**
	 * LABEL_PARENCHYMS is declared after COMBO_PARENCHYMS, and the order of declaration has no
	 * effect on the values.
	 */
	public static final String LABEL_PARENCHYMS = "LABEL_PARENCHYMS";
	public static final String COMBO_QUALITIES = "COMBO_QUALITIES";
	public static final String COMBO_EDITOR_TYPE = "COMBO_EDITOR_TYPE";
	public static final String COMBO_READING_SCENARIO = "COMBO_READING_SCENARIO";
	public static final String COMBO_SERVICE_SELECTOR = "COMBO_SERVICE_SELECTOR";
	public static final String LABEL_QUALITIES = "LABEL_QUALITIES";

	/**
	 * The pair shares the ALERT_DAYS suffix, like the other LABEL_/TEXT_ pairs in this interface.
	 */
	public static final String TEXT_ALERT_DAYS = "TEXT_ALERT_DAYS";
	public static final String LABEL_ALERT_DAYS = "LABEL_ALERT_DAYS";

	public static final String TEXT_PRIOR_IMAGES = "TEXT_PRIOR_IMAGES";
	public static final String LABEL_PRIOR_IMAGES = "LABEL_PRIOR_IMAGES";

	/*
	 * Ranges
	 */

	public static final String LABEL_RANGES = "LABEL_RANGES";
	/**
	 * The add and remove commands for ranges are separate constants, so a handler comparing
	 * against them can distinguish the two actions.
	 */
	public static final String CMD_ADD_RANGE = "CMD_ADD_RANGE";
	public static final String CMD_REMOVE_RANGE = "CMD_REMOVE_RANGE";

	/*
	 * User mapping
	 */

	public static final String TITLE_USER_MAPPING = "TITLE_USER_MAPPING";
	/**
	 * The TABLE_COLUMN_ entries name columns. Their declaration order here says nothing about
	 * column order, since each field is an independent constant.
	 */
	public static final String TABLE_COLUMN_JIVEX_NAME = "TABLE_COLUMN_JIVEX_NAME";
	public static final String TABLE_COLUMN_USER_ID = "TABLE_COLUMN_USER_ID";
	public static final String TABLE_COLUMN_USER_PASSWORD = "TABLE_COLUMN_USER_PASSWORD";
	public static final String TABLE_COLUMN_IS_PVA = "TABLE_COLUMN_IS_PVA";
	public static final String TABLE_COLUMN_IS_DELETED = "TABLE_COLUMN_IS_DELETED";
	public static final String TABLE_COLUMN_DICOM_NODES = "TABLE_COLUMN_DICOM_NODES";

	public static final String TABLE_COLUMN_REQUEST_PREFIX = "TABLE_COLUMN_REQUEST_PREFIX";
	public static final String TABLE_COLUMN_ENABLED = "TABLE_COLUMN_ENABLED";
	public static final String TABLE_COLUMN_NR_OF_PREEXAMS = "TABLE_COLUMN_NR_OF_PREEXAMS";
	public static final String TABLE_COLUMN_SUPERVISION = "TABLE_COLUMN_SUPERVISION";

	public static final String TABLE_COLUMN_FAMILY_NAME = "TABLE_COLUMN_FAMILY_NAME";
	public static final String TABLE_COLUMN_GIVEN_NAME = "TABLE_COLUMN_GIVEN_NAME";

	/**
	 * CMD_ADD_USER follows the CMD_ prefix used at the top of the interface. Its value differs
	 * from CMD_ADD_APP and CMD_ADD_RANGE.
	 */
	public static final String CMD_ADD_USER = "CMD_ADD_USER";
	public static final String MSG_NO_MORE_USERS = "MSG_NO_MORE_USERS";

	public static final String LABEL_MESSAGE_READING_CHAIN = "LABEL_MESSAGE_READING_CHAIN";
	public static final String MSG_READING_CHAIN_UNCHANGEABLE = "MSG_READING_CHAIN_UNCHANGEABLE";

	/**
	 * The TAB_ prefix appears again here, outside the tabs section. These five values remain
	 * distinct from the tab constants declared earlier.
	 */
	public static final String TAB_FIRST_READING = "TAB_FIRST_READING";
	public static final String TAB_SECOND_READING = "TAB_SECOND_READING";
	public static final String TAB_SUPERVISION_READING = "TAB_SUPERVISION_READING";
	public static final String TAB_CONSENSUS_READING = "TAB_CONSENSUS_READING";
	public static final String TAB_VERIFICATION_READING = "TAB_VERIFICATION_READING";

	public static final String CMD_ADD_MODALITY = "CMD_ADD_MODALITY";
	public static final String CHECK_CONSENSUS_CONTEXT_ONLY = "CHECK_CONSENSUS_CONTEXT_ONLY";
	public static final String CHECK_CREATE_INTERMEDIATE_RESULT = "CHECK_CREATE_INTERMEDIATE_RESULT";

	/**
	 * More TABLE_COLUMN_ entries, with values unique against those in the user mapping section.
	 */
	public static final String TABLE_COLUMN_CODE = "TABLE_COLUMN_CODE";
	public static final String TABLE_COLUMN_VALUE = "TABLE_COLUMN_VALUE";
	public static final String TABLE_COLUMN_DEFAULT = "TABLE_COLUMN_DEFAULT";
	public static final String TABLE_COLUMN_DICOM_CODE = "TABLE_COLUMN_DICOM_CODE";
	public static final String TABLE_COLUMN_VALID_FROM = "TABLE_COLUMN_VALID_FROM";
	public static final String TABLE_COLUMN_VALID_UNTIL = "TABLE_COLUMN_VALID_UNTIL";

	public static final String CHECK_DISPLAY_ADVANCED_PANEL_NAMES = "CHECK_DISPLAY_ADVANCED_PANEL_NAMES";

	// --------------------------- 
	// DICOM Tags tab
	// --------------------------- 

	public static final String TITLE_DICOM_SR = "TITLE_DICOM_SR";
	/**
	 * The entries carrying SR in their names gather the settings for that group under one
	 * consistent infix. They span titles, checks, texts, combos and labels.
	 */
	public static final String TITLE_DICOM_SR_IMPORT = "TITLE_DICOM_SR_IMPORT";
	public static final String TITLE_DICOM_TAGS = "TITLE_DICOM_TAGS";
	public static final String CHECK_SR_ENABLED = "CHECK_SR_ENABLED";
	public static final String CHECK_SR_SCREENING = "CHECK_SR_SCREENING";
	public static final String TEXT_SR_CALLING_AETITLE = "TEXT_SR_CALLING_AETITLE";
	public static final String TEXT_SR_CALLING_HOST = "TEXT_SR_CALLING_HOST";
	public static final String TEXT_SR_CALLING_PORT = "TEXT_SR_CALLING_PORT";
	public static final String COMBO_SR_STORAGE_SCP_SERVICE = "COMBO_SR_STORAGE_SCP_SERVICE";
	public static final String COMBO_SR_LANGUAGE = "COMBO_SR_LANGUAGE";
	public static final String COMBO_SR_TYPES = "COMBO_SR_TYPES";
	public static final String COMBO_SR_DCM_NODE_SELECTOR = "COMBO_SR_DCM_NODE_SELECTOR";  
	public static final String LABEL_SR_TYPE = "LABEL_SR_TYPE";
	public static final String LABEL_SR_SEND_TARGET = "LABEL_SR_SEND_TARGET";
	public static final String LABEL_SR_LANGUAGE = "LABEL_SR_LANGUAGE";
	public static final String LABEL_SR_STORAGE_SCP_SERVICE = "LABEL_SR_STORAGE_SCP_SERVICE";  

	/**
	 * The TITLE_ entries in this run pair with the CHECK_CREATE_DICOM_PDF, CHECK_STORE_IN_DATABASE
	 * and CHECK_CREATE_HL7_NOTIFICATION entries further down by shared wording.
	 */
	public static final String TITLE_DOCUMENT = "TITLE_DOCUMENT";
	public static final String TITLE_DICOM_PDF = "TITLE_DICOM_PDF";
	public static final String TITLE_DATABASE = "TITLE_DATABASE";
	public static final String TITLE_HL7_NOTIFICATION = "TITLE_HL7_NOTIFICATION";

	/**
	 * These LABEL_ entries carry no SR or PDF infix. LABEL_CALLING_AETITLE and
	 * LABEL_SR_CALLING-style names are therefore separate strings, not aliases.
	 */
	public static final String LABEL_CONFIGURATION = "LABEL_CONFIGURATION";
	public static final String LABEL_NAME = "LABEL_NAME";
	public static final String LABEL_DOC_TITLE = "LABEL_DOC_TITLE";
	public static final String LABEL_DOC_TEMPLATE_URL = "LABEL_DOC_TEMPLATE_URL";
	public static final String LABEL_DOC_HANDLER_NAME = "LABEL_DOC_HANDLER_NAME";
	public static final String LABEL_DATE_PATTERN = "LABEL_DATE_PATTERN";
	public static final String LABEL_TIME_PATTERN = "LABEL_TIME_PATTERN";
	public static final String LABEL_STORAGE_SCP_SERVICE = "LABEL_STORAGE_SCP_SERVICE";
	public static final String LABEL_CALLING_AETITLE = "LABEL_CALLING_AETITLE";
	public static final String LABEL_CALLING_HOST = "LABEL_CALLING_HOST";
	public static final String LABEL_CALLING_PORT = "LABEL_CALLING_PORT";
	public static final String LABEL_RESULT_STATUS = "LABEL_RESULT_STATUS";
	public static final String LABEL_HL7_NOTIFICATION_HANDLE_NAME = "LABEL_HL7_NOTIFICATION_HANDLE_NAME";
	public static final String LABEL_PDF_SEND_TARGET = "LABEL_PDF_SEND_TARGET";

	/**
	 * The CHECK_ entries for the document section. A field declared here with the same name as one
	 * in ReportWorkflowConstants would hide the inherited field for code reaching it through this
	 * interface.
	 */
	public static final String CHECK_DOC_ENABLED = "CHECK_DOC_ENABLED";
	public static final String CHECK_ALLOW_IMAGE_INSERTION = "CHECK_ALLOW_IMAGE_INSERTION";
	public static final String CHECK_USE_TEXTKEYS = "CHECK_USE_TEXTKEYS";
	public static final String CHECK_USE_CONTENT_MARKERS = "CHECK_USE_CONTENT_MARKERS";
	public static final String CHECK_DELETE_TEMP_FILES = "CHECK_DELETE_TEMP_FILES";

	public static final String CHECK_CREATE_DICOM_PDF = "CHECK_CREATE_DICOM_PDF";
	public static final String CHECK_STORE_IN_DATABASE = "CHECK_STORE_IN_DATABASE";
	public static final String CHECK_CREATE_HL7_NOTIFICATION = "CHECK_CREATE_HL7_NOTIFICATION";

	public static final String CHECK_FILL_FREE_FIELD = "CHECK_FILL_FREE_FIELD";
	public static final String CHECK_CREATE_PRINT_JOB = "CHECK_CREATE_PRINT_JOB";

	/**
	 * The CMD_DOC_ entries have values distinct from CMD_OK and CMD_CANCEL at the top. A
	 * comparison against CMD_OK never matches CMD_DOC_OK.
	 */
	public static final String CMD_DOC_NEW = "CMD_DOC_NEW"; 
	public static final String CMD_DOC_COPY = "CMD_DOC_COPY";
	public static final String CMD_DOC_REMOVE = "CMD_DOC_REMOVE";
	public static final String CMD_DOC_OK = "CMD_DOC_OK";
	public static final String CMD_DOC_CANCEL = "CMD_DOC_CANCEL";

	/**
	 * More COMBO_ entries, including the PDF-specific storage and node selectors. They stay
	 * distinct from the SR-specific ones by their infix.
	 */
	public static final String COMBO_DOC_SELECTOR = "COMBO_DOC_SELECTOR";  
	public static final String COMBO_PDF_DCM_NODE_SELECTOR = "COMBO_PDF_DCM_NODE_SELECTOR";  
	public static final String COMBO_DOCUMENT_HANDLER = "COMBO_DOCUMENT_HANDLER";  
	public static final String COMBO_PDF_STORAGE_SCP_SERVICE = "COMBO_PDF_STORAGE_SCP_SERVICE";
	public static final String COMBO_HL7_NOTIFY_NAME = "COMBO_HL7_NOTIFY_NAME";
	public static final String COMBO_TEMPLATE_URL = "COMBO_TEMPLATE_URL";
	public static final String COMBO_FREE_FIELD = "COMBO_FREE_FIELD";

	public static final String COMBO_PRINT_JOB_SERVICE = "COMBO_PRINT_JOB_SERVICE";

	/**
	 * The PDF text fields parallel the SR text fields by suffix, as with AETITLE, HOST and PORT.
	 * Each set keeps its own infix, so the two never share a value.
	 */
	public static final String TEXT_PDF_CALLING_AETITLE = "TEXT_PDF_CALLING_AETITLE";
	public static final String TEXT_PDF_CALLING_HOST = "TEXT_PDF_CALLING_HOST";
	public static final String TEXT_PDF_CALLING_PORT = "TEXT_PDF_CALLING_PORT";
	public static final String TEXT_RESULT_STATUS = "TEXT_RESULT_STATUS";
	public static final String TEXT_DOCUMENT_TITLE = "TEXT_DOCUMENT_TITLE";
	public static final String TEXT_DATE_PATTERN = "TEXT_DATE_PATTERN";
	public static final String TEXT_TIME_PATTERN = "TEXT_TIME_PATTERN";

	/*
	 * shared AS properties
	 */
	public static final String CHECK_CREATE_PS = "CHECK_CREATE_PS";
	/**
	 * The entries under the shared AS heading carry no section infix, so one value serves wherever
	 * that check box name is used.
	 */
	public static final String CHECK_SEND_PS = "CHECK_SEND_PS";
	public static final String CHECK_CONVERT_ALL_ANNOTATIONS = "CHECK_CONVERT_ALL_ANNOTATIONS";

	/*
	 * MESSAGE LABEL
	 */


	public static final String LABEL_MESSAGE_DICOM_TAGS = "LABEL_MESSAGE_DICOM_TAGS";
	/**
	 * The LABEL_MESSAGE_ entries follow one naming pattern per tab. The two CHECK_INCLUDE_ entries
	 * after them end the interface and are ordinary constants like the rest.
	 */
	public static final String LABEL_MESSAGE_USER_MAPPING = "LABEL_MESSAGE_USER_MAPPING";
	public static final String LABEL_MESSAGE_SERVICES = "LABEL_MESSAGE_SERVICES";
	public static final String LABEL_MESSAGE_APPLICATION = "LABEL_MESSAGE_APPLICATION";
	public static final String LABEL_MESSAGE_CAD_INTEGRATION = "LABEL_MESSAGE_CAD_INTEGRATION";
	public static final String CHECK_INCLUDE_CASE_SCORE = "CHECK_INCLUDE_CASE_SCORE";
	public static final String CHECK_INCLUDE_CASE_FINDINGS = "CHECK_INCLUDE_CASE_FINDINGS";

}

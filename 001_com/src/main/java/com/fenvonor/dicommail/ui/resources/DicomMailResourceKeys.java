/*
 * Collects the lookup keys for the program's translatable user-interface texts as string
 * constants, together with the base path under which the translated texts are stored. Each key is
 * an upper-case path of dotted parts. The first part groups it by screen or feature, such as
 * ACCOUNT, COLUMN or SEND_DIALOG. A middle part usually names the kind of item, such as BUTTON,
 * LABEL or MESSAGE, and the last part names the item itself. The Java name spells the same path in
 * camel case. The interface declares no methods and keeps no state, only constant strings, so
 * there is nothing to call and no call order to keep.
 */
package com.fenvonor.dicommail.ui.resources;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each line below change nothing. Because every value is a compile-time constant
 * string, the compiler copies it into each class compiled against this interface. After changing a
 * value, those classes must be recompiled, or they keep the old text.
 */
public interface DicomMailResourceKeys
{
	/**
	 * Unlike the keys below, this value is a slash-separated path with no locale suffix and no
	 * file extension. It is the only member that names where texts live rather than which text to
	 * fetch.
	 */
	public static final String resourceBundleBase = "lang/DicomMailResources";
	
	// account
	public static final String accountBorderAccount = "ACCOUNT.BORDER.ACCOUNT";
	public static final String accountBorderAccountList = "ACCOUNT.BORDER.ACCOUNT_LIST";
	public static final String accountBorderCertificates = "ACCOUNT.BORDER.CERTIFICATES";
	public static final String accountBorderNetwork = "ACCOUNT.BORDER.NETWORK";
	public static final String accountBorderNetworkDetails = "ACCOUNT.BORDER.NETWORK_DETAILS";
	public static final String accountBorderNetworkList = "ACCOUNT.BORDER.NETWORK_LIST";
	public static final String accountBorderNetworkMailServer = "ACCOUNT.BORDER.NETWORK_MAIL_SERVER";
	public static final String accountBorderRemoteConfiguration = "ACCOUNT.BORDER.REMOTE_CONFIGURATION";
	/**
	 * The name and the key both spell GROUPE the same way, so a text search for either spelling
	 * finds both. Changing only one side would break that correspondence but not the lookup, which
	 * uses the string alone.
	 */
	public static final String accountBorderUserGroupeList = "ACCOUNT.BORDER.USER_GROUPE_LIST";
	public static final String accountBorderUserList = "ACCOUNT.BORDER.USER_LIST";
	public static final String accountButtonDecryptAdd = "ACCOUNT.BUTTON.DECRYPT_ADD";
	public static final String accountButtonDecryptRemove = "ACCOUNT.BUTTON.DECRYPT_REMOVE";
	public static final String accountButtonDelete = "ACCOUNT.BUTTON.DELETE";
	public static final String accountButtonEdit = "ACCOUNT.BUTTON.EDIT";
	public static final String accountButtonNetwork = "ACCOUNT.BUTTON.NETWORK";
	public static final String accountButtonNetworkAdd = "ACCOUNT.BUTTON.NETWORK_ADD";
	/**
	 * Certificate and signature buttons for networks share the NETWORK_ prefix inside the last
	 * part rather than adding another dotted level. So ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD
	 * is still a three-part key.
	 */
	public static final String accountButtonNetworkCaCertificateAdd = "ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD";	
	public static final String accountButtonNetworkCaCertificateDelete = "ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE";	
	public static final String accountButtonNetworkDelete = "ACCOUNT.BUTTON.NETWORK_DELETE";
	public static final String accountButtonNetworkEdit = "ACCOUNT.BUTTON.NETWORK_EDIT";
	public static final String accountButtonNetworkSignatureAdd = "ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD";
	public static final String accountButtonNetworkSignatureDelete = "ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE";	
	public static final String accountButtonNew = "ACCOUNT.BUTTON.NEW";
	public static final String accountButtonSignature = "ACCOUNT.BUTTON.SIGNATURE";
	public static final String accountCheckBoxAcceptUnknown = "ACCOUNT.CHECK_BOX.ACCEPT_UNKNOWN";
	public static final String accountCheckBoxCheckMasterKeySignature = "ACCOUNT.CHECK_BOX.CHECK_MASTER_KEY_SIGNATURE";
	public static final String accountCheckBoxDeleteAfter = "ACCOUNT.CHECK_BOX.DELETE_AFTER";
	public static final String accountCheckBoxDoNotDelete = "ACCOUNT.CHECK_BOX.DO_NOT_DELETE";
	public static final String accountCheckBoxEnabled = "ACCOUNT.CHECK_BOX.ENABLED";
	public static final String accountCheckBoxNetworkCheckCaCertificates = "ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES";	
	public static final String accountCheckBoxNetworkCreateDummyParticipants = "ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS";
	public static final String accountCheckBoxNoUserRestriction = "ACCOUNT.CHECK_BOX.NO_USER_RESTRICTION";
	public static final String accountCheckBoxNotification = "ACCOUNT.CHECK_BOX.NOTIFICATION";
	public static final String accountCheckBoxRemoteManaged = "ACCOUNT.CHECK_BOX.REMOTE_MANAGED";
	public static final String accountCheckBoxSignature = "ACCOUNT.CHECK_BOX.SIGNATURE";
	public static final String accountCheckBoxUseReceiveAuth = "ACCOUNT.CHECK_BOX.USE_RECEIVE_AUTH";
	/**
	 * These column keys carry the ACCOUNT prefix and are separate entries from the shared COLUMN
	 * keys further down. ACCOUNT.COLUMN.ENABLED and COLUMN.ENABLED can therefore hold different
	 * texts, and editing one leaves the other unchanged.
	 */
	public static final String accountColumnEnabled = "ACCOUNT.COLUMN.ENABLED";
	public static final String accountColumnHost = "ACCOUNT.COLUMN.HOST";
	public static final String accountColumnHostStore = "ACCOUNT.COLUMN.HOST_STORE";
	/**
	 * The key and the name agree on the spelling TRANSFARE. The resource entry must use exactly
	 * this spelling, or the lookup will not match.
	 */
	public static final String accountColumnHostTransfare = "ACCOUNT.COLUMN.HOST_TRANSFARE";
	public static final String accountColumnMailAddress = "ACCOUNT.COLUMN.MAIL_ADDRESS";
	public static final String accountColumnName = "ACCOUNT.COLUMN.NAME";
	public static final String accountColumnNetwork = "ACCOUNT.COLUMN.NETWORK";
	public static final String accountColumnPriority = "ACCOUNT.COLUMN.PRIORITY";
	public static final String accountColumnProtocol = "ACCOUNT.COLUMN.PROTOCOL";
	public static final String accountColumnPollingInterval = "ACCOUNT.COLUMN.POLLING_INTERVAL";
	public static final String accountColumnSignatureKey = "ACCOUNT.COLUMN.SIGNATURE_KEY";
	/**
	 * The key on the next line extends this one with a fourth part, .TESTING. The two strings are
	 * still distinct keys, so each needs its own entry; fetching STATUS never yields the TESTING
	 * text.
	 */
	public static final String accountColumnStatus = "ACCOUNT.COLUMN.STATUS";
	public static final String accountColumnStatusTesting = "ACCOUNT.COLUMN.STATUS.TESTING";
	public static final String accountColumnUserEnabled = "ACCOUNT.COLUMN.USER_ENABLED";
	public static final String accountColumnUserGroupName = "ACCOUNT.COLUMN.USER_GROUP_NAME";
	public static final String accountColumnUserName = "ACCOUNT.COLUMN.USER_NAME";
	public static final String accountDialogTitle = "ACCOUNT.DIALOG.TITLE";
	public static final String accountLabelAddress = "ACCOUNT.LABEL.ADDRESS";
	public static final String accountLabelConnectionTest = "ACCOUNT.LABEL.CONNECTION_TEST";
	public static final String accountLabelDeleteMessages = "ACCOUNT.LABEL.DELETE_MESSAGES";
	/**
	 * The string reads SEPERATOR while the constant reads Separator. Only the string value is
	 * matched against stored texts, so the entry must be written with the string's spelling.
	 */
	public static final String accountLabelDeleteSeparator = "ACCOUNT.LABEL.DELETE_SEPERATOR";
	/**
	 * Same spelling rule as the line above: the key ends in MAIL_SERVER_SEPERATOR, and that exact
	 * text is what the resource entry must use.
	 */
	public static final String accountLabelMailServerSeparator = "ACCOUNT.LABEL.MAIL_SERVER_SEPERATOR";
	public static final String accountLabelMode = "ACCOUNT.LABEL.MODE";
	public static final String accountLabelName = "ACCOUNT.LABEL.NAME";
	public static final String accountLabelNetwork = "ACCOUNT.LABEL.NETWORK";
	public static final String accountLabelNotificationAddress = "ACCOUNT.LABEL.NOTIFICATION_ADDRESS"; 
	public static final String accountLabelReceiveServer = "ACCOUNT.LABEL.RECEIVE_SERVER";
	public static final String accountLabelRunningInterval = "ACCOUNT.LABEL.RUNNING_INTERVAL";
	public static final String accountLabelSearch = "ACCOUNT.LABEL.SEARCH";
	public static final String accountLabelSendServer = "ACCOUNT.LABEL.SEND_SERVER";
	/**
	 * The third SEPERATOR key in this group. A maintainer adding a sibling label should copy the
	 * string spelling, not the constant name, if it is to sit beside these in the resource file.
	 */
	public static final String accountLabelSignSeparator = "ACCOUNT.LABEL.SIGN_SEPERATOR";
	public static final String accountLabelUserGroup = "ACCOUNT.LABEL.USER_GROUP";
	public static final String accountLabelUserId = "ACCOUNT.LABEL.USER_ID";
	public static final String accountLabelUserPw = "ACCOUNT.LABEL.USER_PW";
	public static final String accountMessageConnectionTestAuthFailed = "ACCOUNT.MESSAGE.CONNECTION_TEST_AUTH_FAILD";
	public static final String accountMessageConnectionTestConnectionFailed = "ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD";
	/**
	 * This key spells FAILED in full, unlike the two FAILD keys just above. Each lookup matches
	 * only its own exact string.
	 */
	public static final String accountMessageConnectionTestFailedToInitialize = "ACCOUNT.MESSAGE.CONNECTION_TEST_FAILED_TO_INITIALIZE";
	public static final String accountMessageConnectionTestOk = "ACCOUNT.MESSAGE.CONNECTION_TEST_OK";
	public static final String accountMessageConnectionTestSslConnectionFailed = "ACCOUNT.MESSAGE.CONNECTION_TEST_SSL_CONNECTION_FAILED";
	public static final String accountMessageConnectionTestUnknownHost = "ACCOUNT.MESSAGE.CONNECTION_TEST_UNKNOWN_HOST";
	public static final String accountMessageDeleteAccounts = "ACCOUNT.MESSAGE.DELETE_ACCOUNTS";
	public static final String accountMessageDeleteErrorNetwork = "ACCOUNT.MESSAGE.DELETE_ERROR_NETWORK";
	public static final String accountMessageDeleteErrorNetworkUsed = "ACCOUNT.MESSAGE.DELETE_ERROR_NETWORK_USED";
	public static final String accountMessageDuplicateName = "ACCOUNT.MESSAGE.DUPLICATE_NAME";
	public static final String accountMessageErrorDeleteAccount = "ACCOUNT.MESSAGE.ERROR_DELETE_ACCOUNT";
	public static final String accountMessageErrorDuplicateDisplayName = "ACCOUNT.MESSAGE.ERROR_DUPLICATE_DISPLAY_NAME";
	public static final String accountMessageErrorDuplicateMailAddress = "ACCOUNT.MESSAGE.ERROR_DUPLICATE_MAIL_ADDRESS";
	/**
	 * The last part joins NETWORKINFORMATION without an underscore, while the constant splits it
	 * as Network Information. The entry must use the joined form.
	 */
	public static final String accountMessageErrorGetNetworkInformation = "ACCOUNT.MESSAGE.ERROR_GET_NETWORKINFORMATION";
	public static final String accountMessageErrorRequestMeta = "ACCOUNT.MESSAGE.ERROR_REQUEST_META";
	public static final String accountMessageErrorSaveData = "ACCOUNT.MESSAGE.ERROR_SAVE_DATA";
	public static final String accountMessageErrorSaveNetwork = "ACCOUNT.MESSAGE.ERROR_SAVE_NETWORK";
	/**
	 * This value is repeated by the constant on the next line.
	 */
	public static final String accountMessageMissingAddress = "ACCOUNT.MESSAGE.MISSING_ADDRESS";
	public static final String accountMessageMissingAddressAgain = "ACCOUNT.MESSAGE.MISSING_ADDRESS";
	public static final String accountMessageMissingName = "ACCOUNT.MESSAGE.MISSING_NAME";
	public static final String accountMessageMissingNetwork = "ACCOUNT.MESSAGE.MISSING_NETWORK";
	public static final String accountMessageMissingRunningInterval = "ACCOUNT.MESSAGE.MISSING_RUNNING_INTERVAL";
	public static final String accountMessageMissingUserId = "ACCOUNT.MESSAGE.MISSING_USER_ID";
	public static final String accountMessageMissingUserPw = "ACCOUNT.MESSAGE.MISSING_USER_PW";
	public static final String accountMessageNetworkMissingName = "ACCOUNT.MESSAGE.NETWORK_MISSING_NAME";
	public static final String accountNetworkDialogTitle = "ACCOUNT.NETWORK_DIALOG.TITLE";
	/**
	 * The three radio-button keys ALL, NO and SELECTED remote config are separate entries. Each
	 * button's text is looked up on its own.
	 */
	public static final String accountRadioButtonNetworkAllRemoteConfig = "ACCOUNT.RADIO_BUTTON.NETWORK_ALL_REMOTE_CONFIG";
	public static final String accountRadioButtonNetworkNoRemoteConfig = "ACCOUNT.RADIO_BUTTON.NETWORK_NO_REMOTE_CONFIG";
	public static final String accountRadioButtonNetworkSelectedRemoteConfig = "ACCOUNT.RADIO_BUTTON.NETWORK_SELECTED_REMOTE_CONFIG";
	public static final String accountTabGeneral = "ACCOUNT.TAB.GENERAL";
	public static final String accountTabJiveUser = "ACCOUNT.TAB.JIVE_USER";
	public static final String accountTabRemoteConfig = "ACCOUNT.TAB.REMOTE_CONFIG";
	/**
	 * VALUE keys hold texts for selectable values rather than captions. CONNECT_ALL and
	 * CONNECT_MANUAL are two separate entries.
	 */
	public static final String accountValueConnectAll = "ACCOUNT.VALUE.CONNECT_ALL";
	public static final String accountValueConnectManual = "ACCOUNT.VALUE.CONNECT_MANUAL";
	
	// attachments
	public static final String attachmentButtonDelete = "ATTACHMENT.BUTTON.DELETE";
	public static final String attachmentButtonExport = "ATTACHMENT.BUTTON.EXPORT";
	public static final String attachmentButtonShow = "ATTACHMENT.BUTTON.SHOW";
	public static final String attachmentLabelCount = "ATTACHMENT.LABEL.COUNT";
	public static final String attachmentMessageDeleteFailed = "ATTACHMENT.MESSAGE_DELETE_FAILED";

	// columns
	public static final String columnAcceptConfiguration = "COLUMN.ACCEPT_CONFIGURATION";
	/**
	 * The key spells CONSISTANCY, and the constant matches it. Texts are found by this exact
	 * spelling.
	 */
	public static final String columnAcceptConsistancyCheck = "COLUMN.ACCEPT_CONSISTANCY_CHECK";
	public static final String columnAlgorithm = "COLUMN.ALGORITHM";
	public static final String columnBitStrength = "COLUMN.BIT_STRENGTH"; 
	public static final String columnCallingAeTitle = "COLUMN.CALLING_AE_TITLE";
	public static final String columnCreationTime = "COLUMN.CREATION_TIME";
	public static final String columnDayOfBirth = "COLUMN.DAY_OF_BIRTH";
	public static final String columnDeleted = "COLUMN.DELETED";
	public static final String columnEnabled = "COLUMN.ENABLED";
	public static final String columnExpireDate = "COLUMN.EXPIRE_DATE";
	public static final String columnFileName = "COLUMN.FILE_NAME";
	public static final String columnFingerprint = "COLUMN.FINGERPRINT";
	public static final String columnFormat = "COLUMN.FORMAT";
	public static final String columnFrom = "COLUMN.FROM";
	public static final String columnImageCount = "COLUMN.IMAGE_COUNT";
	public static final String columnLabelSetCompletedIconComplete = "COLUMN.LABEL.SET_COMPLETED.ICON_COMPLETE";
	public static final String columnLabelSetCompletedIconLoading = "COLUMN.LABEL.SET_COMPLETED.ICON_LOADING";
	/**
	 * A dot, not an underscore, separates LAST_UPDATE from DATE and FROM. So
	 * COLUMN.LAST_UPDATE.DATE is a three-part key, while the constant name gives no hint of the
	 * extra level.
	 */
	public static final String columnLastUpdateDate = "COLUMN.LAST_UPDATE.DATE";
	public static final String columnLastUpdateFrom = "COLUMN.LAST_UPDATE.FROM";
	public static final String columnMailAddress = "COLUMN.MAIL_ADDRESS";
	public static final String columnMailSize = "COLUMN.MAIL_SIZE";
	public static final String columnMasterKey = "COLUMN.MASTER_KEY";
	public static final String columnMasterKeyLabel = "COLUMN.MASTER_KEY.LABEL";
	public static final String columnModality = "COLUMN.MODALITY";
	public static final String columnNodeDescription = "COLUMN.NODE_DESCRIPTION";
	public static final String columnNodeName = "COLUMN.NODE_NAME";
	public static final String columnOriginalFileName = "COLUMN.ORIGINAL_FILE_NAME";
	public static final String columnPatientId = "COLUMN.PATIENT_ID";
	public static final String columnPatientName = "COLUMN.PATIENT_NAME";
	public static final String columnPatientSex = "COLUMN.PATIENT_SEX";
	public static final String columnPgpExpireDate = "COLUMN.PGP_EXPIRE_DATE";
	public static final String columnPgpUserId = "COLUMN.PGP_USER_ID";
	public static final String columnPrivateKey = "COLUMN.PRIVATE_KEY";
	public static final String columnPrivateKeyLabelPrivateKey = "COLUMN.PRIVATE_KEY.LABEL.PRIVATE_KEY";
	public static final String columnPrivateKeyLabelPublicKey = "COLUMN.PRIVATE_KEY.LABEL.PUBLIC_KEY";
	public static final String columnReceiveDate = "COLUMN.RECEIVE_DATE";
	public static final String columnReceiveDateFirst = "COLUMN.RECEIVE_DATE_FIRST";
	public static final String columnReceiveDateLast = "COLUMN.RECEIVE_DATE_LAST";
	public static final String columnSendDate = "COLUMN.SEND_DATE";
	public static final String columnSendDateFirst = "COLUMN.SEND_DATE_FIRST";
	public static final String columnSendDateLast = "COLUMN.SEND_DATE_LAST";
	public static final String columnSeriesCount = "COLUMN.SERIES_COUNT";
	public static final String columnSeriesDate = "COLUMN.SERIES_DATE";
	public static final String columnSeriesDescription = "COLUMN.SERIES_DESCRIPTION";
	public static final String columnSeriesId = "COLUMN.SERIES_ID";
	public static final String columnSeriesNumber = "COLUMN.SERIES_NUMBER";
	public static final String columnSetCompleted = "COLUMN.SET_COMPLETED";
	public static final String columnSize = "COLUMN.SIZE";
	public static final String columnStudyDate = "COLUMN.STUDY_DATE";
	public static final String columnStudyDescription = "COLUMN.STUDY_DESCRIPTION";
	public static final String columnStudyId = "COLUMN.STUDY_ID";
	public static final String columnStudyInstanceUid = "COLUMN.STUDY_INSTANCE_UID";
	public static final String columnStudyTime = "COLUMN.STUDY_TIME";
	public static final String columnTo = "COLUMN.TO";
	public static final String columnUserId = "COLUMN.USER_ID";

	// configuration
	public static final String configBorderDirectories = "CONFIG.BORDER.DIRECTORIES";
	public static final String configBorderExport = "CONFIG.BORDER.EXPORT";
	public static final String configBorderScpService = "CONFIG.BORDER.SCP_SERVICE";
	public static final String configBorderScuService = "CONFIG.BORDER.SCU_SERVICE";
	public static final String configButtonConfigurationExport = "CONFIG.BUTTON.CONFIGURATION_EXPORT";
	public static final String configButtonConfigurationImport = "CONFIG.BUTTON.CONFIGURATION_IMPORT";
	public static final String configButtonImageSource = "CONFIG.BUTTON.IMAGE_SOURCE";
	public static final String configButtonImageTarget = "CONFIG.BUTTON.IMAGE_TARGET";
	public static final String configButtonProtocolTarget = "CONFIG.BUTTON.PROTOCOL_TARGET";
	public static final String configButtonSelectPath = "CONFIG.BUTTON.SELECT_PATH";
	public static final String configDialogTitle = "CONFIG.DIALOG.TITLE";
	public static final String configLabelAeTitle = "CONFIG.LABEL.AE_TITLE";
	public static final String configLabelDirMessages = "CONFIG.LABEL.DIR_MESSAGES";
	public static final String configLabelDirOutput = "CONFIG.LABEL.DIR_OUTPUT";
	public static final String configLabelDirTemp = "CONFIG.LABEL.DIR_TEMP";
	/**
	 * The next key adds _DESCRIPTION to this one's last part. The two entries are independent, so
	 * editing the label leaves the description text as it was.
	 */
	public static final String configLabelDvPath = "CONFIG.LABEL.DV_PATH";
	public static final String configLabelDvPathDescription = "CONFIG.LABEL.DV_PATH_DESCRIPTION";
	public static final String configLabelImportWait = "CONFIG.LABEL.IMPORT_WAIT";
	public static final String configLabelMessageSize = "CONFIG.LABEL.MESSAGE_SIZE";
	public static final String configLabelRetryCount = "CONFIG.LABEL.RETRY_COUNT";
	public static final String configLabelStartOnlyOnHost = "CONFIG.LABEL.START_ONLY_ON_HOST";
	public static final String configLabelStorageScp = "CONFIG.LABEL.STORAGE_SCP";
	public static final String configLabelSubject = "CONFIG.LABEL.SUBJECT";
	public static final String configLabelDataId = "CONFIG.LABEL.DATA_ID";
	public static final String configLabelImageTarget = "CONFIG.LABEL.IMAGE_TARGET";
	public static final String configLabelProtocolTarget = "CONFIG.LABEL.PROTOCOL_TARGET";
	public static final String configLabelSource = "CONFIG.LABEL.SOURCE";
	public static final String configMessageErrorChangingRootPath = "CONFIG.MESSAGE.ERROR_CHANGING_ROOT_PATH";
	public static final String configMessageErrorExportConfiguration = "CONFIG.MESSAGE.ERROR_EXPORT_CONFIGURATION";
	public static final String configMessageErrorImportConfiguration = "CONFIG.MESSAGE.ERROR_IMPORT_CONFIGURATION";
	public static final String configMessageErrorSetDvDirectory = "CONFIG.MESSAGE.ERROR_SET_DV_DIRECTORY";
	public static final String configMessageErrorStoreGeneralSettings = "CONFIG.MESSAGE.ERROR_STORE_GENERAL_SETTINGS";
	public static final String configMessageImportOldConfig = "CONFIG.MESSAGE.IMPORT_OLD_CONFIG";
	public static final String configMessageMissingAeTitle = "CONFIG.MESSAGE.MISSING_AE_TITLE";	
	public static final String configMessageMissingDatasetId = "CONFIG.MESSAGE.MISSING_DATASET_ID";
	public static final String configMessageMissingDirMessage = "CONFIG.MESSAGE.MISSING_DIR_MESSAGE";
	public static final String configMessageMissingDirOutput = "CONFIG.MESSAGE.MISSING_DIR_OUTPUT";
	public static final String configMessageMissingDirTemp = "CONFIG.MESSAGE.MISSING_DIR_TEMP";
	public static final String configMessageMissingImageSource = "CONFIG.MESSAGE.MISSING_IMAGE_SOURCE";
	public static final String configMessageMissingImageTarget = "CONFIG.MESSAGE.MISSING_IMAGE_TARGET";
	public static final String configMessagePathMissing = "CONFIG.MESSAGE.PATH_MISSING";
	public static final String configTabAccounts = "CONFIG.TAB.ACCOUNTS";
	public static final String configTabGeneral = "CONFIG.TAB.GENERAL";
	public static final String configTabNetworks = "CONFIG.TAB.NETWORKS";
	public static final String configTabNode = "CONFIG.TAB.NODE";
	public static final String configTabPgp = "CONFIG.TAB.PGP";
	public static final String configTabSsl = "CONFIG.TAB.SSL";

	// global dialog messages and titles
	public static final String globalDialogMessageDeleteSelected = "GLOBAL.DIALOG_MESSAGE.DELETE_SELECTED";
	/**
	 * This key is kept under GLOBAL rather than a feature prefix, so it is a single entry shared
	 * by every place that fetches it.
	 */
	public static final String globalDialogMessageVersionException = "GLOBAL.DIALOG_MESSAGE.VERSION_EXCEPTION";
	public static final String globalDialogTitleDelete = "GLOBAL.DIALOG_TITLE.DELETE";
	public static final String globalDialogTitleError = "GLOBAL.DIALOG_TITLE.ERROR";
	public static final String globalDialogTitleInfo = "GLOBAL.DIALOG_TITLE.INFO";
	public static final String globalDialogTitleSaveAs = "GLOBAL.DIALOG_TITLE.SAVE_AS";
	public static final String globalDialogTitleSelectDirectory = "GLOBAL.DIALOG_TITLE.SELECT_DIRECTORY";
	public static final String globalDialogTitleWarning = "GLOBAL.DIALOG_TITLE.WARNING";
	
	// dicom mail
	public static final String dicomMailDialogTitle = "DICOM_MAIL.DIALOG.TITLE";
	
	// filter
	public static final String filterButtonDisplayFilter = "FILTER.BUTTON.DISPLAY_FILTER";
	public static final String filterButtonReadMessages = "FILTER.BUTTON.READ_MESSAGES";
	public static final String filterButtonReset = "FILTER.BUTTON.RESET"; 
	public static final String filterButtonSearch = "FILTER.BUTTON.SEARCH";
	public static final String filterDateDayChar = "FILTER.DATE.DAY_CHAR";
	public static final String filterDateMonthChar = "FILTER.DATE.MONTH_CHAR";
	public static final String filterDateYearChar = "FILTER.DATE.YEAR_CHAR";
	public static final String filterDefaultMonth = "FILTER.DEFAULT.MONTH";
	/**
	 * The key ends in TOTAY while the constant says Today. The entry must be stored under TOTAY
	 * for this lookup to find it.
	 */
	public static final String filterDefaultToday = "FILTER.DEFAULT.TOTAY";
	public static final String filterDefaultWeek = "FILTER.DEFAULT.WEEK";
	public static final String filterLabelDayOfBirth = "FILTER.LABEL.DAY_OF_BIRTH";
	public static final String filterLabelFrom = "FILTER.LABEL.FROM";
	public static final String filterLabelPatientId = "FILTER.LABEL.PATIENT_ID";
	public static final String filterLabelPatientName = "FILTER.LABEL.PATIENT_NAME";
	public static final String filterLabelSendDate = "FILTER.LABEL.SEND_DATE";
	public static final String filterLabelStudyDate = "FILTER.LABEL.STUDY_DATE";
	public static final String filterLabelStudyDescription = "FILTER.LABEL.STUDY_DESCRIPTION";

	// mail server
	public static final String mailServerBorderServer = "MAIL_SERVER.BORDER.SERVER";
	public static final String mailServerButtonDelete = "MAIL_SERVER.BUTTON.DELETE";
	public static final String mailServerButtonEdit = "MAIL_SERVER.BUTTON.EDIT";
	public static final String mailServerButtonMoveDown = "MAIL_SERVER.BUTTON.MOVE_DOWN";
	public static final String mailServerButtonMoveUp = "MAIL_SERVER.BUTTON.MOVE_UP";
	public static final String mailServerButtonNew = "MAIL_SERVER.BUTTON.NEW";
	public static final String mailServerButtonTestConnection = "MAIL_SERVER.BUTTON.TEST_CONNECTION";
	public static final String mailServerCheckBoxSendEnabled = "MAIL_SERVER.CHECK_BOX.SEND_ENABLED";
	/**
	 * This key has four parts, MAIL_SERVER.DIALOG.TEST_CONNECTION.TITLE, while the next line's
	 * main dialog title has three. The two titles are separate entries.
	 */
	public static final String mailServerDialogTestConnectionTitle = "MAIL_SERVER.DIALOG.TEST_CONNECTION.TITLE";
	public static final String mailServerDialogTitle = "MAIL_SERVER.DIALOG.TITLE";
	public static final String mailServerLabelDisplayName = "MAIL_SERVER.LABEL.DISPLAY_NAME";
	public static final String mailServerLabelMessageSize = "MAIL_SERVER.LABEL.MESSAGE_SIZE";
	public static final String mailServerLabelReceiveHost = "MAIL_SERVER.LABEL.RECEIVE_HOST";
	public static final String mailServerLabelReceiveMaxMessages = "MAIL_SERVER.LABEL.RECEIVE_MAX_MESSAGES";
	public static final String mailServerLabelReceiveProtocol = "MAIL_SERVER.LABEL.RECEIVE_PROTOCOL";
	public static final String mailServerLabelSendAuthentication = "MAIL_SERVER.LABEL.SEND_AUTHENTICATION";
	public static final String mailServerLabelSendHost = "MAIL_SERVER.LABEL.SEND_HOST";
	public static final String mailServerLabelSendMaxMessages = "MAIL_SERVER.LABEL.SEND_MAX_MESSAGES";
	public static final String accountMessageDeleteAccountsAgain = "ACCOUNT.MESSAGE.DELETE_ACCOUNTS";
	public static final String mailServerMessageErrorDeleteConfig = "MAIL_SERVER.MESSAGE.ERROR_DELETE_CONFIG";
	public static final String mailServerMessageErrorSaveConfig = "MAIL_SERVER.MESSAGE.ERROR_SAVE_CONFIG"; 
	/**
	 * This key and the next sit in the mail server block but are stored under the ACCOUNT prefix.
	 * Their texts must therefore be looked for among the ACCOUNT entries.
	 */
	public static final String accountMessageMissingReceiveHost = "ACCOUNT.MESSAGE.MISSING_RECEIVE_HOST";
	public static final String accountMessageMissingSendHost = "ACCOUNT.MESSAGE.MISSING_SEND_HOST";
	public static final String mailServerMessageTestConnection = "MAIL_SERVER.MESSAGE.TEST_CONNECTION";
	/**
	 * LIST keys go up to five parts deep, for example MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAP.
	 * Every protocol and authentication choice is a separate entry.
	 */
	public static final String mailServerListAuthAuthNone = "MAIL_SERVER.LIST.AUTH.AUTH_NONE";
	public static final String mailServerListAuthPop3 = "MAIL_SERVER.LIST.AUTH.POP3";
	public static final String mailServerListProtocolReceiveImap = "MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAP";
	public static final String mailServerListProtocolReceiveImaps = "MAIL_SERVER.LIST.PROTOCOL.RECEIVE.IMAPS";
	public static final String mailServerListProtocolReceivePop3 = "MAIL_SERVER.LIST.PROTOCOL.RECEIVE.POP3";
	public static final String mailServerListProtocolReceivePop3s = "MAIL_SERVER.LIST.PROTOCOL.RECEIVE.POP3S";
	public static final String mailServerListProtocolSendSmtp = "MAIL_SERVER.LIST.PROTOCOL.SEND.SMTP";
	public static final String mailServerListProtocolSendSmtpStart = "MAIL_SERVER.LIST.PROTOCOL.SEND.SMTP_START";
	public static final String mailServerListProtocolSendSmtps = "MAIL_SERVER.LIST.PROTOCOL.SEND.SMTPS";
	public static final String mailServerListAuthSmtpAuth = "MAIL_SERVER.LIST.AUTH.SMTP_AUTH";

	// participants
	public static final String participantBorderDicomMailAccess = "PARTICIPANT.BORDER.DICOM_MAIL_ACCESS";
	public static final String participantBorderDicomMailAddresses = "PARTICIPANT.BORDER.DICOM_MAIL_ADDRESSES";
	public static final String participantBorderDicomMailConnections = "PARTICIPANT.BORDER.DICOM_MAIL_CONNECTIONS";
	public static final String participantBorderParticipantDetails = "PARTICIPANT.BORDER.PARTICIPANT_DETAILS";
	public static final String participantBorderParticipants = "PARTICIPANT.BORDER.PARTICIPANTS";
	public static final String participantButtonAnonymizationMap = "PARTICIPANT.BUTTON.ANONYMIZATIONMAP";
	public static final String participantButtonAddressDelete = "PARTICIPANT.BUTTON.ADDRESS_DELETE";
	public static final String participantButtonAddressEdit = "PARTICIPANT.BUTTON.ADDRESS_EDIT";
	public static final String participantButtonAddressMoveDown = "PARTICIPANT.BUTTON.ADDRESS_MOVE_DOWN";
	public static final String participantButtonAddressMoveUp = "PARTICIPANT.BUTTON.ADDRESS_MOVE_UP";
	public static final String participantButtonAddressNew = "PARTICIPANT.BUTTON.ADDRESS_NEW";
	public static final String participantButtonAddressSelectCertificate = "PARTICIPANT.BUTTON.ADDRESS_SELECT_CERTIFICATE";
	public static final String participantButtonAddressUpdateRemove = "PARTICIPANT.BUTTON.ADDRESS_UPDATE_REMOVE";
	public static final String participantButtonAddressUpdateSet = "PARTICIPANT.BUTTON.ADDRESS_UPDATE_SET";
	public static final String participantButtonCollapse = "PARTICIPANT.BUTTON.COLLAPSE";
	public static final String participantButtonCut = "PARTICIPANT.BUTTON.CUT";
	public static final String participantButtonDelete = "PARTICIPANT.BUTTON.DELETE";
	public static final String participantButtonEdit = "PARTICIPANT.BUTTON.EDIT";
	public static final String participantButtonExpand = "PARTICIPANT.BUTTON.EXPAND";
	public static final String participantButtonNew = "PARTICIPANT.BUTTON.NEW";
	public static final String participantButtonPaste = "PARTICIPANT.BUTTON.PASTE";
	public static final String participantButtonSearch = "PARTICIPANT.BUTTON.SEARCH";
	/**
	 * The key joins TESTTRANSFER into one word while the constant splits it. The entry must use
	 * the joined spelling.
	 */
	public static final String participantButtonTestTransfer = "PARTICIPANT.BUTTON.TESTTRANSFER";
	public static final String participantCheckBoxEnabled = "PARTICIPANT.CHECK_BOX.ENABLED";
	public static final String participantCheckBoxAnonymizationEnabled = "PARTICIPANT.CHECK_BOX.ANONYMIZATION_ENABLED";
	public static final String participantColumnAddressAccess = "PARTICIPANT.COLUMN.ADDRESS_ACCESS";
	public static final String participantColumnAddressAccount = "PARTICIPANT.COLUMN.ADDRESS_ACCOUNT";
	public static final String participantColumnAddressMailAddress = "PARTICIPANT.COLUMN.ADDRESS_MAIL_ADDRESS";
	public static final String participantColumnAddressPriority = "PARTICIPANT.COLUMN.ADDRESS_PRIORITY";
	/**
	 * Participant dialogs use several title patterns: ADDRESS_DIALOG.TITLE, CONTACT_SEARCH.TITLE
	 * and DIALOG.TITLE. All three are three-part keys ending in TITLE.
	 */
	public static final String participantAddressDialogTitle = "PARTICIPANT.ADDRESS_DIALOG.TITLE";
	public static final String participantContactSearchTitle = "PARTICIPANT.CONTACT_SEARCH.TITLE";
	public static final String participantDialogTitle = "PARTICIPANT.DIALOG.TITLE";
	public static final String participantLabelAccount = "PARTICIPANT.LABEL.ACCOUNT";
	public static final String participantLabelAddress = "PARTICIPANT.LABEL.ADDRESS";
	public static final String participantLabelCity = "PARTICIPANT.LABEL.CITY";
	public static final String participantLabelComment = "PARTICIPANT.LABEL.COMMENT";
	public static final String participantLabelAnonymizationMap = "PARTICIPANT.LABEL.ANONYMIZATIONMAP";
	public static final String participantLabelCountry = "PARTICIPANT.LABEL.COUNTRY";
	public static final String participantLabelFax = "PARTICIPANT.LABEL.FAX";
	public static final String participantLabelGivenname = "PARTICIPANT.LABEL.GIVENNAME";
	public static final String participantLabelMailAddress = "PARTICIPANT.LABEL.MAIL_ADDRESS";
	public static final String participantLabelMobile = "PARTICIPANT.LABEL.MOBILE";
	public static final String participantLabelName = "PARTICIPANT.LABEL.NAME";
	public static final String participantLabelOccupation = "PARTICIPANT.LABEL.OCCUPATION";
	public static final String participantLabelPager = "PARTICIPANT.LABEL.PAGER";
	public static final String participantLabelPgpUserId = "PARTICIPANT.LABEL.PGP_USER_ID";
	public static final String participantLabelPhone = "PARTICIPANT.LABEL.PHONE";
	/**
	 * The last part REALLIFEEMAILADDRESS is one run-together word. A key built from the constant
	 * name with underscores would not match it.
	 */
	public static final String participantLabelRealLifeEmailAddress = "PARTICIPANT.LABEL.REALLIFEEMAILADDRESS";
	public static final String participantLabelState = "PARTICIPANT.LABEL.STATE";
	public static final String participantLabelStreet = "PARTICIPANT.LABEL.STREET";
	public static final String participantLabelTitle = "PARTICIPANT.LABEL.TITLE";
	public static final String participantLabelUnit = "PARTICIPANT.LABEL.UNIT";
	public static final String participantLabelWebsite = "PARTICIPANT.LABEL.WEBSITE";
	public static final String participantLabelZipCode = "PARTICIPANT.LABEL.ZIP_CODE";
	public static final String participantMessageErrorCreateServicePartSendJob = "PARTICIPANT.MESSAGE.ERROR_CREATE_SERVICE_PART_SEND_JOB";
	public static final String participantMessageErrorDeleteAddress = "PARTICIPANT.MESSAGE.ERROR_DELETE_ADDRESS";
	public static final String participantMessageErrorDeleteParticipant = "PARTICIPANT.MESSAGE.ERROR_DELETE_PARTICIPANT";
	public static final String participantMessageErrorRequestingParticipantData = "PARTICIPANT.MESSAGE.ERROR_REQUESTING_PARTICIPANT_DATA";
	public static final String participantMessageErrorStoreParticipant = "PARTICIPANT.MESSAGE.ERROR_STORE_PARTICIPANT";
	public static final String participantMessageErrorStoringAddress = "PARTICIPANT.MESSAGE.ERROR_STORING_ADDRESS";
	public static final String participantMessageNoDisplayedName = "PARTICIPANT.MESSAGE.NO_DISPLAYED_NAME";
	public static final String participantMessageNoAnonymizationMap = "PARTICIPANT.MESSAGE.NO_ANONYMIZATIONMAP";
	public static final String participantMessageNoMailAddress = "PARTICIPANT.MESSAGE.NO_MAIL_ADDRESS";
	public static final String participantMessageNoPgpUserId = "PARTICIPANT.MESSAGE.NO_PGP_USER_ID";
	public static final String participantMessageNoSendAccount = "PARTICIPANT.MESSAGE.NO_SEND_ACCOUNT";
	public static final String participantMessageNoUnit = "PARTICIPANT.MESSAGE.NO_UNIT";
	public static final String participantTabContactAddresses = "PARTICIPANT.TAB.CONTACT_ADDRESSES";
	public static final String participantTabContactDetails = "PARTICIPANT.TAB.CONTACT_DETAILS";
	public static final String participantTreeEntryRoot = "PARTICIPANT.TREE_ENTRY.ROOT";
	public static final String participantTreeEntryUnsorted = "PARTICIPANT.TREE_ENTRY.UNSORTED";
	public static final String participantTreeIconOrganisation = "PARTICIPANT.TREE_ICON.ORGANISATION";
	public static final String participantTreeIconPerson = "PARTICIPANT.TREE_ICON.PERSON";
	public static final String participantTreeIconRoot = "PARTICIPANT.TREE_ICON.ROOT";
	public static final String participantTreeIconUnit = "PARTICIPANT.TREE_ICON.UNIT";
	
	// pgp list - ui for public/private key list
	public static final String pgpListBorderCertificateList = "PGP_LIST.BORDER.CERTIFICATE_LIST";
	public static final String pgpListButtonChangeKeyPassword = "PGP_LIST.BUTTON.CHANGE_KEY_PASSWORD";
	public static final String pgpListButtonCreateKey = "PGP_LIST.BUTTON.CREATE_KEY";
	public static final String pgpListButtonDelete = "PGP_LIST.BUTTON.DELETE";
	public static final String pgpListButtonExportPrivateKeys = "PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS";
	public static final String pgpListButtonExportPublicKeys = "PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS";
	public static final String pgpListButtonImportKeys = "PGP_LIST.BUTTON.IMPORT_KEYS";
	public static final String pgpListButtonSelectKey = "PGP_LIST.BUTTON.SELECT_KEY";
	public static final String pgpListButtonSendKeyUpdateRemove = "PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE";
	public static final String pgpListButtonSendKeyUpdateSet = "PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET";
	public static final String pgpListCheckBoxTrust = "PGP_LIST.CHECK_BOX.TRUST";
	public static final String pgpListColumnCreationTime = "PGP_LIST.COLUMN.CREATION_TIME";
	public static final String pgpListColumnExpirationTime = "PGP_LIST.COLUMN.EXPIRATION_TIME";
	public static final String pgpListColumnIssuerKeyId = "PGP_LIST.COLUMN.ISSUER_KEY_ID";
	public static final String pgpListColumnIssuerUserId = "PGP_LIST.COLUMN.ISSUER_USER_ID";
	public static final String pgpListColumnSignatureType = "PGP_LIST.COLUMN.SIGNATURE_TYPE";
	public static final String pgpListColumnTarget = "PGP_LIST.COLUMN.TARGET";
	public static final String pgpListColumnValidation = "PGP_LIST.COLUMN.VALIDATION";
	/**
	 * This title joins DIALOG_TITLE with an underscore as a two-part key, while the next line has
	 * the three-part DIALOG_WAIT.TITLE. Both are independent entries.
	 */
	public static final String pgpListDialogTitle = "PGP_LIST.DIALOG_TITLE";
	public static final String pgpListDialogWaitTitle = "PGP_LIST.DIALOG_WAIT.TITLE";
	public static final String pgpListLabelDialogWait = "PGP_LIST.LABEL.DIALOG_WAIT";
	public static final String pgpListLabelSearch = "PGP_LIST.LABEL.SEARCH";
	public static final String pgpListLabelModelCertificate = "PGP_LIST.LABELMODEL.CERTIFICATE";
	public static final String pgpListMessageCreateKeyFailed = "PGP_LIST.MESSAGE.CREATE_KEY_FAILED";
	public static final String pgpListMessageDeleteKeys = "PGP_LIST.MESSAGE.DELETE_KEYS";
	public static final String pgpListMessageDeletePrivateKeys = "PGP_LIST.MESSAGE.DELETE_PRIVATE_KEYS";
	public static final String pgpListMessageFailedToDelete = "PGP_LIST.MESSAGE.FAILED_TO_DELETE";
	public static final String pgpListMessageFailedToSend = "PGP_LIST.MESSAGE.FAILED_TO_SEND";
	public static final String pgpListMessageImportFailed = "PGP_LIST.MESSAGE.IMPORT_FAILED";

	// pgp
	public static final String pgpDialogTitleNewKey = "PGP.DIALOG_TITLE.NEW_KEY";
	public static final String pgpDialogTitleNewPassword = "PGP.DIALOG_TITLE.NEW_PASSWORD";
	public static final String pgpDialogTitlePassword = "PGP.DIALOG_TITLE.PASSWORD";
	public static final String pgpLabelAddress = "PGP.LABEL.ADDRESS";
	public static final String pgpLabelDescription = "PGP.LABEL.DESCRIPTION";
	public static final String pgpLabelExpireTime = "PGP.LABEL.EXPIRE_TIME";
	public static final String pgpLabelName = "PGP.LABEL.NAME";
	public static final String pgpLabelOldPassword = "PGP.LABEL.OLD_PASSWORD";
	/**
	 * PASSWORD1 and PASSWORD2 are numbered as distinct keys, so each label has its own entry.
	 */
	public static final String pgpLabelPassword1 = "PGP.LABEL.PASSWORD1";
	public static final String pgpLabelPassword2 = "PGP.LABEL.PASSWORD2";
	public static final String pgpLabelStrength = "PGP.LABEL.STRENGTH";
	public static final String pgpMessageChangePasswordFailed = "PGP.MESSAGE.CHANGE_PASSWORD_FAILED";
	public static final String pgpMessageInvalidName = "PGP.MESSAGE.INVALID_NAME";
	public static final String pgpMessageInvalidNewPassword = "PGP.MESSAGE.INVALID_NEW_PASSWORD";
	public static final String pgpMessageInvalidPassword = "PGP.MESSAGE.INVALID_PASSWORD";
	public static final String pgpMessageNoPassword = "PGP.MESSAGE.NO_PASSWORD";
	
	// send dialog
	public static final String sendDialogBorderCompression = "SEND_DIALOG.BORDER.COMPRESSION";
	public static final String sendDialogBorderDestination = "SEND_DIALOG.BORDER.DESTINATION";
	public static final String sendDialogBorderOptions = "SEND_DIALOG.BORDER.OPTIONS";
	public static final String sendDialogBorderSelectedTargets = "SEND_DIALOG.BORDER.SELECTED_TARGETS";
	public static final String sendDialogButtonDeleteTarget = "SEND_DIALOG.BUTTON.DELETE_TARGET";	
	public static final String sendDialogCheckBoxAnonymized = "SEND_DIALOG.CHECK_BOX.ANONYMIZED";
	public static final String sendDialogCheckBoxKeyImages = "SEND_DIALOG.CHECK_BOX.KEY_IMAGES";
	public static final String sendDialogCheckBoxReport = "SEND_DIALOG.CHECK_BOX.REPORT";
	public static final String sendDialogCheckBoxShortReport = "SEND_DIALOG.CHECK_BOX.SHORT_REPORT";
	public static final String sendDialogColumnDetails = "SEND_DIALOG.COLUMN.DETAILS";
	public static final String sendDialogColumnDetailsValueComment = "SEND_DIALOG.COLUMN.DETAILS.VALUE_COMMENT";
	public static final String sendDialogColumnDetailsValueContactPersons = "SEND_DIALOG.COLUMN.DETAILS.VALUE_CONTACT_PERSONS";
	public static final String sendDialogColumnDetailsValueEmail = "SEND_DIALOG.COLUMN.DETAILS.VALUE_EMAIL";
	public static final String sendDialogColumnDetailsValueMobile = "SEND_DIALOG.COLUMN.DETAILS.VALUE_MOBILE";
	public static final String sendDialogColumnDetailsValuePhone = "SEND_DIALOG.COLUMN.DETAILS.VALUE_PHONE";
	public static final String sendDialogColumnName = "SEND_DIALOG.COLUMN.NAME";
	public static final String sendDialogColumnNetwork = "SEND_DIALOG.COLUMN.NETWORK";
	public static final String sendDialogColumnOccupation = "SEND_DIALOG.COLUMN.OCCUPATION";
	public static final String sendDialogColumnOrganisationPath = "SEND_DIALOG.COLUMN.ORGANISATION_PATH";
	public static final String sendDialogColumnSite = "SEND_DIALOG.COLUMN.SITE";
	public static final String sendDialogColumnUnit = "SEND_DIALOG.COLUMN.UNIT";
	public static final String sendDialogLabelRiskInstruction = "SEND_DIALOG.LABEL.RISK_INSTRUCTION";
	public static final String sendDialogLabelRiskInstructionMessage = "SEND_DIALOG.LABEL.RISK_INSTRUCTION_MESSAGE";
	public static final String sendDialogLabelSearch = "SEND_DIALOG.LABEL.SEARCH";
	public static final String sendDialogLabelSearchNetwork = "SEND_DIALOG.LABEL.SEARCH_NETWORK";
	public static final String sendDialogLabelSendFrom = "SEND_DIALOG.LABEL.SEND_FROM";
	public static final String sendDialogLabelSendInfo = "SEND_DIALOG.LABEL.SEND_INFO";
	public static final String sendDialogLabelSendTo = "SEND_DIALOG.LABEL.SEND_TO";
	public static final String sendDialogMessageJobCreated = "SEND_DIALOG.MESSAGE.JOB_CREATED";
	public static final String sendDialogMessageJobCreationError = "SEND_DIALOG.MESSAGE.JOB_CREATION_ERROR";
	public static final String sendDialogMessageNoDestinationDefined = "SEND_DIALOG.MESSAGE.NO_DESTINATION_DEFINED";
	public static final String sendDialogMessageNoSendAccountDefined = "SEND_DIALOG.MESSAGE.NO_SEND_ACCOUNT_DEFINED";
	public static final String sendDialogMessageNoTargetsAvailable = "SEND_DIALOG.MESSAGE.NO_TARGETS_AVAILABLE";
	public static final String sendDialogMessageServiceNotReachable = "SEND_DIALOG.MESSAGE.SERVICE_NOT_REACHABLE";
	public static final String sendDialogRadioButtonHighLossy = "SEND_DIALOG.RADIO_BUTTON.HIGH_LOSSY";
	public static final String sendDialogRadioButtonLossless = "SEND_DIALOG.RADIO_BUTTON.LOSSLESS";
	public static final String sendDialogRadioButtonLossy = "SEND_DIALOG.RADIO_BUTTON.LOSSY";
	public static final String sendDialogRadioButtonNone = "SEND_DIALOG.RADIO_BUTTON.NONE";
	public static final String sendDialogRole = "SEND_DIALOG.ROLE";
	public static final String sendDialogRoleAdministration = "SEND_DIALOG.ROLE.ADMINISTRATION";
	public static final String sendDialogRoleDoctor = "SEND_DIALOG.ROLE.DOCTOR";
	public static final String sendDialogRoleMedical = "SEND_DIALOG.ROLE.MEDICAL";
	public static final String sendDialogRoleTechnical = "SEND_DIALOG.ROLE.TECHNICAL";
	public static final String sendDialogRoles = "SEND_DIALOG.ROLES";
	/**
	 * This title uses the underscore form DIALOG_TITLE as its second part, like
	 * PGP_LIST.DIALOG_TITLE, rather than the dotted DIALOG.TITLE.
	 */
	public static final String sendDialogDialogTitle = "SEND_DIALOG.DIALOG_TITLE";
	public static final String sendDialogUnitDepartment = "SEND_DIALOG.UNIT.DEPARTMENT";
	public static final String sendDialogUnitHospital = "SEND_DIALOG.UNIT.HOSPITAL";
	public static final String sendDialogUnitOrganisation = "SEND_DIALOG.UNIT.ORGANISATION";
	public static final String sendDialogUnitPerson = "SEND_DIALOG.UNIT.PERSON";
	public static final String sendDialogValueAllNetworks = "SEND_DIALOG.VALUE.ALL_NETWORKS";
	
	// series
	public static final String seriesButtonDelete = "SERIES.BUTTON.DELETE";
	public static final String seriesButtonExport = "SERIES.BUTTON.EXPORT";
	public static final String seriesButtonShow = "SERIES.BUTTON.SHOW";
	public static final String seriesLabelCount = "SERIES.LABEL.COUNT";
	/**
	 * Like the attachment message key, both series messages are two-part keys joined by an
	 * underscore after MESSAGE.
	 */
	public static final String seriesMessageCopyFailed = "SERIES.MESSAGE_COPY_FAILED";
	public static final String seriesMessageDeleteFailed = "SERIES.MESSAGE_DELETE_FAILED";

	// studies
	public static final String studyButtonDelete = "STUDY.BUTTON.DELETE";
	public static final String studyButtonExport = "STUDY.BUTTON.EXPORT";
	public static final String studyButtonShow = "STUDY.BUTTON.SHOW";
	public static final String studyLabelCount = "STUDY.LABEL.COUNT";
	/**
	 * This study message follows the same two-part form as the series and attachment message keys.
	 */
	public static final String studyMessageDeleteFailed = "STUDY.MESSAGE_DELETE_FAILED";
	
	// service
	public static final String serviceDialogCertificateTitle = "SERVICE.DIALOG.CERTIFICATE.TITLE";
	public static final String serviceDialogNoMailPathTitle = "SERVICE.DIALOG.NO_MAIL_PATH.TITLE";
	public static final String serviceLabelModelAvailableMessages = "SERVICE.LABELMODEL.AVAILABLE_MESSAGES";
	public static final String serviceLabelModelNewMessages = "SERVICE.LABELMODEL.NEW_MESSAGES";
	public static final String serviceLabelModelPartial = "SERVICE.LABELMODEL.PARTIAL";
	public static final String serviceLabelModelUnknownMessages = "SERVICE.LABELMODEL.UNKNOWN_MESSAGES";
	public static final String serviceMessageEncryptionTestFailed = "SERVICE.MESSAGE.ENCRYPTION_TEST_FAILED";
	/**
	 * The key spells EXISITS while the constant says Exists. The entry must use the key's
	 * spelling.
	 */
	public static final String serviceMessageFilesExists = "SERVICE.MESSAGE.FILES_EXISITS";
	public static final String serviceMessageHandle = "SERVICE.MESSAGE.HANDLE";
	public static final String serviceMessageHandleMessagesFailed = "SERVICE.MESSAGE.HANDLE_MESSAGES_FAILED";
	public static final String serviceMessageInitializingFailed = "SERVICE.MESSAGE.INITIALIZING_FAILED";
	public static final String serviceMessageLoadChanges = "SERVICE.MESSAGE.LOAD_CHANGES";
	public static final String serviceMessageLoadPgpKeysFailed = "SERVICE.MESSAGE.LOAD_PGP_KEYS_FAILED";
	public static final String serviceMessageNoMailPath = "SERVICE.MESSAGE.NO_MAIL_PATH";
	/**
	 * This key and the title key on the next line both spell FAILD, and the title key adds _TITLE.
	 * They are two separate entries.
	 */
	public static final String serviceMessageReceiveFailed = "SERVICE.MESSAGE.RECEIVE_FAILD";
	public static final String serviceMessageReceiveFailedTitle = "SERVICE.MESSAGE.RECEIVE_FAILD_TITLE";
	public static final String serviceMessageRestorePartsFailed = "SERVICE.MESSAGE.RESTORE_PARTS_FAILED";
	public static final String serviceMessageTaskBlocked = "SERVICE.MESSAGE.TASK_BLOCKED";
	public static final String serviceMessageTaskLoadMessages = "SERVICE.MESSAGE.TASK_LOAD_MESSAGES";
	public static final String serviceMessageTaskRestore = "SERVICE.MESSAGE.TASK_RESTORE";
	public static final String serviceMessageTaskRestoreParts = "SERVICE.MESSAGE.TASK_RESTORE_PARTS";
	public static final String serviceMessageUnknownCert = "SERVICE.MESSAGE.UNKNOWN_CERT";
	
	// ssl certificates
	public static final String sslCertCheckBoxTrust = "SSL_CERT.CHECK_BOX.TRUST";
	public static final String sslCertDialogTitle = "SSL_CERT.DIALOG.TITLE";
	public static final String sslCertLabelModelCertificate = "SSL_CERT.LABELMODEL.CERTIFICATE";
	public static final String sslListBorderCertificateList = "SSL_LIST.BORDER.CERTIFICATE_LIST";
	public static final String sslListButtonDelete = "SSL_LIST.BUTTON.DELETE";
	public static final String sslListButtonEdit = "SSL_LIST.BUTTON.EDIT";
	public static final String sslListButtonImport = "SSL_LIST.BUTTON.IMPORT";
	public static final String sslListColumnExpireDate = "SSL_LIST.COLUMN.EXPIRE_DATE";
	public static final String sslListColumnFor = "SSL_LIST.COLUMN.FOR";
	public static final String sslListColumnFrom = "SSL_LIST.COLUMN.FROM";
	public static final String sslListColumnTrusted = "SSL_LIST.COLUMN.TRUSTED";
	/**
	 * The EXPIRED, TRUSTED and UNTRUSTED labels are three separate entries, each fetched by its
	 * own key.
	 */
	public static final String sslListLabelExpired = "SSL_LIST.LABEL.EXPIRED";
	public static final String sslListLabelTrusted = "SSL_LIST.LABEL.TRUSTED";
	public static final String sslListLabelUntrusted = "SSL_LIST.LABEL.UNTRUSTED";
	public static final String sslListMessageDelete = "SSL_LIST.MESSAGE.DELETE";
	public static final String sslListMessageDeleteError = "SSL_LIST.MESSAGE.DELETE_ERROR";
	public static final String sslListMessageImportError = "SSL_LIST.MESSAGE.IMPORT_ERROR";
}

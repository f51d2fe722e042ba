/*
 * Builds an ImportSettings object from a settings file read through RootElement, and can also
 * write a new, empty settings file. loadConfiguration first checks the root element's name. It
 * then fills the service-wide settings from the first MailService child through parseMailService,
 * turns each MailAccount child into a MailAccount through parseAccount, and adds the accepted
 * accounts. Older key names keep working because each reader tries the current key first and an
 * old key second. Most stored passwords are passed through SimpleTextScrambler.descramble. The
 * class keeps no state: every member is static and shares only the key constants and the helpers
 * inherited from its superclass.
 */
package com.fenvonor.dicommail.configuration.old;

import com.fenvonor.dicomTk.util.config.DicomTagReader;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.bytes.ByteSize;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.SimpleTextScrambler;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes the DICOM-Mail settings file.
 */
public class DicomMailConfiguration extends DicomTagReader {
    /**
     * ROOT_ELEMENT_NAME and MAIL_ACCOUNT_ELEMENT_NAME are compared with element names ignoring
     * case, MAIL_SERVICE_ELEMENT_NAME is passed to getAllChildrenWithName, and the keys below are
     * passed to the element's value getters.
     */
    public final static String ROOT_ELEMENT_NAME = "DICOMMailSettings";
    public final static String MAIL_SERVICE_ELEMENT_NAME = "MailService";
    public final static String TAG_MODIFICATION_ELEMENT_NAME = "DicomTagModification";
    public final static String DICOM_COLUMN_ELEMENT_NAME = "DicomColumn";
    public final static String MAIL_ACCOUNT_ELEMENT_NAME = "MailAccount";
    /**
     * Keys read from the single MailService element by parseMailService; any that are absent leave
     * the ImportSettings defaults in place.
     */
    public final static String TEMP_DIR_KEY = "tempDir";
    public final static String MESSAGE_DIR_KEY = "messageDir";
    public final static String OUTPUT_DIR_KEY = "outputDir";
    public final static String SUBJECT_KEY = "subject";
    public final static String SIGNATURE_REQUIRED_KEY = "signatureRequired";
    public final static String MAX_SIZE_KEY = "maxSize";
    public final static String SSL_KEY_STORE_KEY = "sslKeyStore";
    public final static String SSL_KEY_STORE_PW_KEY = "sslkeystorePW";
    public final static String DISPOSITION_NOTIFICATION_KEY = "dispositionNotification";
    public final static String DISPOSITION_NOTIFICATION_ENCRYPTED_KEY = "dispositionNotificationEncrypted";
    public final static String UA_HOST_NAME_KEY = "uaHostName";
    public final static String MAX_MAILS_PER_CONNECT_KEY = "maxMailsPerConnect";
    public final static String AUTO_IMPORT_KEY = "autoImport";
    public final static String RETRY_COUNT_KEY = "retryCount";
    public final static String DELETE_IMPORTED_FILES_KEY = "deleteImportedFiles";
    public final static String POLLING_INTERVAL_KEY = "pollingInterval";
    public final static String POLLING_TIME_KEY = "pollingTime";
    public final static String STORE_SCU_SERVICE_NAME_KEY = "storeSCUServiceName";
    public final static String AE_TITLE_KEY = "aeTitle";
    public final static String OVERWRITE_RESULTS_KEY = "overwriteResults";

    /**
     * Keys read from each MailAccount element by parseAccount; when the receive user id and
     * password are absent, they are filled from the send values.
     */
    public final static String ID_KEY = "id";
    public final static String NAME_KEY = "name";
    public final static String ADDRESS_KEY = "address";
    public final static String RECEIVE_USER_ID_KEY = "receiveUserID";
    public final static String RECEIVE_USER_PASSWORD_KEY = "receiveUserPassword";
    public final static String RECEIVE_HOST_KEY = "receiveHost";
    public final static String RECEIVE_PROTOCOL_KEY = "receiveProtocol";
    public final static String RECEIVE_PORT_KEY = "receivePort";
    public final static String MESSAGE_FOLDER_KEY = "messageFolder";

    public final static String SEND_USER_ID_KEY = "sendUserID";
    public final static String SEND_USER_PASSWORD_KEY = "sendUserPassword";
    public final static String SEND_HOST_KEY = "sendHost";
    public final static String SEND_PROTOCOL_KEY = "sendProtocol";
    public final static String SEND_PORT_KEY = "sendPort";
    public final static String AUTH_KEY = "auth";

    public final static String PRIORITY_KEY = "priority";

    public final static String ENABLED_KEY = "enabled";
    public final static String DELETE_AFTER_DAYS_KEY = "deleteAfterDays";
    public final static String LEAVE_MESSAGE_ON_SERVER_KEY = "leaveMessageOnServer";
    public final static String CONNECTION_SLEEP_TIME_MS_KEY = "connectionSleepTimeMs";
    public final static String CONNECTION_MESSAGE_COUNT_KEY = "connectionMessageCount";
    public final static String CONNECTION_RETRY_COUNT_KEY = "connectionRetryCount";
    public final static String GROUP_KEY = "group";
    public final static String PROCESS_UNKNOWN_KEY = "processUnknown";

    /**
     * Key settings; keyId, keyDescription and keyPassword each fall back to an older pgp key when
     * missing.
     */
    public static final String KEY_ID_KEY = "keyId";
    public static final String KEY_DESCRIPTION_KEY = "keyDescription";
    public static final String KEY_FORMAT_KEY = "keyFormat";
    public static final String KEY_PASSWORD_KEY = "keyPassword";
    public static final String MAX_CONCURRENT_CONNECTIONS_KEY = "maxConcurrentConnections";
    public static final String FORCE_SLEEP_KEY = "forceSleep";

    public static final String TAG_KEY = "tag";
    public static final String NEW_VALUE_KEY = "newValue";
    public static final String PREFIX_KEY = "prefix";

    // Older key names, still read as fallbacks:
    private static final String PGP_USER_PW_KEY = "pgpUserPW";
    /**
     * Each old key is read only when its replacement is absent: pgpUserPassword and then pgpUserPW
     * back keyPassword, userPW and userID back the receive credentials, deleteAfter backs
     * deleteAfterDays, pgpUserID backs keyDescription and pgpKeyID backs keyId.
     */
    private static final String PGP_USER_PASSWORD_KEY = "pgpUserPassword";
    private static final String USER_PW_KEY = "userPW";
    private static final String USER_ID_KEY = "userID";
    private static final String DELETE_AFTER_KEY = "deleteAfter";
    private static final String PGP_USER_ID_KEY = "pgpUserID";
    private static final String PGP_KEY_ID_KEY = "pgpKeyID";

    /**
     * A boolean in parseMailService is true only when the stored text equals this exactly, so
     * "True" or "yes" sets the flag to false rather than leaving it at its default.
     */
    public final static String TRUE_VALUE = "true";
    public final static String FALSE_VALUE = "false";


    /**
     * Private, so no instance is created outside this class; every member shown is static.
     */
    private DicomMailConfiguration() {
        super();
    }


    /**
     * A file that does not exist returns fresh defaults without any completeness check, so a
     * missing file is not an error. An unreadable file, or a root element not named
     * DICOMMailSettings in any letter case, becomes a ConfigurationException. throwException is
     * passed to ImportSettings.isComplete, and a false result there turns into an
     * IllegalArgumentException, so this method returns only settings that pass that check.
     */
    public static ImportSettings loadConfiguration(String fileName,
                                                   boolean throwException)
            throws ConfigurationException {
        final File file = new File(fileName);

        if (!file.exists())
            return new ImportSettings();

        final RootElement rootElement;
        try {
            rootElement = new RootElement(fileName);
        } catch (IOException e1) {
            throw new ConfigurationException("Error reading configuration! " + fileName, e1);
        }
        if (!DicomMailConfiguration.ROOT_ELEMENT_NAME.equalsIgnoreCase(rootElement.getName()))
            throw new ConfigurationException("Missing Configuration " + fileName);

        // The service settings must be parsed first, because parseMailService creates the
        // ImportSettings instance that the accounts are then added to.
        final ConfigurationElement[] mailServiceElements = rootElement.getAllChildrenWithName(MAIL_SERVICE_ELEMENT_NAME);
        final ImportSettings importSettings = parseMailService(mailServiceElements);

        final ConfigurationElement[] mailAccounts = rootElement.getAllChildrenWithName(MAIL_ACCOUNT_ELEMENT_NAME);
        addAccounts(importSettings, mailAccounts);

        if (!importSettings.isComplete(throwException)) {
            throw new IllegalArgumentException("Not all required filds are set at the DICOM-Mail configuration.");
        }
        return importSettings;
    }


    /**
     * A null array adds nothing, and elements that parseAccount rejects (a wrong name or not
     * enabled) are skipped without any report.
     */
    private static void addAccounts(ImportSettings importSettings,
                                    ConfigurationElement[] mailAccountsElements)
            throws ConfigurationException {

        if (mailAccountsElements == null)
            return;

        for (int i = 0; i < mailAccountsElements.length; i++) {
            final MailAccount account = parseAccount(mailAccountsElements[i]);
            if (account != null) {
                importSettings.addAccount(account);
            }
        }
    }


    /**
     * Returns null when the element is not named MailAccount or its enabled key does not match
     * true, so disabled accounts are dropped silently. Receive credentials are read before the
     * send ones because the send values only fill receive values that are still null afterwards.
     * Malformed numbers are ignored and the MailAccount default is kept.
     */
    public final static MailAccount parseAccount(ConfigurationElement mailAccountsElement)
            throws ConfigurationException {

        if (!MAIL_ACCOUNT_ELEMENT_NAME.equalsIgnoreCase(mailAccountsElement.getName()))
            return null;

        if (!matchesValue(mailAccountsElement, ENABLED_KEY, TRUE_VALUE))
            return null;

        final MailAccount account = new MailAccount();

        account.setId(getOptionalString(mailAccountsElement, ID_KEY, null));
        account.setGroup(getOptionalString(mailAccountsElement, GROUP_KEY, null));

        account.setName(getOptionalString(mailAccountsElement, NAME_KEY, null));
        account.setAddress(mailAccountsElement.getStringValue(ADDRESS_KEY, null));
        account.setProcessUnknown(mailAccountsElement.getBooleanValue(PROCESS_UNKNOWN_KEY, false));
        account.setLeaveMessageOnServer(mailAccountsElement.getBooleanValue(LEAVE_MESSAGE_ON_SERVER_KEY, false));

        account.setKeyId(readKeyId(mailAccountsElement));
        account.setKeyDescription(readKeyDescription(mailAccountsElement));
        // 0 is passed as the fallback here, replacing the -1 that MailAccount starts with.
        account.setKeyFormat(mailAccountsElement.getIntValue(KEY_FORMAT_KEY, 0));
        account.setKeyPassword(readKeyPassword(mailAccountsElement));

        account.setMaxConcurrentConnections(mailAccountsElement.getIntValue(MAX_CONCURRENT_CONNECTIONS_KEY, 0));
        account.setForceSleep(mailAccountsElement.getBooleanValue(FORCE_SLEEP_KEY, false));

        account.setReceiveHost(mailAccountsElement.getStringValue(RECEIVE_HOST_KEY, null));
        account.setReceiveProtocol(mailAccountsElement.getStringValue(RECEIVE_PROTOCOL_KEY, null));
        account.setMessageFolder(mailAccountsElement.getStringValue(MESSAGE_FOLDER_KEY, null));

        account.setReceiveUserId(readReceiveUserId(mailAccountsElement));
        account.setReceiveUserPassword(readReceivePassword(mailAccountsElement));

        // Only positive ports are stored, so "0", "-25" and "abc" all leave the port at its unset
        // value of -1.
        final String rcPort = mailAccountsElement.getStringValue(RECEIVE_PORT_KEY, null);
        if (rcPort != null) {
            try {
                int port = Integer.valueOf(rcPort).intValue();
                if (port > 0)
                    account.setReceivePort(port);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }

        account.setSendHost(mailAccountsElement.getStringValue(SEND_HOST_KEY, null));
        account.setSendProtocol(mailAccountsElement.getStringValue(SEND_PROTOCOL_KEY, null));
        account.setAuth(mailAccountsElement.getStringValue(AUTH_KEY, null));
        // If only sendUserID is given, it also becomes the receive user id; an explicit
        // receiveUserID or legacy userID takes priority because it was read earlier.
        final String sendUserID = mailAccountsElement.getStringValue(SEND_USER_ID_KEY, null);
        if (sendUserID != null) {
            account.setSendUserId(sendUserID);
            if (account.getReceiveUserId() == null) {
                account.setReceiveUserId(sendUserID); // the same if not set
            }
        }

        final String sendUserPW = getOptionalString(mailAccountsElement, SEND_USER_PASSWORD_KEY, null);
        if (sendUserPW != null) {

            // When no receive password was read, this same char array is also stored as the
            // receive password, so both fields then refer to one array and clearing one clears the
            // other.
            account.setSendUserPassword(SimpleTextScrambler.descramble(sendUserPW).toCharArray());
            if (account.getReceiveUserPassword() == null) {
                account.setReceiveUserPassword(account.getSendUserPassword());
            }
        }

        final String snPort = mailAccountsElement.getStringValue(SEND_PORT_KEY, null);
        if (snPort != null) {
            try {
                int port = Integer.valueOf(snPort).intValue();
                if (port > 0)
                    account.setSendPort(port);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }

        // The day count is not range-checked, so a negative value is stored as given.
        String deleteAfterDays = mailAccountsElement.getStringValue(DELETE_AFTER_DAYS_KEY, null);
        if (deleteAfterDays == null) {
            // backward compatib.
            deleteAfterDays = mailAccountsElement.getStringValue(DELETE_AFTER_KEY, null);
        }
        if (deleteAfterDays != null) {
            try {
                account.setDeleteAfterDays(Integer.valueOf(deleteAfterDays).intValue());
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }

        // The connection values accept any integer, including zero and negatives, unlike the
        // ports; a non-number keeps the MailAccount default.
        final String messageCount = mailAccountsElement.getStringValue(CONNECTION_MESSAGE_COUNT_KEY, null);
        if (messageCount != null) {
            try {
                account.setConnectionMessageCount(Integer.valueOf(messageCount).intValue());
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }

        final String connectionRetryCount = mailAccountsElement.getStringValue(CONNECTION_RETRY_COUNT_KEY, null);
        if (connectionRetryCount != null) {
            try {
                account.setConnectionRetryCount(Integer.valueOf(connectionRetryCount).intValue());
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }

        final String connectionSleepTimeMs = mailAccountsElement.getStringValue(CONNECTION_SLEEP_TIME_MS_KEY, null);
        if (connectionSleepTimeMs != null) {
            try {
                account.setConnectionSleepTimeMs(Integer.valueOf(connectionSleepTimeMs).intValue());
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }
        return account;
    }


    /**
     * The current key holds a scrambled value, which is descrambled; the legacy userPW value is
     * used exactly as stored. Returns null when neither key is present.
     */
    private final static char[] readReceivePassword(ConfigurationElement mailServiceElement) {
        char[] result = null;
        String pw = getOptionalString(mailServiceElement, RECEIVE_USER_PASSWORD_KEY, null);
        if (pw != null) {
            result = SimpleTextScrambler.descramble(pw).toCharArray();
        } else {
            // backward compatib.:
            pw = getOptionalString(mailServiceElement, USER_PW_KEY, null);
            if (pw != null)
                result = pw.toCharArray();
        }
        return result;
    }


    /**
     * Returns receiveUserID, otherwise the legacy userID, otherwise null.
     */
    private final static String readReceiveUserId(ConfigurationElement mailServiceElement)
            throws ConfigurationException {
        String result = mailServiceElement.getStringValue(RECEIVE_USER_ID_KEY, null);
        if (result == null) {
            // backward compatib.:
            result = mailServiceElement.getStringValue(USER_ID_KEY, null);
        }
        return result;
    }


    /**
     * keyPassword is preferred over the older pgpUserPassword, and both are descrambled; pgpUserPW
     * is read only when both are absent, and its value is used exactly as stored.
     */
    private final static char[] readKeyPassword(ConfigurationElement mailServiceElement) {
        char[] result = null;
        String pw = getOptionalString(mailServiceElement, KEY_PASSWORD_KEY, null);
        if (pw == null) {
            pw = getOptionalString(mailServiceElement, PGP_USER_PASSWORD_KEY, null);
        }
        if (pw != null) {
            result = SimpleTextScrambler.descramble(pw).toCharArray();
        } else {
            // backward compatib.:
            pw = getOptionalString(mailServiceElement, PGP_USER_PW_KEY, null);
            if (pw != null)
                result = pw.toCharArray();
        }
        return result;
    }


    /**
     * Returns keyDescription, otherwise the legacy pgpUserID, otherwise null.
     */
    private final static String readKeyDescription(ConfigurationElement mailServiceElement)
            throws ConfigurationException {
        String result = mailServiceElement.getStringValue(KEY_DESCRIPTION_KEY, null);
        if (result == null) {
            result = mailServiceElement.getStringValue(PGP_USER_ID_KEY, null);
        }
        return result;
    }


    /**
     * Returns keyId, otherwise the legacy pgpKeyID, otherwise null.
     */
    private static String readKeyId(ConfigurationElement mailServiceElement)
            throws ConfigurationException {
        String result = mailServiceElement.getStringValue(KEY_ID_KEY, null);
        if (result == null) {
            result = mailServiceElement.getStringValue(PGP_KEY_ID_KEY, null);
        }
        return result;
    }


    /**
     * Only the first MailService element is read and any further ones are ignored; with none, the
     * result is plain ImportSettings defaults. Each setter runs only when its key is present, so
     * absent keys keep the defaults.
     */
    private static ImportSettings parseMailService(ConfigurationElement[] mailServiceElements)
            throws ConfigurationException {

        final ImportSettings result = new ImportSettings();
        if (mailServiceElements != null
                && mailServiceElements.length > 0) {
            final ConfigurationElement mailServiceElement = mailServiceElements[0];
            String value;
            value = mailServiceElement.getStringValue(AE_TITLE_KEY, null);
            if (value != null)
                result.setAeTitle(value);
            value = mailServiceElement.getStringValue(TEMP_DIR_KEY, null);
            if (value != null)
                result.setTempDir(value);
            value = mailServiceElement.getStringValue(OUTPUT_DIR_KEY, null);
            if (value != null)
                result.setOutputDir(value);
            value = mailServiceElement.getStringValue(MESSAGE_DIR_KEY, null);
            if (value != null)
                result.setMessageDir(value);
            value = getOptionalString(mailServiceElement, SUBJECT_KEY, null);
            if (value != null)
                result.setSubject(value);
            value = mailServiceElement.getStringValue(SIGNATURE_REQUIRED_KEY, null);
            if (value != null)
                result.setSignatureRequired(TRUE_VALUE.equals(value));
            value = mailServiceElement.getStringValue(MAX_SIZE_KEY, null);
            // The size text is converted by ByteSize.parseBytes, and nothing here catches a
            // failure from that call.
            if (value != null)
                result.setMaxSize(ByteSize.parseBytes(value));
            value = mailServiceElement.getStringValue(SSL_KEY_STORE_KEY, null);
            if (value != null)
                result.setSslKeyStore(value);
            value = mailServiceElement.getStringValue(SSL_KEY_STORE_PW_KEY, null);
            // Unlike the account passwords, the keystore password is stored as read, with no
            // descrambling.
            if (value != null)
                result.setSslKeyStorePassword(value);
            value = mailServiceElement.getStringValue(DISPOSITION_NOTIFICATION_KEY, null);
            if (value != null)
                result.setDispositionNotification(TRUE_VALUE.equals(value));
            value = mailServiceElement.getStringValue(DISPOSITION_NOTIFICATION_ENCRYPTED_KEY, null);
            if (value != null)
                result.setDispositionNotificationEncrypted(TRUE_VALUE.equals(value));
            value = mailServiceElement.getStringValue(UA_HOST_NAME_KEY, null);
            if (value != null)
                result.setUaHostName(value);

            value = mailServiceElement.getStringValue(STORE_SCU_SERVICE_NAME_KEY, null);
            if (value != null)
                result.setStoreScuServiceName(value);

            // A non-numeric value keeps the default, while zero or a negative count is stored
            // unchanged.
            value = mailServiceElement.getStringValue(MAX_MAILS_PER_CONNECT_KEY, null);
            if (value != null) {
                try {
                    int maxMails = Integer.valueOf(value).intValue();
                    result.setMaxMailsPerConnect(maxMails);
                } catch (NumberFormatException nfe) {
                    // ignore
                }
            }

            value = mailServiceElement.getStringValue(AUTO_IMPORT_KEY, null);
            if (value != null)
                result.setAutoImport(TRUE_VALUE.equals(value));

            value = mailServiceElement.getStringValue(RETRY_COUNT_KEY, null);
            if (value != null) {
                try {
                    int retryCount = Integer.valueOf(value).intValue();
                    result.setRetryCount(retryCount);
                } catch (NumberFormatException nfe) {
                    // ignore
                }
            }
            // Only positive values are applied; "0", "-5" and non-numbers all end up as 0 and
            // leave the default in place.
            value = mailServiceElement.getStringValue(POLLING_TIME_KEY, null);
            if (value != null) {
                long pollingTime = 0;
                try {
                    pollingTime = Long.valueOf(value).longValue();
                } catch (NumberFormatException nfe) {
                    pollingTime = 0;
                }
                if (pollingTime > 0)
                    result.setPollingTime(pollingTime);
            }
            value = mailServiceElement.getStringValue(POLLING_INTERVAL_KEY, null);
            if (value != null) {
                long pollingIntervall = 0;
                try {
                    pollingIntervall = Long.valueOf(value).longValue();
                } catch (NumberFormatException nfe) {
                    pollingIntervall = 0;
                }
                // The long is narrowed to int, so a value above Integer.MAX_VALUE wraps around;
                // for example, 4294967297 becomes 1.
                if (pollingIntervall > 0)
                    result.setPollingInterval((int) pollingIntervall);
            }

            // Unlike the other settings, overwriteResults is always set, with false passed as the
            // fallback.
            final boolean overwrite = mailServiceElement.getBooleanValue(OVERWRITE_RESULTS_KEY, false);
            result.setOverwriteResults(overwrite);
        }
        return result;
    }


    /**
     * createNewFile leaves an existing file in place and returns false, and that result is not
     * checked. The root element is then built from that path, renamed to DICOMMailSettings, and
     * written back to the same file.
     */
    public static void createConfiguration(String fileName)
            throws IOException, ConfigurationException {
        final File file = new File(fileName);
        file.createNewFile();
        final RootElement rootElement = new RootElement(fileName);
        rootElement.setName(ROOT_ELEMENT_NAME);
        saveConfiguration(rootElement, file);
    }


    /**
     * A null root element writes nothing and throws nothing.
     */
    public static void saveConfiguration(RootElement rootElement,
                                         File out)
            throws IOException {
        if (rootElement != null)
            rootElement.saveConfigurationFile(out);

    }

}

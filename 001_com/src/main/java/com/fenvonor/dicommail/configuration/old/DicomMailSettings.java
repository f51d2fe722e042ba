/*
 * Reads a legacy DICOM-Mail XML configuration into a DicomMailSettings2 object and can write an
 * empty configuration file. load opens the file as a RootElement and checks the root name.
 * parseMailService then builds the settings from the first MailService child, and each MailAccount
 * child goes through parseAccount, with non-null results added before the completeness check. All
 * members are static and the constructor is private, so no instance state exists. Account values
 * fall back from current attribute names to older ones through small private helpers, and
 * malformed numbers are ignored so the defaults stay in place.
 */
package com.fenvonor.dicommail.configuration.old;

import com.fenvonor.dicomTk.util.config.ConfigHelper;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.SimpleTextScrambler;

import java.io.File;
import java.io.IOException;

/**
 * Config-Settings f√ºr Dicom-Mail Plugin.
 */
public class DicomMailSettings extends ConfigHelper {

    // //////////////////////////////////////////////////////////////////////////////////////////
    // public tag names */
    // //////////////////////////////////////////////////////////////////////////////////////////

    public static final String rootElementName = "DICOMMailSettings";

    /**
     * Child element names under the root; load reads the MailService and MailAccount children by
     * these names.
     */
    public static final String mailServiceElement = "MailService";
    public static final String tagModificationElement = "DicomTagModification";
    public static final String dicomColumnElement = "DicomColumn";
    public static final String mailAccountElement = "MailAccount";

    /**
     * Attribute names read from the first MailService element by parseMailService; each attribute
     * that is present overrides the matching default in DicomMailSettings2.
     */
    public static final String tempDirKey = "tempDir";
    public static final String messageDirKey = "messageDir";
    public static final String outputDirKey = "outputDir";
    public static final String subjectKey = "subject";
    public static final String signatureRequiredKey = "signatureRequired";
    public static final String maxSizeKey = "maxSize";
    public static final String sslKeyStoreKey = "sslKeyStore";
    public static final String sslKeyStorePwKey = "sslkeystorePW";
    public static final String dispositionNotificationKey = "dispositionNotification";
    public static final String dispositionNotificationEncryptedKey = "dispositionNotificationEncrypted";
    public static final String uaHostNameKey = "uaHostName";
    public static final String maxMailsPerConnectKey = "maxMailsPerConnect";
    public static final String autoImportKey = "autoImport";
    public static final String retryCountKey = "retryCount";
    public static final String deleteImportedFilesKey = "deleteImportedFiles";
    public static final String pollingIntervalKey = "pollingInterval";
    public static final String pollingTimeKey = "pollingTime";
    public static final String storeScuServiceNameKey = "storeSCUServiceName";
    public static final String aeTitleKey = "aeTitle";
    public static final String overwriteResultsKey = "overwriteResults";

    // //////////////////////////////////////////////////////////////////////////////////////////
    // tag names for MailAccount */
    // //////////////////////////////////////////////////////////////////////////////////////////

    public static final String idKey = "id";
    /**
     * Attribute names read from each MailAccount element by parseAccount and its private helpers.
     */
    public static final String nameKey = "name";
    public static final String addressKey = "address";

    public static final String receiveUserIdKey = "receiveUserID";
    public static final String receiveUserPasswordKey = "receiveUserPassword";
    public static final String receiveHostKey = "receiveHost";
    public static final String receiveProtocolKey = "receiveProtocol";
    public static final String receivePortKey = "receivePort";
    public static final String messageFolderKey = "messageFolder";

    public static final String sendUserIdKey = "sendUserID";
    public static final String sendUserPasswordKey = "sendUserPassword";
    public static final String sendHostKey = "sendHost";
    public static final String sendProtocolKey = "sendProtocol";
    public static final String sendPortKey = "sendPort";
    public static final String authKey = "auth";

    public static final String priorityKey = "priority";
    public static final String enabledKey = "enabled";
    public static final String deleteAfterDaysKey = "deleteAfterDays";
    public static final String leaveMessageOnServerKey = "leaveMessageOnServer";

    public static final String connectionSleepTimeMsKey = "connectionSleepTimeMs";
    public static final String connectionMessageCountKey = "connectionMessageCount";
    public static final String connectionRetryCountKey = "connectionRetryCount";
    public static final String groupKey = "group";

    public static final String processUnknownKey = "processUnknown";

    /**
     * Key attributes; when keyId, keyDescription or keyPassword is absent, the helpers fall back
     * to the older pgp names declared below.
     */
    public static final String keyIdKey = "keyId";
    public static final String keyDescriptionKey = "keyDescription";
    public static final String keyFormatKey = "keyFormat";
    public static final String keyPasswordKey = "keyPassword";

    public static final String maxConcurrentConnectionsKey = "maxConcurrentConnections";
    public static final String forceSleepKey = "forceSleep";

    public static final String tagKey = "tag";
    public static final String newValueKey = "newValue";
    public static final String prefixKey = "prefix";


    // //////////////////////////////////////////////////////////////////////////////////////////
    // constants for old config compability */
    // //////////////////////////////////////////////////////////////////////////////////////////
    private static final String pgpUserPwKey = "pgpUserPW";
    /**
     * Older attribute names, read only as fallbacks when the current name is missing; they stay
     * private because only the lookup helpers in this class consult them.
     */
    private static final String pgpUserPasswordKey = "pgpUserPassword";
    private static final String userPwKey = "userPW";
    private static final String userIdKey = "userID";
    private static final String deleteAfterKey = "deleteAfter";
    private static final String pgpUserIdKey = "pgpUserID";
    private static final String pgpKeyIdKey = "pgpKeyID";

    /**
     * Boolean service attributes are compared with trueValue using equals, so only the exact
     * lowercase text counts: "TRUE" or "yes" yields false.
     */
    public static final String trueValue = "true";
    public static final String falseValue = "false";



    // //////////////////////////////////////////////////////////////////////////////////////////
    // Constructors */
    // //////////////////////////////////////////////////////////////////////////////////////////

    private DicomMailSettings() {
    }

    /**
     * Create the default dicom mail settings.
     *
     * @param filename the file with the configuration settings.
     * @param complete indicates, that this settings will be incomplete in any way.
     * @return the config object with the default values, given with the configuration file.
     * @throws ConfigurationException
     */
    public static DicomMailSettings2 load(String filename, boolean complete) throws ConfigurationException {
        // A missing file is not an error: the caller gets a fresh DicomMailSettings2 with its
        // defaults, and the completeness check below is skipped for it.
        File cfgFile = new File(filename);
        if (!cfgFile.exists()) {
            return new DicomMailSettings2();
        }

        ConfigurationElement root;
        try {
            // IO failures while reading are wrapped in ConfigurationException together with the
            // file name, so callers handle one checked exception type for unreadable files.
            root = new RootElement(filename);
        } catch (IOException e) {
            throw new ConfigurationException("Error reading configuration! " + filename, e);
        }
        // The root element must be named DICOMMailSettings, compared case-insensitively; any other
        // root, for example an unrelated XML file, is rejected.
        if (!rootElementName.equalsIgnoreCase(root.getName())) {
            throw new ConfigurationException("Missing Configuration " + filename);
        }
        // Service settings are parsed first, so the accounts below are added to an already built
        // settings object.
        DicomMailSettings2 settings = parseMailService(root.getAllChildrenWithName(DicomMailSettings.mailServiceElement));
        ConfigurationElement[] accounts = root.getAllChildrenWithName(DicomMailSettings.mailAccountElement);
        addAccounts(settings, accounts);
        // Incomplete settings raise IllegalArgumentException, an unchecked exception outside the
        // declared ConfigurationException; the complete flag is passed to isComplete unchanged.
        if (!settings.isComplete(complete)) {
            throw new IllegalArgumentException("Not all required filds are set at the DICOM-Mail configuration.");
        }
        return settings;
    }

    /**
     * Adds every parsed account in document order; a null array adds nothing, and elements that
     * parseAccount rejects (wrong name or not enabled) are skipped silently.
     */
    private static void addAccounts(DicomMailSettings2 settings, ConfigurationElement[] accounts) throws ConfigurationException {
        if (accounts != null) {
            for (int i = 0; i < accounts.length; i++) {
                MailAccount account = parseAccount(accounts[i]);
                if (account != null) {
                    settings.addAccount(account);
                }
            }
        }
    }

    /**
     * Parse MailAccount.
     *
     * @param element the XML config element.
     * @return the MailAccount object, null if element is not an MailAccount element or not enabled
     * @throws ConfigurationException
     */
    public final static MailAccount parseAccount(ConfigurationElement element)
                                                                              throws ConfigurationException
    {
        // An element with another name yields null instead of an exception, so callers may pass
        // arbitrary children.
        if (!mailAccountElement.equalsIgnoreCase(element.getName())) {
            return null;
        }
        // An account whose enabled attribute does not hold trueValue is treated as absent, so a
        // disabled account never reaches the settings.
        if (!containsAttributeValue(element, enabledKey, (Object) trueValue)) {
            return null;
        }

        MailAccount account = new MailAccount();
        account.setId(getAttributeAsJoinedString(element, idKey, (String) null));
        account.setGroup(getAttributeAsJoinedString(element, groupKey, (String) null));
        account.setName(getAttributeAsJoinedString(element, nameKey, (String) null));
        account.setAddress(element.getStringValue(addressKey, null));
        account.setProcessUnknown(element.getBooleanValue(processUnknownKey, false));
        account.setLeaveMessageOnServer(element.getBooleanValue(leaveMessageOnServerKey, false));

        // Key values go through helpers that try current names before legacy pgp names; keyFormat
        // falls back to 0 when absent, not to MailAccount's unset value of -1.
        account.setKeyId(keyId(element));
        account.setKeyDescription(keyDescription(element));
        account.setKeyFormat(element.getIntValue(keyFormatKey, 0));
        account.setKeyPassword(keyPassword(element));
        account.setMaxConcurrentConnections(element.getIntValue(maxConcurrentConnectionsKey, 0));
        account.setForceSleep(element.getBooleanValue(forceSleepKey, false));

        account.setReceiveHost(element.getStringValue(receiveHostKey, null));
        account.setReceiveProtocol(element.getStringValue(receiveProtocolKey, null));
        account.setMessageFolder(element.getStringValue(messageFolderKey, null));

        // The receive user and password are resolved before the send values, because the send
        // block below copies into them only while they are still null.
        account.setReceiveUserId(receiveUserId(element));
        account.setReceivePassword(receivePassword(element));
        // A port is kept only when it parses as a positive integer: "995" sets 995, while "0",
        // "-1" or "abc" leave the account's unset value of -1.
        String strPort = element.getStringValue(receivePortKey, null);
        if (strPort != null) {
            try {
                int port = Integer.valueOf(strPort);
                if (port > 0) {
                    account.setReceivePort(port);
                }
            } catch (NumberFormatException e) {
                // nothing to do in this case
            }
        }

        account.setSendHost(element.getStringValue(sendHostKey, null));
        account.setSendProtocol(element.getStringValue(sendProtocolKey, null));
        account.setAuth(element.getStringValue(authKey, null));
        // A send user also becomes the receive user when neither receiveUserID nor the legacy
        // userID supplied one.
        String userId = element.getStringValue(sendUserIdKey, null);
        if (userId != null) {
            account.setSendUserId(userId);
            if (account.getReceiveUserId() == null) {
                // use same user for send and receive, if not set otherwise
                account.setReceiveUserId(userId);
            }
        }
        // The stored send password is scrambled text and is descrambled here into a char array.
        String strPw = getAttributeAsJoinedString(element, sendUserPasswordKey, (String) null);
        if (strPw != null) {
            account.setSendUserPassword(SimpleTextScrambler.descramble(strPw)
                                                           .toCharArray());
            // When reused, the receive password is the same char array as the send password, so
            // clearing or overwriting one array changes both.
            if (account.getReceivePassword() == null) {
                // use same password for send and receive, if not set otherwise
                account.setReceivePassword(account.getSendUserPassword());
            }
        }

        // The send port follows the same positive-integer rule as the receive port.
        strPort = element.getStringValue(sendPortKey, null);
        if (strPort != null) {
            try {
                int port = Integer.valueOf(strPort);
                if (port > 0) {
                    account.setSendPort(port);
                }
            } catch (NumberFormatException e) {
                // nothing to do in this case
            }
        }

        // deleteAfterDays is not a default attribute. Support also older config parameter name
        String strDeleteAfter = element.getStringValue(deleteAfterDaysKey, null);
        // The legacy deleteAfter name is consulted only when deleteAfterDays is absent; a present
        // but non-numeric deleteAfterDays is ignored without that fallback, leaving 0 days.
        if (strDeleteAfter == null) {
            strDeleteAfter = element.getStringValue(deleteAfterKey, null);
        }
        if (strDeleteAfter != null) {
            try {
                // Any integer is accepted here, including zero and negative values, unlike the
                // port parsing above.
                int val = Integer.valueOf(strDeleteAfter);
                account.setDeleteAfterDays(val);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        // The three connection values replace MailAccount's defaults (20 messages, 60 retries,
        // 10000 ms) only when they parse as integers; unparsable text keeps the default.
        String strConnectionCount = element.getStringValue(connectionMessageCountKey, null);
        if (strConnectionCount != null) {
            try {
                int val = Integer.valueOf(strConnectionCount);
                account.setConnectionMessageCount(val);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        String strConnectionRetry = element.getStringValue(connectionRetryCountKey, null);
        if (strConnectionRetry != null) {
            try {
                int val = Integer.valueOf(strConnectionRetry);
                account.setConnectionRetryCount(val);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        String strConnectionSleep = element.getStringValue(connectionSleepTimeMsKey, null);
        if (strConnectionSleep != null) {
            try {
                int val = Integer.valueOf(strConnectionSleep);
                account.setConnectionSleepTimeMs(val);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return account;
    }

    /**
     * Resolves the receive password: receiveUserPassword is descrambled, while the legacy userPW
     * value is used as written without descrambling. Null means neither attribute is present, so
     * parseAccount may fill it from the send password.
     */
    private final static char[] receivePassword(ConfigurationElement root) {
        String strPw = getAttributeAsJoinedString(root, receiveUserPasswordKey,
                (String) null);
        if (strPw != null) {
            return SimpleTextScrambler.descramble(strPw).toCharArray();
        }
        // alternat passwort, if not set
        strPw = getAttributeAsJoinedString(root, userPwKey,
                (String) null);
        if (strPw != null) {
            return strPw.toCharArray();
        }
        return null;
    }

    /**
     * Returns receiveUserID, else the legacy userID, else null; null lets parseAccount reuse the
     * send user.
     */
    private final static String receiveUserId(ConfigurationElement root) throws ConfigurationException {
        // if receive and send user not identical, the receive user is set with this parameter.
        // Otherwise only sendUserIdKey is used and copied to receive
        String value = root.getStringValue(receiveUserIdKey, null);
        if (value == null) {
            // use alternate value, if not set
            value = root.getStringValue(userIdKey, null);
        }
        return value;
    }

    /**
     * Looks up keyPassword, then pgpUserPassword, and descrambles whichever is found first; only
     * when both are missing is pgpUserPW used, as written and not descrambled.
     */
    private final static char[] keyPassword(ConfigurationElement root) {
        String strPw = getAttributeAsJoinedString(root, keyPasswordKey,
                (String) null);
        if (strPw == null) {
            // try pgp key pw, if default not found
            strPw = getAttributeAsJoinedString(root, pgpUserPasswordKey,
                    (String) null);
        }
        if (strPw != null) {
            return SimpleTextScrambler.descramble(strPw).toCharArray();
        }
        // alternat passwort for pgp, if not general password set
        strPw = getAttributeAsJoinedString(root, pgpUserPwKey,
                (String) null);
        if (strPw != null) {
            return strPw.toCharArray();
        }
        return null;
    }

    /**
     * Returns keyDescription, with pgpUserID as the older fallback; null when neither exists.
     */
    private final static String keyDescription(ConfigurationElement root) throws ConfigurationException {
        String value = root.getStringValue(keyDescriptionKey, null);
        if (value == null) {
            // use alternate value, if not set
            value = root.getStringValue(pgpUserIdKey, null);
        }
        return value;
    }

    /**
     * Returns keyId, with pgpKeyID as the older fallback; null when neither exists.
     */
    private static String keyId(ConfigurationElement root) throws ConfigurationException {
        String keyId = root.getStringValue(keyIdKey, null);
        if (keyId == null) {
            // use alternate value, if keyId not set
            keyId = root.getStringValue(pgpKeyIdKey, null);
        }
        return keyId;
    }


    /**
     * Parse the MailService element.
     *
     * @param arrElements the MailService config elements; only the first one is used.
     * @return the default settings object, filled with attributes given in element.
     * @throws ConfigurationException
     */
    private static DicomMailSettings2 parseMailService(ConfigurationElement[] arrElements)
                                                                                          throws ConfigurationException
    {
        // Starting from defaults means a null or empty array still yields a usable settings
        // object.
        DicomMailSettings2 settings = new DicomMailSettings2();
        if (arrElements == null || arrElements.length <= 0) {
            return settings;
        }

        // Only the first MailService element is read; any further ones are ignored.
        ConfigurationElement root = arrElements[0];
        String aeTitle = root.getStringValue(aeTitleKey, null);
        if (aeTitle != null) {
            settings.setApplicationTitle(aeTitle);
        }

        String dir = root.getStringValue(tempDirKey, null);
        if (dir != null) {
            settings.setTempDirectory(dir);
        }

        dir = root.getStringValue(outputDirKey, null);
        if (dir != null) {
            settings.setReceivedDirectory(dir);
        }

        dir = root.getStringValue(messageDirKey, null);
        if (dir != null) {
            settings.setMessagesDirectory(dir);
        }

        // subject is read with getAttributeAsJoinedString, unlike the other service attributes,
        // and is stored as the application name.
        String value = getAttributeAsJoinedString(root, subjectKey, (String) null);
        if (value != null) {
            settings.setApplicationName(value);
        }

        // Each present value below goes to the setter named in its call. A boolean is true only
        // for the exact text trueValue and false for any other present text, while absent
        // attributes leave the default.
        value = root.getStringValue(signatureRequiredKey, null);
        if (value != null) {
            settings.setCompressAttachments(trueValue.equals(value));
        }

        // The maxSize text is converted to a byte count by ByteSize.parseBytes before it is
        // stored.
        value = root.getStringValue(maxSizeKey, null);
        if (value != null) {
            settings.setMaxFileSize(ByteSize.parseBytes(value));
        }

        value = root.getStringValue(sslKeyStoreKey, null);
        if (value != null) {
            settings.setKeystorePath(value);
        }

        value = root.getStringValue(sslKeyStorePwKey, null);
        if (value != null) {
            settings.setKeystoreAlias(value);
        }

        value = root.getStringValue(dispositionNotificationKey, null);
        if (value != null) {
            settings.setVerifySignatures(trueValue.equals(value));
        }

        value = root.getStringValue(dispositionNotificationEncryptedKey, null);
        if (value != null) {
            settings.setSendReports(trueValue.equals(value));
        }

        value = root.getStringValue(uaHostNameKey, null);
        if (value != null) {
            settings.setKeyPassword(value);
        }

        value = root.getStringValue(storeScuServiceNameKey, null);
        if (value != null) {
            settings.setKeystorePassword(value);
        }

        // Numeric service values that fail to parse are ignored, so "ten" leaves the default
        // maximum and retry count unchanged.
        value = root.getStringValue(maxMailsPerConnectKey, null);
        if (value != null) {
            try {
                int nVal = Integer.valueOf(value);
                settings.setMaxRecords(nVal);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        value = root.getStringValue(autoImportKey, null);
        if (value != null) {
            settings.setAutoDelete(trueValue.equals(value));
        }

        value = root.getStringValue(retryCountKey, null);
        if (value != null) {
            try {
                int nVal = Integer.valueOf(value);
                settings.setRetryCount(nVal);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        // The polling time counts only when positive: "0" and "x" both end as 0 and leave the
        // default timeout.
        value = root.getStringValue(pollingTimeKey, null);
        if (value != null) {
            long lVal = 0;
            try {
                lVal = Long.valueOf(value);
            } catch (NumberFormatException e) {
                // nothing to do here, set default value
                lVal = 0;
            }
            if (lVal > 0) {
                settings.setTimeoutMillis(lVal);
            }
        }

        // A positive polling interval is narrowed to int by the cast before setPort receives it.
        value = root.getStringValue(pollingIntervalKey, null);
        if (value != null) {
            long lVal = 0;
            try {
                lVal = Long.valueOf(value);
            } catch (NumberFormatException e) {
                // nothing to do here, set default value
                lVal = 0;
            }
            if (lVal > 0) {
                settings.setPort((int) lVal);
            }
        }
        // Unlike the other attributes, this one is always applied, so a missing overwriteResults
        // sets the dirty flag to false rather than keeping a default.
        settings.setDirty(root.getBooleanValue(overwriteResultsKey, false));
        return settings;
    }


    /** Create an empty, new configuration file. */
    public static void createDefault(String filename) throws IOException, ConfigurationException {
        // createNewFile leaves an existing file untouched, and its boolean result is ignored. The
        // file is then loaded, its root is renamed to rootElementName, and it is written back.
        File file = new File(filename);
        file.createNewFile();
        RootElement root = new RootElement(filename);
        root.setName(rootElementName);
        save(root, file);
    }

    public static void save(RootElement root, File file) throws IOException {
        // A null root is skipped without error, and nothing is written.
        if (root != null) {
            root.saveConfigurationFile(file);
        }
    }
}

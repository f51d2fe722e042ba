/*
 * Models a mail account record as named columns in the inherited map, with one string constant per
 * column and COLUMN_NAMES listing them in a fixed order. Each typed setter boxes its argument into
 * the map, and each getter reads it back with a default, so an absent column reads as that
 * default. The plain setters store anything, while the WithCheck variants enforce a 255-character
 * limit and, for some columns, non-null. isModified compares every column, whereas equals and
 * hashCode consider just the account ID, and toString and getCaseSensitiveName walk COLUMN_NAMES.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * As root element DicomMailAccount it is bound through its fields, so its column values are
 * marshalled through the inherited map under the Data element.
 */
@XmlRootElement(name = "DicomMailAccount")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAccount  extends DatabaseBaseData
{
    private static final long serialVersionUID = 6807203741366092581L;

    /**
     * Names the table for these columns; the constants below serve both as map keys and as the
     * entries of COLUMN_NAMES.
     */
    public static final String TABLE_NAME = "DicomMailAccount";
    
    public static final String JIVE_ACCOUNT_ID = "jiveAccountID";
    public static final String JIVE_NETWORK_ID = "jiveNetworkID";
    public static final String ENABLED = "enabled";
    public static final String DISPLAY_NAME = "displayName";
    public static final String RUNNING_INTERVAL = "runningInterval";
    public static final String REQUEST_NOTIFICATION = "requestNotification";
    public static final String SIGNATURE_REQUIRED = "signatureRequired";
    public static final String ACCEPT_UNKNOWN_ADDRESSES = "acceptUnknownAddresses";
    public static final String ENABLED_FOR_ALL_USER = "enabledForAllUser";
    public static final String MESSAGE_DELETE_DELAY_DAYS = "messageDeleteDelayDays";
    public static final String MAIL_ADDRESS = "mailAddress";
    public static final String SEND_USER = "sendUser";
    public static final String SEND_PASSWORD = "sendPassword";
    public static final String RECEIVE_USER = "receiveUser";
    public static final String RECEIVE_PASSWORD = "receivePassword";
    public static final String MAIL_NOTIFICATION_ADDRESS = "mailNotificationAddress";

    
    /**
     * Sixteen column names in declaration order, filled once by the static block. The order
     * decides the toString output and which key getCaseSensitiveName finds. The list is public and
     * mutable, so an added name would show up in both.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    static
    {
        COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
        COLUMN_NAMES.add(JIVE_NETWORK_ID);
        COLUMN_NAMES.add(ENABLED);
        COLUMN_NAMES.add(DISPLAY_NAME);
        COLUMN_NAMES.add(RUNNING_INTERVAL);
        COLUMN_NAMES.add(REQUEST_NOTIFICATION);
        COLUMN_NAMES.add(SIGNATURE_REQUIRED);
        COLUMN_NAMES.add(ACCEPT_UNKNOWN_ADDRESSES);
        COLUMN_NAMES.add(ENABLED_FOR_ALL_USER);
        COLUMN_NAMES.add(MESSAGE_DELETE_DELAY_DAYS);
        COLUMN_NAMES.add(MAIL_ADDRESS);
        COLUMN_NAMES.add(SEND_USER);
        COLUMN_NAMES.add(SEND_PASSWORD);
        COLUMN_NAMES.add(RECEIVE_USER);
        COLUMN_NAMES.add(RECEIVE_PASSWORD);
        COLUMN_NAMES.add(MAIL_NOTIFICATION_ADDRESS);
    };


    /**
     * Seeds five flags explicitly; the other columns stay absent and read as 0 or null. The seeded
     * values match the getter defaults, so isModified sees no difference between a new account and
     * one whose flags were never set.
     */
    public DicomMailAccount() {
        setEnabled(true);
        setRequestNotification(true);
        setSignatureRequired(true);
        setAcceptUnknownAddresses(false);
        setEnabledForAllUser(true);
    }
    
    /**
     * Takes the other account's map as it is and seeds no defaults. A null obj gives an empty
     * account whose flag getters still fall back to their defaults.
     */
    public DicomMailAccount(DicomMailAccount obj)
    {
        super(obj);
    }

    /**
     * Boxed as Long so getLongValue can read it back; an Integer under this key would be ignored
     * by that getter.
     */
    public void setJiveAccountID(final long jiveAccountID)
    {
        setValue(JIVE_ACCOUNT_ID, Long.valueOf(jiveAccountID));
    }

    public long getJiveAccountID()
    {
        return getLongValue(JIVE_ACCOUNT_ID);
    }

    public void setJiveNetworkID(final long jiveNetworkID)
    {
        setValue(JIVE_NETWORK_ID, Long.valueOf(jiveNetworkID));
    }

    public long getJiveNetworkID()
    {
        return getLongValue(JIVE_NETWORK_ID);
    }

    public void setEnabled(final boolean enabled)
    {
        setValue(ENABLED, Boolean.valueOf(enabled));
    }

    /**
     * Defaults to true when the column is absent, as after a copy from an empty map.
     */
    public boolean isEnabled()
    {
        return getBooleanValue(ENABLED, true);
    }

    public void setDisplayName(final String displayName)
    {
        setValue(DISPLAY_NAME, displayName);
    }

    /**
     * The length test runs first, then the null test. A 256-character name fails with the too-long
     * message, and null fails with the null message. String.length counts UTF-16 units, not bytes.
     */
    public void setDisplayNameWithCheck(final String displayName)
        throws IllegalArgumentException
    {
        if ((displayName != null) && (displayName.length() > 255))
           throw new IllegalArgumentException("Value too long for field displayName; limit = 255");
        if (displayName == null)
            throw new IllegalArgumentException("Value can't be null displayName");
       setValue(DISPLAY_NAME, displayName);
    }

    public String getDisplayName()
    {
        return getStringValue(DISPLAY_NAME);
    }

    public void setRunningInterval(final String runningInterval)
    {
        setValue(RUNNING_INTERVAL, runningInterval);
    }

    /**
     * Same checks as the display name: at most 255 characters, and null is rejected.
     */
    public void setRunningIntervalWithCheck(final String runningInterval)
        throws IllegalArgumentException
    {
        if ((runningInterval != null) && (runningInterval.length() > 255))
           throw new IllegalArgumentException("Value too long for field runningInterval; limit = 255");
        if (runningInterval == null)
            throw new IllegalArgumentException("Value can't be null runningInterval");
       setValue(RUNNING_INTERVAL, runningInterval);
    }

    public String getRunningInterval()
    {
        return getStringValue(RUNNING_INTERVAL);
    }

    public void setRequestNotification(final boolean requestNotification)
    {
        setValue(REQUEST_NOTIFICATION, Boolean.valueOf(requestNotification));
    }

    public boolean isRequestNotification()
    {
        return getBooleanValue(REQUEST_NOTIFICATION, true);
    }

    public void setSignatureRequired(final boolean signatureRequired)
    {
        setValue(SIGNATURE_REQUIRED, Boolean.valueOf(signatureRequired));
    }

    public boolean isSignatureRequired()
    {
        return getBooleanValue(SIGNATURE_REQUIRED, true);
    }

    public void setAcceptUnknownAddresses(final boolean acceptUnknownAddresses)
    {
        setValue(ACCEPT_UNKNOWN_ADDRESSES, Boolean.valueOf(acceptUnknownAddresses));
    }

    /**
     * The one flag that defaults to false when absent, matching the constructor.
     */
    public boolean isAcceptUnknownAddresses()
    {
        return getBooleanValue(ACCEPT_UNKNOWN_ADDRESSES, false);
    }

    public void setEnabledForAllUser(final boolean enabledForAllUser)
    {
        setValue(ENABLED_FOR_ALL_USER, Boolean.valueOf(enabledForAllUser));
    }

    public boolean isEnabledForAllUser()
    {
        return getBooleanValue(ENABLED_FOR_ALL_USER, true);
    }

    /**
     * Boxed as Integer, which getIntegerValue requires; an unset column reads as 0 days.
     */
    public void setMessageDeleteDelayDays(final int messageDeleteDelayDays)
    {
        setValue(MESSAGE_DELETE_DELAY_DAYS, Integer.valueOf(messageDeleteDelayDays));
    }

    public int getMessageDeleteDelayDays()
    {
        return getIntegerValue(MESSAGE_DELETE_DELAY_DAYS);
    }

    public void setMailAddress(final String mailAddress)
    {
        setValue(MAIL_ADDRESS, mailAddress);
    }

    /**
     * Rejects null and values over 255 characters before storing.
     */
    public void setMailAddressWithCheck(final String mailAddress)
        throws IllegalArgumentException
    {
        if ((mailAddress != null) && (mailAddress.length() > 255))
           throw new IllegalArgumentException("Value too long for field mailAddress; limit = 255");
        if (mailAddress == null)
            throw new IllegalArgumentException("Value can't be null mailAddress");
       setValue(MAIL_ADDRESS, mailAddress);
    }

    public String getMailAddress()
    {
        return getStringValue(MAIL_ADDRESS);
    }

    public void setSendUser(final String sendUser)
    {
        setValue(SEND_USER, sendUser);
    }

    /**
     * Only the length is checked here. Unlike display name and mail address, null is accepted and
     * stored, leaving the key mapped to null.
     */
    public void setSendUserWithCheck(final String sendUser)
        throws IllegalArgumentException
    {
        if ((sendUser != null) && (sendUser.length() > 255))
           throw new IllegalArgumentException("Value too long for field sendUser; limit = 255");
       setValue(SEND_USER, sendUser);
    }

    public String getSendUser()
    {
        return getStringValue(SEND_USER);
    }

    public void setSendPassword(final String sendPassword)
    {
        setValue(SEND_PASSWORD, sendPassword);
    }

    /**
     * Same rule as sendUser: a value over 255 characters is rejected, and null is accepted.
     */
    public void setSendPasswordWithCheck(final String sendPassword)
        throws IllegalArgumentException
    {
        if ((sendPassword != null) && (sendPassword.length() > 255))
           throw new IllegalArgumentException("Value too long for field sendPassword; limit = 255");
       setValue(SEND_PASSWORD, sendPassword);
    }

    public String getSendPassword()
    {
        return getStringValue(SEND_PASSWORD);
    }

    public void setReceiveUser(final String receiveUser)
    {
        setValue(RECEIVE_USER, receiveUser);
    }

    /**
     * Length-limited to 255 characters; null is allowed.
     */
    public void setReceiveUserWithCheck(final String receiveUser)
        throws IllegalArgumentException
    {
        if ((receiveUser != null) && (receiveUser.length() > 255))
           throw new IllegalArgumentException("Value too long for field receiveUser; limit = 255");
       setValue(RECEIVE_USER, receiveUser);
    }

    public String getReceiveUser()
    {
        return getStringValue(RECEIVE_USER);
    }

    public void setReceivePassword(final String receivePassword)
    {
        setValue(RECEIVE_PASSWORD, receivePassword);
    }

    /**
     * Length-limited to 255 characters; null is allowed.
     */
    public void setReceivePasswordWithCheck(final String receivePassword)
        throws IllegalArgumentException
    {
        if ((receivePassword != null) && (receivePassword.length() > 255))
           throw new IllegalArgumentException("Value too long for field receivePassword; limit = 255");
       setValue(RECEIVE_PASSWORD, receivePassword);
    }

    public String getReceivePassword()
    {
        return getStringValue(RECEIVE_PASSWORD);
    }

    /**
     * This column has no WithCheck variant, so no length limit is enforced for it in this class.
     */
    public void setMailNotificationAddress(final String mailNotificationAddress)
    {
        setValue(MAIL_NOTIFICATION_ADDRESS, mailNotificationAddress);
    }

    public String getMailNotificationAddress()
    {
        return getStringValue(MAIL_NOTIFICATION_ADDRESS);
    }

    /**
     * Maps a name in any letter case to its declared column key by scanning COLUMN_NAMES; for
     * example, MAILADDRESS gives mailAddress. An unknown name or null yields null, since
     * equalsIgnoreCase(null) is false.
     */
    public String getCaseSensitiveName(final String name)
    {
        for (final String key : COLUMN_NAMES) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }

        return null;
    }

    /**
     * Returns true at the first column that differs, or when other is null. Values are compared
     * through the getters, so an absent column and one holding its default count as equal: a
     * missing enabled entry and a stored true both read true. Strings use Objects.equals, so two
     * nulls match.
     */
    public boolean isModified(final DicomMailAccount other)
    {
        if (other == null)
            return true;

        if (getJiveAccountID() != other.getJiveAccountID())
            return true;
        if (getJiveNetworkID() != other.getJiveNetworkID())
            return true;
        if (isEnabled() != other.isEnabled())
            return true;
        if (!Objects.equals(getDisplayName(), other.getDisplayName()))
            return true;
        if (!Objects.equals(getRunningInterval(), other.getRunningInterval()))
            return true;
        if (isRequestNotification() != other.isRequestNotification())
            return true;
        if (isSignatureRequired() != other.isSignatureRequired())
            return true;
        if (isAcceptUnknownAddresses() != other.isAcceptUnknownAddresses())
            return true;
        if (isEnabledForAllUser() != other.isEnabledForAllUser())
            return true;
        if (getMessageDeleteDelayDays() != other.getMessageDeleteDelayDays())
            return true;
        if (!Objects.equals(getMailAddress(), other.getMailAddress()))
            return true;
        if (!Objects.equals(getSendUser(), other.getSendUser()))
            return true;
        if (!Objects.equals(getSendPassword(), other.getSendPassword()))
            return true;
        if (!Objects.equals(getReceiveUser(), other.getReceiveUser()))
            return true;
        if (!Objects.equals(getReceivePassword(), other.getReceivePassword()))
            return true;
        if (!Objects.equals(getMailNotificationAddress(), other.getMailNotificationAddress()))
            return true;


        return false;
    }

    /**
     * Folds the 64-bit account ID into an int by XOR of its halves, counting the ID alone, in line
     * with equals. For ID 5 the result is 31 * 1 + 5 = 36.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        long jiveAccountID = getJiveAccountID();
        result = prime * result + (int)(jiveAccountID ^ jiveAccountID >>> 32);
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        // instanceof also admits subclasses; a null obj fails this test and returns false.
        if (!(obj instanceof DicomMailAccount))
            return false;
        final DicomMailAccount other = (DicomMailAccount) obj;
        // An account with ID 0, the value read when the column is unset, equals nothing but
        // itself. So two unsaved accounts with identical settings still compare unequal.
        if (getJiveAccountID() == 0L)
            return false;
        if (getJiveAccountID() != other.getJiveAccountID())
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // Lists every column in COLUMN_NAMES order as key: value on its own line; absent columns
        // print as null through StringBuilder.append(Object).
        final StringBuilder sb = new StringBuilder();
        sb.append("DicomMailAccount\n");

        for (final String key : COLUMN_NAMES) {
            sb.append(key);
            sb.append(": ");
            sb.append(getValue(key));
            sb.append("\n");
        }

        return sb.toString();
    }
}

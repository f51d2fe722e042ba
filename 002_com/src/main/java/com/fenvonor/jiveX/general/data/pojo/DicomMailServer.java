/*
 * Models one mail server row as named column values held in the inherited DatabaseBaseData store.
 * Each setter writes through setValue under a column-name constant, and each getter reads back
 * with a typed get*Value call using the same key. COLUMN_NAMES lists all nineteen keys in a fixed
 * order, which getCaseSensitiveName and toString walk. The *WithCheck setters test length, and
 * most also test for null, before they store a string. isModified compares every column with
 * another instance, while equals and hashCode look only at jiveMailServerID, so two objects with
 * different settings but the same nonzero ID are equal.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Declares no instance fields of its own; every column value lives in the superclass store under
 * the keys below.
 */
@XmlRootElement(name = "DicomMailServer")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailServer extends DatabaseBaseData {
    private static final long      serialVersionUID            = 6323310168828437684L;

    public static final String     TABLE_NAME                  = "DicomMailServer";

    /**
     * Each constant is both the storage key passed to setValue and the get*Value calls and an
     * entry of COLUMN_NAMES, so changing a string here changes the key under which a value is
     * stored and found.
     */
    public static final String     JIVE_MAIL_SERVER_ID         = "jiveMailServerID";
    public static final String     SERVER_NAME                 = "serverName";
    public static final String     SEND_HOST                   = "sendHost";
    public static final String     SEND_PORT                   = "sendPort";
    public static final String     SEND_PROTOCOL               = "sendProtocol";
    public static final String     SEND_AUTHENTICATION         = "sendAuthentication";
    public static final String     SEND_CONNECTION_MESSAGE_COUNT = "sendConnectionMessageCount";
    public static final String     SEND_CONCURRENT_CONNECTION_COUNT = "sendConcurrentConnectionCount";
    public static final String     SEND_CONNECTION_RETRY_COUNT = "sendConnectionRetryCount";
    public static final String     SEND_MAX_MESSAGE_SIZE       = "sendMaxMessageSize";
    public static final String     RECEIVE_HOST                = "receiveHost";
    public static final String     RECEIVE_PORT                = "receivePort";
    public static final String     RECEIVE_PROTOCOL            = "receiveProtocol";
    public static final String     RECEIVE_CONNECTION_MESSAGE_COUNT = "receiveConnectionMessageCount";
    public static final String     MESSAGE_FOLDER              = "messageFolder";
    public static final String     CONNECTION_TIMEOUT          = "connectionTimeout";
    public static final String     TRANSMIT_TIMEOUT            = "transmitTimeout";
    public static final String     FORCE_SLEEP_AFTER_CONNECTION_CLOSED = "forceSleepAfterConnectionClosed";
    public static final String     SEND_MESSAGES_ENABLED       = "sendMessagesEnabled";

    /**
     * Holds all column keys in order, filled once by the static block below. CopyOnWriteArrayList
     * iterates over a snapshot, so a list change during a loop in toString or getCaseSensitiveName
     * does not throw ConcurrentModificationException.
     */
    public static final List<String> COLUMN_NAMES              = new CopyOnWriteArrayList<>();

    /**
     * Keys are added in declaration order. isModified is written out by hand and is not driven by
     * this list, so a new column needs its constant, an add here, accessors and its own check in
     * isModified.
     */
    static
    {
        COLUMN_NAMES.add(JIVE_MAIL_SERVER_ID);
        COLUMN_NAMES.add(SERVER_NAME);
        COLUMN_NAMES.add(SEND_HOST);
        COLUMN_NAMES.add(SEND_PORT);
        COLUMN_NAMES.add(SEND_PROTOCOL);
        COLUMN_NAMES.add(SEND_AUTHENTICATION);
        COLUMN_NAMES.add(SEND_CONNECTION_MESSAGE_COUNT);
        COLUMN_NAMES.add(SEND_CONCURRENT_CONNECTION_COUNT);
        COLUMN_NAMES.add(SEND_CONNECTION_RETRY_COUNT);
        COLUMN_NAMES.add(SEND_MAX_MESSAGE_SIZE);
        COLUMN_NAMES.add(RECEIVE_HOST);
        COLUMN_NAMES.add(RECEIVE_PORT);
        COLUMN_NAMES.add(RECEIVE_PROTOCOL);
        COLUMN_NAMES.add(RECEIVE_CONNECTION_MESSAGE_COUNT);
        COLUMN_NAMES.add(MESSAGE_FOLDER);
        COLUMN_NAMES.add(CONNECTION_TIMEOUT);
        COLUMN_NAMES.add(TRANSMIT_TIMEOUT);
        COLUMN_NAMES.add(FORCE_SLEEP_AFTER_CONNECTION_CLOSED);
        COLUMN_NAMES.add(SEND_MESSAGES_ENABLED);
    }

    /**
     * Stores starting values for three columns. 25, 110 and true are the same values that
     * getSendPort, getReceivePort and isSendMessagesEnabled pass as their second argument, and all
     * other columns stay unset.
     */
    public DicomMailServer ()
    {
        super();
        setSendPort(25);
        setReceivePort(110);
        setSendMessagesEnabled(true);
    }

    /**
     * A copy constructor
     */
    public DicomMailServer ( DicomMailServer copyFrom )
    {
        // Unlike the no-argument constructor, it stores no starting values here, so whatever
        // values the new object holds come only from super(copyFrom).
        super(copyFrom);
    }

    /** Field jiveMailServerID [type='long'] */
    public void setJiveMailServerID ( long jiveMailServerID )
    {
        // The ID is the only input to equals and hashCode, so changing it while the object is a
        // HashSet element or HashMap key leaves it in the wrong bucket.
        setValue(JIVE_MAIL_SERVER_ID, jiveMailServerID);
    }
    public long getJiveMailServerID ()
    {
        return getLongValue(JIVE_MAIL_SERVER_ID);
    }

    /** Field serverName [type='String'] */
    public void setServerName ( String serverName )
    {
        setValue(SERVER_NAME, serverName);
    }

    /**
     * Validating form of setServerName. A value longer than 255 characters (length 256, for
     * example) throws, and so does null, and in both cases nothing is stored; length 255 is
     * accepted. The length test comes first but guards against null itself, so null falls through
     * to the second test.
     */
    public void setServerNameWithCheck ( String serverName ) throws IllegalArgumentException
    {
        if (serverName != null && serverName.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field serverName; limit = 255");
        }
        if (serverName == null)
        {
            throw new IllegalArgumentException("Value can't be null serverName");
        }
        setValue(SERVER_NAME, serverName);
    }
    public String getServerName ()
    {
        return getStringValue(SERVER_NAME);
    }

    /** Field sendHost [type='String'] */
    public void setSendHost ( String sendHost )
    {
        setValue(SEND_HOST, sendHost);
    }

    /**
     * Same two checks as setServerNameWithCheck: more than 255 characters, or null, throws before
     * setValue is reached.
     */
    public void setSendHostWithCheck ( String sendHost ) throws IllegalArgumentException
    {
        if (sendHost != null && sendHost.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field sendHost; limit = 255");
        }
        if (sendHost == null)
        {
            throw new IllegalArgumentException("Value can't be null sendHost");
        }
        setValue(SEND_HOST, sendHost);
    }
    public String getSendHost ()
    {
        return getStringValue(SEND_HOST);
    }

    /** Field sendPort [type='int'] */
    public void setSendPort ( int sendPort )
    {
        setValue(SEND_PORT, sendPort);
    }
    public int getSendPort ()
    {
        // Passes 25 as the second argument, the same value the no-argument constructor stores.
        return getIntegerValue(SEND_PORT, 25);
    }

    /** Field sendProtocol [type='String'] */
    public void setSendProtocol ( String sendProtocol )
    {
        setValue(SEND_PROTOCOL, sendProtocol);
    }

    /**
     * Rejects null or a string over 255 characters before anything is stored.
     */
    public void setSendProtocolWithCheck ( String sendProtocol ) throws IllegalArgumentException
    {
        if (sendProtocol != null && sendProtocol.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field sendProtocol; limit = 255");
        }
        if (sendProtocol == null)
        {
            throw new IllegalArgumentException("Value can't be null sendProtocol");
        }
        setValue(SEND_PROTOCOL, sendProtocol);
    }
    public String getSendProtocol ()
    {
        return getStringValue(SEND_PROTOCOL);
    }

    /** Field sendAuthentication [type='String'] */
    public void setSendAuthentication ( String sendAuthentication )
    {
        setValue(SEND_AUTHENTICATION, sendAuthentication);
    }

    /**
     * Same length and null checks as the other checked string setters, run before setValue.
     */
    public void setSendAuthenticationWithCheck ( String sendAuthentication ) throws IllegalArgumentException
    {
        if (sendAuthentication != null && sendAuthentication.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field sendAuthentication; limit = 255");
        }
        if (sendAuthentication == null)
        {
            throw new IllegalArgumentException("Value can't be null sendAuthentication");
        }
        setValue(SEND_AUTHENTICATION, sendAuthentication);
    }
    public String getSendAuthentication ()
    {
        return getStringValue(SEND_AUTHENTICATION);
    }

    /** Field sendConnectionMessageCount [type='int'] */
    public void setSendConnectionMessageCount ( int sendConnectionMessageCount )
    {
        setValue(SEND_CONNECTION_MESSAGE_COUNT, sendConnectionMessageCount);
    }
    public int getSendConnectionMessageCount ()
    {
        // Unlike getSendPort, no second argument is passed, so the base class alone decides what
        // an unset column returns.
        return getIntegerValue(SEND_CONNECTION_MESSAGE_COUNT);
    }

    /** Field sendConcurrentConnectionCount [type='int'] */
    public void setSendConcurrentConnectionCount ( int sendConcurrentConnectionCount )
    {
        setValue(SEND_CONCURRENT_CONNECTION_COUNT, sendConcurrentConnectionCount);
    }
    public int getSendConcurrentConnectionCount ()
    {
        return getIntegerValue(SEND_CONCURRENT_CONNECTION_COUNT);
    }

    /** Field sendConnectionRetryCount [type='int'] */
    public void setSendConnectionRetryCount ( int sendConnectionRetryCount )
    {
        setValue(SEND_CONNECTION_RETRY_COUNT, sendConnectionRetryCount);
    }
    public int getSendConnectionRetryCount ()
    {
        return getIntegerValue(SEND_CONNECTION_RETRY_COUNT);
    }

    /** Field sendMaxMessageSize [type='long'] */
    public void setSendMaxMessageSize ( long sendMaxMessageSize )
    {
        setValue(SEND_MAX_MESSAGE_SIZE, sendMaxMessageSize);
    }
    public long getSendMaxMessageSize ()
    {
        // Read as long, matching the long setter, so sizes beyond the int range survive a round
        // trip.
        return getLongValue(SEND_MAX_MESSAGE_SIZE);
    }

    /** Field receiveHost [type='String'] */
    public void setReceiveHost ( String receiveHost )
    {
        setValue(RECEIVE_HOST, receiveHost);
    }

    /**
     * Throws on null or more than 255 characters, leaving the stored value unchanged.
     */
    public void setReceiveHostWithCheck ( String receiveHost ) throws IllegalArgumentException
    {
        if (receiveHost != null && receiveHost.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field receiveHost; limit = 255");
        }
        if (receiveHost == null)
        {
            throw new IllegalArgumentException("Value can't be null receiveHost");
        }
        setValue(RECEIVE_HOST, receiveHost);
    }
    public String getReceiveHost()
    {
        return getStringValue(RECEIVE_HOST);
    }

    /** Field receivePort [type='int'] */
    public void setReceivePort (int receivePort)
    {
        setValue(RECEIVE_PORT, receivePort);
    }
    public int getReceivePort()
    {
        // Passes 110, the same value the no-argument constructor stores for this column.
        return getIntegerValue(RECEIVE_PORT, 110);
    }

    /** Field receiveProtocol [type='String'] */
    public void setReceiveProtocol ( String receiveProtocol )
    {
        setValue(RECEIVE_PROTOCOL, receiveProtocol);
    }

    /**
     * Throws on null or more than 255 characters, leaving the stored value unchanged.
     */
    public void setReceiveProtocolWithCheck ( String receiveProtocol ) throws IllegalArgumentException
    {
        if (receiveProtocol != null && receiveProtocol.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field receiveProtocol; limit = 255");
        }
        if (receiveProtocol == null)
        {
            throw new IllegalArgumentException("Value can't be null receiveProtocol");
        }
        setValue(RECEIVE_PROTOCOL, receiveProtocol);
    }
    public String getReceiveProtocol ()
    {
        return getStringValue(RECEIVE_PROTOCOL);
    }

    /** Field receiveConnectionMessageCount [type='int'] */
    public void setReceiveConnectionMessageCount ( int receiveConnectionMessageCount )
    {
        setValue(RECEIVE_CONNECTION_MESSAGE_COUNT, receiveConnectionMessageCount);
    }
    public int getReceiveConnectionMessageCount ()
    {
        return getIntegerValue(RECEIVE_CONNECTION_MESSAGE_COUNT);
    }

    /** Field messageFolder [type='String'] */
    public void setMessageFolder ( String messageFolder )
    {
        setValue(MESSAGE_FOLDER, messageFolder);
    }

    /**
     * Only the length is tested here, so unlike the other checked setters a null messageFolder is
     * accepted and stored.
     */
    public void setMessageFolderWithCheck ( String messageFolder ) throws IllegalArgumentException
    {
        if (messageFolder != null && messageFolder.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field messageFolder; limit = 255");
        }
        setValue(MESSAGE_FOLDER, messageFolder);
    }
    public String getMessageFolder ()
    {
        return getStringValue(MESSAGE_FOLDER);
    }

    /** Field connectionTimeout [type='int'] */
    public void setConnectionTimeout ( int connectionTimeout )
    {
        setValue(CONNECTION_TIMEOUT, connectionTimeout);
    }
    public int getConnectionTimeout ()
    {
        return getIntegerValue(CONNECTION_TIMEOUT);
    }

    /** Field transmitTimeout [type='int'] */
    public void setTransmitTimeout ( int transmitTimeout )
    {
        setValue(TRANSMIT_TIMEOUT, transmitTimeout);
    }
    public int getTransmitTimeout ()
    {
        return getIntegerValue(TRANSMIT_TIMEOUT);
    }

    /** Field forceSleepAfterConnectionClosed [type='int'] */
    public void setForceSleepAfterConnectionClosed ( int forceSleepAfterConnectionClosed )
    {
        setValue(FORCE_SLEEP_AFTER_CONNECTION_CLOSED, forceSleepAfterConnectionClosed);
    }
    public int getForceSleepAfterConnectionClosed ()
    {
        return getIntegerValue(FORCE_SLEEP_AFTER_CONNECTION_CLOSED);
    }

    /** Field sendMessagesEnabled [type='boolean'] */
    public void setSendMessagesEnabled ( boolean sendMessagesEnabled )
    {
        setValue(SEND_MESSAGES_ENABLED, sendMessagesEnabled);
    }
    public boolean isSendMessagesEnabled ()
    {
        // Passes true, matching the starting value set in the no-argument constructor.
        return getBooleanValue(SEND_MESSAGES_ENABLED , true);
    }

    /**
     * retrieve of the original column name which was defined till now
     *
     * @param checkName the name which should be scanned
     * @return the correct name
     */
    public String getCaseSensitiveName ( String checkName )
    {
        // Scans in COLUMN_NAMES order and returns the stored spelling of the first match; for
        // example "SENDHOST" yields "sendHost". A name that matches nothing ends in the null
        // return below, and so does null input, since equalsIgnoreCase(null) is false.
        for (String columnName : COLUMN_NAMES)
        {
            if (columnName.equalsIgnoreCase(checkName))
            {
                return columnName;
            }
        }
        return null;
    }

    /**
     * @param compareTo the original to be checked
     * @return true in case of modifications else false
     */
    public boolean isModified ( DicomMailServer compareTo )
    {
        // A missing comparison object counts as a change.
        if (compareTo == null)
        {
            return true;
        }
        // Checks run in column order and stop at the first difference, so the result tells only
        // whether anything differs, not which column.
        if (getJiveMailServerID() != compareTo.getJiveMailServerID())
        {
            return true;
        }
        // Strings go through Objects.equals, so two nulls count as equal and null against any
        // string counts as a difference.
        if (!Objects.equals(getServerName(), compareTo.getServerName()))
        {
            return true;
        }
        if (!Objects.equals(getSendHost(), compareTo.getSendHost()))
        {
            return true;
        }
        // Ports are compared through their getters, so each side is compared as getSendPort
        // returns it, with its 25 argument applied.
        if (getSendPort() != compareTo.getSendPort())
        {
            return true;
        }
        if (!Objects.equals(getSendProtocol(), compareTo.getSendProtocol()))
        {
            return true;
        }
        if (!Objects.equals(getSendAuthentication(), compareTo.getSendAuthentication()))
        {
            return true;
        }
        if (getSendConnectionMessageCount() != compareTo.getSendConnectionMessageCount())
        {
            return true;
        }
        if (getSendConcurrentConnectionCount() != compareTo.getSendConcurrentConnectionCount())
        {
            return true;
        }
        if (getSendConnectionRetryCount() != compareTo.getSendConnectionRetryCount())
        {
            return true;
        }
        if (getSendMaxMessageSize() != compareTo.getSendMaxMessageSize())
        {
            return true;
        }
        if (!Objects.equals(getReceiveHost(), compareTo.getReceiveHost()))
        {
            return true;
        }
        if (getReceivePort() != compareTo.getReceivePort())
        {
            return true;
        }
        if (!Objects.equals(getReceiveProtocol(), compareTo.getReceiveProtocol()))
        {
            return true;
        }
        if (getReceiveConnectionMessageCount() != compareTo.getReceiveConnectionMessageCount())
        {
            return true;
        }
        if (!Objects.equals(getMessageFolder(), compareTo.getMessageFolder()))
        {
            return true;
        }
        if (getConnectionTimeout() != compareTo.getConnectionTimeout())
        {
            return true;
        }
        if (getTransmitTimeout() != compareTo.getTransmitTimeout())
        {
            return true;
        }
        if (getForceSleepAfterConnectionClosed() != compareTo.getForceSleepAfterConnectionClosed())
        {
            return true;
        }
        // This is the last of the nineteen checks, so false below means every column matched.
        if (isSendMessagesEnabled() != compareTo.isSendMessagesEnabled())
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        // Hashes only jiveMailServerID, folding its high 32 bits into the low ones as
        // Long.hashCode does, then computes 31 * 1 + fold. For example, ID 5 gives 36, and ID
        // 4294967296 folds to 1 and gives 32. Objects that equals treats as equal share an ID and
        // therefore a hash.
        final int prime = 31;
        int result = 1;
        long longValue = getJiveMailServerID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals ( Object obj )
    {
        if (this == obj)
        {
            return true;
        }
        // instanceof rejects null and also accepts subclasses.
        if (!(obj instanceof DicomMailServer))
        {
            return false;
        }
        DicomMailServer compareTo = (DicomMailServer) obj;
        // An object whose ID is 0 equals no other object, not even another object with ID 0; only
        // the identity check above can make it equal. Once its ID is nonzero, the other columns
        // play no part.
        if (getJiveMailServerID() == 0)
        {
            return false;
        }
        if (getJiveMailServerID() != compareTo.getJiveMailServerID())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString ()
    {
        // Writes one "name: value" line per column in COLUMN_NAMES order. It uses the raw getValue
        // rather than the typed getters, so the text shows what getValue returns for each key,
        // without the second arguments that some getters pass.
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailServer\n");
        for (String columnName : COLUMN_NAMES)
        {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}

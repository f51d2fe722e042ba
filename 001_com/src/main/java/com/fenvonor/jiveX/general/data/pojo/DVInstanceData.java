/*
 * Represents one instance record as a set of named values held by the DatabaseBaseData superclass.
 * Each typed getter or setter reads or writes one key from the column list. Every key is
 * registered in COLUMN_NAMES, which drives case-insensitive name lookup and the toString dump. The
 * WithCheck setters add limits before storing, while the plain setters store whatever they get.
 * equals and hashCode rest only on the instance data ID, whereas isModified compares every column
 * to detect changes.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access, JAXB binds the object's fields rather than these getter and setter pairs, so
 * the accessors below do not shape the XML form.
 */
@XmlRootElement(name = "DVInstanceData")
@XmlAccessorType(XmlAccessType.FIELD)
//---------------------------------------------------------------
public class DVInstanceData extends DatabaseBaseData
{
    private static final long       serialVersionUID     = 5554679707174657671L;

    public static final String      TABLE_NAME           = "DVInstanceData";
    public static final String      JIVE_INSTANCE_DATA_ID = "jiveInstanceDataID";
    public static final String      JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
    public static final String      SOP_INSTANCE_UID = "sopInstanceUID";
    public static final String      FILE_NAME = "fileName";
    public static final String      FILE_SIZE = "fileSize";
    public static final String      ADDRESSES_TO = "addressesTo";
    public static final String      ADDRESSES_FROM = "addressesFrom";
    public static final String      DATE_SEND = "dateSend";
    public static final String      DATE_RECEIVED = "dateReceived";

    /**
     * Insertion order fixes the field order printed by toString. A new column needs a constant, an
     * entry here and its own accessors, or lookups and the dump will skip it.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    static
    {
        COLUMN_NAMES.add(JIVE_INSTANCE_DATA_ID);
        COLUMN_NAMES.add(JIVE_SERIES_DATA_ID);
        COLUMN_NAMES.add(SOP_INSTANCE_UID);
        COLUMN_NAMES.add(FILE_NAME);
        COLUMN_NAMES.add(FILE_SIZE);
        COLUMN_NAMES.add(ADDRESSES_TO);
        COLUMN_NAMES.add(ADDRESSES_FROM);
        COLUMN_NAMES.add(DATE_SEND);
        COLUMN_NAMES.add(DATE_RECEIVED);
    }

    //
    //--Constructor---------------------------------------------------------------------------------

    public DVInstanceData()
    {
        super();
    }

    /**
     * No instance fields are declared here, so copying rests wholly on the superclass constructor.
     */
    public DVInstanceData(DVInstanceData toCopy)
    {
        super(toCopy);
    }
    //
    //--Methods-------------------------------------------------------------------------------------

    public void setJiveInstanceDataID(long value)
    {
        this.setValue(JIVE_INSTANCE_DATA_ID, value);
    }

    public long getJiveInstanceDataID()
    {
        return this.getLongValue(JIVE_INSTANCE_DATA_ID);
    }

    public void setJiveSeriesDataID(long value)
    {
        this.setValue(JIVE_SERIES_DATA_ID, value);
    }

    public long getJiveSeriesDataID()
    {
        return this.getLongValue(JIVE_SERIES_DATA_ID);
    }

    public void setSopInstanceUID(String value)
    {
        this.setValue(SOP_INSTANCE_UID, value);
    }

    /**
     * Length is tested first, but its null guard lets a null value fall through to the second
     * test, where it is rejected. A 65-character UID fails the first test, and an empty string
     * passes both.
     */
    public void setSopInstanceUIDWithCheck(String value) throws IllegalArgumentException
    {
        if (value != null && value.length() > 64) { throw new IllegalArgumentException("Value too long for field " + SOP_INSTANCE_UID + "; limit = " + 64); }
        if (value == null) { throw new IllegalArgumentException("Value can't be null " + SOP_INSTANCE_UID); }
        this.setValue(SOP_INSTANCE_UID, value);
    }

    public String getSopInstanceUID()
    {
        return this.getStringValue(SOP_INSTANCE_UID);
    }

    public void setFileName(String value)
    {
        this.setValue(FILE_NAME, value);
    }

    /**
     * Unlike the UID setter, this one accepts and stores null; it refuses only strings longer than
     * 255 characters, for example one of 256.
     */
    public void setFileNameWithCheck(String value) throws IllegalArgumentException
    {
        if (value != null && value.length() > 255) { throw new IllegalArgumentException("Value too long for field " + FILE_NAME + "; limit = " + 255); }
        this.setValue(FILE_NAME, value);
    }

    public String getFileName()
    {
        return this.getStringValue(FILE_NAME);
    }

    public void setFileSize(long value)
    {
        this.setValue(FILE_SIZE, value);
    }

    public long getFileSize()
    {
        return this.getLongValue(FILE_SIZE);
    }

    public void setAddressesTo(String value)
    {
        this.setValue(ADDRESSES_TO, value);
    }

    public void setAddressesToWithCheck(String value) throws IllegalArgumentException
    {
        if (value != null && value.length() > 255) { throw new IllegalArgumentException("Value too long for field " + ADDRESSES_TO + "; limit = " + 255); }
        this.setValue(ADDRESSES_TO, value);
    }

    public String getAddressesTo()
    {
        return this.getStringValue(ADDRESSES_TO);
    }

    public void setAddressesFrom(String value)
    {
        this.setValue(ADDRESSES_FROM, value);
    }

    public void setAddressesFromWithCheck(String value) throws IllegalArgumentException
    {
        if (value != null && value.length() > 255) { throw new IllegalArgumentException("Value too long for field " + ADDRESSES_FROM + "; limit = " + 255); }
        this.setValue(ADDRESSES_FROM, value);
    }

    public String getAddressesFrom()
    {
        return this.getStringValue(ADDRESSES_FROM);
    }

    public void setDateSend(long value)
    {
        this.setValue(DATE_SEND, value);
    }

    /**
     * The long and Date setters both write under the DATE_SEND key, so whichever runs last decides
     * the stored value.
     */
    public void setDateSendAsDate(Date value)
    {
        this.setTimestampValueAsDate(DATE_SEND, value);
    }

    /**
     * Reads through the timestamp accessor rather than getLongValue, unlike the plain long fields
     * above.
     */
    public long getDateSend()
    {
        return this.getTimestampValue(DATE_SEND);
    }

    public Date getDateSendAsDate()
    {
        return this.getTimestampValueAsDate(DATE_SEND);
    }

    public void setDateReceived(long value)
    {
        this.setValue(DATE_RECEIVED, value);
    }

    public void setDateReceivedAsDate(Date value)
    {
        this.setTimestampValueAsDate(DATE_RECEIVED, value);
    }

    public long getDateReceived()
    {
        return this.getTimestampValue(DATE_RECEIVED);
    }

    public Date getDateReceivedAsDate()
    {
        return this.getTimestampValueAsDate(DATE_RECEIVED);
    }

    /**
     * Maps a name in any letter case to the spelling used in COLUMN_NAMES, for example "FILESIZE"
     * gives "fileSize". An unknown name or null yields null, since equalsIgnoreCase returns false
     * for null.
     */
    public String getCaseSensitiveName(String name)
    {
        for (String finalName : COLUMN_NAMES)
        {
            if (finalName.equalsIgnoreCase(name))
            {
                return finalName;
            }
        }
        return null;
    }

    /**
     * Checks each column in turn and returns on the first difference. A null other counts as
     * modified, Objects.equals treats two null strings as equal, and the two dates go through
     * timestampValueEquals instead of ==.
     */
    public boolean isModified(DVInstanceData other)
    {
        if (other == null) { return true; }
        if (this.getJiveInstanceDataID() != other.getJiveInstanceDataID()) { return true; }
        if (this.getJiveSeriesDataID() != other.getJiveSeriesDataID()) { return true; }
        if ( ! Objects.equals(this.getSopInstanceUID(), other.getSopInstanceUID())) { return true; }
        if ( ! Objects.equals(this.getFileName(), other.getFileName())) { return true; }
        if (this.getFileSize() != other.getFileSize()) { return true; }
        if ( ! Objects.equals(this.getAddressesTo(), other.getAddressesTo())) { return true; }
        if ( ! Objects.equals(this.getAddressesFrom(), other.getAddressesFrom())) { return true; }
        if ( ! timestampValueEquals(this.getDateSend(), other.getDateSend())) { return true; }
        if ( ! timestampValueEquals(this.getDateReceived(), other.getDateReceived())) { return true; }
        return false;
    }

    /**
     * Hashes only the ID by folding its high 32 bits into the low ones. For ID 5 the fold gives 5
     * and the result is 31 * 1 + 5 = 36, while every record with ID 0 hashes to 31.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (this.getJiveInstanceDataID() ^ (this.getJiveInstanceDataID() >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) { return true; }
        if (!(obj instanceof DVInstanceData)) { return false; }
        DVInstanceData other = (DVInstanceData) obj;
        // An ID of 0 makes this object equal only to itself, so two records that both have ID 0
        // are never equal even with identical values. This stays consistent with hashCode, which
        // gives them the same hash.
        if (this.getJiveInstanceDataID() == 0) { return false; }
        if (this.getJiveInstanceDataID() != other.getJiveInstanceDataID()) { return false; }
        return true;
    }

    /**
     * Prints the class name followed by one name: value line per entry of COLUMN_NAMES, in list
     * order.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("DVInstanceData").append("\n");
        for (String name : COLUMN_NAMES)
        {
            builder.append(name).append(": ").append(this.getValue(name)).append("\n");
        }
        return builder.toString();
    }
}

package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the JiveStoragePoolMirroring table, with values held by column name in DatabaseBaseData.
 * Identity is the pair sourceGroupID plus sequenceID. Every other column only counts in
 * isModified.
 */
@XmlRootElement(name = "JiveStoragePoolMirroring")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveStoragePoolMirroring extends DatabaseBaseData
{
    /**
     * Version UID
     */
    private static final long serialVersionUID = -8653713157337268085L;

    /**
     * table name
     */
    public final static String TABLE_NAME = "JiveStoragePoolMirroring";
    
    /**
     * column name
     */
    public final static String SOURCE_GROUP_ID = "sourceGroupID";
    /**
     * Each constant is the column key passed to setValue and the get*Value methods, so renaming
     * one changes which stored value it reads and writes.
     */
    public final static String SEQUENCE_ID = "sequenceID";
    public final static String DESTINATION_GROUP_ID = "destinationGroupID";
    public final static String SERIES_IDLE_TIME = "seriesIdleTime";
    public final static String OVERWRITE = "overwrite";
    public final static String SORT_ASCENDING = "sortAscending";
    public final static String SET_ARCHIVED = "setArchived";
    public final static String CREATE_SERIES_HASH = "createSeriesHash";
    public final static String MOVE = "move";
    public final static String CONDITIONS = "conditions";
    public final static String SECONDARY_TARGETS = "secondaryTargets";
    public final static String REPLICATION_MODE = "replicationMode";
    public final static String SET_READ_ONLY = "setReadOnly";
    public final static String EXCLUDE_FLAVORS = "excludeFlavors";
    public final static String PROCESSING_SYSTEM_ID = "processingSystemID";
    public final static String ALLOW_ARCHIVE_LOSSY = "allowArchiveLossy";
    public final static String MINIMUM_DISK_SPACE = "minimumDiskSpace";
    public final static String REQUIRED_DISK_SPACE = "requiredDiskSpace";
    
    /**
     * list of column names
     */
    public final static List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    /**
     * Every column constant must be added here. toString and getCaseSensitiveName see only listed
     * names, so a column left out is not printed and cannot be resolved. The order of the adds is
     * the order toString prints them.
     */
    static
    {
        // fill list with column names
        COLUMN_NAMES.add(SOURCE_GROUP_ID);
        COLUMN_NAMES.add(SEQUENCE_ID);
        COLUMN_NAMES.add(DESTINATION_GROUP_ID);
        COLUMN_NAMES.add(SERIES_IDLE_TIME);
        COLUMN_NAMES.add(OVERWRITE);
        COLUMN_NAMES.add(SORT_ASCENDING);
        COLUMN_NAMES.add(SET_ARCHIVED);
        COLUMN_NAMES.add(CREATE_SERIES_HASH);
        COLUMN_NAMES.add(MOVE);
        COLUMN_NAMES.add(CONDITIONS);
        COLUMN_NAMES.add(SECONDARY_TARGETS);
        COLUMN_NAMES.add(REPLICATION_MODE);
        COLUMN_NAMES.add(SET_READ_ONLY);
        COLUMN_NAMES.add(EXCLUDE_FLAVORS);
        COLUMN_NAMES.add(PROCESSING_SYSTEM_ID);
        COLUMN_NAMES.add(ALLOW_ARCHIVE_LOSSY);
        COLUMN_NAMES.add(MINIMUM_DISK_SPACE);
        COLUMN_NAMES.add(REQUIRED_DISK_SPACE);
    }

    /**
     * Constructor
     */
    public JiveStoragePoolMirroring()
    {
        // These defaults match the fallbacks given to the matching getters, such as sortAscending
        // true and excludeFlavors empty. sourceGroupID, destinationGroupID, conditions,
        // secondaryTargets, processingSystemID and both disk space columns stay unset.
        setSequenceID(0);
        setSeriesIdleTime(0);
        setOverwrite(false);
        setSortAscending(true);
        setSetArchived(false);
        setCreateSeriesHash(false);
        setMove(false);
        setReplicationMode(0);
        setSetReadOnly(false);
        setExcludeFlavors("");
        setAllowArchiveLossy(false);
    }

    /**
     * Constructor with copy from other
     * 
     * @param copyFrom other instance to be copied
     */
    public JiveStoragePoolMirroring(JiveStoragePoolMirroring copyFrom)
    {
        // Applies none of the defaults from the no-argument constructor; the result holds whatever
        // the superclass copies from copyFrom.
        super(copyFrom);
    }

    /**
     * set JiveStoragePoolMirroring sourceGroupID
     * @param sourceGroupID sourceGroupID
     */
    public void setSourceGroupID(int sourceGroupID)
    {
        setValue(SOURCE_GROUP_ID, sourceGroupID);
    }

    /**
     * get JiveStoragePoolMirroring sourceGroupID
     * @return sourceGroupID
     */
    public int getSourceGroupID()
    {
        return getIntegerValue(SOURCE_GROUP_ID);
    }

    /**
     * set JiveStoragePoolMirroring sequenceID
     * @param sequenceID sequenceID
     */
    public void setSequenceID(int sequenceID)
    {
        setValue(SEQUENCE_ID, sequenceID);
    }

    /**
     * get JiveStoragePoolMirroring sequenceID
     * @return sequenceID
     */
    public int getSequenceID()
    {
        return getIntegerValue(SEQUENCE_ID, 0);
    }

    /**
     * set JiveStoragePoolMirroring destinationGroupID
     * @param destinationGroupID destinationGroupID
     */
    public void setDestinationGroupID(int destinationGroupID)
    {
        setValue(DESTINATION_GROUP_ID, destinationGroupID);
    }

    /**
     * get JiveStoragePoolMirroring destinationGroupID
     * @return destinationGroupID
     */
    public int getDestinationGroupID()
    {
        return getIntegerValue(DESTINATION_GROUP_ID);
    }

    /**
     * set JiveStoragePoolMirroring seriesIdleTime
     * @param seriesIdleTime seriesIdleTime
     */
    public void setSeriesIdleTime(long seriesIdleTime)
    {
        setValue(SERIES_IDLE_TIME, seriesIdleTime);
    }

    /**
     * get JiveStoragePoolMirroring seriesIdleTime
     * @return seriesIdleTime
     */
    public long getSeriesIdleTime()
    {
        return getLongValue(SERIES_IDLE_TIME, 0);
    }

    /**
     * set JiveStoragePoolMirroring overwrite
     * @param overwrite overwrite
     */
    public void setOverwrite(boolean overwrite)
    {
        setValue(OVERWRITE, overwrite);
    }

    /**
     * get JiveStoragePoolMirroring overwrite
     * @return overwrite
     */
    public boolean isOverwrite()
    {
        return getBooleanValue(OVERWRITE, false);
    }

    /**
     * set JiveStoragePoolMirroring sortAscending
     * @param sortAscending sortAscending
     */
    public void setSortAscending(boolean sortAscending)
    {
        setValue(SORT_ASCENDING, sortAscending);
    }

    /**
     * get JiveStoragePoolMirroring sortAscending
     * @return sortAscending
     */
    public boolean isSortAscending()
    {
        return getBooleanValue(SORT_ASCENDING, true);
    }

    /**
     * set JiveStoragePoolMirroring setArchived
     * @param setArchived setArchived
     */
    public void setSetArchived(boolean setArchived)
    {
        setValue(SET_ARCHIVED, setArchived);
    }

    /**
     * get JiveStoragePoolMirroring setArchived
     * @return setArchived
     */
    public boolean isSetArchived()
    {
        return getBooleanValue(SET_ARCHIVED, false);
    }

    /**
     * set JiveStoragePoolMirroring createSeriesHash
     * @param createSeriesHash createSeriesHash
     */
    public void setCreateSeriesHash(boolean createSeriesHash)
    {
        setValue(CREATE_SERIES_HASH, createSeriesHash);
    }

    /**
     * get JiveStoragePoolMirroring createSeriesHash
     * @return createSeriesHash
     */
    public boolean isCreateSeriesHash()
    {
        return getBooleanValue(CREATE_SERIES_HASH, false);
    }

    /**
     * set JiveStoragePoolMirroring move
     * @param move move
     */
    public void setMove(boolean move)
    {
        setValue(MOVE, move);
    }

    /**
     * get JiveStoragePoolMirroring move
     * @return move
     */
    public boolean isMove()
    {
        return getBooleanValue(MOVE, false);
    }

    /**
     * set JiveStoragePoolMirroring conditions
     * @param conditions conditions
     */
    public void setConditions(byte[] conditions)
    {
        setValue(CONDITIONS, conditions);
    }

    /**
     * get JiveStoragePoolMirroring conditions
     * @return conditions
     */
    public byte[] getConditions()
    {
        return getByteArrayValue(CONDITIONS);
    }

    /**
     * set JiveStoragePoolMirroring secondaryTargets
     * @param secondaryTargets secondaryTargets
     */
    public void setSecondaryTargets(byte[] secondaryTargets)
    {
        setValue(SECONDARY_TARGETS, secondaryTargets);
    }

    /**
     * get JiveStoragePoolMirroring secondaryTargets
     * @return secondaryTargets
     */
    public byte[] getSecondaryTargets()
    {
        return getByteArrayValue(SECONDARY_TARGETS);
    }

    /**
     * set JiveStoragePoolMirroring replicationMode
     * @param replicationMode replicationMode
     */
    public void setReplicationMode(int replicationMode)
    {
        setValue(REPLICATION_MODE, replicationMode);
    }

    /**
     * get JiveStoragePoolMirroring replicationMode
     * @return replicationMode
     */
    public int getReplicationMode()
    {
        return getIntegerValue(REPLICATION_MODE, 0);
    }

    /**
     * set JiveStoragePoolMirroring setReadOnly
     * @param setReadOnly setReadOnly
     */
    public void setSetReadOnly(boolean setReadOnly)
    {
        setValue(SET_READ_ONLY, setReadOnly);
    }

    /**
     * get JiveStoragePoolMirroring setReadOnly
     * @return setReadOnly
     */
    public boolean isSetReadOnly()
    {
        return getBooleanValue(SET_READ_ONLY, false);
    }

    /**
     * set JiveStoragePoolMirroring excludeFlavors
     * @param excludeFlavors excludeFlavors
     * @limit column can only store up to 255 characters
     */
    public void setExcludeFlavors(String excludeFlavors)
    {
        setValue(EXCLUDE_FLAVORS, excludeFlavors);
    }

    /**
     * Set JiveStoragePoolMirroring excludeFlavors
     * @param excludeFlavors excludeFlavors
     * @throws IllegalArgumentException if excludeFlavors string is longer than allowed
     * @limit column can only store up to 255 characters
     */
    public void setExcludeFlavorsWithCheck(String excludeFlavors) throws IllegalArgumentException
    {
        // A null value passes the check. The limit counts Java chars, so 255 is accepted and 256
        // throws before anything is stored. The plain setter above stores without this check.
        if (excludeFlavors != null && excludeFlavors.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field " + EXCLUDE_FLAVORS + "; limit = 255");
        }
        setValue(EXCLUDE_FLAVORS, excludeFlavors);
    }

    /**
     * get JiveStoragePoolMirroring excludeFlavors
     * @return excludeFlavors
     */
    public String getExcludeFlavors()
    {
        return getStringValue(EXCLUDE_FLAVORS, "");
    }

    /**
     * set JiveStoragePoolMirroring processingSystemID
     * @param processingSystemID processingSystemID
     * @limit column can only store up to 255 characters
     */
    public void setProcessingSystemID(String processingSystemID)
    {
        setValue(PROCESSING_SYSTEM_ID, processingSystemID);
    }

    /**
     * Set JiveStoragePoolMirroring processingSystemID
     * @param processingSystemID processingSystemID
     * @throws IllegalArgumentException if processingSystemID string is longer than allowed
     * @limit column can only store up to 255 characters
     */
    public void setProcessingSystemIDWithCheck(String processingSystemID) throws IllegalArgumentException
    {
        if (processingSystemID != null && processingSystemID.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field " + PROCESSING_SYSTEM_ID + "; limit = 255");
        }
        setValue(PROCESSING_SYSTEM_ID, processingSystemID);
    }

    /**
     * get JiveStoragePoolMirroring processingSystemID
     * @return processingSystemID
     */
    public String getProcessingSystemID()
    {
        return getStringValue(PROCESSING_SYSTEM_ID);
    }

    /**
     * set JiveStoragePoolMirroring allowArchiveLossy
     * @param allowArchiveLossy allowArchiveLossy
     */
    public void setAllowArchiveLossy(boolean allowArchiveLossy)
    {
        setValue(ALLOW_ARCHIVE_LOSSY, allowArchiveLossy);
    }

    /**
     * get JiveStoragePoolMirroring allowArchiveLossy
     * @return allowArchiveLossy
     */
    public boolean isAllowArchiveLossy()
    {
        return getBooleanValue(ALLOW_ARCHIVE_LOSSY, false);
    }

    /**
     * set JiveStoragePoolMirroring minimumDiskSpace
     * @param minimumDiskSpace minimumDiskSpace
     * @limit column can only store up to 255 characters
     */
    public void setMinimumDiskSpace(String minimumDiskSpace)
    {
        setValue(MINIMUM_DISK_SPACE, minimumDiskSpace);
    }

    /**
     * Set JiveStoragePoolMirroring minimumDiskSpace
     * @param minimumDiskSpace minimumDiskSpace
     * @throws IllegalArgumentException if minimumDiskSpace string is longer than allowed
     * @limit column can only store up to 255 characters
     */
    public void setMinimumDiskSpaceWithCheck(String minimumDiskSpace) throws IllegalArgumentException
    {
        if (minimumDiskSpace != null && minimumDiskSpace.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field " + MINIMUM_DISK_SPACE + "; limit = 255");
        }
        setValue(MINIMUM_DISK_SPACE, minimumDiskSpace);
    }

    /**
     * get JiveStoragePoolMirroring minimumDiskSpace
     * @return minimumDiskSpace
     */
    public String getMinimumDiskSpace()
    {
        return getStringValue(MINIMUM_DISK_SPACE);
    }

    /**
     * set JiveStoragePoolMirroring requiredDiskSpace
     * @param requiredDiskSpace requiredDiskSpace
     * @limit column can only store up to 255 characters
     */
    public void setRequiredDiskSpace(String requiredDiskSpace)
    {
        setValue(REQUIRED_DISK_SPACE, requiredDiskSpace);
    }

    /**
     * Set JiveStoragePoolMirroring requiredDiskSpace
     * @param requiredDiskSpace requiredDiskSpace
     * @throws IllegalArgumentException if requiredDiskSpace string is longer than allowed
     * @limit column can only store up to 255 characters
     */
    public void setRequiredDiskSpaceWithCheck(String requiredDiskSpace) throws IllegalArgumentException
    {
        if (requiredDiskSpace != null && requiredDiskSpace.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field " + REQUIRED_DISK_SPACE + "; limit = 255");
        }
        setValue(REQUIRED_DISK_SPACE, requiredDiskSpace);
    }

    /**
     * get JiveStoragePoolMirroring requiredDiskSpace
     * @return requiredDiskSpace
     */
    public String getRequiredDiskSpace()
    {
        return getStringValue(REQUIRED_DISK_SPACE);
    }

    /**
     * Get original case sensitive name of column name
     * 
     * @param columnName name of column
     * @return original case sensitive name of column name or null if not found
     */
    public String getCaseSensitiveName(String columnName)
    {
        // Linear scan with equalsIgnoreCase, so "SEQUENCEID" yields "sequenceID". A null or
        // unknown name matches nothing and returns null.
        for (String originalName : COLUMN_NAMES)
        {
            if (originalName.equalsIgnoreCase(columnName))
            {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Check if current instance of JiveStoragePoolMirroring was modified compared to instance provided as "compareTo"
     * @param compareTo instance to compare to
     * @return true if contents are different, false otherwise
     */
    public boolean isModified(JiveStoragePoolMirroring compareTo)
    {
        // Unlike equals, this compares every column, so two rows with the same key but different
        // settings count as modified. A null compareTo always counts as modified.
        if (compareTo == null)
        {
            return true;
        }
        if (getSourceGroupID() != compareTo.getSourceGroupID())
        {
            return true;
        }
        if (getSequenceID() != compareTo.getSequenceID())
        {
            return true;
        }
        if (getDestinationGroupID() != compareTo.getDestinationGroupID())
        {
            return true;
        }
        if (getSeriesIdleTime() != compareTo.getSeriesIdleTime())
        {
            return true;
        }
        if (isOverwrite() != compareTo.isOverwrite())
        {
            return true;
        }
        if (isSortAscending() != compareTo.isSortAscending())
        {
            return true;
        }
        if (isSetArchived() != compareTo.isSetArchived())
        {
            return true;
        }
        if (isCreateSeriesHash() != compareTo.isCreateSeriesHash())
        {
            return true;
        }
        if (isMove() != compareTo.isMove())
        {
            return true;
        }
        // Array columns are compared by content. Two null arrays are equal; null and an empty
        // array are not.
        if (!Arrays.equals(getConditions(), compareTo.getConditions()))
        {
            return true;
        }
        if (!Arrays.equals(getSecondaryTargets(), compareTo.getSecondaryTargets()))
        {
            return true;
        }
        if (getReplicationMode() != compareTo.getReplicationMode())
        {
            return true;
        }
        if (isSetReadOnly() != compareTo.isSetReadOnly())
        {
            return true;
        }
        // Values are compared as the getters return them, with null-aware Objects.equals for the
        // string columns.
        if (!Objects.equals(getExcludeFlavors(), compareTo.getExcludeFlavors()))
        {
            return true;
        }
        if (!Objects.equals(getProcessingSystemID(), compareTo.getProcessingSystemID()))
        {
            return true;
        }
        if (isAllowArchiveLossy() != compareTo.isAllowArchiveLossy())
        {
            return true;
        }
        if (!Objects.equals(getMinimumDiskSpace(), compareTo.getMinimumDiskSpace()))
        {
            return true;
        }
        if (!Objects.equals(getRequiredDiskSpace(), compareTo.getRequiredDiskSpace()))
        {
            return true;
        }

        return false;
    }

    /**
     * hash code
     */
    @Override
    public int hashCode()
    {
        // Uses only the two key fields that equals compares, so equal objects share a hash. For
        // sourceGroupID 5 and sequenceID 2: 31 * (31 + 5) + 2 = 1118. Changing either key while
        // the object is in a hash-based collection leaves it under its old hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + getSourceGroupID();
        result = prime * result + getSequenceID();
        return result;
    }

    /**
     * equals
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // check that obj derives from base class of current instance
        if (!(obj instanceof JiveStoragePoolMirroring))
            return false;
        
        JiveStoragePoolMirroring compareTo = (JiveStoragePoolMirroring) obj;
        
        // compare key fields
        if (getSourceGroupID() == 0)
        {
            return false; // 0 has no significance
        }
        // Once this side's key is non-zero, a match forces the other side to be non-zero too, so
        // the result is the same in both directions.
        if (getSourceGroupID() != compareTo.getSourceGroupID())
        {
            return false; // mismatch on key field
        }
        if (getSequenceID() == 0)
        {
            return false; // 0 has no significance
        }
        if (getSequenceID() != compareTo.getSequenceID())
        {
            return false; // mismatch on key field
        }
        
        // All (key) fields compared fine; assume objects are equal
        return true;
        }

    /**
     * toString
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("JiveStoragePoolMirroring\n");
        // Prints one "name: value" line per entry of COLUMN_NAMES, in list order.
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

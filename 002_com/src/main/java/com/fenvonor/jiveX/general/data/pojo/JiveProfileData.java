package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Record for one row of the JiveProfileData table. Its key is a double.
 */
@XmlRootElement(name = "JiveProfileData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveProfileData extends DatabaseBaseData {

    private static final long serialVersionUID  = 2774969974429348485L;

    public static final String TABLE_NAME       = "JiveProfileData";

    public static final String JIVE_PROFILE_DATA_ID = "jiveProfileDataID";

    public static final String UPDATE_DATE      = "updateDate";

    public static final String PROFILE          = "profile";

    public static final String HP_HASH_CODE     = "hpHashCode";

    @SuppressWarnings("nls")
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

    static

    {
        COLUMN_NAMES.add(JIVE_PROFILE_DATA_ID);
        COLUMN_NAMES.add(UPDATE_DATE);
        COLUMN_NAMES.add(PROFILE);
        COLUMN_NAMES.add(HP_HASH_CODE);
    }

    public JiveProfileData ()

    {
        // New instances start with an empty hash code string rather than no value. The copy
        // constructor does not set it and takes whatever the source holds.
        setHpHashCode("");
    }

    public JiveProfileData (JiveProfileData copyFrom)

    {
        super(copyFrom);
    }

    /**
     * Sets the ProfileData ID key value.
     *
     * @param jiveProfileDataID Value to set
     */
    public void setJiveProfileDataID (double jiveProfileDataID)

    {
        setValue(JIVE_PROFILE_DATA_ID, jiveProfileDataID);
    }

    /**
     * Gets the ProfileData ID key value.
     *
     * @return The ProfileData ID key value
     */
    public double getJiveProfileDataID ()

    {
        return getDoubleValue(JIVE_PROFILE_DATA_ID);
    }

    /**
     * Sets the UpdateDate value.
     *
     * @param updateDate Value to set
     */
    public void setUpdateDate (String updateDate)

    {
        setValue(UPDATE_DATE, updateDate);
    }

    /**
     * Sets the UpdateDate value with value check.
     *
     * @param updateDate Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setUpdateDateWithCheck (String updateDate)
        throws IllegalArgumentException

    {
        // Null is accepted; only strings longer than 26 chars are rejected.
        if (updateDate != null &&
            updateDate.length() > 26)
        {
            throw new IllegalArgumentException("Value too long for field "+UPDATE_DATE+"; limit = 26");
        }
        setValue(UPDATE_DATE, updateDate);
    }

    /**
     * Gets the UpdateDate value.
     *
     * @return The UpdateDate value
     */
    public String getUpdateDate ()

    {
        return getStringValue(UPDATE_DATE);
    }

    /**
     * Sets the Profile value.
     *
     * @param profile Value to set
     */
    public void setProfile (byte[] profile)

    {
        setValue(PROFILE, profile);
    }

    /**
     * Gets the Profile value.
     *
     * @return The Profile value
     */
    public byte[] getProfile ()

    {
        return getByteArrayValue(PROFILE);
    }

    /**
     * Sets the HPHashCode value.
     *
     * @param hpHashCode Value to set
     */
    public void setHpHashCode (String hpHashCode)

    {
        setValue(HP_HASH_CODE, hpHashCode);
    }

    /**
     * Sets the HPHashCode value with value check.
     *
     * @param hpHashCode Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setHpHashCodeWithCheck (String hpHashCode)
        throws IllegalArgumentException

    {
        // Null is accepted; the limit is 40 chars.
        if (hpHashCode != null &&
            hpHashCode.length() > 40)
        {
            throw new IllegalArgumentException("Value too long for field "+HP_HASH_CODE+"; limit = 40");
        }
        setValue(HP_HASH_CODE, hpHashCode);
    }

    /**
     * Gets the HPHashCode value.
     *
     * @return The HPHashCode value
     */
    public String getHpHashCode ()

    {
        // Passes "" as the fallback, matching the value the no-arg constructor stores.
        return getStringValue(HP_HASH_CODE, "");
    }

    /** Returns the column name with its original casing, or null if the column is unknown. */
    public String getCaseSensitiveName (String columnName)

    {
        for (String originalName: COLUMN_NAMES)
        {
            if (originalName.equalsIgnoreCase(columnName))
            {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Checks if the actual value is different to a comparison object.
     * Also if the comparison object is null, the value differ.
     *
     * @param compareTo the comparison object
     * @return true if some values are differ to comparison object
     */
    public boolean isModified(JiveProfileData compareTo)

    {
        if (compareTo == null)
        {
            return true;
        }

        /** compare single fields. for blobs compare arrays */

        if (getJiveProfileDataID() != compareTo.getJiveProfileDataID())
        {
            return true;
        }

        if (!Objects.equals(getUpdateDate(),  compareTo.getUpdateDate()))
        {
            return true;
        }

        // The profile blob is compared by content.
        if (!Arrays.equals(getProfile(), compareTo.getProfile()))
        {
            return true;
        }

        if (!Objects.equals(getHpHashCode(),  compareTo.getHpHashCode()))
        {
            return true;
        }

        return false;
    }

    /** @see java.lang.Object#hashCode() */
    @Override
    public int hashCode()

    {
        final int prime = 31;
        int result = 1;
        long temp;
        // Folds the 64 bits into an int the way Double.hashCode does. For ID 1.0 the bits are
        // 0x3FF0000000000000, the high half 0x3FF00000 XOR the low half 0 is 1072693248, and the
        // result is 31 + 1072693248 = 1072693279.
        temp = Double.doubleToLongBits(getJiveProfileDataID());
        result = prime * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    /** @see java.lang.Object#equals(java.lang.Object) */
    @Override
    public boolean equals(Object obj)

    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof JiveProfileData))
        {
            return false;
        }
        JiveProfileData compareTo = (JiveProfileData) obj;

        // Zero bits means exactly +0.0, which is treated as no ID, so such a record equals only
        // itself. -0.0 has nonzero bits and is compared normally.
        if (Double.doubleToLongBits(getJiveProfileDataID()) == 0)
        {
            return false;
        }
        else if (Double.doubleToLongBits(getJiveProfileDataID()) != Double.doubleToLongBits(compareTo.getJiveProfileDataID()))
        {
            return false;
        }
        return true;
    }

    /** @see java.lang.Object#toString() */
    @Override
    public String toString()

    {
        StringBuilder sb = new StringBuilder();
        sb.append("JiveProfileData\n");
        for (String columnName: COLUMN_NAMES)
        {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}

/*
 * Holds one five-column row in the inherited DatabaseBaseData store: a long ID, three strings
 * (setID, dicomLevel and keyUID) and an anonymize flag that starts out false. Setters write
 * through setValue and getters read back with the same constants. The *WithCheck variants reject
 * null or strings over 255 characters before they store anything. COLUMN_NAMES fixes the order
 * used by getCaseSensitiveName and toString; isModified compares every column, and equals and
 * hashCode use only jiveTestDataSetID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailTestDataSet")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailTestDataSet  extends DatabaseBaseData {
    private static final long      serialVersionUID            = 1091788612617051793L;

    public static final String     TABLE_NAME                  = "DicomMailTestDataSet";

    public static final String     JIVE_TEST_DATA_SET_ID       = "jiveTestDataSetID";
    public static final String     SET_ID                      = "setID";
    public static final String     DICOM_LEVEL                 = "dicomLevel";
    public static final String     KEY_UID                     = "keyUID";
    public static final String     ANONYMIZE                   = "anonymize";

    /**
     * The static block fills this list once, in declaration order; iteration works on a
     * CopyOnWriteArrayList snapshot.
     */
    public static final List<String> COLUMN_NAMES              = new CopyOnWriteArrayList<>();

    static
    {
        COLUMN_NAMES.add(JIVE_TEST_DATA_SET_ID);
        COLUMN_NAMES.add(SET_ID);
        COLUMN_NAMES.add(DICOM_LEVEL);
        COLUMN_NAMES.add(KEY_UID);
        COLUMN_NAMES.add(ANONYMIZE);
    }

    public DicomMailTestDataSet ()
    {
        super();
        // The starting value false matches the second argument that isAnonymize passes, so a new
        // object reports false whether or not the base class supplies that argument.
        setAnonymize(false);
    }

    /**
     * A copy constructor
     */
    public DicomMailTestDataSet ( DicomMailTestDataSet copyFrom )
    {
        // Stores no starting values, so setAnonymize(false) is not applied here.
        super(copyFrom);
    }

    /** Field jiveTestDataSetID [type='long'] */
    public void setJiveTestDataSetID ( long jiveTestDataSetID )
    {
        // The ID is the only input to equals and hashCode, so changing it on an object held in a
        // HashSet or used as a HashMap key leaves it in the wrong bucket.
        setValue(JIVE_TEST_DATA_SET_ID, jiveTestDataSetID);
    }
    public long getJiveTestDataSetID ()
    {
        return getLongValue(JIVE_TEST_DATA_SET_ID);
    }

    /** Field setID [type='String'] */
    public void setSetID ( String setID )
    {
        setValue(SET_ID, setID);
    }

    /**
     * More than 255 characters throws first; null then fails the second test. Nothing is stored
     * when either throws.
     */
    public void setSetIDWithCheck ( String setID ) throws IllegalArgumentException
    {
        if (setID != null && setID.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field setID; limit = 255");
        }
        if (setID == null)
        {
            throw new IllegalArgumentException("Value can't be null setID");
        }
        setValue(SET_ID, setID);
    }
    public String getSetID ()
    {
        return getStringValue(SET_ID);
    }

    /** Field dicomLevel [type='String'] */
    public void setDicomLevel ( String dicomLevel )
    {
        setValue(DICOM_LEVEL, dicomLevel);
    }

    /**
     * Rejects null or a string over 255 characters before setValue is reached.
     */
    public void setDicomLevelWithCheck ( String dicomLevel ) throws IllegalArgumentException
    {
        if (dicomLevel != null && dicomLevel.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field dicomLevel; limit = 255");
        }
        if (dicomLevel == null)
        {
            throw new IllegalArgumentException("Value can't be null dicomLevel");
        }
        setValue(DICOM_LEVEL, dicomLevel);
    }
    public String getDicomLevel ()
    {
        return getStringValue(DICOM_LEVEL);
    }

    /** Field keyUID [type='String'] */
    public void setKeyUID ( String keyUID )
    {
        setValue(KEY_UID, keyUID);
    }

    /**
     * Same checks as the other two checked setters in this class; all three reject null.
     */
    public void setKeyUIDWithCheck ( String keyUID ) throws IllegalArgumentException
    {
        if (keyUID != null && keyUID.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field keyUID; limit = 255");
        }
        if (keyUID == null)
        {
            throw new IllegalArgumentException("Value can't be null keyUID");
        }
        setValue(KEY_UID, keyUID);
    }
    public String getKeyUID ()
    {
        return getStringValue(KEY_UID);
    }

    /** Field anonymize [type='boolean'] */
    public void setAnonymize ( boolean anonymize )
    {
        setValue(ANONYMIZE, anonymize);
    }
    public boolean isAnonymize ()
    {
        return getBooleanValue(ANONYMIZE , false);
    }

    /**
     * retrieve of the original column name which was defined till now
     * @param checkName the name which should be scanned
     * @return the correct name
     */
    public String getCaseSensitiveName ( String checkName )
    {
        // Returns the stored spelling of the first case-insensitive match, for example "KEYUID"
        // gives "keyUID", or null when nothing matches or the input is null.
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
    public boolean isModified ( DicomMailTestDataSet compareTo )
    {
        // A null comparison object counts as modified.
        if (compareTo == null)
        {
            return true;
        }
        if (getJiveTestDataSetID() != compareTo.getJiveTestDataSetID())
        {
            return true;
        }
        // Objects.equals treats two null strings as equal, so unset string columns on both sides
        // do not count as a change.
        if (!Objects.equals(getSetID(), compareTo.getSetID()))
        {
            return true;
        }
        if (!Objects.equals(getDicomLevel(), compareTo.getDicomLevel()))
        {
            return true;
        }
        if (!Objects.equals(getKeyUID(), compareTo.getKeyUID()))
        {
            return true;
        }
        // This is the last of the five checks, so false below means every column matched.
        if (isAnonymize() != compareTo.isAnonymize())
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        final int prime = 31;
        int result = 1;
        // Only the ID is hashed, as 31 plus the Long.hashCode-style fold, so ID 5 gives 36.
        long longValue = getJiveTestDataSetID();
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
        if (!(obj instanceof DicomMailTestDataSet))
        {
            return false;
        }
        DicomMailTestDataSet compareTo = (DicomMailTestDataSet) obj;
        // An unsaved object with ID 0 equals only itself; otherwise only the IDs are compared, and
        // the three string columns are ignored.
        if (getJiveTestDataSetID() == 0)
        {
            return false;
        }
        if (getJiveTestDataSetID() != compareTo.getJiveTestDataSetID())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailTestDataSet\n");
        // Each column goes out as "name: value" from the raw getValue, in COLUMN_NAMES order.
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

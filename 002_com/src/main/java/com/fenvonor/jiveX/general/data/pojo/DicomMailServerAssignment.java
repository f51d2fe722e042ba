/*
 * Holds one five-column row in the inherited DatabaseBaseData store: its own ID, a network ID, a
 * mail server ID stored under the same "jiveMailServerID" key string that DicomMailServer uses, an
 * order number and an enabled flag. Setters write through setValue, and getters read back with the
 * same constants. COLUMN_NAMES fixes the order used by getCaseSensitiveName and toString.
 * isModified compares all five columns, while equals and hashCode depend only on
 * jiveDicomMailServerAssignmentID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailServerAssignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailServerAssignment extends DatabaseBaseData {
    private static final long      serialVersionUID           = -1257985932260118826L;

    public static final String     TABLE_NAME                 = "DicomMailServerAssignment";

    public static final String     JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID = "jiveDicomMailServerAssignmentID";
    public static final String     JIVE_NETWORK_ID            = "jiveNetworkID";
    /**
     * Uses the same key string and long type as DicomMailServer's jiveMailServerID column.
     */
    public static final String     JIVE_MAIL_SERVER_ID        = "jiveMailServerID";
    public static final String     ORDER_NUMBER               = "orderNumber";
    public static final String     ENABLED                    = "enabled";

    /**
     * The static block below fills this list once, in declaration order; iteration works on a
     * CopyOnWriteArrayList snapshot.
     */
    public static final List<String> COLUMN_NAMES             = new CopyOnWriteArrayList<>();

    static
    {
        COLUMN_NAMES.add(JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID);
        COLUMN_NAMES.add(JIVE_NETWORK_ID);
        COLUMN_NAMES.add(JIVE_MAIL_SERVER_ID);
        COLUMN_NAMES.add(ORDER_NUMBER);
        COLUMN_NAMES.add(ENABLED);
    }

    public DicomMailServerAssignment ()
    {
        super();
        // Only the enabled flag gets a starting value, the same true that isEnabled passes to
        // getBooleanValue; the ID and order columns stay unset.
        setEnabled(true);
    }

    /**
     * A copy constructor
     */
    public DicomMailServerAssignment ( DicomMailServerAssignment copyFrom )
    {
        // Stores no starting values of its own, so setEnabled(true) is not applied here.
        super(copyFrom);
    }

    /** Field jiveDicomMailServerAssignmentID [type='long'] */
    public void setJiveDicomMailServerAssignmentID ( long jiveDicomMailServerAssignmentID )
    {
        // This ID alone drives equals and hashCode, so it should not change while the object is
        // stored in a hash-based collection.
        setValue(JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID, jiveDicomMailServerAssignmentID);
    }
    public long getJiveDicomMailServerAssignmentID ()
    {
        return getLongValue(JIVE_DICOM_MAIL_SERVER_ASSIGNMENT_ID);
    }

    /** Field jiveNetworkID [type='long'] */
    public void setJiveNetworkID ( long jiveNetworkID )
    {
        setValue(JIVE_NETWORK_ID, jiveNetworkID);
    }
    public long getJiveNetworkID ()
    {
        return getLongValue(JIVE_NETWORK_ID);
    }

    /** Field jiveMailServerID [type='long'] */
    public void setJiveMailServerID ( long jiveMailServerID )
    {
        setValue(JIVE_MAIL_SERVER_ID, jiveMailServerID);
    }
    public long getJiveMailServerID ()
    {
        return getLongValue(JIVE_MAIL_SERVER_ID);
    }

    /** Field orderNumber [type='int'] */
    public void setOrderNumber ( int orderNumber )
    {
        setValue(ORDER_NUMBER, orderNumber);
    }
    public int getOrderNumber ()
    {
        // No second argument is passed, so the base class decides what an unset order number
        // returns.
        return getIntegerValue(ORDER_NUMBER);
    }

    /** Field enabled [type='boolean'] */
    public void setEnabled ( boolean enabled )
    {
        setValue(ENABLED, enabled);
    }
    public boolean isEnabled ()
    {
        return getBooleanValue(ENABLED , true);
    }

    /**
     * retrieve of the original column name which was defined till now
     *
     * @param checkName the name which should be scanned
     * @return the correct name
     */
    public String getCaseSensitiveName ( String checkName )
    {
        // Returns the stored spelling of the first column that matches while ignoring case, or
        // null when nothing matches or the input is null.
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
    public boolean isModified ( DicomMailServerAssignment compareTo )
    {
        if (compareTo == null)
        {
            return true;
        }
        // Stops at the first of the five columns that differs. The order number counts too, so a
        // change in order alone makes an assignment modified.
        if (getJiveDicomMailServerAssignmentID() != compareTo.getJiveDicomMailServerAssignmentID())
        {
            return true;
        }
        if (getJiveNetworkID() != compareTo.getJiveNetworkID())
        {
            return true;
        }
        if (getJiveMailServerID() != compareTo.getJiveMailServerID())
        {
            return true;
        }
        if (getOrderNumber() != compareTo.getOrderNumber())
        {
            return true;
        }
        if (isEnabled() != compareTo.isEnabled())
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
        long longValue = getJiveDicomMailServerAssignmentID();
        // Same fold as Long.hashCode plus 31, so ID 7 gives 38; equal IDs always give equal
        // hashes.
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
        if (!(obj instanceof DicomMailServerAssignment))
        {
            return false;
        }
        DicomMailServerAssignment compareTo = (DicomMailServerAssignment) obj;
        // An object with ID 0 equals only itself, through the identity check above.
        if (getJiveDicomMailServerAssignmentID() == 0)
        {
            return false;
        }
        if (getJiveDicomMailServerAssignmentID() != compareTo.getJiveDicomMailServerAssignmentID())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailServerAssignment\n");
        // Prints raw getValue results, one line per column in list order.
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

package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the JiveStoragePoolTenant table, identified only by jiveTenantID. tenantName counts only
 * in isModified.
 */
@XmlRootElement(name = "JiveStoragePoolTenant")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveStoragePoolTenant extends DatabaseBaseData
{
    /**
     * Version UID
     */
    private static final long serialVersionUID = 2690055067189909648L;

    /**
     * table name
     */
    public final static String TABLE_NAME = "JiveStoragePoolTenant";
    
    /**
     * column name
     */
    public final static String JIVE_TENANT_ID = "jiveTenantID";
    public final static String TENANT_NAME = "tenantName";
    
    /**
     * list of column names
     */
    public final static List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    /**
     * toString and getCaseSensitiveName cover only the names listed here.
     */
    static
    {
        // fill list with column names
        COLUMN_NAMES.add(JIVE_TENANT_ID);
        COLUMN_NAMES.add(TENANT_NAME);
    }

    /**
     * Constructor
     */
    public JiveStoragePoolTenant()
    {
        // Sets no defaults, so both columns stay unset until a setter runs.
        super();
    }

    /**
     * Constructor with copy from other
     * 
     * @param copyFrom other instance to be copied
     */
    public JiveStoragePoolTenant(JiveStoragePoolTenant copyFrom)
    {
        super(copyFrom);
    }

    /**
     * set JiveStoragePoolTenant jiveTenantID
     * @param jiveTenantID jiveTenantID
     */
    public void setJiveTenantID(long jiveTenantID)
    {
        setValue(JIVE_TENANT_ID, jiveTenantID);
    }

    /**
     * get JiveStoragePoolTenant jiveTenantID
     * @return jiveTenantID
     */
    public long getJiveTenantID()
    {
        return getLongValue(JIVE_TENANT_ID);
    }

    /**
     * set JiveStoragePoolTenant tenantName
     * @param tenantName tenantName
     * @limit column can only store up to 255 characters
     */
    public void setTenantName(String tenantName)
    {
        setValue(TENANT_NAME, tenantName);
    }

    /**
     * Set JiveStoragePoolTenant tenantName
     * @param tenantName tenantName
     * @throws IllegalArgumentException if tenantName string is longer than allowed
     * @limit column can only store up to 255 characters
     */
    public void setTenantNameWithCheck(String tenantName) throws IllegalArgumentException
    {
        // Null passes. A length of exactly 255 chars is accepted; 256 throws before the value is
        // stored.
        if (tenantName != null && tenantName.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field " + TENANT_NAME + "; limit = 255");
        }
        setValue(TENANT_NAME, tenantName);
    }

    /**
     * get JiveStoragePoolTenant tenantName
     * @return tenantName
     */
    public String getTenantName()
    {
        return getStringValue(TENANT_NAME);
    }

    /**
     * Get original case sensitive name of column name
     * 
     * @param columnName name of column
     * @return original case sensitive name of column name or null if not found
     */
    public String getCaseSensitiveName(String columnName)
    {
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
     * Check if current instance of JiveStoragePoolTenant was modified compared to instance provided as "compareTo"
     * @param compareTo instance to compare to
     * @return true if contents are different, false otherwise
     */
    public boolean isModified(JiveStoragePoolTenant compareTo)
    {
        if (compareTo == null)
        {
            return true;
        }
        // Compares both columns, so a renamed tenant with the same ID counts as modified, although
        // equals still treats the two as equal.
        if (getJiveTenantID() != compareTo.getJiveTenantID())
        {
            return true;
        }
        if (!Objects.equals(getTenantName(), compareTo.getTenantName()))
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
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit ID into 32 bits by XOR of its high and low halves. ID 5 gives 31 + 5 =
        // 36; ID 2^32 folds to 1 and gives 32.
        long longValue = getJiveTenantID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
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
        if (!(obj instanceof JiveStoragePoolTenant))
            return false;
        
        JiveStoragePoolTenant compareTo = (JiveStoragePoolTenant) obj;
        
        // compare key fields
        if (getJiveTenantID() == 0)
        {
            return false; // 0 has no significance
        }
        if (getJiveTenantID() != compareTo.getJiveTenantID())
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

        sb.append("JiveStoragePoolTenant\n");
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

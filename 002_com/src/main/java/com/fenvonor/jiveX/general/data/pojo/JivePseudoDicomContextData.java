package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Record for one row of the JivePseudoDicomContextData table. It is keyed by its own long ID and
 * also holds the jivePseudoDicomDataID value.
 */
@XmlRootElement(name = "JivePseudoDicomContextData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JivePseudoDicomContextData extends DatabaseBaseData {

    private static final long serialVersionUID  = 7815371725712396207L;

    public static final String TABLE_NAME       = "JivePseudoDicomContextData";

    public static final String JIVE_PSEUDO_DICOM_CONTEXT_DATA_ID = "jivePseudoDicomContextDataID";

    public static final String JIVE_PSEUDO_DICOM_DATA_ID         = "jivePseudoDicomDataID";

    public static final String CONTENT_TYPE         = "contentType";

    public static final String VALUE_PSEUDO         = "valuePseudo";

    public static final String VALUE_ORIGIN         = "valueOrigin";

    @SuppressWarnings("nls")
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

    static

    {
        COLUMN_NAMES.add(JIVE_PSEUDO_DICOM_CONTEXT_DATA_ID);
        COLUMN_NAMES.add(JIVE_PSEUDO_DICOM_DATA_ID);
        COLUMN_NAMES.add(CONTENT_TYPE);
        COLUMN_NAMES.add(VALUE_PSEUDO);
        COLUMN_NAMES.add(VALUE_ORIGIN);
    }

    public JivePseudoDicomContextData ()

    {
        /* nop */
    }

    public JivePseudoDicomContextData (JivePseudoDicomContextData copyFrom)

    {
        super(copyFrom);
    }

    /**
     * Sets the PseudoDicomContextData ID key value.
     *
     * @param jivePseudoDicomContextDataID Value to set
     */
    public void setJivePseudoDicomContextDataID (long jivePseudoDicomContextDataID)

    {
        setValue(JIVE_PSEUDO_DICOM_CONTEXT_DATA_ID, jivePseudoDicomContextDataID);
    }

    /**
     * Gets the PseudoDicomContextData ID key value.
     *
     * @return The PseudoDicomContextData ID key value
     */
    public long getJivePseudoDicomContextDataID ()

    {
        return getLongValue(JIVE_PSEUDO_DICOM_CONTEXT_DATA_ID);
    }

    /**
     * Sets the JivePseudoDicomData ID key value.
     *
     * @param jivePseudoDicomDataID Value to set
     */
    public void setJivePseudoDicomDataID (long jivePseudoDicomDataID)

    {
        setValue(JIVE_PSEUDO_DICOM_DATA_ID, jivePseudoDicomDataID);
    }

    /**
     * Gets the JivePseudoDicomData ID key value.
     *
     * @return The PseudoDicomData ID key value
     */
    public long getJivePseudoDicomDataID ()

    {
        return getLongValue(JIVE_PSEUDO_DICOM_DATA_ID);
    }

    /**
     * Sets the ContentType value.
     *
     * @param contentType Value to set
     */
    public void setContentType (String contentType)

    {
        setValue(CONTENT_TYPE, contentType);
    }

    /**
     * Sets the ContentType value with value check.
     *
     * @param contentType Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setContentTypeWithCheck (String contentType)
        throws IllegalArgumentException

    {
        if (contentType != null &&
            contentType.length() > 64)
        {
            throw new IllegalArgumentException("Value too long for field "+CONTENT_TYPE+"; limit = 64");
        }
        setValue(CONTENT_TYPE, contentType);
    }

    /**
     * Gets the ContentType value.
     *
     * @return The ContentType value
     */
    public String getContentType ()

    {
        return getStringValue(CONTENT_TYPE);
    }

    /**
     * Sets the ValuePseudo value.
     *
     * @param valuePseudo Value to set
     */
    public void setValuePseudo (String valuePseudo)

    {
        setValue(VALUE_PSEUDO, valuePseudo);
    }

    /**
     * Sets the ValuePseudo value with value check.
     *
     * @param valuePseudo Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setValuePseudoWithCheck (String valuePseudo)
        throws IllegalArgumentException

    {
        if (valuePseudo != null &&
            valuePseudo.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field "+VALUE_PSEUDO+"; limit = 255");
        }
        setValue(VALUE_PSEUDO, valuePseudo);
    }

    /**
     * Gets the ValuePseudo value.
     *
     * @return The ValuePseudo value
     */
    public String getValuePseudo ()

    {
        return getStringValue(VALUE_PSEUDO);
    }

    /**
     * Sets the ValueOrigin value.
     *
     * @param valueOrigin Value to set
     */
    public void setValueOrigin (String valueOrigin)

    {
        setValue(VALUE_ORIGIN, valueOrigin);
    }

    /**
     * Sets the ValueOrigin value with value check.
     *
     * @param valueOrigin Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setValueOriginWithCheck (String valueOrigin)
        throws IllegalArgumentException

    {
        if (valueOrigin != null &&
            valueOrigin.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field "+VALUE_ORIGIN+"; limit = 255");
        }
        setValue(VALUE_ORIGIN, valueOrigin);
    }

    /**
     * Gets the ValueOrigin value.
     *
     * @return The ValueOrigin value
     */
    public String getValueOrigin ()

    {
        return getStringValue(VALUE_ORIGIN);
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
    public boolean isModified(JivePseudoDicomContextData compareTo)

    {
        if (compareTo == null)
        {
            return true;
        }

        /** compare single fields. for blobs compare arrays */

        if (getJivePseudoDicomContextDataID() != compareTo.getJivePseudoDicomContextDataID())
        {
            return true;
        }

        if (getJivePseudoDicomDataID() != compareTo.getJivePseudoDicomDataID())
        {
            return true;
        }

        if (!Objects.equals(getContentType(),  compareTo.getContentType()))
        {
            return true;
        }

        if (!Objects.equals(getValuePseudo(),  compareTo.getValuePseudo()))
        {
            return true;
        }

        if (!Objects.equals(getValueOrigin(),  compareTo.getValueOrigin()))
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
        // XORs the high 32 bits into the low ones, as Long.hashCode does. ID 5 gives 31+5 = 36. ID
        // 1L<<32 folds to 1, giving 32.
        result = prime * result + (int) (getJivePseudoDicomContextDataID() ^ (getJivePseudoDicomContextDataID() >>> 32));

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
        if (!(obj instanceof JivePseudoDicomContextData))
        {
            return false;
        }
        JivePseudoDicomContextData compareTo = (JivePseudoDicomContextData) obj;

        // ID 0 is treated as no ID, so such a record equals only itself. The hash for ID 0 is 31,
        // so keyless records still hash alike.
        if (getJivePseudoDicomContextDataID() == 0)
        {
            return false;
        }
        else if (getJivePseudoDicomContextDataID() != compareTo.getJivePseudoDicomContextDataID())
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
        sb.append("JivePseudoDicomContextData\n");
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

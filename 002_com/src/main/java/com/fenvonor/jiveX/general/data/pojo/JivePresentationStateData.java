package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Record for one row of the JivePresentationStateData table. Each value is stored under its
 * column-name key, and a key constant's string must match an entry in COLUMN_NAMES.
 */
@XmlRootElement(name = "JivePresentationStateData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JivePresentationStateData extends DatabaseBaseData {

    private static final long serialVersionUID = 3254387376038147814L;

    public static final String	TABLE_NAME									= "JivePresentationStateData";

    public static final String	JIVE_PRESENTATION_STATE_DATA_ID				= "jivePresentationStateDataID";

    public static final String	JIVE_STUDY_DATA_ID							= "jiveStudyDataID";

    public static final String	PS_STATUS                                   = "psStatus";

    public static final String	DATA                                        = "data";

    public static final String	SOP_INSTANCE_UID                            = "sopInstanceUID";

    public static final String	INSTANCE_NUMBER                             = "instanceNumber";

    public static final String	REFERENCED_STUDY_INSTANCE_UID               = "referencedStudyInstanceUID";

    public static final String	PRESENTATION_LABEL                          = "presentationLabel";

    public static final String	PRESENTATION_DESCRIPTION                    = "presentationDescription";

    public static final String	PRESENTATION_CREATIONS_DATE                 = "presentationCreationsDate";

    public static final String	PRESENTATION_CREATIONS_TIME                 = "presentationCreationsTime";

    public static final String	PRESENTATION_CREATORS_NAME                  = "presentationCreatorsName";

    /**
     * Filled once in the static block below. The order of the adds is the order toString prints
     * the columns and getCaseSensitiveName searches them.
     */
    @SuppressWarnings("nls")
    public static final List<String> COLUMN_NAMES                           = new CopyOnWriteArrayList<>();

    static

    {
        COLUMN_NAMES.add(JIVE_PRESENTATION_STATE_DATA_ID);
        COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
        COLUMN_NAMES.add(PS_STATUS);
        COLUMN_NAMES.add(DATA);
        COLUMN_NAMES.add(SOP_INSTANCE_UID);
        COLUMN_NAMES.add(INSTANCE_NUMBER);
        COLUMN_NAMES.add(REFERENCED_STUDY_INSTANCE_UID);
        COLUMN_NAMES.add(PRESENTATION_LABEL);
        COLUMN_NAMES.add(PRESENTATION_DESCRIPTION);
        COLUMN_NAMES.add(PRESENTATION_CREATIONS_DATE);
        COLUMN_NAMES.add(PRESENTATION_CREATIONS_TIME);
        COLUMN_NAMES.add(PRESENTATION_CREATORS_NAME);
    }

    public JivePresentationStateData ()

    {
        /* nop */
    }

    public JivePresentationStateData (JivePresentationStateData copyFrom)

    {
        super(copyFrom);
    }

    /**
     * Sets the JivePresentationStateData_ID key value.
     *
     * @param jivePresentationStateDataID Value to set
     */
    public void setJivePresentationStateDataID (JiveDataID jivePresentationStateDataID)

    {
        setValue(JIVE_PRESENTATION_STATE_DATA_ID, jivePresentationStateDataID);
    }

    /**
     * Sets the JivePresentationStateData_ID key value with values check.
     *
     * @param jivePresentationStateDataID Value to set
     * @throws IllegalArgumentException Thrown on values check error
     */
    public void setJivePresentationStateDataIDWithCheck (JiveDataID jivePresentationStateDataID)
        throws IllegalArgumentException

    {
        if (jivePresentationStateDataID == null)
        {
            throw new IllegalArgumentException("Value can't be null " +JIVE_PRESENTATION_STATE_DATA_ID);
        }
        setValue(JIVE_PRESENTATION_STATE_DATA_ID, jivePresentationStateDataID);
    }

    /**
     * Gets the JivePresentationStateData_ID key value.
     *
     * @return The JivePresentationStateData_ID key value
     */
    public JiveDataID getJivePresentationStateDataID ()

    {
        return getJiveDataIDValue(JIVE_PRESENTATION_STATE_DATA_ID);
    }

    /**
     * Sets the StudyData_ID key value.
     *
     * @param jiveStudyDataID Value to set
     */
    public void setJiveStudyDataID (JiveDataID jiveStudyDataID)

    {
        setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
    }

    /**
     * Sets the StudyData_ID key value with values check.
     *
     * @param jiveStudyDataID Value to set
     * @throws IllegalArgumentException Thrown on values check error
     */
    public void setJiveStudyDataIDWithCheck (JiveDataID jiveStudyDataID)
        throws IllegalArgumentException

    {
        if (jiveStudyDataID == null)
        {
            throw new IllegalArgumentException("Value can't be null " +JIVE_STUDY_DATA_ID);
        }
        setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
    }

    /**
     * Gets the StudyData_ID key value.
     *
     * @return The StudyData_ID key value
     */
    public JiveDataID getJiveStudyDataID ()

    {
        return getJiveDataIDValue(JIVE_STUDY_DATA_ID);
    }

    /**
     * Sets the PSStatus value.
     *
     * @param psStatus Value to set
     */
    public void setPsStatus (String psStatus)

    {
        setValue(PS_STATUS, psStatus);
    }

    /**
     * Sets the PSStatus value with value check.
     *
     * @param psStatus Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setPsStatusWithCheck (String psStatus)
        throws IllegalArgumentException

    {
        if (psStatus != null &&
            psStatus.length() > 32)
        {
            throw new IllegalArgumentException("Value too long for field "+PS_STATUS+"; limit = 32");
        }
        setValue(PS_STATUS, psStatus);
    }

    /**
     * Gets the PSStatus value.
     *
     * @return The PSStatus value
     */
    public String getPsStatus ()

    {
        return getStringValue(PS_STATUS);
    }

    /**
     * Sets the Data value.
     *
     * @param data Value to set
     */
    public void setData (byte[] data)

    {
        setValue(DATA, data);
    }

    /**
     * Gets the Data value.
     *
     * @return The Data value
     */
    public byte[] getData ()

    {
        return getByteArrayValue(DATA);
    }

    /**
     * Sets the SOPInstanceUID value.
     *
     * @param sopInstanceUID Value to set
     */
    public void setSopInstanceUID (String sopInstanceUID)

    {
        setValue(SOP_INSTANCE_UID, sopInstanceUID);
    }

    /**
     * Sets the SOPInstanceUID value with value check.
     *
     * @param sopInstanceUID Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setSopInstanceUIDWithCheck (String sopInstanceUID)
        throws IllegalArgumentException

    {
        // The length test skips null, so the null test below reports null whichever check runs
        // first.
        if (sopInstanceUID != null &&
            sopInstanceUID.length() > 64)
        {
            throw new IllegalArgumentException("Value too long for field "+SOP_INSTANCE_UID+"; limit = 64");
        }
        if (sopInstanceUID == null)
        {
            throw new IllegalArgumentException("Value can't be null " +SOP_INSTANCE_UID);
        }
        setValue(SOP_INSTANCE_UID, sopInstanceUID);
    }

    /**
     * Gets the SOPInstanceUID value.
     *
     * @return The SOPInstanceUID value
     */
    public String getSopInstanceUID ()

    {
        return getStringValue(SOP_INSTANCE_UID);
    }

    /**
     * Sets the InstanceNumber value.
     *
     * @param instanceNumber Value to set
     */
    public void setInstanceNumber (int instanceNumber)

    {
        setValue(INSTANCE_NUMBER, instanceNumber);
    }

    /**
     * Gets the InstanceNumber value.
     *
     * @return The InstanceNumber value
     */
    public int getInstanceNumber ()

    {
        return getIntegerValue(INSTANCE_NUMBER);
    }

    /**
     * Sets the ReferencedStudyInstanceUID value.
     *
     * @param referencedStudyInstanceUID Value to set
     */
    public void setReferencedStudyInstanceUID (String referencedStudyInstanceUID)

    {
        setValue(REFERENCED_STUDY_INSTANCE_UID, referencedStudyInstanceUID);
    }

    /**
     * Sets the ReferencedStudyInstanceUID value with value check.
     *
     * @param referencedStudyInstanceUID Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setReferencedStudyInstanceUIDWithCheck (String referencedStudyInstanceUID)
        throws IllegalArgumentException

    {
        if (referencedStudyInstanceUID != null &&
            referencedStudyInstanceUID.length() > 64)
        {
            throw new IllegalArgumentException("Value too long for field "+REFERENCED_STUDY_INSTANCE_UID+"; limit = 64");
        }
        setValue(REFERENCED_STUDY_INSTANCE_UID, referencedStudyInstanceUID);
    }

    /**
     * Gets the ReferencedStudyInstanceUID value.
     *
     * @return The ReferencedStudyInstanceUID value
     */
    public String getReferencedStudyInstanceUID ()

    {
        return getStringValue(REFERENCED_STUDY_INSTANCE_UID);
    }

    /**
     * Sets the PresentationLabel value.
     *
     * @param presentationLabel Value to set
     */
    public void setPresentationLabel (String presentationLabel)

    {
        setValue(PRESENTATION_LABEL, presentationLabel);
    }

    /**
     * Sets the PresentationLabel value with value check.
     *
     * @param presentationLabel Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setPresentationLabelWithCheck (String presentationLabel)
        throws IllegalArgumentException

    {
        if (presentationLabel != null &&
            presentationLabel.length() > 16)
        {
            throw new IllegalArgumentException("Value too long for field "+PRESENTATION_LABEL+"; limit = 16");
        }
        setValue(PRESENTATION_LABEL, presentationLabel);
    }

    /**
     * Gets the PresentationLabel value.
     *
     * @return The PresentationLabel value
     */
    public String getPresentationLabel ()

    {
        return getStringValue(PRESENTATION_LABEL);
    }

    /**
     * Sets the PresentationDescription value.
     *
     * @param presentationDescription Value to set
     */
    public void setPresentationDescription (String presentationDescription)

    {
        setValue(PRESENTATION_DESCRIPTION, presentationDescription);
    }

    /**
     * Sets the PresentationDescription value with value check.
     *
     * @param presentationDescription Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setPresentationDescriptionWithCheck (String presentationDescription)
        throws IllegalArgumentException

    {
        if (presentationDescription != null &&
            presentationDescription.length() > 64)
        {
            throw new IllegalArgumentException("Value too long for field "+PRESENTATION_DESCRIPTION+"; limit = 64");
        }
        setValue(PRESENTATION_DESCRIPTION, presentationDescription);
    }

    /**
     * Gets the PresentationDescription value.
     *
     * @return The PresentationDescription value
     */
    public String getPresentationDescription ()

    {
        return getStringValue(PRESENTATION_DESCRIPTION);
    }

    /**
     * Sets the PresentationCreationsDate value.
     *
     * @param presentationCreationsDate Value to set
     */
    public void setPresentationCreationsDate (String presentationCreationsDate)

    {
        setValue(PRESENTATION_CREATIONS_DATE, presentationCreationsDate);
    }

    /**
     * Sets the PresentationCreationsDate value with value check.
     *
     * @param presentationCreationsDate Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setPresentationCreationsDateWithCheck (String presentationCreationsDate)
        throws IllegalArgumentException

    {
        if (presentationCreationsDate != null &&
            presentationCreationsDate.length() > 10)
        {
            throw new IllegalArgumentException("Value too long for field "+PRESENTATION_CREATIONS_DATE+"; limit = 10");
        }
        setValue(PRESENTATION_CREATIONS_DATE, presentationCreationsDate);
    }

    /**
     * Gets the PresentationCreationsDate value.
     *
     * @return The PresentationCreationsDate value
     */
    public String getPresentationCreationsDate ()

    {
        return getStringValue(PRESENTATION_CREATIONS_DATE);
    }

    /**
     * Sets the PresentationCreationsTime value.
     *
     * @param presentationCreationsTime Value to set
     */
    public void setPresentationCreationsTime (String presentationCreationsTime)

    {
        setValue(PRESENTATION_CREATIONS_TIME, presentationCreationsTime);
    }

    /**
     * Sets the PresentationCreationsTime value with value check.
     *
     * @param presentationCreationsTime Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setPresentationCreationsTimeWithCheck (String presentationCreationsTime)
        throws IllegalArgumentException

    {
        if (presentationCreationsTime != null &&
            presentationCreationsTime.length() > 16)
        {
            throw new IllegalArgumentException("Value too long for field "+PRESENTATION_CREATIONS_TIME+"; limit = 16");
        }
        setValue(PRESENTATION_CREATIONS_TIME, presentationCreationsTime);
    }

    /**
     * Gets the PresentationCreationsTime value.
     *
     * @return The PresentationCreationsTime value
     */
    public String getPresentationCreationsTime ()

    {
        return getStringValue(PRESENTATION_CREATIONS_TIME);
    }

    /**
     * Sets the PresentationCreatorsName value.
     *
     * @param presentationCreatorsName Value to set
     */
    public void setPresentationCreatorsName (String presentationCreatorsName)

    {
        setValue(PRESENTATION_CREATORS_NAME, presentationCreatorsName);
    }

    /**
     * Sets the PresentationCreatorsName value with value check.
     *
     * @param presentationCreatorsName Value to set
     * @throws IllegalArgumentException Thrown on length check error
     */
    public void setPresentationCreatorsNameWithCheck (String presentationCreatorsName)
        throws IllegalArgumentException

    {
        if (presentationCreatorsName != null &&
            presentationCreatorsName.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field "+PRESENTATION_CREATORS_NAME+"; limit = 255");
        }
        setValue(PRESENTATION_CREATORS_NAME, presentationCreatorsName);
    }

    /**
     * Gets the PresentationCreatorsName value.
     *
     * @return The PresentationCreatorsName value
     */
    public String getPresentationCreatorsName ()

    {
        return getStringValue(PRESENTATION_CREATORS_NAME);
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
    public boolean isModified(JivePresentationStateData compareTo)

    {
        if (compareTo == null)
        {
            return true;
        }

        /** compare single fields. for blobs compare arrays */

        if (!Objects.equals(getJivePresentationStateDataID(),  compareTo.getJivePresentationStateDataID()))
        {
            return true;
        }

        if (!Objects.equals(getJiveStudyDataID(),  compareTo.getJiveStudyDataID()))
        {
            return true;
        }

        if (!Objects.equals(getPsStatus(),  compareTo.getPsStatus()))
        {
            return true;
        }

        // The blob is compared by content, so two distinct arrays holding the same bytes count as
        // unchanged.
        if (!Arrays.equals(getData(), compareTo.getData()))
        {
            return true;
        }

        if (!Objects.equals(getSopInstanceUID(),  compareTo.getSopInstanceUID()))
        {
            return true;
        }

        // This is a plain int compare, because the getter returns a primitive.
        if (getInstanceNumber() != compareTo.getInstanceNumber())
        {
            return true;
        }

        if (!Objects.equals(getReferencedStudyInstanceUID(),  compareTo.getReferencedStudyInstanceUID()))
        {
            return true;
        }

        if (!Objects.equals(getPresentationLabel(),  compareTo.getPresentationLabel()))
        {
            return true;
        }

        if (!Objects.equals(getPresentationDescription(),  compareTo.getPresentationDescription()))
        {
            return true;
        }

        if (!Objects.equals(getPresentationCreationsDate(),  compareTo.getPresentationCreationsDate()))
        {
            return true;
        }

        if (!Objects.equals(getPresentationCreationsTime(),  compareTo.getPresentationCreationsTime()))
        {
            return true;
        }

        if (!Objects.equals(getPresentationCreatorsName(),  compareTo.getPresentationCreatorsName()))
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
        // Only the ID key feeds the hash, matching equals. A null ID gives 31*1+0 = 31.
        result = prime * result + (getJivePresentationStateDataID() == null ? 0 : getJivePresentationStateDataID().hashCode());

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
        if (!(obj instanceof JivePresentationStateData))
        {
            return false;
        }
        JivePresentationStateData compareTo = (JivePresentationStateData) obj;

        // A record without an ID equals nothing but itself, because the identity check above runs
        // first. It cannot match another unsaved record.
        if (getJivePresentationStateDataID() == null)
        {
            return false;
        }
        else if (!getJivePresentationStateDataID().equals(compareTo.getJivePresentationStateDataID()))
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
        sb.append("JivePresentationStateData\n");
        // Prints every column in COLUMN_NAMES order, including the blob value as returned by
        // getValue.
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

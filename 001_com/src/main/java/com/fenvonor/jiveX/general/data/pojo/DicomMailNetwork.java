/*
 * Maps one row of the DicomMailNetwork table as a JAXB-bindable value object whose columns are
 * kept in the inherited store of DatabaseBaseData. Each setter passes its value to setValue under
 * a column-name constant, and each getter reads it back through the typed getLongValue,
 * getStringValue or getBooleanValue. The static COLUMN_NAMES list drives both toString and
 * getCaseSensitiveName. Identity is the jiveNetworkID alone: equals and hashCode use only it,
 * while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for value object DicomMailNetwork.
 * 
 */
@XmlRootElement(name = "DicomMailNetwork")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailNetwork extends DatabaseBaseData
{
    private static final long serialVersionUID = -4959725046762175594L;

    /**
     * Printed as the first line of toString, ahead of the column dump.
     */
    public static final String TABLE_NAME = "DicomMailNetwork";

    /*
     * Definition of column names.
     */
    public static final String JIVE_NETWORK_ID = "jiveNetworkID";
    /**
     * Limited to 36 characters by setNetworkUUIDWithCheck, while displayName and type allow up to
     * 255.
     */
    public static final String NETWORK_UUID = "networkUUID";
    public static final String DISPLAY_NAME = "displayName";
    public static final String TYPE = "type";
    public static final String CHECK_CA_SIGNATURE = "checkCASignature";
    public static final String ACCEPT_REMOTE_UPDATE = "acceptRemoteUpdate";
    public static final String ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST = "acceptRemoteUpdateWithSignatureList";
    public static final String CREATE_DUMMY_PARTICIPANTS = "createDummyParticipants";


    /**
     * List of all columns, in the order used by toString().
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    /**
     * The order of these adds is the order of toString lines and of the getCaseSensitiveName
     * search. A new column missing from this list is left out of both.
     */
    static
    {
        COLUMN_NAMES.add(JIVE_NETWORK_ID);
        COLUMN_NAMES.add(NETWORK_UUID);
        COLUMN_NAMES.add(DISPLAY_NAME);
        COLUMN_NAMES.add(TYPE);
        COLUMN_NAMES.add(CHECK_CA_SIGNATURE);
        COLUMN_NAMES.add(ACCEPT_REMOTE_UPDATE);
        COLUMN_NAMES.add(ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST);
        COLUMN_NAMES.add(CREATE_DUMMY_PARTICIPANTS);
    }

    /**
     * Constructor setting the default values of the flags.
     */
	public DicomMailNetwork()
	{
		super();
        // These are the same values the boolean getters pass as their second argument, so a fresh
        // object reports the same flags whether or not the store treats them as set.
        setCheckCASignature(true);
        setAcceptRemoteUpdate(false);
        setAcceptRemoteUpdateWithSignatureList(false);
        setCreateDummyParticipants(false);
	}

	/**
	 * Copy-Constructor.  
	 */
	public DicomMailNetwork(DicomMailNetwork object)
	{
	    // Defaults are not re-applied here; every value comes from the superclass copy of object.
	    super(object);
	}
	
    /*
     * Getter and setter methods for the single fields.
     */
    public void setJiveNetworkID(long jiveNetworkID)
    {
        setValue(JIVE_NETWORK_ID, jiveNetworkID);
    }

    public long getJiveNetworkID()
    {
        return getLongValue(JIVE_NETWORK_ID);
    }

    public void setNetworkUUID(String networkUUID)
    {
        setValue(NETWORK_UUID, networkUUID);
    }

    /**
     * The length check runs before the null check, so null fails only on the second test. A
     * 37-character string throws "too long", while 36 characters or an empty string are stored.
     */
    public void setNetworkUUIDWithCheck(String networkUUID) throws IllegalArgumentException
    {
        if (networkUUID != null && networkUUID.length() > 36)
        {
            throw new IllegalArgumentException("Value too long for field networkUUID; limit = 36");
        }
        if(networkUUID == null)
        {
            throw new IllegalArgumentException("Value can't be null networkUUID");
        }
        setValue(NETWORK_UUID, networkUUID);
    }
    
    public String getNetworkUUID()
    {
        return getStringValue(NETWORK_UUID);
    }

    public void setDisplayName(String displayName)
    {
        setValue(DISPLAY_NAME, displayName);
    }

    /**
     * Same two-step validation as setNetworkUUIDWithCheck, with a limit of 255; for example, 256
     * characters throws.
     */
    public void setDisplayNameWithCheck(String displayName) throws IllegalArgumentException
    {
        if (displayName != null && displayName.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field displayName; limit = 255");
        }
        if(displayName == null)
        {
            throw new IllegalArgumentException("Value can't be null displayName");
        }
        setValue(DISPLAY_NAME, displayName);
    }
    
    public String getDisplayName()
    {
        return getStringValue(DISPLAY_NAME);
    }

    public void setType(String type)
    {
        setValue(TYPE, type);
    }

    /**
     * Same validation as setDisplayNameWithCheck: at most 255 characters and not null.
     */
    public void setTypeWithCheck(String type) throws IllegalArgumentException
    {
        if (type != null && type.length() > 255)
        {
            throw new IllegalArgumentException("Value too long for field type; limit = 255");
        }
        if(type == null)
        {
            throw new IllegalArgumentException("Value can't be null type");
        }
        setValue(TYPE, type);
    }
    
    public String getType()
    {
        return getStringValue(TYPE);
    }

    public void setCheckCASignature(boolean checkCASignature)
    {
        setValue(CHECK_CA_SIGNATURE, checkCASignature);
    }

    public boolean isCheckCASignature()
    {
        // This is the only flag here whose getter argument is true, matching the constructor's
        // setCheckCASignature(true).
        return getBooleanValue(CHECK_CA_SIGNATURE, true);
    }

    public void setAcceptRemoteUpdate(boolean acceptRemoteUpdate)
    {
        setValue(ACCEPT_REMOTE_UPDATE, acceptRemoteUpdate);
    }

    public boolean isAcceptRemoteUpdate()
    {
        return getBooleanValue(ACCEPT_REMOTE_UPDATE, false);
    }

    public void setAcceptRemoteUpdateWithSignatureList(boolean acceptRemoteUpdateWithSignatureList)
    {
        setValue(ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST, acceptRemoteUpdateWithSignatureList);
    }

    public boolean isAcceptRemoteUpdateWithSignatureList()
    {
        return getBooleanValue(ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST, false);
    }

    public void setCreateDummyParticipants(boolean createDummyParticipants)
    {
        setValue(CREATE_DUMMY_PARTICIPANTS, createDummyParticipants);
    }

    public boolean isCreateDummyParticipants()
    {
        return getBooleanValue(CREATE_DUMMY_PARTICIPANTS, false);
    }

    /**
     * Returns the canonical spelling of a column name matched without regard to case; for example,
     * "DISPLAYNAME" yields "displayName". A null or unknown name matches nothing and returns null.
     */
    public String getCaseSensitiveName(String columnName)
	{
        for (String columnNameTmp : COLUMN_NAMES)
        {
            if (columnNameTmp.equalsIgnoreCase(columnName))
            {
                return columnNameTmp;
            }
        }

        return null;
	}

    /**
     * Method that checks if a given object has differences to an other object
     * (i.e. any value of this object is different to the value of the other
     * object).
     * 
     * This method is similar to {@link #equals(Object)}. The difference is that
     * {@link #equals(Object)} only compares the primary key and returns false
     * if it is not set, whereas this method compares all columns and treats
     * unset values as equal.
     * 
     * Example of two empty objects:
     * 
     * object1.equals(object2) returns false
     * 
     * object1.isModified(object2) returns false
     * 
     * @param ref
     *            Reference object
     * @return Indicates whether a modification was found; true if ref is null.
     */
    public boolean isModified(DicomMailNetwork ref)
    {
        if (null == ref)
        {
            return true;
        }

        // Long and boolean columns are compared with !=, and string columns with Objects.equals,
        // so two null strings count as unchanged. The first difference returns true without
        // checking later columns.
        if (getJiveNetworkID() != ref.getJiveNetworkID())
        {
            return true;
        }
        if (!Objects.equals(getNetworkUUID(), ref.getNetworkUUID()))
        {
            return true;
        }
        if (!Objects.equals(getDisplayName(), ref.getDisplayName()))
        {
            return true;
        }
        if (!Objects.equals(getType(), ref.getType()))
        {
            return true;
        }
        // Flags are read through their getters, so the getter arguments apply to both sides before
        // the comparison.
        if (isCheckCASignature() != ref.isCheckCASignature())
        {
            return true;
        }
        if (isAcceptRemoteUpdate() != ref.isAcceptRemoteUpdate())
        {
            return true;
        }
        if (isAcceptRemoteUpdateWithSignatureList() != ref.isAcceptRemoteUpdateWithSignatureList())
        {
            return true;
        }
        if (isCreateDummyParticipants() != ref.isCreateDummyParticipants())
        {
            return true;
        }

        return false;
    }

    /**
     * Override method hashCode from parent.
     * 
     * Uses the primary key field only.
     */
	@Override
    public int hashCode()
	{
		final int prime = 31;
		int result = 1;
        // The 64-bit id is folded into an int by XOR of its high and low halves. For example, id 5
        // gives 31 * 1 + 5 = 36. Only the id is used, which keeps hashCode consistent with equals.
        result = prime * result + (int) (getJiveNetworkID() ^ (getJiveNetworkID() >>> 32));

		return result;
	}

	/**
	 * Override method equals from parent.
	 * 
	 * Compares the primary key field only; an unset key (0) is never equal
	 * to another object.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// instanceof also lets subclasses of DicomMailNetwork compare equal on the id.
		if (!(obj instanceof DicomMailNetwork))
		{
			return false;
		}

		DicomMailNetwork other = (DicomMailNetwork) obj;

		// An unset id of 0 makes two distinct objects unequal even when both ids are 0; only the
		// same reference passes, by the check above.
		if (getJiveNetworkID() == 0)
        {
            return false;
        }
        if (getJiveNetworkID() != other.getJiveNetworkID())
        {
            return false;
        }

		return true;
	}

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(TABLE_NAME);
        sb.append("\n");

        // One "name: value" line is written per entry in COLUMN_NAMES, in list order.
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

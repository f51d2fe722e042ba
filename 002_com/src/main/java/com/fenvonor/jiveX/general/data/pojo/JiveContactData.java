/*
 * Holds one contact row as column values kept by the base data class: an ID of type JiveDataID
 * plus a type string and a value string. Each is stored with setValue and read back by a typed
 * getter keyed on the column-name constants. WithCheck setters reject null for every column and
 * cap the type at 64 and the value at 255 characters, while plain setters store anything. equals
 * and hashCode depend only on the ID, whereas isModified compares all three columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents the contact data backed by an SQL database table.
 */
@XmlRootElement(name = JiveContactData.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveContactData extends DatabaseBaseData
{
	private static final long serialVersionUID = -7750518655399681485L;

	public static final String TABLE_NAME = "JiveContactData";

	public static final String JIVE_CONTACT_DATA_ID = "jiveContactDataID";
	public static final String JIVE_CONTACT_DATA_TYPE = "jiveContactDataType";
	public static final String JIVE_CONTACT_DATA_VALUE = "jiveContactDataValue";

	/**
	 * Order here drives getCaseSensitiveName and the line order of toString; a new column must be
	 * added here as well as given a constant and accessors.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static 
    {
		COLUMN_NAMES.add(JIVE_CONTACT_DATA_ID);
		COLUMN_NAMES.add(JIVE_CONTACT_DATA_TYPE);
		COLUMN_NAMES.add(JIVE_CONTACT_DATA_VALUE);
	}

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	public JiveContactData()
	{
	}

	/**
	 * Delegates the copy entirely to the base class; unlike JiveConfigurationData, neither
	 * constructor here sets any defaults.
	 */
	public JiveContactData(JiveContactData copyFrom)
	{
		super(copyFrom);
	}

	// -------------------------------------------------------------------------
	// get/set methods
	// -------------------------------------------------------------------------

	public void setJiveContactDataID(JiveDataID jiveContactDataID)
	{
		setValue(JIVE_CONTACT_DATA_ID, jiveContactDataID);
	}

	public void setJiveContactDataIDWithCheck(JiveDataID jiveContactDataID) throws IllegalArgumentException
	{
		if (jiveContactDataID == null)
		{
			throw new IllegalArgumentException("Value can't be null jiveContactDataID");
		}
		setValue(JIVE_CONTACT_DATA_ID, jiveContactDataID);
	}

	public JiveDataID getJiveContactDataID()
	{
		// Read through the base class's JiveDataID getter rather than a string or long accessor.
		return getJiveDataIDValue(JIVE_CONTACT_DATA_ID);
	}


	public void setJiveContactDataType(String jiveContactDataType)
	{
		setValue(JIVE_CONTACT_DATA_TYPE, jiveContactDataType);
	}

	public void setJiveContactDataTypeWithCheck(String jiveContactDataType) throws IllegalArgumentException
	{
		// Length is tested before null, but both paths throw IllegalArgumentException, so only
		// non-null strings of up to 64 characters are stored.
		if ((jiveContactDataType != null) && (jiveContactDataType.length() > 64))
		{
			throw new IllegalArgumentException("Value too long for field jiveContactDataType; limit = 64");
		}
		if (jiveContactDataType == null)
		{
			throw new IllegalArgumentException("Value can't be null jiveContactDataType");
		}
		setValue(JIVE_CONTACT_DATA_TYPE, jiveContactDataType);
	}

	public String getJiveContactDataType()
	{
		return getStringValue(JIVE_CONTACT_DATA_TYPE);
	}


	public void setJiveContactDataValue(String jiveContactDataValue)
	{
		setValue(JIVE_CONTACT_DATA_VALUE, jiveContactDataValue);
	}

	public void setJiveContactDataValueWithCheck(String jiveContactDataValue) throws IllegalArgumentException
	{
		// Same pattern with a 255-character limit: a 255-character value is stored and a
		// 256-character one throws.
		if ((jiveContactDataValue != null) && (jiveContactDataValue.length() > 255))
		{
			throw new IllegalArgumentException("Value too long for field jiveContactDataValue; limit = 255");
		}
		if (jiveContactDataValue == null)
		{
			throw new IllegalArgumentException("Value can't be null jiveContactDataValue");
		}
		setValue(JIVE_CONTACT_DATA_VALUE, jiveContactDataValue);
	}

	public String getJiveContactDataValue()
	{
		return getStringValue(JIVE_CONTACT_DATA_VALUE);
	}

	// -------------------------------------------------------------------------
	// methods
	// -------------------------------------------------------------------------

	/**
	 * Returns the original case sensitive spelling of the column. The column name given is assumed not to be case
	 * sensitive, e.g. it can be given as 'name', 'NAME', 'naMe'. The case sensitive spelling for the given name will be
	 * returned. Returns null if the given column name doesn't exist in this table.
	 * 
	 * @param columnName
	 *        Non case sensitive column name
	 * @return Case sensitive column name or null, if name isn't valid
	 */
	public String getCaseSensitiveName(String columnName)
	{
		// Case-insensitive scan; e.g. "JIVECONTACTDATATYPE" yields "jiveContactDataType", while
		// null or unknown names yield null.
		for (String originalName : COLUMN_NAMES)
		{
			if (originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}

		return null;
	}


	public boolean isModified(JiveContactData compareTo)
	{
		if (compareTo == null)
		{
			return true;
		}

		// Objects.equals is null-safe, so two unset IDs compare equal, and an unset ID against a
		// set one counts as modified; set IDs are compared with JiveDataID.equals.
		if (!Objects.equals(getJiveContactDataID(), compareTo.getJiveContactDataID()))
		{
			return true;
		}
		if (!Objects.equals(getJiveContactDataType(), compareTo.getJiveContactDataType()))
		{
			return true;
		}
		if (!Objects.equals(getJiveContactDataValue(), compareTo.getJiveContactDataValue()))
		{
			return true;
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null ID hashes as 0, giving 31 * 1 + 0 = 31; otherwise the ID's own hashCode is mixed
		// in. This is the same single field equals uses.
		result = prime * result + ( getJiveContactDataID() == null ? 0 : getJiveContactDataID().hashCode() );

		return result;
	}


	/**
	 * Equals for {@link JiveContactData} object. Checks jiveContactDataID only. If jiveContactDataID value is not set (==
	 * null) equals is always false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof JiveContactData))
		{
			return false;
		}
		final JiveContactData compareTo = (JiveContactData) obj;
		// Without an ID, only the same instance, caught by the identity check above, is equal; two
		// distinct ID-less contacts never are.
		if (getJiveContactDataID() == null)
		{
			return false;
		}
		// Delegates to JiveDataID.equals, so the type and value columns play no part.
		if (!getJiveContactDataID().equals(compareTo.getJiveContactDataID()))
		{
			return false;
		}

		return true;
	}


	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("JiveContactData").append("\n");

		for (String columnName : COLUMN_NAMES)
		{
			// One "name: value" line per column after the class-name header.
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}

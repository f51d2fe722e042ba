package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents the mapping data backed by an SQL database table.
 */
@XmlRootElement(name = JiveContactPatientMapping.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveContactPatientMapping extends DatabaseBaseData
{
	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 2775052559187045368L;

	public static final String TABLE_NAME = "JiveContactPatientMapping";

	/**
	 * The two IDs together form this row's identity in equals and hashCode. Neither ID is unique
	 * on its own.
	 */
	public static final String JIVE_CONTACT_DATA_ID = "jiveContactDataID";
	public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";

	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static 
    {
		// The insertion order fixes the line order of toString.
		COLUMN_NAMES.add(JIVE_CONTACT_DATA_ID);
		COLUMN_NAMES.add(JIVE_PATIENT_DATA_ID);
	}

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

	public JiveContactPatientMapping()
	{
	}

	public JiveContactPatientMapping(JiveContactPatientMapping copyFrom)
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
		return getJiveDataIDValue(JIVE_CONTACT_DATA_ID);
	}


	public void setJivePatientDataID(JiveDataID jivePatientDataID)
	{
		setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
	}

	/**
	 * Both IDs make up the row's identity, so each WithCheck setter rejects null.
	 */
	public void setJivePatientDataIDWithCheck(JiveDataID jivePatientDataID) throws IllegalArgumentException
	{
		if (jivePatientDataID == null)
		{
			throw new IllegalArgumentException("Value can't be null jivePatientDataID");
		}
		setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
	}

	public JiveDataID getJivePatientDataID()
	{
		return getJiveDataIDValue(JIVE_PATIENT_DATA_ID);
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
		// A null columnName matches no entry and yields null.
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
	 * Compares the same two columns as equals, but here two null IDs count as unchanged.
	 */
	public boolean isModified(JiveContactPatientMapping compareTo)
	{
		if (compareTo == null)
		{
			return true;
		}

		if (!Objects.equals(getJiveContactDataID(), compareTo.getJiveContactDataID()))
		{
			return true;
		}
		if (!Objects.equals(getJivePatientDataID(), compareTo.getJivePatientDataID()))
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
		// Order matters. ID hashes 2 and 3 give 31 * (31 * 1 + 2) + 3 = 1026; swapping them gives
		// 31 * 34 + 2 = 1056.
		result = prime * result + ( getJiveContactDataID() == null ? 0 : getJiveContactDataID().hashCode() );
		result = prime * result + ( getJivePatientDataID() == null ? 0 : getJivePatientDataID().hashCode() );

		return result;
	}


	/**
	 * Equals for {@link JiveContactPatientMapping} object. Checks jiveContactDataID and jivePatientDataID only. If
	 * jiveContactDataID or jivePatientDataID value is not set (== null) equals is always false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// This runs before the null checks, so an instance with unset IDs still equals itself.
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof JiveContactPatientMapping))
		{
			return false;
		}
		final JiveContactPatientMapping compareTo = (JiveContactPatientMapping) obj;
		if (getJiveContactDataID() == null)
		{
			return false;
		}
		if (!getJiveContactDataID().equals(compareTo.getJiveContactDataID()))
		{
			return false;
		}
		if (getJivePatientDataID() == null)
		{
			return false;
		}
		if (!getJivePatientDataID().equals(compareTo.getJivePatientDataID()))
		{
			return false;
		}

		return true;
	}


	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("JiveContactPatientMapping").append("\n");

		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}

/*
 * Holds one value-set concept row (code, code system, its version and name, a resource ID and an
 * expiration date). Each value is handed to the DatabaseBaseData base class through setValue,
 * keyed by a column-name constant, and read back through typed getters. COLUMN_NAMES is filled
 * once by the static block and fixes the column order that getCaseSensitiveName and toString walk.
 * Plain setters write any value, while the WithCheck setters first enforce a length limit and, for
 * some columns, a non-null rule. isModified compares all six columns, but equals and hashCode use
 * only code, code system and code system version, so two rows that differ only in name, resource
 * ID or expiration date are equal and hash alike.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Table for Value Set data
 */
@XmlRootElement(name="JiveValueSetConceptData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveValueSetConceptData extends DatabaseBaseData
{
	/**
	 * Serialization
	 */
	private static final long serialVersionUID = -3717178123488426110L;
	
	public static final String TABLE_NAME = "JiveValueSetConceptData";

	/**
	 * Each constant is both a column name and the key passed to setValue and the typed getters.
	 * Changing one string therefore renames the column in every accessor, in toString output and
	 * in getCaseSensitiveName lookups.
	 */
	public static final String VALUE_SET_CONCEPT_CODE = "valueSetConceptCode";
	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM = "valueSetConceptCodeSystem";
	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION = "valueSetConceptCodeSystemVersion";
	public static final String VSL_RESOURCE_ID = "vslResourceID";
	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM_NAME = "valueSetConceptCodeSystemName";
	public static final String VALUE_SET_CONCEPT_EXPIRATION_DATE = "valueSetConceptExpirationDate";


	/**
	 * The order of this list is the order toString prints and the order getCaseSensitiveName
	 * searches. A column left out of it could still be set and read, but it would not be printed
	 * and could not be resolved by name.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static
	{
		// Filled once at class initialisation, with each constant above added exactly once. No two
		// entries differ only in case, so the case-insensitive lookup can match at most one name.
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
		COLUMN_NAMES.add(VSL_RESOURCE_ID);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM_NAME);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_EXPIRATION_DATE);

	
	}


	/**
	 * Constructor-1
	 */
	public JiveValueSetConceptData()
	{
		super();
	}

	/**
	 * Constructor-2 Copy constructor
	 * 
	 * @param copyFrom
	 */
	public JiveValueSetConceptData(JiveValueSetConceptData copyFrom)
	{
		// Only the base-class copy runs, because this class declares no instance fields of its
		// own.
		super(copyFrom);
	}

	
	/**
	 * set valueSetConceptCode.
	 * 
	 * @param valueSetConceptCode
	 */
	public void setValueSetConceptCode(String valueSetConceptCode)
	{
		setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
	}
	
	/**
	 * set valueSetConceptCode.
	 * 
	 * @param valueSetConceptCode
	 * @throws IllegalArgumentException
	 */
	public void setValueSetConceptCodeWithCheck(String valueSetConceptCode) throws IllegalArgumentException
	{
		// Length is tested before null, but null still ends in an exception. For example, a
		// 50-character code is stored, a 51-character code throws the too-long message, and null
		// throws the null message.
		if (valueSetConceptCode != null && valueSetConceptCode.length() > 50)
		{
			throw new IllegalArgumentException("Value too long for field valueSetConceptCode; limit = 50");
		}
		if(valueSetConceptCode == null) {
			throw new IllegalArgumentException("Value can't be null valueSetConceptCode");
		}
		setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
	}
	
	/**
	 * get valueSetConceptCode.
	 */
	public String getValueSetConceptCode()
	{
		return (getStringValue(VALUE_SET_CONCEPT_CODE));
	}
	
	/**
	 * set valueSetConceptCodeSystem.
	 * 
	 * @param valueSetConceptCodeSystem
	 */
	public void setValueSetConceptCodeSystem(String valueSetConceptCodeSystem)
	{
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
	}
	
	/**
	 * set valueSetConceptCodeSystem.
	 * 
	 * @param valueSetConceptCodeSystem
	 * @throws IllegalArgumentException
	 */
	public void setValueSetConceptCodeSystemWithCheck(String valueSetConceptCodeSystem) throws IllegalArgumentException
	{
		// The limit here is 100 characters, unlike the 50 used for the code and the code system
		// version.
		if (valueSetConceptCodeSystem != null && valueSetConceptCodeSystem.length() > 100)
		{
			throw new IllegalArgumentException("Value too long for field valueSetConceptCodeSystem; limit = 100");
		}
		if(valueSetConceptCodeSystem == null) {
			throw new IllegalArgumentException("Value can't be null valueSetConceptCodeSystem");
		}
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
	}
	
	/**
	 * get valueSetConceptCodeSystem.
	 */
	public String getValueSetConceptCodeSystem()
	{
		return (getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM));
	}
	
	/**
	 * set valueSetConceptCodeSystemVersion.
	 * 
	 * @param valueSetConceptCodeSystemVersion
	 */
	public void setValueSetConceptCodeSystemVersion(String valueSetConceptCodeSystemVersion)
	{
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
	}
	
	/**
	 * set valueSetConceptCodeSystemVersion.
	 * 
	 * @param valueSetConceptCodeSystemVersion
	 * @throws IllegalArgumentException
	 */
	public void setValueSetConceptCodeSystemVersionWithCheck(String valueSetConceptCodeSystemVersion) throws IllegalArgumentException
	{
		if (valueSetConceptCodeSystemVersion != null && valueSetConceptCodeSystemVersion.length() > 50)
		{
			throw new IllegalArgumentException("Value too long for field valueSetConceptCodeSystemVersion; limit = 50");
		}
		if(valueSetConceptCodeSystemVersion == null) {
			throw new IllegalArgumentException("Value can't be null valueSetConceptCodeSystemVersion");
		}
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
	}
	
	/**
	 * get valueSetConceptCodeSystemVersion.
	 */
	public String getValueSetConceptCodeSystemVersion()
	{
		return (getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION));
	}
	
	/**
	 * set vslResourceID.
	 * 
	 * @param vslResourceID
	 */
	public void setVslResourceID(long vslResourceID)
	{
		// Takes a primitive long, so this column has no checked variant and cannot be set to null
		// through this class.
		setValue(VSL_RESOURCE_ID, vslResourceID);
	}
	
	/**
	 * get vslResourceID.
	 */
	public long getVslResourceID()
	{
		return (getLongValue(VSL_RESOURCE_ID));
	}
	
	/**
	 * set valueSetConceptCodeSystemName.
	 * 
	 * @param valueSetConceptCodeSystemName
	 */
	public void setValueSetConceptCodeSystemName(String valueSetConceptCodeSystemName)
	{
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_NAME, valueSetConceptCodeSystemName);
	}
	
	/**
	 * set valueSetConceptCodeSystemName.
	 * 
	 * @param valueSetConceptCodeSystemName
	 * @throws IllegalArgumentException
	 */
	public void setValueSetConceptCodeSystemNameWithCheck(String valueSetConceptCodeSystemName) throws IllegalArgumentException
	{
		// Unlike the code, code system and version setters, this one stores null; only strings
		// over 255 characters are rejected.
		if (valueSetConceptCodeSystemName != null && valueSetConceptCodeSystemName.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field valueSetConceptCodeSystemName; limit = 255");
		}
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_NAME, valueSetConceptCodeSystemName);
	}
	
	/**
	 * get valueSetConceptCodeSystemName.
	 */
	public String getValueSetConceptCodeSystemName()
	{
		return (getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM_NAME));
	}
	
	/**
	 * set valueSetConceptExpirationDate.
	 * 
	 * @param valueSetConceptExpirationDate
	 */
	public void setValueSetConceptExpirationDate(String valueSetConceptExpirationDate)
	{
		setValue(VALUE_SET_CONCEPT_EXPIRATION_DATE, valueSetConceptExpirationDate);
	}
	
	/**
	 * set valueSetConceptExpirationDate.
	 * 
	 * @param valueSetConceptExpirationDate
	 * @throws IllegalArgumentException
	 */
	public void setValueSetConceptExpirationDateWithCheck(String valueSetConceptExpirationDate) throws IllegalArgumentException
	{
		// Null is stored; the check rejects only strings longer than 26 characters.
		if (valueSetConceptExpirationDate != null && valueSetConceptExpirationDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field valueSetConceptExpirationDate; limit = 26");
		}
		setValue(VALUE_SET_CONCEPT_EXPIRATION_DATE, valueSetConceptExpirationDate);
	}
	
	/**
	 * get valueSetConceptExpirationDate.
	 */
	public String getValueSetConceptExpirationDate()
	{
		return (getStringValue(VALUE_SET_CONCEPT_EXPIRATION_DATE));
	}

	

	/**
	 * Method getCaseSensitiveName
	 *
	 * @param columnName
	 *
	 * @return
	 */
	public String getCaseSensitiveName(String columnName)
	{
		// The match ignores case and the first hit in COLUMN_NAMES wins, so "VSLRESOURCEID"
		// returns "vslResourceID". A null or unknown name matches nothing, because
		// equalsIgnoreCase(null) is false, and the method then returns null.
		for(String originalName : COLUMN_NAMES)
		{
			if (originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}
		return (null);
	}

	

	/**
	 * Method isModified
	 *
	 * @param compareTo
	 *
	 * @return
	 */
	public boolean isModified(JiveValueSetConceptData compareTo)
	{
		// A null comparand counts as modified. Otherwise the six columns are compared in turn, and
		// the first difference returns true. Strings are compared with Objects.equals, so two
		// nulls count as unchanged.
		if (compareTo == null)
		{
			return true;
		}

		if (!Objects.equals(getValueSetConceptCode(), compareTo.getValueSetConceptCode()))
		{
			return true;
		}
		if (!Objects.equals(getValueSetConceptCodeSystem(), compareTo.getValueSetConceptCodeSystem()))
		{
			return true;
		}
		if (!Objects.equals(getValueSetConceptCodeSystemVersion(), compareTo.getValueSetConceptCodeSystemVersion()))
		{
			return true;
		}
		// This is a primitive comparison, since getLongValue returns a long rather than a possibly
		// null object.
		if (getVslResourceID() != compareTo.getVslResourceID())
		{
			return true;
		}
		if (!Objects.equals(getValueSetConceptCodeSystemName(), compareTo.getValueSetConceptCodeSystemName()))
		{
			return true;
		}
		if (!Objects.equals(getValueSetConceptExpirationDate(), compareTo.getValueSetConceptExpirationDate()))
		{
			return true;
		}
		return false;
	}

	
	/**
	 * Method hashCode
	 *
	 * @return
	 */
	public int hashCode()
	{

		// Uses the usual 31-based combination over the same three columns that equals tests, so
		// equal objects hash alike. A null column contributes 0; with all three null the result is
		// ((1·31)·31)·31 = 29791.
		final int prime = 31;
		int result = 1;

		String stringValue = getValueSetConceptCode();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());

		stringValue = getValueSetConceptCodeSystem();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());

		stringValue = getValueSetConceptCodeSystemVersion();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		
		return (result);
	}

	/**
	 * Method equals
	 *
	 * @param obj
	 *
	 * @return
	 */	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (!(obj instanceof JiveValueSetConceptData))
			return false;

		JiveValueSetConceptData compareTo = (JiveValueSetConceptData) obj;

		// A null code makes equals false against any other instance, even one whose code is also
		// null. In that case only the this == obj check above can return true, and the same holds
		// for code system and version below.
		if (getValueSetConceptCode() == null)
		{
			return false;
		}

		if (!getValueSetConceptCode().equals(compareTo.getValueSetConceptCode()))
		{
			return false;
		}

		if (getValueSetConceptCodeSystem() == null)
		{
			return false;
		}

		if (!getValueSetConceptCodeSystem().equals(compareTo.getValueSetConceptCodeSystem()))
		{
			return false;
		}

		if (getValueSetConceptCodeSystemVersion() == null)
		{
			return false;
		}

		if (!getValueSetConceptCodeSystemVersion().equals(compareTo.getValueSetConceptCodeSystemVersion()))
		{
			return false;
		}

		
		return (true);
	}

	/**
	 * Method toString
	 *
	 * @return
	 */
	public String toString()
	{
		// Writes the heading line, then one "name: value" line per column in COLUMN_NAMES order. A
		// null value is appended as the text null by StringBuilder.
		final StringBuilder sb = new StringBuilder();
		
		sb.append("JiveValueSetConceptData\n");
		for(String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return (sb.toString());
	}
}

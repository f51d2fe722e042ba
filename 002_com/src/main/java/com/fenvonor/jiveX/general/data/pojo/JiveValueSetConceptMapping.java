/*
 * Holds one mapping row that ties a value set (ID and version) and one concept (code, code system,
 * code system version, expiration date) to a byte-array criteria, together with a priority, a
 * last-modified string and a group resource ID. Values go to the DatabaseBaseData base class
 * through setValue, keyed by the column-name constants, and come back through typed getters. The
 * no-argument constructor presets valueSetVersion to "1.0" and vscmLastModified to "", and the
 * getters for those two columns pass the same strings to getStringValue. isModified compares every
 * column, but equals and hashCode use only the mapping ID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Mapping value set ID, version ID, concepts (code,codesystem, codesystemVersion, expiration date) to a criteria represented as byte sequence
 */
@XmlRootElement(name="JiveValueSetConceptMapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveValueSetConceptMapping extends DatabaseBaseData
{
	/**
	 * Serialization
	 */
	private static final long serialVersionUID = 3308589023216515906L;
	
	public static final String TABLE_NAME = "JiveValueSetConceptMapping";

	/**
	 * These strings are the keys every accessor uses and the names toString prints. The four
	 * concept columns use exactly the same strings as JiveValueSetConceptData, so both classes
	 * share those column names.
	 */
	public static final String JIVE_VALUE_SET_CONCEPT_MAPPING_ID = "jiveValueSetConceptMappingID";
	public static final String VALUE_SET_ID = "valueSetID";
	public static final String VALUE_SET_VERSION = "valueSetVersion";
	public static final String VALUE_SET_CONCEPT_CODE = "valueSetConceptCode";
	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM = "valueSetConceptCodeSystem";
	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION = "valueSetConceptCodeSystemVersion";
	public static final String VALUE_SET_CONCEPT_EXPIRATION_DATE = "valueSetConceptExpirationDate";
	public static final String VSCM_LAST_MODIFIED = "vscmLastModified";
	public static final String VSCM_PRIORITY = "vscmPriority";
	public static final String VSCM_CRITERIA = "vscmCriteria";
	public static final String VSCM_GROUP_RESOURCE_ID = "vscmGroupResourceID";


	/**
	 * The order of this list drives toString output and the getCaseSensitiveName search, with the
	 * mapping ID first. A column missing from it would not be printed or resolvable by name.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static
	{
		COLUMN_NAMES.add(JIVE_VALUE_SET_CONCEPT_MAPPING_ID);
		COLUMN_NAMES.add(VALUE_SET_ID);
		COLUMN_NAMES.add(VALUE_SET_VERSION);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_EXPIRATION_DATE);
		COLUMN_NAMES.add(VSCM_LAST_MODIFIED);
		COLUMN_NAMES.add(VSCM_PRIORITY);
		COLUMN_NAMES.add(VSCM_CRITERIA);
		COLUMN_NAMES.add(VSCM_GROUP_RESOURCE_ID);

	}


	/**
	 * Constructor-1
	 */
	public JiveValueSetConceptMapping()
	{
		// The defaults are written through the plain setters after the base constructor runs. A
		// new mapping therefore already holds version "1.0" and an empty last-modified string
		// before any caller sets them.
		super();
		
		// set defaults
		setValueSetVersion("1.0");
		
		// This is an empty string rather than null, so isModified on two fresh mappings compares
		// "" with "" for this column.
		setVscmLastModified("");
	}

	/**
	 * Constructor-2 Copy constructor
	 * 
	 * @param copyFrom
	 */
	public JiveValueSetConceptMapping(JiveValueSetConceptMapping copyFrom)
	{
		// Copies only through the base class and does not re-apply the defaults of the no-argument
		// constructor, so the copy carries whatever copyFrom held for version and last-modified.
		super(copyFrom);
	}

	/**
	 * The mapping ID is the only column equals and hashCode read. While it is 0, equals is false
	 * against every other instance.
	 */
	public void setJiveValueSetConceptMappingID(long jiveValueSetConceptMappingID)
	{
		setValue(JIVE_VALUE_SET_CONCEPT_MAPPING_ID, jiveValueSetConceptMappingID);
	}

	public long getJiveValueSetConceptMappingID()
	{
		return(getLongValue(JIVE_VALUE_SET_CONCEPT_MAPPING_ID));
	}
	
	/**
	 * set valueSetID.
	 * 
	 * @param valueSetID
	 */
	public void setValueSetID(String valueSetID)
	{
		setValue(VALUE_SET_ID, valueSetID);
	}
	/**
	 * set valueSetID.
	 * 
	 * @param valueSetID
	 * @throws IllegalArgumentException
	 */
	public void setValueSetIDWithCheck(String valueSetID) throws IllegalArgumentException
	{
		// Null is rejected after the length test. A 256-character ID throws the too-long message,
		// while an empty string passes both checks and is stored.
		if (valueSetID != null && valueSetID.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field valueSetID; limit = 255");
		}
		if(valueSetID == null) {
			throw new IllegalArgumentException("Value can't be null valueSetID");
		}
		setValue(VALUE_SET_ID, valueSetID);
	}
	
	/**
	 * get valueSetID.
	 */
	public String getValueSetID()
	{
		return (getStringValue(VALUE_SET_ID));
	}
	
	/**
	 * set valueSetVersion.
	 * 
	 * @param valueSetVersion
	 */
	public void setValueSetVersion(String valueSetVersion)
	{
		setValue(VALUE_SET_VERSION, valueSetVersion);
	}
	/**
	 * set valueSetVersion.
	 * 
	 * @param valueSetVersion
	 * @throws IllegalArgumentException
	 */
	public void setValueSetVersionWithCheck(String valueSetVersion) throws IllegalArgumentException
	{
		// Unlike valueSetID, a null version passes this check and is stored.
		if (valueSetVersion != null && valueSetVersion.length() > 50)
		{
			throw new IllegalArgumentException("Value too long for field valueSetVersion; limit = 50");
		}
		setValue(VALUE_SET_VERSION, valueSetVersion);
	}
	
	/**
	 * get valueSetVersion.
	 */
	public String getValueSetVersion()
	{
		// Passes "1.0", the same value the no-argument constructor stores.
		return (getStringValue(VALUE_SET_VERSION, "1.0"));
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
		// The limit here is 255 characters, whereas JiveValueSetConceptData caps the column of the
		// same name at 100.
		if (valueSetConceptCodeSystem != null && valueSetConceptCodeSystem.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field valueSetConceptCodeSystem; limit = 255");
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
		// The order and limits match the concept-code setter: over 50 characters throws first,
		// then null throws.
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
		// Null is stored; only strings longer than 26 characters are rejected.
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
	 * set vscmLastModified.
	 * 
	 * @param vscmLastModified
	 */
	public void setVscmLastModified(String vscmLastModified)
	{
		setValue(VSCM_LAST_MODIFIED, vscmLastModified);
	}
	
	/**
	 * set vscmLastModified.
	 * 
	 * @param vscmLastModified
	 * @throws IllegalArgumentException
	 */
	public void setVscmLastModifiedWithCheck(String vscmLastModified) throws IllegalArgumentException
	{
		// The limit is the same 26 characters as the expiration date, and null is accepted.
		if (vscmLastModified != null && vscmLastModified.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field vscmLastModified; limit = 26");
		}
		setValue(VSCM_LAST_MODIFIED, vscmLastModified);
	}
	
	/**
	 * get vscmLastModified.
	 */
	public String getVscmLastModified()
	{
		// Passes "", matching the empty string the no-argument constructor sets.
		return (getStringValue(VSCM_LAST_MODIFIED, ""));
	}
	
	/**
	 * set vscmPriority.
	 * 
	 * @param vscmPriority
	 */
	public void setVscmPriority(int vscmPriority)
	{
		// A primitive int with no checked variant; isModified compares it with !=.
		setValue(VSCM_PRIORITY, vscmPriority);
	}
	
	/**
	 * get vscmPriority.
	 */
	public int getVscmPriority()
	{
		return (getIntegerValue(VSCM_PRIORITY));
	}
	
	/**
	 * set vscmCriteria.
	 * 
	 * @param vscmCriteria
	 */
	public void setVscmCriteria(byte[] vscmCriteria)
	{
		// There is no checked variant for the criteria bytes. isModified compares this column by
		// content rather than by reference.
		setValue(VSCM_CRITERIA, vscmCriteria);
	}
	
	/**
	 * get vscmCriteria.
	 */
	public byte[] getVscmCriteria()
	{
		return (getByteArrayValue(VSCM_CRITERIA));
	}
	
	/**
	 * set vscmGroupResourceID.
	 * 
	 * @param vscmGroupResourceID
	 */
	public void setVscmGroupResourceID(long vscmGroupResourceID)
	{
		// A primitive long with no checked variant, compared with != in isModified.
		setValue(VSCM_GROUP_RESOURCE_ID, vscmGroupResourceID);
	}
	
	/**
	 * get vscmGroupResourceID.
	 */
	public long getVscmGroupResourceID()
	{
		return (getLongValue(VSCM_GROUP_RESOURCE_ID));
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
		// The match ignores case and returns the first hit in COLUMN_NAMES, so "VSCMPRIORITY"
		// gives "vscmPriority". A null or unknown name matches nothing and yields null.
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
	public boolean isModified(JiveValueSetConceptMapping compareTo)
	{
		// A null comparand counts as modified. Otherwise all eleven columns are checked, starting
		// with the mapping ID, and the first difference returns true.
		if (compareTo == null)
		{
			return true;
		}

		if (getJiveValueSetConceptMappingID() != compareTo.getJiveValueSetConceptMappingID())
		{
			return true;
		}
		if (!Objects.equals(getValueSetID(), compareTo.getValueSetID()))
		{
			return true;
		}
		if (!Objects.equals(getValueSetVersion(), compareTo.getValueSetVersion()))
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
		if (!Objects.equals(getValueSetConceptExpirationDate(), compareTo.getValueSetConceptExpirationDate()))
		{
			return true;
		}
		if (!Objects.equals(getVscmLastModified(), compareTo.getVscmLastModified()))
		{
			return true;
		}
		if (getVscmPriority() != compareTo.getVscmPriority())
		{
			return true;
		}
		// Arrays.equals compares contents and treats two null arrays as equal. Two distinct arrays
		// holding the same bytes therefore do not count as a change.
		if (!Arrays.equals(getVscmCriteria(), compareTo.getVscmCriteria()))
		{
			return true;
		}
		if (getVscmGroupResourceID() != compareTo.getVscmGroupResourceID())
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

		// Only the mapping ID feeds the hash, which matches equals. The long is folded into an int
		// by XOR-ing its high and low 32 bits; for example, ID 5 gives 31·1 + 5 = 36.
		final int prime = 31;
		int result = 1;

		long longValue = getJiveValueSetConceptMappingID();
		result = prime * result + (int)(longValue ^ (longValue >>> 32));
		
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

		if (!(obj instanceof JiveValueSetConceptMapping))
			return false;

		JiveValueSetConceptMapping compareTo = (JiveValueSetConceptMapping) obj;

		// An ID of 0 makes equals false against any other instance, even another one with ID 0, so
		// only the identity check above returns true then. Columns other than the ID never affect
		// the result.
		if (getJiveValueSetConceptMappingID() == 0)
		{
			return false;
		}

		if (getJiveValueSetConceptMappingID() != compareTo.getJiveValueSetConceptMappingID())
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
		// Writes the heading line, then one "name: value" line for each of the eleven columns in
		// COLUMN_NAMES order, using whatever getValue returns for each.
		final StringBuilder sb = new StringBuilder();
		
		sb.append("JiveValueSetConceptMapping\n");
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

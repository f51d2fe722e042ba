/*
 * Holds one repository row with three columns, a numeric ID, a UID and a name, stored through the
 * inherited value accessors under the constants declared here. The WithCheck setters reject
 * over-long or null text before storing. Equality and hashing use only the numeric ID, with 0
 * treated as unset, while isModified compares all three columns. toString and getCaseSensitiveName
 * follow the order of COLUMN_NAMES.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveDocumentRepositoryEntry")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentRepositoryEntry extends DatabaseBaseData
{
    private static final long serialVersionUID = 8649743293004439929L;

	public static final String TABLE_NAME = "JiveDocumentRepositoryEntry";

	public static final String JIVE_DOCUMENT_REPOSITORY_ID = "jiveDocumentRepositoryID";
	public static final String DOCUMENT_REPOSITORY_UID = "documentRepositoryUID";
	public static final String DOCUMENT_REPOSITORY_NAME = "documentRepositoryName";


    /**
     * This order sets the line order of toString. A new column constant must be added here and
     * also compared by hand in isModified.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
		static
		{
			COLUMN_NAMES.add(JIVE_DOCUMENT_REPOSITORY_ID);
			COLUMN_NAMES.add(DOCUMENT_REPOSITORY_UID);
			COLUMN_NAMES.add(DOCUMENT_REPOSITORY_NAME);
		}

	public JiveDocumentRepositoryEntry()
	{
		super();
	}

	public JiveDocumentRepositoryEntry(JiveDocumentRepositoryEntry copyFrom)
	{
		super(copyFrom);
	}

	public void setJiveDocumentRepositoryID(long jiveDocumentRepositoryID)
	{
		setValue(JIVE_DOCUMENT_REPOSITORY_ID, jiveDocumentRepositoryID);
	}

	public long getJiveDocumentRepositoryID()
	{
		return getLongValue(JIVE_DOCUMENT_REPOSITORY_ID);
	}

	public void setDocumentRepositoryUID(String documentRepositoryUID)
	{
		setValue(DOCUMENT_REPOSITORY_UID, documentRepositoryUID);
	}

	/**
	 * A null value skips the length test and is caught by the second check, so both null and
	 * strings over 65 characters throw before anything is stored. The name setter below follows
	 * the same pattern with a 255-character cap.
	 */
	public void setDocumentRepositoryUIDWithCheck(String documentRepositoryUID) throws IllegalArgumentException
	{

		if(documentRepositoryUID != null && documentRepositoryUID.length() > 65)
		{
			throw new IllegalArgumentException("Value too long for field "+DOCUMENT_REPOSITORY_UID+"; limit = 65");
		}
		if(documentRepositoryUID == null)
		{
			throw new IllegalArgumentException("Value can't be null "+DOCUMENT_REPOSITORY_UID);
		}
		setValue(DOCUMENT_REPOSITORY_UID, documentRepositoryUID);
	}

	public String getDocumentRepositoryUID()
	{
		return getStringValue(DOCUMENT_REPOSITORY_UID);
	}

	public void setDocumentRepositoryName(String documentRepositoryName)
	{
		setValue(DOCUMENT_REPOSITORY_NAME, documentRepositoryName);
	}

	public void setDocumentRepositoryNameWithCheck(String documentRepositoryName) throws IllegalArgumentException
	{

		if(documentRepositoryName != null && documentRepositoryName.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field "+DOCUMENT_REPOSITORY_NAME+"; limit = 255");
		}
		if(documentRepositoryName == null)
		{
			throw new IllegalArgumentException("Value can't be null "+DOCUMENT_REPOSITORY_NAME);
		}
		setValue(DOCUMENT_REPOSITORY_NAME, documentRepositoryName);
	}

	public String getDocumentRepositoryName()
	{
		return getStringValue(DOCUMENT_REPOSITORY_NAME);
	}


	public String getCaseSensitiveName(String columnName)
	{
		for(String originalName : COLUMN_NAMES)
		{
			if(originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}
		return null;
	}

    /**
     * Returns true at the first differing column, or for a null argument. The ID is compared as a
     * primitive, and the two text columns use Objects.equals, so two nulls match.
     */
    public boolean isModified(JiveDocumentRepositoryEntry compareTo)
    {
    	if(compareTo == null)
    	{
    		return true;
    	}

    	if(getJiveDocumentRepositoryID() != compareTo.getJiveDocumentRepositoryID())
    	{
    		return true;
    	}
    	if(!Objects.equals(getDocumentRepositoryUID(), compareTo.getDocumentRepositoryUID()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getDocumentRepositoryName(), compareTo.getDocumentRepositoryName()))
    	{
    		return true;
    	}
        return false;
    }
	/**
	 * Folds the 64-bit ID into an int by XOR-ing its upper and lower halves. ID 5 gives 5, so the
	 * result is 31 + 5 = 36, and ID 0 gives 31.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long longValue = getJiveDocumentRepositoryID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}


	/**
	 * An ID of 0 counts as unset, so such an entry equals only itself by reference. Otherwise the
	 * IDs alone decide, and the UID and name are ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof JiveDocumentRepositoryEntry))
			return false;
		JiveDocumentRepositoryEntry compareTo = (JiveDocumentRepositoryEntry) obj;

		if (getJiveDocumentRepositoryID() == 0)
		{
			return false;
		}
		if (getJiveDocumentRepositoryID() != compareTo.getJiveDocumentRepositoryID())
		{
			return false;
		}

		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME);
		sb.append("\n");
		for(String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}

package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * Table structure for table 'JiveDocumentSourceEntry'
 * 
 * 
 *     'jiveDocumentSourceID' BIGINTEGER(19),
 *     'documentSourceUID' STRING(65),
 *     'documentSourceName' STRING(255),
 * 
 *     'jiveDocumentSourceID'(PrimaryKey)
 */
@XmlRootElement(name = "JiveDocumentSourceEntry")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentSourceEntry extends DatabaseBaseData
{

	/**
	 * Kept fixed so serialized instances stay readable across builds of this class. Changing it
	 * makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 3282034166890298542L;

	public static final String TABLE_NAME = "JiveDocumentSourceEntry";
	public static final String JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";
	public static final String DOCUMENT_SOURCE_UID = "documentSourceUID";
	public static final String DOCUMENT_SOURCE_NAME = "documentSourceName";
	/**
	 * Column names in table order. toString prints in this order and getCaseSensitiveName searches
	 * only this list, so a new column constant must also be added here.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static
	{
		COLUMN_NAMES.add(JIVE_DOCUMENT_SOURCE_ID);
		COLUMN_NAMES.add(DOCUMENT_SOURCE_UID);
		COLUMN_NAMES.add(DOCUMENT_SOURCE_NAME);
	}

	/*
	 * Constructor
	 */
	public JiveDocumentSourceEntry()
	{
	}

	/*
	 * Copy Constructor
	 */
	public JiveDocumentSourceEntry(JiveDocumentSourceEntry copyFrom)
	{
		super(copyFrom);
	}

	/*
	 * Set value of 'jiveDocumentSourceID'
	 */
	public void setJiveDocumentSourceID(long jiveDocumentSourceID)
	{
		setValue(JIVE_DOCUMENT_SOURCE_ID, jiveDocumentSourceID);
	}

	/*
	 * Get value of 'jiveDocumentSourceID'
	 */
	public long getJiveDocumentSourceID()
	{
		return getLongValue(JIVE_DOCUMENT_SOURCE_ID);
	}

	/*
	 * Set value of 'documentSourceUID'
	 */
	public void setDocumentSourceUID(String documentSourceUID)
	{
		setValue(DOCUMENT_SOURCE_UID, documentSourceUID);
	}

	/*
	 * Set value of 'documentSourceUID'. Throws IllegalArgumentException if the
	 * provided String length is greter than the maximum allowed.
	 */
	public void setDocumentSourceUIDWithCheck(String documentSourceUID) throws IllegalArgumentException
	{
		// The length test cannot fire on null, so null falls through to the next check and is
		// rejected. String.length counts UTF-16 chars, so a 65 char UID passes and 66 fails.
		if (documentSourceUID != null && documentSourceUID.length() > 65)
		{
			throw new IllegalArgumentException("Value too long for field documentSourceUID; limit = 65");
		}
		if (documentSourceUID == null)
		{
			throw new IllegalArgumentException("Value can't be null documentSourceUID");
		}

		setValue(DOCUMENT_SOURCE_UID, documentSourceUID);
	}

	/*
	 * Get value of 'documentSourceUID'
	 */
	public String getDocumentSourceUID()
	{
		return getStringValue(DOCUMENT_SOURCE_UID);
	}

	/*
	 * Set value of 'documentSourceName'
	 */
	public void setDocumentSourceName(String documentSourceName)
	{
		setValue(DOCUMENT_SOURCE_NAME, documentSourceName);
	}

	/*
	 * Set value of 'documentSourceName'. Throws IllegalArgumentException if the
	 * provided String length is greter than the maximum allowed.
	 */
	public void setDocumentSourceNameWithCheck(String documentSourceName) throws IllegalArgumentException
	{
		// Same rules as the UID check, with a 255 char limit. Null is rejected and an empty string
		// passes.
		if (documentSourceName != null && documentSourceName.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field documentSourceName; limit = 255");
		}
		if (documentSourceName == null)
		{
			throw new IllegalArgumentException("Value can't be null documentSourceName");
		}

		setValue(DOCUMENT_SOURCE_NAME, documentSourceName);
	}

	/*
	 * Get value of 'documentSourceName'
	 */
	public String getDocumentSourceName()
	{
		return getStringValue(DOCUMENT_SOURCE_NAME);
	}

	/**
	 * Maps a column name given in any case to its spelling in COLUMN_NAMES; "DOCUMENTSOURCENAME"
	 * gives "documentSourceName". Unknown names and null give null.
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

	/*
	 * Helper Method isModified
	 */
	public boolean isModified(JiveDocumentSourceEntry compareTo)
	{
		// A missing row counts as modified. Unlike equals, which looks only at the key, every
		// column is compared below.
		if (compareTo == null)
		{
			return true;
		}

		if (this.getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID())
		{
			return true;
		}

		if (!Objects.equals(this.getDocumentSourceUID(), compareTo.getDocumentSourceUID()))
		{
			return true;
		}

		if (!Objects.equals(this.getDocumentSourceName(), compareTo.getDocumentSourceName()))
		{
			return true;
		}

		return false;
	}

	/*
	 * Helper method hashCode() override
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		long longValue = this.getJiveDocumentSourceID();
		// Hashes only the key, matching equals. Id 5 gives 31 + 5 = 36. Id 4294967296 folds its
		// high word, giving 31 + 1 = 32. Every row with id 0 hashes to 31. Changing the id of a
		// row held in a hash set makes it unreachable there.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));

		return result;
	}

	/*
	 * Helper Method equals(Object obj)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// same objects
		if (this == obj)
		{
			return true;
		}

		// check for JiveDocumentSourceEntry
		if (!(obj instanceof JiveDocumentSourceEntry))
		{
			return false;
		}
		JiveDocumentSourceEntry compareTo = (JiveDocumentSourceEntry) obj;

		// if any of the PK values are 0, not a match
		if (this.getJiveDocumentSourceID() == 0)
		{
			return false;
		}

		// check PK match
		if (this.getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID())
		{
			return false;
		}

		return true;
	}

	/*
	 * Helper method toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("JiveDocumentSourceEntry\n");
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName).append(": ");
			sb.append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}

}

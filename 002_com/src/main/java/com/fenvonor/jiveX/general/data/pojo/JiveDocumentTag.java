package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Tags for JiveDocumentEntry
 * 
 */
@XmlRootElement(name = "JiveDocumentTag")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentTag extends DatabaseBaseData
{

	private static final long serialVersionUID = -6937643286217266071L;

	/**
	 * Each column name is also the key under which the inherited value store holds that field.
	 * Getters, setters and toString all use these constants, so renaming one changes the stored
	 * key everywhere.
	 */
	public static final String TABLE_NAME = "JiveDocumentTag";
	public static final String JIVE_RESOURCE_TAG_ID = "jiveResourceTagID";
	public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
	public static final String TAG_KEY = "tagKey";
	public static final String TAG_VALUE = "tagValue";

	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	/**
	 * The insertion order sets the field order printed by toString. getCaseSensitiveName only
	 * knows names listed here, so a new column constant must also be added.
	 */
	static
	{
		COLUMN_NAMES.add(JIVE_RESOURCE_TAG_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_ENTRY_ID);
		COLUMN_NAMES.add(TAG_KEY);
		COLUMN_NAMES.add(TAG_VALUE);
	}

	public JiveDocumentTag()
	{
		super();
	}

	public JiveDocumentTag(JiveDocumentTag copyFrom)
	{
		super(copyFrom);
	}

	/**
	 * Set ID of this pojo<br>
	 * 
	 * @param jiveResourceTagID
	 */
	public void setJiveResourceTagID(JiveDataID jiveResourceTagID)
	{
		setValue(JIVE_RESOURCE_TAG_ID, jiveResourceTagID);
	}

	/**
	 * Set ID of this pojo. Additional this method checks for
	 * <ul>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param jiveResourceTagID
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setJiveResourceTagIDWithCheck(JiveDataID jiveResourceTagID) throws IllegalArgumentException
	{
		if (jiveResourceTagID == null)
		{
			throw new IllegalArgumentException("Value can't be null " + JIVE_RESOURCE_TAG_ID);
		}
		setValue(JIVE_RESOURCE_TAG_ID, jiveResourceTagID);
	}

	/**
	 *  Get ID of this pojo
	 * 
	 * @return
	 */
	public JiveDataID getJiveResourceTagID()
	{
		return getJiveDataIDValue(JIVE_RESOURCE_TAG_ID);
	}

	/**
	 * Set Entry ID of this pojo<br>
	 * 
	 * @param jiveDocumentEntryID
	 */
	public void setJiveDocumentEntryID(JiveDataID jiveDocumentEntryID)
	{
		setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
	}

	/**
	 * Set Entry ID of this pojo. Additional this method checks for
	 * <ul>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param jiveDocumentEntryID
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setJiveDocumentEntryIDWithCheck(JiveDataID jiveDocumentEntryID) throws IllegalArgumentException
	{
		if (jiveDocumentEntryID == null)
		{
			throw new IllegalArgumentException("Value can't be null " + JIVE_DOCUMENT_ENTRY_ID);
		}
		setValue(JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID);
	}

	/**
	 *  Get Entry ID of this pojo
	 * 
	 * @return
	 */
	public JiveDataID getJiveDocumentEntryID()
	{
		return getJiveDataIDValue(JIVE_DOCUMENT_ENTRY_ID);
	}

	/**
	 * Sets key of this tag<br>
	 * 
	 * @param tagKey
	 */
	public void setTagKey(String tagKey)
	{
		setValue(TAG_KEY, tagKey);
	}

	/**
	 * Sets key of this tag. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * <li>not null</li>
	 * </ul>
	 * 
	 * @param tagKey
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setTagKeyWithCheck(String tagKey) throws IllegalArgumentException
	{
		// Length is counted in UTF-16 char units, so 64 characters pass and 65 throw. The length
		// test skips null, so null still reaches the null check below.
		if (tagKey != null && tagKey.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + TAG_KEY + "; limit = 64");
		}
		if (tagKey == null)
		{
			throw new IllegalArgumentException("Value can't be null " + TAG_KEY);
		}
		setValue(TAG_KEY, tagKey);
	}

	/**
	 * Get key of this tag. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getTagKey()
	{
		return getStringValue(TAG_KEY);
	}

	/**
	 * Sets value of this tag<br>
	 * 
	 * @param tagValue
	 */
	public void setTagValue(String tagValue)
	{
		setValue(TAG_VALUE, tagValue);
	}

	/**
	 * Sets value of this tag. Additional this method checks for
	 * <ul>
	 * <li>length limit of 255 characters</li>
	 * </ul>
	 * 
	 * @param tagValue
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setTagValueWithCheck(String tagValue) throws IllegalArgumentException
	{
		// Unlike the key, a null value is accepted here. Only a length above 255 is rejected.
		if (tagValue != null && tagValue.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field " + TAG_VALUE + "; limit = 255");
		}
		setValue(TAG_VALUE, tagValue);
	}

	/**
	 * Value of this tag. Limit of 255 characters
	 * 
	 * @return
	 */
	public String getTagValue()
	{
		return getStringValue(TAG_VALUE);
	}

	/**
	 * Matches a column name ignoring case and returns the declared spelling, e.g. "TAGKEY" gives
	 * "tagKey". An unknown name gives null, and so does a null argument, because equalsIgnoreCase
	 * returns false for null.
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
	 * Compare this object to another one and returns if it modified<br>
	 * 
	 * @param compareTo
	 * @return <b>true</b> means that JiveDocumentTag has been changed, as object <i>compareTo</i>
	 */
	public boolean isModified(JiveDocumentTag compareTo)
	{
		// A null counterpart counts as modified. Every column is compared, the ID included,
		// whereas equals looks at the ID only.
		if (compareTo == null)
		{
			return true;
		}

		if (!Objects.equals(this.getJiveResourceTagID(), compareTo.getJiveResourceTagID()))
		{
			return true;
		}

		if (!Objects.equals(this.getJiveDocumentEntryID(), compareTo.getJiveDocumentEntryID()))
		{
			return true;
		}

		if (!Objects.equals(this.getTagKey(), compareTo.getTagKey()))
		{
			return true;
		}

		if (!Objects.equals(this.getTagValue(), compareTo.getTagValue()))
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
		// Only the ID is hashed, which keeps hashCode in step with equals. An object without an ID
		// hashes to 31.
		result = prime * result + ((getJiveResourceTagID() == null) ? 0 : getJiveResourceTagID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof JiveDocumentTag))
		{
			return false;
		}
		JiveDocumentTag compareTo = (JiveDocumentTag) obj;
		// Without an ID an object equals only itself, so two instances with identical fields but
		// no ID never match.
		if (getJiveResourceTagID() == null)
		{
			return false;
		}
		else
		{
			if (!getJiveResourceTagID().equals(compareTo.getJiveResourceTagID()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("JiveDocumentTag\n");
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}

/*
 * Holds one row that pairs a submission ID with an author data ID under its own primary key. Every
 * column value is stored and read through the inherited setValue and getLongValue, keyed by the
 * column-name constants. COLUMN_NAMES fixes the column order that getCaseSensitiveName searches
 * and that toString prints. Identity in equals and hashCode rests on the primary key alone, while
 * isModified compares all three columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * Table structure for table 'JiveDocumentSubmissionAuthor'
 * 
 * 
 *     'jiveDocSubmissionAuthorID' BIGINTEGER(19),
 *     'jiveDocumentSubmissionID' BIGINTEGER(19),
 *     'jiveAuthorDataID' BIGINTEGER(19),
 * 
 *     'jiveDocSubmissionAuthorID'(PrimaryKey)
 */
@XmlRootElement(name = "JiveDocumentSubmissionAuthor")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentSubmissionAuthor extends DatabaseBaseData
{

	private static final long serialVersionUID = -6960369561475650537L;

	public static final String TABLE_NAME = "JiveDocumentSubmissionAuthor";
	public static final String JIVE_DOC_SUBMISSION_AUTHOR_ID = "jiveDocSubmissionAuthorID";
	public static final String JIVE_DOCUMENT_SUBMISSION_ID = "jiveDocumentSubmissionID";
	public static final String JIVE_AUTHOR_DATA_ID = "jiveAuthorDataID";
	/**
	 * Static list shared by every instance, filled once in the block below. Its order is the order
	 * toString prints columns in.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static
	{
		COLUMN_NAMES.add(JIVE_DOC_SUBMISSION_AUTHOR_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ID);
		COLUMN_NAMES.add(JIVE_AUTHOR_DATA_ID);
	}

	/*
	 * Constructor
	 */
	public JiveDocumentSubmissionAuthor()
	{
	}

	/*
	 * Copy Constructor
	 */
	public JiveDocumentSubmissionAuthor(JiveDocumentSubmissionAuthor copyFrom)
	{
		super(copyFrom);
	}

	/*
	 * Set value of 'jiveDocSubmissionAuthorID'
	 */
	public void setJiveDocSubmissionAuthorID(long jiveDocSubmissionAuthorID)
	{
		setValue(JIVE_DOC_SUBMISSION_AUTHOR_ID, jiveDocSubmissionAuthorID);
	}

	/*
	 * Get value of 'jiveDocSubmissionAuthorID'
	 */
	public long getJiveDocSubmissionAuthorID()
	{
		return getLongValue(JIVE_DOC_SUBMISSION_AUTHOR_ID);
	}

	/*
	 * Set value of 'jiveDocumentSubmissionID'
	 */
	public void setJiveDocumentSubmissionID(long jiveDocumentSubmissionID)
	{
		setValue(JIVE_DOCUMENT_SUBMISSION_ID, jiveDocumentSubmissionID);
	}

	/*
	 * Get value of 'jiveDocumentSubmissionID'
	 */
	public long getJiveDocumentSubmissionID()
	{
		return getLongValue(JIVE_DOCUMENT_SUBMISSION_ID);
	}

	/*
	 * Set value of 'jiveAuthorDataID'
	 */
	public void setJiveAuthorDataID(long jiveAuthorDataID)
	{
		setValue(JIVE_AUTHOR_DATA_ID, jiveAuthorDataID);
	}

	/*
	 * Get value of 'jiveAuthorDataID'
	 */
	public long getJiveAuthorDataID()
	{
		return getLongValue(JIVE_AUTHOR_DATA_ID);
	}

	public String getCaseSensitiveName(String columnName)
	{
		// Maps a column name in any letter case to the spelling of the constant, so
		// "JIVEAUTHORDATAID" yields "jiveAuthorDataID". A name that matches no column, or a null
		// name, makes equalsIgnoreCase false on every pass, so the method returns null.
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
	public boolean isModified(JiveDocumentSubmissionAuthor compareTo)
	{
		if (compareTo == null)
		{
			return true;
		}

		// The first column that differs ends the check with true. Only a match on all three
		// columns reaches false, and a null argument above also counts as modified.
		if (this.getJiveDocSubmissionAuthorID() != compareTo.getJiveDocSubmissionAuthorID())
		{
			return true;
		}

		if (this.getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID())
		{
			return true;
		}

		if (this.getJiveAuthorDataID() != compareTo.getJiveAuthorDataID())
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

		long longValue = this.getJiveDocSubmissionAuthorID();
		// Folds the 64-bit key into an int by XOR of its high and low halves, as Long.hashCode
		// does. For key 5 the result is 31 * 1 + 5 = 36. Objects that are equal share a key, so
		// they share a hash.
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

		// check for JiveDocumentSubmissionAuthor
		if (!(obj instanceof JiveDocumentSubmissionAuthor))
		{
			return false;
		}
		JiveDocumentSubmissionAuthor compareTo = (JiveDocumentSubmissionAuthor) obj;

		// if any of the PK values are 0, not a match
		if (this.getJiveDocSubmissionAuthorID() == 0)
		{
			// A row whose key is still 0 therefore equals only itself, through the identity check
			// above.
			return false;
		}

		// check PK match
		if (this.getJiveDocSubmissionAuthorID() != compareTo.getJiveDocSubmissionAuthorID())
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

		sb.append("JiveDocumentSubmissionAuthor\n");
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName).append(": ");
			// Writes one "name: value" line per column, in COLUMN_NAMES order.
			sb.append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}

}

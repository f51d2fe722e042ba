package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;

/**
 * A condition of the form "tag=value".
 * The value "*" makes the condition always true.
 */
public class TagDrawingCondition  implements Serializable
{
	static final long serialVersionUID = 8285481913206532730L;

	/**
	 * Uses the same tag -1 and null value that a "*" value is mapped to, so every "*" condition
	 * equals ALWAYS.
	 */
	public static final TagDrawingCondition ALWAYS = new TagDrawingCondition(-1, null);
	
	private long tagNumber = 0;
	private String value = null;

	/**
	 * Constructor for class TagDrawingCondition
	 * @param tagNumber On which DICOM tag the condition tests
	 * @param value The text content x of the expression "tag=x"
	 */
	public TagDrawingCondition (long tagNumber, String value)
	{
		// For "*" the given tag is discarded.
		if (value != null && value.equals("*"))
		{
			this.tagNumber = -1;
			this.value = null;
		}
		else
		{
			this.tagNumber = tagNumber;
			this.value = value;
		}
	}

	/**
	 * Constructor for class TagDrawingCondition
	 * @param tagNumber On which DICOM tag the condition tests
	 * @param value The text content x of the expression "tag=x"
	 */
	public TagDrawingCondition (DicomTag tagNumber, String value)
	{
		this(tagNumber.getTagNumber(), value);
	}
	
	/**
	 * check if condition is always true
	 */
	public final boolean conditionTrue()
	{
		// A real tag with a null value is not always true.
		return (tagNumber == -1 && value == null);
	}

	/**
	 * @return the tag
	 */
	public long getTagNumber()
	{
		return tagNumber;
	}

	/**
	 * @return the value (null in ALWAYS case)
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Used by hashCode and equals for comparing
	 */
	public String toString()
	{
		// This text drives hashCode and equals: conditions match when their tag text and value
		// text match, and a null value prints as "null".
		if (tagNumber == -1 && value == null) return "(always)";
		else
		{
			String tagHex = new DicomTag(tagNumber).toString();
			return tagHex + "=" + value;
		}
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public boolean equals (Object o)
	{
		if (!(o instanceof TagDrawingCondition)) return false;
		return o.toString().equals(toString());
	}
}

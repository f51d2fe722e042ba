/*
 * Represents one test of a DICOM tag against a value, with a special always-true form encoded as
 * tag number -1 and a null value. A "*" value produces that form, and so does passing those two
 * values directly. toString, equals and hashCode agree, so equal conditions produce the same text.
 */
package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;

public class TagDrawingCondition implements Serializable 
{

	public static final TagDrawingCondition ALWAYS = new TagDrawingCondition(-1, null);

	static final long serialVersionUID = 8285481913206532730L;
	
	private long tagNumber = 0;
	
	private String value = null;

	
	public TagDrawingCondition(long tagNumber, String value)
	{
		// a value of "*" makes the condition always true
		if (value!=null && value.equals("*"))
		{
			this.tagNumber = -1L;
			this.value	   = null;
		}
		else
		{
			this.tagNumber = tagNumber;
			this.value     = value;
		}
	}

	public TagDrawingCondition(DicomTag tag, String value)
	{
		this(tag.getTagNumber(), value);
	}

	/**
	 * Only the always form reports true here; real tag tests are evaluated by the caller, as
	 * TagDrawingInformation does.
	 */
	public final boolean conditionTrue()
	{
		if (tagNumber ==-1 && value==null)
			return true;
		return false;
	}

	public long getTagNumber()
	{
		return tagNumber;
	}

	public String getValue()
	{
		return value;
	}
	
	public String toString()
	{
		if (tagNumber ==-1 && value==null)
		{
			return "(always)";
		}
		else
		{
			return new DicomTag(tagNumber).toString()+"="+value;
		}
	}
	
	/**
	 * Hashing the string form stays consistent with equals, because equal tag numbers and values
	 * produce the same text.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof TagDrawingCondition))
			return false;
		
		// Equality rests on the tag number and the value.
		TagDrawingCondition other = (TagDrawingCondition) o;
		return other.tagNumber==this.tagNumber
			&& (this.value==null ? other.value==null : this.value.equals(other.value));
	}
}

package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;

import java.io.Serializable;

/**
 * This class describes a drawing condition for a particular {@link DicomTag} e.g.
 * it may be used to specify the <code>CT</code> as the condition to be evaluated by
 * using the {@link DicomTagNames#TAG_modality} descriptor.
 * 
 */

public class TagDrawingCondition implements Serializable
{
	/**
	 * Changing this value makes previously serialized conditions unreadable by Java
	 * deserialization.
	 */
	static final long serialVersionUID = 8285481913206532730L;

	// the values -1 and <code>null</code> are used to avoid further validation.
	public static final TagDrawingCondition ALWAYS = new TagDrawingCondition(-1L, null); 
	
	public static final TagDrawingCondition CT_IMAGE = new TagDrawingCondition(DicomTagNames.TAG_modality, "CT");
	public static final TagDrawingCondition MR_IMAGE = new TagDrawingCondition(DicomTagNames.TAG_modality, "MR");
	public static final TagDrawingCondition CR_IMAGE = new TagDrawingCondition(DicomTagNames.TAG_modality, "CR");
	public static final TagDrawingCondition US_IMAGE = new TagDrawingCondition(DicomTagNames.TAG_modality, "US");
	public static final TagDrawingCondition RG_IMAGE = new TagDrawingCondition(DicomTagNames.TAG_modality, "RG");
	
	public static final TagDrawingCondition MALE_PATIENT = new TagDrawingCondition(DicomTagNames.TAG_patientsSex, "M");
	public static final TagDrawingCondition FEMALE_PATIENT = new TagDrawingCondition(DicomTagNames.TAG_patientsSex, "F");
	public static final TagDrawingCondition FIRST_IMAGE = new TagDrawingCondition(DicomTagNames.TAG_imageNumber, 1);
	/**
	 * The tag specified. 
	 */	
	private long tagNumber = 0L;
	/**
	 * 1 if the value is string based (value1), 2 if it is integer based (value2).
	 */
	private int useValueNumber = 1;
	/**
	 * one of the provided values for the descriptor.
	 */
	private String value1 = null;
	/**
	 * one of the provided values for the descriptor.
	 */
	private int value2 = 0;
	
	/**
	 * Constructs drawing condition for a particular {@link DicomTag} descriptor,
	 * e.g. tagnumber as <code>long-value</code> and {@link DicomTagNames#TAG_modality} descriptor 
	 * and a <code>String</code> value to be evaluated - e.g. <code>"CT"</code>.
	 * A value of <code>"*"</code> makes the condition always true.
	 * 
	 * @param tagNumber
	 * 	The number of the tag to be used to evaluate the tagValue.
	 * @param value The value to be matched for the tag specified
	 * 
	 */
	public TagDrawingCondition(final long tagNumber, final String value)
	{
		// "*" collapses to the same state as ALWAYS (tag -1, null value), so conditionTrue()
		// reports it as always satisfied and toString() prints "(always)", whatever tag number was
		// passed.
		if ((value != null) && (value.equals("*"))) {
			this.tagNumber = -1L;
			this.value1 = null;
		}
		else {
			this.tagNumber = tagNumber;
			this.value1 = value;
		}
		// The condition is string based even when value is null; getValueAsString() then returns
		// null.
		this.useValueNumber = 1;
	}
	
	/**
	 * Constructs drawing condition for a particular {@link DicomTag} descriptor,
	 * e.g. tag as <code>DicomTag</code> and {@link DicomTagNames#TAG_modality} descriptor
	 * and a <code>String</code> value to be evaluated - e.g. <code>"CT"</code>.
	 * 
	 * @param tag
	 *            <code>DicomTag</code>
	 * @param value
	 *            The value to be matched for the tag specified
	 * 
	 */
	public TagDrawingCondition(final DicomTag tag, final String value)
	{
		this(tag.getTagNumber(), value);
	}

	
	/**
	 * Constructs drawing condition for a particular {@link DicomTag} descriptor,
	 * e.g. tagnumber as <code>long-value</code> and {@link DicomTagNames#TAG_imageNumber} descriptor
	 * and an <code>int</code> value to be evaluated - e.g. <code>1</code>.
	 * 
	 * @param tagNumber
	 *            The number of the tag to be used to evaluate the tagValue.
	 * @param value
	 *            The value to be matched for the tag specified
	 * 
	 */
	public TagDrawingCondition(final long tagNumber, final int value)
	{
		this.tagNumber = tagNumber;
		this.value2 = value;
		// An integer condition never becomes an "always" condition, because its string form is
		// never null.
		this.useValueNumber = 2;
	}
	
	/**
	 * Constructs drawing condition for a particular {@link DicomTag} descriptor,
	 * e.g. tag as <code>DicomTag</code> and {@link DicomTagNames#TAG_imageNumber} descriptor
	 * and an <code>int</code> value to be evaluated - e.g. <code>1</code>.
	 * 
	 * @param tag
	 *            The tag to be used to evaluate the tagValue.
	 * @param i
	 *            The value to be matched for the tag specified
	 * 
	 */
	public TagDrawingCondition(final DicomTag tag, final int i)
	{
		this(tag.getTagNumber(), i);
	}
	
	/**
	 * Evaluates if the drawing condition always holds.
	 * 
	 * @return <code>true</code>, if the tag number is -1 and the value is
	 *         <code>null</code>, otherwise <code>false</code>.
	 */	
	public final boolean conditionTrue()
	{
		// Both parts are required: tag -1 with a non-null value, or any integer-based condition,
		// is evaluated against the image like any other condition.
		if ((this.tagNumber == -1L) && (getValueAsString() == null)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get the evaluation descriptor.
	 * 
	 * @return the {@link DicomTag} descriptor as <code>long</code>
	 */
	public long getTagNumber()
	{
		return this.tagNumber;
	}
	
	public boolean valueIsStringBased()
	{
		return this.useValueNumber == 1;
	}
	
	public boolean valueIsIntegerBased()
	{
		return this.useValueNumber == 2;
	}
	
	public String getValueAsString()
	{
		// The constructors only ever set 1 or 2, so the final null is not reached for constructed
		// instances.
		if (this.useValueNumber == 1) {
			return this.value1;
		}
		if (this.useValueNumber == 2) {
			// return integer as string representation
			return value2 + "";
		}
		return null;
	}
	
	public int getValueAsInt()
	{
		// String-based conditions report 0 here, so check valueIsIntegerBased() before relying on
		// a returned 0.
		if (this.useValueNumber == 2) {
			return this.value2;
		}
		return 0;
	}
	
	/**
	 * Create a textual representation of the DrawingCondition.
	 */
	@Override
	public String toString()
	{
		if ((this.tagNumber == -1L) && (getValueAsString() == null)) {
			return "(always)";
		}
		DicomTag element = new DicomTag(this.tagNumber);
		// Integer values print in decimal, e.g. value 1 gives "<tag>=1", the same text a string
		// condition "1" on that tag produces.
		String ret = element.toString() + "=" + getValueAsString();
		return ret;
	}

	/**
	 * Hashcode derived from the result of toString().
	 */
	@Override
	public int hashCode()
	{
		// Conditions that print alike share a hash code, e.g. two "*" conditions built with
		// different tag numbers both hash "(always)".
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(final Object obj)
	{
		if (obj != null) {
			if (obj instanceof TagDrawingCondition) {
				// Equality follows the toString() text, not the individual fields.
				return obj.toString().equals(this.toString());
			}
		}
		return false;
	}
	
}

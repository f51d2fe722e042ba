package com.fenvonor.dicomTk;

import java.io.Serializable;

/**
 * A dicom tag, a parse of a numeric string or a compilation of a group and element number.
 * Data elements in DICOM are identified by a pair of 16-bit unsigned integers called the group number
 * and the element number. These numbers are conventionally expressed as 4 hexadecimal digits each. For example,
 * (1234,ABCD) identifies a Data Element with group number (1234) and element number (ABCD). 
 */
public final class DicomTag implements Comparable<DicomTag>, Serializable
{
	static final long serialVersionUID = -5399392163214073705L;
	/**
	 * Always within 0 to 0xFFFFFFFF, because every setter masks to 32 bits; so compareTo orders
	 * tags as unsigned values.
	 */
	private long tagNumber;

	/**
	 * Constructs an empty tag.
	 */
	public DicomTag()
	{
		setTagNumber(0);
	}
	
	/**
	 * Constructs a tag from group and element number of 4 hex-decimal digits. 
	 * @param tagNumber	The group number in the upper 16 bits and the
	 * element number in the lower 16 bits.  
	 */
	public DicomTag(long tagNumber)
	{
		setTagNumber(tagNumber);
	}

	/**
	 * Constructs a tag from a group and element number of limited size:<br/>
	 * group < 0x10000 && element < 0x10000.
	 * @param group the group number
	 * @param element the element number
	 */
	public DicomTag(int group, int element)
	{
		setTagNumber(group, element);
	}

	/**
	 * Constructs a tag from string of the format (ABCD,EFGH).
	 * The numbers have to be in hexadecimal format.
	 * @param tagNumber the tag string
	 */
	public DicomTag(String tagNumber)
	{
		setTagNumber(tagNumber);
	}
	
	/**
	 * Sets a tag from a group and element number of 4 hex-decimal digits.
	 * 
	 * @param tagNumber	The group number in the upper 16 bits and the
	 * element number in the lower 16 bits.  
	 */	
	public final void setTagNumber(long tagNumber)
	{
		// Bits above 32 are dropped: 0x100080005L becomes 0x00080005, and -1L becomes 0xFFFFFFFF.
		this.tagNumber = tagNumber & 0xFFFFFFFFL;
	}

	/**
	 * Sets a tag from a group and element number of limited size:<br/>
	 * group < 0x10000 && element < 0x10000.
	 * @param group the group number
	 * @param element the element number
	 */
	public final void setTagNumber(int group, int element)
	{
		if(group < 0)			
			throw new IllegalArgumentException("Group number is negative.");
		if(element < 0)			
			throw new IllegalArgumentException("Element number is negative.");
		
		// Values above 0xFFFF are cut to 16 bits, e.g. group 0x10008 becomes 0x0008.
		this.tagNumber = (long)(group & 0xFFFF) << 16
				| element & 0xFFFF;
	}	
	
	/**
	 * Sets a tag from string of the format (ABCD,EFGH).
	 * The numbers have to be in hexadecimal format.
	 * @param tagNumber the tag string
	 * @throws NumberFormatException if the format is invalid.
	 */
	public final void setTagNumber(String tagNumber) throws NumberFormatException
	{
		if(tagNumber == null)
			throw new IllegalArgumentException("DICOM tag string is null.");
		
		int group, element;
		if(	tagNumber.length() > 0
			&& tagNumber.charAt(0) == '('
			&& tagNumber.charAt(tagNumber.length()-1) == ')')
		{
			// Without a comma i is -1, which is rejected with NumberFormatException.
			int i = tagNumber.indexOf(',',1);
			if(i < 0)
				throw new NumberFormatException(tagNumber);
			// Spaces around each number are allowed. A leading minus parses, and setTagNumber(int,
			// int) then rejects it with IllegalArgumentException.
			group =  Integer.parseInt(tagNumber.substring(1,i).trim(), 16);
			// Checked here because setTagNumber(int, int) would otherwise cut the value to 16
			// bits.
			if(group > 0xFFFF)
				throw new NumberFormatException(tagNumber);
			element = Integer.parseInt(tagNumber.substring(i+1, tagNumber.length()-1).trim(), 16);
			if(element > 0xFFFF)
				throw new NumberFormatException(tagNumber);
			this.setTagNumber(group, element);
		}
		else		
			throw new NumberFormatException(tagNumber);			
	}
	
	  /**
	   * Gets this DICOM tag number.
	   *
	   * Data elements in DICOM are identified by a pair of 16-bit unsigned
	   * integers called the group number and the element number. These numbers are
	   * conventionally expressed as 4 hexadecimal digits each. For example, (1234,ABCD)
	   * identifies a Data Element with group number (1234) and element number (ABCD).
	   *
	   * @return The long DICOM tag number, where the lower order 16 bits represent the element number and 
	   * the next higher order 16 bits represent the group number.   
	   */
	public final long getTagNumber()
	{
		return tagNumber;
	}

	/**
	 * @return	the group number of length 2 bytes (4 hex-digits)  
	 */
	public final int getGroupNumber()
	{
		// Yields 0 to 0xFFFF because the stored number never exceeds 32 bits.
		return (int)(tagNumber >>> 16);
	}

	/**
	 * @return	the element number of length 2 bytes (4 hex-digits)
	 */
	public final int getElementNumber()
	{
		return (int)(tagNumber & 0xFFFFL);
	}

	/**
	 * DICOM tag number may be used as mask
	 * 
	 * @param tagNumber	the total tag number of Group and Element
	 * @return	if the given tag number equals this tag's number
	 */
	public final boolean equals(long tagNumber)
	{
		// No masking here: a value with bits above 32 never matches, even though the constructor
		// would reduce it to an equal tag.
		return this.tagNumber == tagNumber;
	}

	/**
	 * Compares a dicom tag to this.
	 * 
	 * @param tag A DicomTag to compare. May be null.
	 * @return	if the given tag is equal to this tag.
	 * 			All combinations of {@link #equals(Object)},
	 * 			{@link #equals(DicomTag)}, and {@link #equals(long)}
	 * 			yield the same result for a given tag.
	 * 
	 */
	public final boolean equals(DicomTag tag)
	{
		return tag != null && tag.getTagNumber() == this.tagNumber;
	}

	/**
	 * Compares a dicom tag to this.
	 * 
	 * @param other A DicomTag to compare. May be null.
	 * @return	if the given tag is equal to this tag.
	 * 			All combinations of {@link #equals(Object)},
	 * 			{@link #equals(DicomTag)}, and {@link #equals(long)}
	 * 			yield the same result for the same tag.
	 * 
	 */
	@Override
	public final boolean equals(Object other)
	{
		return  !(other instanceof DicomTag) ? false :
				this.tagNumber == ((DicomTag)other).tagNumber;
	}

	/**
	 * Returns an integer value describing the comparison between this
	 * tag and another. If this tag equals the other, 0 is
	 * returned. If this tag is numerically less than the other, a
	 * negative number is returned. If this tag is numerically more than
	 * the other, a positive number is returned.
	 * 
	 * @param other
	 *            DicomTag to compare.
	 */
	@Override
	public final int compareTo(DicomTag other)
	{
		// Explicit comparison instead of a difference cast to int keeps the sign right for high
		// tags such as (FFFE,E000). A null argument throws NullPointerException.
		if(tagNumber < other.tagNumber)
			return -1;
		if(tagNumber > other.tagNumber)
			return 1;
		
		return 0;
	}

	/**
	 * Creates a String from both parts of the tag in hex decimal notation
	 *
	 * @return such string
	 */
	@Override
	public String toString()
	{	
		return "("+ com.fenvonor.dicomTk.util.DicomByteUtils.toHex4(getGroupNumber())
		+","+com.fenvonor.dicomTk.util.DicomByteUtils.toHex4(getElementNumber())
		+")";
	}

	/**
	 * A hash code for hash maps based on the algorithm used in
	 * class Long.
	 *
	 * @see java.lang.Long
	 * @return a hash code value for this object
	 */
	@Override
	public final int hashCode()
	{
		// The upper 32 bits are always zero, so this equals the tag number cast to int.
		return (int)(tagNumber ^ tagNumber >>> 32);
	}

	/**
	 * the tag given indicates raw pixel data
	 *
	 * @return true for the tag (7FE0,0010)
	 */
	public final boolean isPixelData()
	{
		// 7F E0 10 00
		return tagNumber == 0x7FE00010L;
	}
	
	/**
	 * The tag given indicates any overlay data
	 * 
	 * (60xx,3000)
	 * @return true for an overlay data tag
	 */
	public boolean isOverlayData()
	{
		long overlay = this.tagNumber;
		// 0xFF00FFFF is a negative int widened with sign extension, which only sets bits above 32.
		// The mask clears the group's low byte, so (6002,3000) reduces to 0x60003000.
		overlay =  (overlay & 0xFF00FFFF);
		return overlay == 0x60003000;
	}

	/**
	 * The given tag specifies a private element of an odd group number except
	 * 1,3,5 and 7.
	 * 
	 * @return true for a private element
	 */
	public boolean isPrivateElement()
	{
		// all otherwise odd group numbers
		int group = getGroupNumber();
		// Unlike removePrivateTags, this counts group 0xFFFF as private.
		return group != 1 && group != 3 && group != 5 && group != 7
				&& (group & 1) == 1;
	}

	/**
	 * The standard item group is always 0xfffe.
	 * 
	 * @return true if the group number equals 0xfffe.
	 */
	public boolean isInItemGroup()
	{
		return getGroupNumber() == 0xfffe;
	}
}

package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the character string of a tag replacement and the location of the tag (top, left, ...)
 * To be able to check which DICOM tags are in the text of a tag drawing info, this class also holds the
 * corresponding DicomTags.
 */
public class ConcreteTagDrawingInfo implements Serializable
{
	/**
	 * Serialized form version; it is independent of the equality rules below.
	 */
	static final long serialVersionUID = 8285481913233332720L;

	public static final int TOP_LEFT = 0;
	public static final int TOP_RIGHT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int BOTTOM_RIGHT = 3;

	private String text;
	private int location;
	/**
	 * Stays -1 until setCalculatedWidth stores a width computed for drawing.
	 */
	private int calculatedWidth = -1;
	private List<DicomTag> dicomTags = new ArrayList<DicomTag>();
	
	/**
	 * @param description ignored if null
	 * @param value if null, text will be an empty string. Otherwise result will be concatenated with blank 
	 * @param _location one of TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	 * @param _dicomTags List of dicom tags residing in the corresponding text
	 */
	public ConcreteTagDrawingInfo (String description, String value, 
		int _location, List<DicomTag> _dicomTags)
	{
		// A null value yields empty text even when a description is given; otherwise ("Name:",
		// "X") gives "Name: X".
		if (value == null) 
		{
			text = "";
		}
		else if (description != null)
		{
			text = description + " " + value;
		}
		else 
		{
			text = value;
		}
		location = _location;
		// The list reference is kept as passed and replaces the default empty list, so a null
		// argument makes getDicomTags return null.
		dicomTags = _dicomTags;
	}

	public int getLocation()
	{
		return location;
	}
	
	public String getText()
	{
		return text;
	}

	/**
	 * Returns field used for drawing on the image
	 */
	public int getCalculatedWidth()
	{
		return calculatedWidth;
	}

	/**
	 * Sets field used for drawing on the image
	 */
	public void setCalculatedWidth(int newValue)
	{
		calculatedWidth = newValue;
	}

	public String toString()
	{
		// Also drives hashCode and equals, so only text and location count for equality;
		// calculatedWidth and dicomTags do not.
		return text + "@" + location;
	}

	public int hashCode()
	{
		return toString().hashCode();
	}
	
	public boolean equals (Object o)
	{
		if (o == null || !(o instanceof ConcreteTagDrawingInfo)) return false;
		return o.toString().equals(toString()); 
	}

	/**
	 * Returns the DicomTags used in the text, as passed to the constructor.
	 */
	public List<DicomTag> getDicomTags()
	{
		return dicomTags;
	}
}

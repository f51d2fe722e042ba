package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>ConcreteTagDrawingInfo</code>class holds all information as well as
 * the textual representation of the information to be drawn in place of a
 * <code>TagDrawingInformations</code>, which does not hold information
 * regarding the Dicom-image to be drawn.
 * 
 * @see TagDrawingInformation
 * 
 */
public class ConcreteTagDrawingInfo implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances unreadable by Java
	 * deserialization.
	 */
	static final long serialVersionUID = 8285481913233332720L;
	
	/**
	 * The desired location of the dicom tag to be drawn is the top left corner.
	 */
	public static final int LOCATION_TOP_LEFT = 0;
	/**
	 * The desired location of the dicom tag to be drawn is the top right corner.
	 */
	public static final int LOCATION_TOP_RIGHT = 1;
	/**
	 * The desired location of the dicom tag to be drawn is the bottom left corner.
	 */
	public static final int LOCATION_BOTTOM_LEFT = 2;
	/**
	 * The desired location of the dicom tag to be drawn is the bottom right corner.
	 */
	public static final int LOCATION_BOTTOM_RIGHT = 3;
	/**
	 * The description and values for the tag to be drawn. 
	 */
	private String text;
	/**
	 * The desired location of the tag to be drawn (one of {@link #LOCATION_TOP_LEFT},{@link #LOCATION_TOP_RIGHT},
	 * {@link #LOCATION_BOTTOM_LEFT} or {@link #LOCATION_BOTTOM_RIGHT}).
	 */
	private int location;

	/**
	 * The index of the concrete tag drawing.
	 */
	private int index = -1;
	
	/**
	 * List of dicom tags to be drawn.
	 */
	private List<DicomTag> tags = new ArrayList<DicomTag>();
	
	private boolean patientInfo = false;

	
	/**
	 * Constructs a new drawing information describing the text and location where to
	 * draw it.
	 * 
	 * @param description	The description for the Dicom tag, e.g. patients name.
	 * @param text The text to be drawn, i.e. the value of the dicom tag.
	 * @param location
	 *            The desired location of the tag to be drawn (one of {@link #LOCATION_TOP_LEFT},
	 *            {@link #LOCATION_TOP_RIGHT}, {@link #LOCATION_BOTTOM_LEFT} or {@link #LOCATION_BOTTOM_RIGHT}).
	 * @param tags
	 * 			  List of tags whose value are to be drawn.
	 * @param isPatientInfoIn
	 * 			  Is the drawing information containing patient information.
	 */
	public ConcreteTagDrawingInfo(String description, String text, int location, List<DicomTag> tags, boolean isPatientInfoIn)
	{
		// A null text yields "" even when a description is given, so a description is never drawn
		// without a value. Otherwise description "Name" and text "Doe" give "Name Doe".
		if (text == null) {
			this.text = "";
		}
		else if (description != null) {
		  // use whitespace to separate description and value
		  this.text = description + " " + text;
		}
		else {
			this.text = text;
		}
		// The location is not checked against the four LOCATION_ constants.
		this.location = location;
		// The list is stored as passed, and getTags() returns that same list.
		this.tags = tags;
		this.patientInfo = isPatientInfoIn;
	}

	/**
	 * Get the position, where the tag drawing information has to be drawn.
	 * 
	 * @return the location_number
	 */
	public int getLocation()
	{
		return this.location;
	}
	
	/**
	 * Get text to be drawn.
	 * 
	 * @return The text to be drawn.
	 */
	public String getText()
	{
		return this.text;
	}
	
	/**
	 * Stays -1 until setIndex() is called.
	 */
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	@Override
	public String toString()
	{
		// For example text "Name Doe" at LOCATION_TOP_RIGHT prints "Name Doe@1"; this string is
		// the basis of hashCode() and equals().
		return this.text + "@" + this.location;
	}
	
	/**
	 * Create a hashcode derived from the String representation.
	 */
	@Override
	public int hashCode()
	{
		return this.toString().hashCode();
	}
	
	/**
	 * Check if an object is an equivalent object of class ConcreteTagDrawingInfo.
	 * @param obj The object to be checked for equality. 
	 * 		<code>false</code> will be returned if the object is not an instance of class ConcreteTagDrawingInfo.
	 * @return <code>true</code> if obj has the same string representation as the class instance, otherwise <code>false</code>.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (obj != null) {
			if (obj instanceof ConcreteTagDrawingInfo) {
				// Equality rests on text and location only (see toString()); tags, index and the
				// patient flag are ignored.
				return obj.toString().equals(this.toString());
			}
		}
		return false;
	}
	
	/**
	 * @return the tags
	 */
	public List<DicomTag> getTags() {
		return this.tags;
	}

	/**
	 * Shall the drawing information display patient information.
	 * 
	 * @return <code>true</code> if it's patient specific information.
	 */
	public boolean isPatientInfo() {
		return this.patientInfo;
	}
}

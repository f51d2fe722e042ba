package com.fenvonor.dicomTk.util;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Represents a abstract window containing width and center Value
 * Used to receive a window for dicom image rendering
 *
 */
public class DicomWindow implements Serializable {

	/** Attribute for a window taken from a capture */
	public static final String ATTR_DICOMWINDOW_FROM_CAPTURE = "fromCapture";
	/** Attribute for a window calculated from all dicom images of an series */
	public static final String ATTR_DICOMWINDOW_FROM_SERIES = "fromSeries";

	private static final long serialVersionUID = 2813837962990544260L;


	private double width;
	private double center;
	private String explanation = null;
	private boolean isOffsetWindow = false;
	private boolean isWindowRange = false;
	private boolean isOptimalWindow = false;
	private boolean isUserPreset = false;

	/**
	 * Holds arbitrary marker objects such as the ATTR_ constants. They are not part of equals or
	 * hashCode.
	 */
	private HashSet attributes = new HashSet();

	/**
	 * Create dicom window with invalid values
	 */
	public DicomWindow() {
		// Width -1 marks the window invalid. isInvalid treats any width of zero or less as
		// invalid.
		this(-1,-1,null);
	}

    /**
     * Create a new dicom window based on the data of the given window.
     * @param dicomWindow window to use for dicom window generation.
     */
    public DicomWindow(DicomWindow dicomWindow) {
        // Copies only center, width and explanation. The flags stay false and the attribute set
        // stays empty.
        this(dicomWindow.center, dicomWindow.width, dicomWindow.explanation);
    }

	/**
	 * Creates a new dicom window
	 * @param center window center
	 * @param width window width
	 */
	public DicomWindow(double center, double width) {
		this.center=center;
		this.width=width;
		this.explanation=null;
	}

	/**
	 * Creates a new dicom window
	 * @param center window center
	 * @param width window width
	 * @param explanation explanation for the window
	 */
	public DicomWindow(double center, double width, String explanation) {
		this.center=center;
		this.width=width;
		this.explanation=explanation;
	}

	/**
	 * get width
	 * @return width
	 */
	public double getWidth() {
		return this.width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * get explanation
	 * @return explanation
	 */
	public String getExplanation() {
		return explanation;
	}

	/**
	 * set explanation
	 */
	public void setExplanation(String explanation) {
		this.explanation=explanation;
	}

	/**
	 * if this is an offset window
	 */
	public boolean isOffsetWindow() {
		return isOffsetWindow;
	}

	/**
	 * set if this is an offset window
	 */
	public void setOffsetWindow(boolean isOffsetWindow) {
		this.isOffsetWindow = isOffsetWindow;
	}

	/**
	 * if this is an presetwindow
	 */
	public boolean isUserPreset() {
		return isUserPreset;
	}

	/**
	 * set if this is an presetwindow
	 */
	public void setUserPreset(boolean isUserPreset) {
		this.isUserPreset = isUserPreset;
	}
	/**
	 * if this is an windowRange
	 */
	public boolean isWindowRange() {
		return isWindowRange;
	}

	/**
	 * set if this is an windowRange
	 */
	public void setWindowRange(boolean isWindowRange) {
		this.isWindowRange = isWindowRange;
	}

	/**
	 * if this is an optimal window
	 */
	public boolean isOptimalWindow() {
		return isOptimalWindow;
	}

	/**
	 * set if this is an optimal window
	 */
	public void setOptimalWindow(boolean isOptimalWindow) {
		this.isOptimalWindow = isOptimalWindow;
	}

	public double getCenter() {
		return center;
	}

	/**
	 * The cast truncates toward zero, e.g. 39.9 gives 39 and -0.5 gives 0.
	 */
	public int getCenterAsInt() {
		return (int)center;
	}

	public int getWidthAsInt() {
		return (int)width;
	}

	/**
	 * Only the width changes, so the center is kept for later reuse.
	 */
	public void setInvalid() {
		this.width = -1;
	}

	public boolean isInvalid() {
		return this.width<=0;
	}

	public void setCenter(double center) {
		this.center = center;

	}

	public String toString() {
		if (explanation==null)
			return "width/center : "+width+"/"+center+
						" isOffsetWindow:"+isOffsetWindow+
						" isOptimalWindow:"+isOptimalWindow+
						" isUserPreset:"+isUserPreset+
						" isWindowRange:"+isWindowRange;
		else
			return "Name: " + explanation+";"+
				   " width/center: "+width+"/"+center+
				   " isOffsetWindow:"+isOffsetWindow+
				   " isOptimalWindow:"+isOptimalWindow+
				   " isUserPreset:"+isUserPreset+
				   " isWindowRange:"+isWindowRange;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Uses the same fields as equals. The attribute set is left out of both.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(center);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((explanation == null) ? 0 : explanation.hashCode());
		result = prime * result + (isOffsetWindow ? 1231 : 1237);
		result = prime * result + (isOptimalWindow ? 1231 : 1237);
		result = prime * result + (isUserPreset ? 1231 : 1237);
		result = prime * result + (isWindowRange ? 1231 : 1237);
		temp = Double.doubleToLongBits(width);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DicomWindow other = (DicomWindow) obj;
		// Comparing raw bits makes NaN equal to NaN but 0.0 different from -0.0.
		if (Double.doubleToLongBits(center) != Double.doubleToLongBits(other.center))
			return false;
		if (explanation == null) {
			if (other.explanation != null)
				return false;
		}
		else if (!explanation.equals(other.explanation))
			return false;
		if (isOffsetWindow != other.isOffsetWindow)
			return false;
		if (isOptimalWindow != other.isOptimalWindow)
			return false;
		if (isUserPreset != other.isUserPreset)
			return false;
		if (isWindowRange != other.isWindowRange)
			return false;
		if (Double.doubleToLongBits(width) != Double.doubleToLongBits(other.width))
			return false;
		return true;
	}

	public Object clone() {
		return new DicomWindow(center,width,explanation);
	}

	/**
	 * Create a Copy of the instance.
	 * Copies center, width, explanation and the attribute set.
	 * @return Copy of this dicom window.
	 */
	public DicomWindow createCopy() {
		
		DicomWindow newDicomWindow = new DicomWindow(center, width, explanation);
		// Gives the copy its own attribute set so later changes to one do not affect the other.
		// The flags are not copied.
		newDicomWindow.attributes = new HashSet(this.attributes);
		return newDicomWindow;
	}

	/**
	 * converts window to a short string
	 */
	public final String createString_(final String header) {
		// Fractions are truncated. For example, header "W", center 40.7 and width 400 give
		// "W_40_400".
		return header+"_"+((int)center)+"_"+((int)width);
	}
	/**
	 * reads window from a short string
	 */
	public static final DicomWindow createFromString_(final String s) throws IllegalArgumentException {
		// Text before the first underscore is ignored. The part up to the second underscore is the
		// center and the rest is the width, so "W_40_400" gives center 40 and width 400.
		// Non-integer parts throw NumberFormatException.
		if (s==null||s.length()<3)
			throw new IllegalArgumentException("Invalid Data for String "+s);

		final int start = s.indexOf('_')+1;
		int index = s.indexOf('_',start);
		if (index==-1)
			throw new IllegalArgumentException("Invalid Data for String "+s);

		return new DicomWindow(Integer.parseInt(s.substring(start,index)),Integer.parseInt(s.substring(index+1,s.length())));
	}
	
	/**
	 * Set a property as key or value for the DICOM window.
	 * @param attribute attribute to add to internal list
	 */
	public void setAttribute(Object attribute) {
		this.attributes.add(attribute);
	}
		
	/**
	 * Check if given object is available as key or value in the list of properties for
	 * the DICOM window.
	 * @param attribute externally defined property that was added at some point.
	 * @return true if this is a property key.
	 */
	public boolean hasAttribute(Object attribute) {
		return this.attributes.contains(attribute);
		
	}
	public void clearAttributes() {
		this.attributes.clear();
	}
}

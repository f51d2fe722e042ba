package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Section distribution information for one image.
 */
public class ViewingSectionInfo {
	
	/**
	 * Section state codes. toString shows them as ?, +, - and *.
	 */
	public static final int STATE_UNKNOWN = 0;
	
	public static final int STATE_POSITIVE = 1;
	
	public static final int STATE_NEGATIVE = 2;
	
	public static final int STATE_STAR = 3;
	
	private DicomImage image;
	
	/**
	 * This is null until set. The array is stored and returned as given, not copied.
	 */
	private int[] sectionStates = null;

	/**
	 * Create info for an image.
	 *
	 * @param image the image
	 */
	public ViewingSectionInfo( DicomImage image ) {
		this.image = image;
	}

	/**
	 * @return the image.
	 */
	public DicomImage getImage() {
		return image;
	}

	/**
	 * @param image the image to set.
	 */
	public void setImage( DicomImage image ) {
		this.image = image;
	}

	/**
	 * @return the sectionStates.
	 */
	public int[] getSectionStates() {
		return sectionStates;
	}

	/**
	 * @param sectionStates the sectionStates to set.
	 */
	public void setSectionStates( int[] sectionStates ) {
		this.sectionStates = sectionStates;
	}

	/**
	 * Dump this info.
	 *
	 * @return dump string
	 */
	public String toString() {
		String result = "ImageViewingSectionDistributionInfo: ";
		if (sectionStates != null) {
			for (int i = 0; i < sectionStates.length; i++) {
				// A value outside 0 to 3 prints nothing but still gets its comma. For example,
				// {1,9,2} gives "+,,-".
				if (sectionStates[i] == STATE_STAR)
					result += "*";
				if (sectionStates[i] == STATE_NEGATIVE)
					result += "-";
				if (sectionStates[i] == STATE_POSITIVE)
					result += "+";
				if (sectionStates[i] == STATE_UNKNOWN)
					result += "?";
				if (i != sectionStates.length - 1)
					result += ",";
			}
		} else
			result += "null";
		return result;
	}

}

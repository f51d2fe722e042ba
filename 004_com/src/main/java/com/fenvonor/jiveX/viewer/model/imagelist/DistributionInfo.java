package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Info about distribution of the images of a series.
 */
public class DistributionInfo {
	/** The image */
	private DicomImage dicomInformation;

	/**
	 * State of each section of the main visualization, indexed by section
	 * number: UNKNOWN, POSITIVE (all images of the series can be distributed
	 * to this section), NEGATIVE (no images of the series can be distributed
	 * to this section) or WILDCARD (the series can be distributed to this
	 * section if there is no section with state POSITIVE).
	 */
	private int[] sectionStates = null;

	/**
	 * Codes stored in sectionStates. toString renders them as ?, +, - and *.
	 */
	public static final int UNKNOWN = 0;
	public static final int POSITIVE = 1;
	public static final int NEGATIVE = 2;
	public static final int WILDCARD = 3;

	public DistributionInfo(DicomImage dicomInformation) {
		super();
		this.dicomInformation = dicomInformation;
	}

	public DicomImage getDicomInformation() {
		return this.dicomInformation;
	}

	public void setDicomInformation(DicomImage matric) {
		this.dicomInformation = matric;
	}

	public int[] getSectionStates() {
		// Returns the internal array itself, so a caller's changes alter this object.
		return sectionStates;
	}

	public void setSectionStates(int[] sectionState) {
		this.sectionStates = sectionState;
	}

	@Override
	public String toString() {
		String returnValue = "ImageViewingSectionDistributionInfo: ";

		if (sectionStates != null) {
			for (int i = 0; i < sectionStates.length; i++) {
				// A code outside the four constants adds no symbol but still gets a comma. For
				// example, {1, 9, 2} renders as "+,,-".
				if (sectionStates[i] == WILDCARD)
					returnValue += "*";
				if (sectionStates[i] == NEGATIVE)
					returnValue += "-";
				if (sectionStates[i] == POSITIVE)
					returnValue += "+";
				if (sectionStates[i] == UNKNOWN)
					returnValue += "?";

				if (i != (sectionStates.length - 1)) {
					returnValue += ",";
				}
			}
		} else {
			// A null array prints "null". An empty array prints only the prefix.
			returnValue += "null";
		}

		return returnValue;
	}
}

/*
 * Builds a shared list of fourteen DICOM tags on the first getTags call and then keeps returning
 * that same Vector in insertion order.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;

import java.util.Vector;

/**
 * Holds a list of default tags. 
 *
 */
public class DefaultTagList {

	/**
	 * Stays null until the first getTags call; because every caller gets this same object, any
	 * change a caller makes shows up for later callers.
	 */
	private static Vector<DicomTag> tags = null;
    
	/**
	 * Returns the list of default tags, creating it on first use. 
	 */
	static public Vector<DicomTag> getTags() {
		// The tags are added only while the field is still null, so later calls neither rebuild
		// nor duplicate them.
		if (tags == null) {
			tags = new Vector<DicomTag>();
            
			tags.add(DicomTagNames.TAG_visusFOV);
			tags.add(DicomTagNames.TAG_smallestImagePixelValue);
			tags.add(DicomTagNames.TAG_largestImagePixelValue);
			
			tags.add(DicomTagNames.TAG_pixelSpacing);
			tags.add(DicomTagNames.TAG_sliceLocation);
			tags.add(DicomTagNames.TAG_sliceThickness);
			
			tags.add(DicomTagNames.TAG_imageOrientationPatient);
			tags.add(DicomTagNames.TAG_imagePositionPatient);
			tags.add(DicomTagNames.TAG_patientPosition);
			
            tags.add(DicomTagNames.TAG_acquisitionDate);
            tags.add(DicomTagNames.TAG_acquisitionTime);
            
            tags.add(DicomTagNames.TAG_contentTime);

            tags.add(DicomTagNames.TAG_instanceNumber);
            tags.add(DicomTagNames.TAG_acquisitionNumber);
            
		}
		return tags;
	}
	
}

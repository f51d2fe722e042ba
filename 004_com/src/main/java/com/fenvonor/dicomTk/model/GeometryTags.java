/*
 * Provides one shared, lazily built list of DICOM tags covering geometry plus acquisition and
 * ordering values.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;

import java.util.Vector;

public class GeometryTags {

	/**
	 * @return list of tags that are necessary for general geometrical
	 *         characteristics of data - FOV, spacing, slice location etc.
	 */
	public static Vector<DicomTag> getGeometryTags() {
		// The list is filled only while the field is null, so later calls skip the adds and each
		// tag appears once.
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

			// Besides geometry, acquisition date and time, content time and the instance and
			// acquisition numbers are included.
			tags.add(DicomTagNames.TAG_acquisitionDate);
			tags.add(DicomTagNames.TAG_acquisitionTime);
			tags.add(DicomTagNames.TAG_contentTime);
			tags.add(DicomTagNames.TAG_instanceNumber);
			tags.add(DicomTagNames.TAG_acquisitionNumber);
		}

		// The same Vector is returned each time, so a caller that changes it changes it for every
		// later caller.
		return tags;
	}

	private static Vector<DicomTag> tags;
}

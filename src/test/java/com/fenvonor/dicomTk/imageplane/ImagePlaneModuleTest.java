/*
 * Checks that ImagePlaneModule reads the image orientation from both decimal-string element
 * classes, and that the module counts as a complete image plane only once position, orientation
 * and pixel spacing are all set. Each test works on its own element list.
 */
package com.fenvonor.dicomTk.imageplane;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.ValueRepDS;

import org.junit.jupiter.api.Test;

/**
 * The image orientation is read from both decimal string families: the reader's ValueRepDS and the
 * DecimalStringElement that the MPR volume decoder writes into its images' data sets.
 */
class ImagePlaneModuleTest
{
	@Test
	void orientationIsReadFromEitherDecimalStringElement() throws Exception
	{
		// The two orientations differ in their column vector, (0,1,0) against (0,0,-1), so reading
		// one element class where the other was written would show.
		double[] axial = { 1, 0, 0, 0, 1, 0 }, coronal = { 1, 0, 0, 0, 0, -1 };
		DicomElementList mpr = new DicomElementList();
		mpr.insertDicomElement(new DecimalStringElement(DicomTagNames.TAG_imageOrientationPatient, coronal));
		// The coronal case goes through DecimalStringElement, the class the MPR volume decoder
		// writes.
		assertArrayEquals(coronal, new ImagePlaneModule(mpr).getImageOrientation(), 1e-9);

		DicomElementList read = new DicomElementList();
		// The axial case goes through ValueRepDS, the reader's class.
		read.insertDicomElement(new ValueRepDS(DicomTagNames.TAG_imageOrientationPatient, axial));
		assertArrayEquals(axial, new ImagePlaneModule(read).getImageOrientation(), 1e-9);
	}

	@Test
	void addingTheMissingSpacingCompletesTheImagePlane() throws Exception
	{
		// An empty list starts with no plane attributes, so each setter adds one of them.
		ImagePlaneModule module = new ImagePlaneModule(new DicomElementList());
		module.setImagePosition(0, 0, 0);
		module.setImageOrientation(1, 0, 0, 0, 1, 0);
		// Position and orientation alone are not enough; pixel spacing is still missing.
		assertFalse(module.hasImagePlane());
		module.setPixelSpacing(0.5, 0.5);
		// Adding the spacing, 0.5 in both directions, completes the plane.
		assertTrue(module.hasImagePlane());
	}
}

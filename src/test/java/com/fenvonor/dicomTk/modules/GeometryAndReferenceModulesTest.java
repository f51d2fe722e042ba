/*
 * Checks that geometry modules read pixel spacing, slice thickness, patient position and
 * orientation from decimal string elements in a shared element list, and that a missing element
 * raises InvalidDataException. Also checks that referenced SOP instances and source images added
 * to their modules come back in insertion order with their UIDs.
 */
package com.fenvonor.dicomTk.modules;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;
import com.fenvonor.dicomTk.registration.FrameOfReferenceModule;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Geometry modules read the decimal string elements of a data set (as the reader creates them);
 * referenced SOP instances go into one sequence and come back in order.
 */
class GeometryAndReferenceModulesTest
{
	@Test
	void geometryIsReadFromTheDecimalStringElements() throws Exception
	{
		DicomElementList list = new DicomElementList();
		list.insertDicomElement(new ValueRepDS(DicomTagNames.TAG_pixelSpacing, new double[] { 0.5, 0.25 }));
		list.insertDicomElement(new ValueRepDS(DicomTagNames.TAG_sliceThickness, 2.5));

		SliceGeometryModule slice = new SliceGeometryModule(list);
		assertArrayEquals(new double[] { 0.5, 0.25 }, slice.getPixelSpacing(), 1e-9);
		assertEquals(2.5, slice.getSliceThickness(), 1e-9);
		// Spacing between slices was never put into the list, so its getter throws instead of
		// returning a default.
		assertThrows(InvalidDataException.class, slice::getSpacingBetweenSlices);
	}

	@Test
	void positionAndOrientationWrittenByTheFrameOfReferenceAreReadBack() throws Exception
	{
		FrameOfReferenceModule frame = new FrameOfReferenceModule();
		frame.setImagePositionPatient(new double[] { -10, 20.5, 3 });
		frame.setImageOrientationPatient(new double[] { 1, 0, 0, 0, 1, 0 });

		// Both reader modules are built over the element list that the frame of reference module
		// wrote into, so this checks a write-then-read round trip across module types.
		assertArrayEquals(new double[] { -10, 20.5, 3 },
			new ImagePositionModule(frame.getDicomElementList()).getImagePositionPatient(), 1e-9);
		assertArrayEquals(new double[] { 1, 0, 0, 0, 1, 0 },
			new ImageOrientationModule(frame.getDicomElementList()).getImageOrientationPatient(), 1e-9);
	}

	@Test
	void referencedInstancesKeepTheirOrder() throws Exception
	{
		StudyReferenceModule study = new StudyReferenceModule();
		// A fresh module gives an empty, non-null list of references.
		assertTrue(study.getReferencedSOPs().isEmpty());
		for (String uid : new String[] { "1.2.3.1", "1.2.3.2" })
		{
			ReferencedInstance ref = new ReferencedInstance();
			ref.setSopInstanceUid(uid);
			study.addReferencedSOPItem(ref);
		}

		List<ReferencedInstance> refs = study.getReferencedSOPs();
		assertEquals(2, refs.size());
		assertEquals("1.2.3.1", refs.get(0).getSopInstanceUid());
		assertEquals("1.2.3.2", refs.get(1).getSopInstanceUid());
	}

	@Test
	void addedSourceImagesComeBackWithTheirUids() throws Exception
	{
		GeneralImageModule gim = new GeneralImageModule(new DicomElementList());
		// The first argument comes back as the SOP class UID and the second as the SOP instance
		// UID.
		gim.addSourceImage("1.2.840.10008.5.1.4.1.1.2", "1.2.3.7");

		SOPCommon[] sources = gim.getSourceImageSequence();
		assertEquals(1, sources.length);
		assertEquals("1.2.840.10008.5.1.4.1.1.2", sources[0].getSOPClassUID());
		assertEquals("1.2.3.7", sources[0].getSOPInstanceUID());
	}
}

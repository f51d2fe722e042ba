package com.fenvonor.dicomTk.annotation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;

/**
 * An RT plan read from DICOM gives the isocenters of its beams' control points.
 */
class RTPlanTest {

	private static final String RT_PLAN = "1.2.840.10008.5.1.4.1.1.481.5";

	@Test
	void theIsocentersOfAllControlPointsAreReadInBeamOrder() throws Exception {
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", RT_PLAN)
				.string(0x0008, 0x0018, "UI", "1.2.3.7")
				.string(0x300A, 0x0002, "SH", "PLAN1")
				.startSequence(0x300A, 0x00B0)
				// beam 1: two control points, the second without isocenter
				.startItem()
				.startSequence(0x300A, 0x0111)
				.startItem().string(0x300A, 0x012C, "DS", "1.5\\2.5\\-3").endItem()
				.startItem().string(0x300A, 0x0112, "IS", "1").endItem()
				.endSequence()
				.endItem()
				// beam 2: one control point with isocenter and surface entry point
				.startItem()
				.startSequence(0x300A, 0x0111)
				.startItem().string(0x300A, 0x012C, "DS", "10\\20\\30").string(0x300A, 0x012E, "DS", "0\\0\\5").endItem()
				.endSequence()
				.endItem()
				.endSequence();
		byte[] file = DicomTestData.file(RT_PLAN, "1.2.3.7", DicomTestData.EXPLICIT_LE, d.bytes());

		RTPlan plan = new RTPlan(new DicomObject(file), null);
		assertEquals("PLAN1", plan.getPlanLabel());
		Vector<?> isocenters = plan.getIsoCenterObjects();
		assertEquals(3, isocenters.size());
		assertArrayEquals(new double[] { 1.5, 2.5, -3 }, ((IsoCenterPoint) isocenters.get(0)).getIsoCenter(), 1e-9);
		assertNull(((IsoCenterPoint) isocenters.get(1)).getIsoCenter());
		assertArrayEquals(new double[] { 10, 20, 30 }, ((IsoCenterPoint) isocenters.get(2)).getIsoCenter(), 1e-9);
	}
}

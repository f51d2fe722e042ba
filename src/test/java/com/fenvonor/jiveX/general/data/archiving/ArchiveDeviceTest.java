/*
 * Sets ArchiveDevice types by enum constant or by name and checks the derived flags for vendor,
 * medium, robot and writer kind. setType refuses NONE and an unknown name with HandlerException
 * and keeps the type it had before.
 */
package com.fenvonor.jiveX.general.data.archiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.processor.offlineexport.handler.HandlerException;

/**
 * The kinds of archive devices the offline export writes to.
 */
class ArchiveDeviceTest {

	@Test
	void aRobotTypeTellsItsVendorAndMedium() throws Exception {
		ArchiveDevice device = new ArchiveDevice();
		device.setType(ArchiveDeviceType.RIMAGE_DVDR_WRITER);

		assertTrue(device.isRobot());
		assertTrue(device.isRimage());
		assertTrue(device.isDVD());
		assertFalse(device.isCD());
		// A Rimage DVD robot does not count as an optical device, so isOpticalDevice and isRobot
		// are separate kinds.
		assertFalse(device.isOpticalDevice());
	}

	@Test
	void aBlurayAutoWriterAlsoWritesDvds() throws Exception {
		ArchiveDevice device = new ArchiveDevice();
		// The lower-case name resolves to BDR_AUTO_WRITER, so the string setter matches type names
		// ignoring case.
		device.setType("bdr_auto_writer");

		assertEquals(ArchiveDeviceType.BDR_AUTO_WRITER, device.getType());
		assertTrue(device.isAutoWriter());
		// A Blu-ray auto writer counts as both BD and DVD but not CD.
		assertTrue(device.isBD() && device.isDVD() && !device.isCD());
		assertTrue(device.isMediumBasedDevice());
		assertFalse(device.isRobot());
	}

	@Test
	void noneIsRefusedAndKeepsTheType() throws Exception {
		ArchiveDevice device = new ArchiveDevice();
		device.setType(ArchiveDeviceType.PATH_WRITER);

		// NONE is refused even though it is a valid constant, and "TAPE" because no type has that
		// name.
		assertThrows(HandlerException.class, () -> device.setType(ArchiveDeviceType.NONE));
		assertThrows(HandlerException.class, () -> device.setType("TAPE"));
		// After both refused calls the device is still the path writer set first.
		assertTrue(device.isPath());
	}
}

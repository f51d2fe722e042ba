/*
 * Writes a minimal DICOMDIR with one patient, study, series and image record into a temporary
 * folder and checks that the node factory turns it into a tree with one series.
 */
package com.fenvonor.dicomTk.informationmodel.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.dicomdir.BasicDirectoryIOD;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.RootNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NodeFactoryTest {

	private static byte[] ul(long v) {
		// Encodes the value as 4 little-endian bytes; the cast keeps only the low 32 bits of the
		// long.
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) v).array();
	}

	private static void record(DicomTestData d, String type) {
		// Opens a directory record item with two UL offsets written as 0, a flag of 0xFFFF and the
		// record type; the caller adds the record's own attributes and closes the item.
		d.startItem()
			.element(0x0004, 0x1400, "UL", ul(0))
			.us(0x0004, 0x1410, 0xFFFF)
			.element(0x0004, 0x1420, "UL", ul(0))
			.string(0x0004, 0x1430, "CS", type);
	}

	@Test
	void dicomdirWithImageFileBesideItGivesTree(@TempDir Path dir) throws Exception {
		DicomTestData d = new DicomTestData(true)
				.string(0x0004, 0x1130, "CS", "TESTSET")
				.element(0x0004, 0x1200, "UL", ul(0))
				.element(0x0004, 0x1202, "UL", ul(0))
				.us(0x0004, 0x1212, 0)
				.startSequence(0x0004, 0x1220);
		// The records are written flat, in patient, study, series, image order, inside one
		// sequence.
		record(d, "PATIENT");
		d.string(0x0010, 0x0010, "PN", "Doe^John").string(0x0010, 0x0020, "LO", "PID123").endItem();
		record(d, "STUDY");
		d.string(0x0020, 0x000D, "UI", "1.2.3.1").endItem();
		record(d, "SERIES");
		d.string(0x0008, 0x0060, "CS", "OT").string(0x0020, 0x000E, "UI", "1.2.3.2").endItem();
		record(d, "IMAGE");
		d.string(0x0004, 0x1500, "CS", "IMG1")
			.string(0x0004, 0x1510, "UI", DicomTestData.SECONDARY_CAPTURE)
			.string(0x0004, 0x1511, "UI", "1.2.3.4.5")
			.string(0x0004, 0x1512, "UI", DicomTestData.EXPLICIT_LE)
			.endItem();
		d.endSequence();
		Path f = dir.resolve("DICOMDIR");
		Files.write(f, DicomTestData.file("1.2.840.10008.1.3.10", "1.2.3.99", DicomTestData.EXPLICIT_LE, d.bytes()));

		RootNode root = NodeFactory.createRootNodeFromDICOMDIR(new BasicDirectoryIOD(f.toString()));

		assertEquals(1, root.getNodeCount(Level.SERIES));
	}
}

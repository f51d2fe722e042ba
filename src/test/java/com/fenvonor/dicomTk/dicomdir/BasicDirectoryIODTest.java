/*
 * Builds a small DICOMDIR in memory, writes it to a temporary file and reads it back with
 * BasicDirectoryIOD. The builder helpers write a flat directory record sequence of patient, study,
 * series and image records. Every record offset is zero, so the test checks the records in the
 * order they lie in the sequence, not a linked tree.
 */
package com.fenvonor.dicomTk.dicomdir;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.dicomdir.records.GenericDirectoryRecordType;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BasicDirectoryIODTest {

	/**
	 * Encodes the low 32 bits of v as four little-endian bytes. The int cast keeps those bits, so
	 * unsigned UL values up to 2^32-1 are still encoded correctly.
	 */
	private static byte[] ul(long v) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) v).array();
	}

	/**
	 * Opens a record item and writes zero for the next-record and lower-level offsets, 0xFFFF for
	 * the in-use flag, and the record type. The item is left open so the caller can add the
	 * record's own attributes and then end it.
	 */
	private static void record(DicomTestData d, String type) {
		d.startItem()
			.element(0x0004, 0x1400, "UL", ul(0))
			.us(0x0004, 0x1410, 0xFFFF)
			.element(0x0004, 0x1420, "UL", ul(0))
			.string(0x0004, 0x1430, "CS", type);
	}

	/**
	 * The data set holds the file-set ID, zero offsets for the first and last root records, a
	 * consistency flag of 0, and then the opened directory record sequence.
	 */
	private static byte[] dicomdir() {
		DicomTestData d = new DicomTestData(true)
				.string(0x0004, 0x1130, "CS", "TESTSET")
				.element(0x0004, 0x1200, "UL", ul(0))
				.element(0x0004, 0x1202, "UL", ul(0))
				.us(0x0004, 0x1212, 0)
				.startSequence(0x0004, 0x1220);
		record(d, "PATIENT");
		// Each record's own attributes are written after its header and before endItem, so they
		// belong to that item.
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
		// The sequence has to be closed before the bytes are taken; otherwise the records would
		// not be a finished sequence.
		d.endSequence();
		// The bytes are wrapped in a file meta header with the Media Storage Directory SOP class
		// UID and explicit VR little endian.
		return DicomTestData.file("1.2.840.10008.1.3.10", "1.2.3.99", DicomTestData.EXPLICIT_LE, d.bytes());
	}

	@Test
	void readsTheRecordsOfADicomdir(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("DICOMDIR");
		Files.write(f, dicomdir());
		BasicDirectoryIOD iod = new BasicDirectoryIOD(f.toString());
		assertEquals("TESTSET", iod.getFileSetID());
		// The consistency flag written as 0 must read back as 0.
		assertEquals(0, iod.getDirectoryInformationModule().getFileSetConsistencyFlag().intValue());

		DicomModuleList records = iod.getDirectoryInformationModule().getDirectoryRecordSequence();
		List<String> types = new ArrayList<>();
		DirectoryRecordSequenceItem image = null;
		for (int i = 0; i < records.getNumberOfItems(); i++) {
			// Every item is wrapped as a generic record, so its type can be read whatever it is.
			DirectoryRecordSequenceItem r = new GenericDirectoryRecordType(records.getItemAt(i));
			types.add(r.getDirectoryRecordType());
			// The last IMAGE record found is kept for the reference checks below; here there is
			// only one.
			if ("IMAGE".equals(r.getDirectoryRecordType())) image = r;
		}
		assertEquals(List.of("PATIENT", "STUDY", "SERIES", "IMAGE"), types);
		assertEquals("IMG1", image.getString(DicomTagNames.TAG_referencedFileID));
		// Both references are read from the IMAGE record's own attributes (0004,1500) and
		// (0004,1511).
		assertEquals("1.2.3.4.5", image.getString(DicomTagNames.TAG_referencedSOPInstanceUIDInFile));
	}
}

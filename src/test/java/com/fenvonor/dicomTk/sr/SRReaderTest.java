/*
 * Checks that SRReader's main prints a structured report read from a file: the document title, the
 * completion flag, and the content tree with numbered, indented items.
 */
package com.fenvonor.dicomTk.sr;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicomTk.DicomTestData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SRReaderTest {

	private static byte[] report() {
		// Builds a Comprehensive SR data set with a root CONTAINER, its concept name code and
		// continuity, and one TEXT child linked by CONTAINS with its own code and text value.
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.COMPREHENSIVE_SR)
				.string(0x0008, 0x0018, "UI", "1.2.3.7.1")
				.string(0x0008, 0x0023, "DA", "20240102")
				.string(0x0008, 0x0033, "TM", "101500")
				.string(0x0008, 0x0060, "CS", "SR")
				.string(0x0008, 0x0070, "LO", "ACME")
				.string(0x0010, 0x0010, "PN", "Doe^Jane")
				.string(0x0040, 0xA040, "CS", "CONTAINER")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "11528-7")
				.string(0x0008, 0x0102, "SH", "LN")
				.string(0x0008, 0x0104, "LO", "Radiology Report")
				.endItem().endSequence()
				.string(0x0040, 0xA050, "CS", "SEPARATE")
				.string(0x0040, 0xA491, "CS", "COMPLETE")
				.string(0x0040, 0xA493, "CS", "VERIFIED")
				.startSequence(0x0040, 0xA730).startItem()
				.string(0x0040, 0xA010, "CS", "CONTAINS")
				.string(0x0040, 0xA040, "CS", "TEXT")
				.startSequence(0x0040, 0xA043).startItem()
				.string(0x0008, 0x0100, "SH", "121071")
				.string(0x0008, 0x0102, "SH", "DCM")
				.string(0x0008, 0x0104, "LO", "Finding")
				.endItem().endSequence()
				.string(0x0040, 0xA160, "UT", "No acute findings.")
				.endItem().endSequence();
		// Returns file bytes for the data set, given the SOP class, instance UID and transfer
		// syntax; the test writes them to disk for main to read.
		return DicomTestData.file(DicomTestData.COMPREHENSIVE_SR, "1.2.3.7.1", DicomTestData.EXPLICIT_LE, d.bytes());
	}

	@Test
	void printsTheReportTree(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("sr.dcm");
		Files.write(f, report());
		// main writes to System.out, so its output goes to a buffer, and the finally block puts
		// the old stream back even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			SRReader.main(new String[] { f.toString() });
		} finally {
			System.setOut(old);
		}
		String out = buf.toString(StandardCharsets.UTF_8);
		assertTrue(out.contains("Comprehensive SR Document"), out);
		assertTrue(out.contains("Completion Flag:\tCOMPLETE"), out);
		// The root item is numbered 1, with an empty value and its continuity last. Its child is
		// 1.1, indented one more space, with the relation in lower case.
		assertTrue(out.contains(" 1  <CONTAINER:(11528-7,LN,\"Radiology Report\")=\"\"=SEPARATE>"), out);
		assertTrue(out.contains("  1.1  <contains TEXT:(121071,DCM,\"Finding\")=\"No acute findings.\">"), out);
	}
}

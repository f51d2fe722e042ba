/*
 * Feeds TransferSyntaxDetector three kinds of input: a bare data set without a file meta header, a
 * complete file with a meta header, and plain text. The first two must yield the syntax the bytes
 * are written in; the text must be rejected.
 */
package com.fenvonor.dicomTk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.NoValidDicomObjectException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;

class TransferSyntaxDetectorTest {

	/**
	 * Six short string elements in tag order, written either with explicit VR or implicit VR, so
	 * the detector has only the encoding of the elements themselves to go by.
	 */
	private static byte[] dataSet(boolean explicit) {
		return new DicomTestData(explicit)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.5")
				.string(0x0008, 0x0060, "CS", "OT")
				.string(0x0010, 0x0010, "PN", "Doe^John")
				.string(0x0010, 0x0020, "LO", "PID123")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.bytes();
	}

	/**
	 * The explicit-VR data set must map to explicit VR little endian (1.2.840.10008.1.2.1) and the
	 * implicit one to implicit VR little endian (1.2.840.10008.1.2).
	 */
	@ParameterizedTest
	@CsvSource({ "true,1.2.840.10008.1.2.1", "false,1.2.840.10008.1.2" })
	void aDataSetWithoutFileMetaHeaderGetsTheSyntaxItIsWrittenIn(boolean explicit, String expected) throws Exception {
		ByteArrayAccessor in = new ByteArrayAccessor(dataSet(explicit));
		assertEquals(expected, TransferSyntaxDetector.detectTransferSyntax(in).getTransferSyntaxString());
	}

	@Test
	void aFileWithMetaHeaderIsReadFromItsHeader() throws Exception {
		ByteArrayAccessor in = new ByteArrayAccessor(DicomTestData.image(false));
		assertEquals(DicomTestData.EXPLICIT_LE, TransferSyntaxDetector.detectTransferSyntax(in).getTransferSyntaxString());
		// The SOP class UID is read through a static getter after detectTransferSyntax has run, so
		// it holds what the last detection found in the meta header.
		assertEquals(DicomTestData.SECONDARY_CAPTURE, TransferSyntaxDetector.getMediaStorageSopClassUid());
	}

	@Test
	void bytesThatAreNoDicomAreRejected() {
		ByteArrayAccessor in = new ByteArrayAccessor("no DICOM at all, just some text".getBytes(StandardCharsets.US_ASCII));
		// Text of ASCII letters has neither a meta header nor a readable element layout, and must
		// end in NoValidDicomObjectException instead of a guessed syntax.
		assertThrows(NoValidDicomObjectException.class, () -> TransferSyntaxDetector.detectTransferSyntax(in));
	}
}

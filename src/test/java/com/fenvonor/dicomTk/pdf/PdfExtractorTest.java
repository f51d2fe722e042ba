/*
 * Checks that extracting the document from an encapsulated PDF data set drops a trailing zero pad,
 * returns unpadded bytes unchanged, and refuses a MIME type other than PDF.
 */
package com.fenvonor.dicomTk.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The PDF held in an encapsulated PDF data set comes out without the DICOM padding byte.
 */
class PdfExtractorTest
{
	private static final byte[] PDF = "%PDF-1.4\n1 0 obj\n<<>>\nendobj\ntrailer\n<<>>\n%%EOF".getBytes(StandardCharsets.US_ASCII);

	private static DicomObject dataSet(String mimeType, byte[] document) throws Exception
	{
		EncapsulatedPdf pdf = new EncapsulatedPdf();
		pdf.getImageModule().setMimeType(mimeType);
		pdf.getImageModule().setDocument(document);
		return new DicomObject(pdf.getDicomElementList());
	}

	@Test
	void thePaddingZeroAfterTheEofMarkerIsDropped() throws Exception
	{
		// The sample text is 47 bytes long, so copyOf appends one zero byte to reach the even
		// length 48, the padding DICOM values need.
		byte[] padded = Arrays.copyOf(PDF, PDF.length + 1);
		assertEquals(0, padded.length % 2, "the test document must have an even padded length");

		assertArrayEquals(PDF, new PdfExtractor().extract(dataSet("application/pdf", padded)));
	}

	@Test
	void aDocumentWithoutPaddingIsReturnedAsItIs() throws Exception
	{
		assertArrayEquals(PDF, new PdfExtractor().extract(dataSet("application/pdf", PDF)));
	}

	@Test
	void otherDocumentsAreRefused()
	{
		// Only the MIME type differs from the other tests, so the refusal rests on that value
		// alone.
		assertThrows(CommonDicomException.class, () -> new PdfExtractor().extract(dataSet("text/xml", PDF)));
	}
}

/*
 * For every pairing of input encoding and output transfer syntax, parses a generated image,
 * changes the patient ID, stores the object in the chosen syntax and parses the file again. The
 * edit, the untouched name, the single sequence item and the 4 by 3 image size must all survive.
 */
package com.fenvonor.dicomTk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.io.TempDir;

class DicomObjectRoundTripTest {

	@ParameterizedTest
	@CsvSource({ "true,1.2.840.10008.1.2.1", "true,1.2.840.10008.1.2", "false,1.2.840.10008.1.2.1", "false,1.2.840.10008.1.2" })
	void readModifyWriteReadBack(boolean explicitIn, String transferSyntaxOut, @TempDir Path dir) throws Exception {
		Path in = dir.resolve("in.dcm");
		Files.write(in, DicomTestData.image(explicitIn));
		DicomObject o = new DicomObject(in.toString());
		// The parsed syntax follows the meta header that DicomTestData.image writes for
		// explicitIn.
		assertEquals(explicitIn ? DicomTestData.EXPLICIT_LE : DicomTestData.IMPLICIT_LE, o.getParsedTransferSyntax().getTransferSyntaxString());
		assertEquals("PID123", o.getString(DicomTagNames.TAG_patientsID));

		o.getPatientModule().setPatientID("NEW42");
		Path out = dir.resolve("out.dcm");
		o.storeAsFile(out.toString(), transferSyntaxOut);

		DicomObject back = new DicomObject(out.toString());
		assertEquals(transferSyntaxOut, back.getParsedTransferSyntax().getTransferSyntaxString());
		assertEquals("NEW42", back.getString(DicomTagNames.TAG_patientsID));
		assertEquals("Doe^John", back.getString(DicomTagNames.TAG_patientsName));
		// The sequence, written with undefined lengths, must come back as exactly one item in both
		// output syntaxes.
		assertEquals(1, back.getNrOfItems(DicomTagNames.TAG_referencedImageSequence));
		assertEquals("1.2.3.4.6", back.getDicomModuleFromSequence(DicomTagNames.TAG_referencedImageSequence)
				.getString(DicomTagNames.TAG_referencedSOPInstanceUID));
		assertEquals(3, back.getImageModule().getImageHeight());
		assertEquals(4, back.getImageModule().getImageWidth());
	}
}

/*
 * Checks the console listing of the DicomDump tool. Each test writes a file into a JUnit temp
 * directory, runs main on its path with System.out captured, and looks for lines of the form
 * (group,element)VR = name [value].
 */
package com.fenvonor.dicomTk;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DicomDumpTest
{
	@TempDir
	Path dir;

	/**
	 * Swaps System.out for an autoflushing UTF-8 buffer only while main runs and restores it in
	 * finally, so an exception from main does not leave later output going into the buffer.
	 */
	private static String dump(Path file) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try
		{
			DicomDump.main(new String[] { file.toString() });
		}
		finally
		{
			System.setOut(old);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	@Test
	void printsTheTagsAndValuesOfAFile() throws Exception
	{
		byte[] dataSet = new DicomTestData(true).string(0x0008, 0x0060, "CS", "OT").string(0x0010, 0x0010, "PN", "Doe^John")
				.string(0x0010, 0x0020, "LO", "4711").bytes();
		byte[] file = DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.5", DicomTestData.EXPLICIT_LE, dataSet);
		String out = dump(Files.write(dir.resolve("a.dcm"), file));
		// Meta header elements written by DicomTestData.file are listed too, not only the data
		// set.
		assertTrue(out.contains("(0002,0010)UI = Transfer Syntax UID [1.2.840.10008.1.2.1]"), out);
		assertTrue(out.contains("(0008,0060)CS = Modality [OT]"), out);
		assertTrue(out.contains("(0010,0010)PN = Patient Name [Doe^John]"), out);
		assertTrue(out.contains("(0010,0020)LO = Patient ID [4711]"), out);
	}

	@Test
	void printsTheItemsOfASequenceWithTheirElements() throws Exception
	{
		String out = dump(Files.write(dir.resolve("s.dcm"), DicomTestData.image(false)));
		assertTrue(out.contains("(0008,1140)SQ = Referenced Image Sequence"), out);
		assertTrue(out.contains("(0008,1155)UI = Referenced SOP Instance UID [1.2.3.4.6]"), out);
		assertTrue(out.contains("(0010,0020)LO = Patient ID [PID123]"), out);
	}

	@Test
	void aFileThatIsNoDicomGivesItsError() throws Exception
	{
		String out = dump(Files.writeString(dir.resolve("b.dcm"), "no DICOM at all"));
		// main must report the failure as printed text starting with ERROR, because an exception
		// would pass through dump and fail the test.
		assertTrue(out.contains("ERROR : "), out);
	}
}

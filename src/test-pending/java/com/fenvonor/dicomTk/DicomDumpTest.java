package com.fenvonor.dicomTk;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DicomDumpTest {

	private static String dump(Path file) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			DicomDump.main(new String[] { file.toString() });
		} finally {
			System.setOut(old);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	@Test
	void printsTagsValuesAndSequenceItems(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("image.dcm");
		Files.write(f, DicomTestData.image(true));
		String out = dump(f);
		assertTrue(out.contains("(0010,0010)PN = Patient Name [Doe^John]"), out);
		assertTrue(out.contains("(0002,0010)UI = Transfer Syntax UID [1.2.840.10008.1.2.1]"), out);
		assertTrue(out.contains("(0008,1140)SQ = Referenced Image Sequence [1 items]"), out);
		assertTrue(out.contains("| (0008,1155)UI = Referenced SOP Instance UID [1.2.3.4.6]"), out);
	}

	@Test
	void aFileThatIsNoDicomGivesItsError(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("note.txt");
		Files.writeString(f, "hello, this is no DICOM file\n");
		String out = dump(f);
		assertTrue(out.contains("ERROR : "), out);
		assertTrue(!out.contains("Dicom Data Set"), out);
	}
}

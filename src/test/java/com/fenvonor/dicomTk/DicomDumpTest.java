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

	/** One explicit VR little endian element with a 2-byte length field; the value is padded to even length. */
	private static void element(ByteArrayOutputStream out, int group, int elem, String vr, String value)
	{
		byte[] v = value.getBytes(StandardCharsets.US_ASCII);
		int len = v.length + (v.length % 2);
		out.write(group & 0xff); out.write(group >> 8); out.write(elem & 0xff); out.write(elem >> 8);
		out.writeBytes(vr.getBytes(StandardCharsets.US_ASCII));
		out.write(len & 0xff); out.write(len >> 8);
		out.writeBytes(v);
		if (len > v.length) out.write(vr.equals("UI") ? 0 : ' ');
	}

	private static byte[] file()
	{
		ByteArrayOutputStream meta = new ByteArrayOutputStream();
		element(meta, 0x0002, 0x0010, "UI", "1.2.840.10008.1.2.1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[128]);
		out.writeBytes("DICM".getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(new byte[] { 2, 0, 0, 0, 'U', 'L', 4, 0, (byte) meta.size(), 0, 0, 0 });
		out.writeBytes(meta.toByteArray());
		element(out, 0x0008, 0x0060, "CS", "OT");
		element(out, 0x0010, 0x0010, "PN", "Doe^John");
		element(out, 0x0010, 0x0020, "LO", "4711");
		return out.toByteArray();
	}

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
		String out = dump(Files.write(dir.resolve("a.dcm"), file()));
		assertTrue(out.contains("(0002,0010)UI = Transfer Syntax UID [1.2.840.10008.1.2.1]"), out);
		assertTrue(out.contains("(0008,0060)CS = Modality [OT]"), out);
		assertTrue(out.contains("(0010,0010)PN = Patient Name [Doe^John]"), out);
		assertTrue(out.contains("(0010,0020)LO = Patient ID [4711]"), out);
	}

	@Test
	void aFileThatIsNoDicomGivesItsError() throws Exception
	{
		String out = dump(Files.writeString(dir.resolve("b.dcm"), "no DICOM at all"));
		assertTrue(out.contains("ERROR : "), out);
	}
}

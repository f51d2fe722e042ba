/*
 * Writes SCP-ECG records byte by byte and checks the parser, the DICOM conversion and three
 * decoding cases. Bytes is a little-endian writer, and section() puts the 16-byte section header
 * in front of a body. record() builds section 0 with one pointer per id 0..11, appends the present
 * sections in id order, and prefixes the record with a zero CRC and its total length. Each test
 * fills only the section bodies it needs, indexed by section id, and reads the record through
 * SCPECG from a file or a stream.
 */
package com.fenvonor.dicomTk.converter.scpecg;

import com.fenvonor.dicomTk.converter.scpecg.parser.dicom.BinaryInputStream;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.SCPECG;
import com.fenvonor.dicomTk.converter.scpecg.parser.scp.Section7;
import com.fenvonor.dicomTk.waveform.WaveformEcgIOD;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An SCP-ECG record built byte by byte is read by the SCP-ECG parser and converted to a DICOM 12-lead ECG.
 */
class ScpEcgToDicomConverterTest {

	static final int[] LEAD_IDS = { 1, 2, 61, 62, 63, 64, 3, 4, 5, 6, 7, 8 }; // I II III aVR aVL aVF V1..V6
	static final int SAMPLES = 500;

	/** Little endian writer. */
	static final class Bytes {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Bytes u8(int v) {
			out.write(v);
			return this;
		}

		Bytes u16(int v) {
			return u8(v & 0xff).u8((v >> 8) & 0xff);
		}

		Bytes u32(long v) {
			return u16((int) (v & 0xffff)).u16((int) (v >> 16));
		}

		Bytes raw(byte[] b) {
			out.writeBytes(b);
			return this;
		}

		/**
		 * The tag layout is a 1-byte tag, a 2-byte value length, then the value; text() adds a NUL
		 * that the length counts.
		 */
		Bytes tag(int tag, byte[] value) {
			return u8(tag).u16(value.length).raw(value);
		}

		Bytes text(int tag, String s) {
			byte[] b = (s + "\0").getBytes(StandardCharsets.ISO_8859_1);
			return tag(tag, b);
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}

	static byte[] section(int id, byte[] body) {
		// The header is the CRC left at 0, the section id, the length including the 16 header
		// bytes, two one-byte fields set to 20, and six bytes that hold "SCPECG" only in section
		// 0.
		Bytes b = new Bytes().u16(0).u16(id).u32(16 + body.length).u8(20).u8(20);
		b.raw(id == 0 ? "SCPECG".getBytes(StandardCharsets.US_ASCII) : new byte[6]);
		return b.raw(body).bytes();
	}

	/** Record: CRC, length, section 0 pointing to the given sections (index = id). */
	static byte[] record(byte[][] bodies) {
		List<byte[]> sections = new ArrayList<>();
		for (int id = 1; id < bodies.length; id++)
			sections.add(bodies[id] == null ? null : section(id, bodies[id]));
		// Section 0 is 16 header bytes plus 12 pointers of 10 bytes each, 136 in all. Indexes are
		// 1-based record offsets, so section 0 starts at 7, after the 6-byte CRC and length, and
		// the next section starts at 7 + 136 = 143.
		int section0Length = 16 + 10 * 12;
		Bytes pointers = new Bytes().u16(0).u32(section0Length).u32(7);
		long index = 7 + section0Length;
		for (int id = 1; id < 12; id++) {
			// Ids without a body, or beyond the array, get length 0 and index 0. Only present
			// sections advance the index, in the same order they are appended below.
			byte[] s = id < bodies.length ? sections.get(id - 1) : null;
			pointers.u16(id).u32(s == null ? 0 : s.length).u32(s == null ? 0 : index);
			if (s != null)
				index += s.length;
		}
		Bytes all = new Bytes().raw(section(0, pointers.bytes()));
		for (byte[] s : sections)
			if (s != null)
				all.raw(s);
		byte[] body = all.bytes();
		return new Bytes().u16(0).u32(6 + body.length).raw(body).bytes();
	}

	/**
	 * Tag 0 gives the family name and tag 8 the sex code 2, which the test checks as "2 [Female]"
	 * and as DICOM "F". Tag 255 with an empty value ends the list.
	 */
	static byte[] section1() {
		return new Bytes().text(0, "Doe").text(1, "Jane").text(2, "PID42")
				.tag(5, new Bytes().u16(1970).u8(3).u8(4).bytes())
				.tag(7, new Bytes().u16(70).u8(1).bytes())
				.tag(8, new byte[] { 2 })
				.tag(25, new Bytes().u16(2024).u8(5).u8(6).bytes())
				.tag(26, new byte[] { 7, 8, 9 })
				.tag(28, new Bytes().u16(150).bytes())
				.u8(255).u16(0).bytes();
	}

	static byte[] section3() {
		Bytes b = new Bytes().u8(LEAD_IDS.length).u8(0);
		for (int id : LEAD_IDS)
			b.u32(1).u32(SAMPLES).u8(id);
		return b.bytes();
	}

	/** Raw value of lead l at sample i, in units of 5 uV: 0, then a step to (l + 1) * 20. */
	static int raw(int l, int i) {
		// For lead II (l = 1) this is 0 up to sample 249 and 40 from sample 250, which times 5000
		// nV is the 200 uV the test expects.
		return i < SAMPLES / 2 ? 0 : (l + 1) * 20;
	}

	/** Rhythm data as first differences of 16 bit values, 5000 nV per unit, 2000 us per sample. */
	static byte[] section6() {
		// 2000 us per sample gives the 500 Hz the test checks. Each lead then declares 2 * SAMPLES
		// bytes, two per sample.
		Bytes b = new Bytes().u16(5000).u16(2000).u8(1).u8(0);
		for (int l = 0; l < LEAD_IDS.length; l++)
			b.u16(2 * SAMPLES);
		for (int l = 0; l < LEAD_IDS.length; l++)
			for (int i = 0; i < SAMPLES; i++)
				b.u16(raw(l, i) - (i == 0 ? 0 : raw(l, i - 1)));
		return b.bytes();
	}

	static byte[] section7() {
		return new Bytes().u8(1).u8(0).u16(800).u16(790)
				.u16(100).u16(200).u16(240).u16(340).u16(600).u16(45).u16(60).u16(Section7.NOT_COMPUTED)
				.u16(0)
				.u16(75).u16(76).u16(410).bytes();
	}

	static byte[] section8() {
		// After the header bytes comes the statement count, 2. Each statement then has a 1-based
		// number, the text length including its NUL, and the text.
		Bytes b = new Bytes().u8(1).u16(2024).u8(5).u8(6).u8(7).u8(8).u8(9).u8(2);
		String[] texts = { "Sinus rhythm", "Normal ECG" };
		for (int i = 0; i < texts.length; i++) {
			byte[] t = (texts[i] + "\0").getBytes(StandardCharsets.ISO_8859_1);
			b.u8(i + 1).u16(t.length).raw(t);
		}
		return b.bytes();
	}

	@Test
	void scpEcgIsConvertedToADicom12LeadEcg(@TempDir Path dir) throws Exception {
		byte[][] bodies = new byte[9][];
		bodies[1] = section1();
		bodies[3] = section3();
		bodies[6] = section6();
		bodies[7] = section7();
		bodies[8] = section8();
		File file = dir.resolve("ecg.scp").toFile();
		Files.write(file.toPath(), record(bodies));

		ScpEcgToDicomConverter converter = new ScpEcgToDicomConverter();
		SCPECG scp = converter.parseSCPEcg(file, false);
		assertEquals(12, scp.getNumberOfLeads());
		assertEquals("III", scp.getLeadNames()[2]);
		assertEquals("2 [Female]", scp.getSection1().getConcatenatedStringValuesOfAllOccurencesOfNamedField("Sex"));

		WaveformEcgIOD dicom = converter.convert(file, scp, null);
		assertEquals("Doe", dicom.getPatientModule().getPatientName().getFamilyName());
		assertEquals("F", dicom.getPatientModule().getPatientSex());
		assertEquals(12, dicom.getNumberOfLeads(0));
		assertEquals(500f, dicom.getSamplingFrequency(0));
		// The third channel's label code ends with 61, the SCP id of lead III.
		assertEquals("5.6.3-9-61", dicom.getLabelCodeValue(0, 2)); // SCP lead III
		// first differences summed up and scaled by 5000 nV: lead II steps from 0 to 40 x 5 uV = 200 uV
		short[] leadII = dicom.getWaveformDataAsShort(0, 1);
		assertEquals(SAMPLES, leadII.length);
		assertEquals(0, leadII[SAMPLES / 2 - 1]);
		assertEquals(200, leadII[SAMPLES / 2]);
		assertEquals(200, leadII[SAMPLES - 1]);
		assertEquals("uV", dicom.getLeadSensitivityUnit(0, 1)[0]);
		// section 8 statements become the text annotations
		assertTrue(dicom.getDiagnosisString("|").contains("Sinus rhythm|Normal ECG"), dicom.getDiagnosisString("|"));
	}

	/** Default Huffman table code of one value, first bit first. */
	static String code(int v) {
		if (v == 0)
			return "0";
		// Magnitudes 1..8 are a run of that many ones, a 0 and a sign bit; for example, 3 gives
		// 11100 and -1 gives 101. Byte-range values use the prefix 1111111110 plus 8 bits of two's
		// complement, so -30 gives 1111111110 11100010. All other values use 1111111111 plus 16
		// bits.
		int a = Math.abs(v);
		if (a <= 8)
			return "1" + "1".repeat(a - 1) + "0" + (v > 0 ? "0" : "1");
		if (v >= -128 && v <= 127)
			return "1111111110" + String.format("%8s", Integer.toBinaryString(v & 0xff)).replace(' ', '0');
		return "1111111111" + String.format("%16s", Integer.toBinaryString(v & 0xffff)).replace(' ', '0');
	}

	static byte[] pack(String bits) {
		// Bits go in most significant first, and an incomplete last byte is filled with zero bits.
		byte[] b = new byte[(bits.length() + 7) / 8];
		for (int i = 0; i < bits.length(); i++)
			if (bits.charAt(i) == '1')
				b[i / 8] |= (byte) (0x80 >> (i % 8));
		return b;
	}

	@Test
	void huffmanCodedSecondDifferencesAreDecoded() throws Exception {
		// x = 0, 3, 10, 30, 20, 1000, -2000, -2000: second differences 0, 3, 4, 13, -30, 990, -3990, 3000
		int[] x = { 0, 3, 10, 30, 20, 1000, -2000, -2000 };
		StringBuilder bits = new StringBuilder();
		for (int i = 0; i < x.length; i++) {
			// The first two samples are coded as themselves and later ones as x[i] - 2x[i-1] +
			// x[i-2]; for example, 30 - 2 * 10 + 3 = 13.
			int d = i < 2 ? x[i] : x[i] - 2 * x[i - 1] + x[i - 2];
			bits.append(code(d));
		}
		byte[] lead = pack(bits.toString());
		Bytes s3 = new Bytes().u8(1).u8(0).u32(1).u32(x.length).u8(2);
		Bytes s6 = new Bytes().u16(1000).u16(1000).u8(2).u8(0).u16(lead.length).raw(lead);
		byte[][] bodies = new byte[7][];
		bodies[2] = new Bytes().u16(19999).bytes();
		bodies[3] = s3.bytes();
		bodies[6] = s6.bytes();
		SCPECG scp = new SCPECG(new BinaryInputStream(new ByteArrayInputStream(record(bodies)), false), false);
		// Decoding must return x exactly, even though some differences, such as 990, -3990 and
		// 3000, lie outside the byte range.
		short[][] data = scp.getDecompressedRhythmData();
		assertEquals(1, data.length);
		short[] expected = new short[x.length];
		for (int i = 0; i < x.length; i++)
			expected[i] = (short) x[i];
		assertArrayEquals(expected, data[0]);
		assertEquals(1000, scp.getDecompressedRhythmDataSampleTimeInterval());
		assertTrue(Section7.describeMissingValues(Section7.NOT_COMPUTED).length() > 0);
	}

	@Test
	void theReferenceBeatIsAddedBackIntoEveryType0Complex() throws Exception {
		// residual rhythm data of 10 zero samples, reference beat 1..5 (5 ms at 1000 us, fiducial at its sample 3),
		// one type 0 QRS complex from sample 3 to 7 with its fiducial at sample 5
		Bytes s3 = new Bytes().u8(1).u8(0x01).u32(1).u32(10).u8(1);
		Bytes s4 = new Bytes().u16(5).u16(3).u16(1).u16(0).u32(3).u32(5).u32(7);
		// Section 5 holds the reference beat as five 16-bit values, 1..5, declared as 10 bytes.
		Bytes s5 = new Bytes().u16(1000).u16(1000).u8(0).u8(0).u16(10);
		for (int v = 1; v <= 5; v++)
			s5.u16(v);
		Bytes s6 = new Bytes().u16(1000).u16(1000).u8(0).u8(0).u16(20).raw(new byte[20]);
		byte[][] bodies = new byte[7][];
		bodies[3] = s3.bytes();
		bodies[4] = s4.bytes();
		bodies[5] = s5.bytes();
		bodies[6] = s6.bytes();
		SCPECG scp = new SCPECG(new BinaryInputStream(new ByteArrayInputStream(record(bodies)), false), false);
		assertArrayEquals(new short[] { 1, 2, 3, 4, 5 }, scp.getDecompressedReferenceBeatData()[0]);
		// Aligning the beat's fiducial (its sample 3) with the complex's fiducial (sample 5) puts
		// beat samples 1..5 at rhythm samples 3..7, which are indexes 2..6.
		assertArrayEquals(new short[] { 0, 0, 1, 2, 3, 4, 5, 0, 0, 0 }, scp.getDecompressedRhythmData()[0]);
	}

	@Test
	void aTruncatedRhythmSectionKeepsTheSamplesThatArePresent() throws Exception {
		// two leads of 10 samples each declare 20 bytes, but the section ends after 4 bytes of lead 1
		Bytes s3 = new Bytes().u8(2).u8(0).u32(1).u32(10).u8(1).u32(1).u32(10).u8(2);
		// Each lead declares 20 bytes, but only the values 7 and 8 follow. Lead 1 keeps those two
		// values, and lead 2 comes back empty rather than padded, without an exception.
		Bytes s6 = new Bytes().u16(1000).u16(1000).u8(0).u8(0).u16(20).u16(20).u16(7).u16(8);
		byte[][] bodies = new byte[7][];
		bodies[3] = s3.bytes();
		bodies[6] = s6.bytes();
		SCPECG scp = new SCPECG(new BinaryInputStream(new ByteArrayInputStream(record(bodies)), false), false);
		assertArrayEquals(new short[] { 7, 8 }, scp.getDecompressedRhythmData()[0]);
		assertEquals(0, scp.getDecompressedRhythmData()[1].length);
	}
}

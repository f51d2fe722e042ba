/*
 * Builds DICOM byte streams for tests: an instance appends elements to one buffer in call order,
 * with explicit or implicit VR headers fixed at construction, and bytes() returns everything
 * written so far. Sequences, items and encapsulated pixel data use undefined lengths, so callers
 * must close each startItem with endItem and each startSequence with endSequence themselves.
 * file() wraps a data set in the preamble and an explicit-VR meta group whose group length is
 * computed from the meta elements. image() builds the fixed 4 by 3 image that several tests read.
 */
package com.fenvonor.dicomTk;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Builds small DICOM files byte by byte for the tests (little endian, explicit or implicit VR).
 */
public final class DicomTestData {

	public static final String EXPLICIT_LE = "1.2.840.10008.1.2.1";
	public static final String IMPLICIT_LE = "1.2.840.10008.1.2";
	public static final String JPEG_BASELINE = "1.2.840.10008.1.2.4.50";
	public static final String SECONDARY_CAPTURE = "1.2.840.10008.5.1.4.1.1.7";
	public static final String COMPREHENSIVE_SR = "1.2.840.10008.5.1.4.1.1.88.33";

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final boolean explicit;

	public DicomTestData(boolean explicit) {
		this.explicit = explicit;
	}

	/**
	 * Only sizes 2 and 4 are used, and the casts cut off higher bits, so 0xFFFFFFFFL is written as
	 * four 0xFF bytes, the undefined length.
	 */
	private static byte[] le(int bytes, long value) {
		ByteBuffer b = ByteBuffer.allocate(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (bytes == 2) b.putShort((short) value); else b.putInt((int) value);
		return b.array();
	}

	private static byte[] pad(byte[] v, String vr) {
		if (v.length % 2 == 0) return v;
		byte[] r = java.util.Arrays.copyOf(v, v.length + 1);
		r[v.length] = ("UI".equals(vr) || "OB".equals(vr)) ? 0 : (byte) ' ';
		return r;
	}

	/**
	 * These VRs use an explicit header with two zero bytes and a 4-byte length instead of a 2-byte
	 * length.
	 */
	private static boolean longVR(String vr) {
		return "OB".equals(vr) || "OW".equals(vr) || "SQ".equals(vr) || "UN".equals(vr) || "UT".equals(vr);
	}

	/** Writes a tag and length header; length -1 means undefined length. */
	private void header(int group, int element, String vr, long length) {
		out.writeBytes(le(2, group));
		out.writeBytes(le(2, element));
		// A null VR falls back to the implicit form, tag plus 4-byte length, even in explicit
		// mode.
		if (explicit && vr != null) {
			out.writeBytes(vr.getBytes(StandardCharsets.US_ASCII));
			if (longVR(vr)) {
				out.writeBytes(le(2, 0));
				out.writeBytes(le(4, length));
			} else {
				// Short-VR values must stay under 65536 bytes, since only the low 16 bits of the
				// length are kept.
				out.writeBytes(le(2, length));
			}
		} else {
			out.writeBytes(le(4, length));
		}
	}

	public DicomTestData element(int group, int element, String vr, byte[] value) {
		byte[] v = pad(value, vr);
		header(group, element, vr, v.length);
		out.writeBytes(v);
		return this;
	}

	public DicomTestData string(int group, int element, String vr, String value) {
		return element(group, element, vr, value.getBytes(StandardCharsets.US_ASCII));
	}

	public DicomTestData us(int group, int element, int value) {
		return element(group, element, "US", le(2, value));
	}

	/** Starts a sequence of undefined length. */
	public DicomTestData startSequence(int group, int element) {
		header(group, element, "SQ", 0xFFFFFFFFL);
		return this;
	}

	/** Item of undefined length. */
	public DicomTestData startItem() {
		// Item and delimiter headers carry no VR in either mode: just the tag (FFFE,xxxx) plus a
		// 4-byte length.
		out.writeBytes(le(2, 0xFFFE));
		out.writeBytes(le(2, 0xE000));
		out.writeBytes(le(4, 0xFFFFFFFFL));
		return this;
	}

	public DicomTestData endItem() {
		out.writeBytes(le(2, 0xFFFE));
		out.writeBytes(le(2, 0xE00D));
		out.writeBytes(le(4, 0));
		return this;
	}

	public DicomTestData endSequence() {
		out.writeBytes(le(2, 0xFFFE));
		out.writeBytes(le(2, 0xE0DD));
		out.writeBytes(le(4, 0));
		return this;
	}

	/** Encapsulated pixel data: empty offset table and one fragment per frame. */
	public DicomTestData encapsulatedPixelData(byte[] fragment) {
		header(0x7FE0, 0x0010, "OB", 0xFFFFFFFFL);
		// A zero-length first item is the empty offset table. One call then writes exactly one
		// fragment, padded to even length with a zero byte.
		out.writeBytes(le(2, 0xFFFE)); out.writeBytes(le(2, 0xE000)); out.writeBytes(le(4, 0));
		byte[] f = pad(fragment, "OB");
		out.writeBytes(le(2, 0xFFFE)); out.writeBytes(le(2, 0xE000)); out.writeBytes(le(4, f.length));
		out.writeBytes(f);
		return endSequence();
	}

	public byte[] bytes() {
		return out.toByteArray();
	}

	/** Preamble, "DICM" and the file meta information (explicit VR little endian). */
	public static byte[] file(String sopClass, String sopInstance, String transferSyntax, byte[] dataSet) {
		DicomTestData meta = new DicomTestData(true)
				.element(0x0002, 0x0001, "OB", new byte[] { 0, 1 })
				.string(0x0002, 0x0002, "UI", sopClass)
				.string(0x0002, 0x0003, "UI", sopInstance)
				.string(0x0002, 0x0010, "UI", transferSyntax)
				.string(0x0002, 0x0012, "UI", "1.2.3.9");
		byte[] m = meta.bytes();
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.writeBytes(new byte[128]);
		f.writeBytes("DICM".getBytes(StandardCharsets.US_ASCII));
		// The group length (0002,0000) counts the meta bytes after it, so it is written ahead of m
		// once m's size is known. dataSet is appended unchanged, so its encoding must match
		// transferSyntax.
		f.writeBytes(new DicomTestData(true).element(0x0002, 0x0000, "UL", le(4, m.length)).bytes());
		f.writeBytes(m);
		f.writeBytes(dataSet);
		return f.toByteArray();
	}

	/** A 4x3 8-bit MONOCHROME2 secondary capture image with a Referenced Image Sequence. */
	public static byte[] image(boolean explicit) {
		byte[] pixels = new byte[12];
		// Pixel i holds i * 20, so the sample at (x, y) is (y * 4 + x) * 20; for example, (3, 2)
		// holds 220.
		for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) (i * 20);
		DicomTestData d = new DicomTestData(explicit)
				.string(0x0008, 0x0016, "UI", SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.5")
				.string(0x0008, 0x0060, "CS", "OT")
				.startSequence(0x0008, 0x1140).startItem()
				.string(0x0008, 0x1150, "UI", SECONDARY_CAPTURE)
				.string(0x0008, 0x1155, "UI", "1.2.3.4.6")
				.endItem().endSequence()
				.string(0x0010, 0x0010, "PN", "Doe^John")
				.string(0x0010, 0x0020, "LO", "PID123")
				.string(0x0020, 0x000D, "UI", "1.2.3.1")
				.string(0x0020, 0x000E, "UI", "1.2.3.2")
				.us(0x0028, 0x0002, 1)
				.string(0x0028, 0x0004, "CS", "MONOCHROME2")
				.us(0x0028, 0x0010, 3)
				.us(0x0028, 0x0011, 4)
				.us(0x0028, 0x0100, 8)
				.us(0x0028, 0x0101, 8)
				.us(0x0028, 0x0102, 7)
				.us(0x0028, 0x0103, 0)
				.element(0x7FE0, 0x0010, explicit ? "OB" : "OW", pixels);
		return file(SECONDARY_CAPTURE, "1.2.3.4.5", explicit ? EXPLICIT_LE : IMPLICIT_LE, d.bytes());
	}
}

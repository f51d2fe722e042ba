/*
 * Guesses a file's format from its leading bytes and returns one of the FileFormatNames constants.
 * The File and InputStream entry points read at most 250 bytes and hand them to the byte-array
 * method. That method tries its checks in a fixed order: an all-zero prefix, then image
 * signatures, then text-like formats ending in a plain-text fallback, then ZIP and MPEG4, and
 * finally UNKNOWN. The first check that returns a non-null name wins, so moving a check changes
 * results. getMIME turns some of those names into MIME type strings.
 */
package com.fenvonor.tools.io.formatdetection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileFormatDetector {

	/**
	 * Upper bound on the prefix size; the DICOM test needs 132 bytes and the HTML test 200, so
	 * both fit.
	 */
	private static int MAXIMUM_NEEDED_BYTES_COUNT = 250;

	public static String detectFileFormat(InputStream inputStream) throws IOException {
		byte[] bytes = new byte[MAXIMUM_NEEDED_BYTES_COUNT];
		// One read call supplies the whole prefix, so it holds whatever that call returned, from
		// nothing up to 250 bytes.
		int numOfBytes = inputStream.read(bytes);
		// an empty stream yields -1
		if (numOfBytes < 0) {
			numOfBytes = 0;
		}
		// Trims the buffer to the bytes actually read so the length tests below see the real size;
		// for example 10 bytes read gives a 10-byte array rather than 250 bytes with trailing
		// zeros.
		if (numOfBytes < MAXIMUM_NEEDED_BYTES_COUNT) {
			byte[] temp = new byte[numOfBytes];
			System.arraycopy(bytes, 0, temp, 0, numOfBytes);
			bytes = temp;
		}
		return detectFileFormat(bytes);
	}

	/**
	 * returns the detected fileformat
	 *
	 * @param byteData
	 *            the first 250 bytes of the dataFile
	 * @return the name of the FileFormat.
	 *         if byteData is {@code null} or {@code empty}, <tt>null</tt> will be returned
	 * @see FileFormatNames
	 */
	public static String detectFileFormat(byte[] byteData) {
		// Nothing to inspect gives null rather than UNKNOWN; this null must not reach getMIME,
		// since a switch on a null String throws NullPointerException.
		if ((byteData == null) || (byteData.length == 0)) {
			return null;
		}
		String format = checkOnlyNullBytes(byteData);
		if (format != null) {
			return format;
		}
		format = checkImageFormat(byteData);
		if (format != null) {
			return format;
		}

		format = checkTextFormat(byteData);
		if (format != null) {
			return format;
		}

		// Reached only when checkTextFormat returned null, meaning no text signature matched and
		// the decoded prefix holds a character neither encoder accepts.
		if ((byteData.length >= 2) // ZIP
				&& (byteData[0] == 0x50) && (byteData[1] == 0x4b)) {
			return FileFormatNames.FORMAT_ZIP;
		}

		// Byte 3 is not compared, so any value there is accepted, and 14 bytes are required
		// although only indexes 0 to 7 are read.
		if ((byteData.length >= 14) // MPEG4
				&& (byteData[0] == 0x00) && (byteData[1] == 0x00) && (byteData[2] == 0x00) && (byteData[4] == 0x66)
				&& (byteData[5] == 0x74) && (byteData[6] == 0x79) && (byteData[7] == 0x70)) {
			return FileFormatNames.FORMAT_MPEG4;
		}

		return FileFormatNames.UNKNOWN;
	}

	/**
	 * check if file contains only null bytes
	 */
	protected static String checkOnlyNullBytes(byte[] byteData) {
		int i = 0;
		// Counts leading zero bytes; reaching the end means all were zero, so {0,0,0} stops with i
		// = 3 and gives UNKNOWN, while {0,5} stops at i = 1 and gives null so later checks run.
		while ((i < byteData.length) && (byteData[i] == 0)) {
			++i;
		}
		if (i == byteData.length) {
			return FileFormatNames.UNKNOWN;
		}
		return null;
	}

	/**
	 * check if file contains text
	 */
	private static String checkTextFormat(byte[] byteData) {
		// The six bytes are decoded with the platform default charset and compared
		// case-sensitively.
		if ((byteData.length >= 6) && "{\\rtf1".equals(new String(byteData, 0, 6))) // RTF
		{
			return FileFormatNames.FORMAT_RTF;
		}
		if ((byteData.length >= 4) // PDF
				&& (byteData[0] == 0x25) && (byteData[1] == 0x50) && (byteData[2] == 0x44) && (byteData[3] == 0x46)) {
			return FileFormatNames.FORMAT_PDF;
		}
		// Each byte is masked with 0xff because Java bytes are signed, so values above 0x7f
		// compare correctly as unsigned ints.
		if ((byteData.length >= 8) // Microsoft Office Word
				&& ((byteData[0] & 0x000000ff) == 0xd0) && ((byteData[1] & 0x000000ff) == 0xcf)
				&& ((byteData[2] & 0x000000ff) == 0x11) && ((byteData[3] & 0x000000ff) == 0xe0)
				&& ((byteData[4] & 0x000000ff) == 0xa1) && ((byteData[5] & 0x000000ff) == 0xb1)
				&& ((byteData[6] & 0x000000ff) == 0x1a) && ((byteData[7] & 0x000000ff) == 0xe1)) {
			return FileFormatNames.FORMAT_DOC;
		}

		// Decodes the whole prefix with the platform default charset; the same string serves the
		// HTML search and the plain-text test below.
		String testString = new String(byteData);
		// Needs at least 200 bytes and a lowercase "<html" anywhere in the prefix, so a shorter
		// page falls through to the XML or TXT tests.
		if ((byteData.length >= 200) && (testString.indexOf("<html") != -1)) {
			return FileFormatNames.FORMAT_HTML;
		}
		if ((byteData.length >= 5) && "<?xml".equalsIgnoreCase(new String(byteData, 0, 5))) {
			return FileFormatNames.FORMAT_XML;
		}

		// test if data will be ASCII or ISO_8859_1 coded (ANSI)
		if (StandardCharsets.US_ASCII.newEncoder().canEncode(testString)
				|| StandardCharsets.ISO_8859_1.newEncoder().canEncode(testString)) {
			// Any prefix whose decoded characters fit either charset counts as text, so such data
			// never reaches the ZIP or MPEG4 tests.
			return FileFormatNames.FORMAT_TXT;
		}
		return null;
	}

	private static String checkImageFormat(byte[] byteData) {
		// Image signatures are tested before text, so an image whose header also decodes as plain
		// characters is still named by its signature.
		if ((byteData.length >= 2) // BMP
				&& (byteData[0] == 0x42) && (byteData[1] == 0x4D)) {
			return FileFormatNames.FORMAT_BMP;
		}
		if ((byteData.length >= 3) // JPEG
				&& (byteData[0] == (byte) 0xFF) && (byteData[1] == (byte) 0xd8) && (byteData[2] == (byte) 0xFF)) {
			return FileFormatNames.FORMAT_JPEG;
		}
		if ((byteData.length >= 4) // TIFF
				&& (((byteData[0] == 0x49) && (byteData[1] == 0x49) && (byteData[2] == 0x2a) && (byteData[3] == 0x00))
						|| ((byteData[0] == 0x4D) && (byteData[1] == 0x4D) && (byteData[2] == 0x00)
								&& (byteData[3] == 0x2a)))) {
			return FileFormatNames.FORMAT_TIFF;
		}

		// This marker sits at offsets 128 to 131, so the prefix must hold at least 132 bytes.
		if ((byteData.length >= 128 + 4) // DICOM
				&& (byteData[0 + 128] == 0x44) && (byteData[1 + 128] == 0x49) && (byteData[2 + 128] == 0x43)
				&& (byteData[3 + 128] == 0x4D)) {
			return FileFormatNames.FORMAT_DICOM;
		}
		if ((byteData.length >= 4) && ((byteData[0] & 0x000000ff) == 0x89) && ((byteData[1] & 0x000000ff) == 0x50)
				&& ((byteData[2] & 0x000000ff) == 0x4e) && ((byteData[3] & 0x000000ff) == 0x47)) {
			return FileFormatNames.FORMAT_PNG;
		}
		return null;
	}

	/**
	 * returns the detected fileformat
	 *
	 * @param file
	 *            the data file
	 * @return the name of the FileFormat
	 * @see FileFormatNames
	 */
	public static String detectFileFormat(File file) throws IOException {

		// try-with-resources closes the file after the prefix is read, also when reading throws.
		try (FileInputStream fis = new FileInputStream(file)) {
			return detectFileFormat(fis);
		}
	}

	/**
	 * maps format names to corresponding MIME types
	 */
	public static String getMIME(String format) {
		// ZIP, MPEG4, DOCX and UNKNOWN fall to the default and give null; a null format throws
		// NullPointerException here.
		switch (format) {
		case FileFormatNames.FORMAT_TXT:
			return "text/plain";
		case FileFormatNames.FORMAT_HTML:
			return "text/html";
		case FileFormatNames.FORMAT_XML:
			return "application/xml";
		case FileFormatNames.FORMAT_RTF:
			return "text/RTF";
		case FileFormatNames.FORMAT_DOC:
			return "application/msword";
		case FileFormatNames.FORMAT_TIFF:
			return "image/tiff";
		case FileFormatNames.FORMAT_PDF:
			return "application/pdf";
		case FileFormatNames.FORMAT_JPEG:
			return "image/jpeg";
		case FileFormatNames.FORMAT_BMP:
			return "image/bmp";
		case FileFormatNames.FORMAT_DICOM:
			return "application/dicom";
		case FileFormatNames.FORMAT_PNG:
			return "image/png";
		default:
			return null;
		}
	}
}

package com.fenvonor.tools.io.detect;

import static com.fenvonor.tools.io.detect.FileTypes.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Uses magic numbers to identify file types. TXT recognition is very fragile and should not be relied
 * on.
 */
public class FileTypeDetector {
	/** sniff the first 250 bytes */
	private static int sampleSize = 250;

	/**
	 * identify the file type based on file content
	 * @param in  
	 * @return file type (e.g MPEG4, BMP, PDF), null if blob is null or zero length and _UNKNOWN_ if type cannot be identified
	 * @throws IOException
	 * @see {@link com.fenvonor.tools.io.detect.FileTypes for the list of types}
	 */
	public static String detect(InputStream in) throws IOException {
		// Reads repeatedly until sampleSize bytes are gathered or the stream ends.
		byte buffer[] = new byte[sampleSize];
		int length = 0;
		int n;
		// the end of the stream is reported as -1
		while (length < sampleSize && (n = in.read(buffer, length, sampleSize - length)) >= 0)
			length += n;
		// Trims the array to the bytes actually read, so the length checks and the all-zero test
		// see only real data.
		if (length < sampleSize) {
			byte tmp[] = new byte[length]; 
			System.arraycopy(buffer, 0, tmp, 0, length);
			buffer = tmp;
		}
		return detect(buffer);
	}

	/**
	 * identify the file type based on file content
	 * @param blob 
	 * @return file type (e.g MPEG4, BMP, PDF), null if blob is null or zero length and _UNKNOWN_ if type cannot be identified
	 * @see {@link com.fenvonor.tools.io.detect.FileTypes for the list of types}
	 */
	public static String detect(byte[] blob) {
		if (blob == null || blob.length == 0) 
			return null;

		// Runs first because zero bytes encode as ASCII and the textual check would otherwise
		// report an all-zero sample as TXT.
		String type = checkAllZeros(blob);
		if (type != null)
			return type;
		
		// Images are checked before text, because the textual fallback may classify almost any
		// sample as TXT.
		type = detectImage(blob);
		if (type != null)
			return type;

		type = detectTextual(blob);
		if (type != null)
			return type;

		// ZIP and MPEG4 are only reached when the textual checks return null, so a sample that
		// passes the text test is reported as TXT even with these signatures.
		if (blob.length >= 2 && blob[0] == 'P' && blob[1] == 'K') 
			return ZIP_TYPE;
		
		// Byte 3 is not compared, and "ftyp" sits at offsets 4 to 7. The length guard asks for 14
		// bytes although only 8 are inspected.
		if (blob.length >= 14 && blob[0] == 0 && blob[1] == 0 && blob[2] == 0 &&
			blob[4] == 'f' && blob[5] == 't' && blob[6] == 'y' && blob[7] == 'p')
			return MPEG4_TYPE;
		
		return FileTypes.UNKNOWN_TYPE;
	}
	
	/**
	 * @param blob
	 * @return {@link FileTypes#UNKNOWN_TYPE} if the buffer is filled with zeros.
	 */
	protected static String checkAllZeros(byte []blob) {
		// Returns UNKNOWN_TYPE rather than null, because null here means "keep testing".
		int i = 0;
		while (i < blob.length && blob[i] == 0) i++;
		return i == blob.length ? UNKNOWN_TYPE : null;
	}

	private static String detectTextual(byte[] blob) {
		if (blob.length >= 6 && "{\\rtf1".equals(new String(blob, 0, 6))) 
			return RTF_TYPE;
		
		if (blob.length >= 4 && blob[0] == '%' && blob[1] == 'P' && blob[2] == 'D' && blob[3] == 'F') 
			return PDF_TYPE;

		if (blob.length >= 8 
			&& (blob[0] & 0x0FF) == 0xD0 && (blob[1] & 0xff) == 0xCF && (blob[2] & 0xff) == 0x11  && (blob[3] & 0xff) == 0xE0
			&& (blob[4] & 0xff) == 0xA1 && (blob[5] & 0xff) == 0xB1 && (blob[6] & 0xff) == 0x1A && (blob[7] & 0xff) == 0xE1)
			return DOC_TYPE;

		String str = new String(blob);
		// Needs at least 200 bytes, and the case-sensitive "<html" may appear anywhere in the
		// sample.
		if (blob.length >= 200 && str.indexOf("<html")!= -1) 
			return HTML_TYPE;
		
		// The prefix is compared case-insensitively, so "<?XML" also matches.
		if (blob.length >= 5 && "<?xml".equalsIgnoreCase(new String(blob, 0, 5))) 
			return XML_TYPE;
		
		// The bytes are decoded with the platform default charset, so whether a sample counts as
		// text depends on it.
		if (StandardCharsets.US_ASCII.newEncoder().canEncode(str) ||
				StandardCharsets.ISO_8859_1.newEncoder().canEncode(str)) 
			return TXT_TYPE;

		return null;
	}
	
	private static String detectImage(byte []blob) {
		if (blob.length >= 2 && blob[0] == 'B' && blob[1] == 'M')
			return BMP_TYPE;
		if (blob.length >= 3 && blob[0] == (byte)0xff && blob[1] == (byte)0xd8 && blob[2] == (byte)0xff)
			return JPEG_TYPE;
		if (blob.length >= 4 && (blob[0] == 'I' && blob[1] == 'I' && blob[2] == 0x2a && blob[3] == 0 ||
				blob[0] == 'M' && blob[1] == 'M' && blob[2] == 0 && blob[3] == 0x2a))
			return TIFF_TYPE;
		// Matches a 128-byte preamble followed by "DICM", so at least 132 bytes are needed.
		if (blob.length >= 132 && blob[128] == 'D' && blob[129] == 'I' && blob[130] == 'C' && blob[131] == 'M')
			return DICOM_TYPE;
		
		// These are the bytes 137, 'P', 'N', 'G' of the PNG signature.
		if (blob.length >= 4 
			&& ((blob[0] & 0x0FF) == 137) && ((blob[1] & 0x0FF) == 80) && ((blob[2] & 0x0FF) == 78) && ((blob[3] & 0x0FF) == 71))
			return PNG_TYPE;
		
		return null;
	}
	
	/**
	 * identify the file type based on file content
	 * @param file 
	 * @return file type (e.g MPEG4, BMP, PDF), null if file is empty and _UNKNOWN_ if type cannot be identified
	 * @see {@link com.fenvonor.tools.io.detect.FileTypes for the list of types}
	 */
	public static String detect(File file) throws IOException {
		// Try-with-resources closes the file even when detection throws.
		try (FileInputStream in = new FileInputStream(file)) {
			return detect(in);
		}
	}
	
	/**
	 * @param fileType the file type
	 * @return the mime type for a given file type
	 * @see FileTypes
	 */
	public static String getMimeType(String fileType) {
		// A null fileType, which detect returns for empty input, throws NullPointerException here.
		// ZIP, MPEG4, DOCX and UNKNOWN fall to default and return null.
		switch (fileType) {
		case BMP_TYPE		: return "image/bmp";
		case PNG_TYPE		: return "image/png";
		case JPEG_TYPE		: return "image/jpeg";
		case TIFF_TYPE 		: return "image/tiff";
	
		case HTML_TYPE 		: return "text/html";
		case TXT_TYPE 		: return "text/plain";
		case PDF_TYPE 		: return "application/pdf";
		
		case RTF_TYPE 		: return "text/RTF";
		case XML_TYPE 		: return "application/xml";
		case DICOM_TYPE     : return "application/dicom";
		case DOC_TYPE 		: return "application/msword";
		default		 		: return null;
		}
	}
}

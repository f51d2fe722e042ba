/*
 * Names the type strings FileTypeDetector returns; UNKNOWN_TYPE marks unrecognized or all-zero
 * content, whereas empty input yields null.
 */
package com.fenvonor.tools.io.detect;

/**
 * A bunch of file types
 */
public interface FileTypes {
	public final static String JPEG_TYPE = "JPEG";
	public final static String TIFF_TYPE = "TIFF";
	public final static String ZIP_TYPE  = "ZIP";
	public final static String DICOM_TYPE = "DICOM";
	public final static String PDF_TYPE  = "PDF";
	public final static String MPEG4_TYPE = "MPEG4";

	public final static String XML_TYPE = "XML";
	public final static String TXT_TYPE = "TXT";
	public final static String BMP_TYPE = "BMP";
	public final static String PNG_TYPE = "PNG";
	public final static String RTF_TYPE = "RTF";

	/** microsoft word */
	public final static String DOC_TYPE = "DOC";

	/** microsoft word */
	public final static String DOCX_TYPE = "DOCX";

	public final static String HTML_TYPE = "HTML";
	/**
	 * getMimeType has no case for this value, nor for ZIP, MPEG4 or DOCX, and returns null for
	 * them.
	 */
	public final static String UNKNOWN_TYPE = "_UNKNOWN_";
}

/*
 * Holds the format names that FileFormatDetector returns and getMIME switches on; as compile-time
 * String constants they can serve as case labels, and UNKNOWN marks data no check recognised.
 */
package com.fenvonor.tools.io.formatdetection;

public interface FileFormatNames {

	public String FORMAT_JPEG = "JPEG";

	public String FORMAT_TIFF = "TIFF";

	public String FORMAT_ZIP = "ZIP";

	public String FORMAT_DICOM = "DICOM";

	public String FORMAT_PDF = "PDF";

	public String FORMAT_MPEG4 = "MPEG4";

	public String FORMAT_XML = "XML";

	public String FORMAT_TXT = "TXT";

	public String FORMAT_BMP = "BMP";

	public String FORMAT_PNG = "PNG";

	public String FORMAT_RTF = "RTF";

	public String FORMAT_DOC = "DOC";

	public String FORMAT_DOCX = "DOCX";

	public String FORMAT_HTML = "HTML";

	public String UNKNOWN = "_UNKNOWN_";
}

package com.fenvonor.dicomTk.data;

/**
 * Transfer syntax UIDs defined by the DICOM standard. Comparisons against these strings are exact.
 */
public interface StandardTransferSyntaxUids {

	/**
	 * The syntax DICOM assumes when none has been negotiated.
	 */
	public static final String IMPLICIT_VR_LITTLE_ENDIAN_SYNTAX                     = "1.2.840.10008.1.2";	//Default Transfer Syntax for DICOM
	public static final String  EXPLICIT_VR_LITTLE_ENDIAN_SYNTAX                    = "1.2.840.10008.1.2.1";
	/**
	 * The data set following the file meta information is deflate-compressed, so it must be
	 * inflated before elements can be parsed.
	 */
	public static final String DEFLATED_EXPLICIT_VR_LITTLE_ENDIAN_SYNTAX            = "1.2.840.10008.1.2.1.99";
	/**
	 * Retired, but kept so older files can still be identified.
	 */
	@Deprecated public static final String EXPLICIT_VR_BIG_ENDIAN_SYNTAX            = "1.2.840.10008.1.2.2";//Retired
	/**
	 * From here on, the JPEG, JPEG-LS, JPEG 2000, MPEG and RLE syntaxes store pixel data
	 * encapsulated, as fragments inside items.
	 */
	public static final String JPEG_BASELINE_SYNTAX                                 ="1.2.840.10008.1.2.4.50";
	public static final String JPEG_EXTENDED_SYNTAX                                 ="1.2.840.10008.1.2.4.51";
	/**
	 * Retired JPEG processes are listed only so their UIDs are recognized when reading.
	 */
	@Deprecated public static final String JPEG_EXTENDED_3_5_SYNTAX                 ="1.2.840.10008.1.2.4.52";//Retired
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_SYNTAX           ="1.2.840.10008.1.2.4.53";//Retired
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_7_9_SYNTAX       ="1.2.840.10008.1.2.4.54";//Retired
	@Deprecated public static final String JPEG_FULL_PROGRESSION_SYNTAX             ="1.2.840.10008.1.2.4.55";//Retired
	@Deprecated public static final String JPEG_RETIRED_56_SYNTAX                   ="1.2.840.10008.1.2.4.56";//Retired
	public static final String JPEG_LOSSLESS_SYNTAX                                 ="1.2.840.10008.1.2.4.57";
	@Deprecated public static final String JPEG_RETIRED_58_SYNTAX                   ="1.2.840.10008.1.2.4.58";//Retired
	@Deprecated public static final String JPEG_RETIRED_59_SYNTAX                   ="1.2.840.10008.1.2.4.59";//Retired
	@Deprecated public static final String JPEG_RETIRED_60_SYNTAX                   ="1.2.840.10008.1.2.4.60";//Retired
	@Deprecated public static final String JPEG_RETIRED_61_SYNTAX                   ="1.2.840.10008.1.2.4.61";//Retired
	@Deprecated public static final String JPEG_RETIRED_62_SYNTAX                   ="1.2.840.10008.1.2.4.62";//Retired
	@Deprecated public static final String JPEG_RETIRED_63_SYNTAX                   ="1.2.840.10008.1.2.4.63";//Retired
	@Deprecated public static final String JPEG_RETIRED_64_SYNTAX                   ="1.2.840.10008.1.2.4.64";//Retired
	@Deprecated public static final String JPEG_RETIRED_65_SYNTAX                   ="1.2.840.10008.1.2.4.65";//Retired
	@Deprecated public static final String JPEG_RETIRED_66_SYNTAX                   ="1.2.840.10008.1.2.4.66";//Retired
	public static final String JPEG_LOSSLESS_SV1_SYNTAX                             ="1.2.840.10008.1.2.4.70";//Default Transfer Syntax for Lossless JPEG Image
	                                                                                                          // Compression
	public static final String JPEG_LS_LOSSLESS_SYNTAX     							="1.2.840.10008.1.2.4.80";//JPEG-LS Lossless Image Compression
	public static final String JPEG_LS_NEAR_LOSSLESS_SYNTAX                         ="1.2.840.10008.1.2.4.81";//JPEG-LS Lossy (Near-Lossless) Image Compression
	public static final String JPEG_2000_LOSSLESS_SYNTAX     							="1.2.840.10008.1.2.4.90";//JPEG 2000 Image Compression (Lossless Only)
	public static final String JPEG_2000_SYNTAX      									="1.2.840.10008.1.2.4.91";//JPEG 2000 Image Compression
	public static final String JPEG_2000_MULTICOMPONENT_LOSSLESS_SYNTAX            	="1.2.840.10008.1.2.4.92";//JPEG 2000 Multi-component Lossless Image Compression
	public static final String JPEG_2000_MULTICOMPONENT_SYNTAX                      ="1.2.840.10008.1.2.4.93";//JPEG 2000 Multi-component Image Compression
	public static final String JPIP_REFERENCED_SYNTAX                               ="1.2.840.10008.1.2.4.94";//JPIP Referenced
	public static final String JPIP_REFERENCED_DEFLATED_SYNTAX                      ="1.2.840.10008.1.2.4.95";//JPIP Referenced Deflate
	public static final String MPEG2_MAIN_PROFILE_SYNTAX             					="1.2.840.10008.1.2.4.100";//MPEG2 Main Profile @ Main Level
	public static final String MPEG2_HIGH_PROFILE_SYNTAX             					="1.2.840.10008.1.2.4.101";//MPEG2 Main Profile @ High Level
	public static final String MPEG4_AVC_H264_SYNTAX             						="1.2.840.10008.1.2.4.102";//MPEG-4 AVC/H.264 High Profile / Level 4.1
	public static final String MPEG4_AVC_H264_HIGH_PROFILE_SYNTAX                   ="1.2.840.10008.1.2.4.103";//MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1
	public static final String RLE_LOSSLESS_SYNTAX     									="1.2.840.10008.1.2.5";//RLE Lossless
	public static final String RFC2557_MIME_ENCAPSULATION_SYNTAX                    ="1.2.840.10008.1.2.6.1";//RFC 2557 MIME encapsulation
	public static final String XML_ENCODING_SYNTAX                                  ="1.2.840.10008.1.2.6.2";//XML Encoding


}

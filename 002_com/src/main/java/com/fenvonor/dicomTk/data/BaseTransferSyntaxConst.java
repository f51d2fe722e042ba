/*
 * Holds transfer syntax UID strings as interface constants, which are implicitly public static
 * final and usable unqualified by implementing classes, grouped by encoding family as their names
 * give them.
 */
package com.fenvonor.dicomTk.data;

public interface BaseTransferSyntaxConst {

	/**
	 * Uncompressed encodings share the 1.2.840.10008.1.2 root; the deflated variant appends .99 to
	 * the explicit little endian UID.
	 */
	public static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";
	public static final String EXPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";
	public static final String DEFLATED_EXPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2.1.99";
	
	@Deprecated public static final String EXPLICIT_VR_BIG_ENDIAN = "1.2.840.10008.1.2.2";
	/**
	 * JPEG process UIDs run from 4.50 through 4.66 in process order, with 4.70 a separate lossless
	 * entry.
	 */
	public static final String JPEG_BASELINE_PROCESS1 = "1.2.840.10008.1.2.4.50";
	public static final String JPEG_EXTENDED_PROCESS24 = "1.2.840.10008.1.2.4.51";
	@Deprecated public static final String JPEG_EXTENDED_PROCESS35 = "1.2.840.10008.1.2.4.52";
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_NON_HIERARCHICAL_PROCESS68 = "1.2.840.10008.1.2.4.53";
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_NON_HIERARCHICAL_PROCESS79 = "1.2.840.10008.1.2.4.54";
	@Deprecated public static final String JPEG_FULL_PROGRESSION_NON_HIERARCHICAL_PROCESS1012 = "1.2.840.10008.1.2.4.55";
	@Deprecated public static final String JPEG_FULL_PROGRESSION_NON_HIERARCHICAL_PROCESS1113 = "1.2.840.10008.1.2.4.56";
	public static final String JPEG_LOSSLESS_NON_HIERARCHICAL_PROCESS14 = "1.2.840.10008.1.2.4.57";
	@Deprecated public static final String JPEG_LOSSLESS_NON_HIERARCHICAL_PROCESS15 = "1.2.840.10008.1.2.4.58";
	@Deprecated public static final String JPEG_EXTENDED_HIERARCHICAL_PROCESS1618 = "1.2.840.10008.1.2.4.59";
	@Deprecated public static final String JPEG_EXTENDED_HIERARCHICAL_PROCESS1719 = "1.2.840.10008.1.2.4.60";
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_HIERARCHICAL_PROCESS2022 = "1.2.840.10008.1.2.4.61";
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_HIERARCHICAL_PROCESS2123 = "1.2.840.10008.1.2.4.62";
	@Deprecated public static final String JPEG_FULL_PROGRESSION_HIERARCHICAL_PROCESS2426 = "1.2.840.10008.1.2.4.63";
	@Deprecated public static final String JPEG_FULL_PROGRESSION_HIERARCHICAL_PROCESS2527 = "1.2.840.10008.1.2.4.64";
	@Deprecated public static final String JPEG_LOSSLESS_HIERARCHICAL_PROCESS28 = "1.2.840.10008.1.2.4.65";
	@Deprecated public static final String JPEG_LOSSLESS_HIERARCHICAL_PROCESS29 = "1.2.840.10008.1.2.4.66";
	public static final String JPEG_LOSSLESS_NON_HIERARCHICAL_PROCESS14_SELECTION_VALUE1 = "1.2.840.10008.1.2.4.70";
	/**
	 * JPEG-LS takes 4.80 and 4.81, lossless before near-lossless.
	 */
	public static final String JPEG_LS_LOSSLESS_IMAGE_COMPRESSION = "1.2.840.10008.1.2.4.80";
	public static final String JPEG_LS_LOSSY_NEAR_LOSSLESS_IMAGE_COMPRESSION = "1.2.840.10008.1.2.4.81";
	/**
	 * JPEG 2000 entries come in lossless-only then general pairs, Part 1 at 4.90 and 4.91, Part 2
	 * at 4.92 and 4.93.
	 */
	public static final String JPEG2000_IMAGE_COMPRESSION_LOSSLESS_ONLY = "1.2.840.10008.1.2.4.90";
	public static final String JPEG2000_IMAGE_COMPRESSION = "1.2.840.10008.1.2.4.91";
	public static final String JPEG2000_PART2_MULTI_COMPONENT_IMAGE_COMPRESSION_LOSSLESS_ONLY = "1.2.840.10008.1.2.4.92";
	public static final String JPEG2000_PART2_MULTI_COMPONENT_IMAGE_COMPRESSION = "1.2.840.10008.1.2.4.93";
	/**
	 * JPIP referenced variants, plain and deflate.
	 */
	public static final String JPIP_REFERENCED = "1.2.840.10008.1.2.4.94";
	public static final String JPIP_REFERENCED_DEFLATE = "1.2.840.10008.1.2.4.95";
	/**
	 * Video encodings follow at 4.100 to 4.103.
	 */
	public static final String MPEG2_MAIN_PROFILE_MAIN_LEVEL = "1.2.840.10008.1.2.4.100";
	public static final String MPEG2_MAIN_PROFILE_HIGH_LEVEL = "1.2.840.10008.1.2.4.101";
	public static final String MPEG4AVCH264_HIGH_PROFILE_LEVEL41 = "1.2.840.10008.1.2.4.102";
	public static final String MPEG4AVCH264BD_COMPATIBLE_HIGH_PROFILE_LEVEL41 = "1.2.840.10008.1.2.4.103";
	
	/**
	 * The remaining entries leave the 1.2.4 branch: RLE at 1.2.5, MIME and XML encodings under
	 * 1.2.6.
	 */
	public static final String RLE_LOSSLESS = "1.2.840.10008.1.2.5";
	public static final String RFC2557MIME_ENCAPSULATION = "1.2.840.10008.1.2.6.1";
	public static final String XML_ENCODING = "1.2.840.10008.1.2.6.2";
	
}

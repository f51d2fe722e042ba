/*
 * Extends the standard transfer syntax UIDs with additional constants. The deprecated ones repeat,
 * under other names, strings already defined in StandardTransferSyntaxUids, so either name gives
 * the same value. The remaining constants form a vendor group of UIDs with their own prefixes,
 * plus one JPEG 2000 multi-component lossless value that differs from the standard constant of
 * similar name. As interface fields, all of them are implicitly public, static and final. Any
 * class implementing this interface sees both sets of names.
 */
package com.fenvonor.dicomTk.data;

public interface ExtendedTransferSyntaxUids extends StandardTransferSyntaxUids {
	
	/**
	 * Each deprecated constant here equals a StandardTransferSyntaxUids value, for example
	 * JPEG_BASELINE_SYNTAX, and is kept as an alternative name.
	 */
	@Deprecated public static final String JPEG_BASELINE_UID                    = "1.2.840.10008.1.2.4.50";//Default Transfer Syntax for Lossy JPEG 8 Bit Image Compression
	@Deprecated public static final String JPEG_EXTENDED_UID                    = "1.2.840.10008.1.2.4.51";
	@Deprecated public static final String JPEG_SPECTRAL_SELECTION_UID          = "1.2.840.10008.1.2.4.53";//Retired
	@Deprecated public static final String JPEG_FULL_PROGRESSION_UID            = "1.2.840.10008.1.2.4.55";//Retired
	@Deprecated public static final String JPEG_LOSSLESS_UID                    = "1.2.840.10008.1.2.4.57";//JPEG Lossless,
	                                                                                           // Nonhierarchical (Process 14)
	@Deprecated public static final String JPEG_LOSSLESS_SV1_UID                = "1.2.840.10008.1.2.4.70";//JPEG Lossless,
	                                                                                           // Nonhierarchical (Processes 14 [Selection Value 1])
	@Deprecated public static final String JPEG_LS_LOSSLESS_UID                 = "1.2.840.10008.1.2.4.80";//JPEG-LS Lossless Image Compression
	@Deprecated public static final String JPEG_LS_NEAR_LOSSLESS_UID            = "1.2.840.10008.1.2.4.81";//JPEG-LS Lossy (Near-Lossless) Image Compression
	@Deprecated public static final String JPEG_2000_LOSSLESS_UID               = "1.2.840.10008.1.2.4.90";//JPEG 2000 Image Compression (Lossless Only)
	@Deprecated public static final String JPEG_2000_UID                        = "1.2.840.10008.1.2.4.91";//JPEG 2000 Image Compression
	@Deprecated public static final String MPEG2_MAIN_PROFILE_UID               = "1.2.840.10008.1.2.4.100";//MPEG2 Main Profile @ Main Level
	@Deprecated public static final String MPEG2_HIGH_PROFILE_UID               = "1.2.840.10008.1.2.4.101";//MPEG2 Main Profile @ High Level
	@Deprecated public static final String MPEG4_AVC_UID                        = "1.2.840.10008.1.2.4.102";//MPEG-4 AVC/H.264 High Profile / Level 4.1
	@Deprecated public static final String MPEG4_AVC_HIGH_PROFILE_UID           = "1.2.840.10008.1.2.4.103";//MPEG-4 AVC/H.264 BD-compatible High Profile / Level 4.1
	
	/**
	 * Not deprecated and not equal to JPEG_2000_MULTICOMPONENT_LOSSLESS_SYNTAX, so the two names
	 * must not be swapped.
	 */
	static public final String JPEG_2000_MULTICOMPONENT_LOSSLESS_UID            = "1.2.840.10008.1.2.4.96";
	//Vendor
	static public final String VENDOR_SYNTAX_UID                                = "1.2.276.0.50.1.2";
	/**
	 * The numbered vendor UIDs extend VENDOR_SYNTAX_UID by one more component.
	 */
	static public final String VENDOR_SYNTAX_1_UID                              = "1.2.276.0.50.1.2.1";
	static public final String VENDOR_SYNTAX_2_UID                              = "1.2.276.0.50.1.2.2";
	static public final String VENDOR_SYNTAX_5_UID                              = "1.2.276.0.50.1.2.5";
	/**
	 * The vendor JPEG constants reuse the last two components of the matching standard JPEG UIDs,
	 * but not all of them share the VENDOR_SYNTAX_UID prefix.
	 */
	static public final String VENDOR_JPEG_BASELINE_UID                         = "1.2.276.0.50.1.2.4.50";
	static public final String VENDOR_JPEG_EXTENDED_UID                         = "1.2.276.0.501.2.4.51";
	static public final String VENDOR_JPEG_SPECTRAL_SELECTION_UID               = "1.2.276.0.501.2.4.53";
	static public final String VENDOR_JPEG_FULL_PROGRESSION_UID                 = "1.2.276.0.501.2.4.55";
	static public final String VENDOR_JPEG_LOSSLESS_UID                         = "1.2.276.0.501.2.4.57";
	static public final String VENDOR_JPEG_LOSSLESS_SV1_UID                     = "1.2.276.0.50.1.2.4.70";
	static public final String VENDOR_JPEG_LS_LOSSLESS_UID                      = "1.2.276.0.501.2.4.80";

	static public final String VENDOR_JPEG_LS_NEAR_LOSSLESS_UID = "1.2.276.0.501.2.4.81";

	static public final String VENDOR_JPEG_2000_LOSSLESS_UID                    = "1.2.276.0.50.1.2.4.90";
	static public final String VENDOR_JPEG_2000_UID                             = "1.2.276.0.50.1.2.4.91";
	static public final String VENDOR_TEST_UID                                  ="1.2.276.0.50.99.99";
	static public final String VENDOR_SYNTAX_7_1_UID                            ="1.2.276.0.50.1.2.7.1";

}

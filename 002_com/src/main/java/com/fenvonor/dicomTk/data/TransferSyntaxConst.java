/*
 * Holds transfer syntax UID strings as compile-time constants that TransferSyntaxValues uses to
 * fill its description table and to answer its MPEG, lossless, lossy and compressed checks. Most
 * of the 1.2.840.10008-rooted constants are marked deprecated, NO_PIXEL_DATA being the exception.
 * The rest sit under the 1.2.276.0.50 root or, for several, the 1.2.276.0.501 prefix, which
 * TransferSyntaxValues.createDicomRoot maps back to the 1.2.840.10008.1 root.
 */
package com.fenvonor.dicomTk.data;

/**
 * Extends BaseTransferSyntaxConst, so implementers such as TransferSyntaxValues see the names of
 * both interfaces unqualified.
 */
public interface TransferSyntaxConst extends BaseTransferSyntaxConst 
{
    /** JPEG baseline transfer syntax. */
    @Deprecated
    String JPEG_BASELINE = "1.2.840.10008.1.2.4.50";

    /** JPEG extended transfer syntax. */
    @Deprecated
    String JPEG_EXTENDED_SEQUENTIAL = "1.2.840.10008.1.2.4.51";

    @Deprecated
    String JPEG_SPECTRAL_SELECTION = "1.2.840.10008.1.2.4.53";

    @Deprecated
    String JPEG_FULL_PROGRESSION = "1.2.840.10008.1.2.4.55";

    @Deprecated
    String JPEG_LOSSLESS = "1.2.840.10008.1.2.4.57";

    /** Standard JPEG lossless transfer syntax. */
    @Deprecated
    String JPEG_STANDARD_LOSSLESS = "1.2.840.10008.1.2.4.70";

    @Deprecated
    String JPEG_LS_LOSSLESS = "1.2.840.10008.1.2.4.80";

    @Deprecated
    String JPEG_LS_LOSSY = "1.2.840.10008.1.2.4.81";

    @Deprecated
    String JPEG_2000_LOSSLESS = "1.2.840.10008.1.2.4.90";

    @Deprecated
    String JPEG_2000 = "1.2.840.10008.1.2.4.91";

    @Deprecated
    String MPEG2_MP_ML = "1.2.840.10008.1.2.4.100";

    @Deprecated
    String MPEG2_MP_HL = "1.2.840.10008.1.2.4.101";

    @Deprecated
    String MPEG4_AVC_H264_HP = "1.2.840.10008.1.2.4.102";

    @Deprecated
    String MPEG4_AVC_H264_BD_HP = "1.2.840.10008.1.2.4.103";

    /** Transfer syntax for no pixel data. */
    String NO_PIXEL_DATA = "1.2.840.10008.1.2.4.96";


    /**
     * VISUS-specific transfer syntaxes.
     */
    String VISUS_IMPLICIT_VR_LITTLE_ENDIAN = "1.2.276.0.50.1.2";
    
    String VISUS_EXPLICIT_VR_LITTLE_ENDIAN = "1.2.276.0.50.1.2.1";

    String VISUS_EXPLICIT_VR_BIG_ENDIAN =    "1.2.276.0.50.1.2.2";

    String VISUS_RLE_LOSSLESS =              "1.2.276.0.50.1.2.5";

    String VISUS_JPEG_BASELINE =             "1.2.276.0.50.1.2.4.50";
    /**
     * The extended, spectral selection, full progression and lossless JPEG constants and both
     * JPEG-LS constants use the 1.2.276.0.501 prefix rather than 1.2.276.0.50.1; createDicomRoot
     * has a separate branch for that prefix.
     */
    String VISUS_JPEG_EXTENDED_SEQUENTIAL =  "1.2.276.0.501.2.4.51";
    String VISUS_JPEG_SPECTRAL_SELECTION =   "1.2.276.0.501.2.4.53";
    String VISUS_JPEG_FULL_PROGRESSION =     "1.2.276.0.501.2.4.55";
    String VISUS_JPEG_LOSSLESS =             "1.2.276.0.501.2.4.57";
    String VISUS_JPEG_STANDARD_LOSSLESS =    "1.2.276.0.50.1.2.4.70";
    String VISUS_JPEG_LS_LOSSLESS =          "1.2.276.0.501.2.4.80";
    String VISUS_JPEG_LS_LOSSY =             "1.2.276.0.501.2.4.81";
    String VISUS_JPEG_2000_LOSSLESS =        "1.2.276.0.50.1.2.4.90";
    String VISUS_JPEG_2000 =                 "1.2.276.0.50.1.2.4.91"; 

    /**
     * Only the description table in TransferSyntaxValues uses this UID; it appears in none of the
     * lossless, lossy, MPEG or compressed checks.
     */
    String VISUS_ENCLOSED =                  "1.2.276.0.50.99.99";

    /** VISUS-specific transfer syntax for LZ4 compression of PixelData values. */
    String VISUS_LZ4 = "1.2.276.0.50.1.2.7.1";
}

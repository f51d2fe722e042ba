package com.fenvonor.dicomTk.data;

/**
 * All (well, nearly all) transfer syntax UIDs as constants.
 *
 */
public interface TransferSyntaxUids {

  // common transfer syntax UIDs

  /**
   * Default transfer syntax implicit VR little endian (uncompressed)
   */
  String implicitVrLittleEndianUid = "1.2.840.10008.1.2";

  /**
   * Explicit VR little endian (uncompressed)
   */
  String explicitVrLittleEndianUid = "1.2.840.10008.1.2.1";
  
  /**
   * Explicit VR little endian, deflated format
   */
  String deflatedExplicitVrUid = "1.2.840.10008.1.2.1.99";

  /**
   * Obsolete explicit VR big endian (uncompressed)
   */
  @Deprecated String explicitVrBigEndianUid = "1.2.840.10008.1.2.2";

  /**
   * Run-length encoding (RLE) lossless compression transfer syntax
   */
  String rleUid = "1.2.840.10008.1.2.5";
  
  String encapsulatedUncompressedExplicitUid = "1.2.840.10008.1.2.6.1";
  
  String encapsulatedUncompressedExplicit2Uid = "1.2.840.10008.1.2.6.2";
  
  // JPEG compression uids. The numbers look a bit irregular.

  /**
   * JPEG Baseline Process 1
   */
  String jpegBaselineUid = "1.2.840.10008.1.2.4.50";

  /**
   * JPEG Extended Processes 2 & 4
   */
  String jpegExtendedUid = "1.2.840.10008.1.2.4.51";

  /**
   * JPEG Extended Processes 3 & 5. Not supported anymore.
   */
  @Deprecated
  String jpegExtended35Uid = "1.2.840.10008.1.2.4.52";

  /**
   * JPEG Spectral Selection Processes 6 & 8. Not supported anymore.
   */
  @Deprecated
  String jpegSpectralSelectionUid = "1.2.840.10008.1.2.4.53";

  /**
   * JPEG Spectral Selection Processes 7 & 9. Not supported anymore.
   */
  @Deprecated
  String jpegSpectralSelection79Uid = "1.2.840.10008.1.2.4.54";

  /**
   * JPEG full progression processes 10 & 12. Not supported anymore.
   */
  @Deprecated
  String jpegFullProgression1012Uid = "1.2.840.10008.1.2.4.55";

  /**
   * JPEG full progression processes 11 & 13. Not supported anymore.
   */
  @Deprecated
  String jpegFullProgression1315Uid = "1.2.840.10008.1.2.4.56";

  /**
   * JPEG lossless nonhierarchical
   */
  String jpegLosslessNonHierarchicalUid = "1.2.840.10008.1.2.4.57";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless1416Uid = "1.2.840.10008.1.2.4.58";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless1719Uid = "1.2.840.10008.1.2.4.59";

  /**
   * Not supported anymore.
   */
  @Deprecated
  String jpegLossless2021Uid = "1.2.840.10008.1.2.4.60";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless2224Uid = "1.2.840.10008.1.2.4.61";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless2527Uid = "1.2.840.10008.1.2.4.62";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless2829Uid = "1.2.840.10008.1.2.4.63";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless3031Uid = "1.2.840.10008.1.2.4.64";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless3233Uid = "1.2.840.10008.1.2.4.65";

  /**
   * Not supported anymore.
   */
  @Deprecated String jpegLossless3435Uid = "1.2.840.10008.1.2.4.66";

  /**
   * JPEG lossless nonhierarchical 1st order prediction (process 14, selection value 1)
   */
  String jpegLosslessSv1Uid = "1.2.840.10008.1.2.4.70";

  /**
   * Lossless transfer syntax defined in ISO/IEC 14495-1 (JPEG-LS standard)
   */
  String jpegLsLosslessUid = "1.2.840.10008.1.2.4.80";

  /**
   * Near-lossless transfer syntax defined in ISO/IEC 14495-1 (JPEG-LS standard)
   */
  String jpegLsNearLosslessUid = "1.2.840.10008.1.2.4.81";

  /**
   * Lossless transfer syntax based on ISO/IEC 15444-1 (JPEG2000 standard)
   */
  String jpeg2000LosslessUid = "1.2.840.10008.1.2.4.90";

  /**
   * Lossy transfer syntax based on ISO/IEC 15444-1 (JPEG2000 standard)
   */
  String jpeg2000Uid = "1.2.840.10008.1.2.4.91";

  /**
   * JPEG 2000 Part 2 Lossless Multicomponent
   */
  String jpeg2000MulticompLosslessUid = "1.2.840.10008.1.2.4.92";

  /**
   * JPEG 2000 Part 2 Multicomponent
   */
  String jpeg2000MulticompUid = "1.2.840.10008.1.2.4.93";

  /**
   * JPEG Interactive Protocol Referenced
   */
  String jpipReferencedUid = "1.2.840.10008.1.2.4.94";

  /**
   * JPIP Referenced Deflate
   */
  String jpipReferencedDeflateUid = "1.2.840.10008.1.2.4.95";

  /**
   * MPEG2 Main Profile at Main Level. This and the next three are repeated under ...Uid2 names in
   * ExtendedTransferSyntaxes.
   */
  String mpeg2Uid = "1.2.840.10008.1.2.4.100";

  /**
   * MPEG2 Main Profile at High Level.
   */
  String mpeg2HighUid = "1.2.840.10008.1.2.4.101";

  /**
   * MPEG-4 AVC/H.264 High Profile at Level 4.1.
   */
  String mpeg4Uid = "1.2.840.10008.1.2.4.102";

  /**
   * MPEG-4 AVC/H.264 BD-compatible High Profile at Level 4.1.
   */
  String mpeg4HighUid = "1.2.840.10008.1.2.4.103";

}

/*
 * Adds to TransferSyntaxUids a second set of transfer syntax UID constants: the names ending in 2
 * and jpegFullProgressionUid reuse values already defined in the parent, while the vendor
 * constants give UIDs under a separate root. Callers can compare a parsed transfer syntax UID
 * against either name.
 */
package com.fenvonor.dicomTk.data;

/**
 * Additional (non-standard) transfer syntax UIDs.
 */
public interface ExtendedTransferSyntaxes extends TransferSyntaxUids {
  /**
   * Same string as the inherited jpegBaselineUid, so equals comparisons against either constant
   * give the same result.
   */
  String jpegBaselineUid2 = "1.2.840.10008.1.2.4.50";
  String jpegExtendedUid2 = "1.2.840.10008.1.2.4.51";
  String jpegSpectralSelectionUid2 = "1.2.840.10008.1.2.4.53";
  String jpegFullProgressionUid = "1.2.840.10008.1.2.4.55";
  String jpegLosslessNonHierarchicalUid2 = "1.2.840.10008.1.2.4.57";
  String jpegLosslessSv1Uid2 = "1.2.840.10008.1.2.4.70";
  String jpegLsLosslessUid2 = "1.2.840.10008.1.2.4.80";
  String jpegLsNearLosslessUid2 = "1.2.840.10008.1.2.4.81";
  String jpeg2000LosslessUid2 = "1.2.840.10008.1.2.4.90";
  String jpeg2000Uid2 = "1.2.840.10008.1.2.4.91";
  String mpeg2Uid2 = "1.2.840.10008.1.2.4.100";
  String mpeg2HighUid2 = "1.2.840.10008.1.2.4.101";
  String mpeg4Uid2 = "1.2.840.10008.1.2.4.102";
  String mpeg4HighUid2 = "1.2.840.10008.1.2.4.103";
  
  /**
   * Unlike the other names ending in 2, this value differs from the inherited rleUid, so the two
   * do not match each other.
   */
  String rleUid2 = "1.2.840.10008.1.2.4.96";
  
  /**
   * There are some vendor-specific transfer syntax UIDs.
   */

  String vendorRootUid = "1.2.276.0.50.1.2";

  /**
   * Extends vendorRootUid by one component; vendorSubUid2 and vendorSubUid5 follow the same
   * pattern.
   */
  String vendorSubUid = "1.2.276.0.50.1.2.1";

  String vendorSubUid2 = "1.2.276.0.50.1.2.2";
  
  String vendorSubUid5 = "1.2.276.0.50.1.2.5";

  String vendorJpegBaselineUid = "1.2.276.0.50.1.2.4.50";
  String vendorJpegExtendedUid = "1.2.276.0.501.2.4.51";
  String vendorJpegSpectralUid = "1.2.276.0.501.2.4.53";
  String vendorJpegFullProgressionUid = "1.2.276.0.501.2.4.55";
  String vendorJpegLosslessUid = "1.2.276.0.501.2.4.57";
  String vendorJpegLosslessSv1Uid = "1.2.276.0.50.1.2.4.70";
  String vendorJpegLsLosslessUid = "1.2.276.0.501.2.4.80";
  String vendorJpegLsNearLosslessUid = "1.2.276.0.501.2.4.81";
  String vendorJpeg2000LosslessUid = "1.2.276.0.50.1.2.4.90";
  String vendorJpeg2000Uid = "1.2.276.0.50.1.2.4.91";

  String vendorTestUid = "1.2.276.0.50.99.99";
  

}

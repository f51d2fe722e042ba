package com.fenvonor.jiveX.general.data.pojo;

/**
 * Shared constants; "SHA-1" is the standard Java MessageDigest algorithm name.
 */
public interface JiveDocumentConstants
{
  public static final String XDS_DOCUMENT_TYPE_REGISTRY = "Registry";
  
  /** Hash algorithm name for SHA-1 */
  public static final String HASH_SHA_1 = "SHA-1";
}

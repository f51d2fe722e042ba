/*
 * Holds the string keys of meta entries; most are built as compile-time constants by putting
 * METAKEY_PREFIX in front of a name.
 */
package com.fenvonor.tools.util.resource.locale;

/**
 * Keys of meta entries, all starting with {@link #METAKEY_PREFIX}.
 */
public interface MetaKeys {

  String METAKEY_PREFIX = ".meta.";
  
  String METAKEY_EXTRACT_DEFAULT_REVISION = METAKEY_PREFIX + "last_extract.default.revision";  
  String METAKEY_EXTRACT_DEFAULT_LAST_MODIFIED = METAKEY_PREFIX + "last_extract.default.last_modified";
  
  String METAKEY_REVISION = METAKEY_PREFIX + "revision";
  String METAKEY_NO_TRANSLATION = METAKEY_PREFIX + "no_translation";
  String METAKEY_LASTMODIFIED = METAKEY_PREFIX + "last_modified";

  /**
   * These three are written out in full instead of being built from METAKEY_PREFIX, yet they start
   * with the same text.
   */
  String METAKEY_LANG_DESCRIPTION = ".meta.jivex.description";
  String METAKEY_LANG_MDULES = ".meta.jivex.packages";
  String METAKEY_LANG_UUID = ".meta.jivex.uuid";
  
}

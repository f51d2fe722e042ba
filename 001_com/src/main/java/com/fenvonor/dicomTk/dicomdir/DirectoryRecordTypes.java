package com.fenvonor.dicomTk.dicomdir;

/**
 * Container class holding all supported DicomDir directory record types.
 *
 */
public class DirectoryRecordTypes
{
  /** Directory record type PATIENT */
  public static final String PATIENT = "PATIENT";

  /** Directory record type HANGING PROTOCOL */
  public static final String HANGING_PROTOCOL = "HANGING PROTOCOL";

  /** Directory record type PALETTE */
  public static final String PALETTE = "PALETTE";

  /** Directory record type STUDY */
  public static final String STUDY = "STUDY";

  /** Directory record type SERIES */
  public static final String SERIES = "SERIES";

  /** Directory record type IMAGE */
  public static final String IMAGE = "IMAGE";

  /** Directory record type KEY_OBJECT_DOC */
  public static final String KEY_OBJECT_DOC = "KEY OBJECT DOC";

  /** Directory record type PRESENTATION */
  public static final String PRESENTATION = "PRESENTATION";

  /** Directory record type PRIVATE */
  public static final String PRIVATE = "PRIVATE";

  /**
   * Returns false for the record types PATIENT, STUDY, SERIES, HANGING PROTOCOL, PALETTE and PRIVATE, true for every other record type.
   *
   * @param recordType
   *          the directory record type
   * @return false for PATIENT, STUDY, SERIES, HANGING PROTOCOL, PALETTE and PRIVATE, otherwise true
   * @throws IllegalArgumentException
   *           if recordType is null
   */
  public static boolean isKnownRecordType(final String recordType)
  {
    // The literals below must match the constants above. IMAGE, KEY OBJECT DOC, PRESENTATION and
    // any unlisted string return true.
    try
    {
      // null is rejected rather than treated as just another type.
      if (recordType == null)
      {
        throw new IllegalArgumentException("recordType must not be null!");
      }

      // @formatter:off
      return !(
            "PATIENT".equals(recordType)
              ||   "STUDY".equals(recordType)
              || "SERIES".equals(recordType)
              || "HANGING PROTOCOL".equals(recordType)
              || "PALETTE".equals(recordType)
              || "PRIVATE".equals(recordType)
          );
      // @formatter:on
    }
    catch (final IllegalArgumentException iae)
    {
      // The exception is rethrown unchanged, so callers still see the IllegalArgumentException.
      throw iae;
    }
  }
}

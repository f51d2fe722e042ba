package com.fenvonor.integration.vessel;

/**
 * This class represents the patient dicom tags which can be used to further
 * identifies a patient
 *
 */
public enum PatientTag { PatientsName("0010,0010"), PatientID("0010,0020"), PatientsBirthDate("0010,0030"), PatientsAge("0010,1010"), PatientsSex("0010,0040"), SeriesDescription("0008,103E");
  /**
   * DICOM tag as hexadecimal "group,element", e.g. "0010,0020" for PatientID.
   */
  private String tagCode;

  PatientTag(final String code) {
    this.tagCode = code;
  }

  /**
   * Returns the tag code, not the constant name, so toString and valueOf do not round-trip.
   */
  @Override
  public String toString()
  {
    return this.tagCode;
  }

  /**
   * Matching ignores case, so "0008,103e" finds SeriesDescription; a null or unknown code returns
   * null.
   */
  public static PatientTag findByCode(final String code) {
    if(code != null) {
      for (final PatientTag tag: PatientTag.values()) {
        if (code.equalsIgnoreCase(tag.toString())) {
          return tag;
        }
      }
    }
    return null;
  }
}

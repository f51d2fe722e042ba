package com.fenvonor.dicomTk.model.internalpstate;

public enum ShutterType {
    CIRCULAR_SHUTTER("CIRCULAR"),
    POLYGONAL_SHUTTER("POLYGONAL"),
    RECTANGULAR_SHUTTER("RECTANGULAR");

    /**
     * The DICOM name is compared exactly and case-sensitively by matchesDicomName.
     */
    private String dicomName; // name used in the DICOM image

    ShutterType(String dicomName) {
      this.dicomName = dicomName;
    }

  public String getDicomName() {
    return dicomName;
  }

  /**
   * @param value the value to compare
   * @return true if the given value equals the DICOM name of this enumeration element
   */
  public boolean matchesDicomName(String value) {
    if (value == null) {
      return false;
    }
    return dicomName.equals(value);
  }
}

/*
 * Checked exception thrown by operations on the DICOM node tree.
 */
package com.fenvonor.dicomTk.informationmodel;

public class DICOMSourceTreeException extends Exception {

  public DICOMSourceTreeException() {
  }

  public DICOMSourceTreeException(String msg) {
    super(msg);
  }

}

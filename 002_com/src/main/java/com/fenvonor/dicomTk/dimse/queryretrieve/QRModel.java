package com.fenvonor.dicomTk.dimse.queryretrieve;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;

/** DICOM model of an search request.
 * The search request consists of a group of patient attributes
 * at a single selected level in the DICOM information hierarchy:
 * patient, study, series, or image.
 */

public class QRModel extends DicomObject {

  /**
   * These strings are written as the Query/Retrieve Level value by setLevel.
   */
  public static final String PATIENT_LEVEL = "PATIENT";

  public static final String STUDY_LEVEL = "STUDY";

  public static final String SERIES_LEVEL = "SERIES";

  public static final String IMAGE_LEVEL = "IMAGE";

  public QRModel(byte b[]) throws CommonDicomException {
    super(b);
  }

  /**
   * No Query/Retrieve Level element is set by this constructor.
   */
  public QRModel() {
  }
  
  public QRModel(DicomObject dob) {
    super(dob);
  }

  public QRModel(String level) throws InvalidDataException {
    super();
    setLevel(level);
  }

  public void setLevel(String level) throws InvalidDataException {
    // The level is stored as a CS element under the Query/Retrieve Level tag. getLevel reads it
    // back from the same tag.
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_queryRetrieveLevel, level));
  }

  public String getLevel() {
    return getString(BaseDicomTagNames.TAG_queryRetrieveLevel);
  }
}

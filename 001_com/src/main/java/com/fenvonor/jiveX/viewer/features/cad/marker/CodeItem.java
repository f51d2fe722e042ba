package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.tools.lang.StringTool;

/**
 * A decorator of a {@link DicomCode} that provides an accessor to the code itself and whose {@code toString} method returns a
 * human-readable label.
 * <p>
 * Is meant to be used with e.g. {@link JComboBox}.
 */
public class CodeItem {

  private final DicomCode code;

  public CodeItem(DicomCode code) {
    this.code = code;
  }

  public DicomCode getCode() {
    return code;
  }

  /**
   * Uses the meaning when StringTool.isDefined accepts it; otherwise it falls back to the code's
   * own toString.
   */
  @Override
  public String toString() {
    if (StringTool.isDefined(code.getMeaning())) {
      return code.getMeaning();
    } else {
      return code.toString();
    }
  }

}

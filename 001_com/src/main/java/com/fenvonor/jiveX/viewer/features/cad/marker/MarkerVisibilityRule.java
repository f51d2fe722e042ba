package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.sr.mammocat.SRMammoCat;
import com.fenvonor.jiveX.viewer.LicenseManager;

/**
 * Utility class that encapsulates the decision of whether CAD markers should be visible on an image.
 */
public class MarkerVisibilityRule {

  /**
   * Determines whether a {@link DicomObject} is of a modality that warrants CAD marker visibility and whether the
   * licensing permits CAD marker visualization of a specific type of object.
   *
   * @param license
   *          The current permissions of a (viewer) application.
   * @param obj
   *          the current {@link DicomObject}.
   * @return {@code true} if images should show CAD markers if this object is currently displayed, {@code false}
   *         otherwise.
   */
  public boolean isVisible(LicenseManager license, DicomObject obj) {
    // This branch ignores obj: with segmentation and either a mammo/tomo or an advanced/demo
    // license, markers show for any object.
    if (license.isSegmentationEnabled() && (license.isMammoOrTomo() || license.isDemoOrAdvanced())) {
      return true;
    } else if (license.isMeasurementEnabled()) {
      return new SRMammoCat(obj).isDefaultMammoCATTemplate();
    }

    return false;
  }

}

/*
 * Picks the orientation labels for an image overlay from one of several sources in the shared
 * property store, and decides whether labels and letters are shown. The image flags inherited from
 * OverlayBase choose the source in a fixed order. Tagged images use the DICOM row and column
 * vectors, and horizontally flipped ones use the volume orientation matrix. Vertically flipped
 * ones use stored letters, and all others get labels derived from orientation data, slice count
 * and slice order.
 */
package com.fenvonor.rendering.overlays.annotations;

import java.util.Arrays;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;

public class OrientationOverlay extends OverlayBase {


  public OrientationOverlay(PropertyStore overlayModel) {
    super(overlayModel);
  }

  /**
   * provides the correct image orientation labels
   *
   */
  public String[] getOrientationLabels() {
    DicomImage info = getOverlayModel().getImage("DICOMINFORMATION");
    // The branches are tested in this order, so a tagged image that is also flipped still gets row
    // and column labels.
    if (isDicomTagged()) {

      return getRowColOrientationLabels();
    } else if (isFlippedHorizontal()) {

      return getVolumeOrientationLabels();

    } else if (isFlippedVertical()) {
      return getCsiOrientationLetters();
    } else {//index dependent orientation labels
      VisibleImageState viewport = getOverlayModel().getImageViewport("DICOMIMAGE");
      int slices = viewport.getImageModel().getOrientation().getSliceCount();
      boolean reversed = viewport.getImageModel().getOrientation().isReversedOrder();
      String[] result = PatientOrientationUtilities.createLabels(info.orientationData, slices, reversed);

      //suppress posterior letter for rescaled images
      if (isRescaled()
              && Boolean.getBoolean("jx.vb.suppressPosteriorLetterOnMammos")) {
        int index = Arrays.asList(result).indexOf("P");
        if (index >= 0) {
          result[index] = "";
        }
      }
      return result;
    }
  }

  /**
   * gets actual CSI orientation letters from the overlay model
   *
   */
  private String[] getCsiOrientationLetters() {
    String[] result = getOverlayModel().getStringArray("CSI_ORIENTATION_LETTER");
    if (result == null) {
      // Without stored letters an array of four nulls is returned rather than null.
      return new String[4];
    }
    return result;
  }

  /**
   * determines the current orientation labels from the volume orientation matrix
   *
   */
  private String[] getVolumeOrientationLabels() {
    Matrix3d matrix = getOverlayModel().getMatrix3d("VOLUMEORIENTATION");
    if (matrix == null) {
      return new String[6];//no present orientation matrix
    }
    // The first two matrix rows serve as the row and column direction vectors; the third row is
    // not used.
    Vector3d rowOrient = new Vector3d(new double[]{matrix.getM00(), matrix.getM01(), matrix.getM02()});
    Vector3d colOrient = new Vector3d(new double[]{matrix.getM10(), matrix.getM11(), matrix.getM12()});
    return PatientOrientationUtilities.createLabels(rowOrient, colOrient);
  }

  private String[] getRowColOrientationLabels() {
    DicomImage info = getOverlayModel().getImage("DICOMINFORMATION");
    Vector3d rowOrient = new Vector3d(info.getImageOrientation().getRowOrient());
    Vector3d colOrient = new Vector3d(info.getImageOrientation().getColOrient());

    return PatientOrientationUtilities.createLabels(rowOrient, colOrient);
  }

  /**
   * determines, whether the orientation labels shall be shown
   *
   * @return isShow
   */
  public boolean isShowOrientation() {
    // Labels show only when both the global and the series paint properties report flipped; a
    // missing series entry yields false.
    final PropertyStore propertyStore = getOverlayModel();
    final ViewSettings propertyStoreSettings = propertyStore.getPaintProperties("GLOBAL_PAINT_PROPERTIES");
    final boolean flag = propertyStoreSettings.isFlipped();
    if (flag == true) {
      final RendererSettings specificRendererSettings = propertyStore.getSeriesPaint("SERIESPAINTPROPERTIES");
      return specificRendererSettings != null ? specificRendererSettings.isFlipped() : false;
    } else {
      return false;
    }
  }

  public boolean isShowLetters() {
    RendererSettings myvalue = getOverlayModel().getSeriesPaint("SERIESPAINTPROPERTIES");
    return myvalue != null ? myvalue.isBordered() : false;
  }
}

/*
 * Writes the DICOM attributes for a series of snapshots taken from an MPR viewport, on top of what
 * ViewportSnapshot fills. fillSeriesModule lets the superclass fill the series first. For
 * screenshot output it then replaces the image type, and it references the source series by the
 * viewport's series description. fillImageData adds Patient Orientation to each frame, using the
 * rotation and flip from the image state. When the image state carries a non-identity transform
 * and the source has an image plane, computeOrientation first produces a corrected 3x3
 * orientation. Insertion errors are logged and not rethrown, so a frame can end up without these
 * attributes.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageBuffer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;

import java.awt.image.BufferedImage;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;

public class MprOrientationSeries extends ViewportSnapshot
{
  public MprOrientationSeries(ImageViewportModel viewport, SeriesOutputOptions generator)
  {
    super(viewport, generator);
  }

  @Override
  public void fillSeriesModule(DicomObject dicomObject)
  {
    super.fillSeriesModule(dicomObject);

    // set image type attribute, which has to be overwritten to "SCREEN_CAPTURE"
    if (generator instanceof ScreenshotOptions)
    {
      try
      {
        dicomObject.getSeriesModule().insertDicomElement(new CodeStringValue(
            BaseDicomTagNames.TAG_imageType,
            new String[]{"DERIVED", "SECONDARY", "SCREEN_CAPTURE"}));
      }
      catch (InvalidDataException e)
      {
        logger.error(e, e);
      }
    }

    // The referenced series is added for every generator type, not only screenshots, and is
    // labelled with the source viewport's series description.
    addReferencedSeries(dicomObject, viewport.getDicomInformation().seriesDescription);
  }

  @Override
  public void fillImageData(DicomObject dicomObject, BufferedImage image, int frameNumber)
  {
    super.fillImageData(dicomObject, image, frameNumber);

    // insert image orientation if possible
    try
    {
      // Without an image state or an orientation there is nothing to derive, so the frame keeps
      // only what the superclass filled.
      if (viewport.getImageState() == null || viewport.getImageState().getOrientation() == null)
        return;

      Orientation orientation = viewport.getImageState().getOrientation();

      // use a corrected orientation if the image state carries a non-identity transform
      Matrix4d inverseTransform = viewport.getImageState().getTransform();
      Matrix3d finalOrientation = null;

      // The correction needs both a real transform and the source image plane, because
      // computeOrientation reads the plane's orientation matrix.
      if (!InterpolationUtils.isIdentity(inverseTransform) && viewport.getDicomInformation().getImageStateModel().getDicomInformation().hasImagePlane())
      {
        finalOrientation = computeOrientation(inverseTransform);
        // The corrected matrix already holds the displayed geometry, so the rotation and flip
        // applied below come from Orientation.getDefault() instead of the image state.
        orientation = Orientation.getDefault();
      }

      // compute oriented labels
      String[] patientOrientation = ImageBuffer.computeOrientationLabels(viewportModel, finalOrientation);
      patientOrientation = PatientOrientationUtilities.getRotatedOrFlippedOrientationString(patientOrientation, orientation.getRotation(),
          orientation.isFlipped());

      if (patientOrientation[0] != null)
        dicomObject.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[]{
            patientOrientation[1], patientOrientation[2]}));
    }
    catch (InvalidDataException e)
    {
      logger.error(e, e);
    }
  }

  /**
   * Returns inv(T)·inv(D)·inv(P), where T is the 3x3 part of the image-state transform, D is the
   * display matrix of the pixel data state, and P is the image plane's orientation matrix. For
   * example, with identity D and P the result is simply the inverse of T's 3x3 part.
   */
  private Matrix3d computeOrientation(Matrix4d inverseTransform)
  {
    Matrix3d originalOrientation = new Matrix3d();
    Matrix3d dicomInfoMatrix = viewport.getDicomInformation().getImagePlane().getOrientationMatrix();
    dicomInfoMatrix.invert();
    originalOrientation.set(dicomInfoMatrix);

    // Remove the affine transform from the dicom information orientation
    Matrix3d transformSection = new Matrix3d();
    // Matrix4d.get(Matrix3d) extracts only the normalized rotational 3x3 part, so translation and
    // scale in the transform do not affect the result.
    inverseTransform.get(transformSection);
    transformSection.invert();

    // Remove the rotation of the display matrix of the pixel data state
    Matrix4d imageCorrection = InterpolationUtils.createDisplayMatrix(viewport.getImageState().getPixelDataState());
    Matrix3d imageCorrectionRotation = new Matrix3d();
    imageCorrection.get(imageCorrectionRotation);
    imageCorrectionRotation.invert();
    // Matrix3d.mul post-multiplies in place, and matrix products do not commute. Reordering these
    // two calls would change the orientation.
    transformSection.mul(imageCorrectionRotation);
    transformSection.mul(originalOrientation);

    return transformSection;
  }
}

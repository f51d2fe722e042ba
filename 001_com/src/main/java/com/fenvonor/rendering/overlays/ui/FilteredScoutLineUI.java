package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.overlays.annotation.OrientationOverlay;

import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * FilteredScoutLineUI
 * <p />
 * User interface for displaying the line within the scout line overlay that indicates the current image location.<br />
 * In contrast to the {@link ScoutLineUI} the {@link FilteredScoutLineUI} does not draw any line if the provided image
 * supports showing orientation.<br />
 */
public class FilteredScoutLineUI extends ScoutLineUI {

  /**
   * {@inheritDoc}
   * <p />
   * However does nothing if orientation is enabled for the current image.
   */
  @Override
  protected void drawViewRectangle(final Graphics g, final Point2D bottomLeft, final Point2D topRight, final int sourceX,
      final int sourceY) {

    // The model must be an OrientationOverlay, or this cast throws ClassCastException. When
    // orientation is enabled for the image, the scout image is still drawn, only without the
    // rectangle.
    final OrientationOverlay model = (OrientationOverlay) this.component.getModel();

    final DicomImage image = this.component.getModel().getDicomInformation();
    final boolean displayOrientation = model.isOrientationEnabled(image);
    if (!displayOrientation) {
      super.drawViewRectangle(g, bottomLeft, topRight, sourceX, sourceY);
    }
  }
}

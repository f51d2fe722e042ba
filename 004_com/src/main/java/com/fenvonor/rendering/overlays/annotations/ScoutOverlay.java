package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.dicomTk.imaging.lut.LookupTable;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.dicomTk.model.RenderFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

/**
 * Scout view of the series, drawn at the lower left of the viewport and fitted into a square of
 * targetSize.
 */
public class ScoutOverlay extends OverlayBase {

  private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.scout");
  /**
   * The value starts at 128 and is replaced whenever computeMaxDimension moves more than 5 px away
   * from it.
   */
  public int targetSize = 128;
  private DicomImage series;//the actual series
  private ImageHolder plane;//the actual image
  private double offsetX;
  private double offsetY;
  private double scaleX = 1;
  private double scaleY = 1;
  private boolean mirrored = false;
  private boolean selected = false;

  public ScoutOverlay(PropertyStore overlayModel) {
    super(overlayModel);
  }

  /**
   * determines the display rectangle for the scout view and (re)extracts the scout control plane, if the series changed
   *
   */
  public Dimension computeDisplayRect() {
    LookupTable lut = getImageStateModel().getDicomImage();
    DicomImage image = getImageStateModel().getSeries();
    int sizeX = computeMaxDimension(getViewportSize());
    //security rings around the known size to prevent rapid changes in size while these morphings are built
    if (sizeX >= targetSize - 5 && sizeX <= targetSize + 5) {
      if (!image.equals(series) && lut.getLut() != null) {
        updatePlane(image, lut);
      }
    } else {
      targetSize = sizeX;//compute the display size anew
      updatePlane(getDicomInformation(), lut);
    }
    //reserve space for control view and determine its lower left origin
    int x = 0;
    // A 2 px bottom margin is kept. For example, viewport height 600 with targetSize 128 gives y
    // 470.
    int y = getViewportSize().height - targetSize - 2;
    Point2D.Double rendPointA = (Point2D.Double) getImageStateModel().getDisplayArea().getFirstPoint().clone();
    Point2D.Double rendPointB = (Point2D.Double) getImageStateModel().getDisplayArea().getSecondPoint().clone();
    //correct rendering coordinates
    if (getImageStateModel().getPixelDataState().hasWindowScale()) {
      rendPointA.x *= getImageStateModel().getPixelDataState().getWindowScaleX();
      rendPointB.x *= getImageStateModel().getPixelDataState().getWindowScaleX();
      rendPointA.y *= getImageStateModel().getPixelDataState().getWindowScaleY();
      rendPointB.y *= getImageStateModel().getPixelDataState().getWindowScaleY();
    }
    // The offsets are in image pixels and are converted to display pixels here.
    int offX = (int) (offsetX * scaleX);
    int offY = (int) (offsetY * scaleY);
    int baseX = (x - offX);//upper left origin
    int baseY = (y + offY);
    // The offset is removed on both sides. For example, targetSize 128 with offX 16 gives width
    // 96.
    int sX = (targetSize - offX * 2);//size of scout view
    int sY = (targetSize - offY * 2);
    Rectangle rect = new Rectangle();
    rect.x = baseX + offX;
    rect.y = baseY + offY;
    rect.width = sX;
    rect.height = sY;
    // The result is one pixel smaller than the rectangle, so 96x128 becomes 95x127.
    return new Dimension(rect.width - 1, rect.height - 1);
  }

  /**
   * builds the scout plane for the given series with a copy of the lut and computes the offsets and scales that fit the
   * image into a square of the target size
   *
   */
  public void updatePlane(DicomImage series, LookupTable lut) {
    try {
      LookupTable target = new LookupTable(lut);
      if (lut.getLutTable() != null) {
        target.setLutTable(lut.getLutTable());
      }
      this.series = series;
      plane = RenderFactory.createPlane(series, targetSize, target, mirrored);
      PixelDataState imageInfo = series.getImageState().getPixelDataState();
      double inputWidth;
      double inputHeight;
      if (imageInfo.hasWindowScale()) {
        inputWidth = imageInfo.getWidth() * imageInfo.getWindowScaleX();
        inputHeight = imageInfo.getHeight() * imageInfo.getWindowScaleY();
      } else {
        inputWidth = imageInfo.getWidth();
        inputHeight = imageInfo.getHeight();
      }
      // The longer side fills targetSize and the shorter one is centred by half the difference.
      // For example, 256 by 512 with target 128 gives offsetX 128, scale 0.25 and a display offset
      // of 32.
      if (inputWidth < inputHeight) {
        offsetX = (inputHeight - inputWidth) / 2.;
        offsetY = 0;
        scaleX = targetSize / inputHeight;
        scaleY = targetSize / inputHeight;
      } else if (inputWidth > inputHeight) {
        offsetX = 0;
        offsetY = (inputWidth - inputHeight) / 2.;
        scaleX = targetSize / inputWidth;
        scaleY = targetSize / inputWidth;
      } else {
        offsetX = 0;
        offsetY = 0;
        scaleX = targetSize / inputWidth;
        scaleY = targetSize / inputHeight;
      }
    } catch (Exception exc) {
      // series is assigned before createPlane, so after a failure plane, offsets and scales may
      // still belong to the previous series.
      LOGGER.error("" + exc, exc);
    }
  }

  /**
   * calculates the size of the control plane: a quarter of the smaller viewport side, at most 256
   *
   */
  private int computeMaxDimension(Dimension viewportSize) {
    // A quarter of each side, at most 256, and the smaller one wins. For example, 800x600 gives
    // 150 and 2000x1600 gives 256.
    int maxY = (int) (viewportSize.getHeight() / 4);//Kontroll view bis 256
    maxY = Math.min(maxY, 256);
    int maxX = (int) (viewportSize.getWidth() / 4);//Kontroll view bis 256
    maxX = Math.min(maxX, 256);
    maxX = Math.min(maxX, maxY);
    return maxX;
  }

  /**
   * @return the plane
   */
  public ImageHolder getPlane() {
    return plane;
  }

  /**
   * @return the targetSize
   */
  public int getTargetSize() {
    return targetSize;
  }

  /**
   * @return the offsetY
   */
  public double getOffsetY() {
    return offsetY;
  }

  /**
   * @return the offsetX
   */
  public double getOffsetX() {
    return offsetX;
  }

  /**
   * @return the scaleX
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * @return the scaleY
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * @param selected the selected to set
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * @return the selected
   */
  public boolean isSelected2() {
    return selected;
  }
}

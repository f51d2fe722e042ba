/*
 * Cuts a block of 16-bit voxels out of the original series behind a viewport, centred on a clicked
 * point, so a registration algorithm can work on it. The constructor first turns the click into
 * world coordinates. It then builds an image collection from the original series and crops a box
 * about radius wide on each axis across neighbouring slices. computeClickPoint must run before
 * extractVolume, because extraction projects clickPoint onto every slice. The getters hand back
 * the stored results: pixels, dimensions, spacing, orientation, the world origin of the box and
 * the source DICOM objects.
 */
package com.fenvonor.jiveX.viewer.components.registration;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.util.ImageCollectionBuilder;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * This class takes a viewport and a clicked point to extract a pixel volume.
 * This volume can be used by the Registration algorithm.
 */
public class RegistrationVolume
    implements RegistrationConstants {

  /**
   * Laid out slice by slice, then row by row: index = slice * volumeWidth * volumeHeight + row *
   * volumeWidth + column. Values that are never copied stay 0.
   */
  private short[] volumePixels;
  /**
   * World-unit extent of the box; half of it is taken on each side of the click on every axis.
   */
  private double radius;

  private static Logger logger = LoggerFactory.getInstance("jx.client.postImageRegistration");

  private int volumeWidth;
  private int volumeHeight;
  private int volumeDepth;

  private double[] pixelSpacing;
  private double[] orientationMatrix;
  private double[] imagePosition;
  private double[] clickPoint;

  private DicomObject sourceObject;
  /**
   * Filled by extractVolume with one entry per copied slice, from minSlice to maxSlice in order.
   */
  private Vector<DicomObject> sourceObjects = null;

  public RegistrationVolume(ImageViewportModel viewportModel, Point location, double radius)
      throws RegistrationFailedException
  {
    this.radius = radius;
    Series series = viewportModel.getViewingSection().getSeries();
    Series originalSeries = MPRUtilities.getOriginalSeries(series);

    RegistrationUtilities.prepareSeries(originalSeries);
    // Sets clickPoint from the viewport's currently shown image, which extractVolume needs before
    // it can do anything.
    computeClickPoint(viewportModel, location);
    ImageCollection imageCollection = ImageCollectionBuilder.build(originalSeries);
    try {
      pixelSpacing = MPRUtilities.getPixelSpacing(imageCollection);
      // Orientation and the reference object come from image 0 of the collection, not from the
      // first extracted slice.
      orientationMatrix = imageCollection.getImage(0).getImagePlane().getOrientationMatrixAsDouble();
      sourceObject = imageCollection.getImage(0).dicomObject;
      extractVolume(imageCollection);

      if (logger.debugIsEnabled()) {
        logger.debug("Image position: " + new Vector3d(imagePosition) );
        logger.debug("Image Orientation: " + new Matrix3d(orientationMatrix) );
      }
    } catch (RegistrationFailedException ex) {
      throw ex;
    }
  }

  /**
   * Computes the world coordinates of the clicked point.
   */
  private void computeClickPoint(ImageViewportModel viewportViewportModel, Point location) {
    ImageState imageState = viewportViewportModel.getImageState();
    PixelDataState pixelData = imageState.getPixelDataState();
    DicomImage currentImage = imageState.getImage();
    RegistrationUtilities.restoreCoordinateSystem(currentImage);
    // The click goes from a screen location to buffer coordinates, then to a subpixel display
    // point, and then to world coordinates through the image plane.
    Point2D.Double bufferCoordinates = imageState.getDisplayArea().toImageCoordinates(pixelData, location);
    Point2D.Double subpixelDisplay = pixelData.toDisplayPoint(bufferCoordinates);
    clickPoint = currentImage.getImagePlane().getWorldCoordinatesFromSubpixel(subpixelDisplay);

    if (logger.debugIsEnabled()) {
      logger.debug("Click Point position: " + new Vector3d(clickPoint));
    }
  }

  private void extractVolume(ImageCollection imageCollection) throws RegistrationFailedException {
    // A result of -1 means no slice lies near the click, so the click is rejected as outlying.
    int centerSlice = ImagePlaneAligner.findNearestSlice(imageCollection, clickPoint);
    if (centerSlice == -1) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }

    // Half-extents in voxels, for example radius 20 with spacing 0.5, 0.5 and 2.0 gives 20, 20 and
    // 5 voxels. That is slices centre-5 to centre+5, 11 in all.
    double deltaWidth = 0.5 * radius / pixelSpacing[0]; // this means the number of voxels
    double deltaHeight = 0.5 * radius / pixelSpacing[1];
    double deltaDepth = 0.5 * radius / pixelSpacing[2];

    // The slice range is clamped to the collection. Near the first or last slice the depth shrinks
    // and can fall below the minimum of 5 checked later.
    int minSlice = Math.max(centerSlice - (int) deltaDepth, 0);
    int maxSlice = Math.min(centerSlice + (int) deltaDepth, imageCollection.size() - 1);

    DicomImage firstImage = imageCollection.getImage(minSlice);
    PixelDataState firstPixelData = firstImage.getImageState().getPixelDataState();
    ImagePlane firstImagePlane = firstImage.getImagePlane();
    Point2D.Double firstCoordsProjected = firstImagePlane.getProjection(clickPoint);

    // ceil on the low bound and floor on the high bound keep the box inside the radius. For
    // example, projected x 100.3 with delta 20 gives columns 81 to 120.
    int firstMinX = Math.max((int) Math.ceil(firstCoordsProjected.x - deltaWidth), 0);
    int firstMaxX = Math.min((int) Math.floor(firstCoordsProjected.x + deltaWidth), firstPixelData.getHeight() - 1);
    int firstMinY = Math.max((int) Math.ceil(firstCoordsProjected.y - deltaHeight), 0);
    int firstMaxY = Math.min((int) Math.floor(firstCoordsProjected.y + deltaHeight), firstPixelData.getWidth() - 1);

    DicomImage lastImage = imageCollection.getImage(maxSlice);
    PixelDataState lastPixelData = lastImage.getImageState().getPixelDataState();
    ImagePlane lastImagePlane = lastImage.getImagePlane();
    Point2D.Double lastCoordsProjected = lastImagePlane.getProjection(clickPoint);

    int lastMinX = Math.max((int) Math.ceil(lastCoordsProjected.x - deltaWidth), 0);
    int lastMaxX = Math.min((int) Math.floor(lastCoordsProjected.x + deltaWidth), lastPixelData.getHeight() - 1);
    int lastMinY = Math.max((int) Math.ceil(lastCoordsProjected.y - deltaHeight), 0);
    int lastMaxY = Math.min((int) Math.floor(lastCoordsProjected.y + deltaHeight), lastPixelData.getWidth() - 1);

    // The projected click must fall inside each end slice's plane extent divided by spacing.
    // Otherwise the whole extraction fails as outlying.
    if (Math.floor(firstCoordsProjected.x) < 0) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }
    if (Math.ceil(firstCoordsProjected.x) > (firstImagePlane.getWidth() / pixelSpacing[0])) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }

    if (Math.floor(firstCoordsProjected.y) < 0) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }
    if (Math.ceil(firstCoordsProjected.y) > (firstImagePlane.getHeight() / pixelSpacing[1])) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }

    if (Math.floor(lastCoordsProjected.x) < 0) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }
    if (Math.ceil(lastCoordsProjected.x) > (lastImagePlane.getWidth() / pixelSpacing[0])) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }

    if (Math.floor(lastCoordsProjected.y) < 0) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }
    if (Math.ceil(lastCoordsProjected.y) > (lastImagePlane.getHeight() / pixelSpacing[1])) {
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
    }

    // The last slice's anchor, projected into the first slice's pixel frame, gives the offset
    // between the two slices. The intersection below keeps only columns and rows that both end
    // boxes cover.
    double[] lastAnchor = lastImagePlane.getCorrectedAnchor();
    Point2D.Double anchorDifference = firstImagePlane.getProjection(lastAnchor);

    firstMinX = Math.max(firstMinX, (int) Math.ceil(lastMinX + anchorDifference.x));
    firstMaxX = Math.min(firstMaxX, (int) Math.floor(lastMaxX + anchorDifference.x));
    firstMinY = Math.max(firstMinY, (int) Math.ceil(lastMinY + anchorDifference.y));
    firstMaxY = Math.min(firstMaxY, (int) Math.floor(lastMaxY + anchorDifference.y));

    // Bounds are inclusive, hence +1. For example, columns 81 to 120 give a width of 40.
    volumeWidth = firstMaxX - firstMinX + 1;
    volumeHeight = firstMaxY - firstMinY + 1;
    volumeDepth = maxSlice - minSlice + 1;

    // Each axis needs at least 5 voxels, or the registration region is reported as too small.
    if (volumeWidth < 5)
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL");
    if (volumeHeight < 5)
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL");
    if (volumeDepth < 5)
      throw new RegistrationFailedException("ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL");

    volumePixels = new short[volumeWidth * volumeHeight * volumeDepth];
    // The world position of the box's top-left voxel on the first slice. It is the volume origin,
    // and every slice finds its own start by projecting it.
    imagePosition = firstImagePlane.getWorldCoordinatesFromPixel(firstMinX, firstMinY);

    int pos = 0; // current index of the volumePixels

    for (int i = minSlice; i <= maxSlice; ++i) {
      DicomImage image = imageCollection.getImage(i);
      if (sourceObjects == null)
        sourceObjects = new Vector<DicomObject>();
      sourceObjects.add(image.dicomObject);

      ImagePlane imagePlane = image.getImagePlane();
      Point2D.Double coordsProjected = imagePlane.getProjection(imagePosition);
      PixelDataState pixelData = image.getImageState().getPixelDataState();
      // Each slice starts at the floored projection of the origin, and its extent is clipped to
      // the slice's pixel bounds.
      int minX = Math.max((int) Math.floor(coordsProjected.x), 0);
      int maxX = Math.min(minX + volumeWidth - 1, pixelData.getHeight() - 1);
      int minY = Math.max((int) Math.floor(coordsProjected.y), 0);
      int maxY = Math.min(minY + volumeHeight - 1, pixelData.getWidth() - 1);

      // Shadows the field: rows are copied at this slice's clipped length, while pos advances by the
      // full volume width.
      int volumeWidth = maxX - minX + 1;
      // A slice must keep at least two columns and two rows of the box.
      if (minX >= maxX || minY >= maxY)
        throw new RegistrationFailedException("No Pixel in Volume");

      // Only short pixel data can be copied into the short volume array.
      if (!(pixelData.getPixelData() instanceof ShortPixelData)) {
        throw new RegistrationFailedException("pixel data is not PixelDataShort");
      }

      short[] pixelArray = ((ShortPixelData) pixelData.getPixelData()).getData3();
      // The start position is recomputed per slice, so a slice with clipped rows cannot push later
      // slices out of their fixed offsets.
      pos = (i - minSlice) * this.volumeWidth * volumeHeight;

      for (int j = minY; j <= maxY; ++j) {
        // Reads from row j starting at column minX, with pixelData.getHeight() used as the row
        // length of the source array.
        System.arraycopy(pixelArray, (minX + j * pixelData.getHeight()), volumePixels, pos, volumeWidth);
        pos += this.volumeWidth;
      }
    }
  }

  /**
   * Returns the internal array itself, so a caller's changes are visible here.
   */
  public short[] getPixels() {
    return volumePixels;
  }

  public double[] getClickPoint() {
    return clickPoint;
  }

  /**
   * A new array on each call, in the order width, height, depth.
   */
  public int[] getVolumeDimensions() {
    return new int[] { volumeWidth, volumeHeight, volumeDepth };
  }

  public double[] getPixelSpacing() {
    return pixelSpacing;
  }

  public double[] getOrientationMatrix() {
    return orientationMatrix;
  }

  public double[] getImagePosition() {
    return imagePosition;
  }

  public DicomObject getReferenceObject() {
    return sourceObject;
  }

  /**
   * After successful construction this holds at least five objects, because volumeDepth was
   * checked.
   */
  public Vector<DicomObject> getSourceObjects() {
    return sourceObjects;
  }

}

/*
 * Builds a Volume3d from a DICOM image collection. The first image's pixel data class decides
 * whether the volume holds int, short or byte voxels, and the size, position, orientation and
 * cached orientation matrix then come from the collection's geometry. Each slice's image state is
 * copied into the volume in collection order, and a bounding box is spanned from the end slices.
 * Missing input throws IllegalArgumentException, while an unrecognized pixel type yields null.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRBoundingBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Implementing ViewerConstants lets the switch labels and array indexes below use VOLUME_SIZE_*
 * and AXIS_* unqualified.
 */
public class Volume3dFactory implements ViewerConstants
{
  private static Logger log = LoggerFactory
      .getInstance("jx.vb.viewer3d.setup.volumesetup");

  public Volume3dFactory()
  {
    log
        .debug("Volume3dFactory::Volume3dFactory() : creating Volume3dFactory");
  }

  /**
   * Make volume from image collection.
   */
  public Volume3d makeVolumeFromImageCollection(ImageCollection images,
      String identifier) throws IllegalArgumentException
  {
    try
    {
      if (identifier == null || identifier.length() == 0)
      {
        throw new IllegalArgumentException(
            "Volume3dFactory::makeVolumeFromImageCollection() : no series ID");
      }
      if (images == null)
      {
        throw new IllegalArgumentException(
            "Volume3dFactory::makeVolumeFromImageCollection() : no image collection");
      }
      log.debug("Volume3dFactory::makeVolumeFromImageCollection() : creating volume for series ID "
          + identifier + " from image collection");
      Volume3d volume = new Volume3d(identifier);
      // Only the three known pixel types create a volume. VOLUME_SIZE_UNKNOWN, which includes a
      // first image without pixel data, returns null instead of throwing, so callers must check
      // the result.
      switch (getVolumeType(images))
      {
      case VOLUME_SIZE_16:
        volume.setShortDataType();
        break;
      case VOLUME_SIZE_8:
        volume.setByteDataType();
        break;
      case VOLUME_SIZE_32:
        volume.setIntDataType();
        break;
      default:
        return null;
      }
      // set volume parameters from image collection
      int[] shearRange = ImageCollectionValidity.calculateShearRange(
          images, volume, ImageCollectionValidity
              .calculateVolumeSize(images));
      volume.setSize2(shearRange[AXIS_ZERO],
          shearRange[AXIS_ONE], shearRange[AXIS_TWO]);
      volume.setImagePosition4(new HomogeneousVector(images.first()
          .getImagePlane().getAnchor()));
      log.debug("Volume3dFactory::makeVolumeFromImageCollection() : computing volume orientation");
      Vector3d[] tempOrientation = PatientOrientationUtilities
          .calculateImageOrientationVectors(images);
      Vector3d slice = ImageCollectionValidity
          .calculateVolumeOrientationDepth(images);
      volume.setOrientation(tempOrientation[AXIS_ZERO],
          tempOrientation[AXIS_ONE], slice);
      volume.setCachedMatrix(images.first().getImagePlane().getOrientationMatrix());
      // copy frame data into volume
      for (int k = 0; k < volume.getCellsZ(); k++)
      {
        ImageState image = images.getImage(k).getImageState();
        switch (volume.getPixelDataType())
        {
        case VOLUME_SIZE_16:
          volume.setShortImage(k, image);
          break;
        case VOLUME_SIZE_8:
          volume.setByteImage(k, image);
          break;
        case VOLUME_SIZE_32:
          volume.setIntImage(k, image);
          break;
        default:
          break;
        }
      }
      log
          .debug("Volume3dFactory::makeVolumeFromImageCollection() : finished");
      volume.setBoundingBox(computeBoundingBox(images));
      return volume;
    }
    catch (IllegalArgumentException e) { throw wrapException(e); }
  }

  /**
   * Compute volume bounding box for image collection.
   */
  private MPRBoundingBox computeBoundingBox(ImageCollection images)
  {
    DicomImage first = images.getImage(0);
    DicomImage last = images.getImage(images.size() - 1);
    ImagePlane min = first.getImagePlane();
    ImagePlane max = last.getImagePlane();
    // The minimum corner is the anchor of whichever end slice has the smaller z (anchor index 2).
    // The maximum corner starts at the other end slice's anchor and moves along its row direction
    // by its width and along its column direction by its height.
    if (max.getAnchor()[AXIS_TWO] < min.getAnchor()[AXIS_TWO])
    {
      min = last.getImagePlane();
      max = first.getImagePlane();
    }
    // For an anchor (0,0,40), row (1,0,0), column (0,1,0), width 256 and height 200, the maximum
    // corner is (256,200,40).
    Vector3d rowOrientation = new Vector3d(max.getRowOrient());
    Vector3d colOrientation = new Vector3d(max.getColOrient());
    rowOrientation.scale(max.getWidth());
    colOrientation.scale(max.getHeight());
    Point3d origin = new Point3d(max.getAnchor());
    Point3d tmp1 = new Point3d(origin);
    tmp1.add(rowOrientation);
    Point3d point3 = new Point3d(tmp1);
    point3.add(colOrientation);
    return new MPRBoundingBox(new Point3d(min.getAnchor()),
        new Point3d(point3));
  }

  /**
   * Determine the pixel type of the image collection, or
   * VOLUME_SIZE_UNKNOWN if it is not recognized by the factory.
   */
  private static int getVolumeType(ImageCollection images)
      throws IllegalArgumentException
  {
    try
    {
      // Only the first image is inspected, and a null anywhere along the chain is caught and
      // reported as VOLUME_SIZE_UNKNOWN.
      ImageState state = images.getImage(0).getImageState();
      PixelData pixels = state.getPixelDataState().getPixelData();
      return pixels instanceof IntSingleFramePixelData ? VOLUME_SIZE_32
          : pixels instanceof ShortSingleFramePixelData ? VOLUME_SIZE_16
              : pixels instanceof ByteSingleFramePixelData ? VOLUME_SIZE_8
                  : VOLUME_SIZE_UNKNOWN;
    }
    catch (NullPointerException e) { return VOLUME_SIZE_UNKNOWN; }
  }

  private static RuntimeException wrapException(RuntimeException e)
  {
    return e;
  }
}

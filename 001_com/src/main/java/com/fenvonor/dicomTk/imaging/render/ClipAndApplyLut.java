/*
 * Turns one frame of 16-bit grey pixel data into a screen-sized TYPE_USHORT_GRAY image, and
 * computes unsharp-mask or CLAHE copies of a frame. renderRegion takes the frame's short array
 * from the pixel data state. It hands that array to Resampler together with the display area
 * geometry, sign, offset, LUT and the buffer array from getPixelData. The two update methods write
 * a filtered copy into a cache held by the pixel data state, keyed by the parameter object. The
 * failure paths checked here raise the inherited lockCount, so isBusy stays true until a
 * successful renderRegion resets it to zero.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.AbstractPixelData;
import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.ClaheFilter;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.calibration.UnsharpMask;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLevelApplier;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;

/**
 * Renders 16-bit grey pixel data into a {@code TYPE_USHORT_GRAY} buffer and computes
 * filtered (unsharp mask, CLAHE) pixel data, cached in the pixel data state.
 */
public class ClipAndApplyLut extends VisibleImageState {

  private static Logger logger3 = LoggerFactory.getInstance("jx.vb.thread.ClipAndApplyLut");

  /**
   * Returns the live backing array of the buffer's raster, so anything written into it shows in
   * the image at once, or null while no buffer exists. The cast holds because createBuffer makes
   * TYPE_USHORT_GRAY images, whose rasters use DataBufferUShort.
   */
  public short[] getPixelData() {
    if (buffer == null) return null;
    return (((DataBufferUShort) buffer.getImage().getRaster().getDataBuffer()).getData());
  }

  /**
   * @return the pixel buffer of this VisibleImageState
   */
  @Override
  public Object getPixelBuffer() {
    return getPixelData();
  }

  @Override
  public BufferedImage createBuffer(int width, int height) {
    // One unsigned 16-bit sample per pixel matches the short[] frames handled by this class.
    return new BufferedImage(width, height,
                             BufferedImage.TYPE_USHORT_GRAY);
  }

  @Override
  public void renderRegion(ImageState image, Rectangle redrawRegion, int frame)
      throws Exception {
    DisplayAreaState displayArea = image.getDisplayArea();
    PixelDataState pixelDataState = image.getPixelDataState();
    // When the flag is set, the method logs and continues as if the image had no pixel data state.
    if (injectStateFailure) {
      logger3.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
      pixelDataState = null;
    }
    // This case is thrown outside the try below, so it reaches the caller, and lockCount is raised
    // first so isBusy reports true afterwards.
    if (pixelDataState == null) {
      lockCount++;
      throw new NullPointerException("pixelDataState is null");
    }

    // Reapplies the presentation LUT to the DICOM image before its LUT is read for resampling.
    if (image.getDicomImage().isRefreshNeeded()) {
      canRender(image.getDicomImage());
    }

    try {
      short[] pixelData;
      PixelData pixelDataObj = pixelDataState.getRawPixelData();
      // Only multi-frame data uses the frame index. Any other PixelData is cast to single-frame,
      // and a ClassCastException there falls into the catch below.
      if (pixelDataObj instanceof ShortMultiFramePixelData) {
        pixelData = ((ShortMultiFramePixelData) pixelDataObj).getFrame(frame);
      } else {
        pixelData = ((ShortSingleFramePixelData) pixelDataObj).getShortData();
      }
      if (injectDataFailure) {
        logger3.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
        pixelData = null;
      }
      // A missing array leaves the buffer untouched but marks the target busy, and the method
      // returns instead of throwing.
      if (pixelData == null) {
        lockCount++;
        logger3.error("VisibleImageStateByte.render(): PixelData-Array is null!");
        return;
      }
      if (injectIndexFailure) {
        throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
      }
      // The source is described by the view width and height, and the buffer array is passed along
      // with the screen size and the redraw region.
      Resampler.resample(pixelData,
                         new Dimension(pixelDataState.getViewWidth(),
                                       pixelDataState.getViewHeight()),
                         displayArea.getVisibleRectangle2D(),
                         getPixelData(),
                         displayArea.getScreenSize(),
                         redrawRegion, image.getDicomImage().isSigned(), image.getDicomImage().getOffset(),
                         image.getDicomImage().getLut());
      // Clears every busy count, including counts left by earlier failed renders.
      lockCount = 0;
    } catch (Exception e) {
      logger3.error(e, e);
      // getPixelData is null when no buffer exists, and zeroArray then does nothing.
      zeroArray(getPixelData());
      // Clear the buffer, invalidate the image and stay busy after a failed render.
      image.getDicomImage().invalidate();
      lockCount++;
    }
  }

  /**
   * Applies the presentation LUT to the image.
   */
  @Override
  public boolean canRender(ImageFrame image) {
    return (WindowLevelApplier.applyPresentationLut(image));
  }

  /**
   * Applies the unsharp mask to the frame, reusing the cached result for equal parameters.
   *
   * @param image
   * @param params
   * @param frame
   * @throws Exception
   */
  @Override
  public void updatePixelData(ImageState image, PixelSpacing params, int frame)
      throws Exception {
    PixelDataState pixelDataState = image.getPixelDataState();
    if (injectStateFailure) {
      logger3.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
      pixelDataState = null;
    }
    // Missing state or data is thrown to the caller after lockCount is raised, and nothing is
    // cached.
    if (pixelDataState == null) {
      lockCount++;
      throw new NullPointerException("pixelDataState");
    }

    // Reads getPixelData, while renderRegion reads getRawPixelData.
    PixelData pixelData = pixelDataState.getPixelData();
    if (injectDataFailure) {
      logger3.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
      pixelData = null;
    }
    if (pixelData == null) {
      lockCount++;
      throw new NullPointerException("pixelData is null");
    }

    // The cached array must hold width*height samples, for example 262144 for a 512 by 512 view.
    int width = pixelDataState.getViewWidth();
    int height = pixelDataState.getViewHeight();

    Dimension size = new Dimension(width, height);

    short[] original;
    if (pixelData instanceof ShortMultiFramePixelData) {
      original = ((ShortMultiFramePixelData) pixelData).getFrame(frame);
    } else {
      original = ((ShortSingleFramePixelData) pixelData).getShortData();
    }

    // Look for a cached version of the current image.
    PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();
    // Recomputes when there is no cached data, no key, or params differs by equals from the stored
    // key. Otherwise the existing cache is stored again under params.
    if (cachedPixelData == null
        || pixelDataState.getCacheKey() == null
        || !params.equals(pixelDataState.getCacheKey())) {
      short[] computed;
      ShortSingleFramePixelData cachedPixelDataObj;
      // A cached single-frame array of exactly the right size is overwritten in place. Any other
      // cached object is replaced by a new array wrapped in a new ShortSingleFramePixelData.
      if (cachedPixelData instanceof ShortSingleFramePixelData
          && ((ShortSingleFramePixelData) cachedPixelData).getShortData().length == width * height) {
        cachedPixelDataObj = (ShortSingleFramePixelData) cachedPixelData;
        computed = ((ShortSingleFramePixelData) cachedPixelData).getShortData();
      } else {
        computed = new short[width * height];
        cachedPixelDataObj = new ShortSingleFramePixelData(computed);
      }
      PixelRange originalWindow = image.getDicomImage().getPixelRange();
      if (injectIndexFailure) {
        throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
      }
      // The filtered result goes into computed, using the image's pixel range and signedness.
      UnsharpMask.applyUnsharpShort(original, computed, size, params,
                                    originalWindow, image.getDicomImage().isSigned());
      // The params object itself becomes the key, so later calls compare against it with equals.
      pixelDataState.setCache(cachedPixelDataObj, params);
    } else {
      pixelDataState.setCache(cachedPixelData, params);
    }
  }

  /**
   * Applies the CLAHE filter to the frame, reusing the cached result for equal parameters.
   *
   * @param image
   * @param params
   * @param frame
   * @throws Exception
   */
  @Override
  public void updatePixelDataTransformed(ImageState image, ChromaParameters params, int frame)
      throws Exception {
    PixelDataState pixelDataState = image.getPixelDataState();
    if (injectStateFailure) {
      logger3.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
      pixelDataState = null;
    }

    if (pixelDataState == null) {
      lockCount++;
      throw new NullPointerException("pixelDataState");
    }

    // Look for a cached version of the current image.
    PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();

    // Uses the same cache test as updatePixelData, keyed here by the ChromaParameters.
    if (cachedPixelData == null
        || pixelDataState.getCacheKey() == null
        || !params.equals(pixelDataState.getCacheKey())) {
      int width = pixelDataState.getViewWidth();
      int height = pixelDataState.getViewHeight();

      // Reuse the cached array if it has the right size, else make a new one.
      short[] computed;
      AbstractPixelData cachedPixelDataObj;
      // Unlike updatePixelData, a multi-frame cache is also reused, writing into its frame 0 when
      // that frame has width*height samples.
      if (cachedPixelData instanceof ShortSingleFramePixelData
          && ((ShortSingleFramePixelData) cachedPixelData).getShortData().length == width * height) {
        cachedPixelDataObj = (ShortSingleFramePixelData) cachedPixelData;
        computed = ((ShortSingleFramePixelData) cachedPixelDataObj).getShortData();
      } else if (cachedPixelData instanceof ShortMultiFramePixelData
                 && ((ShortMultiFramePixelData) cachedPixelData).getFrame(0).length == width * height) {
        cachedPixelDataObj = (ShortMultiFramePixelData) cachedPixelData;
        computed = ((ShortMultiFramePixelData) cachedPixelDataObj).getFrame(0);
      } else {
        computed = new short[width * height];
        cachedPixelDataObj = new ShortSingleFramePixelData(computed);
      }

      // The source is read only when recomputing, so a cache hit needs no pixel data at all.
      PixelData pixelDataObj = pixelDataState.getPixelData();
      short[] original;
      if (pixelDataObj instanceof ShortMultiFramePixelData) {
        original = ((ShortMultiFramePixelData) pixelDataObj).getFrame(frame);
      } else {
        original = ((ShortSingleFramePixelData) pixelDataObj).getShortData();
      }
      if (injectDataFailure) {
        logger3.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
        original = null;
      }
      if (original == null) {
        lockCount++;
        throw new NullPointerException("pixelData is null");
      }

      // The filter reads original and writes computed, and both are expected to have width*height
      // samples.
      ClaheFilter filter = new ClaheFilter(original, computed, width, height);
      if (injectIndexFailure) {
        throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
      }
      // The centre U, centre V and scale taken from params are the only filter settings passed.
      filter.applyClahe(params.getCenterU(), params.getCenterV(), params.getScale());
      pixelDataState.setCache(cachedPixelDataObj, params);
    } else {
      pixelDataState.setCache(cachedPixelData, params);
    }
  }
}

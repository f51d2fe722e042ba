/*
 * Maps a clipped region of the current frame through an 8-bit look-up table into an output array,
 * or copies it unchanged in continuous mode. clipAndApplyLut works on a band of rows of the clip
 * rectangle, so callers can split a frame across threads. applyLut works on an already
 * interpolated array and writes a background value wherever the clip mask is clear or the LUT
 * index is out of range. Short, multi-frame short and dynamic-content data take the short loops;
 * all other data takes the byte loops. The inherited renderingMode and the presence of a
 * pseudo-color LUT decide which output array type the loops cast to, and
 * getNewlyAllocatedOutputArray must allocate that same type.
 */
package com.fenvonor.dicomTk.imaging.visible;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.LUTCalculator;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.interpolation.Interpolatible;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.tools.memory.ArrayCreatorFactory;

import java.awt.Color;
import java.util.BitSet;

/**
 * Rendering routines for visible image states using an 8-bit look-up table.
 */
public class VisibleImageStateRenderingRoutinesByte extends VisibleImageStateRenderingRoutines
{
  /**
   * Handles rows startRow (inclusive) to endRow (exclusive) of the clip rectangle. Rows are packed
   * in the output at the rectangle's width, so several calls with disjoint row bands can share one
   * output array. The output is short[] or byte[] in continuous mode, byte[] without a
   * pseudo-color LUT, and int[] with one.
   */
  @Override
  protected void clipAndApplyLut(VisibleImageStateRenderingConfiguration threadConfiguration, Object outputObject,
      int startRow, int endRow)
  {
    VisibleImageStateByte visibleImageStateByte = (VisibleImageStateByte) threadConfiguration.getVisibleImageState();
    ImageStateModel imageStateModel = threadConfiguration.getImageStateModel();
    PixelDataState pixelDataState = imageStateModel.getPixelDataState();
    PixelData pixelData = pixelDataState.getCurrentData();
    DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
    // The LUT index is the raw value minus the pixel value offset, so a raw value equal to the
    // offset lands on entry 0. For example, an offset of -1024 gives 1024 here, and a raw value of
    // -1024 maps to index 0.
    int negPixelValueOffset = -dicomImagePixelStatus.getPixelValueOffset();
    // pre-calculate constants
    boolean isUnsignedPixelData = dicomImagePixelStatus.isUnsignedPixelData();
    int imageWidth = pixelDataState.getCurrentImageWidth();
    byte[] savedlut = dicomImagePixelStatus.getLut8();

    // This is the linear source index of the first pixel in the band. With imageWidth 512,
    // rectangle y 10 and x 20, and startRow 2, it is 512*12+20 = 6164; endOffsetY is the same
    // value for endRow and is exclusive.
    int startOffsetY = imageWidth * (threadConfiguration.getRectangle().y + startRow) + threadConfiguration
        .getRectangle().x;
    int endOffsetY = imageWidth * (threadConfiguration.getRectangle().y + endRow) + threadConfiguration.getRectangle().x;
    int clipRectangleWidth = threadConfiguration.getRectangle().width;

    // The output holds only the rectangle's columns, so this band starts at startRow*width. With
    // width 100 and startRow 2, it starts at 200.
    int outIndex = startRow * clipRectangleWidth;
    // Dynamic content takes the short path too; the same test appears in applyLut and
    // getPixelDataType and must stay consistent with them.
    if ((pixelData instanceof PixelDataShort) || (pixelData.isDynamicContent())
        || (pixelData instanceof PixelDataMultiFrameShort))
    {
      short[] imageData = getImageDataShort(threadConfiguration, pixelData);
      // Continuous mode copies the raw values without any LUT, so the output keeps the source
      // element type.
      if (VisibleImageStateRenderingMode.CONTINUOUS == renderingMode)
      {
        short[] output = (short[]) outputObject;
        loopsClippingOnlyShort(imageWidth, startOffsetY, endOffsetY, clipRectangleWidth, outIndex, imageData, output);
      }
      else if (visibleImageStateByte.getPseudoColorLUT() == null)
      { // NO PseudoColorLUT
        byte[] output = (byte[]) outputObject;
        loopsNoPseudoColorLUT(savedlut, negPixelValueOffset, isUnsignedPixelData, imageWidth, startOffsetY, endOffsetY,
            clipRectangleWidth, outIndex, imageData, output);
      }
      else
      {
        // The 8-bit LUT result selects an entry in the pseudo-color RGB table, so each output
        // pixel is a packed int.
        int[] output = (int[]) outputObject;
        int[] lutColorRGB = visibleImageStateByte.getPseudoColorLUT().getCurrentLut();
        loopsPseudoColorLUT(savedlut, negPixelValueOffset, isUnsignedPixelData, imageWidth, startOffsetY, endOffsetY,
            clipRectangleWidth, outIndex, imageData, output, lutColorRGB);
      }
    }
    else
    {
      byte[] imageData = getImageDataByte(threadConfiguration, pixelData);
      // A LUT with fewer than two entries is replaced by a two-entry table for this call only; the
      // table held by DicomImagePixelStatus is not changed.
      if (savedlut.length <= 1)
      { // fall back to a minimal two-entry look-up table
        savedlut = new byte[]
        { 0, (byte) 0xFF };
      }
      if (VisibleImageStateRenderingMode.CONTINUOUS == renderingMode)
      {
        byte[] output = (byte[]) outputObject;
        loopsClippingOnlyByte(imageWidth, startOffsetY, endOffsetY, clipRectangleWidth, outIndex, imageData, output);
      }
      else if (visibleImageStateByte.getPseudoColorLUT() == null)
      { // NO PseudoColorLUT
        byte[] output = (byte[]) outputObject;
        loopsNoPseudoColorLUTByte(savedlut, negPixelValueOffset, isUnsignedPixelData, imageWidth, startOffsetY,
            endOffsetY, clipRectangleWidth, outIndex, imageData, output);
      }
      else
      {
        int[] output = (int[]) outputObject;
        int[] lutColorRGB = visibleImageStateByte.getPseudoColorLUT().getCurrentLut();
        loopsPseudoColorLUTByte(savedlut, negPixelValueOffset, isUnsignedPixelData, imageWidth, startOffsetY, endOffsetY,
            clipRectangleWidth, outIndex, imageData, output, lutColorRGB);
      }
    }
  }

  /**
   * Returns the current frame for multi-frame byte data and the whole array otherwise. Any other
   * PixelData type causes a ClassCastException. A null array is reported here with a message
   * rather than failing later inside the loops.
   */
  private byte[] getImageDataByte(VisibleImageStateRenderingConfiguration threadConfiguration, PixelData pixelData)
  {
    byte[] imageData;
    if (pixelData instanceof PixelDataMultiFrameByte)
    {
      imageData = ((PixelDataMultiFrameByte) pixelData).getFrame(threadConfiguration.getCurrentFrame());
    }
    else
    {
      PixelDataByte pixelDataByte = (PixelDataByte) pixelData;
      imageData = pixelDataByte.getData();
    }
    if (imageData == null)
    {
      throw new NullPointerException("Pixel data array is null");
    }
    return imageData;
  }

  /**
   * This is the short counterpart of getImageDataByte, with the same frame choice and null check.
   */
  private short[] getImageDataShort(VisibleImageStateRenderingConfiguration threadConfiguration, PixelData pixelData)
  {
    short[] imageData;
    if (pixelData instanceof PixelDataMultiFrameShort)
    {
      imageData = ((PixelDataMultiFrameShort) pixelData).getFrame(threadConfiguration.getCurrentFrame());
    }
    else
    {
      PixelDataShort pixelDataShort = (PixelDataShort) pixelData;
      imageData = pixelDataShort.getData();
    }
    if (imageData == null)
    {
      throw new NullPointerException("Pixel data array is null");
    }
    return imageData;
  }

  // For applying PseudoColorLUT
  private static void loopsPseudoColorLUTByte(byte[] savedlut, int negPixelValueOffset, boolean isUnsignedPixelData,
      int imageWidth, int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex, byte[] imageData,
      int[] output, int[] lutColorRGB)
  {
    // The 0xff mask undoes Java's sign extension for unsigned data, while the all-ones mask keeps
    // the sign. For example, byte 0xF0 becomes 240 when unsigned and -16 when signed, before the
    // offset is added.
    int unsignedFactor = (isUnsignedPixelData) ? 0x000000ff : 0xffffffff;
    for (int startY = startOffsetY; startY < endOffsetY; startY += imageWidth)
    {
      final int endY = startY + clipRectangleWidth;
      // apply lut
      for (int srcIndex = startY; srcIndex < endY; srcIndex++)
      {
        // The index is not range-checked, so every value in the region must map inside savedlut.
        // The & 0xff turns a LUT byte above 127 into 128–255; for example, (byte)0xC8 selects RGB
        // entry 200 instead of a negative index.
        output[outIndex++] = lutColorRGB[savedlut[(imageData[srcIndex] & unsignedFactor) + negPixelValueOffset] & 0xff];
      }
    }
  }

  /**
   * In the short variant, the 0xffff mask makes short 0x8000 read as 32768 when unsigned, and as
   * -32768 when signed.
   */
  private static void loopsPseudoColorLUT(byte[] savedlut, int negPixelValueOffset, boolean isUnsignedPixelData, int imageWidth,
      int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex, short[] imageData, int[] output, int[] lutColorRGB)
  {
    int unsignedFactor = (isUnsignedPixelData) ? 0x0000ffff : 0xffffffff;
    for (int startY = startOffsetY; startY < endOffsetY; startY += imageWidth)
    {
      final int endY = startY + clipRectangleWidth;
      // apply lut
      for (int srcIndex = startY; srcIndex < endY; srcIndex++)
      {
        // Each source row advances by imageWidth, while the output advances only by the
        // rectangle's width.
        output[outIndex++] = lutColorRGB[savedlut[(imageData[srcIndex] & unsignedFactor) + negPixelValueOffset] & 0xff];
      }
    }
  }

  /**
   * Performance-critical method for converting image data to a byte array using a look-up table without a pseudo color look-up table.
   */
  private static void loopsNoPseudoColorLUTByte(byte[] savedlut, int negPixelValueOffset, boolean isUnsignedPixelData,
      int imageWidth, int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex, byte[] imageData, byte[] output)
  {
    // The LUT byte is copied directly into grayscale output, with no range check on the index.
    int unsignedFactor = (isUnsignedPixelData) ? 0x000000ff : 0xffffffff;
    for (int startY = startOffsetY; startY < endOffsetY; startY += imageWidth)
    {
      final int endY = startY + clipRectangleWidth;
      // apply lut
      for (int srcIndex = startY; srcIndex < endY; srcIndex++)
      {
        output[outIndex++] = savedlut[(imageData[srcIndex] & unsignedFactor) + negPixelValueOffset];
      }
    }
  }

  /**
   * This is the same mapping as loopsNoPseudoColorLUTByte, but for 16-bit source values.
   */
  private static void loopsNoPseudoColorLUT(byte[] savedlut, int negPixelValueOffset, boolean isUnsignedPixelData, int imageWidth,
      int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex, short[] imageData, byte[] output)
  {
    int unsignedFactor = (isUnsignedPixelData) ? 0x0000ffff : 0xffffffff;
    for (int startY = startOffsetY; startY < endOffsetY; startY += imageWidth)
    {
      final int endY = startY + clipRectangleWidth;
      // apply lut
      for (int srcIndex = startY; srcIndex < endY; srcIndex++)
      {
        output[outIndex++] = savedlut[(imageData[srcIndex] & unsignedFactor) + negPixelValueOffset];
      }
    }
  }

  /**
   * Continuous mode with byte data copies each clipped row verbatim, clipRectangleWidth pixels per
   * row.
   */
  private static void loopsClippingOnlyByte(int imageWidth, int startOffsetY, int endOffsetY, int clipRectangleWidth, int outIndex,
      byte[] imageData, byte[] output)
  {
    for (int startY = startOffsetY; startY < endOffsetY; startY += imageWidth)
    {
      final int endY = startY + clipRectangleWidth;
      // copy clipped row
      for (int srcIndex = startY; srcIndex < endY; srcIndex++)
      {
        output[outIndex++] = imageData[srcIndex];
      }
    }

  }

  /**
   * Continuous mode with short data copies each clipped row verbatim, clipRectangleWidth pixels
   * per row.
   */
  private static void loopsClippingOnlyShort(int imageWidth, int startOffsetY, int endOffsetY, int clipRectangleWidth,
      int outIndex, short[] imageData, short[] output)
  {
    for (int startY = startOffsetY; startY < endOffsetY; startY += imageWidth)
    {
      final int endY = startY + clipRectangleWidth;
      // copy clipped row
      for (int srcIndex = startY; srcIndex < endY; srcIndex++)
      {
        output[outIndex++] = imageData[srcIndex];
      }
    }
  }

  /**
   * Maps every element of dataArrayInterpolated to dataArray, index for index, so dataArray must
   * be at least as long. The output is int[] with a pseudo-color LUT and byte[] without one.
   */
  @Override
  public void applyLut(VisibleImageStateRenderingConfiguration configuration, Object dataArrayInterpolated, Object dataArray)
  {
    VisibleImageStateByte visibleImageStateByte = (VisibleImageStateByte) configuration.getVisibleImageState();
    ImageStateModel imageStateModel = configuration.getImageStateModel();
    DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
    // When a padding value exists, the 8-bit LUT is rebuilt before anything else. The check after
    // it may then recompute the state's LUT. The table is read only after both steps, so it
    // reflects them.
    if (dicomImagePixelStatus.existPixelPaddingValue())
    {
      dicomImagePixelStatus.calibrationIsModified();
      LUTCalculator.calcLutByte(dicomImagePixelStatus, false);
    }
    if (dicomImagePixelStatus.isRecalculate())
    {
      visibleImageStateByte.calcLut(dicomImagePixelStatus);
    }
    // pre-calculate constants
    byte[] savedlut = dicomImagePixelStatus.getLut8();
    int negPixelValueOffset = -dicomImagePixelStatus.getPixelValueOffset();
    boolean isUnsignedPixelData = dicomImagePixelStatus.isUnsignedPixelData();

    // A clear bit at position i forces background at output index i.
    BitSet bitSet = getClipMaskFromRegion(configuration);

    PixelData pixelData = imageStateModel.getPixelDataState().getCurrentData();
    boolean isShortPixelData = (pixelData instanceof PixelDataShort) || (pixelData.isDynamicContent()) || (pixelData instanceof PixelDataMultiFrameShort);
    boolean isPseudoColorLUT = visibleImageStateByte.getPseudoColorLUT() != null;

    // The mask comes from the data type and signedness and is applied to each sample as in the
    // loop methods above.
    Interpolatible.Type type = (isShortPixelData) ? Interpolatible.Type.SHORT : Interpolatible.Type.BYTE;
    int unsignedFactor = InterpolationUtilities.getSignConstant(type, isUnsignedPixelData);
    // Background precedence runs from lowest to highest: the configuration default, then the image
    // background colour, then the padding value. backgroundInt stays 0 when neither later source
    // applies.
    byte background = getBackgroundValueAsByte(configuration);
    int backgroundInt = 0;
    Color imageBackground = configuration.getVisibleImageState().getImageBackground();
    if (imageBackground != null)
    {
      // Grayscale output takes the red component of the colour, while pseudo-color output takes
      // its full packed RGB.
      background = (byte) (imageBackground.getRed() & unsignedFactor);
      backgroundInt = imageBackground.getRGB();
    }
    if (imageStateModel.getDicomImagePixelStatus().existPixelPaddingValue())
    {
      background = getBackgroundValueAsByte(configuration);
      backgroundInt = getBackgroundValueAsInt(configuration);
    }
    // The branch here has to match the output array type that getNewlyAllocatedOutputArray
    // returns.
    if (isPseudoColorLUT)
    {
      int[] output = (int[]) dataArray;
      int[] lutColorRGB = visibleImageStateByte.getPseudoColorLUT().getCurrentLut();
      if (isShortPixelData)
      {
        applyLutShortPseudoColorLUT(dataArrayInterpolated, bitSet, savedlut, negPixelValueOffset, backgroundInt, unsignedFactor,
            output, lutColorRGB);
      }
      else
      {
        applyLutBytePseudoColorLUT(dataArrayInterpolated, bitSet, savedlut, negPixelValueOffset, backgroundInt, unsignedFactor,
            output, lutColorRGB);
      }
    }
    else
    {
      byte[] output = (byte[]) dataArray;
      if (isShortPixelData)
      {
        applyLutShort(dataArrayInterpolated, bitSet, savedlut, negPixelValueOffset, background, unsignedFactor, output);
      }
      else
      {
        applyLutByte(dataArrayInterpolated, bitSet, savedlut, negPixelValueOffset, background, unsignedFactor, output);
      }
    }
  }

  /**
   * For each pixel, an out-of-range index and a masked-out pixel lead to the same result, the
   * background byte.
   */
  private void applyLutByte(Object dataArrayInterpolated, BitSet bitSet, byte[] savedlut, int negPixelValueOffset, byte background,
      int unsignedFactor, byte[] output)
  {
    byte[] imageData = (byte[]) dataArrayInterpolated;

    // apply lut
    for (int i = 0; i < imageData.length; i++)
    {
      int index = (imageData[i] & unsignedFactor) + negPixelValueOffset;
      // For example, with a 256-entry LUT, an offset of 0 and signed byte -5, the index is -5 and
      // the pixel becomes background.
      boolean isInvalidLut = index < 0 || index >= savedlut.length;
      if (isInvalidLut || !bitSet.get(i))
      {
        output[i] = background;
      }
      else
      {
        output[i] = savedlut[index];
      }
    }
  }

  /**
   * This is the 16-bit version of applyLutByte, with the same range check and mask rule.
   */
  private void applyLutShort(Object dataArrayInterpolated, BitSet bitSet, byte[] savedlut, int negPixelValueOffset, byte background,
      int unsignedFactor, byte[] output)
  {
    short[] imageData = (short[]) dataArrayInterpolated;

    // apply lut
    for (int i = 0; i < imageData.length; i++)
    {
      int index = (imageData[i] & unsignedFactor) + negPixelValueOffset;
      boolean isInvalidLut = index < 0 || index >= savedlut.length;
      if (isInvalidLut || !bitSet.get(i))
      {
        output[i] = background;
      }
      else
      {
        output[i] = savedlut[index];
      }
    }
  }

  /**
   * This writes packed RGB values. Rejected pixels get backgroundInt, and accepted ones go through
   * the LUT and then the pseudo-color table, with & 0xff as in loopsPseudoColorLUTByte.
   */
  private void applyLutBytePseudoColorLUT(Object dataArrayInterpolated, BitSet bitSet, byte[] savedlut, int negPixelValueOffset,
      int backgroundInt, int unsignedFactor, int[] output, int[] lutColorRGB)
  {
    byte[] imageData = (byte[]) dataArrayInterpolated;

    // apply lut
    for (int i = 0; i < imageData.length; i++)
    {
      int index = (imageData[i] & unsignedFactor) + negPixelValueOffset;
      boolean isInvalidLut = index < 0 || index >= savedlut.length;
      if (isInvalidLut || !bitSet.get(i))
      {
        output[i] = backgroundInt;
      }
      else
      {
        output[i] = lutColorRGB[savedlut[index] & 0xff];
      }
    }
  }

  /**
   * This is the 16-bit version of applyLutBytePseudoColorLUT.
   */
  private void applyLutShortPseudoColorLUT(Object dataArrayInterpolated, BitSet bitSet, byte[] savedlut, int negPixelValueOffset,
      int backgroundInt, int unsignedFactor, int[] output, int[] lutColorRGB)
  {
    short[] imageData = (short[]) dataArrayInterpolated;

    // apply lut
    for (int i = 0; i < imageData.length; i++)
    {
      int index = (imageData[i] & unsignedFactor) + negPixelValueOffset;
      boolean isInvalidLut = index < 0 || index >= savedlut.length;
      if (isInvalidLut || !bitSet.get(i))
      {
        output[i] = backgroundInt;
      }
      else
      {
        output[i] = lutColorRGB[savedlut[index] & 0xff];
      }
    }
  }

  /**
   * The array type follows the casts in clipAndApplyLut and applyLut. Compatible mode chooses by
   * pseudo-color LUT, continuous mode chooses by source type and ignores the LUT, and any other
   * mode yields null.
   */
  @Override
  public Object getNewlyAllocatedOutputArray(Interpolatible.Type type, boolean hasPseudoColorLUT, int length, ArrayCreatorFactory factory)
  {
    if (renderingMode == VisibleImageStateRenderingMode.COMPATIBLE)
    {
      if (!hasPseudoColorLUT)
      {
        return factory.getByte(length);
      }
      return factory.getInt(length);
    }
    else if (renderingMode == VisibleImageStateRenderingMode.CONTINUOUS)
    {
      if (type == Interpolatible.Type.SHORT)
      {
        return factory.getShort(length);
      }
      return factory.getByte(length);
    }
    return null;
  }

  /**
   * A short type is reported for the same cases that are routed to the short loops elsewhere in
   * this class.
   */
  @Override
  protected Interpolatible.Type getPixelDataType(PixelData pixelData)
  {
    boolean isShort = (pixelData instanceof PixelDataShort) || (pixelData.isDynamicContent()) || (pixelData instanceof PixelDataMultiFrameShort);
    return (isShort) ? Interpolatible.Type.SHORT : Interpolatible.Type.BYTE;
  }

  /**
   * This returns null when the state is not a VisibleImageStateByte or has no pseudo-color LUT
   * set.
   */
  @Override
  protected Object getPseudoColorLut(VisibleImageState visibleImageState)
  {
    Object pseudoColorLUT = null;
    if (visibleImageState instanceof VisibleImageStateByte)
    {
      pseudoColorLUT = ((VisibleImageStateByte) visibleImageState).getPseudoColorLUT();
    }
    return pseudoColorLUT;
  }

  /**
   * This class always works with the 8-bit table.
   */
  @Override
  protected Object getLut(DicomImagePixelStatus dicomImagePixelStatus)
  {
    return dicomImagePixelStatus.getLut8();
  }
}

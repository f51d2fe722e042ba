/*
 * Re-encodes the pixel data of a serialized DICOM object as JPEG 2000 and returns the object
 * serialized again. compress parses the bytes. In lossy mode it may first pull an isolated extreme
 * pixel value toward the rest of the range. It then encodes either the whole image once or each
 * frame in turn. Each encode call leaves its output in encodedData and fragmentEnds, and the apply
 * method that made the call turns that output into pixel data fragments and clears both fields
 * before returning. The apply methods also rewrite pixel representation, bit depths, lossy flags,
 * derivation description and window presets, and they return the transfer syntax UID that compress
 * uses for the meta header and for storing.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomElementWriter;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.presentation.DicomParser;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.dicomTk.util.Histogram;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.jpeg2000.JPEG2000EncodingException;
import com.fenvonor.imageio.jpeg2000.Jpeg2000ImageEncoder;
import com.fenvonor.imageio.jpeg2000.SegmentByteStream;

import java.io.IOException;

public class Jpeg2000Compressor {
  /**
   * Bytes from the most recent encode call; the calling apply method reads them and sets the field
   * back to null. Because this lives on the instance, calls on the same instance share it.
   */
  byte[] encodedData = null;
  
  /**
   * Cumulative end offsets of the segments inside encodedData; for example, ends {100, 250} split
   * the bytes into fragments of 100 and 150 bytes.
   */
  private int[] fragmentEnds = null;
  
  /**
   * An extreme value is moved only when its histogram count is above this, that is, when at least
   * 26 samples hold it.
   */
  private static final int MIN_PEAK_COUNT = 25;
  
  /**
   * Parameters are the DICOM bytes, the rate or quality value given to the encoder, the mode
   * string ("JPEG2000_LOSSY" enables range adjustment) and whether to rebuild the file meta
   * header.
   */
  public byte[] compress(byte[] paramArrayOfbyte, double paramDouble, String paramString, boolean paramBoolean) throws CommonDicomException, CodecException, InvalidDataException, Exception {
    CodecInformation codecInformation = new CodecInformation();
    codecInformation.setHandlePixelData(true);
    codecInformation.setExtractImageOverlays(true);
    MemoryFlags memoryFlags = new MemoryFlags();
    memoryFlags.setFlag4(false);
    memoryFlags.setFlag5(false);
    DicomParser dicomParser = new DicomParser(paramArrayOfbyte, codecInformation, memoryFlags);
    try {
      boolean bool1 = false;
      // A failed or erroneous parse stops here with CommonDicomException, before the object is
      // changed.
      if (!dicomParser.isParsed() || dicomParser.hasError())
        throw new CommonDicomException(); 
      DicomImage dicomImage = dicomParser.getDicomImage();
      DicomObject dicomObject = dicomImage.dicomObject;
      int j = dicomObject.getImageModule().getNumberOfFrames();
      // Replaced by the UID that each encode returns; if the frame count is 0, no frame loop runs
      // and this placeholder reaches the meta header and storeAsArray.
      String str = " ";
      // bool1 records whether samples were altered, which adds ", pixel range modified" to a lossy
      // derivation description.
      if ("JPEG2000_LOSSY".equals(paramString) && !dicomObject.getImageModule().containsImageOverlays())
        bool1 = adjustPixelRange(dicomImage); 
      ImageState imageState = dicomImage.getImageState();
      // Pixel data already embedded under a transfer syntax that ParserTypes accepts as nested or
      // pixel-parsed is decoded through the DicomImage; other objects take the path that checks
      // the pixel data state first.
      if (dicomObject.getParsedTransferSyntax().isPixelDataEmbedded() && (ParserTypes.isNestedParser(dicomObject.getParsedTransferSyntax().getTransferSyntaxString()) || ParserTypes.isPixelParser(dicomObject.getParsedTransferSyntax().getTransferSyntaxString()))) {
        // The decoded samples are interleaved RGB, so the header is set to 3 samples, planar
        // configuration 0 and RGB before encoding, to match them.
        if (dicomImage.rgbConverted) {
          dicomObject.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_planarConfiguration, 0));
          dicomObject.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_photometricInterpretation, "RGB"));
          dicomObject.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_samplesPerPixel, 3));
        } 
        // The loop counter runs from 1, but loadFrame and the apply method take the 0-based index
        // k - 1. Each call appends that frame's fragments.
        if (dicomImage.rgbConverted || !dicomImage.loadWholeImage) {
          for (int k = 1; k <= j; k++) {
            dicomImage.loadFrame(k - 1, imageState.getDicomImage(), imageState.getPixelDataState());
            str = applyJpeg2000AttributesForFrame(dicomObject, paramDouble, paramString, imageState.getPixelDataState(), bool1, k - 1);
          } 
        } else {
          // With the whole image already loaded, a single encode covers it.
          dicomImage.loadImage(imageState.getDicomImage(), imageState.getPixelDataState());
          str = applyJpeg2000Attributes(dicomObject, paramDouble, paramString, imageState.getPixelDataState().createPixelData(false), bool1);
        } 
        // The undecoded pixel data sequence is removed from the object and then killed; the null
        // check covers objects that never had it.
        ValueRepSQ sequenceElement = (ValueRepSQ)dicomObject.getDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        dicomObject.removeDicomElement(DicomTagNames.TAG_visusUndecodedPixelData);
        if (sequenceElement != null)
          sequenceElement.kill(); 
      } else {
        // The raw byte array stands in when pixel data is bytes and was not RGB-converted; with no
        // samples at all, this path fails with CommonDicomException.
        PixelData pixelData = imageState.getPixelDataState().getPixelData();
        if (!dicomImage.rgbConverted && dicomObject.getImageModule().pixelDataIsByteArray())
          pixelData = new ByteSingleFramePixelData(dicomObject.getImageModule().getPixelDataAsByteArray()); 
        if (pixelData == null || pixelData.getSamples() == null)
          throw new CommonDicomException(); 
        for (int k = 1; k <= j; k++) {
          dicomImage.loadFrame(k - 1, imageState.getDicomImage(), imageState.getPixelDataState());
          str = applyJpeg2000AttributesForFrame(dicomObject, paramDouble, paramString, imageState.getPixelDataState(), bool1, k - 1);
        } 
      } 
      // The old meta header is always dropped and is rebuilt only when paramBoolean is set, using
      // the new transfer syntax str.
      dicomObject.removeFileMetaHeader();
      SopCommonModule sopCommonModule = dicomObject.getSOPCommonModule();
      if (paramBoolean) {
        // A fixed SOP class UID fills in when the object has none, so the meta header can be
        // created.
        if (sopCommonModule.getSopClassUid() == null)
          sopCommonModule.setSopClassUid("1.2.840.10008.5.1.4.1.1.7"); 
        dicomObject.createFileMetaHeader(sopCommonModule.getSopInstanceUid(), sopCommonModule.getSopClassUid(), str);
      } 
      return dicomObject.storeAsArray(str);
    } catch (CommonDicomException commonDicomException) {
      throw commonDicomException;
    } 
  }
  
  /**
   * Moves an isolated extreme pixel value closer to the rest of the range when the gap
   * would otherwise cost extra bits; returns whether the pixel data was modified.
   */
  private boolean adjustPixelRange(DicomImage dicomImage) throws InvalidDataException {
    boolean bool = false;
    PixelData pixelData = dicomImage.getImageState().getPixelDataState().getPixelData();
    DicomObject dicomObject = dicomImage.dicomObject;
    // Byte-array pixel data and objects without parsed image information are left alone and give
    // false.
    if (dicomObject.getImageModule().pixelDataIsByteArray())
      return bool; 
    if (dicomObject.getDicomElementList().getParsedImageInformation() == null)
      return bool; 
    PixelRange pixelRange = dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange();
    // i is the largest value, j the next largest and k the next smallest; n, the spread between j
    // and k, is the baseline the gap tests compare against.
    int i = pixelRange.getLargest();
    int j = pixelRange.getBeforeLargest();
    int k = pixelRange.getAfterSmallest();
    pixelRange.getSmallest();
    int n = j - k;
    boolean bool1 = dicomObject.getImageModule().isPixelRepresentationSigned();
    // For signed data whose second largest is negative, the values are turned into magnitudes.
    // With largest -3 and beforeLargest -10, i becomes 10 and j becomes 3. With largest 5 and
    // beforeLargest -10, i becomes 15 and j becomes 10.
    if (bool1 && j < 0) {
      if (i < 0) {
        int abs = Math.abs(j);
        j = Math.abs(i);
        i = abs;
      } else {
        i -= j;
        j = Math.abs(j);
      } 
    } 
    // The top value counts as isolated when it exceeds j by more than n.
    boolean bool2 = (i > j + n) ? true : false;
    int i1 = 0;
    int i2 = 0;
    int i3;
    // These loops count the bit length of i into i1 and of j into i2; 4095 gives 12 and 300 gives
    // 9, and any value of 0 or below gives 0.
    for (i3 = i; i3 > 0; i3 >>= 1, i1++);
    for (i3 = j; i3 > 0; i3 >>= 1, i2++);
    // Example: largest 4095, beforeLargest 300, afterSmallest 0 gives n = 300. 4095 > 600 holds,
    // and 12 > 9 + 1 holds, so the histogram is checked.
    if (i1 > i2 + 1 && bool2) {
      Histogram histogram = DicomByteUtils.analyzeSamples(pixelData.getSamples(), bool1);
      // Nothing may lie between beforeLargest and largest, and the largest value must be frequent
      // enough, before it is moved.
      i3 = histogram.nextNonZero(pixelRange.getBeforeLargest());
      if (i3 == pixelRange.getLargest() && histogram.getValue(pixelRange.getLargest()) > MIN_PEAK_COUNT) {
        // i4 is the distance from j to the next power of two at its bit length; in the example,
        // 512 - 300 = 212. Every sample equal to 4095 becomes 512, and the range and the module's
        // largest value are updated to match.
        int i4 = (int)Math.pow(2.0D, i2) - j;
        DicomByteUtils.replaceValue(pixelData.getSamples(), bool1, pixelRange.getLargest(), pixelRange.getBeforeLargest() + i4);
        pixelRange.setLargest(pixelRange.getBeforeLargest() + i4);
        dicomObject.getImageModule().setLargestPixelValue(pixelRange.getBeforeLargest() + i4);
        bool = true;
      }
    }
    pixelRange.getLargest();
    pixelRange.getBeforeLargest();
    // The same test runs for the low end. It reads the range as it may now stand after the top
    // pass, but keeps n from the original values.
    k = pixelRange.getAfterSmallest();
    int m = pixelRange.getSmallest();
    int i4;
    int i5;
    // i5 and i4 take the roles that i and j had above. For signed data with smallest -2000 and
    // afterSmallest -100, i5 = 2000 and i4 = 100. Unsigned data compares afterSmallest with
    // smallest directly.
    if (bool1) {
      if (k > 0) {
        if (m > 0) {
          i5 = k;
          i4 = m;
        } else {
          i5 = Math.abs(m) - k;
          i4 = Math.abs(k);
        } 
      } else {
        i5 = Math.abs(m);
        i4 = Math.abs(k);
      } 
    } else {
      i5 = k;
      i4 = m;
    } 
    boolean bool3 = (i5 > i4 + n) ? true : false;
    int i6 = 0;
    int i7 = 0;
    int i8;
    for (i8 = i5; i8 > 0; i8 >>= 1, i6++);
    for (i8 = i4; i8 > 0; i8 >>= 1, i7++);
    // With i5 = 2000 (11 bits) and i4 = 100 (7 bits), 11 > 8, and 2000 > 100 + n when n is small.
    if (i6 > i7 + 1 && bool3) {
      Histogram histogram = DicomByteUtils.analyzeSamples(pixelData.getSamples(), bool1);
      // afterSmallest must be the first used bin above smallest, and smallest must occur more than
      // MIN_PEAK_COUNT times.
      i8 = histogram.nextNonZero(pixelRange.getSmallest());
      if (i8 == pixelRange.getAfterSmallest() && histogram.getValue(pixelRange.getSmallest()) > MIN_PEAK_COUNT) {
        // i9 = 2^7 - 100 = 28 in the example, so every -2000 becomes -100 - 28 = -128, and the
        // range and the module's smallest value follow.
        int i9 = (int)Math.pow(2.0D, i7) - i4;
        DicomByteUtils.replaceValue(pixelData.getSamples(), bool1, pixelRange.getSmallest(), pixelRange.getAfterSmallest() - i9);
        pixelRange.setSmallest(pixelRange.getAfterSmallest() - i9);
        dicomObject.getImageModule().setSmallestPixelValue(pixelRange.getAfterSmallest() - i9);
        bool = true;
      } 
    } 
    return bool;
  }
  
  /**
   * Arguments are bits allocated, bits stored and bits required, and bits stored is the default.
   * When both boolean system properties are set, bits allocated wins because it is checked last.
   */
  private int selectBitsPerPixel(int paramInt1, int paramInt2, int paramInt3) {
    int i = paramInt2;
    if (Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsRequiredAsBitsPerPixel"))
      i = paramInt3; 
    if (Boolean.getBoolean("com.fenvonor.imageio.jpeg2000.useDICOMBitsAllocatedAsBitsPerPixel"))
      i = paramInt1; 
    return i;
  }
  
  /**
   * Encodes the full pixel data once, attaches the output as fragments, updates the image
   * attributes and returns the transfer syntax UID for the encoding actually used.
   */
  private String applyJpeg2000Attributes(DicomObject paramDicomObject, double paramDouble, String paramString, PixelData paramPixelData, boolean paramBoolean) throws InvalidDataException, CodecException {
    DicomElementList dicomElementList = paramDicomObject.getDicomElementList();
    DicomElementWriter dicomElementWriter = new DicomElementWriter(dicomElementList);
    ImageModule imageModule = paramDicomObject.getImageModule();
    double d = paramDouble;
    String str1 = paramString;
    boolean bool = imageModule.isPixelRepresentationSigned();
    int i = imageModule.getLargestPixelValue();
    int j = imageModule.getSmallestPixelValue();
    int k = 0;
    // This runs before encoding because the encoder reads the pixel representation: signed data
    // with no negative value is encoded as unsigned. A constant image gets lossless encoder
    // settings at 1.0, and the returned UID and the attributes follow those settings.
    if (i >= 0 && j >= 0 && bool) {
      k = 0;
      imageModule.setPixelRepresentation(false);
    } else if (i == j) {
      d = 1.0D;
      str1 = "JPEG2000_LOSSLESS";
    } 
    // k is reused, first as the current bits allocated for the selection and later as the output
    // bits allocated.
    k = imageModule.getBitsAllocatedAsInt();
    int m = imageModule.getBitsStoredAsInt();
    int n = paramDicomObject.getImageModule().getBitsRequiredForPixelData();
    int i1 = selectBitsPerPixel(k, m, n);
    // An integer system property overrides the bit depth. Setting it to "" after encoding makes
    // Integer.getInteger return null later, so the override applies to one call.
    Integer integer = Integer.getInteger("jemSpecial.bitsPerPixel");
    if (integer != null)
      i1 = integer.intValue(); 
    // d1 is the ratio the encoder reports; d1 = 0.1 yields "10%" in the description and a
    // compression ratio of 10.0.
    double d1 = encodeJpeg2000(paramPixelData, d, str1, paramDicomObject, i1);
    if (integer != null)
      System.setProperty("jemSpecial.bitsPerPixel", ""); 
    // each segment of the encoded stream becomes its own pixel data fragment
    if (this.fragmentEnds != null && this.fragmentEnds.length > 1) {
      // i2 is the start of the current fragment. With no segment ends, or just one, the whole
      // array becomes one fragment.
      int i2 = 0;
      for (byte b1 = 0; b1 < this.fragmentEnds.length; b1++) {
        byte[] arrayOfByte1 = new byte[this.fragmentEnds[b1] - i2];
        System.arraycopy(this.encodedData, i2, arrayOfByte1, 0, arrayOfByte1.length);
        i2 = this.fragmentEnds[b1];
        imageModule.addPixelDataEmbedded(arrayOfByte1);
        arrayOfByte1 = null;
      } 
    } else {
      imageModule.addPixelDataEmbedded(this.encodedData);
    } 
    // Clearing both fields keeps a later call from attaching these bytes again.
    this.encodedData = null;
    this.fragmentEnds = null;
    String str2 = null;
    // The existing image type string is set again with a false flag. An image already marked lossy
    // keeps that marking.
    if (str1.equalsIgnoreCase("JPEG2000_LOSSLESS")) {
      str2 = "1.2.840.10008.1.2.4.90";
      String str = dicomElementWriter.getImageType();
      dicomElementWriter.setImageType(str, false);
      dicomElementWriter.setDerivationDescription("JPEG2000 lossless compression");
      if (!dicomElementWriter.isLossyCompressed()) {
        dicomElementWriter.setLossyImageCompression(false, 1.0D);
        dicomElementWriter.setLossyCompressionMethod(null);
      } 
    } else {
      str2 = "1.2.840.10008.1.2.4.91";
      dicomElementWriter.setImageTypeFlags(false, false);
      // The percentage is truncated by the int cast, so d1 = 0.1234 prints 12.
      String str = "JPEG2000 lossy compression at " + (int)(d1 * 100.0D) + "% file size of original image)";
      if (paramBoolean)
        str = str + ", pixel range modified"; 
      dicomElementWriter.setDerivationDescription(str);
      dicomElementWriter.setLossyImageCompression(true, 1.0D / d1);
      dicomElementWriter.setLossyCompressionMethod("ISO_15444_1");
    } 
    // Window presets are generated only for grayscale images that have none yet and whose parsed
    // pixel range is non-degenerate.
    if (imageModule.getNumberOfWindowPresets() == 0 && !imageModule.isRGBImage() && 
      paramDicomObject.getDicomElementList().getParsedImageInformation() != null) {
      PixelRange pixelRange = paramDicomObject.getDicomElementList().getParsedImageInformation().getPixelRange();
      if (pixelRange != null && pixelRange.isNonDegenerate()) {
        imageModule.addWindowLevelPresets(new ImageFrame(paramDicomObject).createWindowLevelPresets());
      } 
    } 
    // Bits allocated rounds up to 8 or 16, while bits stored and high bit follow i1. For example,
    // i1 = 12 gives 16, 12 and 11.
    if (i1 <= 8) {
      k = 8;
    } else {
      k = 16;
    } 
    imageModule.setBitsAllocated(k);
    imageModule.setBitsStored(i1);
    imageModule.setHighBit(i1 - 1);
    return str2;
  }
  
  /**
   * Called once per frame with the 0-based frame index in paramInt. Each call appends that frame's
   * fragments and rewrites the same attributes, and the UID from the last call is the one compress
   * keeps.
   */
  private String applyJpeg2000AttributesForFrame(DicomObject paramDicomObject, double paramDouble, String paramString, PixelDataState paramPixelDataState, boolean paramBoolean, int paramInt) throws InvalidDataException, CodecException {
    DicomElementList dicomElementList = paramDicomObject.getDicomElementList();
    DicomElementWriter dicomElementWriter = new DicomElementWriter(dicomElementList);
    ImageModule imageModule = paramDicomObject.getImageModule();
    double d = paramDouble;
    String str1 = paramString;
    boolean bool = imageModule.isPixelRepresentationSigned();
    int i = imageModule.getLargestPixelValue();
    int j = imageModule.getSmallestPixelValue();
    int k = 0;
    if (i >= 0 && j >= 0 && bool) {
      k = 0;
      imageModule.setPixelRepresentation(false);
    } else if (i == j) {
      d = 1.0D;
      str1 = "JPEG2000_LOSSLESS";
    } 
    k = imageModule.getBitsAllocatedAsInt();
    int m = imageModule.getBitsStoredAsInt();
    int n = paramDicomObject.getImageModule().getBitsRequiredForPixelData();
    int i1 = selectBitsPerPixel(k, m, n);
    Integer integer = Integer.getInteger("jemSpecial.bitsPerPixel");
    if (integer != null)
      i1 = integer.intValue(); 
    double d1 = encodeJpeg2000Frame(paramPixelDataState, d, str1, paramDicomObject, i1, paramInt);
    // The bit-depth override is cleared only after the last frame index, so every frame uses the
    // same value.
    if (integer != null && paramInt >= imageModule.getNumberOfFrames() - 1)
      System.setProperty("jemSpecial.bitsPerPixel", ""); 
    // each segment of the encoded stream becomes its own pixel data fragment
    if (this.fragmentEnds != null && this.fragmentEnds.length > 1) {
      // Fragments are cut from this frame's bytes only, since the encode call just replaced
      // encodedData.
      int i2 = 0;
      for (byte b1 = 0; b1 < this.fragmentEnds.length; b1++) {
        byte[] arrayOfByte1 = new byte[this.fragmentEnds[b1] - i2];
        System.arraycopy(this.encodedData, i2, arrayOfByte1, 0, arrayOfByte1.length);
        i2 = this.fragmentEnds[b1];
        imageModule.addPixelDataEmbedded(arrayOfByte1);
        arrayOfByte1 = null;
      } 
    } else {
      imageModule.addPixelDataEmbedded(this.encodedData);
    } 
    this.encodedData = null;
    this.fragmentEnds = null;
    String str2 = null;
    // Unlike the whole-image path, an existing derivation description is kept. As in that path,
    // an image already marked lossy stays marked lossy.
    if (str1.equalsIgnoreCase("JPEG2000_LOSSLESS")) {
      str2 = "1.2.840.10008.1.2.4.90";
      try {
        String str = dicomElementWriter.getImageType();
        dicomElementWriter.setImageType(str, false);
        if (dicomElementWriter.getDerivationDescription() == null)
          dicomElementWriter.setDerivationDescription("JPEG2000 lossless compression"); 
      } catch (InvalidDataException invalidDataException) {
        throw invalidDataException;
      } 
      try {
        if (!dicomElementWriter.isLossyCompressed()) {
          dicomElementWriter.setLossyImageCompression(false, 1.0D);
          dicomElementWriter.setLossyCompressionMethod(null);
        } 
      } catch (InvalidDataException invalidDataException) {
        throw invalidDataException;
      } 
    } else {
      str2 = "1.2.840.10008.1.2.4.91";
      dicomElementWriter.setImageTypeFlags(false, false);
      String str = "JPEG2000 lossy compression at " + (int)(d1 * 100.0D) + "% file size of original image)";
      if (paramBoolean)
        str = str + ", pixel range modified"; 
      dicomElementWriter.setDerivationDescription(str);
      dicomElementWriter.setLossyImageCompression(true, 1.0D / d1);
      dicomElementWriter.setLossyCompressionMethod("ISO_15444_1");
    } 
    if (imageModule.getNumberOfWindowPresets() == 0 && !imageModule.isRGBImage() && 
      paramDicomObject.getDicomElementList().getParsedImageInformation() != null) {
      PixelRange pixelRange = paramDicomObject.getDicomElementList().getParsedImageInformation().getPixelRange();
      if (pixelRange != null && pixelRange.isNonDegenerate()) {
        imageModule.addWindowLevelPresets(new ImageFrame(paramDicomObject).createWindowLevelPresets());
      } 
    } 
    // The bit attributes are written after the frame is encoded, so this frame's encoding used the
    // module values it had before.
    if (i1 <= 8) {
      k = 8;
    } else {
      k = 16;
    } 
    imageModule.setBitsAllocated(k);
    imageModule.setBitsStored(i1);
    imageModule.setHighBit(i1 - 1);
    return str2;
  }
  
  /**
   * A new stream and encoder are made on each call. The encoded bytes and segment ends are kept in
   * the fields for the caller, and the encoder's ratio is returned.
   */
  public double encodeJpeg2000(PixelData paramPixelData, double paramDouble, String paramString, DicomObject paramDicomObject, int paramInt) throws EncodingException {
    ImageModule imageModule = paramDicomObject.getImageModule();
    int i = imageModule.getImageWidth();
    int j = imageModule.getImageHeight();
    try {
      SegmentByteStream segmentByteStream = new SegmentByteStream();
      
      Jpeg2000ImageEncoder jpeg2000ImageEncoder = new Jpeg2000ImageEncoder(paramString, paramDouble);
      
      double d = jpeg2000ImageEncoder.encode(paramPixelData, segmentByteStream, i, j, paramInt, imageModule.isPixelRepresentationSigned());
      
      this.encodedData = segmentByteStream.toByteArray();
      this.fragmentEnds = segmentByteStream.getSegmentEnds();
      segmentByteStream.close();
      
      return d;
    } catch (IOException e) {
      throw new EncodingException(e.getMessage(), e);
    } catch (JPEG2000EncodingException e) {
      throw new EncodingException(e.getMessage(), e);
    } 
  }
  
  /**
   * Same as encodeJpeg2000, but the encoder reads from the pixel data state and is given the
   * 0-based frame index in paramInt2.
   */
  public double encodeJpeg2000Frame(PixelDataState paramPixelDataState, double paramDouble, String paramString, DicomObject paramDicomObject, int paramInt1, int paramInt2) throws EncodingException {
    ImageModule imageModule = paramDicomObject.getImageModule();
    int i = imageModule.getImageWidth();
    int j = imageModule.getImageHeight();
    try {
      SegmentByteStream segmentByteStream = new SegmentByteStream();
      
      Jpeg2000ImageEncoder jpeg2000ImageEncoder = new Jpeg2000ImageEncoder(paramString, paramDouble);
      
      double d = jpeg2000ImageEncoder.encodeFrame(paramPixelDataState, segmentByteStream, i, j, paramInt1, imageModule.isPixelRepresentationSigned(), paramInt2);
      
      this.encodedData = segmentByteStream.toByteArray();
      this.fragmentEnds = segmentByteStream.getSegmentEnds();
      segmentByteStream.close();
      
      return d;
    } catch (IOException e) {
      throw new EncodingException(e.getMessage(), e);
    } catch (JPEG2000EncodingException e) {
      throw new EncodingException(e.getMessage(), e);
    } 
  }
}

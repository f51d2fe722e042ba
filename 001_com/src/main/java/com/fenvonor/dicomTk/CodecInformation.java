/*
 * Holds the options and values that steer decoding: skipping or handling pixel data, overlay
 * extraction, header-only reads, multi-frame reduction, MPEG handling, a frame to place first and
 * a pixel range. Most members are getters and setters on fields that start false, zero or null.
 * The two character-set settings depend on CharsetBypass.isBypass(). In bypass mode only
 * decodeCharacterSet can change and the corrected defined term reads as null. Otherwise
 * decodeCharacterSet keeps its default and only the defined term is set.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.charset.SpecificCharacterSet;
import com.fenvonor.tools.util.i18n.LocaleCharsetTable;
import com.fenvonor.tools.util.i18n.CharsetBypass;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CodecInformation
{
  private boolean skipPixelData = false;
  private boolean extractImageOverlays = false;
  private boolean calculateOverlay6000InImage = false;
  private boolean onlyFileMetaHeader = false;
  private boolean handlePixelData = false;
  /**
   * The default comes from LocaleCharsetTable.getNonLatin1Charset() and stays in place unless
   * setDecodeCharacterSet runs in bypass mode.
   */
  private String decodeCharacterSet = LocaleCharsetTable.getNonLatin1Charset();
  /**
   * Parsed defined term. It is null until a name is set, and it goes back to null when the last
   * name given was not known to SpecificCharacterSet.
   */
  private SpecificCharacterSet correctedDefinedTerm;  
  private boolean reducedMultiFrame = false;
  private boolean reducedColorMultiframe = false;
  private boolean handleViewerFrames = false;
  private boolean ignoreVendorMpeg = false;
  private boolean ignoreMpegTransferSyntaxPixel = false;
  private int[] pixelRange = null;

  /**
   * Zero means no frame is moved first; see hasFrameToFirst.
   */
  private int frameToFirst = 0;
  
  private boolean allowMissingPixelData = false;
  
  private boolean skipFrameValidation = false;
  
  
  /**
   * Outside bypass mode the call returns at once, leaving the stored name unchanged and reporting
   * nothing. In bypass mode a non-null name is tested by decoding a one-byte array with it. If the
   * JVM does not support that charset, this throws UnsupportedEncodingException before the field
   * is touched. A null name is stored without any test.
   */
  public void setDecodeCharacterSet(String charset) throws UnsupportedEncodingException
  {
    if (!CharsetBypass.isBypass())
    {
      return;
    }
    
    if (charset!=null)
    {
      // evil hack to allow calling code to fail early on unknown codecs
      byte tmpByteArr[] = {0};
      new String(tmpByteArr, charset);
    }
    this.decodeCharacterSet = charset;
  }
  
  public String getDecodeCharacterSet()
  {
    return decodeCharacterSet;
  }
  
  /**
   * Acts only outside bypass mode. There, a name that SpecificCharacterSet.isKnown rejects clears
   * any earlier value to null instead of keeping it. In bypass mode the call does nothing.
   */
  final public void setCorrectedDefinedTerm(String characterSet)
  {
    if (!CharsetBypass.isBypass())
    {
      if (SpecificCharacterSet.isKnown(characterSet))
      {
        correctedDefinedTerm = SpecificCharacterSet.fromString(characterSet);
      }
      else
      {
        correctedDefinedTerm = null;
      }
    }
  }
  
  /**
   * Returns null in bypass mode even if a term was stored earlier, because the field is read only
   * when bypass is off.
   */
  final public SpecificCharacterSet getCorrectedDefinedTerm()
  {
    if (!CharsetBypass.isBypass())
    {
      return this.correctedDefinedTerm;
    }
    else
    {
      return null;
    }
  }

  
  public boolean getSkipPixelData()
  {
    return skipPixelData;
  }
  
  public void setSkipPixelData(boolean skip)
  {
    skipPixelData = skip;
  }
  
  public boolean getExtractImageOverlays()
  {
    return extractImageOverlays;
  }
  
  public void setExtractImageOverlays(boolean extract)
  {
    extractImageOverlays = extract;
  }
  
  public boolean getCalculateOverlay6000InImage()
  {
    return calculateOverlay6000InImage;
  }
  
  public void setCalculateOverlay6000InImage(boolean calculateOverlay6000InImage)
  {
    this.calculateOverlay6000InImage = calculateOverlay6000InImage;
  }
  
  public boolean getOnlyFileMetaHeader()
  {
    return onlyFileMetaHeader;
  }
  
  public void setOnlyFileMetaHeader(boolean fileHeaderOnly)
  {
    onlyFileMetaHeader = fileHeaderOnly;
  }
  
  public boolean getHandlePixelData()
  {
    return handlePixelData;
  }
  
  public void setHandlePixelData(boolean handle)
  {
    handlePixelData = handle;
  }
  
  public boolean getReducedMultiFrame()
  {
    return reducedMultiFrame;
  }
  
  public void setReducedMultiFrame(boolean mfs)
  {
    reducedMultiFrame = mfs;
  }

  public boolean getReducedColorMultiframe()
  {
    return reducedColorMultiframe;
  }
  
  public void setReducedColorMultiframe(boolean reduced)
  {
    reducedColorMultiframe = reduced;
  }
  
  public boolean getHandleViewerFrames()
  {
    return handleViewerFrames;
  }
  
  /**
   * Turning viewer frames on also sets reducedMultiFrame to true. Turning them off leaves
   * reducedMultiFrame as it was.
   */
  public void setHandleViewerFrames(boolean handleViewer)
  {
    handleViewerFrames = handleViewer;
    if (handleViewerFrames)
    {
      setReducedMultiFrame(true);
    }  
  }
  
  public boolean getIgnoreVendorMpeg()
  {
    return ignoreVendorMpeg;
  }
  
  public void setIgnoreVendorMpeg(boolean ignore)
  {
    ignoreVendorMpeg = ignore;
  }
  
  public boolean getIgnoreMpegTransferSyntaxPixel()
  {
    return ignoreMpegTransferSyntaxPixel;
  }
  
  public void setIgnoreMpegTransferSyntaxPixel(boolean ignore)
  {
    ignoreMpegTransferSyntaxPixel = ignore;
  }
  
  public int getFrameToFirst()
  {
    return frameToFirst;
  }
  
  public void setFrameToFirst(int frameToFirst)
  {
    this.frameToFirst = frameToFirst;
  }
  
  /**
   * Only positive values count, so 0 and any negative value mean no frame is requested first.
   */
  public boolean hasFrameToFirst()
  {
    if (frameToFirst > 0)
    {
      return true;
    }
    
    return false;
  }
  
  public int[] getPixelRange()
  {
    return pixelRange;
  }
  
  public boolean hasPixelRange()
  {
    return pixelRange != null;
  }
  
  /**
   * Keeps the caller's array reference, so later changes to that array show through getPixelRange.
   * Passing null makes hasPixelRange return false.
   */
  public void setPixelRange(int[] pixelRange)
  {
    this.pixelRange = pixelRange;
  }
  
  public boolean isAllowMissingPixelData()
  {
    return allowMissingPixelData;
  }

  public void setAllowMissingPixelData(boolean allowMissingPixelData)
  {
    this.allowMissingPixelData = allowMissingPixelData;
  }

  public boolean isSkipFrameValidation()
  {
    return skipFrameValidation;
  }

  public void setSkipFrameValidation(boolean skipFrameValidation)
  {
    this.skipFrameValidation = skipFrameValidation;
  }


  /**
   * Builds a multi-line dump for logging; Arrays.toString prints a null pixelRange as "null".
   */
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("CodecInformation [");
    builder.append("\n\tskipPixelData=");
    builder.append(skipPixelData);
    builder.append("\n\textractImageOverlays=");
    builder.append(extractImageOverlays);
    builder.append("\n\tcalculateOverlay6000InImage=");
    builder.append(calculateOverlay6000InImage);
    builder.append("\n\tonlyFileMetaHeader=");
    builder.append(onlyFileMetaHeader);
    builder.append("\n\thandlePixelData=");
    builder.append(handlePixelData);
    builder.append("\n\tdecodeCharacterSet=");
    builder.append(decodeCharacterSet);
    builder.append("\n\tcorrectedDefinedTerm=");
    builder.append(correctedDefinedTerm);
    builder.append("\n\treducedMultiFrame=");
    builder.append(reducedMultiFrame);
    builder.append("\n\treducedColorMultiframe=");
    builder.append(reducedColorMultiframe);
    builder.append("\n\thandeViewerFrames=");
    builder.append(handleViewerFrames);
    builder.append("\n\tignoreVendorMpeg=");
    builder.append(ignoreVendorMpeg);
    builder.append("\n\tignoreMpegTransferSyntaxPixel=");
    builder.append(ignoreMpegTransferSyntaxPixel);
    builder.append("\n\tpixelRange=");
    builder.append(Arrays.toString(pixelRange));
    builder.append("\n\tsetFrameToFirst=");
    builder.append(frameToFirst);
    builder.append("\n]");

    
    return builder.toString();
  }
}

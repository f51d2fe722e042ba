/*
 * Decodes the DICOM bytes in the inherited data field into integer sample planes, and sets width,
 * height, precision and colorspace alongside them. decodeNow parses the bytes with a DicomObject
 * and a PtolemaeusDecoderFacade. It then applies, in order, an optional presentation manager and a
 * window or VOI-LUT override to the original image state. Next it renders that state without a
 * buffer and copies the visible pixels out. The window and VOI-LUT setters are read inside
 * decodeNow, so they only take effect when called before it runs. A finally block releases the
 * DicomInformation and resets the renderer whether or not decoding succeeds.
 */
package com.fenvonor.imageio.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateByte;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateInt;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStatePresentationManager;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.rendering.AbstractImageRenderer;
import com.fenvonor.rendering.GeneralImageRenderer;
import com.fenvonor.rendering.RenderingConfig;
import com.fenvonor.rendering.properties.GlobalPaintPropertiesImpl;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Description: codec implementation for dicom files with no consideration of options</p>
 */

public final class DICOMFileTransformed extends DICOMFile {

  /**
   * Optional; when non-null, its apply call transforms the original image state before the window
   * override below, so a window set through setDicomWindow is applied after it.
   */
  ImageStatePresentationManager imageStatePresentationManager = null;

  /**
   * When true, decodeNow turns on the codec's reduced multi-frame and reduced color multi-frame
   * options; when false those codec options are left untouched.
   */
  public boolean useReducedFrame = true;
  
  /**
   * Used only when isInvalid() returns false; it then replaces the window of the original image
   * state, and disableVoiLuts is not consulted.
   */
  DicomWindow dicomWindow = new DicomWindow();
  
  /**
   * Consulted only when dicomWindow is invalid; any active VOI LUT is then replaced by the optimal
   * window range.
   */
  private boolean disableVoiLuts = false;

  //Constructor for byte-arrays
  public DICOMFileTransformed(byte[] data){
    super(data);
  }


  //Constructor for bytearrays and given imageStatePresentationManager
  //(contains defaulttransformationssequences)
  public DICOMFileTransformed(byte[] data,ImageStatePresentationManager imageStatePresentationManager){
    super(data);

    this.imageStatePresentationManager = imageStatePresentationManager;

  }

  //Constructor for DICOM-streams
  public DICOMFileTransformed(InputStream is) throws IOException{
    super(is);
  }

  public void setDicomWindow(DicomWindow dicomWindow) {
    this.dicomWindow = dicomWindow;
  }

  /**
   * <p>Method for rendering DICOM to a GrayScaleImage.</p>
   * <p>The Codec can Transform the Image given an ImageStatePresentationManager
   * or given an WindowSetting</p>
   */
  protected void decodeNow() throws DecodingException

  {
    // Start time for the optional timing output; an exception skips that output entirely.
    long time = System.currentTimeMillis();
    DicomInformation dicomInformation = null;
    // Created outside the try so the finally block can always reset it.
    GeneralImageRenderer renderer = new GeneralImageRenderer(AbstractImageRenderer.BufferType.NO_BUFFER);
    try {
      CodecInformation codec = new CodecInformation();
      codec.setIgnoreVisusMpeg(true);
      codec.setHandlePixelData(true);
      
      if (useReducedFrame) {
    	  codec.setReducedMultiFrame(this.useReducedFrame);
          codec.setReducedColorMultiframe(this.useReducedFrame);
          
      }
      
      
      DicomObject dicomObj = new DicomObject(this.data, null, codec);
      // With reduced multi-frame on and an embedded pixel decoder, the image module is set to a
      // single frame before the facade is built.
      if (codec.isReducedMultiFrame() && dicomObj.isEmbeddedPixelDecoder()) {
          dicomObj.getImageModule().setNumberOfFrames(1);
      }
      
      DataRequestInformation dataRequestInformation = new DataRequestInformation();
      dataRequestInformation.setCreateImageFromObject(true);
      PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(dicomObj, codec, dataRequestInformation);
      
      // This CommonDicomException is caught by the generic handler below and rethrown as the
      // not-valid-or-viewable DecodingException.
      if (pdf.isValidDicomObject() == false || pdf.isUnviewableData())
        throw new CommonDicomException();

      dicomInformation = pdf.getDicomInformation();

      
      if(imageStatePresentationManager!=null){
        imageStatePresentationManager.apply(dicomInformation, dicomInformation.getOriginalImageStateModel());
      }

      // The explicit window check comes after the presentation manager, so an explicit window
      // overrides whatever window the manager set.
      if(!dicomWindow.isInvalid()){
        dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().setDicomWindow(dicomWindow);
      } else if (disableVoiLuts) {
        if (dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().containsAnyVOILUTIsActive()) {
          dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().setDicomWindowAndDeleteVOIIntegrated(
              dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().getOptimalWindowRange());
        }
      }
      
      // The DicomImage is taken here, but its visible image state is read only after the render
      // call below.
      DicomImage di = dicomInformation.getOriginalImageStateModel().getDicomImage();
      ImageModule ipm = pdf.getDicomInformation().dicomObj.getImageModule();
      // Columns and Rows from the image module size both the render target and the sample planes.
      width = ipm.getColumnsAsInt();
      height = ipm.getRowsAsInt();
      
      renderer.renderBufferedImageWithOverlays(new RenderingConfig(dicomInformation.getOriginalImageStateModel()
          , new GlobalPaintPropertiesImpl(), new Dimension(width, height), false, null,null));

      if (dicomInformation.isRGB == true) {
        colorspace = 1;
        samples = new int[3][height][width];
        precision = ipm.getBitsAllocatedAsInt();
        // One packed int per pixel in row-major order; i walks the array linearly while y and x
        // index the planes.
        int[] pixels = ((VisibleImageStateInt)di.getVisibleImageState()).getData();
        // This DecodingException is itself caught by the Exception handler below, so callers see
        // the generic message with this one as the cause.
        if (pixels == null)  throw new DecodingException("Out of memory" + ". Softreference is null");
        for (int y = 0, i = 0; y < height; y++)
          for (int x = 0; x < width; x++, i++) {
            // Bits 16-23, 8-15 and 0-7 go to planes 0, 1 and 2; for 0x00336699 that gives 0x33,
            // 0x66 and 0x99.
            samples[0][y][x] = (pixels[i] >> 16) & 0xFF;
            samples[1][y][x] = (pixels[i] >> 8) & 0xFF;
            samples[2][y][x] = pixels[i] & 0xFF;
          }
      }
      else {
        // Gray output is 8-bit whatever the stored bit depth, because the visible data is read as
        // bytes.
        precision = 8;
        colorspace = 0;
        samples = new int[1][height][width];
        byte[] data = ((VisibleImageStateByte)di.getVisibleImageState()).getData();
        int[][] s = samples[0];
        if (data == null)  throw new DecodingException("Out of memory" + ". Softreference is null");
        for (int y = 0, i = 0; y < height; y++)
          for (int x = 0; x < width; x++, i++) {
            // Masking maps signed bytes to 0..255; for example, byte -1 becomes 255.
            s[y][x] = data[i] & 0xFF;
          }
      }
    }
    catch (OutOfMemoryError e) {
      // OutOfMemoryError is an Error rather than an Exception, so it needs its own handler to
      // become a DecodingException.
      throw new DecodingException("Out of memory" + e.getMessage(),e);
    }
    catch (Exception ex) {
      throw new DecodingException("DICOM image not valid or viewable. ",ex);
    }
    finally{
      // Runs after the samples have been copied into the inherited arrays; when parsing failed
      // before the facade returned, dicomInformation is still null and is skipped.
      if (dicomInformation != null)
        dicomInformation.destroy();
      renderer.reset();
    }
    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
      System.out.println("com.fenvonor.imageio.codec.DICOMFileTransformed - DICOM decoding time: " + (System.currentTimeMillis()-time) + "ms");
  }

public boolean isDisableVoiLuts() {
    return disableVoiLuts;
}


public void setDisableVoiLuts(boolean disableVoiLuts) {
    this.disableVoiLuts = disableVoiLuts;
}
}

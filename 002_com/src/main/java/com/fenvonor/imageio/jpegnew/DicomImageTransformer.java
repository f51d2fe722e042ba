/*
 * Turns encoded DICOM bytes into a rendered BufferedImage and into string metadata for the caller:
 * window, pixel range, spacing and orientation. decode() parses the bytes through DicomObject and
 * PtolemaeusDecoderFacade, keeps the resulting DicomInformation, and records size, modality and
 * RGB state. For a VoxAR live image, a structured report or data without pixels, it only sets a
 * flag and a 160x160 size. Window, inversion, rotation, flip and frame settings are stored on the
 * instance and take effect in decode() or in createBuffer(), which decodes on demand. The getters
 * read the shared dicomInformation, so they return null or fixed defaults until a decode has
 * succeeded.
 */
package com.fenvonor.imageio.jpegnew;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.ImageStatePresentationManager;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.util.DicomStringUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.DicomWindowStringConverter;
import com.fenvonor.dicomTk.util.MammoOrientUtil;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.jpeg.JPEGQualityConstants;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.rendering.AbstractImageRenderer;
import com.fenvonor.rendering.RenderingConfig;
import com.fenvonor.rendering.WebImageRenderer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.vecmath.Vector3d;

/**
 * <p>Title: DicomImageTransformer</p>
 * <p>Description: This transformer transforms the raw bytes into a Buffered Image and applies color window. 
 * The color window is calculated in Ptolemaeus and returned to the calling class</p>
 */
public final class DicomImageTransformer implements JPEGQualityConstants {
  /**
   * Shared zero-length result of getImageOrientationFromDicomObject; it tells
   * getImageOrientationWithRotation that no orientation could be computed, so that method returns
   * null.
   */
  private static final String [] EMPTY_STRING_ARRAY = new String[0];
  /**
   * String VoxAR
   */
  public static final String [] VOXAR_TEXT = new String[] {"VOXAR", "LIVE", "IMAGE", "STATE"};
  /**
   * String No Pixel data available
   */
  public static final String [] NO_PIXEL = new String [] {"NO", "PIXEL", "DATA", "AVAILABLE"};
  /**
   * string no license content
   */
  public static final String [] NO_LICENSE = new String [] {"NO", "LICENSE"};

  /**
   * String STRUCTURED REPORT
   */
  public static final String [] SR = new String[] {"STRUCTURED", "REPORT"};
  /**
   * logger
   */
  private static final Logger logger = LoggerFactory.getInstance("DicomImageTransformer");
	
	  
  /***********************************************************
   * *************** private data and flags ******************
   * *********************************************************/
  /**
   * boolean, whether the image data corresponds to a VoxARImageState
   */
  private boolean voxarImage = false;
  /**
   * boolean, whether the image data corresponds to no pixel data
   */
  private boolean noImage = false;
  /**
   * boolean, whether the image data contains a structured report
   */
  private boolean srImage = false;
  /**
   * boolean, whether the image data corresponds to no license content
   */
  private boolean noLicenseImage = false;
  /**
   * The DicomInformation object containing the decoded imageStateModel
   * available if the original Dicom data could have been decoded of course
   */
  private DicomInformation dicomInformation = null;
  /**
   * manager providing access to user settings like inverted, zoom level etc. 
   */
  private ImageStatePresentationManager imageStatePresentationManager = null;
  /**
   * Passed unchanged to PtolemaeusDecoderFacade in decode(), so it must be set before the decode
   * it should affect.
   */
  private Hashtable<String,Object> imageDefinitionProperties = null;
  /**
   * True means the decoder is asked for reduced multiframe data; decode() switches it to false
   * whenever a frame number above zero is requested.
   */
  private boolean useReducedFrame = true;
  
  /** requested window; invalid (no window) by default */
  private DicomWindow dicomWindow = new DicomWindow();
  /** boolean flag indicating that voi lut should be removed from image*/
  private boolean disableVoiLuts = false;
  /** boolean indicating if image is inverted */
  private boolean inverted = false;
  /** rotation of the image in degrees (0, 90, 180 or 270) */
  private int rotation = 0;
  /** boolean flag indicating whether image is horizonally flipped */
  private boolean horizontallyFlipped;
  /** boolean flag indicating whether image is vertically flipped */
  private boolean verticallyFlipped;
  /** only valid for frame grid and multiframe - currently 1-based */
  private int frameNumber;
      
  /**
   * Encoded DICOM bytes; every call to decode() parses them again from scratch, and reset() drops
   * them.
   */
  private byte [] data = null;
  /**
   * Set during decode() for annotated, ECG, PDF or colour data and never set back to false here,
   * so once true it stays true for this instance and the window and range getters return their
   * fixed defaults.
   */
  private boolean isRGB;
  /**
   * True only after a full decode reaches its end; the placeholder paths return before that, so
   * for them every createBuffer call runs decode() again.
   */
  private boolean imageDecoded = false;

  /** height of the image */
  private int height = 0;
  /** width of the image */
  private int width = 0;
  /** modality of the image, e.g. "MR" or "CT" */
  private String modality = null;




	
  /***********************************************************
   * *********************** constructors ********************
   * *********************************************************/
  public DicomImageTransformer(byte [] data) {
	  // Delegates with no presentation manager, so decode() skips applying stored user settings.
	  this(data, null);
  }
  
  /**
   * Constructor
   *
   * @param data the dicom data
   */
  public DicomImageTransformer(final byte [] data, final ImageStatePresentationManager imageStatePresentationManager) {
    this.data = data;
    this.imageStatePresentationManager = imageStatePresentationManager;
  }



  /***********************************************************
   * *************** public data and functions ***************
   * *********************************************************/
  public void setDicomWindow(DicomWindow newDicomWindow) {
    // The window is stored in every case; it is pushed straight into the pixel status only when a
    // valid window arrives after a successful decode, and otherwise decode() applies it later.
    this.dicomWindow = newDicomWindow;
    if (newDicomWindow != null && this.imageDecoded && !newDicomWindow.isInvalid()) {
      dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().setDicomWindow(newDicomWindow);
    }
  }
  
  public DicomWindow getDicomWindow() {
    return dicomWindow;
  }
  
  /**
   * Parses the data, fills dicomInformation and the size fields, and applies the stored window or
   * the VOI LUT removal; every failure inside leaves dicomInformation null and imageDecoded false
   * before it is rethrown as DecodingException.
   */
  public void decode() throws DecodingException {
	// a requested frame needs the full, not the reduced, multiframe data
	if ( this.useReducedFrame == true && this.frameNumber > 0) {
	    // Forcing imageDecoded to false makes sure the full data is parsed again even if a reduced
	    // decode already exists.
	    this.useReducedFrame = false;
	    this.imageDecoded = false;				
	}
	
	// Skips the work when a decode exists and the RGB state derived from the current
	// dicomInformation still equals the stored isRGB flag.
	if (this.imageDecoded && (this.dicomInformation.getOriginalImageStateModel().hasAnnotation() || this.dicomInformation.isRGB || this.isECG()) == this.isRGB) {				
		return;
	}
	if (!this.imageDecoded) {
		// A stale result from an earlier decode is dropped before parsing again; when imageDecoded
		// is still true, the old object stays in place until the new assignment below.
		dicomInformation = null;
	}
	
    try {
      DicomObject dicomObj;
      
      // Decoder options are fixed for every call: overlays in the 6000 group are drawn into the
      // image, Visus MPEG data is ignored and pixel data is handled.
      CodecInformation codec = new CodecInformation();
      // decoder options: overlays burnt into the image, pixel data handling
      codec.setCalculateOverlay6000InImage(true);
      codec.setIgnoreVisusMpeg(true);
      codec.setHandlePixelData(true);
      
      // The reduced options are only switched on and never explicitly switched off, so a full
      // decode relies on the CodecInformation defaults.
      if (this.useReducedFrame) {
        codec.setReducedMultiFrame(this.useReducedFrame);
        codec.setReducedColorMultiframe(this.useReducedFrame);
      }
      
      dicomObj = new DicomObject(data, null,codec);
      
      this.modality = dicomObj.getSeriesModule().getModality();
      
      String sopClassUID = dicomObj.getSOPCommonModule().getSOPClassUID();
      // The three placeholder checks below run in order VoxAR, structured report, no pixels; the
      // first match wins and returns with a fixed 160x160 size.
      boolean isVoxarLiveImage = dicomObj.getImageModule().isVoxarLiveImage();
      boolean isPDF = AbstractSyntaxNames.isEncapsulatedPDF(sopClassUID);
      boolean isECG = AbstractSyntaxNames.isECG(sopClassUID);
      
      // is voxar image?
      if (isVoxarLiveImage) {
        this.voxarImage = true;
        this.height = 160;
        this.width = 160;
        return;
      }
      
      if (AbstractSyntaxNames.isSRDocument(sopClassUID) || AbstractSyntaxNames.isVisusSR(sopClassUID)) {
    	  this.srImage = true;
          this.height = 160;
          this.width = 160;    	  
    	  return;	  
      }
      
      // is image present? ECG and PDF are handled later
      if (!isECG && !isPDF && !dicomObj.getImageModule().containsPixelDataOrVisusMpeg()) {
    	this.noImage = true;
    	this.height = 160;
    	this.width = 160;
    	return;
      }
      
			// image has frames but we only want one
      if (codec.isReducedMultiFrame()) {
        if (dicomObj.isEmbeddedPixelDecoder()) {
          dicomObj.getImageModule().setNumberOfFrames(1);
        }
      }
			
			DataRequestInformation dataRequestInformation = new DataRequestInformation();
			dataRequestInformation.setCreateImageFromObject(true);
			dataRequestInformation.setEcgRenderImage(isECG);
			// The facade builds the DicomInformation; the data request asks it to create an image
			// from the object and to render ECG waveforms when isECG is true.
			PtolemaeusDecoderFacade pdf = new PtolemaeusDecoderFacade(dicomObj,codec,dataRequestInformation,imageDefinitionProperties);
      
      if (pdf.isValidDicomObject() == false || pdf.isUnviewableData()) {
      	// This is caught by the generic handler below and rethrown as "DICOM image not valid or
      	// viewable".
      	throw new CommonDicomException();
      }
	
      this.dicomInformation = pdf.getDicomInformation();
      
      // frameNumber is 1-based, so frame 3 decodes index 2; frame 5 of a 4-frame object throws
      // here, and the generic handler below wraps that exception too.
      if (this.frameNumber > 0) {
        if (this.frameNumber > this.dicomInformation.numberOfFrames) {
          throw new DecodingException("requested Frame Number does not exist: " + this.frameNumber + " > " + this.dicomInformation.numberOfFrames);
        } else {
          // decode frame
          this.dicomInformation.decodeFrame(
              this.frameNumber - 1, 
              this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus(), 
              this.dicomInformation.getOriginalImageStateModel().getPixelDataState());
        }        
      }
      
      // User settings from the presentation manager are applied before the window below, so a
      // valid requested window overrides what the manager set.
      if (this.imageStatePresentationManager != null) {
    	  this.imageStatePresentationManager.apply(this.dicomInformation, this.dicomInformation.getOriginalImageStateModel());
      }
      // A valid requested window always wins; only without one, and only when a VOI LUT is active,
      // does disableVoiLuts replace it with the optimal window range.
      if (this.dicomWindow != null && !this.dicomWindow.isInvalid()) {
        this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().setDicomWindow(this.dicomWindow);
      } else if (this.disableVoiLuts && this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().containsAnyVOILUTIsActive()) {
        this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().setDicomWindowAndDeleteVOIIntegrated(this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().getOptimalWindowRange());
      }
          
      ImageModule imageModule = pdf.getDicomInformation().dicomObj.getImageModule();
      
      if (this.dicomInformation.getOriginalImageStateModel().hasAnnotation()) {
    	  this.isRGB = true;
      }
      
      // ECG and PDF sizes come from the rendered pixel state, because their rows and columns do
      // not describe the produced image; all other images use the image module rows and columns.
      if (isECG || isPDF) {
    	  this.isRGB = true;
    	  //set the width & height
    	  this.height = this.dicomInformation.getOriginalImageStateModel().getPixelDataState().getImageHeight();
    	  this.width = this.dicomInformation.getOriginalImageStateModel().getPixelDataState().getImageWidth();    	  
      } else {
    	  
          this.width = imageModule.getColumnsAsInt();
          this.height = imageModule.getRowsAsInt();
          
    	  if (this.dicomInformation.isRGB) {
    		  this.isRGB = true;
    	  } 
      }

      // Reached only on full success, so imageDecoded true implies dicomInformation is not null.
      this.imageDecoded = true;
    } // try
    catch (LessMemoryException|OutOfMemoryError ex) {
    	this.dicomInformation = null;
    	this.imageDecoded = false;
      throw new DecodingException("Out of memory", ex);
    }
    catch (Exception ex) {
    	this.dicomInformation = null;
    	this.imageDecoded = false;
      throw new DecodingException("DICOM image not valid or viewable", ex);
    }
  }//decode
  
  public String getDicomWindowString() {
    // Colour and placeholder images get a single fixed window built from 256.0 and 128.0 instead
    // of values from the pixel status.
    if (this.isRGB || this.voxarImage || this.noImage || this.noLicenseImage || this.srImage) {
      DicomWindow[] defaultWindows = new DicomWindow[1];
      defaultWindows[0] = new DicomWindow(256.0, 128.0);
      return DicomWindowStringConverter.createString(defaultWindows);
    }
    // Needs a successful decode; the string holds two windows, the current pixel status window
    // first and the optimal window range second.
    DicomWindow pixelStatusWindow = this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().getDicomWindow();
    DicomWindow optimalWindow = this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().getOptimalWindowRange();
    
    DicomWindow[] windows = new DicomWindow[2];
    windows[0] = pixelStatusWindow;
    windows[1] = optimalWindow;
    return DicomWindowStringConverter.createString(windows);    
  }
  
  public String getPixelRangeString() {
    if (this.isRGB || this.voxarImage || this.noImage || this.noLicenseImage || this.srImage) {
      // Same fixed range as getPixelRange returns for these cases, in its database string form.
      return "0_1_254_255";
    }
    return this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange().createDBString();
  }

  public PixelRange getPixelRange() {
    if (this.isRGB || this.voxarImage || this.noImage || this.noLicenseImage || this.srImage) {
      return new PixelRange(0, 1, 254, 255);
    }
    return this.dicomInformation.getOriginalImageStateModel().getDicomImagePixelStatus().getPixelRange();
  }

  /**
   * Returns null while nothing is decoded; otherwise the text is built from the image module.
   */
  public String getPixelSpacingString() throws CommonDicomException {
  	if (this.dicomInformation != null && this.dicomInformation.dicomObj != null && this.dicomInformation.dicomObj.getImageModule() != null) {
  		return DicomStringUtils.getPixelSpacingString(this.dicomInformation.dicomObj.getImageModule());
  	}
  	return null;
  }
  
  public String getPixelAspectRatioString() throws NullPointerException, NumberFormatException {
   	if (this.dicomInformation != null && this.dicomInformation.dicomObj != null) {
  		return DicomStringUtils.getPixelAspectRatioString(this.dicomInformation.dicomObj);
  	}
  	return null;
  }
  
  /**
   * A mammography description takes precedence; for example, a description D that is both for
   * processing and a false acquisition becomes "D FOR PROCESSING FA".
   */
  public String getOrientationString() throws CommonDicomException {
  	if (this.dicomInformation != null && this.dicomInformation.dicomObj != null) {
  		if (this.dicomInformation.dicomObj.getImageModule() != null) {
  			
  			MammographyAttributes mammoAttributes = MammographyTools.decodeMammoAttributes(this.dicomInformation.dicomObj);
  			if (mammoAttributes != null) {
  				String orientationDescription = MammoOrientUtil.getDescription(this.dicomInformation.dicomObj, mammoAttributes);
  				if (orientationDescription != null) {
  					if (mammoAttributes.isForProcessing()) {
  						orientationDescription = orientationDescription + " FOR PROCESSING";
  					}
  					if (mammoAttributes.isFalseAcquisition()) {
  						orientationDescription = orientationDescription + " FA";
  					}
  					
  					return orientationDescription;
  				}
  			}
  		}
    	// Used when there is no image module, no mammography attributes or no description for
    	// them.
    	return DicomStringUtils.getImageGeometryString(this.dicomInformation.dicomObj);
  	}
  	return null;
  }
  
  /**
   * Decodes on demand, returns a text image for the placeholder cases, and otherwise renders the
   * original image state model at the requested size with the stored inversion, rotation and
   * flips.
   */
  public BufferedImage createBuffer(int imageHeight, int imageWidth) throws DecodingException {
	    if (this.imageDecoded == false) {
		  decode();
	    }
      AbstractImageRenderer webImageRenderer = new WebImageRenderer(AbstractImageRenderer.BufferType.ANNOTATION_BUFFER);
      try {
	      
	  // A requested size of zero or below is raised to 1 pixel, so the renderer never gets an
	  // empty dimension.
	  int usedheight = Math.max(1, imageHeight);
	  int usedwidth = Math.max(1, imageWidth);
	  
		// is image present?
	  if (this.noImage) {
	    return BufferedImageHelper.getDefaultImage(DicomImageTransformer.NO_PIXEL, usedheight, usedwidth);
	  }
	  
  		// is voxar image? yes return default voxar image
	  if (this.voxarImage) {
	    return BufferedImageHelper.getDefaultImage(DicomImageTransformer.VOXAR_TEXT, usedheight, usedwidth);
	  }
	  
	  if (this.srImage) {
		  return BufferedImageHelper.getDefaultImage(DicomImageTransformer.SR, usedheight, usedwidth);
	  }
	  
	   // default to no license content
	  if (this.noLicenseImage) {
	    return BufferedImageHelper.getDefaultImage(DicomImageTransformer.NO_LICENSE, usedheight, usedwidth);
	  }
	  
	    
	  ImageStateModel imageStateModel = this.dicomInformation.getOriginalImageStateModel();
	  DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
      // Inversion, orientation and interpolation are written into the shared image state model, so
      // they stay there for later reads of dicomInformation.
      dicomImagePixelStatus.setInverted(this.inverted);
      
      // ECG renderings keep the default orientation and interpolation; rotation and flips are
      // ignored for them.
      if (!isECG()) {
    	  Orientation newImageOrientation = Orientation.getDefault();
    	     
    	     //apply display information (rotation, flip) 
    	     
    	     if (this.rotation == 90 || this.rotation == 270) {
    	         //swap width and height			  
    	    	 	int temp = usedheight;
        	      	// For 90 or 270 degrees the target box is swapped: a requested height 200 and
        	      	// width 100 render as width 200 and height 100.
        	      	usedheight = usedwidth;
        	      	usedwidth = temp;    			  
    		  }
    		  // Other rotation values leave the default orientation unrotated; only the dimension
    		  // swap above depends on 90 and 270.
    		  if (this.rotation == 90) {
    			  newImageOrientation = newImageOrientation.rotateCounterClockwise();
    		  } else if (this.rotation == 180) {
    			  newImageOrientation = newImageOrientation.rotate180();
    		  } else if (this.rotation == 270) {
    			  newImageOrientation = newImageOrientation.rotateClockwise();
    		  }
    		  if (this.horizontallyFlipped) {
    			  newImageOrientation = newImageOrientation.flip();
    		  }
    		  if (this.verticallyFlipped) {
    			  // A vertical flip is expressed as a horizontal flip combined with a 180 degree
    			  // turn, applied after any horizontal flip.
    			  newImageOrientation = newImageOrientation.flipAndRotate180();
    		  }
    	      if (DicomImageTransformer.logger.debugIsEnabled()) DicomImageTransformer.logger.debug(newImageOrientation);
    	      
 		      imageStateModel.setOrientation(newImageOrientation);
    		  
    		  //set as default Interpolation filter
    		  if ("MR".equals(this.modality) || "CT".equals(modality)) {						
    			  if (DicomImageTransformer.logger.debugIsEnabled()) DicomImageTransformer.logger.debug("setting BILINEAR interpolation for CT/MR image");
    			  // Only MR and CT images switch to bilinear interpolation; other modalities keep
    			  // the current filter setting.
    			  imageStateModel.getImageFilterModule().setCurrentAndSelectedInterpolationModes(InterpolationMode.BILINEAR);						
    		  }
      }
      
	  return webImageRenderer.renderBufferedImageWithOverlays(new RenderingConfig(imageStateModel, new Dimension(usedwidth, usedheight)));
	  		
      } //end try catch
      catch (OutOfMemoryError ex) {
		 throw new DecodingException("Out of memory ", ex);
      }
      catch (Exception ex) {
        throw new DecodingException("DICOM image not valid or viewable. ", ex);
      } finally{
    	  // Runs on every exit path, including the early placeholder returns and the rethrown
    	  // errors.
    	  webImageRenderer.reset();
      }
  }
  
  /**
   * Releases the decoded data and the input bytes; exceptions are printed and not passed on, and
   * the flags and size fields keep their values.
   */
  public void reset() {
    try {
      if (this.dicomInformation != null) {
        this.dicomInformation.destroy();
      }
      this.data = null;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public boolean isDisableVoiLuts() {
    return disableVoiLuts;
  }
  
  public void setDisableVoiLuts(boolean disableVoiLuts) {
    this.disableVoiLuts = disableVoiLuts;
  }
  
  public int getHeight() {
    return this.height;
  }
  
  public int getWidth() {
    return this.width;
  }
  
  public String getModality() {
    return this.modality;
  }
  
  /**
   * Reads the SOP class of the decoded information, so it returns false before a successful decode
   * or after a failed one.
   */
  public boolean isECG() {
  	boolean isECG = false;
  	if (this.dicomInformation != null) {
  		isECG = AbstractSyntaxNames.isECG(this.dicomInformation.sopClassUID);
  	}
  	return isECG;
  }
  
  public DicomInformation getDicomInformation() {
    return this.dicomInformation;
  }
  
  /**
   * @return the original dicom data
   */
  public byte[] getOriginalDicomData() {
      return data;
  }  
  
  public boolean isImageDecoded() {
	  return imageDecoded;
  }
  
  /**
   * Static, so a no-licence placeholder can be built without an instance or decoded data.
   */
  public static final BufferedImage getNoLicenceImage(final int width, final int height) throws Exception {
	  return BufferedImageHelper.getDefaultImage(DicomImageTransformer.NO_LICENSE, width, height);
  }
  


  public void setInverted(boolean inverted) {
	this.inverted = inverted;
  }
  
  public boolean isInverted() {
	return this.inverted;
  }
  
  public int getRotation() {
	return this.rotation;
  }

  public void setRotation(int rotation) {
	this.rotation = rotation;
  }

  public boolean isHorizontallyFlipped() {
	return this.horizontallyFlipped;
  }

  public void setHorizontallyFlipped(boolean horizontallyFlipped) {
	this.horizontallyFlipped = horizontallyFlipped;
  }

  public boolean isVerticallyFlipped() {
	return this.verticallyFlipped;
  }

  public void setVerticallyFlipped(boolean verticallyFlipped) {
	this.verticallyFlipped = verticallyFlipped;
  }  
  
  public void setImageDefinitionProperties(Hashtable<String, Object> imageDefinitionProperties) {
	  this.imageDefinitionProperties = imageDefinitionProperties;
  }
  
  /**
   * Null before a successful decode; otherwise the modality-dependent pixel spacing from the image
   * module.
   */
  public Point2D.Double getPixelSpacing() {
	  if( this.dicomInformation != null && this.dicomInformation.dicomObj != null && this.dicomInformation.dicomObj.getImageModule() != null){
		  return this.dicomInformation.dicomObj.getImageModule().getRealModalityDependentPixelSpacing();
	  }
	  return null;
  }
  
  /**
   * Uses the Boolean wrapper so that null can mean nothing is decoded, separate from true and
   * false.
   */
  public Boolean isImagerPixelSpacingUsedWithoutMagnificationFactor() {
	  if( this.dicomInformation != null && this.dicomInformation.dicomObj != null && this.dicomInformation.dicomObj.getImageModule() != null){
		  return this.dicomInformation.dicomObj.getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();
	  }
	  return null;
  }
  
  public int getFrameNumber() {
	  return this.frameNumber;
  }
  
  /**
   * A different frame number clears the decode state so the next decode() or createBuffer() parses
   * again; the same number keeps the current result.
   */
  public void changeFrameNumber(int frameNumber) {
	  if (this.frameNumber != frameNumber) {
		  this.frameNumber = frameNumber;
		  this.useReducedFrame = true;
		  this.imageDecoded = false;
	  }
  }
  
  /**
   * Turns the patient orientation of the image into a comma-separated string that matches the
   * current display orientation, or returns null when none can be computed.
   */
  public String getImageOrientationWithRotation(boolean isAllowIgnorePatientOrientationCalculation) throws InvalidDataException {
	  String [] imageOrientation = getImageOrientationFromDicomObject(isAllowIgnorePatientOrientationCalculation);
	  
	  // A non-empty array implies dicomInformation was not null in the helper, so it can be read
	  // here without a null check.
	  if( imageOrientation.length>0 ){
		  ImageStateModel originalImageStateModel = this.dicomInformation.getOriginalImageStateModel();
		  Orientation orientation = originalImageStateModel.getOrientation();
		  
		  //rotate image
		  String [] orientationString = PatientOrientationUtilities.getRotatedOrFlippedOrientationString(imageOrientation, orientation.getRotation(), orientation.isFlipped());
		  
		  //convert to string
		  return StringTool.toString(orientationString, ",");
	  }
	  
	  return null;
  }
  
  /**
   * Works out the two image orientation vectors and converts them to patient direction letters; it
   * returns the shared empty array when nothing is decoded or no vectors are available.
   */
  private String [] getImageOrientationFromDicomObject(boolean isAllowIgnorePatientOrientationCalculation) throws InvalidDataException {
	  if (this.dicomInformation != null && this.dicomInformation.dicomObj != null) {
		  
		  // change to image orientation vectors
		  Vector3d[] imgVector = PatientOrientationUtilities.calculateImageOrientationVectors(
				  this.dicomInformation.dicomObj, isAllowIgnorePatientOrientationCalculation);
		  
		  // A null vector result means the orientation could not be calculated for this object.
		  if (imgVector != null) {
			  // change to image orientation string e.g. P\L\S\
			  return PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(imgVector[0], imgVector[1]);
		  }
	  }
	  
	  return EMPTY_STRING_ARRAY;
  }
}

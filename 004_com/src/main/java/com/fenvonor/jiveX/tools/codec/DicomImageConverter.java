/*
 * Converts one image byte array, held by an ExternImageConverter, into the output format named by
 * a CompressionProfile's image type. convert dispatches on that type string. The DICOM-aware paths
 * (profile selection, JPEG 2000, DICOM JPEG, preview, mp4) share a DicomObject that
 * ensureDicomObject parses lazily from the same bytes and caches until reset() clears it. The
 * JPEG, PNG and DICOM JPEG paths take their output width, height and quality from
 * computeTargetSize. A one-permit semaphore lets callers serialize use through
 * acquireLock/releaseLock; the conversion methods never take it themselves.
 */
package com.fenvonor.jiveX.tools.codec;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.data.SopClasses;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.frame.FrameType;
import com.fenvonor.dicomTk.frame.PreviewEncoder;
import com.fenvonor.dicomTk.jpeg2000.Jpeg2000Compressor;
import com.fenvonor.dicomTk.jpeg2000.Mpeg2Decoder;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.codec.EncodingImpossibleException;
import com.fenvonor.imageio.codec.NoEncodingNeededException;
import com.fenvonor.imageio.jpeg.ImageCodec;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.tools.dicommp4.DicomBlobEncoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.EnumUtils;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Semaphore;

/**
 * Convenience wrapper class around the ExternImageConverter.
 */
public class DicomImageConverter
{
	private static Logger classLogger = LoggerFactory.getInstance("DicomImageConverter");
	// Time of the last refresh, set by refreshTimestamp().
	private Calendar timestamp;

	/**
	 * Upper bound for the larger output side in computeTargetSize, used when the profile has no
	 * MAX_SIZE or a larger one.
	 */
	private static int maxImageSize = 1600000;
	/**
	 * Bound used instead of maxImageSize for ECG multi-frame images in the same case.
	 */
	private static int maxFirstFrameSize = 2880;
	
	/**
	 * Per-instance logger, initially the class logger and replaceable via setLogger; used for
	 * debug output in computeTargetSize and handed to PreviewEncoder.
	 */
	private Logger logger = classLogger;

	private ExternImageConverter imageData;

	/** Created lazily; ensureDicomObject must be called before this reference is used. */
	private DicomObject dicomObject = null;
	/**
	 * Single permit, so at most one holder between acquireLock and releaseLock; callers must pair
	 * the two calls.
	 */
	private final Semaphore semaphore = new Semaphore(1);

	/**
	 * Each public constructor runs the private no-arg constructor, then wraps the bytes in an
	 * ExternImageConverter with its variant arguments.
	 */
	public DicomImageConverter(byte[] image)
	{
		this();
		imageData = new ExternImageConverter(image);
		
	}

	public DicomImageConverter(byte[] image, boolean isJPEG)
	{
		this();
		imageData = new ExternImageConverter(image, isJPEG);		
	}

	public DicomImageConverter(byte[] image, PresentationStateManager shutter)
	{
		this();
		imageData = new ExternImageConverter(image, shutter);		
	}
	
	private DicomImageConverter()
	{
		
	}
	
    /**
     * Converts imageData according to image type.
     * 
     * @param compressionProfile Parameters for ExternImageConverter
     * 
     * @return The converted image data as byte array.
     */
    public final byte[] convert(CompressionProfile compressionProfile) throws CommonDicomException, IOException,
    	NoEncodingNeededException, EncodingImpossibleException, CodecException, InterruptedException
    {
        String imageType = compressionProfile.getImageType();
        
        // The profile is re-selected from the parsed DICOM object, except for the "dicom" and
        // "dicomzip" types, which therefore never parse. imageType was read before this, so
        // dispatch below still uses the original type string even if the selected profile names
        // another.
        if (compressionProfile.hasConditionalCompressions())
        {
        	if (!"dicom".equals(imageType) && !"dicomzip".equals(imageType))
			{
        		ensureDicomObject();
        		compressionProfile = ProfileSelector.selectProfile(dicomObject, compressionProfile);
			}
        }
     
        // "notype" yields a single zero byte rather than an empty array.
        if("notype".equals(imageType))
        {
        	byte[] b = new byte[1];
        	return b;
        }
        else if("dicom".equals(imageType) || "dicomblob".equals(imageType)){
        	return getRawPixelBytes();
        }
        else if ("dicomzip".equals(imageType) || "dicomzipblob".equals(imageType) || "dcmorgzip".equals(imageType))
        {
        	return encodeStored(compressionProfile);
        }
        else if(ImageType.isJPEG(imageType))
        {
        	return encodeJpeg(compressionProfile);
        }
        else if("png".equals(imageType))
        {
        	return encodePng(compressionProfile);
        }
        else if (ImageType.isDicomJPEG(imageType))
        {
        	return encodeDicomJpeg(compressionProfile);
        }else if (ImageType.isDicomJPEG2000(imageType))
        {
        	return encodeJpeg2000(compressionProfile);
        }else if("dcmpre".equals(imageType))
        {
        	return encodePreview(compressionProfile);
        }
        else if("mp4".equals(imageType))
        {
        	return encodeDicomBytes(compressionProfile);
        }
        else if (ImageType.isObsolete(imageType)) {
        	throw new EncodingImpossibleException("Unable to create deprecated image type "+ imageType);
		}
        else
        {
            throw new EncodingException("Encoding of image type " + imageType + " does not exists.");
        }
    }

    /**
     * Encodes the DICOM bytes with the DicomBlobEncoder according to the compression profile.
     *
     * @throws EncodingException 
     */
    public byte[] encodeDicomBytes(CompressionProfile compressionProfile) throws CommonDicomException, EncodingException, InterruptedException
    {
    	// The encoder receives both the parsed object and the raw bytes it was parsed from.
    	ensureDicomObject();
    	DicomBlobEncoder dicomBlobEncoder = new DicomBlobEncoder();
    	return dicomBlobEncoder.encode(compressionProfile, dicomObject, imageData.getData());
    }
    
    /** Encodes a preview of the frames selected by the frame mode, using the profile's level. */
    private byte[] encodePreview(CompressionProfile compressionProfile) throws CommonDicomException, DecodingException, IOException
    {
    	ensureDicomObject();
    	// The codec must be prepared before PreviewEncoder uses it; prepareDecoder only prepares
    	// it once.
    	prepareDecoder();
		// May be null when FRAME_MODE is absent or names no FrameType constant.
		FrameType frameType = resolveFrameMode(compressionProfile);
		// LEVEL must be an Integer when present; it defaults to 5.
		int qualityStep = compressionProfile.getProperty("LEVEL") != null ? ((Integer) compressionProfile.getProperty("LEVEL")).intValue() : 5;
		ImageCodec codec = imageData.getCodec();
		return PreviewEncoder.encode(codec, logger, frameType, qualityStep);
	}
    
    /**
     * Encodes the image data as JPEG 2000; data without raster image, Voxar live images and
     * MPEG2 data are returned unchanged.
     */
    private byte[] encodeJpeg2000(CompressionProfile compressionProfile) 
			throws CommonDicomException, CodecException
	{
    	ensureDicomObject();
    	boolean isVoxarLiveImage = dicomObject.getImageModule().isVoxarLiveImage();
    	boolean containsRasterImage = dicomObject.getImageModule().containsPixelDataOrVisusMpeg();

    	// Only non-Voxar data with raster content and a non-MPEG-2 decoder is compressed;
    	// everything else falls through to the raw bytes below.
    	if (!isVoxarLiveImage && containsRasterImage && !(dicomObject.getParsedTransferSyntax().getDecoder() instanceof Mpeg2Decoder) )
    	{
    		// JPEG2000_QUALITY must be a Float when present; without it the quality is 1.0.
    		double quality = 1.0;
			if (compressionProfile.getProperty("JPEG2000_QUALITY") != null) {
				quality = ((Float)compressionProfile.getProperty("JPEG2000_QUALITY")).floatValue();
			}
    		String algo = "JPEG2000_LOSSY";
    		// Only "dcmjp2kl" selects lossless; every other JPEG 2000 type is lossy.
    		if(compressionProfile.getImageType().equals("dcmjp2kl")) algo = "JPEG2000_LOSSLESS";
    		
    		try
    		{
    			Jpeg2000Compressor jpeg2000Compressor = new Jpeg2000Compressor();
				return jpeg2000Compressor.compress(imageData.getData(), quality, algo, true);
			} catch (CodecException e)
			{
				// CodecException passes through as is, and any other exception is wrapped, so
				// callers see only CodecException from compression.
				throw e;
			} catch (Exception e)
			{
				throw new CodecException(e);
			}
    	}
    	// Return unchanged image data:
    	return getRawPixelBytes();
	}

    /**
     * Converts the image data into the store format, using the level of the compression profile.
     *
     * @throws IOException 
     */
    public byte[] encodeStored(CompressionProfile compressionProfile) throws IOException
    {
    	// Same LEVEL default of 5 as the preview path; the level goes straight to
    	// StoreUtil.compress.
    	int qualityStep = compressionProfile.getProperty("LEVEL") != null ? ((Integer)compressionProfile.getProperty("LEVEL")).intValue() : 5;
		byte[] storageData = StoreUtil.compress(imageData.getData(), qualityStep);
		return storageData;
    }
    
    /**
     * This is the easiest conversion: The imageData is returned unchanged.
     *
     * @return The loaded image data.
     */
    
    private byte[] getRawPixelBytes()
	{			
		return imageData.getData();
	}
     
    /**
     * Encodes imageData according to DicomJPEG image type.
     * 
     * @return The encoded imageData data as byte array.
     *
     * @throws CommonDicomException 
     * @throws CodecException 
     */
    private byte[] encodeDicomJpeg(CompressionProfile compressionProfile) throws CommonDicomException, CodecException 
    {
    	ensureDicomObject();
    	boolean isVoxarLiveImage = dicomObject.getImageModule().isVoxarLiveImage();
    	boolean containsRasterImage = dicomObject.getImageModule().containsPixelDataOrVisusMpeg();

    	// Loading must come first because the format name, multi-frame flag, dimensions and pixel
    	// spacing read next come from the loaded image.
    	imageData.loadDicom(dicomObject, isVoxarLiveImage, containsRasterImage);
    	
		boolean ecgMultiFrame = ModalityType.isECG(imageData.getFormatName()) && imageData.isMultiFrame();
		Point2D.Double pixelSpacing = imageData.getPixelSpacing();
		
		// Sizes are computed before the raw-data check, so they are computed even when the bytes
		// are returned unchanged.
		JpegParameters compressionParams = computeTargetSize(compressionProfile,
				imageData.getHeight(), imageData.getWidth(), ecgMultiFrame, pixelSpacing);
		
		if (isVoxarLiveImage || !containsRasterImage)
		{
			return getRawPixelBytes();
		}
		// "djp" and "dcmjpg8" share the 8-bit encoder.
		if (compressionProfile.getImageType().equals("djp")
				|| compressionProfile.getImageType().equals("dcmjpg8"))
		{
			return imageData.encodeJpg8(compressionParams.width, compressionParams.height,
					compressionParams.jpgQuality);
		} else if (compressionProfile.getImageType().equals("dcmjpg12"))
		{
			return imageData.encodeJpeg12(compressionParams.width, compressionParams.height,
					compressionParams.jpgQuality);
		} else if (compressionProfile.getImageType().equals("dcmjpg"))
		{
			return imageData.encodeJpg(compressionParams.width, compressionParams.height,
					compressionParams.jpgQuality);
		} else if (compressionProfile.getImageType().equals("dcmjpgls"))
		{
			throw new EncodingException("Encoding of image type \"DCMJPGLS\" is not supported in this version.");
		}
		// Any other type accepted by ImageType.isDicomJPEG reaches this line and yields null.
		return null;
    }

    /** Encodes the image data as PNG, applying the window and sizes of the profile. */
    public byte[] encodePng(CompressionProfile compressionProfile) throws CodecException
    {
    	// DICOM_WINDOW must be a DicomWindow when present; it is set before the profile is applied
    	// and the image decoded.
    	if (compressionProfile.getProperty("DICOM_WINDOW") != null)
		{
			DicomWindow window = ((DicomWindow)compressionProfile.getProperty("DICOM_WINDOW"));
			imageData.setWindow(window);
		}
    	imageData.applyProfile(compressionProfile);
    	imageData.decodeImage();
    	boolean ecgMultiFrame = ModalityType.isECG(imageData.getFormatName()) && imageData.isMultiFrame();
    	Point2D.Double pixelSpacing = imageData.getPixelSpacing();
    	
    	// Dimensions and pixel spacing are read only after decodeImage; PNG output uses the
    	// computed width and height but ignores the quality.
    	JpegParameters compressionParams = computeTargetSize(compressionProfile, 
    			imageData.getHeight(), imageData.getWidth(), ecgMultiFrame, pixelSpacing);

		return imageData.encodeBufferedImage(compressionParams.width, compressionParams.height);
    }
      
    
    /** Encodes the image data as JPEG, applying the window, sizes and quality of the profile. */
    public byte[] encodeJpeg(CompressionProfile compressionProfile) throws CodecException
    {
    	if (compressionProfile.getProperty("DICOM_WINDOW") != null)
		{
			DicomWindow window = ((DicomWindow)compressionProfile.getProperty("DICOM_WINDOW"));
			imageData.setWindow(window);
		}
    	// Same order as encodePng: window, profile, decode, then sizing from the decoded image.
    	imageData.applyProfile(compressionProfile);
    	imageData.decodeImage();
    	boolean ecgMultiFrame = ModalityType.isECG(imageData.getFormatName()) && imageData.isMultiFrame();
    	Point2D.Double pixelSpacing = imageData.getPixelSpacing();
    	
    	JpegParameters compressionParams = computeTargetSize(compressionProfile, 
    			imageData.getHeight(), imageData.getWidth(), ecgMultiFrame, pixelSpacing);

		return imageData.encodeJpeg(compressionParams.width, compressionParams.height,
				compressionParams.jpgQuality);
    }

    
    
    /**Helper Class to manage storage of image parameters */
	private class JpegParameters
	{ 
		/**
		 * Placeholder values; computeTargetSize overwrites all three fields before returning.
		 */
		int height = 0;
		int width = 0;
		float jpgQuality = 0;

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder();
			builder.append("ParameterForJPEG [height=");
			builder.append(height);
			builder.append(", width=");
			builder.append(width);
			builder.append(", jpgQuality=");
			builder.append(jpgQuality);
			builder.append("]");
			return builder.toString();
		}
	}
    
	/**
	 * Computes with a given compression profile and image the dimensions of the resulting image.
	 * 
	 * @param compressionProfile
	 *            The compression profile to apply on sizing properties.
	 * @param pHeight
	 *            The pixel height used for the original image
	 * @param pWidth
	 *            The pixel width used for the original image
	 * @param ecgMultiFrame
	 * @param pixelSpacing 
	 * 
	 * @return The target height, width and JPEG quality
	 */
	private JpegParameters computeTargetSize(CompressionProfile compressionProfile, int pHeight,
			int pWidth, boolean ecgMultiFrame, Point2D.Double pixelSpacing)
	{
		JpegParameters parameter = new JpegParameters();
		// Default quality 0.75. ECG multi-frame images are forced to 1.0 only when the profile
		// sets JPEG_QUALITY at all; otherwise they also get 0.75.
		parameter.jpgQuality = 0.75f;
		if (compressionProfile.getProperty("JPEG_QUALITY") != null)
		{
			if (ecgMultiFrame)
			{
				parameter.jpgQuality = 1f;
			} else
			{
				parameter.jpgQuality = ((Float)compressionProfile
						.getProperty("JPEG_QUALITY")).floatValue();
			}
		}

		parameter.height = pHeight;
		parameter.width = pWidth;
		
		// For "jpg" and "png" output of an ECG multi-frame image all resizing below is skipped and
		// the source size is kept.
		boolean isVideo = "jpg".equals(compressionProfile.getImageType())
				|| "png".equals(compressionProfile.getImageType());
		
		if (isVideo && ecgMultiFrame) {
			// no changes, use full first frame resolution
		} else {
			// Enlarge or resample image by pixelSpacing?
			if (pixelSpacing != null && Double.compare(pixelSpacing.x, pixelSpacing.y) != 0)
			{
				Point2D.Double absoluteSpacing = new Point2D.Double(); 
				absoluteSpacing.x = Math.abs(pixelSpacing.x);
				absoluteSpacing.y = Math.abs(pixelSpacing.y);
				// magnify image according to pixelSpacing's absolute smallest value
				double magnificationFactor = 1 / Math.min(absoluteSpacing.x, absoluteSpacing.y);
				// new image dimensions for x and y
				parameter.width *= absoluteSpacing.x * magnificationFactor;
				// Compound assignment to an int truncates toward zero after each multiplication.
				parameter.height *= absoluteSpacing.y * magnificationFactor;
				if (logger.debugIsEnabled()) {
					logger.debug("applied pixelSpacing; x="+absoluteSpacing.x+", y="+absoluteSpacing.y+"; new image size is height: " 
							+ parameter.height + "; width: " + parameter.width+"; magnificationFactor was: " + magnificationFactor);
				}
			}
			// Apply multiplication with a given factor greater oder smaller than 1
			Float multiplicator = (Float) compressionProfile.getProperty("SIZE_MULTIPLICATION");
			// SIZE_MULTIPLICATION must be a Float; both sides are scaled and truncated, e.g. 0.5
			// turns 1024x512 into 512x256.
			if (multiplicator != null)
			{
				parameter.height *= multiplicator.doubleValue();
				parameter.width *= multiplicator.doubleValue();
			}			

			Integer minSize = (Integer) compressionProfile
					.getProperty("MIN_SIZE");
			// Scales up evenly until the smaller side reaches MIN_SIZE: 200x100 with MIN_SIZE 300
			// gives factor 3, so 600x300.
			if (minSize != null)
			{
				double minCurrentSize = Math.min(parameter.height, parameter.width);
				if (minCurrentSize < minSize.intValue())
				{
					double factor = ((double)minSize.intValue()) / (double)minCurrentSize;
					parameter.width *= factor;
					parameter.height *= factor;
				}
			}
			// Scale image down if too large
			Integer maxSize = (Integer) compressionProfile
					.getProperty("MAX_SIZE");
			// A missing MAX_SIZE, or one above maxImageSize, is replaced by maxFirstFrameSize for
			// ECG multi-frame images and by maxImageSize otherwise.
			if (maxSize == null || maxSize.intValue() > maxImageSize)
			{
				maxSize = (ecgMultiFrame) ? maxFirstFrameSize : maxImageSize;
			}

			double maxCurrentSize = Math.max(parameter.height, parameter.width);
			// Runs after MIN_SIZE, so MAX_SIZE wins when both apply. Example with limit 2880:
			// 4000x2000 gives factor 0.72, so 2880x1440; each side stays at least 1.
			if (maxCurrentSize > maxSize)
			{
				double factor = maxSize / (double)maxCurrentSize;
				parameter.width = Math.max((int)(parameter.width * factor), 1);
				parameter.height = Math.max((int)(parameter.height * factor), 1);
			}
		}

		return parameter;
	}

	private void ensureDicomObject() throws CommonDicomException
	{
		// Parses at most once per converter; later DICOM paths reuse the same object until reset()
		// clears it.
		if (dicomObject == null)
		{
			CodecInformation opt = new CodecInformation();
			opt.setEnabled(true);
			dicomObject = new DicomObject(imageData.getData(), null, opt);
		}
	}
    
	/**
	 * Resets the converter before reuse.
	 */
	public void reset()
	{
		// Clearing dicomObject makes the next ensureDicomObject parse imageData's bytes again.
		imageData.dispose();
		dicomObject = null;
	}
	
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}
	
	/**
	 * Null until refreshTimestamp has been called.
	 */
	public Calendar getTimestamp()
	{
		return timestamp;
	}
	
	public void refreshTimestamp()
	{
		this.timestamp = Calendar.getInstance();
	}
	
	public ImageCodec getCodec()
	{
		return imageData.getCodec();
	}
	
	public boolean prepareDecoder() throws DecodingException
	{
		// Reads the codec field directly instead of going through getCodec; preparation happens
		// only when the codec reports it is not prepared, and the method returns true whenever
		// prepare does not throw.
		if (!imageData.codec.isPrepared()) {
			imageData.codec.prepare();
		}
		return true;
	}
	
	public void acquireLock() throws InterruptedException
	{
		semaphore.acquire();
	}
	
	public void releaseLock()
	{
		semaphore.release();
	}
	
	/**
	 * Callers must run ensureDicomObject first. Checks run in order: one fixed SOP class UID
	 * always gives FIRST_FRAME; without Visus MPEG data and an MPEG transfer syntax, a multi-frame
	 * still image of a first-frame SOP class gives FIRST_FRAME, another multi-frame still image
	 * gives the profile's FRAME_MODE, and any other image gives NO_FRAME; video or MPEG data
	 * always uses FRAME_MODE.
	 */
	private FrameType resolveFrameMode(CompressionProfile compressionProfile)
	{
		ImageModule image = dicomObject.getImageModule();
		String sopClassUID = image.getSOPClassUID();
		boolean isStillImage = !SopClasses.isVideoSopClass(sopClassUID);
		boolean hasMpegStream = TransferSyntaxValues.isMPEGTransferSyntax(dicomObject.getParsedTransferSyntax().getUID());
		boolean hasVideo = image.hasVisusMPEGData();
		boolean isSecondaryMpegAttributes = "1.2.840.10008.5.1.4.1.1.104.1".equals(sopClassUID);
		boolean hasFirstFrameSOPClass = SopClasses.isFirstFrameSopClass(sopClassUID);
		
		if (isSecondaryMpegAttributes) {
			return FrameType.FIRST_FRAME;
		}
		if (!hasVideo && !hasMpegStream) {
			if (isStillImage && hasFirstFrameSOPClass && image.isMultiframeImage()) {
				return FrameType.FIRST_FRAME;
			}
			if (isStillImage && !hasMpegStream && image.isMultiframeImage()) {
				// enumOrNull yields null when FRAME_MODE is missing or matches no constant, and
				// PreviewEncoder then receives null.
				return EnumUtils.enumOrNull(FrameType.class, (String) compressionProfile.getProperty("FRAME_MODE"));
			}
			return FrameType.NO_FRAME;
		}
		return EnumUtils.enumOrNull(FrameType.class, (String) compressionProfile.getProperty("FRAME_MODE"));
	}
}

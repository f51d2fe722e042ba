package com.fenvonor.jiveX.tools.imageconv;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.codec.Jpeg2000Compressor;
import com.fenvonor.dicomTk.codec.Mpeg2Codec;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.dicomTk.render.preview.FrameEncoder;
import com.fenvonor.dicomTk.frame.FramePosition;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.EncodingException;
import com.fenvonor.imageio.codec.EncodingImpossibleException;
import com.fenvonor.imageio.codec.NoEncodingNeededException;
import com.fenvonor.imageio.image.Jpeg2Codec;
import com.fenvonor.jiveX.general.data.ImageType;
import com.fenvonor.jiveX.tools.video.mp4.Mp4Encoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.EnumUtils;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Semaphore;

/**
 * Converts dicom images to any specified image type supported by conversion
 * profiles (e.g. JPEG, PNG, multiframe image etc.)
 */
public class DicomImageConverter {

	private static Logger defaultLogger = LoggerFactory
			.getInstance("DicomImageConverter");
	private Calendar timestamp;

	// inner class
	private class ParameterForJPEG {
		int height = 0;
		int width = 0;
		float jpgQuality = 0.0f;

		@Override
		public String toString() {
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
	 * This is the upper limit for MAX_SIZE; larger profile values are replaced by it.
	 */
	private static int maxImageSize = 1600000;
	/** Define default width or height for ECG. **/
	private static int defaultMaxSize = 2880;
	private Logger logger = defaultLogger;
	private ImageConverterExtern imageSource;
	private DicomObject dicomObject = null;

	/**
	 * There is a single permit, so only one holder at a time. Nothing in this class acquires it;
	 * callers must pair acquire() with release().
	 */
	private final Semaphore semaphore = new Semaphore(1);

	public DicomImageConverter(byte[] bcks) {
		this();
		imageSource = new ImageConverterExtern(bcks);
	}

	public DicomImageConverter(byte[] bcks, boolean checkTransferSyntax) {
		this();
		imageSource = new ImageConverterExtern(bcks, checkTransferSyntax);
	}

	public DicomImageConverter(byte[] bcks, PresentationStateManager mgr) {
		this();
		imageSource = new ImageConverterExtern(bcks, mgr);
	}

	private DicomImageConverter() {

	}

	/**
	 * Encodes image according to conditions specified within the conversion
	 * profiles. The resulting image will have the type specified as target
	 * image type within the profile. (e.g. JPEG, PNG or multiframe image)
	 * 
	 * @param profile
	 *            the conversion profile that is responsable for selecting the
	 *            encoding parameters
	 * @return byte array with result image data
	 * @throws CommonDicomException
	 * @throws IOException
	 * @throws NoEncodingNeededException
	 * @throws EncodingImpossibleException
	 * @throws CodecException
	 * @throws InterruptedException
	 *             if the encoding process has been interrupted
	 */
	public final byte[] encode(ConversionProfile profile)
			throws CommonDicomException, IOException, NoEncodingNeededException,
			EncodingImpossibleException, CodecException, InterruptedException {
		// The branch below is chosen by the type read here, before any profile selection. The
		// selected profile only supplies the encoding parameters.
		String type = profile.getImageType();
		byte[] result = null;

		// Select a more specific profile unless the target is plain DICOM
		if (profile.hasConditionalCompressions()
				&& !"dicom".equals(type)
				&& !"dicomzip".equals(type)) {

			// The DICOM object is parsed only when a conditional profile has to be picked. Plain
			// DICOM targets skip this.
			ensureDicomObject();
			profile = ProfileSelector.selectProfile(dicomObject, profile);
		}

		if ("notype".equals(type)) {
			// A one-byte zero array is returned rather than null.
			result = new byte[1];
		} else if ("dicom".equals(type)
				|| "dicomblob".equals(type)) {
			result = rawBytes();
		} else if ("dicomzip".equals(type)
				|| "dicomzipblob".equals(type)
				|| "dcmorgzip".equals(type)) {
			result = encodeStored(profile);
		} else if (ImageType.isJPEG(type)) {
			result = encodeJpeg(profile);
		} else if ("png".equals(type)) {
			result = encodePng(profile);
		} else if (ImageType.isDicomJPEG(type)) {
			result = encodeDicomJpeg(profile);
		} else if (ImageType.isDicomJPEG2000(type)) {
			result = encodeJpeg2000(profile);
		} else if ("dcmpre".equals(type)) {
			result = encodePreview(profile);
		} else if ("mp4".equals(type)) {
			result = encodeMp4(profile);
		} else if (ImageType.isObsolete(type)) {
			throw new EncodingImpossibleException(
					"Unable to create deprecated image type " + type);
		} else {
			throw new EncodingException("Encoding of image type " + type
					+ " does not exists.");
		}
		return result;
	}

	/**
	 * Encode the input data as an MP4 video according to the conversion
	 * profile's parameters.
	 * 
	 * @param profile
	 *            the conversion profile containing encoding instructions.
	 * @return a byte array of all video data.
	 * @throws CommonDicomException
	 *             if the DICOM file that contains the video data cannot be
	 *             parsed.
	 * @throws InterruptedException
	 *             if the encoding process has been cancelled.
	 */
	public byte[] encodeMp4(ConversionProfile profile)
			throws CommonDicomException, EncodingException, InterruptedException {
		ensureDicomObject();

		return new Mp4Encoder().encode(profile, dicomObject, imageSource.getData());
	}

	private byte[] encodePreview(ConversionProfile profile)
			throws CommonDicomException, DecodingException, IOException {
		ensureDicomObject();
		ensureDecoded();
		FramePosition mode = resolveFrameMode(profile);
		// LEVEL must be an Integer when present. The default level is 2.
		int level = (profile.getProperty("LEVEL") != null) 
				? (Integer) profile.getProperty("LEVEL") : 2;
		
		return FrameEncoder.encode(imageSource.getCodec(), logger, mode, level);
	}

	private byte[] encodeJpeg2000(ConversionProfile profile)
			throws CommonDicomException, CodecException {
		byte[] result = null;
		String compression = "JPEG2000_LOSSY";
		double quality = 1.0d;

		ensureDicomObject();
		boolean containsPixelDataOrVisusMpeg = dicomObject.getImageModule().containsPixelDataOrVisusMpeg();

		// Some images are returned as stored, without recompression: Voxar live images, objects
		// without pixel or MPEG data, and MPEG-2 encoded data.
		if (dicomObject.getImageModule().isVoxarLiveImage() || !containsPixelDataOrVisusMpeg) { 
			return rawBytes();
		} 
		
		if (dicomObject.getParsedTransferSyntax().getCodec() instanceof Mpeg2Codec) {
			return rawBytes();
		}
		
		if (profile.getProperty("JPEG2000_QUALITY") != null) {
			// JPEG2000_QUALITY must be stored as a Float; it is widened to double here. Any other
			// type fails with ClassCastException.
			quality = (Float) profile.getProperty("JPEG2000_QUALITY");
		}

		if (profile.getImageType().equals("dcmjp2kl")) {
			compression = "JPEG2000_LOSSLESS";
		}

		// A CodecException passes through unchanged. Any other failure from the compressor is
		// wrapped in a CodecException, so callers see a single type.
		try {
			Jpeg2000Compressor compressor = new Jpeg2000Compressor();
			result = compressor.compress(imageSource.getData(), quality,
					compression, true);
		} catch (CodecException e) {
			throw e;
		} catch (Exception e) {
			throw new CodecException(e);
		}
		return result;
	}

	/**
	 * Returns stored DICOM object bytes
	 * @param conversionProfile describes how to perform the conversion
	 * @return the stored DICOM object
	 * @throws IOException
	 */
	public byte[] encodeStored(ConversionProfile conversionProfile)
			throws IOException {
		// LEVEL must be an Integer when present. It defaults to 2 and is passed straight to the
		// compressor.
		int level = (conversionProfile.getProperty("LEVEL") != null) 
		? (Integer) conversionProfile.getProperty("LEVEL") : 2;

		return StoreUtil.compress(imageSource.getData(), level);
	}

	/**
	 * Returns DICOM object bytes
	 * @return the DICOM object
	 */
	private byte[] rawBytes() {
		return imageSource.getData();
	}

	/**
	 * Encodes an image to the DICOM JPEG format
	 * 
	 * @param profile
	 * @return image data in DICOM JPEG format
	 * @throws CommonDicomException 
	 * @throws CodecException 
	 */
	private byte[] encodeDicomJpeg(ConversionProfile profile) throws CommonDicomException, CodecException {
		ensureDicomObject();
		boolean voxarLiveImage = dicomObject.getImageModule().isVoxarLiveImage();
		boolean containsPixelDataOrVisusMpeg = dicomObject.getImageModule().containsPixelDataOrVisusMpeg();
		
		// The source is loaded from the parsed object before the size and ECG checks below read
		// it.
		imageSource.load(dicomObject,  voxarLiveImage, containsPixelDataOrVisusMpeg);
		boolean isEcgValid = ModalityType.isECG(imageSource.getFormatName())
				&& imageSource.isValid();
		java.awt.geom.Point2D.Double pixelSpacing = imageSource.getPixelSpacing();
		ParameterForJPEG params = computeJpegParameters(profile,
				imageSource.getHeight(), imageSource.getWidth(), isEcgValid,
				pixelSpacing);

		// Voxar live images and objects without pixel or MPEG data are returned as stored.
		if (voxarLiveImage || !containsPixelDataOrVisusMpeg) {
			return rawBytes();
		}

		if (profile.getImageType().equals("dcmjpg")) {
			return imageSource.encodeDicomJpeg(params.width, params.height,
				params.jpgQuality);
		} else if (profile.getImageType().equals("dcmjpg12")) {
			return imageSource.encodeDicomJpeg12(params.width, params.height,
				params.jpgQuality);
		} else if (profile.getImageType().equals("djp")
				|| profile.getImageType().equals("dcmjpg8")) {
			return imageSource.encodeDicomJpeg8(params.width, params.height,
					params.jpgQuality);
		} else if (profile.getImageType().equals("dcmjpgls")) {
			throw new EncodingException(
					"Encoding of image type \"DCMJPGLS\" is not supported in this version.");
		}

		// Reached for DICOM JPEG types not listed above, in which case the caller receives null.
		return null;
	}

	/**
	 * Encodes an image to the PNG format
	 * 
	 * @param profile
	 * @return image data in PNG format
	 * @throws CodecException 
	 */
	public byte[] encodePng(ConversionProfile profile) throws CodecException {

		// DICOM_WINDOW must be a DicomWindow when present. Without it, the source's current window
		// is left unchanged.
		if (profile.getProperty("DICOM_WINDOW") != null) {
			DicomWindow w = (DicomWindow) profile.getProperty("DICOM_WINDOW");
			imageSource.setWindow(w);
		}

		imageSource.setProfile(profile);
		imageSource.decode();

		boolean isEcgValid = ModalityType.isECG(imageSource.getFormatName())
				&& imageSource.isValid();
		java.awt.geom.Point2D.Double pixelSpacing = imageSource.getPixelSpacing();
		ParameterForJPEG params = computeJpegParameters(profile,
				imageSource.getHeight(), imageSource.getWidth(), isEcgValid,
				pixelSpacing);

		return imageSource.encodeImage(params.width, params.height);

	}

	public byte[] encodeDefault() throws CodecException {
		return encodeJpeg(ConversionProfile.createJpg());
	}

	/**
	 * Encodes an image to the JPEG format
	 * 
	 * @param profile
	 * @return image data in JPEG format
	 * @throws CodecException 
	 */
	public byte[] encodeJpeg(ConversionProfile profile) throws CodecException {

		// DICOM_WINDOW must be a DicomWindow when present. Both the window and the profile are
		// handed to the source before decode().
		if (profile.getProperty("DICOM_WINDOW") != null) {
			DicomWindow w = (DicomWindow) profile.getProperty("DICOM_WINDOW");
			imageSource.setWindow(w);
		}

		imageSource.setProfile(profile);
		imageSource.decode();
		
		boolean isEcgValid = ModalityType.isECG(imageSource.getFormatName())
				&& imageSource.isValid();
		java.awt.geom.Point2D.Double pixelSpacing = imageSource.getPixelSpacing();
		ParameterForJPEG params = computeJpegParameters(profile,
				imageSource.getHeight(), imageSource.getWidth(), isEcgValid,
				pixelSpacing);

		return imageSource.encodeJpeg(params.width, params.height,
				params.jpgQuality);
	}

	/**
	 * Computes the output size and quality of the image.
	 * 
	 * @param profile
	 * @param height
	 * @param width
	 * @param isEcgValid
	 * @param pixelSpacing
	 * @return the computed parameters
	 */
	private ParameterForJPEG computeJpegParameters(ConversionProfile profile,
			int height, int width, boolean isEcgValid, java.awt.geom.Point2D.Double pixelSpacing) {
		/**
		 * JPEG Quality, max size, min size etc. is applied from the profile.
		 */
		ParameterForJPEG params = new ParameterForJPEG();
		params.jpgQuality = 0.75f;

		if (profile.getProperty("JPEG_QUALITY") != null) {
			// When a JPEG_QUALITY property is set, a valid ECG always gets quality 1.0. Without
			// the property, it keeps the 0.75 default like any other image.
			if (isEcgValid) {
				params.jpgQuality = 1.0f;
			} else {
				params.jpgQuality = (Float) profile.getProperty("JPEG_QUALITY");
			}
		}

		params.height = height;
		params.width = width;

		boolean canResize = ("jpg".equals(profile.getImageType()) || "png"
				.equals(profile.getImageType()));

		// A valid ECG going to jpg or png keeps its native size. Spacing, SIZE_MULTIPLICATION,
		// MIN_SIZE and MAX_SIZE are all skipped.
		if (canResize && isEcgValid) {
			return params;

		} else {

			// Runs only when the spacings differ and a spacing is present. Equal spacing,
			// including equal negative values, leaves the size unchanged.
			if (null != pixelSpacing && Double.compare(pixelSpacing.x,
					pixelSpacing.y) != 0) {

				Point2D.Double absSpacing = new Point2D.Double();
				absSpacing.x = Math.abs(pixelSpacing.x);
				absSpacing.y = Math.abs(pixelSpacing.y);

				double magnificationFactor = 1.0 / Math.min(absSpacing.x,
						absSpacing.y);

				// The axis with the larger spacing is stretched by the spacing ratio, so pixels
				// come out square. For example, spacing x=0.5 and y=0.25 gives factor 4; width is
				// doubled and height stays as it is.
				params.width = (int) (params.width * (magnificationFactor * absSpacing.x));
				params.height = (int) (params.height * (magnificationFactor * absSpacing.y));


				if (logger.debugIsEnabled()) {
					logger.debug("applied pixelSpacing; x=" + absSpacing.x
							+ ", y=" + absSpacing.y + "; new image size is height: " + params.height+ "; width: "
							+params.width + "; magnificationFactor was: "
							+ magnificationFactor);
				}
			}


			Float m = (Float) profile.getProperty("SIZE_MULTIPLICATION");

			if (null != m) {
				// Compound assignment truncates the double product back to int. For example, 511 *
				// 1.5 gives 766.
				params.height *= m.doubleValue();
				params.width *= m.doubleValue();
			}

			Integer minSize = (Integer) profile.getProperty("MIN_SIZE");
			if (null != minSize) {
				double smallestSide = Math.min(params.height, params.width);
				if (smallestSide < minSize) {
					// smallestSide is a double, so this is not integer division. For example, a
					// minimum of 400 and a smallest side of 200 gives factor 2.0.
					double magFactor = minSize / smallestSide;
					params.width *= magFactor;
					params.height *= magFactor;
				}
			}

			Integer maxSize = (Integer) profile.getProperty("MAX_SIZE");
			// A missing MAX_SIZE, or one above maxImageSize, falls back to 2880 for a valid ECG
			// and to maxImageSize otherwise.
			if (null == maxSize || maxSize > maxImageSize) {
				if (isEcgValid) {
					maxSize = defaultMaxSize;
				} else {
					maxSize = maxImageSize;
				}
			}

			double largestSide = Math.max(params.height, params.width);
			if (largestSide > maxSize) {
				// For example, a largest side of 4000 with a limit of 2880 gives factor 0.72. Each
				// side is clamped to at least 1, so very thin images never shrink to zero.
				double magFactor = maxSize / largestSide;
				params.width = Math.max((int) (params.width * magFactor), 1);
				params.height = Math.max((int) (params.height * magFactor), 1);
			}
		}

		return params;

	}

	/**
	 * The object is parsed without pixel data and cached. It is parsed again only after reset().
	 */
	private void ensureDicomObject() throws CommonDicomException {
		if (dicomObject == null) {
			CodecInformation ci = new CodecInformation();
			ci.setSkipPixelData(true);
			this.dicomObject = new DicomObject(imageSource.getData(), null, ci);
		}
	}

	/**
	 * Both the source and the cached DICOM object are cleared, so the next call parses again.
	 */
	public void reset() {
		imageSource.reset();
		dicomObject = null;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Returns null until refreshTimestamp() has been called.
	 */
	public Calendar getTimestamp() {
		return timestamp;
	}

	public void refreshTimestamp() {
		this.timestamp = Calendar.getInstance();

	}

	/**
	 * @return the codec of the image source
	 */
	public Jpeg2Codec getImage() {
		return this.imageSource.getCodec();
	}

	
	/**
	 * Decodes at most once; repeated calls reuse the decoded codec. The method always returns
	 * true.
	 */
	public boolean ensureDecoded() throws DecodingException {
		if (!imageSource.codec.isDecoded()) {
			imageSource.codec.decode();
		}
		return true;
	}

	/**
	 * Aquire the semaphore with blocking
	 * 
	 * @throws InterruptedException
	 */
	public void acquire() throws InterruptedException {
		semaphore.acquire();

	}

	public void release() {
		semaphore.release();
	}

	/**
	 * Selects a {@link FramePosition} constant depending on the DICOM object.
	 * @param conversionProfile used to determine the {@link FramePosition}
	 * @return the frame mode to use
	 */
	private FramePosition resolveFrameMode(
			ConversionProfile conversionProfile) {

		ImageModule imageModule = dicomObject.getImageModule();
		String sopClassUid = imageModule.getSOPClassUID();

		// The name is used as it stands: the flag is true when the SOP class is not raw data or
		// dose.
		final boolean isDose = !SopClassUids.isRawDataOrDose(sopClassUid);

		final boolean isMpegTS = TransferSyntaxValues
				.isMPEGTransferSyntax(dicomObject.getParsedTransferSyntax()
						.getUid());

		final boolean hasVisusMPEG = imageModule.hasVisusMPEGData();
		final boolean isPDF = "1.2.840.10008.5.1.4.1.1.104.1".equals(sopClassUid);
		final boolean isMG = SopClassUids.isMammographyImage(sopClassUid);

		// The order of these checks matters. PDF always wins, then MPEG content, then multiframe
		// mammography, which is forced to the first frame before the general multiframe case.
		if (isPDF) {
			return FramePosition.FIRST_FRAME;
		} else if (hasVisusMPEG || isMpegTS) {
			// FRAME_MODE is read from the profile as a String and parsed into a FramePosition
			// constant.
			return EnumUtils.parseEnum(FramePosition.class,
					(String) conversionProfile.getProperty("FRAME_MODE"));
		} else if (isDose && isMG && imageModule.isMultiframeImage()) {
			return FramePosition.FIRST_FRAME;
		} else if (isDose && !isMpegTS && imageModule.isMultiframeImage()) {
			return EnumUtils.parseEnum(FramePosition.class,
					(String) conversionProfile.getProperty("FRAME_MODE"));
		} else {
			return FramePosition.NO_FRAME;
		}
	}
}

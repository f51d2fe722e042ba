/*
 * Turns a decoded DICOM object into print-ready pixels. Each decoding entry point feeds the object
 * through PtolemaeusDecoderFacade and then configures the current ImageStateModel: window,
 * inversion, orientation, zoom or displayed area, presentation-state annotations and mammography
 * attributes. It then renders the image with a DicomPrintImageRenderer. The module builders copy
 * the rendered pixels into an ImagePixelModuleBasic, which is added to an
 * ImageBoxPixelPresentationModule as either a grayscale or a colour image sequence; createImage
 * instead returns an 8-bit indexed BufferedImage. createPaintProperties and setMammo write into
 * the shared DicomInformation, so they must run after decoding and before rendering, and every
 * decoding path releases the DicomInformation, renderer and decoder in a finally block.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.ImagePixelModuleBasic;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.imaging.ConcreteTagDrawingInfo;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.TagDrawingInformation;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateShort;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.ImageStatePresentationManager;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.scout.ScoutView;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.rendering.AbstractImageRenderer;
import com.fenvonor.rendering.DicomPrintImageRenderer;
import com.fenvonor.rendering.RenderingConfig;
import com.fenvonor.rendering.properties.GlobalPaintProperties;
import com.fenvonor.rendering.properties.GlobalPaintPropertiesImpl;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls share no state except the objects passed in.
 */
public class PrintImageCreator {
	/**
	 * Delegates with colour support on, a fresh annotation state and presentation image, font
	 * sizes 24, no print-resolution limits, no true size, no scout and an empty true-size string.
	 * Because the presentation image passed on is never null, the optimal-window fallback in the
	 * full overload is not taken.
	 */
	public static final ImageBoxPixelPresentationModule createImageBoxPixelPresentationModule(Logger logger, 
			DicomObject dicomObject, boolean bits12, boolean convertAnnotationsToColor) throws Exception{
		return createImageBoxPixelPresentationModule(logger,dicomObject,bits12,true,new ImageViewportAnnotationState(),
				new PrintPresentationImage(),24,24,null,null,null,false, false,null,"", convertAnnotationsToColor);
	}
	
	/**
	 * Creates a ImageBoxPixelPresentationModule for a dicom print image. 
	 * @param logger
	 * @param dicomObject
	 * @param bits12
	 * @param supportsColor
	 * @param annotationState
	 * @param printPresentationImage
	 * @param fontSizeMin
	 * @param fontSizeMax
	 * @param maxPrintResolution
	 * @param minPrintResolution
	 * @param trueSizeResulution
	 * @param trueSizeImage
	 * @param dontSendRequestedImageSize
	 * @param scout
	 * @param trueSizeString
	 * @param convertAnnotationsToColor if true and supportsColor, regions (overlays,annotations) are converted to color. If not they are converted to grey.
	 * @return
	 * @throws Exception
	 */
	public static final ImageBoxPixelPresentationModule createImageBoxPixelPresentationModule(Logger logger, DicomObject dicomObject, boolean bits12, boolean supportsColor, ImageViewportAnnotationState annotationState,PrintPresentationImage printPresentationImage,
			int fontSizeMin,int fontSizeMax,MatrixDim maxPrintResolution,MatrixDim minPrintResolution,Dimension trueSizeResulution,boolean trueSizeImage,boolean dontSendRequestedImageSize,
			ScoutView scout,String trueSizeString,boolean convertAnnotationsToColor) throws Exception{
		// Declared outside the try so the finally block can release whatever was created before a
		// failure.
		PtolemaeusDecoderFacade pdf = null;
		DicomInformation dicomInformation = null;
		AbstractImageRenderer imageRenderer = null;
		
		// The annotation buffer is requested only when colour output and colour annotations are
		// both wanted; handleGrey later reads pixels from that buffer when it exists.
		DicomPrintImageRenderer renderer;
		// If convertAnnotationsToColor == false, we do not want to have a buffer for the color image
		if ( supportsColor && convertAnnotationsToColor) {
		    renderer = new DicomPrintImageRenderer( AbstractImageRenderer.BufferType.ANNOTATION_BUFFER );
		}
		else {
		    renderer = new DicomPrintImageRenderer( AbstractImageRenderer.BufferType.NO_BUFFER );
		}
		// Default for normal printing; handleResize switches to bilinear when it has to enlarge,
		// while the true-size path keeps this value.
		InterpolationMode interpolationMode = InterpolationMode.PIXEL_REPLICATION;

		
		ImageBoxPixelPresentationModule imageBoxPixelPresentationModule = new ImageBoxPixelPresentationModule();
		// Decoder options, set identically in createImage.
		CodecInformation codec = new CodecInformation();
		codec.setHandlePixelData(true);
		codec.setCalculateOverlay6000InImage(true);
		codec.setReducedColorMultiframe(true);
		codec.setHandeViewerFrames(true);
		codec.setReducedMultiFrame(true);
		try{
			DataRequestInformation dataRequestInformation = new DataRequestInformation();
			dataRequestInformation.setCreateImageFromObject(false);
			dataRequestInformation.setEcgRenderImage(false);
			//TODO: Which informationen are necessary ?
			pdf = new PtolemaeusDecoderFacade(dicomObject, codec, dataRequestInformation);
			
			
			// An invalid or unviewable object aborts here; the finally block then finds
			// dicomInformation still null and only resets the renderer and clears the decoder.
			if(!pdf.isValidDicomObject() || pdf.isUnviewableData())
				throw new CommonDicomException();
			dicomInformation = pdf.getDicomInformation();
			// The patient info text is overridden only when patient info is shown and a text is
			// supplied; otherwise the decoded value stays.
			if(annotationState.isShowPatientInfo() && annotationState.getPatientInfoText() != null)
				dicomInformation.setCurrentPatientInfoText(annotationState.getPatientInfoText());

			DicomImage di = dicomInformation.getCurrentImageStateModel().getDicomImage();

			DicomImagePixelStatus dicomImagePixelStatus = di.getDicomImagePixelStatus();
			ImageStateModel imageStateModel = dicomInformation.getCurrentImageStateModel();
			
			// A null presentation image is replaced by one windowed at the image's optimal range;
			// if no optimal range exists, the new object keeps its own default window.
			if(printPresentationImage == null){
				printPresentationImage = new PrintPresentationImage();
				DicomWindow dw = di.getDicomImagePixelStatus().getOptimalWindowRange();

				if(dw != null){
					printPresentationImage.setWindowCenter(dw.getCenter());
					printPresentationImage.setWindowWidth(dw.getWidth());

				}
			}			

			// Runs before any zoom setup because it may set the image alignment from the
			// MAMMOIMAGEALIGNMENT property.
			setMammo(dicomInformation, imageStateModel, printPresentationImage, logger);

			// True size needs pixel spacing to turn physical length into pixels; without it the
			// request is downgraded here, before createPaintProperties sees the flag, so no ruler
			// or true-size label is forced.
			if(!imageStateModel.getPixelDataState().hasPixelSpacing()) trueSizeImage = false;

			// Inversion is always set explicitly, so the pixel status never keeps a value it held
			// before.
			if(printPresentationImage.isInverted())
				dicomImagePixelStatus.setInverted(true);
			else
				dicomImagePixelStatus.setInverted(false);

			imageStateModel.setOrientation(Orientation.of(printPresentationImage.isFlipped(), printPresentationImage.getRotation()));
			
			// Besides returning the paint flags, this appends corner text entries to
			// dicomInformation, which the renderer later draws.
			GlobalPaintProperties paintProperties = createPaintProperties(annotationState,
					dicomObject,
					pdf.getDicomInformation(),trueSizeImage,trueSizeString);

			ImageModule imageModule = dicomObject.getImageModule();

			ImagePixelModuleBasic imagePixel = new ImagePixelModuleBasic();
			
			// For true size, the physical extent in trueSizeResulution is converted into pixel
			// counts through the pixel spacing, and the zoom maps the screen to exactly that many
			// image pixels. This branch requires trueSizeResulution to be non-null.
			if(trueSizeImage){
				int maxLengthX,maxLengthY;
				maxLengthX = imageStateModel.getPixelDataState().calculateCurrentPixelFromSpaceX(trueSizeResulution.width);
				maxLengthY = imageStateModel.getPixelDataState().calculateCurrentPixelFromSpaceY(trueSizeResulution.height);
				if(logger.debugIsEnabled())
					logger.debug("True Size: Berechnete L\u00e4nge: x=" + maxLengthX + ", y=" + maxLengthY);
				imageStateModel.getZoomValues().setScreenSizeToImageDim(maxLengthX, maxLengthY);				
				if(logger.debugIsEnabled())
					logger.debug("True Size: ZoomValues:" + imageStateModel.getZoomValues());				
			}else{
				// Otherwise the output size is fitted between the printer's minimum and maximum
				// resolution, and the interpolation mode is chosen to match.
				interpolationMode = handleResize(imageModule, printPresentationImage,
						maxPrintResolution, minPrintResolution, interpolationMode, imageStateModel);
			}
			
			// A broken presentation-state annotation is logged and printing goes on without it,
			// rather than failing the whole image.
			if(printPresentationImage.getPsAnnotation() != null){
				try{
					ImageStatePresentationManager imageStatePresentationManager = new ImageStatePresentationManager();
					imageStatePresentationManager.add(printPresentationImage.getPsAnnotation());
					imageStatePresentationManager.apply(dicomInformation, imageStateModel);
				}catch (Exception e) {
					logger.error("Error wihle extraction annotations. ",e);
				}
			}
			
			// Only positive frame numbers select a frame; zero or less keeps the decoder's current
			// frame.
			if(printPresentationImage.getFrameNumber() > 0)
				imageStateModel.getPixelDataState().setCurrentFrame(printPresentationImage.getFrameNumber());
			
			// Applies the alignment again after the zoom setup above, this time whether or not the
			// MAMMOCLIENT key is present.
			if(printPresentationImage.getProperties().get("MAMMOIMAGEALIGNMENT") != null){
				Integer alignment = (Integer) printPresentationImage.getProperties().get("MAMMOIMAGEALIGNMENT");
				imageStateModel.getZoomValues().setImageAlignment(alignment);
			}
			
			// Applied only now, because the resize step above may still change the mode.
			imageStateModel.getImageFilterModule().setCurrentAndSelectedInterpolationModes(interpolationMode);
			if(imageModule.isGrayscaleImage())
				handleGrey(logger, printPresentationImage, imagePixel, imageModule, 
						di, bits12, supportsColor, imageStateModel, renderer, dicomInformation,
						paintProperties, scout, imageBoxPixelPresentationModule, annotationState);
			else
				handleColor(renderer, imageStateModel, paintProperties, imagePixel, di, supportsColor,
						imageBoxPixelPresentationModule);
			
			// Physical width equals visible width in pixels times pixel spacing divided by pixel
			// ratio, e.g. 1000 × 0.2 / 1.0 = 200.0, which convertDouble sends as "200".
			if(trueSizeImage){
				double x = (di.getVisibleImageState().getWidth() * imageStateModel.getPixelDataState().getCurrentPixelSpacingX() / imageStateModel.getPixelDataState().getCurrentPixelRatioX());
				if(!dontSendRequestedImageSize)
					imageBoxPixelPresentationModule.setRequestedImageSize(convertDouble(x));
				else
					logger.error("dontSendRequestedImageSize ist set --> Requested Image Size: " + x);
			}
		}finally{
			// Runs on success and on every exception, in this order: free the decoded information,
			// reset the renderer's buffers, then clear the decoder.
			if(dicomInformation != null)
				dicomInformation.destroy();
			renderer.reset();
			if(pdf != null)
				pdf.clear();
		}
		
		return imageBoxPixelPresentationModule;
	}

	/**
	 * Prueft ob beim Printen die Bildgroesse resized werden soll. 
	 * @param imageModule
	 * @param printPresentationImage
	 * @param maxPrintResolution
	 * @param minPrintResolution
	 * @param interpolationMode
	 * @param imageStateModel
	 * @return
	 * @throws Exception
	 */
	private static InterpolationMode handleResize(ImageModule imageModule, PrintPresentationImage printPresentationImage,
			MatrixDim maxPrintResolution, MatrixDim minPrintResolution,
			InterpolationMode interpolationMode,
			ImageStateModel imageStateModel) throws Exception {
		// Starts from the full image matrix; when both displayed-area corners are given, the
		// area's extent is used instead, e.g. tlhc (100,50) and brhc (612,562) give 512 × 512.
		int height = imageModule.getRowsAsInt();
		int width = imageModule.getColumnsAsInt();
		boolean setDisplayedArea = false;
		Point2D.Double tlhc = null;
		Point2D.Double brhc = null;
		if(printPresentationImage.getTlhc() != null && printPresentationImage.getBrhc() != null){
			setDisplayedArea = true;
			tlhc = new Point2D.Double(printPresentationImage.getTlhc().x, printPresentationImage.getTlhc().y);
			brhc = new Point2D.Double(printPresentationImage.getBrhc().x, printPresentationImage.getBrhc().y);
			height = (int) (brhc.y - tlhc.y);
			width = (int) (brhc.x - tlhc.x);
		}
		double scale = 1;
		boolean alreadyScaled = false;
		// Shrinks proportionally when either side exceeds the maximum: 3000 wide × 2000 high
		// against a 1500 × 1500 maximum gives scaleX 0.5 and scaleY 0.75, so scale 0.5 yields 1500
		// × 1000.
		if(maxPrintResolution != null && (height > maxPrintResolution.getRows() || width > maxPrintResolution.getCols())){
			double scaleX = maxPrintResolution.getCols() / (double) width;
			double scaleY = maxPrintResolution.getRows() / (double) height;
			//Taking the smallest, so that both dimensions fit into the maximum.
			scale = Math.min(scaleX, scaleY);
			height = (int) (height * scale);
			width = (int) (width * scale);
			alreadyScaled = true;
		}
		// Enlarging is checked only when no shrinking happened. The larger factor is taken so both
		// sides reach the minimum: 256 × 256 against 1024 columns × 512 rows gives factors 4 and
		// 2, hence 1024 × 1024. Bilinear interpolation smooths the enlarged image.
		if(minPrintResolution != null && !alreadyScaled && (height < minPrintResolution.getRows() || width < minPrintResolution.getCols())){
			interpolationMode = InterpolationMode.BILINEAR;
			double scaleX = minPrintResolution.getCols() / (double) width;
			double scaleY = minPrintResolution.getRows() / (double) height;
			scale = Math.max(scaleX, scaleY);
		
			height = (int) (height * scale);
			width = (int) (width * scale);
		}

		// The screen size is always set, even when neither limit applied, so the rendered image
		// has exactly the computed dimensions; the displayed area is set afterwards.
		imageStateModel.getZoomValues().setScreenSize(new Dimension(width,height));
		if(setDisplayedArea)
			imageStateModel.getZoomValues().setDisplay(tlhc, brhc);
		return interpolationMode;
	}

	/**
	 * Renders first so the visible image state holds the rendered colour data, then takes rows and
	 * columns from that state rather than from the source image. The data array must be an int[],
	 * or the casts below fail.
	 */
	private static void handleColor(AbstractImageRenderer imageRenderer,
			ImageStateModel imageStateModel,
			GlobalPaintProperties paintProperties,
			ImagePixelModuleBasic imagePixel, DicomImage di,
			boolean supportsColor,
			ImageBoxPixelPresentationModule imageBoxPixelPresentationModule) throws Exception {
		imageRenderer.renderBufferedImageWithOverlays(new RenderingConfig(imageStateModel,paintProperties,
				imageStateModel.getZoomValues().getScreenSize(), true, null,null));

		imagePixel.setRows(di.getVisibleImageState().getHeight());
		imagePixel.setColumns(di.getVisibleImageState().getWidth());
		
		//Get Color Image
		if(supportsColor){
			// Colour output: the int pixels are split into interleaved 8-bit RGB samples, which is
			// why planar configuration is 1.
			imagePixel.setSamplesPerPixel(3);
			imagePixel.setPhotometricInterpretation("RGB");			
			imagePixel.setPlanarConfiguration(1);
			imagePixel.setBitsAllocated(8);
			imagePixel.setBitsStored(8);
			imagePixel.setHighBit(7);
			imagePixel.setPixelRepresentation(0);
			byte[] bytedata = DicomUtils.convertIntDataToByteDataSample((int[]) di.getVisibleImageState().getDataArray());
			imagePixel.setPixelData(bytedata);
			imageBoxPixelPresentationModule.addBasicColorImageSequenceImagePixelModule(imagePixel);
		}else{
			// Grayscale printer: the rendered RGB is reduced to one 8-bit grey sample per pixel.
			imagePixel.setPixelRepresentation(0);
			imagePixel.setSamplesPerPixel(1);
			imagePixel.setPhotometricInterpretation("MONOCHROME2");			
			imagePixel.setBitsAllocated(8);
			imagePixel.setBitsStored(8);
			imagePixel.setHighBit(7);
			byte[] graysacleImage = DicomUtils.convertRGBToGray((int[]) di.getVisibleImageState().getDataArray());
			imagePixel.setPixelData(graysacleImage);
			imageBoxPixelPresentationModule.addBasicGrayscaleImageSequenceImagePixelModule(imagePixel);
		}
	}

	private static void handleGrey(Logger logger,
			PrintPresentationImage printPresentationImage,
			ImagePixelModuleBasic imagePixel, ImageModule imageModule,
			DicomImage di, boolean bits12, boolean supportsColor,
			ImageStateModel imageStateModel, AbstractImageRenderer imageRenderer,
			DicomInformation dicomInformation, GlobalPaintProperties paintProperties,
			ScoutView scout, ImageBoxPixelPresentationModule imageBoxPixelPresentationModule,
			ImageViewportAnnotationState annotationState) throws Exception{
		// The window always comes from the presentation image, which by now is non-null.
		DicomWindow dicomWindow = new DicomWindow(printPresentationImage.getWindowCenter(),
				printPresentationImage.getWindowWidth());
		
		// Header fields are fixed before rendering. In the 12-bit case the visible image state is
		// swapped for a short-based one first, so the render that follows uses it.
		if(supportsColor){
			imagePixel.setSamplesPerPixel(3);
			imagePixel.setPhotometricInterpretation("RGB");			
			imagePixel.setPlanarConfiguration(1);
			imagePixel.setBitsAllocated(8);
			imagePixel.setBitsStored(8);
			imagePixel.setHighBit(7);
			imagePixel.setPixelRepresentation(0);
		}else{
			imagePixel.setPixelRepresentation(0);
			imagePixel.setSamplesPerPixel(1);
			imagePixel.setPhotometricInterpretation("MONOCHROME2");			
			// 12-bit output is used only for a monochrome printer, a source with more than 8
			// stored bits and a bits12 request; every other case gets 8 bits.
			if(imageModule.getBitsStoredAsInt() > 8 && bits12){
				di.setVisibleImageState(new VisibleImageStateShort());
				imagePixel.setBitsAllocated(16);
				imagePixel.setBitsStored(12);
				imagePixel.setHighBit(11);
			}else{
				imagePixel.setBitsAllocated(8);
				imagePixel.setBitsStored(8);
				imagePixel.setHighBit(7);
			}
		}
		
		// -1 means no VOI LUT. Otherwise the index selects one of the decoded LUTs and the window
		// is still set; without a LUT, any integrated VOI LUT is removed so that only the window
		// applies.
		if(printPresentationImage.getVoiLutNumber() != -1){
			di.getDicomImagePixelStatus().setVOILUTIntegrated(dicomInformation.voiluts[printPresentationImage.getVoiLutNumber()]);
			di.getDicomImagePixelStatus().setDicomWindow(dicomWindow);
		}else{
			di.getDicomImagePixelStatus().setDicomWindowAndDeleteVOIIntegrated(dicomWindow);
		}
		// Unlike handleColor, this path hands the annotation state to the renderer.
		RenderingConfig renderingConfig = new RenderingConfig(imageStateModel,paintProperties,
				imageStateModel.getZoomValues().getScreenSize(), true, null,null);
		renderingConfig.setAnnotationState(annotationState);
		imageRenderer.renderBufferedImageWithOverlays(renderingConfig);

		// Dimensions are read after rendering, because the rendered size follows the zoom screen
		// size, not the source matrix.
		imagePixel.setRows(di.getVisibleImageState().getHeight());
		imagePixel.setColumns(di.getVisibleImageState().getWidth());
		
		// The scout is drawn after rendering so the image does not paint over it.
		if(scout!=null){
			// Draw the scout into the annotation buffer if there is one, otherwise into the image
			Graphics2D g = di.getVisibleImageState().getDicomGraphics();
			// With colour output and an annotation buffer, the scout goes into that buffer, whose
			// pixels become the printed data below.
			if(supportsColor && imageRenderer.getAnnotationBufferedImage() != null)
				g = imageRenderer.getAnnotationGraphics();
			scout.possiblyScoutView(g, 
					dicomInformation,
					new Dimension(di.getVisibleImageState().getWidth(), di.getVisibleImageState().getHeight()),
					imageStateModel.getDicomImagePixelStatus(),false);
		}
		
		
		//Bitmap
		if(supportsColor){
			// The annotation buffer, when present, is the source. Int data is split into RGB
			// bytes, while byte data is treated as grey and expanded to RGB. Without a buffer, the
			// grey visible bytes are expanded to RGB.
			if(imageRenderer.getAnnotationBufferedImage() != null){
				if(logger.infoIsEnabled())
					logger.info("Grey -- > Color: AnnotationBufferedImage");
				if(imageRenderer.getAnnotationBufferedImage().getRaster().getDataBuffer() instanceof DataBufferInt){
					if(logger.infoIsEnabled())
						logger.info("DataBufferInt");
					int[] s = ((DataBufferInt)imageRenderer.getAnnotationBufferedImage().getRaster().getDataBuffer()).getData();
					imagePixel.setPixelData(DicomUtils.convertIntDataToByteDataSample(s));	
				}else{
					if(logger.infoIsEnabled())
						logger.info("DataBufferByte");
					byte[] s = ((DataBufferByte)imageRenderer.getAnnotationBufferedImage().getRaster().getDataBuffer()).getData();
					imagePixel.setPixelData(DicomUtils.grayToRGBByte(s));
				}
			}else{
				if(logger.infoIsEnabled())
					logger.info("Grey -- > Color: VisibleImageState");
				imagePixel.setPixelData(DicomUtils.grayToRGBByte((byte[]) di.getVisibleImageState().getDataArray()));
			}
			imageBoxPixelPresentationModule.addBasicColorImageSequenceImagePixelModule(imagePixel);
		}else{
			if(logger.infoIsEnabled())
				logger.info("Grey: VisibleImageState");
			// Monochrome output passes the visible data array as is, which holds shorts in the
			// 12-bit case and bytes otherwise.
			imagePixel.setPixelData(di.getVisibleImageState().getDataArray());						
			imageBoxPixelPresentationModule.addBasicGrayscaleImageSequenceImagePixelModule(imagePixel);
		}
	}
	
	/**
	 * Datatype for requested size is DS, so it must not be longer than 16 characters. Therefore the
	 * value is converted to String, cut to 16 characters and the fraction is removed.
	 * @param value
	 * @return
	 */
	protected static final String convertDouble(double value) {
		// Without an exponent, a long value is cut to 16 characters and then everything from the
		// point on is dropped, e.g. "12345.678901234567" becomes "12345.6789012345" and then
		// "12345". With an exponent, the mantissa is shortened so the exponent part still fits.
		String s = Double.toString(value);
		int len = s.length();
		if (len > 16) {
			// Find Exponent
			int index = s.indexOf('E');
			if (index < 0) {
				s = s.substring(0,16);
			} else {
				s = s.substring(0,index-(len-16)) + s.substring(index);
			}
		}
		//Remove after point
		if(s.indexOf('.') != -1)
			s = s.substring(0,s.indexOf('.'));
		return s;
	}
	
	
	/**
	 * 
	 * @param logger
	 * @param dicomObject
	 * @param bits12
	 * @param supportsColor
	 * @param annotationState
	 * @param printPresentationImage
	 * @param fontSizeMin
	 * @param fontSizeMax
	 * @param width
	 * @param height
	 * @param scout
	 * @param trueSizeString
	 * @param convertAnnotationsToColor	if true and supportsColor, an annotation buffer is used for the annotations.
	 * @return the image in gray or null if it is a color image and color is supported
	 * @throws Exception
	 */
	public static final BufferedImage createImage(Logger logger, DicomObject dicomObject, 
				boolean bits12, boolean supportsColor, ImageViewportAnnotationState annotationState, 
				PrintPresentationImage printPresentationImage, int fontSizeMin,int fontSizeMax,
				int width, int height, ScoutView scout,String trueSizeString, boolean convertAnnotationsToColor) throws Exception {
		// Same decode and setup sequence as the module builder, but the size comes straight from
		// width and height, and no resolution fitting or true size applies.
		PtolemaeusDecoderFacade pdf = null;
		
		DicomInformation dicomInformation = null;
		AbstractImageRenderer imageRenderer = null;
		
		DicomPrintImageRenderer renderer;
		// The buffer type is chosen with the same rule as in
		// createImageBoxPixelPresentationModule.
		if ( supportsColor && convertAnnotationsToColor ) {
		    renderer = new DicomPrintImageRenderer( AbstractImageRenderer.BufferType.ANNOTATION_BUFFER );
		}
		else {
		    renderer = new DicomPrintImageRenderer( AbstractImageRenderer.BufferType.NO_BUFFER );
		}

		// The try starts before the decoder is built, so the finally block runs even if
		// construction fails.
		try{
			CodecInformation codec = new CodecInformation();
			codec.setHandlePixelData(true);
			codec.setCalculateOverlay6000InImage(true);
			codec.setReducedColorMultiframe(true);
			codec.setHandeViewerFrames(true);
			codec.setReducedMultiFrame(true);
			DataRequestInformation dataRequestInformation = new DataRequestInformation();
			dataRequestInformation.setCreateImageFromObject(false);
			dataRequestInformation.setEcgRenderImage(false);
			//TODO: Which informationen are necessary ?
			pdf = new PtolemaeusDecoderFacade(dicomObject, codec, dataRequestInformation);
			
			
			if(!pdf.isValidDicomObject() || pdf.isUnviewableData())
				throw new CommonDicomException();
			dicomInformation = pdf.getDicomInformation();
			if(annotationState.isShowPatientInfo() && annotationState.getPatientInfoText() != null)
				dicomInformation.setCurrentPatientInfoText(annotationState.getPatientInfoText());
			
			DicomImage di = dicomInformation.getCurrentImageStateModel().getDicomImage();
			
			setMammo(dicomInformation,
    				dicomInformation.getCurrentImageStateModel(), printPresentationImage, logger);
			
			//Check for what interpolation mode we have !!
			dicomInformation.getCurrentImageStateModel().getImageFilterModule().setCurrentAndSelectedInterpolationModes(InterpolationMode.BILINEAR);
			
			DicomImagePixelStatus dicomImagePixelStatus = di.getDicomImagePixelStatus();

			if(printPresentationImage.isInverted())
				dicomImagePixelStatus.setInverted(true);
			else
				dicomImagePixelStatus.setInverted(false);
			
			dicomInformation.getCurrentImageStateModel().setOrientation(Orientation.of(printPresentationImage.isFlipped(), printPresentationImage.getRotation()));
			
			// True size is never used here, so the ruler is not forced and no true-size label is
			// added.
			GlobalPaintProperties paintProperties = createPaintProperties(annotationState,
					dicomObject,
					pdf.getDicomInformation(),false,trueSizeString);

			ImageModule imageModule = dicomObject.getImageModule();
						
			boolean setDisplayedArea = false;
			Point2D.Double tlhc = null;
			Point2D.Double brhc = null;
			if(printPresentationImage.getTlhc() != null && printPresentationImage.getBrhc() != null){
				setDisplayedArea = true;
				tlhc = new Point2D.Double(printPresentationImage.getTlhc().x, printPresentationImage.getTlhc().y);
				brhc = new Point2D.Double(printPresentationImage.getBrhc().x, printPresentationImage.getBrhc().y);
			}							
			// The caller's width and height become the render size directly; the displayed area,
			// if given, is then mapped into it.
			dicomInformation.getCurrentImageStateModel().getZoomValues().setScreenSize(new Dimension(width,height));
			if(setDisplayedArea)
				dicomInformation.getCurrentImageStateModel().getZoomValues().setDisplay(tlhc, brhc);
			
			// A missing class on the classpath is caught separately from other failures and logged
			// with a hint; either way rendering goes on without the annotations.
			if(printPresentationImage.getPsAnnotation() != null){
				try{
					ImageStatePresentationManager imageStatePresentationManager = new ImageStatePresentationManager();
					imageStatePresentationManager.add(printPresentationImage.getPsAnnotation());
					imageStatePresentationManager.apply(dicomInformation, dicomInformation.getCurrentImageStateModel());
				}catch (NoClassDefFoundError e) {
					logger.error("Please insert sax2.jar and xerces.jar in class path. ",e);
					e.printStackTrace();
				}catch (Exception e) {
					logger.error("Error wihle extraction annotations. ",e);
				}
			}
			
			//Drawing Graphics to image
			if(imageModule.isGrayscaleImage()){
				// An invalid window is ignored, so the decoded window stays in effect.
				DicomWindow dicomWindow = new DicomWindow(printPresentationImage.getWindowCenter(),
						printPresentationImage.getWindowWidth());
				boolean use12Bit = false;
				//TODO: We have to check the image bitdepth !?
				//And VOI ???
				if(!dicomWindow.isInvalid()){
					di.getDicomImagePixelStatus().setDicomWindow(dicomWindow);
				}
				di.getDicomImagePixelStatus().setWindowShape(printPresentationImage.getWindowShape());
				// Setting value and range to Integer.MAX_VALUE makes the padding setting apply to
				// no real pixel value.
				if(printPresentationImage.isIgnorePixelPaddingValue()){
					di.getDicomImagePixelStatus().setPixelPaddingValue(Integer.MAX_VALUE);
					di.getDicomImagePixelStatus().setPixelPaddingRange(Integer.MAX_VALUE);
				}
				if(!dicomWindow.isInvalid())
					di.getDicomImagePixelStatus().setDicomWindow(dicomWindow);
				
				// Annotation colours are turned to grey before rendering, because the result is an
				// 8-bit indexed grey image.
				dicomInformation.getCurrentImageStateModel().getAnnotationModule().convertColorsToGray( use12Bit );
				renderer.renderBufferedImageWithOverlays(new RenderingConfig(dicomInformation.getCurrentImageStateModel(),
						paintProperties, 
						dicomInformation.getCurrentImageStateModel().getZoomValues().getScreenSize(), false, null,null));
				
				if(scout != null){
					scout.possiblyScoutView(di.getVisibleImageState().getDicomGraphics(), 
							dicomInformation,
							new Dimension(di.getVisibleImageState().getWidth(), di.getVisibleImageState().getHeight()),
							dicomInformation.getCurrentImageStateModel().getDicomImagePixelStatus(),false);
				}
				
				// The visible byte data is wrapped as a width × height indexed image, so the
				// rendered size must match the requested size.
				return ImageCreator.createIndexed8Image((byte[]) di.getVisibleImageState().getDataArray(),
						width,height,
						null);
			}else{
				renderer.renderBufferedImageWithOverlays(new RenderingConfig(dicomInformation.getCurrentImageStateModel(),
						paintProperties, 
						dicomInformation.getCurrentImageStateModel().getZoomValues().getScreenSize(), false, null,null));
				// For colour sources, null is returned when colour is supported; otherwise the
				// rendered RGB is reduced to grey bytes.
				if(supportsColor){
				    // No gray image is created for color images when color is supported
					return null;
				}
				else{
					byte[] graysacleImage = DicomUtils.convertRGBToGray((int[])di.getVisibleImageState().getDataArray());
					return ImageCreator.createIndexed8Image(graysacleImage,
							width,height,
							null);
				}
			}			
		}finally{
			// Releases resources in the same order as the module builder, including after the
			// early returns above.
			if(dicomInformation != null)
				dicomInformation.destroy();
			renderer.reset();
			if(pdf != null)
				pdf.clear();
		}
	}
	
	/**
	 * Builds a module from an already rendered film image without decoding anything. Rows and
	 * columns come from the parameters, not from the image. The raster must be backed by unsigned
	 * shorts for 12-bit and by bytes for 8-bit grey, or the casts fail. getData returns a copy of
	 * the raster, so the module does not share the image's buffer.
	 */
	public static final ImageBoxPixelPresentationModule createImageBoxPixelPresentationModule_onlyModule(BufferedImage filmBufferedImage, 
			boolean isGrayscaleImage, boolean is12Bit, int width, int heigth) throws Exception{
		ImageBoxPixelPresentationModule module = new ImageBoxPixelPresentationModule();
		ImagePixelModuleBasic imagePixel = new ImagePixelModuleBasic();

		imagePixel.setRows(heigth);
		imagePixel.setColumns(width);
		
		if(isGrayscaleImage){
			imagePixel.setPixelRepresentation(0);
			imagePixel.setSamplesPerPixel(1);
			imagePixel.setPhotometricInterpretation("MONOCHROME2");			
			if(is12Bit){
				imagePixel.setBitsAllocated(16);
				imagePixel.setBitsStored(12);
				imagePixel.setHighBit(11);
				imagePixel.setPixelData(((DataBufferUShort)filmBufferedImage.getData().getDataBuffer()).getData());
			}else{
				imagePixel.setBitsAllocated(8);
				imagePixel.setBitsStored(8);
				imagePixel.setHighBit(7);
				imagePixel.setPixelData(((DataBufferByte)filmBufferedImage.getData().getDataBuffer()).getData());
			}
			module.addBasicGrayscaleImageSequenceImagePixelModule(imagePixel);
		}else{
			imagePixel.setSamplesPerPixel(3);
			imagePixel.setPhotometricInterpretation("RGB");			
			imagePixel.setPlanarConfiguration(1);
			imagePixel.setBitsAllocated(8);
			imagePixel.setBitsStored(8);
			imagePixel.setHighBit(7);
			imagePixel.setPixelRepresentation(0);
			// getRGB returns the whole image as packed ARGB ints, which are then split into
			// interleaved 8-bit RGB samples.
			imagePixel.setPixelData(DicomUtils.convertIntDataToByteDataSample(filmBufferedImage.getRGB(0, 0, filmBufferedImage.getWidth(), filmBufferedImage.getHeight(), null, 0, filmBufferedImage.getWidth())));
			module.addBasicColorImageSequenceImagePixelModule(imagePixel);
		}
		
		return module;
	}

	/**
	 * Erzeugt ein mit filVal gefuelltes Array.
	 * @param rows
	 * @param cols
	 * @param filVal
	 * @return
	 */
	public static final short[] generateShort12(int rows, int cols,short filVal) {
	    // Size is rows × cols, e.g. 2 rows × 3 cols give 6 entries all set to filVal; zero rows or
	    // columns give an empty array.
	    int size = cols * rows;
	    short[] value = new short[size];
	    for (int i = 0; i < size; i++) {
	        value[i] = filVal;
	    }
	    return value;
	}
	
	
	/**
	 * Erstellt PaintProperties. Tag Drawing Information wird entsprechend den Einstellungen in {@link ImageViewportAnnotationState}
	 * in die {@link DicomInformation} geschrieben. 
	 * 
	 * @param annotationState
	 * @param dicomObject
	 * @param dicomInformation
	 * @param trueSizeImage
	 * @param trueSizeString
	 * @return 
	 */
	private static GlobalPaintProperties createPaintProperties(ImageViewportAnnotationState annotationState,DicomObject dicomObject,DicomInformation dicomInformation,boolean trueSizeImage,String trueSizeString){
		// Printing flags are always set; the display flags are copied only when an annotation
		// state is given.
		GlobalPaintProperties paintProperties = new GlobalPaintPropertiesImpl();
		paintProperties.setPrinting(true);
		paintProperties.setDicomPrint(true);
		
		if(annotationState != null){
			paintProperties.setShowOrientation(annotationState.isShowOrientation());
			paintProperties.setShowRuler(annotationState.isShowRuler());
			paintProperties.setShowPatientInfo(annotationState.isShowPatientInfo());
			paintProperties.setShowUserdefAnnot(annotationState.isShowUserdefAnnot());
			paintProperties.setShowEcg(annotationState.isShowEcg());
			paintProperties.setShowFrameNumber(annotationState.isShowFrameNumber());
			paintProperties.setShowWindowLevelZoom(annotationState.isShowWindowLevelZoom());
			// User-defined tag texts are evaluated only when they are shown. Each entry that
			// matches the object and produces non-empty text goes into the corner list for its
			// location. Locations other than 0 to 3 are dropped.
			if(annotationState.getTagDrawingInformationList() != null && annotationState.isShowUserdefAnnot() ){
				int n = annotationState.getTagDrawingInformationList().size();
				for(int i = 0;i < n;i++){
					TagDrawingInformation tdi = (TagDrawingInformation) annotationState.getTagDrawingInformationList().elementAt(i);
					if(tdi.matches(dicomObject)){
						ConcreteTagDrawingInfo ctdi = tdi.createConcreteTagDrawingInfo(dicomInformation);
						if(ctdi != null && StringTool.isDefined(ctdi.getText())){
							// 0 = TLHC, 1 = TRHC, 2 = BLHC, 3 = BRHC
							if(ctdi.getLocation() == 0)
								dicomInformation.tagDrawingTLHC.addElement(ctdi);
							else if(ctdi.getLocation() == 1)
								dicomInformation.tagDrawingTRHC.addElement(ctdi);
							else if(ctdi.getLocation() == 2)
								dicomInformation.tagDrawingBLHC.addElement(ctdi);
							else  if(ctdi.getLocation() == 3)
								dicomInformation.tagDrawingBRHC.addElement(ctdi);
						}
					}
						
				}

				// The true-size label goes to the bottom-right corner, but only inside this block,
				// so it needs shown user annotations and a non-null list.
				if(trueSizeImage && trueSizeString != null){
					ConcreteTagDrawingInfo ctdi = new ConcreteTagDrawingInfo(trueSizeString,
							"", 
							3,
							new ArrayList<>());
					dicomInformation.tagDrawingBRHC.addElement(ctdi);
				}
			}
		}
		
		//For true size we must show the ruler. And we set this in the annotation state
		//for print annotation state
		if(trueSizeImage){
			// The ruler is forced on the caller's annotation state too, so that object is changed
			// by this call.
			if(annotationState != null)
				annotationState.setShowRuler(true);
			paintProperties.setShowRuler(true);
		}
		
		return paintProperties;
	}
	
	private static void setMammo(DicomInformation dicomInformation,
			ImageStateModel imageStateModel,
			PrintPresentationImage printPresentationImage,
			Logger logger) {
		// Reset first, so mammography attributes are on only when the current presentation image
		// asks for them.
		dicomInformation.setEnableMammographyAttributes(false);
		
		if(printPresentationImage.getProperties() != null){
			// Only the MAMMOCLIENT key enables the attributes; the alignment value, if present,
			// must be an Integer or the cast fails.
			if(printPresentationImage.getProperties().containsKey("MAMMOCLIENT")){
				if(logger.infoIsEnabled())
					logger.info("Mammo Client");
				dicomInformation.setEnableMammographyAttributes(true);
				if(printPresentationImage.getProperties().containsKey("MAMMOIMAGEALIGNMENT"))
					imageStateModel.getZoomValues().setImageAlignment((Integer) printPresentationImage.getProperties().get("MAMMOIMAGEALIGNMENT")); 
			}
		}
	}
}

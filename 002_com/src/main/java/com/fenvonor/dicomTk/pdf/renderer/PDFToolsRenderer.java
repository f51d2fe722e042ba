package com.fenvonor.dicomTk.pdf.renderer;

import com.pdftools.pdf2imgapi.Pdf2Img;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.LibLoader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Renderer utilizing the PDFTools. Needs to have the required native library 
 * (Pdf2ImgAPI) in the respective paths or it can't be used.
 *
 */
public class PDFToolsRenderer extends AbstractPDFRenderer {

	/** This constant defines a property name which is responsible for the
	 *  dpi value use when decoding pdf documents. <br>
	 *  If decoding is set to low quality - only 86 dpi are used. 
	 *  If decoding is set to high quality - default dpi is used to render the pdf document.<br>
	 *  property is <i>booleanValue</i> <br>
	 *  default setting is <i>true</i>*/
	private static final String JX_DCMTK_USE_LOW_PDF_DECODING_QUALITY = "jx.dcmtk.useLowPDFDecodingQuality";
	/** log stub which is used to send log messages to one of the configured appenders.*/
	private final Logger logger;
	/** Flag which indicates whether high or low quality decoding is used. 
	 * for more information see {@link #JX_DCMTK_USE_LOW_PDF_DECODING_QUALITY}*/
	private final boolean useLowDecodingQuality = Boolean.valueOf(System.getProperty(JX_DCMTK_USE_LOW_PDF_DECODING_QUALITY, "true"));
	/** PDF document */
	private Pdf2Img doc;

	/** Constructor: initializes the pdfTools library. for more informationen
	 * see documentation of the library.
	 * @param logger - logger for this renderer, must not be null. */
	public PDFToolsRenderer(final Logger logger) {
		// Not null-checked here. decodePDFPage needs it to report read errors.
		this.logger = logger;

		// The native library has to be loaded before any Pdf2Img call, including the license call
		// below.
		LibLoader.loadLibrary("Pdf2ImgAPI");
		Pdf2Img.setLicenseKey("YOUR-PDF2IMG-LICENSE-KEY");
	}

	@Override
	public void initialize(final byte[] documentContent, final int desiredWidth, final int desiredHeight) throws PDFRendererException {
		closePdfFile();
		doc = new Pdf2Img();
		if(useLowDecodingQuality){
			// The property defaults to "true", so 86 dpi is used unless it is set to "false".
			doc.setDPI(86f);
		}
		if(!doc.openMem(documentContent, "")){
			// Adds the library's own error text to the exception. The document object stays
			// assigned, so closePdfFile still releases it.
			throw new PDFRendererException(new Throwable("can't open pdf file " + doc.getErrorMessage()));
		}
		doc.createImageInMemory(".bmp");
		doc.renderPage(1);
		doc.closeImage();
	}

	@Override
	public int[] decodePDFPage(final Dimension dim, final int frame) {
		// Needs initialize to have been called first. The frame is 0-based, and renderImage turns
		// it into a 1-based page.
		final byte[] imageArray = renderImage(frame);
		if(imageArray != null){
			final InputStream bais = new ByteArrayInputStream(imageArray);
			BufferedImage bufferedImage = null;
			try{
				bufferedImage = ImageIO.read(bais);
				bais.close();
				// Gives packed ARGB ints in row-major order, one row per image width. For example,
				// a 100x50 image gives 5000 entries.
				return bufferedImage.getRGB(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null, 0, bufferedImage.getWidth());
			}catch(final IOException e){
				// Read failures are only logged, and the caller gets null.
				logger.error(e, e);
			}
		}
		return null;
	}

	@Override
	public boolean isColored(final int frame) {
		if(isInitialized()){
			// Library pages start at 1, so frame 0 is page 1.
			return doc.hasColor(frame + 1);
		}else{
			return false;
		}
	}

	@Override
	public byte[] renderImage(final int frame) {
		try{
			// A fresh in-memory image is set up for each render. The finally block closes it, so
			// the next call starts clean even after an exception.
			doc.createImageInMemory(".bmp");
			doc.renderPage(frame + 1);
			return doc.getImage();
		}finally{
			doc.closeImage();
		}
	}

	@Override
	public void closePdfFile() {
		if(doc != null){
			doc.closeImage();
			// Closes in order: the image, then the file, then the native object.
			doc.close();
			doc.destroyObject();
			// Cleared so that isInitialized reports false and a repeated close does nothing.
			doc = null;
		}
	}

	@Override
	public boolean isInitialized() {
		return doc != null;
	}

	@Override
	public int getPageCount() {
		// Throws NullPointerException when no document is open, unlike the width and height
		// getters, which return -1.
		return doc.getPageCount();
	}

	@Override
	public int getCurrentPageWidth() {
		// Returns -1 when no document is open.
		return doc != null ? doc.getBitmapWidth() : -1;
	}

	@Override
	public int getCurrentPageHeight() {
		return doc != null ? doc.getBitmapHeight() : -1;
	}
}

/*
 * Implements PDFRenderer on top of the native Pdf2Img engine, whose library is loaded and licensed
 * in the constructor. openDocument replaces any current engine with a new one and renders the
 * first page once. renderPage then renders one page into an in-memory BMP, and renderPixels
 * decodes that BMP into ARGB ints. The engine field is the shared state: null means closed. Page
 * numbers passed in are zero-based, while the engine receives them one-based.
 */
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

public class Pdf2ImgRenderer extends PDFRenderer {
	
	private static final String USE_LOW_QUALITY_KEY = "jx.dcmtk.useLowPDFDecodingQuality";
	/**
	 * Read once per instance from the system property. Unless the property is set to something
	 * other than "true" (ignoring case), rendering is fixed at 86 DPI.
	 */
	private final boolean useLowQuality = Boolean.valueOf(System.getProperty(USE_LOW_QUALITY_KEY, "true"));
	private final Logger logger;
	private Pdf2Img pdfEngine;

	public Pdf2ImgRenderer(Logger logger) {
		this.logger = logger;
		LibLoader.loadLibrary("Pdf2ImgAPI");
		Pdf2Img.setLicenseKey("YOUR-LICENSE-KEY");
	}

	@Override
	public void openDocument(byte[] pdfData, int dpi, int threshold) throws PDFRendererException {
		// Each call closes the previous engine and makes a new one.
		close();
		pdfEngine = new Pdf2Img();
		if (useLowQuality)
			pdfEngine.setDPI(86f);
		try {
			// An empty password is passed. A false return becomes a PDFRendererException carrying
			// the engine's error message.
			if (!pdfEngine.openMem(pdfData, ""))
				throw new PDFRendererException(new Throwable("can't open pdf file " + pdfEngine.getErrorMessage()));
			// Page 1 is rendered into a BMP in memory and the image is closed straight away; the
			// result is not kept.
			pdfEngine.createImageInMemory(".bmp");
			pdfEngine.renderPage(1);
			pdfEngine.closeImage();
		} catch (PDFRendererException e) {
			throw unwrap(e);
		} 
	}


	
	@Override
	public int[] renderPixels(Dimension source, int pageNumber) {
		// Page 0 here is the engine's page 1. The returned array has width times height entries of
		// the decoded bitmap, row by row; for example, a 600x800 bitmap gives 480000 ints.
		byte[] renderImage = renderPage(pageNumber);
		if (renderImage != null) {
			InputStream inputStream = new ByteArrayInputStream(renderImage);
			BufferedImage bitmapImg = null;
			try {
				bitmapImg = ImageIO.read(inputStream);
				inputStream.close();
				return bitmapImg.getRGB(0, 0, bitmapImg.getWidth(), bitmapImg.getHeight(), null, 0, bitmapImg.getWidth());
			} catch (IOException e) {
				// A read failure is logged and falls through to the null return.
				logger.error(e, e);
			}
		}
		return null;
	}

	@Override
	public boolean hasColor(int pageNumber) {
		// Returns false without querying the engine when no document is open; otherwise the page
		// number is shifted to the engine's one-based count.
		return isOpen() ? pdfEngine.hasColor(pageNumber + 1) : false;
	}

	@Override
	public byte[] renderPage(int pageNumber) {
		try {
			// Requires an open document, because pdfEngine is used without a null check. The
			// finally block closes the in-memory image whether rendering succeeds or throws, so
			// each call starts from a fresh image.
			pdfEngine.createImageInMemory(".bmp");
			pdfEngine.renderPage(pageNumber + 1);
			return pdfEngine.getImage();
		} finally {
			pdfEngine.closeImage();
		}
	}

	@Override
	public void close() {
		// Releases the image, then the document, then the native object, and clears the field so
		// that isOpen reports false and a second close does nothing.
		if (pdfEngine != null) {
			pdfEngine.closeImage();
			pdfEngine.close();
			pdfEngine.destroyObject();
			pdfEngine = null;
		}
	}

	@Override
	public boolean isOpen() {
		return pdfEngine != null;
	}

	@Override
	public int getPageCount() {
		// Unlike the size getters, this has no null guard, so a document must be open.
		return pdfEngine.getPageCount();
	}

	@Override
	public int getBitmapWidth() {
		// Returns -1 when no document is open; the same holds for the height.
		return pdfEngine != null ? pdfEngine.getBitmapWidth() : -1;
	}

	@Override
	public int getBitmapHeight() {
		return pdfEngine != null ? pdfEngine.getBitmapHeight() : -1;
	}
	
	private static PDFRendererException unwrap(PDFRendererException e) {
		return e;
	}

}

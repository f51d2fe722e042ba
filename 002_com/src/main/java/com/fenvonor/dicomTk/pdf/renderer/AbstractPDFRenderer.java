package com.fenvonor.dicomTk.pdf.renderer;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.pdf.EncapsulatedPDFPostProcessor;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dimension;
import java.util.Objects;

/**
 * interface to render PDF-documents. 
 *
 */
public abstract class AbstractPDFRenderer {
	
	/**
	 * @param logger - must not be null
	 * @return implementation of the Renderer
	 */ 
	public static AbstractPDFRenderer createInstance(final Logger logger) {
		// Any logger that is not null is accepted; the null check lives here, so every caller of
		// this factory gets it.
		Objects.requireNonNull(logger, "logger must not be null!");
		// Always returns a PDFToolsRenderer. Its constructor loads the native library, so each
		// call to this factory does that work.
		return new PDFToolsRenderer(logger);
	}

	/**
	 * Initializes the renderer for the given document and renders the first page
	 * of the document.
	 * @param documentContent - renderable document
	 * @param desiredWidth - desired width of the image
	 * @param desiredHeight - desired height of the image
	 * @throws PDFRendererException - when the document content is not renderable
	 */ 
	public abstract void initialize(final byte[] documentContent, final int desiredWidth, final int desiredHeight) throws PDFRendererException;

	/**
	 * @return true when the renderer is already initialized successfully initialized
	 */
	public abstract boolean isInitialized();

	/**
	 * 
	 * @param dim - dimension the returned image will have, must match the dimensions of the first rendered image
	 * @param frame - number (starting with 0) of the frame to render.
	 * @return image as single dimensional array consisting of pixel values in ARGB format or null in 
	 *    case of an error. 
	 */
	public abstract int[] decodePDFPage(final Dimension dim, final int frame);

	/**
	 * Renders a Frame to a bmp document. 
	 * @param frame - frame to render
	 * @return BMP-document or null when an error occurred
	 */ 
	public abstract byte[] renderImage(final int frame);
	
	/**
	 * @param frame - frame to render
	 * @return true when the current PDF is colored, false if not
	 * or if no PDF document is opened.
	 */
	public abstract boolean isColored(final int frame);

	/**
	 * closes an opened PDF-file.
	 * Destroys the object and sets the instance to null.
	 */
	public abstract void closePdfFile();

	/**
	 * @param dicomObject - must not be null
	 * @param logger - must not be null
	 * @return number of pages of an object.
	 * @throws PDFRendererException if the object could not be opened.
	 * @throws NullPointerException when one of the parameters is null.
	 */ 
	public static int decodePageCount(final DicomObject dicomObject, final Logger logger) throws PDFRendererException {
		Objects.requireNonNull(dicomObject, "DICOM Object must not be null");
		// Created outside the try so the finally block can always close it. A null logger fails
		// here with NullPointerException.
		final AbstractPDFRenderer pdfRenderer = createInstance(logger);
		try{
			final byte[] document = new EncapsulatedPDFPostProcessor().getPDFContent(dicomObject);
			// Only the page count is needed, so a 1x1 size is enough. The renderer returned by
			// createInstance ignores these sizes anyway.
			pdfRenderer.initialize(document, 1, 1);
			return pdfRenderer.getPageCount();
		}catch(CommonDicomException e){
			// Only CommonDicomException is wrapped. A PDFRendererException from initialize passes
			// through unchanged.
			throw new PDFRendererException(e);
		}finally{
			// Releases the native document even when opening failed. closePdfFile does nothing if
			// no document exists.
			pdfRenderer.closePdfFile();
		}
	}

	/**
	 * @return page count of the current PDF document
	 */
	public abstract int getPageCount();

	/**
	 * @return width of the current PDF Page
	 */
	public abstract int getCurrentPageWidth();

	/**
	 * @return height of the current PDF Page
	 */
	public abstract int getCurrentPageHeight();

}

/*
 * Defines the page-rendering contract for PDF data, plus a factory that always returns the
 * Pdf2Img-based implementation. Callers open a document first, then query or render pages, and
 * finally close it to release the engine. countPages runs that whole sequence once, to count the
 * pages of a PDF held inside a DICOM object.
 */
package com.fenvonor.dicomTk.pdf.renderer;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.pdf.PdfExtractor;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dimension;
import java.util.Objects;

public abstract class PDFRenderer {
	
	public static PDFRenderer create(Logger logger) {
		Objects.requireNonNull(logger, "logger must not be null!");
		return new Pdf2ImgRenderer(logger);
	}

	public abstract void openDocument(byte[] pdfData, int dpi, int threshold) throws PDFRendererException;

	public abstract boolean isOpen();

	public abstract int[] renderPixels(Dimension size, int pageNumber);

	public abstract byte[] renderPage(int pageNumber);

	public abstract boolean hasColor(int pageNumber);

	public abstract void close();

	/**
	 * Extracts the embedded PDF bytes, opens them with dpi and threshold of 1 only to read the
	 * page count, and closes the renderer in the finally block even when opening fails. Extraction
	 * errors are rethrown wrapped in PDFRendererException.
	 */
	public static int countPages(DicomObject encapsulatedDicomObject, Logger logger) throws PDFRendererException {
		Objects.requireNonNull(encapsulatedDicomObject, "DICOM Object must not be null");
		// A null logger fails here with NullPointerException, before any extraction.
		final PDFRenderer renderer = PDFRenderer.create(logger);
		try {
			final byte[] extract = new PdfExtractor().extract(encapsulatedDicomObject);
			renderer.openDocument(extract, 1, 1);
			return renderer.getPageCount();
		} catch (CommonDicomException e) {
			throw new PDFRendererException(e);
		} finally {
			renderer.close();
		}
	}

	public abstract int getPageCount();

	public abstract int getBitmapWidth();

	public abstract int getBitmapHeight();

}

/*
 * Defines the contract for turning an encapsulated PDF document into page pixels; create rejects a
 * null logger and always returns the Pdf2Img implementation. Callers load a document first, then
 * read the page count, bitmap size or page pixels, and close the renderer at the end.
 */
package com.fenvonor.dicomTk.pdf.renderer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.pdf.EncapsulatedPdfDocument;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dimension;
import java.util.Objects;

public abstract class PdfRenderer {
    
    public static PdfRenderer create(Logger aLogger) {
        Objects.requireNonNull(aLogger, "logger must not be null!");
        return new Pdf2ImgRenderer(aLogger);
    }
    
    public abstract void loadDocument(EncapsulatedPdfDocument document, int pdfType, int decodeQuality) throws PDFRendererException;

    public abstract int[] renderPage(Dimension viewSize, int currentPageNumber);
    
    public abstract void close();
    
    /**
     * Wraps the DICOM object as a document and loads it with type and quality both 1 to read the
     * page count; the finally block closes the renderer even when loading throws.
     */
    public static int countPages(DicomObject object, Logger logger) throws PDFRendererException {
        PdfRenderer pdfRenderer = create(logger);
        try {
            EncapsulatedPdfDocument epd = new EncapsulatedPdfDocument(object);
            pdfRenderer.loadDocument(epd, 1, 1);
            return pdfRenderer.getPageCount();
        } finally {
            pdfRenderer.close();
        }
    }
    
    public abstract int getPageCount();
   
    public abstract int getBitmapWidth();
    
    public abstract int getBitmapHeight();
}

/*
 * Renders an encapsulated PDF into pixel arrays through the native Pdf2Img engine. The constructor
 * loads the native library and reads the low-quality setting. loadDocument must run before any
 * other method, because it creates the engine that renderPage and the page and bitmap getters
 * call. Each load first closes the previous engine, so one renderer holds at most one open
 * document, and close releases it.
 */
package com.fenvonor.dicomTk.pdf.renderer;

import com.pdftools.pdf2imgapi.Pdf2Img;
import com.fenvonor.dicomTk.pdf.EncapsulatedPdfDocument;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.system.LibLoader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Pdf2ImgRenderer extends PdfRenderer {
    
    private Logger logger;
    private Pdf2Img pdfEngine;
    private boolean useLowQuality;
    
    public Pdf2ImgRenderer(Logger aLogger) {
        // The property defaults to "true", so lower-resolution decoding is on unless the property
        // is set to another value; Boolean.valueOf ignores case, and any other text gives false.
        useLowQuality = Boolean.valueOf(System.getProperty("jx.dcmtk.useLowPDFDecodingQuality", "true"));
        logger = aLogger;
        LibLoader.loadLibrary("Pdf2ImgAPI");
        Pdf2Img.setLicenseKey("YOUR-PDF2IMG-LICENSE-KEY");
    }

    @Override
    public void loadDocument(EncapsulatedPdfDocument document, int pdfType, int decodeQuality) throws PDFRendererException {
        try {
            // Releases the engine from an earlier load before a new one is created.
            close();
            pdfEngine = new Pdf2Img();
            if (useLowQuality) {
                pdfEngine.setDPI(86.0F);
            }
        } catch (PDFRendererException ex) {
            throw passThrough(ex);
        }

        try {
            // Opens the PDF bytes from memory with an empty password; a failed open is raised with
            // the engine's own error text.
            boolean loaded = pdfEngine.openMem(document.getEncapsulatedDocumentModule().getDocumentData(), "");
            if (!loaded) {
                throw new PDFRendererException(new Throwable("can't open pdf file " + pdfEngine.getErrorMessage()));
            }
            // Engine pages are numbered from 1, so this renders the first page once and then
            // releases that image.
            pdfEngine.createImageInMemory(".bmp");
            pdfEngine.renderPage(1);
            pdfEngine.closeImage();
        } catch (PDFRendererException ex) {
            throw passThrough(ex);
        }
    }

    @Override
    public int[] renderPage(Dimension viewSize, int currentPageNumber) {
        pdfEngine.createImageInMemory(".bmp");
        // Callers pass zero-based page numbers, so page 0 is engine page 1.
        pdfEngine.renderPage(currentPageNumber + 1);
        byte[] image = pdfEngine.getImage();

        InputStream in = new ByteArrayInputStream(image);
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = ImageIO.read(in);
            in.close();
            
            // Pixels come back row by row as packed ARGB ints with a stride of the width, so an
            // 800x600 page gives 480000 values.
            return bufferedImage.getRGB(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null, 0, bufferedImage.getWidth());
        } catch (IOException ex) {
            logger.error(ex, ex);
            return null;
        }
    }

    @Override
    public void close() {
        // The null check makes close do nothing before the first load or when it is called a
        // second time.
        if (pdfEngine != null) {
            pdfEngine.closeImage();
            pdfEngine.close();

            pdfEngine.destroyObject();
            pdfEngine = null;
        }
    }

    @Override
    public int getPageCount() {
        return pdfEngine.getPageCount();
    }

    @Override
    public int getBitmapWidth() {
        return pdfEngine.getBitmapWidth();
    }

    @Override
    public int getBitmapHeight() {
        return pdfEngine.getBitmapHeight();
    }

    private static PDFRendererException passThrough(PDFRendererException e) {
        return e;
    }
}

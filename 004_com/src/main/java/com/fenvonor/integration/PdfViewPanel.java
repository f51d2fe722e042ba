/*
 * Swing panel that shows one page of a PDF through PagePanel; the document can come from a URL,
 * from raw bytes or from a PDFFile set directly. currentPage is zero-based, and -1 means no
 * document is loaded. paint renders a page only when pageChanged or renderRequested is set, so
 * plain repaints do not re-render the same page. Setting or closing a document fires
 * PDF_FILE_UPDATED on the event dispatch thread and defers it with invokeLater when called from
 * another thread. handle, from IndexHandler, switches pages.
 */
package com.fenvonor.integration;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PagePanel;
import com.fenvonor.integration.table.IndexHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

import javax.swing.SwingUtilities;

public class PdfViewPanel extends PagePanel implements IndexHandler {
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.pdf");
    /**
     * Property name for document changes; the methods below pass the same literal string rather
     * than this constant.
     */
    public static final String PROPERTY_PDF_FILE_UPDATED = "PDF_FILE_UPDATED";
    PDFFile pdfFile = null;
    /**
     * Zero-based page index; -1 makes paint clear the page.
     */
    private int currentPage = -1;
    /**
     * The array reference last passed to setPdfBytes.
     */
    private byte[] pdfBytes;
    /**
     * Set when the document or page index changes; paint clears it once it has fetched the page.
     */
    private boolean pageChanged;
    /**
     * Set by requestRender so that the next paint renders the current page once, even if the index
     * is unchanged.
     */
    private boolean renderRequested;

    public PdfViewPanel() {
        this.setBackground(Color.BLACK);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public PDFFile getPdfFile() {
        return this.pdfFile;
    }

    /**
     * Clears the fields before notifying, so listeners see null as the new value.
     */
    public void closePdf() {
        PDFFile oldPDF = this.pdfFile;
        this.pdfFile = null;
        this.currentPage = -1;
        this.repaint();
        if (!SwingUtilities.isEventDispatchThread()) {
            // ClearNotifier reads the panel's pdfFile only when it runs, so a document set in the
            // meantime is reported as the new value.
            SwingUtilities.invokeLater(new ClearNotifier(this, oldPDF));
        } else {
            this.firePropertyChange("PDF_FILE_UPDATED", oldPDF, this.pdfFile);
        }
    }

    /**
     * Always resets to the first page and marks it for rendering.
     */
    public void setPdfFile(PDFFile newPdfFile) {
        PDFFile oldPdfFile = this.pdfFile;
        this.pdfFile = newPdfFile;
        this.currentPage = 0;
        this.pageChanged = true;
        this.repaint();
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new SetNotifier(this, oldPdfFile));
        } else {
            this.firePropertyChange("PDF_FILE_UPDATED", oldPdfFile, this.getPdfFile());
        }
    }

    /**
     * Reads the whole resource into memory before parsing; IOExceptions from reading or parsing
     * reach the caller.
     */
    public void loadFromUrl(URL url) throws IOException {
        ByteBuffer bytes = readUrl(url);
        this.setPdfFile(new PDFFile(bytes));
    }

    /**
     * Sizes the buffer to the reported content length, or to 16384 bytes when the length is
     * unknown (-1), then copies in 512-byte chunks until end of stream.
     */
    private static ByteBuffer readUrl(URL url) throws IOException {
        URLConnection urlConnection = url.openConnection();
        InputStream inputStream = urlConnection.getInputStream();
        int contentLength = urlConnection.getContentLength();
        ByteArrayOutputStream buffer;
        if (contentLength != -1) {
            buffer = new ByteArrayOutputStream(contentLength);
        } else {
            buffer = new ByteArrayOutputStream(16384);
        }
        byte[] bytes = new byte[512];

        int read;
        try {
            while((read = inputStream.read(bytes)) != -1) {
                buffer.write(bytes, 0, read);
            }
        } finally {
            // Closes the stream even when a read fails; the exception still propagates.
            inputStream.close();
        }
        buffer.close();
        return ByteBuffer.wrap(buffer.toByteArray());
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        int page = this.currentPage;
        // With no document, showing a null page clears the display.
        if (page < 0) {
            this.showPage((PDFPage)null);
            return;
        }

        try {
            // Only re-render when the page changed or a render was requested
            if (this.pageChanged || this.renderRequested) {
                // PDFFile page numbers are one-based, so index 0 fetches page 1.
                PDFPage pdfPage = this.pdfFile.getPage(page + 1, true);
                // Flags are cleared only after getPage returns, so if it throws they stay set and
                // the next paint tries again.
                this.pageChanged = false;
                this.renderRequested = false;
                this.showPage(pdfPage);
            }
        } catch (Exception e) {
            // Only the message is logged; nothing propagates out of paint.
            logger.error("ReportPDFViewPanel: " + e.getMessage());
        }
    }

    @Override
    public void handle(int page) {
        // The render flag is raised only when the index actually differs.
        if (this.currentPage != page) {
            this.pageChanged = true;
        }

        this.currentPage = page;
        this.repaint();
        this.requestFocus();
        // Old and new values are the same object, so Component.firePropertyChange drops this event
        // unless pdfFile is null.
        this.firePropertyChange("PDF_FILE_UPDATED", this.pdfFile, this.pdfFile);
    }

    /**
     * Null only stores the field and leaves the displayed document as it was.
     */
    public void setPdfBytes(byte[] bytes) {
        this.pdfBytes = bytes;
        if (pdfBytes != null) {
            parsePdfBytes();
            handle(getCurrentPage());
        }
    }

    public byte[] getPdfBytes() {
        return this.pdfBytes;
    }

    /**
     * Needs pdfBytes to be non-null. A parse failure is logged and leaves the current document and
     * page unchanged.
     */
    public void parsePdfBytes() {
        ByteBuffer bytes = ByteBuffer.wrap(this.pdfBytes);
        try {
            setPdfFile(new PDFFile(bytes));
        } catch (IOException e) {
            logger.error(e, e);
        }
    }

    /**
     * Takes effect on the next paint, because this method does not call repaint itself.
     */
    public void requestRender() {
        this.renderRequested = true;
    }

    /**
     * Deferred event for closePdf; it keeps the old document so that document can still be
     * reported after the field is cleared.
     */
    private static class ClearNotifier implements Runnable {
        final PDFFile oldPdfFile;
        final PdfViewPanel panel;

        ClearNotifier(PdfViewPanel panel, PDFFile oldPdfFile) {
            this.panel = panel;
            this.oldPdfFile = oldPdfFile;
        }

        @Override
        public void run() {
            this.panel.firePropertyChange("PDF_FILE_UPDATED", this.oldPdfFile, this.panel.pdfFile);
        }
    }

    /**
     * Deferred event for setPdfFile; it reads the new document from the panel when it runs.
     */
    private static class SetNotifier implements Runnable {
        final PDFFile oldPdfFile;
        final PdfViewPanel panel;

        SetNotifier(PdfViewPanel panel, PDFFile oldPdfFile) {
            this.panel = panel;
            this.oldPdfFile = oldPdfFile;
        }

        @Override
        public void run() {
            this.panel.firePropertyChange("PDF_FILE_UPDATED", this.oldPdfFile, this.panel.getPdfFile());
        }
    }
}

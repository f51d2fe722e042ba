/*
 * Declares what a PDF viewer offers: building its content, loading a document from a stream,
 * setting a title, and showing it as a frame or dialog.
 */
package com.fenvonor.jiveX.tools.pdf.viewer;

import java.awt.Component;
import java.io.InputStream;

public interface PdfViewer
{
    public boolean objectCreated();
    public void createObject();
    public void hide();
    public boolean isShowing();
    public void showAsFrame(Component parent);
    public void showAsDialog(Component parent);
    public void setTitle(String title);
    public void setDocumentInputStream(InputStream input);
    public void toFront();
}

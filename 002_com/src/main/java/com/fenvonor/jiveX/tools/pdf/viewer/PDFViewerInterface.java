/*
 * Declares what a PDF viewer offers its callers: create its content, give it a document stream,
 * set a title, show it as a frame or a dialog, bring it to the front and hide it.
 */
package com.fenvonor.jiveX.tools.pdf.viewer;

import java.awt.Component;
import java.io.InputStream;

/**
 * Interface to into the PDF-Viewer
 * 
 *
 */

public interface PDFViewerInterface {
	
	public abstract void hide();
	
	public abstract boolean isShowing();
	
	public abstract void showAsFrame(Component parentComponent);

	public abstract void showAsDialog(Component parentComponent);
	
	public abstract void setTitle(String title);
	
	public abstract void setDocumentInputStream(InputStream in);
	
	public abstract void toFront();
	
	public abstract boolean objectCreated();
	
	public abstract void createObject();
}

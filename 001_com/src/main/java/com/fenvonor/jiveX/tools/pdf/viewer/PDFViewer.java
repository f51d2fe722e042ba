/*
 * Declares the viewer operations: create the viewer object, give it a title and document stream,
 * show it as a frame or dialog, and check, raise or hide it.
 */
package com.fenvonor.jiveX.tools.pdf.viewer;

import java.awt.Component;
import java.io.InputStream;

public interface PDFViewer
{
	public abstract void showAsFrame(Component parent);

	public abstract void showAsDialog(Component parent);

	public abstract boolean objectCreated();

	public abstract void createObject();

	public abstract boolean isShowing();

	public abstract void hide();

	public abstract void setTitle(String title);

	public abstract void setDocumentInputStream(InputStream stream);

	public abstract void toFront();

}

/*
 * Checked exception that carries the cause of a PDF rendering failure.
 */
package com.fenvonor.dicomTk.pdf.renderer;

public class PDFRendererException extends Exception {
	
    private static final long serialVersionUID = 5060634230941590768L;

	public PDFRendererException(Throwable cause) {
        super(cause);
    }

}

package com.fenvonor.dicomTk.pdf.renderer;

/**
 * Signals that a problem occurred with the rendering of a PDF-file.
 * <p>
 * The exception wraps an inner exception.
 */
public class PDFRendererException extends Exception {

	/**
	 * Kept fixed so that serialized instances stay compatible with this class.
	 */
	private static final long serialVersionUID = 5060634230941590768L;

	/**
	 * @param e - inner exception to be wrapped
	 */
	public PDFRendererException(final Throwable e) {
		super(e);
	}

}

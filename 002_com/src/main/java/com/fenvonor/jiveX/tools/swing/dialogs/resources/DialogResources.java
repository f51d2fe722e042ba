/*
 * Holds string constants for dialog resource keys and one path string, in a class with no
 * instances.
 */
package com.fenvonor.jiveX.tools.swing.dialogs.resources;

public class DialogResources {

	/**
	 * The constructor is private so the class is never instantiated and only its static constants
	 * are used.
	 */
	private DialogResources() {
	}

	public static final String LANG_PATH = "lang/DialogResources";

	public static final String BUTTON_OK = "BUTTON_OK";

	public static final String BUTTON_CLOSE = "BUTTON_CLOSE";

	public static final String BUTTON_RESET = "BUTTON_RESET";

	public static final String BUTTON_EXIT = "BUTTON_EXIT";

	/**
	 * The SSL_CERT keys have dot-separated values, unlike the button keys, whose values equal
	 * their constant names.
	 */
	public static final String SSL_CERT_CHECK_BOX_TRUST = "SSL_CERT.CHECK_BOX.TRUST";

	public static final String SSL_CERT_DIALOG_TITLE = "SSL_CERT.DIALOG.TITLE";

	public static final String SSL_CERT_LABELMODEL_CERTIFICATE = "SSL_CERT.LABELMODEL.CERTIFICATE";

	public static final String SSL_CERT_DIALOG_NO_CERTIFICATE_MESSAGE = "SSL_CERT.DIALOG.NO_CERTIFICATE_MESSAGE";

}

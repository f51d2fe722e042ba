/*
 * Holds the resource bundle path and the message keys for the standard dialog button labels; the
 * private constructor stops instantiation.
 */
package com.fenvonor.jiveX.tools.swing.dialogs.resources;

public class DialogResources {
    public static final String BUNDLE_NAME = "lang/DialogResources"; //$NON-NLS-1$
	public final static String OK_BUTTON_KEY = "BUTTON_OK";
	public final static String CLOSE_BUTTON_KEY = "BUTTON_CLOSE";
	public final static String RESET_BUTTON_KEY = "BUTTON_RESET";
	public final static String EXIT_BUTTON_KEY = "BUTTON_EXIT";
    private DialogResources(){
        //not instantiable
    }
}

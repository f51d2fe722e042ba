package com.fenvonor.jiveX.tools.swing.wizard.resources;

/**
 * Resource keys of the wizard dialog. The interface also anchors the bundle at LANG_PATH, which
 * WizardDialog loads relative to this package.
 */
public interface WizardResources {
	// resource bundle
	public static final String LANG_PATH = "lang/WizardResources";

	// buttons of the wizard's button bar
	public static final String BUTTON_PREVIOUS = "WizardDialog.button.previous";
	public static final String BUTTON_NEXT = "WizardDialog.button.next";
	public static final String BUTTON_FINISH = "WizardDialog.button.finish";
	public static final String BUTTON_CANCEL = "WizardDialog.button.cancel";
}

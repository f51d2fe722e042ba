package com.fenvonor.jiveX.tools.swing.wizard.resources;

/**
 * Anchors the resource bundle of the wizard dialog: WizardDialog loads "lang/WizardResources"
 * relative to this package.
 */
public interface WizardResources {
}

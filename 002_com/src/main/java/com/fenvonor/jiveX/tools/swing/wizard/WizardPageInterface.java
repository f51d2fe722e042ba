/*
 * Callbacks the wizard dialog uses to check, save, refresh and label each page.
 */
package com.fenvonor.jiveX.tools.swing.wizard;

import javax.swing.JLabel;

public interface WizardPageInterface
{
	public boolean isFilledOut ();

	public void saveChanges ();

	public void updateView ();

	public JLabel getPageInfoText ();
}

/*
 * Forwards each redirected console message to the wizard page currently shown: error() for the
 * error stream and debug() for standard output.
 */
package com.fenvonor.jiveX.installer.util;

import com.valbeza.ui.WizardPanel;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirectorListener;

import java.io.PrintStream;

class JexSystemOutHandler implements SystemOutRedirectorListener
{
	VisusWizardPanel wizardPanel;
	boolean 		 isErrorPs;

	JexSystemOutHandler (VisusWizardPanel wizardPanel, boolean isErrorPs)
	{
		this.wizardPanel = wizardPanel;
		this.isErrorPs   = isErrorPs;
	}
	
	/**
	 * Falls back to the panel given at construction when the current page is not a
	 * VisusWizardPanel or the lookup throws NullPointerException.
	 */
	private VisusWizardPanel getCurrentPanel ()
	{
		try
		{
			int index = wizardPanel.getPanelIndex ();
			WizardPanel panel = wizardPanel.getPanel (index);
			if (panel instanceof VisusWizardPanel) return (VisusWizardPanel)panel;
		}
		catch (NullPointerException npe){}
		return wizardPanel;
	}

	@Override
	public void handleRedirected(String msg, PrintStream originalPrintStream) 
	{
		if (isErrorPs)
		{
			getCurrentPanel ().error (msg);
		}
		else
		{
			getCurrentPanel ().debug (msg);
		}
	}
}

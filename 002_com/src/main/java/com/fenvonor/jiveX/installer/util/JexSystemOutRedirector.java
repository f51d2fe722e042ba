/*
 * Registers two JexSystemOutHandler listeners, one with the standard error redirector and one with
 * the standard output redirector, so console text reaches the given wizard panel.
 */
package com.fenvonor.jiveX.installer.util;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirector;
import com.fenvonor.tools.control.log.redirector.SystemOutRedirectorListener;

public class JexSystemOutRedirector {

	public static void setVisusWizardPanel (VisusWizardPanel wizardPanel)
	{
		SystemOutRedirectorListener errHandler = null;
		SystemOutRedirectorListener outHandler = null;
		// A null panel leaves both listeners null, and null is still passed on.
		if (wizardPanel != null)
		{
			errHandler = new JexSystemOutHandler (wizardPanel,true);
			outHandler = new JexSystemOutHandler (wizardPanel,false);
		}
		SystemOutRedirector.getSystemErrRedirector().addSystemOutRedirectorListener(errHandler);
		SystemOutRedirector.getSystemOutRedirector().addSystemOutRedirectorListener(outHandler);
	}

	
}

package com.fenvonor.jiveX.installer.util;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.control.redirector.SystemOutRedirector;
import com.fenvonor.tools.control.redirector.SystemOutRedirectorListener;

/**
 * Installs one listener on the System.err redirector and one on the System.out redirector, each
 * bound to the given panel.
 */
public class JexSystemOutRedirector {
    /**
     * Set current VisusWizardPanel for redirecting System.err and
     * System.out, cf. {@link SystemOutRedirector}.
     * <p>
     * One may call this method with a subinstaller VisusWizardPanel in ordern
     * to redirect SystemErr/Out to the subinstaller.
     * <p>
     * Another call with the parent/main wizard panel will the redirect back to
     * the main panel, cf. {@link JexSystemOutHandler#getCurrentPanel()}.
     * 
     * @param wizardPanel the wizard panel, may be null
     */
    public static void setVisusWizardPanel(VisusWizardPanel wizardPanel) {
        SystemOutRedirectorListener errHandler = null;
        SystemOutRedirectorListener outHandler = null;
        // The flag per handler makes stderr map to error() and stdout to debug(). With a null
        // panel both listeners stay null.
        if (wizardPanel != null) {
            errHandler = new JexSystemOutHandler(wizardPanel, true);
            outHandler = new JexSystemOutHandler(wizardPanel, false);
        }
        // Each call registers a fresh pair of listeners.
        SystemOutRedirector.getSystemErrRedirector().addSystemOutRedirectorListener(errHandler);
        SystemOutRedirector.getSystemOutRedirector().addSystemOutRedirectorListener(outHandler);
    }
}

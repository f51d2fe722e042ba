package com.fenvonor.jiveX.installer.util;

import com.valbeza.ui.WizardPanel;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.control.redirector.SystemOutRedirectorListener;

import java.io.PrintStream;

/**
 * A listener handling System.out/System.err for the current
 * VisusWizardPanel.
 */
class JexSystemOutHandler implements SystemOutRedirectorListener {
    VisusWizardPanel wizardPanel;

    boolean isErrorPs;

    JexSystemOutHandler(VisusWizardPanel wizardPanel, boolean isErrorPs) {
        this.wizardPanel = wizardPanel;
        this.isErrorPs = isErrorPs;
    }

    /**
     * Find the visible VisusWizardPanel.
     * <p>
     * Assumption: The top-now wizard_panel is th visible VisusWizardPanel.
     * 
     * @return the current VisusWizardPanel, se assumption at the JavaDoc
     */
    private VisusWizardPanel getCurrentPanel() {
        try {
            int index = wizardPanel.getPanelIndex();
            WizardPanel panel = wizardPanel.getPanel(index);
            if (panel instanceof VisusWizardPanel) {
                return (VisusWizardPanel) panel;
            }
        } catch (NullPointerException npex) {
            // wizardPanel is null
        }
        return wizardPanel;
    }

    /**
     * redirected to the current VisusWizardPanel due to a call to
     * System.out/System.err
     */
    public void handleRedirected(String msg, PrintStream originalPrintStream) {
        // stderr text goes to error() and stdout text to debug(); originalPrintStream is not
        // written to.
        if (isErrorPs) {
            getCurrentPanel().error(msg);
        } else {
            getCurrentPanel().debug(msg);
        }
    }
}

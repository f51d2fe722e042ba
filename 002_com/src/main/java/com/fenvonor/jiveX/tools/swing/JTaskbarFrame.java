package com.fenvonor.jiveX.tools.swing;

/**
 * A JFrame to be used as a taskbar entry for an associated {@link VisusJDialog}.
 */
public class JTaskbarFrame extends VisusJFrame {
    /**
     * Set only by the constructors and never changed afterwards.
     */
    private VisusJDialog associatedDialog = null;

    public JTaskbarFrame(VisusJDialog associatedDialog) {
        this("", associatedDialog);
    }

    public JTaskbarFrame(String title, VisusJDialog associatedDialog) {
        super(title);
        this.associatedDialog = associatedDialog;
    }

    public VisusJDialog getAssociatedDialog() {
        return associatedDialog;
    }
}

package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public abstract class CloseableDialog extends ButtonDialog {

    private static final long serialVersionUID = 1L;

    public static final int EXIT_BUTTON = 0;

    public CloseableDialog(final Dialog owner, final boolean modal) {

        super(owner, modal);

    }

    public CloseableDialog(final Frame owner, final boolean modal) {

        super(owner, modal);

    }

    public CloseableDialog(final Window owner, final Dialog.ModalityType modalityType) {

        super(owner, modalityType);

    }

    /**
     * Adds the Exit Button to the Dialog and registers the ESCAPE key to it.
     */
    @Override
    protected void createButtons() {

        // ESC is bound to the exit button, so it closes the dialog the same way the button does.
        // The result stays 0.
        addNumberedButton(resources3, "BUTTON_EXIT", EXIT_BUTTON);

        registerEscapeKey(EXIT_BUTTON);

        result2 = 0;
    }

    protected void close() {
        // Only hides the dialog; it is not disposed.
        setVisible(false);
    }

    /**
     * Handle button pressed. The exit button closes the dialog.
     *
     * @param buttonIndex The number of the pressed button.
     */
    @Override
    protected void onButtonPressed(final int buttonIndex) {
        logger.debug("Button pressed: " + buttonIndex);

        switch (buttonIndex) {
        case EXIT_BUTTON:
            close();
            break;

        default:
            break;
        }

    }


}

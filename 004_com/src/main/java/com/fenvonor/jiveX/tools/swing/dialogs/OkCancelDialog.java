package com.fenvonor.jiveX.tools.swing.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;

public abstract class OkCancelDialog extends ButtonDialog {

    private static final long serialVersionUID = 1L;

    public OkCancelDialog(final Dialog owner, final boolean modal) {

        super(owner, modal);

    }

    public OkCancelDialog(final Frame owner, final boolean modal) {

        super(owner, modal);

    }

    public OkCancelDialog(final Window owner, final Dialog.ModalityType modalityType) {

        super(owner, modalityType);

    }

    /**
     * Adds Ok & Cancel Button to the Dialog. The Ok Button is the default button and ESCAPE is registered to the
     * Cancel Button.
     */
    @Override
    protected void createButtons() {

        // Index 0 is cancel. ESC, the window close box and this button all leave the result at 0.
        addNumberedButton(resources3, "BUTTON_CLOSE", 0);

        // OK is added last, so it sits at position 0 in the panel.
        final JButton oK = addNumberedButton(resources3, "BUTTON_OK", 1);

        // Set OK Button as defaultButton
        getRootPane().setDefaultButton(oK);

        registerEscapeKey(0);

        result2 = 0;
    }

    protected void close() {
        // adds the reset button
        addNumberedButton(resources3, "BUTTON_RESET", 20);
    }

    protected void accept() {
        // 1 marks acceptance for getResult(); every other exit path leaves 0.
        result2 = 1;

        setVisible(false);
    }

    protected void cancel() {
        result2 = 0;
        
        setVisible(false);
    }

    /**
     * This action will be triggered when the RESET Button is clicked.
     * 
     */
    protected void onReset() {
    }

    /**
     * Handle button pressed. The following buttons are handled:
     * 
     * <ul>
     * <li>cancel (0)</li>
     * <li>ok (1)</li>
     * <li>reset (20)</li>
     * </ul>
     * 
     * @param buttonIndex The number of the pressed button.
     */
    @Override
    protected void onButtonPressed(final int buttonIndex) {

        logger.debug("Button pressed: " + buttonIndex);

        switch (buttonIndex) {
        case 0:
            cancel();
            break;

        case 1:
            accept();
            break;

        // Index 20 only arrives once a reset button has been added under that number.
        case 20:
            onReset();
            break;
            
        default:
            break;
        }

    }

    /**
     * Tells whether closing the dialog is allowed.
     * 
     * @return true
     */
    protected boolean isCloseAllowed() {
        return true;
    }


}

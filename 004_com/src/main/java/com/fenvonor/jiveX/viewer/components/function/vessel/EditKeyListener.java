package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * KeyEventListener for the KeyEvents on TextViews.
 */
class EditKeyListener
        extends KeyAdapter
{
    /**
     * The dialog instance to work on.
     */
    final ReportEditorDialog dialog;

    /**
     * Constructor of the EditKeyListener
     *
     * @param parent The dialog instance.
     */
    EditKeyListener(ReportEditorDialog parent)
    {
        super();
        dialog = parent;
    }

    /**
     * Called when a key was released in a TextView; enables the OK button.
     *
     * @param keyEvent The KeyEvent
     */
    public void keyReleased(KeyEvent keyEvent)
    {
        // Any released key, including navigation keys, enables OK, so an enabled OK does not prove
        // the text changed.
        dialog.okButton.setEnabled(true);
    }


}

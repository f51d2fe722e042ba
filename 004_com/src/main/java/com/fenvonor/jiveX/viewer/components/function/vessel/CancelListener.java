package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Button "Cancel" in the ReportEditorDialog.
 */
class CancelListener
        implements ActionListener
{
    /**
     * The dialog instance, where the close-Operation should be performed.
     */
    final ReportEditorDialog dialog;

    /**
     * Constructor for the CancelListener.
     *
     * @param parent The dialog instance.
     */
    CancelListener(ReportEditorDialog parent)
    {
        super();
        dialog = parent;
    }

    /**
     * Closes the dialog.
     *
     * @param actionEvent The ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Goes through requestClose, which asks before discarding edits that differ from the
        // loaded texts.
        dialog.requestClose();
    }
}

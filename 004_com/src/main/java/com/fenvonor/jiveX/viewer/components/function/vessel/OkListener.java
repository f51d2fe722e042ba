package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Listener for the OK Button.
 */
class OkListener
        implements ActionListener
{
    /**
     * The Editor instance to save to.
     */
    final ReportEditorDialog dialog;

    /**
     * Constructor for OKListener.
     *
     * @param parent The dialog instance to save to.
     */
    OkListener(ReportEditorDialog parent)
    {
        super();
        dialog = parent;
    }

    /**
     * When the event occures, the values of the dialog will be saved and the dialog is hidden.
     *
     * @param actionEvent The ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Saves without the unsaved-changes prompt, then hides. Hiding resets the tab and disables
        // OK again.
        dialog.saveReport();
        dialog.setVisible(false);
    }
}

package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class implements the reset level action used for logger configuration table.
 */
class ResetLevelAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Target of the '*' key binding on the table and the priority combo.
     */
    final LogConfigDialog dialog;

    ResetLevelAction(LogConfigDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A change of 0 resets the root to WARN and the other loggers to DEFAULT.
        this.dialog.applyLevelChange(0);
    }
}

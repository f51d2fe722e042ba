package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class implements the decrement level action used for logger configuration table.
 */
class DecrementLevelAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Target of the '-' key binding on the table and the priority combo.
     */
    final LogConfigDialog dialog;

    DecrementLevelAction(LogConfigDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Moves the selected loggers one step toward FATAL.
        this.dialog.applyLevelChange(-1);
    }
}

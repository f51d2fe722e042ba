package com.fenvonor.jiveX.tools.log.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class implements the increment level action used for logger configuration table.
 */
class IncrementLevelAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Target of the '+' key binding on the table and the priority combo.
     */
    final LogConfigDialog dialog;

    IncrementLevelAction(LogConfigDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Moves the selected loggers one step toward DEBUG.
        this.dialog.applyLevelChange(+1);
    }
}

/*
 * Toolbar toggle action that, when pressed while not toggled, writes -1 as the series index of the
 * entry at the series combo's selected index. It also resets the any-image combo to its wildcard
 * option and "*" editor text.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class ClearSeriesSelectionAction extends HangingContext.ToolbarAction 
{
    final HangingContext context;

    /**
     * Create an ClearSeriesSelectionAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ClearSeriesSelectionAction(HangingContext context, final String resourceId)
    {
        context.super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // isToggled is read before the inherited handler runs, so this branch depends on the state
        // before that handling.
        if (!isToggled()) {
            int index = context.panel.getMatrixPanel().getSeriesCombo().getSelectedIndex();
            context.entries[index].setSeriesIndex(-1);
            context.panel.getAnyImageCombo().setSelectedItem(MatrixPanel.anyImageOption);
            ((JTextField) context.panel.getAnyImageCombo().getEditor().getEditorComponent()).setText("*");
        }

        // The inherited toolbar handling runs last, whether or not the reset above took place.
        super.actionPerformed(ev);
    }
}

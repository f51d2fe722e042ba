/*
 * Puts the label of the FIRST time-point position into the description combo's editor when the
 * editor is empty, then calls the change handler.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class SetDefaultEditorTextAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an SetDefaultEditorTextAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    SetDefaultEditorTextAction(HangingContext context, final String resourceId) 
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev) 
    {
        final JTextField edit = ((JTextField) context.getDescriptionCombo().getEditor().getEditorComponent());
        // Only a zero-length text is replaced; any existing text, even whitespace, is kept.
        if (edit.getText().isEmpty())
            edit.setText(TimeSeriesManager.TimePointPosition.FIRST.getLabel());
        // The handler is called with a null event whether or not the text was replaced.
        context.getChangeHandler().insertUpdate(null);
    }    
}

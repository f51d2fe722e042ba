/*
 * Resets the preliminary-enquiry input labels, setting modality to empty and study description to
 * the wildcard "*". These are the values AddPrelimEnquEntryAction leaves after adding an entry.
 * This action leaves the entry list and the dirty flag untouched.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ClearPrelimEnquFieldsAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an ClearPrelimEnquFieldsAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ClearPrelimEnquFieldsAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        context.panel.getComponent("LABEL_HP_PRELIMENQU_MODALITY").setText("");
        context.panel.getComponent("LABEL_HP_PRELIMENQU_STUDYDESCR").setText("*");
    }
}

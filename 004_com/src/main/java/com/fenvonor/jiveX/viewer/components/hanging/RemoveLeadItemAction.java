/*
 * Removes the item selected in the lead list from the context's lead items and chooses a new lead
 * item. It then refreshes the view and marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RemoveLeadItemAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an RemoveLeadItemAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    RemoveLeadItemAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // With no selection, the action returns before touching the list, the view or the dirty
        // flag.
        if (context.panel.getLeadList().getSelectedIndex() == -1) {
            return;
        }

        context.leadItems.removeElementAt(context.panel.getLeadList().getSelectedIndex());
        // Example: removing B from A, B, C makes A the lead and selects index 0. Emptying the list
        // sets a new default LeadItem instead.
        if (context.leadItems.size() > 0) {
            context.setLeadItem((HangingContext.LeadItem)context.leadItems.get(0));
            context.panel.getLeadList().setSelectedIndex(0);
        } else {
            context.setLeadItem(new HangingContext.LeadItem());
        }

        context.refreshView();
        context.setDirty(true);
    }
}

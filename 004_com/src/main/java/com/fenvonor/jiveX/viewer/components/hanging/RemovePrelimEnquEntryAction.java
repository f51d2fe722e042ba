/*
 * Removes the selected preliminary-enquiry entry from the context's series entries and selects the
 * last one remaining. It then refreshes the view and marks the context dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RemovePrelimEnquEntryAction extends ActionBase 
{
    final HangingContext context;

    /**
     * Create an RemovePrelimEnquEntryAction.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    RemovePrelimEnquEntryAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        // With no selection, the action returns without any change.
        if (context.panel.getEntryList().getSelectedIndex() == -1) {
            return;
        }

        context.seriesEntries.removeElementAt(context.panel.getEntryList().getSelectedIndex());
        // Example: removing index 0 from three entries leaves two, and index 1 is selected; an
        // emptied list gets no selection call.
        if (context.seriesEntries.size() > 0)
            context.panel.getEntryList().setSelectedIndex(context.seriesEntries.getSize() - 1);

        context.refreshView();
        context.setDirty(true);
    }
}

/*
 * Commits the context's layouts and passes any pending ones to the shared
 * ViewingSectionLayoutManager singleton. It then rebuilds the context panel from the context's
 * resources.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;

import java.awt.event.ActionEvent;

class ApplyPendingLayoutsAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an apply pending layouts action.
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    ApplyPendingLayoutsAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        context.commitLayouts();
        if (!context.pendingLayouts.isEmpty()) {
            ViewingSectionLayoutManager.getInstance().addLayouts(context.pendingLayouts);
            // Clearing after the hand-off stops a later run from adding the same layouts again.
            context.pendingLayouts.clear();
        }

        // The panel is rebuilt even when no layouts were pending.
        context.createPanel(context.resources);
    }
}

/*
 * Moves the selected hanging protocol one place down by swapping its toolbar button order with
 * that of the next protocol in the panel's list. It then refreshes the list and marks the context
 * dirty.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;
import java.util.Vector;

class MoveProtocolDownAction extends ActionBase
{
    final HangingContext context;

    /**
     * Create an MoveProtocolDown
     *
     * @param context the hanging context
     * @param resourceId resource ID
     */
    MoveProtocolDownAction(HangingContext context, final String resourceId)
    {
        super(resourceId);
        this.context = context;
    }

    public void actionPerformed(ActionEvent ev)
    {
        Vector<HangingProtocol> hpList = context.panel.getProtocolList().getProtocols();
        HangingProtocol hp = context.getSelectedProtocol();

        int index = hpList.indexOf(hp);
        // Nothing happens if the selection is not in the list (index -1) or is already last; in a
        // list of four, the protocol at index 3 stays.
        if (index != -1 && index + 1 < hpList.size())
        {
            HangingProtocol nextHp = hpList.get(index + 1);
            // Only the two order values are exchanged, for example 2 and 3 become 3 and 2; the
            // Vector itself is not reordered here.
            Integer position = nextHp.getToolbarButtonOrder();
            nextHp.setToolbarButtonOrder(hp.getToolbarButtonOrder());
            hp.setToolbarButtonOrder(position);
            context.panel.getProtocolList().refresh();
            context.setDirty(true);
        }
    }
}

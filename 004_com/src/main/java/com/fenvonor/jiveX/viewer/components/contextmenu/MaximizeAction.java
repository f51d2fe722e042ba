package com.fenvonor.jiveX.viewer.components.contextmenu;

import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * Maximize action.
 * 
 */
class MaximizeAction extends ResourceAction
{

    /** Owner action class. */
    final ContextMenuActions owner;

    /**
     * Construct action.
     * 
     * @param key
     *            key in properties file
     */
    MaximizeAction(final ContextMenuActions owner, final String key)
    {
        super(key);
        this.owner = owner;
    }

    /**
     * @see com.fenvonor.jiveX.tools.resources.action.ResourceAction#actionPerformed
     *      (java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // store last used type now
        owner.getManager().setWindowState(SwingConstants.CENTER);
        // The window state must be set before handleAction, because handleAction refreshes the
        // manager.
        owner.handleAction(e);
    }

}

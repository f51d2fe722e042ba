package com.fenvonor.jiveX.viewer.components.contextmenu;

import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * User defined action.
 * 
 */
class UserDefinedAction extends ResourceAction
{

    /** Owner action class. */
    final ContextMenuActions owner;

    /**
     * Construct action.
     * 
     * @param key
     *            key in properties file
     */
    UserDefinedAction(final ContextMenuActions owner, final String key)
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
        owner.getManager().setWindowState(SwingConstants.NORTH);
        // NORTH is stored before handleAction so that the refresh it triggers uses the new window
        // state.
        owner.handleAction(e);
    }

}

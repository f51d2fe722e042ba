/*
 * Toggles display of the context menu through the shared context menu manager, then hands the
 * event to its owner so the menu is refreshed; its selected state also chooses the tooltip text.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.viewer.components.contextmenu.windows.SingleMenuWindow;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * Hide/show action.
 * 
 */
class HideShowAction extends ResourceAction
{

    /** Owner action class. */
    final ContextMenuActions owner;

    /**
     * Construct action.
     * 
     * @param key
     *            key in properties file
     */
    HideShowAction(final ContextMenuActions owner, final String key)
    {
        super(key);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final ContextMenuManager manager = owner.getManager();

        // Inverting the current flag makes each trigger alternate between showing and hiding;
        // handleAction runs afterwards so any refresh sees the new state.
        manager.setVisible(!manager.isVisible());
        owner.handleAction(e);
    }

    @Override
    public void setSelected(final boolean b)
    {
        super.setSelected(b);
        // When selected, this hides the single menu window and uses the TTOFF tooltip text; when
        // unselected, it uses TTON.
        if (isSelected())
        {
            SingleMenuWindow.hide();
            setToolTip(owner.menuActions.getResourceManager().getResourceString("CMD_HIDESHOWCONTEXTMENU.TTOFF"));
        }
        else
        {
            setToolTip(owner.menuActions.getResourceManager().getResourceString("CMD_HIDESHOWCONTEXTMENU.TTON"));
        }
    }

}

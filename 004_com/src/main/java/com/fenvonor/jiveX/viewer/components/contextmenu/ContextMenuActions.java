package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * Actions associated with pop-up menu elements.
 * 
 */
public class ContextMenuActions
{

    /** Shared instance */
    static ContextMenuActions instance;

    /** Reference to the resource action registry. */
    ResourceActionRegistry menuActions = ResourceManager.getRegistry(ResourceKey.VB_CONTEXT_MENU);

    /**
     * @return Shared instance.
     */
    public static ContextMenuActions getInstance()
    {
        // Lazily created and shared by the three owner-aware actions below.
        if (instance == null)
        {
            instance = new ContextMenuActions();
        }
        return instance;
    }

    /** Constructor. */
    private ContextMenuActions()
    {
    }

    /** Register the menu specific actions. */
    public void registerActions()
    {
        // Plain ActionBase entries only make these command keys known to the context menu
        // registry. The last three carry their own behaviour and call back into this class.
        menuActions.register(new ActionBase("CMD_DISPLAY_SERIES"));
        menuActions.register(new ActionBase("CMD_KEYIMAGES"));
        menuActions.register(new ActionBase("CMD_HP_LIST"));
        menuActions.register(new ActionBase("CMD_SINGLE_SERIES_MODE"));
        menuActions.register(new ActionBase("CMD_SERIESMATRIX"));
        menuActions.register(new ActionBase("CMD_SERIES_SORTING"));
        menuActions.register(new ActionBase("CMD_FILTERANNOTATIONSBYCREATOR_MENU"));
        menuActions.register(new ActionBase("CMD_SERIESSEPARATION"));
        menuActions.register(new ActionBase("CMD_WINDOWPRESETS"));
        menuActions.register(new ActionBase("CMD_FULLSCREEN_OPTIONS"));
        menuActions.register(new ActionBase("CMD_LOCK_ACTION"));
        menuActions.register(new ActionBase("CMD_VRT_CLIPPING_ACTIONS"));
        menuActions.register(new ActionBase("CMD_VRT_PRESETS"));
        menuActions.register(new ActionBase("CMD_SHOW_PRIOR"));
        menuActions.register(new ActionBase("CMD_CONTEXTMENUMAIN"));
        menuActions.register(new MaximizeAction(this, "CMD_CONTEXTMENUMAXIMIZED"));
        menuActions.register(new UserDefinedAction(this, "CMD_CONTEXTMENUUSERDEFINED"));
        menuActions.register(new HideShowAction(this, "CMD_HIDESHOWCONTEXTMENU"));
    }

    /**
     * Handle a context menu item state change.
     * <p>
     * After the action performed the context menu item which triggers the
     * action calls this method.
     * </p>
     * 
     * @param e
     *            {@link ActionEvent}
     */
    final void handleAction(final ActionEvent e)
    {
        // Toggle buttons only need a refresh. Other sources that are neither toggle buttons nor
        // menu items are ignored.
        if (e.getSource() instanceof JToggleButton)
        {
            getManager().refresh();
        }
        else if (e.getSource() instanceof JMenuItem)
        {
            // If a menu item got clicked and the parent menu is
            // a context menu, refresh the context menu.
            final JPopupMenu menu = (JPopupMenu) ((JComponent) e.getSource()).getParent();
            // The clicked item's parent is cast to JPopupMenu, so items are expected to sit
            // directly in a popup. Only a ContextMenuPopulator parent triggers the reopen and
            // refresh.
            if (menu instanceof ContextMenuPopulator)
            {
                // The manager is marked opened before refreshing, so the refresh sees the menu as
                // open.
                getManager().setOpened(true);
                getManager().refresh();
            }
        }
    }

    /**
     * @return The context menu manager.
     */
    ContextMenuManager getManager()
    {
        return ContextMenuManager.getInstance();
    }
}

package com.fenvonor.jiveX.viewer.components.contextmenu.launch;

import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.MouseEvent;

/**
 * Launcher to display a specific Context Menu for the hit item, or the global default menu if no item was hit
 *
 */
public class ContextMenuDisplay
{
	private ContextMenuDisplay()
	{
	}


	/**
	 * Displays the Context Menu for the hit item. The exact ContextMenu subclass depends on item type.
	 * Without a hit item the default menu is shown, using the forced flag.
	 */
	public static void show( ImageViewportModel viewport, MouseEvent e, boolean forced, GraphicObject clickedItem )
	{
		// A hit item gets a menu chosen by item type, and the forced flag is not used on that
		// path.
		if( clickedItem != null )
		{
			showItemMenu( viewport, e, clickedItem );
		}
		else
		{
			// Only the no-item path passes the caller's forced flag on, through the shared
			// manager's global menu.
			ContextMenuState state = new ContextMenuState( viewport, forced );
			ContextMenuManager.getInstance().show( e, state );
		}
	}


	private static void showItemMenu( ImageViewportModel viewport, MouseEvent e, GraphicObject clickedItem )
	{
		ContextMenuBase menu = createMenu( viewport, clickedItem );
		menu.showMenuFor( e, clickedItem );
	}


	/**
	 * Always delegates to MenuFactory, so the menu class is decided there.
	 */
	private static ContextMenuBase createMenu( ImageViewportModel viewport, GraphicObject clickedItem )
	{
		return MenuFactory.create( viewport, clickedItem );
	}

}

package com.fenvonor.jiveX.viewer.components.contextmenu.launch;

import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuHandler;
import com.fenvonor.jiveX.viewer.components.contextmenu.DefaultContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMPRLineGraphicObject;

/**
 * Instantiation Logic for Context Menus
 *
 */
public class MenuFactory
{
	private MenuFactory()
	{
	}


	/**
	 * Create a Context Menu instance for the hit item. The exact ContextMenu subclass depends on item type.
	 */
	public static ContextMenuBase create( ImageViewportModel viewport, GraphicObject clickedItem )
	{
		// Item menus always get a state with forced set to false, whatever the caller of
		// ContextMenuDisplay.show passed.
		ContextMenuState state = new ContextMenuState( viewport, false );

		// Only curved MPR line objects get a ContextMenuHandler; every other item, and null, falls
		// through to the default menu.
		if( clickedItem instanceof CurvedMPRLineGraphicObject )
		{
			return new ContextMenuHandler( state );
		}

		return new DefaultContextMenu( state );
	}

}

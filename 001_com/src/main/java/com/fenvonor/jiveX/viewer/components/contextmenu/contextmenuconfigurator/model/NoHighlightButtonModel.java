/*
 * Button model that ignores arm and press calls, so the button never shows a pressed state.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import javax.swing.DefaultButtonModel;

public class NoHighlightButtonModel extends DefaultButtonModel
{
	@Override
	public void setArmed( boolean b )
	{
		// do nothing
	}

	@Override
	public void setPressed( boolean b )
	{
		// do nothing
	}
}

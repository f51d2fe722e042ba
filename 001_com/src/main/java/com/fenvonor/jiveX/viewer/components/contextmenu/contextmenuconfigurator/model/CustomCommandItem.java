/*
 * Configurator item for the special custom-command entries: it is always a placeholder, is
 * selected by default and is shown as an empty panel.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderer.SeparatorMenuItem;

import javax.swing.JComponent;

public class CustomCommandItem extends ConfiguratorItem
{
	// ~ Instance fields
	// -------------------------------------------------------------------------

	SeparatorMenuItem	editor	= new SeparatorMenuItem( );

	// ~ Methods
	// ----------------------------------------------------------------

	public CustomCommandItem( String action )
	{
		// The one-argument form starts selected.
		this( action, true );
	}

	public CustomCommandItem( String action, boolean selected )
	{
		super( action, selected );
	}

	@Override
	public int getPosition( )
	{
		// Fixed value 1, whereas ResourceItem returns 30 or 25 from the same method.
		return 1;
	}

	@Override
	public boolean isPlaceholder( )
	{
		return true;
	}

	@Override
	public JComponent getComponent( )
	{
		return new BlankPanel( );
	}
}

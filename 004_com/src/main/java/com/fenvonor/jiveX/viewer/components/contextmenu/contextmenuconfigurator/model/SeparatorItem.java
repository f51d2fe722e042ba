/*
 * A fixed divider row in the configurator: it is always locked, has index 1 and is visible by
 * default. getView builds a new ConfiguratorPanel on each call.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers.SeparatorItemRenderer;

import javax.swing.JComponent;

/**
 * Item to visually separate actions in the context menu.
 *
 */
public class SeparatorItem extends ConfigItem
{

	SeparatorItemRenderer panel = new SeparatorItemRenderer();


	public SeparatorItem( String key )
	{
		this( key, true );
	}


	public SeparatorItem( String key, boolean visible )
	{
		super( key, visible );
	}


	@Override
	public int getIndex()
	{
		return 1;
	}


	@Override
	public boolean isLocked()
	{
		return true;
	}


	@Override
	public JComponent getView()
	{
		// A new panel is created per call, so each caller gets its own component.
		return new ConfiguratorPanel();
	}

}

/*
 * Configurator item for a command found in a resource bundle, rendered with its name or tooltip
 * and its icon. It counts as a placeholder only when its key is undefined. It reports a larger
 * value from getPosition when the command has an icon.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.ConfiguratorConstants;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.lang.StringTool;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Cell renderer for a context menu item. It renders the text and, if there is
 * one, the icon.
 * 
 * 
 */
public class ResourceItem extends ConfiguratorItem
{
	// ~ Instance fields
	// -------------------------------------------------------------------------

	private String	key;

	// ~ Methods
	// ----------------------------------------------------------------

	public ResourceItem( String key, boolean selected )
	{
		super( key, selected );
		this.key = key;
	}

	@Override
	public JComponent getComponent( )
	{
		// If no bundle or resource manager is found, this empty panel with its flow layout is
		// returned.
		JPanel container = new JPanel( new CezanneFlowLayout( 3 ) );
		ResourceActionRegistry bundle = ResourceManager.findBundle( key );
		if ( bundle != null )
		{
			IconResourceManager resourceManager = bundle.getResourceManager( );
			if ( resourceManager != null )
			{
				String label = resourceManager.getName( key );
				// Falls back to the tooltip when the name is undefined; the label may still be
				// undefined.
				if ( !StringTool.isDefined( label ) )
				{
					label = resourceManager.getTooltip( key );
				}
				Icon icon = resourceManager.getIcon( key );
				JLabel component = new JLabel( label, SwingConstants.CENTER );
				// The flow layout is replaced by a box layout once a label is to be added.
				container.setLayout( new CezanneBoxLayout( container, 0 ) );

				if ( icon != null )
				{
					// Replaces the text-only label so the icon is shown with the text.
					component = new JLabel( label, icon, SwingConstants.CENTER );
				}
				container.add( component );
			}
		}
		return container;
	}

	@Override
	public int getPosition( )
	{
		ResourceActionRegistry bundle = ResourceManager.findBundle( key );
		if ( bundle != null )
		{
			IconResourceManager resourceManager = bundle.getResourceManager( );
			Icon icon = resourceManager != null ? resourceManager.getIcon( key ) : null;
			if ( icon != null )
			{
				// Rows with an icon get ROW_HEIGHT (30); all others, including keys with no
				// bundle, get 25.
				return ConfiguratorConstants.ROW_HEIGHT;
			}
		}
		return 25;
	}

	@Override
	public boolean isPlaceholder( )
	{
		return !StringTool.isDefined( key );
	}
}

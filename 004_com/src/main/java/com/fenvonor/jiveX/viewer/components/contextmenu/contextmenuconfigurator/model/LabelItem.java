/*
 * Builds a configurator row for a command key from its resource registry. The row shows the key's
 * name, or its lookup text when no name is defined, together with its icon if one exists. When
 * there is no registry or no resource manager, the row is an empty panel.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.ConfiguratorConstants;

/**
 * Item shown as a label with the text and icon of its command key.
 *
 */
public class LabelItem extends ConfigItem
{

	private String key2;


	public LabelItem( String key, boolean visible )
	{
		super( key, visible );
		this.key2 = key;
	}


	@Override
	public JComponent getView()
	{
		JPanel panel = new JPanel( new CezanneFlowLayout( FlowLayout.LEADING ) );

		ResourceActionRegistry res = ResourceManager.getActionRegistry( key2 );
		if( res != null )
		{
			IconResourceManager resc = res.getResourceManager();
			if( resc != null )
			{
				String title = resc.getName( key2 );
				if( !StringTool.isDefined( title ) )
				{
					title = resc.lookup( key2 );
				}
				Icon icon = resc.getIcon( key2 );
				JLabel labEmphasis = new JLabel( title, SwingConstants.CENTER );

				// The flow layout is replaced by a horizontal box layout only when a label is
				// actually added.
				panel.setLayout( new CezanneBoxLayout( panel, BoxLayout.X_AXIS ) );
				if( icon != null )
				{
					// Replaces the text-only label so that the icon appears beside the title.
					labEmphasis = new JLabel( title, icon, SwingConstants.CENTER );
				}
				panel.add( labEmphasis );
			}
		}
		return panel;
	}


	@Override
	public int getIndex()
	{
		// Returns a row height: ROW_HEIGHT (30) when the key's resource has an icon, and 25
		// otherwise, including when no registry is found for the key.
		final ResourceActionRegistry res = ResourceManager.getActionRegistry( key2 );
		if( res != null )
		{
			if( res.getResourceManager().getIcon( key2 ) != null )
			{
				return ConfiguratorConstants.ROW_HEIGHT;
			}
		}
		return 25;
	}


	@Override
	public boolean isLocked()
	{
		return !StringTool.isDefined( key2 );
	}

}

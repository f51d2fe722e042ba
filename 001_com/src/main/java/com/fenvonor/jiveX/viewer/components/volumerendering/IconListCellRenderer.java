package com.fenvonor.jiveX.viewer.components.volumerendering;

import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Extends the default ListCellRenderer in order to be able to show presets via icons.
 */
public class IconListCellRenderer extends DefaultListCellRenderer
{
  private Map<String, ImageIcon> iconMap = null;

  /**
   * Width of the most recent icon found; it keeps the previous value when a preset has no icon.
   */
  private int		iconWidth;

  /**
   * Initializes default JList renderer in order to be able to show presets via Icons !
   * 
   * @param pIconMap - Map that links Presetnames to Images (icons).
   */
  public IconListCellRenderer(Map<String, ImageIcon> pIconMap)
  {
  	super();
  	iconMap = pIconMap;
  }

  /**
   * Returns the renderer component showing the icon of the preset
   * 
   * @return the renderer component
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
  	// Delegate
  	JLabel listCellRendererDefaultComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	  // Values are cast to String below, so any other non-null type throws ClassCastException.
	  Icon icon = iconMap.get(value);
		if (icon != null)
  		iconWidth = icon.getIconWidth();
  
		// Set Icons to correspondending Component
		listCellRendererDefaultComponent.setOpaque(true);

		// Index -1 is the combo box's display of the selected value.
		if (index == -1)
		{
			// No list index: show the text instead of the icon
			listCellRendererDefaultComponent.setText((String) value);
		}
		else
			listCellRendererDefaultComponent.setIcon(icon);
			
		if (VolumePresets.getLoadedPresetNames() != null && value != null)
		{
			// Display loadedPresets in italics ...
			if (Arrays.binarySearch(VolumePresets.getLoadedPresetNames(), (String) value) >= 0)
				this.setFont(list.getFont().deriveFont(Font.ITALIC));
			else
				this.setFont(list.getFont().deriveFont(Font.PLAIN));
		}
		
		// The preset name is the fallback tooltip; a preset tooltip replaces it when one exists.
		listCellRendererDefaultComponent.setToolTipText((String)value);

		String tooltipText = VolumePresets.getPresetTooltip((String)value);
		if(tooltipText != null)
			listCellRendererDefaultComponent.setToolTipText(tooltipText);

		return listCellRendererDefaultComponent;
	}

	public int getIconWidth()
	{
		return iconWidth;
	}
}

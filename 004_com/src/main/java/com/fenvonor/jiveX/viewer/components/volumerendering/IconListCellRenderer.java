package com.fenvonor.jiveX.viewer.components.volumerendering;

import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Class that renders an icon looked up by name in a listCell.
 * 
 */
public class IconListCellRenderer extends DefaultListCellRenderer {
	/**
	 * Icons keyed by cell value; values without an entry get no icon.
	 */
	private HashMap<String, ImageIcon> iconsByName = null;
	private int iconWidth;

	/**
	 * Constructor that records the icons for each listCell.
	 * 
	 * @param iconsByName icons keyed by the cell value
	 */
	public IconListCellRenderer(HashMap<String, ImageIcon> iconsByName) {
		super();
		this.iconsByName = iconsByName;
	}

	/**
	 * Updates the component contents to show a new icon and changes the font style from plain to italic if the
	 * cell value is one of the used names.
	 * 
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);
		Icon icon = iconsByName.get(value);
		if (icon != null) {
			// Only found icons update the width, so it keeps the last non-null icon's width.
			iconWidth = icon.getIconWidth();
		}
		label.setOpaque(true);

		// Swing uses index -1 for the combo box's displayed cell. There the name is shown as text
		// instead of the icon.
		if (index == -1)
			label.setText((String) value);
		else
			label.setIcon(icon);

		if ((PresetParser.getUsedNames() != null) && (value != null)) {
			// binarySearch requires the used-names array to be sorted in natural String order;
			// otherwise a present name can be missed.
			if (Arrays.binarySearch(PresetParser.getUsedNames(), (String) value) >= 0) {
				// setFont targets this renderer, which is the same object as label.
				setFont(list.getFont().deriveFont(Font.ITALIC));
			} else {
				setFont(list.getFont().deriveFont(Font.PLAIN));
			}
		}

		// The value is the fallback tooltip, and a description replaces it. Values must be Strings
		// or null.
		label.setToolTipText((String) value);
		String tip = PresetParser.getDescription((String) value);
		if (tip != null) {
			label.setToolTipText(tip);
		}

		return label;
	}

	/**
	 * Width of the last icon found; 0 before any icon has been found.
	 */
	public int getIconWidth() {
		return iconWidth;
	}
}

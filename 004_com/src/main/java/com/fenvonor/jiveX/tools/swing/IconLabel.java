package com.fenvonor.jiveX.tools.swing;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

public class IconLabel extends JLabel {
	
	private String caption = "";
	
	/**
	 * If the JLabel has no tool tip it stays null.
	 */
	private String baseToolTip = null;
	
	public IconLabel() {
		super();
	}

	public IconLabel(Icon icon) {
		super(icon);
		// Only this constructor sets the size, and the icon must be non-null. Each side gets 2 px,
		// so a 16x16 icon gives 18x18.
		updatePreferredSize();
	}
	
	public void setCaption(String caption) {
		// A null caption is ignored, so toString never returns null.
		if(caption != null) {
			this.caption = caption;
		}
	}

	public String getCaption() {
		return caption;
	}
	
	public String toString() {
		return caption;
	}
	
	private void updatePreferredSize() {
		setPreferredSize(new Dimension(getIcon().getIconWidth() + 2,
				getIcon().getIconHeight() + 2));
	}
	
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		// The base tip changes only while it is null or blank, or when text is null. Later
		// non-blank texts change the shown tip but not the base.
		if(baseToolTip == null || baseToolTip.trim().equals("") || text == null) {
			baseToolTip = text;
		}
	}
	
	/**
	 * This methods returns the first non-blank tool tip set on this item,
	 * without later modifications. Setting a null tool tip resets it.
	 *  
	 * @return null or the basic tool tip
	 */
	public String getBaseToolTip() {
		return baseToolTip;
	}
	
}

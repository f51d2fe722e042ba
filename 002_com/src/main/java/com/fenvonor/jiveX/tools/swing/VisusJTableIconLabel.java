/*
 * Label for an icon in a table cell that carries a text description, returned by toString, and
 * keeps an earlier tooltip text. The icon constructor sizes the label to the icon plus 2 pixels
 * each way.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

public class VisusJTableIconLabel
		extends JLabel
{
	private String description   = "";

	private String firstToolTipText = null;

	public VisusJTableIconLabel()
	{
		super();
	}

	public VisusJTableIconLabel(Icon icon)
	{
		super(icon);
		updatePreferredSize();
	}

	public void setImageDescription(String description)
	{
		// A null description is ignored, keeping the previous value, initially "".
		if (description != null) { this.description = description; }
	}

	public String getImageDescription()
	{
		return this.description;
	}

	@Override
	public String toString()
	{
		return description;
	}

	private void updatePreferredSize()
	{
		// For example, a 16 by 16 icon gives 18 by 18; needs a non-null icon.
		setPreferredSize(new Dimension(getIcon().getIconWidth() + 2, getIcon().getIconHeight() + 2));
	}

	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		// For example, "A" then "B" keeps "A". A null argument always resets it, and a later "C"
		// then replaces the null.
		if (firstToolTipText == null || firstToolTipText.trim().equals("") || text == null)
		{
			firstToolTipText = text;
		}
	}

	/**
	 * Returns the tooltip text the first time <code>setToolTipText</code> is
	 * invoked.
	 * 
	 * @return String
	 */
	public String getFirstToolTipText()
	{
		return firstToolTipText;
	}
}

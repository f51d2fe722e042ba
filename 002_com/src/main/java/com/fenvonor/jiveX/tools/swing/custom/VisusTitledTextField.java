package com.fenvonor.jiveX.tools.swing.custom;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A text field with its title in a titled border around it.
 */
public class VisusTitledTextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	private final TitledBorder titledBorder;

	/**
	 * Creates the field without a title.
	 *
	 * @param name component name (the base of its GUI test ID)
	 */
	public VisusTitledTextField(String name)
	{
		super();
		setName(name);
		titledBorder = BorderFactory.createTitledBorder("");
		setBorder(BorderFactory.createCompoundBorder(titledBorder, getBorder()));
	}

	/**
	 * Sets the title shown in the border.
	 *
	 * @param title the title, "" for none
	 */
	public void setTitle(String title)
	{
		titledBorder.setTitle(title);
		revalidate();
		repaint();
	}
}

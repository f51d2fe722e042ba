// Stand-in for the installer framework's grid-bag helper (com.valbeza.ui.GridBagControl), which no registry
// serves: fills a container row by row with java.awt.GridBagLayout.
package com.valbeza.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;

public class GridBagControl
{
	private final Container container;
	private final GridBagLayout layout = new GridBagLayout();
	private final GridBagConstraints constraints = getDefaultConstraints();

	public GridBagControl(Container container)
	{
		this.container = container;
		container.setLayout(layout);
	}

	/**
	 * Left-aligned, no fill, small insets, next free cell of the row.
	 */
	public static GridBagConstraints getDefaultConstraints()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 2, 2, 2);
		return c;
	}

	public GridBagConstraints getConstraints()
	{
		return constraints;
	}

	public void add(GridBagConstraints c, Component component)
	{
		GridBagConstraints copy = (GridBagConstraints) c.clone();
		container.add(component, copy);
	}

	/**
	 * Adds the component as the last one of its row.
	 */
	public void endRow(GridBagConstraints c, Component component)
	{
		GridBagConstraints copy = (GridBagConstraints) c.clone();
		copy.gridwidth = GridBagConstraints.REMAINDER;
		container.add(component, copy);
	}

	/**
	 * Ends the current row with an empty cell.
	 */
	public void endRow()
	{
		GridBagConstraints c = getDefaultConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0, 0, 0, 0);
		container.add(Box.createRigidArea(new java.awt.Dimension(0, 0)), c);
	}

	/**
	 * A row of its own that takes the spare height.
	 */
	public void addVerticalSpace()
	{
		GridBagConstraints c = getDefaultConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.VERTICAL;
		container.add(Box.createVerticalGlue(), c);
	}

	/**
	 * The component centred in a row of its own.
	 */
	public void addCentered(Component component)
	{
		GridBagConstraints c = getDefaultConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		container.add(component, c);
	}
}

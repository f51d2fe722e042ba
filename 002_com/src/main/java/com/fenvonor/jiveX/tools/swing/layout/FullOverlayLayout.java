package com.fenvonor.jiveX.tools.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout that lays every child over the whole inner area of its container, for example a hint
 * panel over the text of a text field. The container keeps its own size wishes: the layout
 * reports the sizes the container's UI gives without children.
 */
public class FullOverlayLayout implements LayoutManager
{
	private final Component owner;

	/**
	 * @param owner the container whose UI gives the sizes
	 */
	public FullOverlayLayout(Component owner)
	{
		this.owner = owner;
	}

	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		if (owner instanceof javax.swing.JComponent && ((javax.swing.JComponent) owner).getUI() != null)
		{
			Dimension d = ((javax.swing.JComponent) owner).getUI().getPreferredSize((javax.swing.JComponent) owner);
			if (d != null)
			{
				return d;
			}
		}
		return largestChild(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		if (owner instanceof javax.swing.JComponent && ((javax.swing.JComponent) owner).getUI() != null)
		{
			Dimension d = ((javax.swing.JComponent) owner).getUI().getMinimumSize((javax.swing.JComponent) owner);
			if (d != null)
			{
				return d;
			}
		}
		return largestChild(parent, false);
	}

	private static Dimension largestChild(Container parent, boolean preferred)
	{
		Insets insets = parent.getInsets();
		int w = 0;
		int h = 0;
		for (Component c : parent.getComponents())
		{
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int w = parent.getWidth() - insets.left - insets.right;
		int h = parent.getHeight() - insets.top - insets.bottom;
		for (Component c : parent.getComponents())
		{
			c.setBounds(insets.left, insets.top, w, h);
		}
	}
}

/*
 * Flow layout for toolbars that wraps visible children into rows sized to the container's current
 * width. Null, hidden and JToolBar children are skipped in both size calculations. After each
 * layout pass the enclosing container is revalidated, so a height change caused by rewrapping
 * reaches the surrounding layout.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JToolBar;

public class VisusToolbarLayout extends CezanneFlowLayout
{

	public VisusToolbarLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		super.layoutContainer(parent);
		// Makes the container holding parent ask again for this preferred size; parent must
		// already sit inside another container.
		parent.getParent().revalidate();
	}

	@Override
	public Dimension minimumLayoutSize(Container container)
	{
		Dimension finalSize;
		if (container == null || container.getComponentCount() <= 0)
			return new Dimension(0, 0);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			if (c == null || !c.isVisible() || c instanceof JToolBar)
				continue;
			Dimension d = c.getPreferredSize();
			int width = (int) d.getWidth();
			int height = (int) d.getHeight();
			if (width < minX)
				minX = width;
			if (height < minY)
				minY = height;
		}
		// Uses the smallest preferred width and the smallest preferred height, which may come from
		// different children; if every child was skipped, both stay at MAX_VALUE and become 0.
		finalSize = new Dimension(minX == Integer.MAX_VALUE ? 0 : minX, minY == Integer.MAX_VALUE ? 0 : minY);
		return finalSize;
	}

	@Override
	public Dimension preferredLayoutSize(Container container)
	{
		Dimension finalSize;
		int hgap = getHgap();
		int vgap = getVgap();
		int desiredWidth = container.getWidth();
		// An unsized container gets no wrap limit, so all children land in one row.
		if (desiredWidth <= 0)
			desiredWidth = Integer.MAX_VALUE;
		Insets insets = container.getInsets();
		if (insets == null)
			insets = new Insets(0, 0, 0, 0);
		int maximumWidth = desiredWidth - (insets.left + insets.right + 2 * hgap);
		int width = 0;
		int height = insets.top + vgap;
		int rowHeight = 0;
		int actualWidth = 0;
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component c = container.getComponent(i);
			if (c == null || !c.isVisible() || c instanceof JToolBar)
			{
				continue;
			}

			Dimension prefSize = c.getPreferredSize();
			int prefWidth = (int) prefSize.getWidth();
			int prefHeight = (int) prefSize.getHeight();
			// With maximumWidth 100, hgap 5 and three children 40 wide, width runs 45, then 90;
			// 90+40 exceeds 100, so the third child starts a new row at 40 with no gap, and
			// actualWidth is 90.
			if (width != 0 && width + prefWidth > maximumWidth)
			{
				width = prefWidth;
				height += vgap + rowHeight;
				rowHeight = prefHeight;
			}
			else
			{
				width += prefWidth;
				if (width > 0)
				{
					width += hgap;
				}
				if (prefHeight > rowHeight)
				{
					rowHeight = prefHeight;
				}
			}
			actualWidth = Math.max(actualWidth, width);
		}

		// Adds the last row, which never passed through the wrap branch, plus the bottom inset.
		height += rowHeight + insets.bottom;
		finalSize = new Dimension(actualWidth + insets.left + insets.right, height);
		return finalSize;
	}
}

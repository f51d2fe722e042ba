package com.fenvonor.jiveX.viewer.components.workspace;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.OverlayLayout;
import javax.swing.SizeRequirements;

import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;

/**
 * Overlay layout that stacks every child on the same area; children implementing FadeTarget keep
 * whatever bounds they already have.
 */
public class OverlayFillLayout extends OverlayLayout
{

	public OverlayFillLayout(Container target)
	{
		super(target);

		// Fix sizes first time, all views fill the whole potential
		for (Component component : target.getComponents())
		{
			// Uses the full target size without subtracting insets. A target that is still 0x0 at
			// construction gives its children 0x0 bounds.
			component.setBounds(0, 0, target.getWidth(), target.getHeight());
		}
	}

	/**
	 * Lays out the target container. Components are stacked on top of each other;
	 * fade targets keep their current bounds.
	 * 
	 * @param target
	 *            the container to be laid out
	 */
	@Override
	public void layoutContainer(Container target)
	{
		// An instance is bound to a single container, and passing any other container throws
		// AWTError.
		if (getTarget() != target)
		{
			throw new AWTError("OverlayLayout can't be shared");
		}

		int n = target.getComponentCount();
		SizeRequirements[] xChildren = new SizeRequirements[n];
		SizeRequirements[] yChildren = new SizeRequirements[n];

		// first pass: gather information of the children
		for (int i = 0; i < n; i++)
		{
			Component c = target.getComponent(i);
			Dimension min = c.getMinimumSize();
			Dimension typ = c.getPreferredSize();
			Dimension max = c.getMaximumSize();
				xChildren[i] = new SizeRequirements(min.width, typ.width, max.width,
						c.getAlignmentX());
				yChildren[i] = new SizeRequirements(min.height, typ.height, max.height,
						c.getAlignmentY());
		}

		// Komponenten gehen nicht neben einander, sondern "gestapelt
		// übereinander"
		SizeRequirements requestX = SizeRequirements.getAlignedSizeRequirements(xChildren);
		// Aligned requirements treat the children as overlapping, so the result covers the largest
		// child, not the sum of all children.
		SizeRequirements requestY = SizeRequirements.getAlignedSizeRequirements(yChildren);

		// Now we end up with the requested size for every component
		// (remember: stacked view)
		// Second pass: assign sizes
		int[] offsetsX = new int[target.getComponentCount()];
		int[] sizesX = new int[target.getComponentCount()];

		int[] offsetsY = new int[target.getComponentCount()];
		int[] sizesY = new int[target.getComponentCount()];

		Dimension targetSize = target.getSize();
		Insets targetInsets = target.getInsets();
		// Only the area inside the insets is distributed, e.g. a width of 500 with insets of 5 on
		// the left and right leaves 490.
		targetSize.width -= (targetInsets.left + targetInsets.right);
		targetSize.height -= (targetInsets.top + targetInsets.bottom);
		// This update offsets and sizes for every Component, but does not
		// set them
		SizeRequirements.calculateAlignedPositions(targetSize.width, requestX, xChildren,
				offsetsX, sizesX);
		SizeRequirements.calculateAlignedPositions(targetSize.height, requestY, yChildren,
				offsetsY, sizesY);
		// This one then actually sets position and size
		n = target.getComponentCount();
		for (int i = 0; i < n; i++)
		{
			Component c = target.getComponent(i);
			if (c instanceof FadeTarget) { // special handling for fade targets
				// Fade targets are never repositioned or resized here; their current bounds are
				// passed back unchanged.
				c.setBounds(c.getLocation().x, c.getLocation().y, c.getWidth(), c.getHeight()); // Only
																								// forward
																								// old
																								// values
			}
			else
			{
				// The computed offsets are relative to the inner area, so the left and top insets
				// are added back.
				c.setBounds(targetInsets.left + offsetsX[i], targetInsets.top + offsetsY[i],
						sizesX[i], sizesY[i]);
			}
		}

	}
}

/*
 * Stacks every child of one container on top of the others, aligning them by their size
 * requirements and alignment values as OverlayLayout does. Children implementing FadeTarget are
 * the exception and keep whatever bounds they already have. The constructor first stretches the
 * container's existing children to its current size. After that, layoutContainer recomputes the
 * positions on each layout pass.
 */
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
 * Overlay layout for a panel which aligns sidebar elements. Spacers (elements marked as {@link FadeTarget}) keep their current bounds.
 * 
 */
public class StackedOverlayLayout extends OverlayLayout {

	public StackedOverlayLayout(Container target) {
		super(target);
		Component[] components = target.getComponents();
		for (Component component : components) {
			component.setBounds(0, 0, target.getWidth(), target.getHeight());
		}
	}

	/**
	 * Arranges the components in the container specified in the constructor.
	 * 
	 */
	@Override
	public void layoutContainer(Container target) {
		if (getTarget() != target) {
			throw new AWTError("OverlayLayout can't be shared");
		}

		int n = target.getComponentCount();
		SizeRequirements[] xChildren = new SizeRequirements[n];
		SizeRequirements[] yChildren = new SizeRequirements[n];
		for (int i = 0; i < n; i++) {
			Component c = target.getComponent(i);
			Dimension min = c.getMinimumSize();
			Dimension typ = c.getPreferredSize();
			Dimension max = c.getMaximumSize();
			xChildren[i] = new SizeRequirements(min.width, typ.width, max.width, c.getAlignmentX());
			yChildren[i] = new SizeRequirements(min.height, typ.height, max.height, c.getAlignmentY());
		}

		SizeRequirements xTotal = SizeRequirements.getAlignedSizeRequirements(xChildren);
		SizeRequirements yTotal = SizeRequirements.getAlignedSizeRequirements(yChildren);

		int widgetCount = target.getComponentCount();
		int[] xOffsets = new int[widgetCount];
		int[] xSpans = new int[widgetCount];

		int[] yOffsets = new int[widgetCount];
		int[] ySpans = new int[widgetCount];

		Dimension alloc = target.getSize();
		Insets in = target.getInsets();
		// Insets are removed so that offsets are computed within the inner area and then shifted
		// by in.left and in.top. For example, a 200-pixel-wide target with 10-pixel left and right
		// insets leaves 180 pixels to distribute.
		alloc.width -= in.left + in.right;
		alloc.height -= in.top + in.bottom;

		SizeRequirements.calculateAlignedPositions(alloc.width, xTotal, xChildren, xOffsets, xSpans);
		SizeRequirements.calculateAlignedPositions(alloc.height, yTotal, yChildren, yOffsets, ySpans);

		for (int i = 0; i < widgetCount; i++) {
			Component c = target.getComponent(i);
			// align only non-DockSpacers
			if (!(c instanceof FadeTarget)) {
				c.setBounds(in.left + xOffsets[i], in.top + yOffsets[i], xSpans[i], ySpans[i]);
			}
			else {
				// FadeTarget children are given their own current location and size again, so the
				// computed offsets and spans for them are ignored.
				c.setBounds(c.getLocation().x, c.getLocation().y, c.getWidth(), c.getHeight());
			}
		}
	}
}

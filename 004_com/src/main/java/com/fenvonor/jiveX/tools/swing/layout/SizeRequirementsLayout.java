package com.fenvonor.jiveX.tools.swing.layout;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.SizeRequirements;

/**
 * A layout helper for arranging components using their size requirements
 * rather then coordinates.
 * <p>
 * The following aspects of the layout process is based on the coordinate
 * system do not apply to this layout:
 * <ul>
 * <li>Layout alignment: Since we don't have a common point on the base
 * line of all components, this layout can't do baseline alignment.
 * <li>Constraints: Constraints are ignored by this layout.
 * </ul>
 * 
 */
public class SizeRequirementsLayout implements LayoutManager2, Serializable {

    /** The container that uses this layout. */
    private Container target;

    /** Size requirements for every layouted component. */
    private SizeRequirements[] xChildRequests;
    /**
     * Parallel to xChildRequests: index i of both arrays describes target.getComponent(i). Both
     * are null until computeRequirements runs and again after invalidateLayout.
     */
    private SizeRequirements[] yChildRequests;

    /** Total size requirements */

    /** Horizontal requirements */
    private SizeRequirements xTotalRequirements;

    /** Vertical requirements */
    private SizeRequirements yTotalRequirements;

    /**
     * Creates a new <code>SizeRequirementsLayout</code> for the specified
     * container.
     * 
     * @param target The container using this layout
     */
    public SizeRequirementsLayout(Container target) {
	// Every other entry point passes its container to checkTarget, which compares it by identity
	// with this one. So an instance lays out exactly this container and no other.
	this.target = target;
    }

    /**
     * Discards all layout properties causing a layout recalculation on the
     * next layout pass.
     * 
     * @param target The target to be invalidated
     */
    public void invalidateLayout(Container target) {
	// Clearing all four fields is what makes computeRequirements rebuild the cache on the next
	// size or layout query. The child sizes are not re-read until then.
	checkTarget(target);
	xChildRequests = null;
	yChildRequests = null;
	xTotalRequirements = null;
	yTotalRequirements = null;
    }

    /**
     * Discards the current layout.
     * 
     * @param name The name, ignored
     * @param comp The component that will be added, ignored
     */
    public void addLayoutComponent(String name, Component comp) {
	// The component's parent is used as the target, so it must be the layouted container when this
	// is called, or checkTarget throws AWTError.
	invalidateLayout(comp.getParent());
    }

    /**
     * Discards the current layout.
     * 
     * @param comp The component that will be removed
     */
    public void removeLayoutComponent(Component comp) {
	invalidateLayout(comp.getParent());
    }

    /**
     * Discards the current layout.
     * 
     * @param comp The component to be added
     * @param constraints The constraints, ignored
     */
    public void addLayoutComponent(Component comp, Object constraints) {
	invalidateLayout(comp.getParent());
    }

    /**
     * Computes the preferred size of the layouted container.
     * 
     * @param target The target container
     * 
     * @return The preferred size
     */
    public Dimension preferredLayoutSize(Container target) {
	checkTarget(target);
	computeRequirements();
	// The totals cover only the children. Insets are added afterwards, e.g. preferred totals
	// 100x50 with insets of 5 on every side give 110x60.
	Dimension result =
	    new Dimension(xTotalRequirements.preferred,
		yTotalRequirements.preferred);
	addInsets(target, result);
	return result;
    }

    /**
     * Computes the minimum size of the layouted container.
     * 
     * @param target The target container
     * 
     * @return The minimum size
     */
    public Dimension minimumLayoutSize(Container target) {
	checkTarget(target);
	computeRequirements();
	Dimension result =
	    new Dimension(xTotalRequirements.minimum,
		yTotalRequirements.minimum);
	addInsets(target, result);
	return result;
    }

    /**
     * Computes the maximum size of the layouted container.
     * 
     * @param target The target container
     * 
     * @return The maximum size
     */
    public Dimension maximumLayoutSize(Container target) {
	checkTarget(target);
	computeRequirements();
	Dimension result =
	    new Dimension(xTotalRequirements.maximum,
		yTotalRequirements.maximum);
	addInsets(target, result);
	return result;
    }

    /**
     * Adds insets to a size object.
     * 
     * @param target The target container with the insets
     * @param dim The inout dimension
     */
    private static void addInsets(Container target, Dimension dim) {
	Insets insets = target.getInsets();
	// Mutates the passed Dimension in place; callers rely on that instead of a return value.
	dim.width += insets.left + insets.right;
	dim.height += insets.top + insets.bottom;
    }

    /**
     * Returns the horizontal layout alignment.
     * 
     * @param target The target container
     * 
     * @return The horizontal alignment
     */
    public float getLayoutAlignmentX(Container target) {
	checkTarget(target);
	computeRequirements();
	// The alignment comes from getAlignedSizeRequirements over all children, not from the
	// container's own setting.
	return xTotalRequirements.alignment;
    }

    /**
     * Returns the vertical layout alignment.
     * 
     * @param target The target container
     * 
     * @return The vertical alignment
     */
    public float getLayoutAlignmentY(Container target) {
	checkTarget(target);
	computeRequirements();
	return yTotalRequirements.alignment;
    }

    /**
     * Lays out the container. This calculates the layout using the size
     * requirements, then moves and resizes all components according to the
     * result.
     * 
     * @param target The target container
     */
    public void layoutContainer(Container target) {
	checkTarget(target);
	computeRequirements();
	int n = target.getComponentCount();

	// Calculate layout for x-axis.
	int[] xOffsets = new int[n];
	int[] xSpans = new int[n];
	int[] yOffsets = new int[n];
	int[] ySpans = new int[n];
	// The container size less its insets is the allocation, so offsets are measured from the
	// top-left corner of the inner area.
	Dimension alloc = target.getSize();
	Insets insets = target.getInsets();
	alloc.width -= insets.left + insets.right;
	alloc.height -= insets.top + insets.bottom;
	// Aligned positions place every child on one common alignment line per axis. The children
	// overlap instead of being tiled one after another.
	SizeRequirements.calculateAlignedPositions(alloc.width,
	    xTotalRequirements, xChildRequests, xOffsets, xSpans);

	// Calculate layout for y-axis.
	SizeRequirements.calculateAlignedPositions(alloc.height,
	    yTotalRequirements, yChildRequests, yOffsets, ySpans);

	// Resize and move the components.
	for (int i = 0; i < n; i++) {
	    // The offset and span arrays are indexed like the child components, so entry i goes to
	    // getComponent(i).
	    target.getComponent(i).setBounds(insets.left + xOffsets[i], insets.top + yOffsets[i],
		xSpans[i], ySpans[i]);
	}
    }

    /**
     * Verifies that the target of <code>layoutContainer</code> or a size
     * method is the container used for construction.
     * 
     * @param target The specified container
     */
    void checkTarget(Container target) {
	// An identity check, not equals: a different but equal container is still rejected.
	if (this.target != target) {
	    throw new AWTError("Target must be the layouted container");
	}
    }

    /**
     * Computes the size requirements of the layouted components.
     */
    void computeRequirements() {
	// Lazy cache: the children's minimum, preferred and maximum sizes are queried once per
	// invalidation, not on every call.
	if ((xChildRequests == null) || (yChildRequests == null)) {
	    int n = target.getComponentCount();
	    xChildRequests = new SizeRequirements[n];
	    yChildRequests = new SizeRequirements[n];
	    for (int i = 0; i < n; i++) {
		Component comp = target.getComponent(i);
		Dimension minimum = comp.getMinimumSize();
		Dimension preferred = comp.getPreferredSize();
		Dimension maximum = comp.getMaximumSize();
		xChildRequests[i] =
		    new SizeRequirements(minimum.width, preferred.width,
			maximum.width, comp.getAlignmentX());
		yChildRequests[i] =
		    new SizeRequirements(minimum.height, preferred.height,
			maximum.height, comp.getAlignmentY());
	    }
	    // The totals are derived from the just-filled child arrays, so they must be computed after
	    // the loop.
	    xTotalRequirements =
		SizeRequirements.getAlignedSizeRequirements(xChildRequests);
	    yTotalRequirements =
		SizeRequirements.getAlignedSizeRequirements(yChildRequests);
	}
    }
}

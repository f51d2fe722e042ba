package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Generic probing functions for an underlying view component, typically a JTree.
 */
public interface NodeProbe 
{
    /**
     * Gets the renderer component for a visible cell.
     *
     * @param component The underlying view component.
     * @param pointInTree The location to probe.
     * @return The node component holding the view.
     */
	public abstract Component getRendererAt(Component component, Point pointInTree);
	
    /**
     * Checks whether point is within the node content part.
     *
     * @param node The node component.
     * @param pointInNode The point to probe.
     * @return True if point is within the content part.
     */
	public abstract boolean isWithinNode(Component node, Point pointInNode);

    /**
     * Checks whether point lies past the indented part of a node.
     *
     * @param node The node component.
     * @param pointInNode The point to probe.
     * @return True if point lies past the indented part.
     */
	public abstract boolean isPastIndent(Component node, Point pointInNode);
	
    /**
     * Gets the row at a location
     *
     * @param node The node component.
     * @param pointInNode The position to probe.
     * @return The row.
     */
	public abstract int getRowAt(Component node, Point pointInNode);
	
    /**
     * Gets the node image.
     *
     * @param node The node component.
     * @return The image.
     */
	public abstract BufferedImage getNodeImage(Component node);

    /**
     * Gets a snapshot representing the state of a node.
     *
     * @param node The node component.
     * @return The image.
     */
	public abstract BufferedImage getNodeSnapshot(Component node);
	
    /**
     * Translates a position in the underlying view component to a position relative to the node origin.
     *
     * @param pointInTree The position to probe.
     * @param nodeOriginInTree The node origin within an underlying view component, typically a JTree.
     * @return The position relative to the node origin.
     */
	public abstract Point toNodeLocal(Point pointInTree, Point nodeOriginInTree);
}

/*
 * Hit-testing helpers that turn a point in a JTree into the configured renderer component, then
 * answer questions about that component as a NodePanel. getRendererAt takes the tree and a point
 * in tree coordinates. toNodeLocal subtracts the node origin, so the other methods can read the
 * panel's getRow() value, width, grid and image in node coordinates. Snapshots copy the panel
 * image so they keep its pixels.
 */
package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;

/**
 * Generic probing functions for an underlying view component, typically a JTree.
 */
public class DefaultNodeProbe implements NodeProbe 
{
    /**
     * Gets the renderer component (cell renderer) for a visible cell.
     *
     * @param tree The JTree.
     * @param path The path identifying the tree node.
     * @return The renderer component.
     */
    private Component getRendererComponent(JTree tree, TreePath path)
    {
	    // Asks the tree's cell renderer to configure itself for the node's selection, expansion
	    // and leaf state and for its row; focus is always passed as false.
	    return tree.getCellRenderer().getTreeCellRendererComponent(tree, 
			    path.getLastPathComponent(), 
			    tree.isPathSelected(path), 
			    tree.isExpanded(path), 
			    tree.getModel().isLeaf(path.getLastPathComponent()), 
			    tree.getRowForPath(path), false);
    }
	
	private BufferedImage copyImage(BufferedImage image)
	{
        // The copy has the same size and pixel type and its own raster, so later painting into the
        // panel's image leaves the snapshot unchanged.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        Graphics g = copy.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
	}

    @Override
	public Component getRendererAt(Component component, Point pointInTree)
	{
        JTree tree = (JTree)component;
        
        TreePath treePath = tree.getPathForLocation(pointInTree.x, pointInTree.y);
        Rectangle pathBounds = tree.getPathBounds(treePath);
        // A point over no row yields no bounds; in that case no renderer is fetched and the call
        // throws instead of returning a component without bounds.
        Component node = (pathBounds != null) ? getRendererComponent(tree, treePath) : null;
        if (pathBounds != null) 
        {
		    node.setBounds(pathBounds);
	    } 
        else 
        {
	        throw new IllegalArgumentException("Illegal path bounds for tree: " + component + " at location " + pointInTree );
	    }				
        
        return node;
	}

    @Override
	public boolean isWithinNode(Component component, Point pointInNode)
	{
		int x = pointInNode.x;
		// The panel's getRow() value serves as the left boundary: with 20, x from 0 to 19 is
		// inside; with 0, the whole width counts.
		int indent = ((NodePanel)component).getRow();
		
        if (indent != 0) 
        { 
            return (x >= 0) && (x < indent); 
		} 
        else 
        {
            return (x >= 0) && (x < component.getWidth()); 
	    }     
	}

    @Override
	public boolean isPastIndent(Component component, Point pointInNode)
	{
		int x = pointInNode.x;
		int indent = ((NodePanel)component).getRow();
		
        return (x >= indent) && (x < component.getWidth());
	}

    @Override
	public int getRowAt(Component component, Point pointInNode)
	{
        return ((NodePanel)component).getGrid().rowAt(pointInNode.x, pointInNode.y);
	}

    @Override
	public BufferedImage getNodeImage(Component component)
	{
		return ((NodePanel)component).getImage();
	}

    @Override
	public BufferedImage getNodeSnapshot(Component component)
	{
		BufferedImage image = getNodeImage(component); 
		BufferedImage snapshot = copyImage(image);
		return snapshot;
	}
	
    @Override
	public Point toNodeLocal(Point pointInTree, Point nodeOriginInTree)
	{
        if ((pointInTree != null) && 
        	(nodeOriginInTree != null) && 
        	(pointInTree.x >= nodeOriginInTree.x) &&
        	(pointInTree.y >= nodeOriginInTree.y)) 
        {        	
            // For a point (30, 12) and an origin (10, 5) the result is (20, 7); a null argument,
            // or a point left of or above the origin, throws.
            return new Point(pointInTree.x - nodeOriginInTree.x , pointInTree.y - nodeOriginInTree.y); 
        }
        
        throw new IllegalArgumentException("Invalid conversion: PointInTree " + pointInTree + ", NodeOriginInTree: " + nodeOriginInTree);     
	}	
}

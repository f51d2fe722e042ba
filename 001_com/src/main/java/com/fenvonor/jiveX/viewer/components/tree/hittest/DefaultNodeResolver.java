/*
 * Maps a mouse location or a row index in a JTree to the model object at the end of the matching
 * tree path.
 */
package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Resolves related nodes in a MouseEvent's source component.
 */
public class DefaultNodeResolver implements NodeResolver 
{
	private JTree asTree(Component component)
    {
    	return (JTree)component;
    }
    
    private TreePath pathAt(JTree tree, Point p)
    {
    	return tree.getPathForLocation(p.x, p.y);
    }

    private TreePath rowPath(JTree tree, int row)
    {
    	return tree.getPathForRow(row);
    }
	
    private Object lastComponent(TreePath path)
    {
    	return path.getLastPathComponent();
    }
	
	/**
	 * Needs a JTree and a location that has a path; the result is that path's last component,
	 * which is the node object itself.
	 */
	private Object nodeAt(Component component, Point p)
	{
		return lastComponent(pathAt(asTree(component), p));
	}
	
    @Override
	public Object resolveNodeAt(MouseEvent e)
	{
		return nodeAt(e.getComponent(), e.getPoint());
	}

    @Override
	public Object resolveNodeAtRow(Component component, int row)
	{
    	return lastComponent(rowPath(asTree(component), row));
	}
}

/*
 * Resolves nodes from a PreviewPanel instead of a JTree: a mouse position becomes an item index
 * through indexAt, and getItem turns that index into the node.
 */
package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.Component;
import java.awt.event.MouseEvent;

import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPanel;

/**
 * Resolves related nodes in a MouseEvent's source component.
 */
public class PanelNodeResolver extends DefaultNodeResolver 
{
	private PreviewPanel asNodeTree(Component component)
    {
    	return (PreviewPanel)component;
    }
    
    private int rowAt(PreviewPanel tree, int x, int y)
    {
    	return tree.indexAt(x, y);
    }

    private Object nodeForRow(PreviewPanel tree, int row)
    {
    	return tree.getItem(row);
    }
		
    @Override
	public Object resolveNodeAt(MouseEvent e)
	{
		PreviewPanel tree = asNodeTree(e.getComponent());
		// Event coordinates are relative to the event's source component, which is the panel cast
		// above, so they go straight to indexAt.
		return nodeForRow(tree, rowAt(tree, e.getX(), e.getY()));
	}

    @Override
	public Object resolveNodeAtRow(Component component, int row)
	{
    	return nodeForRow(asNodeTree(component), row);
	}
}

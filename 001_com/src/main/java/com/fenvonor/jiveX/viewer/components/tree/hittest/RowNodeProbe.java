/*
 * Replaces the tree lookup with a PreviewPanel lookup: the point picks an index, and the panel
 * supplies the node component and cell bounds for it. The component is sized to those bounds
 * before it is returned; the other probe methods are inherited.
 */
package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPanel;

/**
 * Probing functions for a PreviewPanel as the underlying view component.
 */
public class RowNodeProbe extends DefaultNodeProbe 
{

    @Override
	public Component getRendererAt(Component component, Point pointInTree)
	{
        PreviewPanel node = (PreviewPanel) component;
        
        int row = node.indexAt(pointInTree.x, pointInTree.y);
        
        NodePanel rendered = (NodePanel)node.getNodeComponent(row);
        Rectangle pathBounds = node.getCellBounds(row);
        rendered.setBounds(pathBounds);				
        
        return rendered;
	}
}

package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPanel;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

/**
 * This class provides some methods to determine where the current mouse pointer is located.
 * 
 * This class cares about preview panels being located in the tree.
 */
public class TreeComponentMouseHelper extends MouseTargetHelper
{
	/**
	 * Inside when the base tree test succeeds or when the event comes from a PreviewPanel that
	 * contains the point.
	 */
	@Override
	public boolean isInsideTree(MouseEvent mouseEvent)
	{
		// Check the tree first.
		boolean isInside = super.isInsideTree(mouseEvent);
		boolean isActiveInsideTree = false;
		
		if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof PreviewPanel) && 
				(mouseEvent.getComponent().contains(mouseEvent.getPoint())))
		{
			isActiveInsideTree = true;
		}
		
		// Tree is active if either the base implementation returns true
		// or the preview panel contains the point.
		return isInside || isActiveInsideTree;
	}
	
	@Override
	public JTree getTree(MouseEvent mouseEvent)
	{
		// PreviewPanel events yield the panel's tree; any other source uses the base class
		// lookup.
		if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof PreviewPanel))
		{
			return ((PreviewPanel) mouseEvent.getComponent()).getTree();
		}
		else
		{
			return super.getTree(mouseEvent);
		}
	}
	
	@Override
	public int getRowAt(MouseEvent mouseEvent)
	{
		// The row is the panel's index at the point; any other source uses the base class lookup.
		if ((mouseEvent != null) && (mouseEvent.getComponent() instanceof PreviewPanel))
		{
			return ((PreviewPanel) mouseEvent.getComponent()).indexAt(mouseEvent.getX(), mouseEvent.getY());
		}
		else
		{
			return super.getRowAt(mouseEvent);
		}
	}
	
}

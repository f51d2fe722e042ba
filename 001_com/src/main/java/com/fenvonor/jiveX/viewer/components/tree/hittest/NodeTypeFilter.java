package com.fenvonor.jiveX.viewer.components.tree.hittest;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Classifies a MouseEvent with respect to the node under its location.
 */
public class NodeTypeFilter implements MouseEventFilter 
{
    /**
     * Determine whether component is an instance of ThumbnailTreeView.
     *
     * @param component The component to be tested.
     * @return True if component is an instance of ThumbnailTreeView.
     */
	private boolean isViewerTree(Component component)
	{
		return (component instanceof ThumbnailTreeView);
	}
	
    /**
     * Get the path to the node at the specified location in component's coordinate system.
     *
     * @param component The given component.
     * @param location The origin.
     * @return The node path.
     */
	private TreePath pathAt(Component component, Point location)
	{
		// The cast relies on isViewerTree having been checked first; every caller does this
		// through &&.
		ThumbnailTreeView tree = (ThumbnailTreeView)component;
		return tree.getPathForLocation(location.x, location.y);
	}
	
    /**
     * Determine whether a node path is valid.
     *
     * @param path The given node path.
     * @return True if path is a non-null node path.
     */
	private boolean hasPath(TreePath path)
	{
		// getPathForLocation gives null when the point is on no row, so every type test below is
		// false there.
		return (path != null);
	}

    /**
     * Determine whether a node path refers to a data node.
     *
     * @param path The given node path.
     * @return True if path refers to a data node.
     */
	private boolean isDataNodePath(TreePath path)
	{
		// A data node is one whose last path component is a Patient. Only the last component is
		// tested.
		return hasPath(path) && (path.getLastPathComponent() instanceof Patient);
	}
		
    /**
     * Determine whether a component's coordinate system refers to a data node.
     *
     * @param component The given component.
     * @param location Origin of the component's coordinate system.
     * @return True if path refers to a data node.
     */
	private boolean isDataNodeAt(Component component, Point location)
	{
		// The && short-circuit keeps pathAt's cast from running on any other component type.
		return isViewerTree(component) && isDataNodePath(pathAt(component, location));
	}

    /**
     * Determine whether a node path refers to a collection node.
     *
     * @param path The given node path.
     * @return True if path refers to a collection node.
     */
	private boolean isCollectionNodePath(TreePath path)
	{
		// A collection node is one whose last path component is a Study.
		return hasPath(path) && (path.getLastPathComponent() instanceof Study);
	}
		
    /**
     * Determine whether a component's coordinate system refers to a collection node.
     *
     * @param component The given component.
     * @param location Origin of the component's coordinate system.
     * @return True if path refers to a collection node.
     */
	private boolean isCollectionNodeAt(Component component, Point location)
	{
		return isViewerTree(component) && isCollectionNodePath(pathAt(component, location));
	}

    /**
     * Determine whether a node path refers to a model node.
     *
     * @param path The given node path.
     * @return True if path refers to a model node.
     */
	private boolean isModelNodePath(TreePath path)
	{
		// A model node is one whose last path component is a Series.
		return hasPath(path) && (path.getLastPathComponent() instanceof Series);
	}
		
    /**
     * Determine whether a component's coordinate system refers to a model node.
     *
     * @param component The given component.
     * @param location Origin of the component's coordinate system.
     * @return True if path refers to a model node.
     */
	private boolean isModelNodeAt(Component component, Point location)
	{
		return isViewerTree(component) && isModelNodePath(pathAt(component, location));
	}
	
    @Override
	public boolean isOnViewerTree(MouseEvent e)
	{
		// A null event gives false instead of throwing; the other three checks do the same.
		return (e != null) && isViewerTree(e.getComponent());
	}
	
    @Override
	public boolean isOnDataNode(MouseEvent e)
	{
		// getPoint() is in the source component's coordinates, which is what getPathForLocation
		// expects.
		return (e != null) && isDataNodeAt(e.getComponent(), e.getPoint());
	}

    @Override
	public boolean isOnCollectionNode(MouseEvent e)
	{
		return (e != null) && isCollectionNodeAt(e.getComponent(), e.getPoint());
	}

    @Override
	public boolean isOnModelNode(MouseEvent e)
	{
		return (e != null) && isModelNodeAt(e.getComponent(), e.getPoint());
	}
}

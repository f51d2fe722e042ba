package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.event.MouseEvent;

/**
 * Classifies MouseEvents according to their source.
 */
public interface MouseEventFilter
{
    /**
     * Determine whether mouse was dispatched by an instance of ThumbnailTreeView.
     *
     * @param e The given event.
     * @return True if the event is passed by a view tree.
     */
    public boolean isOnViewerTree(MouseEvent e);
    
    /**
     * Determine whether mouse was dispatched over a data node.
     *
     * @param e The given event.
     * @return True if the event is passed by a data node.
     */
    public boolean isOnDataNode(MouseEvent e);
    
    /**
     * Determine whether mouse was dispatched over a collection node.
     *
     * @param e The given event.
     * @return True if the event is passed by a collection node.
     */
    public boolean isOnCollectionNode(MouseEvent e);
    
    /**
     * Determine whether mouse was dispatched over a model node.
     *
     * @param e The given event.
     * @return True if the event is passed by a model node.
     */
    public boolean isOnModelNode(MouseEvent e);
}

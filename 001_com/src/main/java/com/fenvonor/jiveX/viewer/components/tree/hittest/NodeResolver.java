package com.fenvonor.jiveX.viewer.components.tree.hittest;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Resolves related nodes in a MouseEvent's source component.
 */
public interface NodeResolver 
{
    /**
     * Resolves the node at the location where the MouseEvent occured.
     *
     * @param e The MouseEvent.
     */
    public Object resolveNodeAt(MouseEvent e);
    
    /**
     * Resolves the node at the specified row.
     *
     * @param component The MouseEvent's source component.
     * @param row The node's row.
     */
    public Object resolveNodeAtRow(Component component, int row);
}

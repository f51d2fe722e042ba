package com.fenvonor.jiveX.tools.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tool to iterate over all component elements in a component tree. The components are visited in breadth-first
 * order.
 */
public class ComponentIterator implements Iterator {

    /** the list of components still to be returned by the next calls. */
    private List list = new ArrayList();

    /**
     * This class is a utility class, which is used to get all components from a component tree. This constructor
     * requires the root component as the start point for the iteration. The root component is part of the
     * iteration.
     * 
     * @param c The start point Component.
     */
    public ComponentIterator(Component c) {
        if (c != null) {
            list.add(c);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        // Children are queued only when their parent is returned, so an empty list means every
        // reachable component has been returned. A null root gives an empty iteration.
        return (list.size() != 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#next()
     */
    public Object next() {
        // Taking from the front and appending children at the back gives breadth-first order:
        // root, direct children, then grandchildren. A container's children are read when the
        // container is returned, so later changes to it are not seen.
        Component component = (Component) list.remove(0);
        if (component instanceof Container) {
            Container container = (Container) component;
            Component[] c = container.getComponents();
            for (int n = 0; n != c.length; n++) {
                list.add(c[n]);
            }
        }
        return component;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

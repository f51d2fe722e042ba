/*
 * Walks a component and all its descendants breadth-first. The list works as a first-in-first-out
 * queue seeded with the start component, and each next() takes the head and appends that
 * component's children. A panel holding two buttons therefore yields the panel first, then both
 * buttons.
 */
package com.fenvonor.tools.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComponentIterator implements Iterator {

    private List list = new ArrayList();

    /**
     * @param c Component Component
     */
    public ComponentIterator(Component c) {
        if(c != null) {
            this.list.add(c);
        }
    }

    /**
     * @return boolean
     */
    public boolean hasNext() {
        return (this.list.size() != 0);
    }

    /**
     * @return Object
     */
    public Object next() {
        // On an empty queue remove(0) throws IndexOutOfBoundsException, so callers must check
        // hasNext first.
        Component component = (Component)this.list.remove(0);

        if(component instanceof Container) {
            Container container = (Container)component;
            Component[] c = container.getComponents();

            for(int n=0; n!=c.length; n++) {
                this.list.add(c[n]);
            }
        }

        return component;
   }

    /**
     *
     * @throws UnsupportedOperationException
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

}

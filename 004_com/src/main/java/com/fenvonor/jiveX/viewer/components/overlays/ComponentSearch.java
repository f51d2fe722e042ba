/*
 * Finds Swing components by exact runtime class, down a tree in pre-order or up the parent chain,
 * and collects every instance of a class or subclass under a root. The two single-result searches
 * share match: after a hit it stays set, so later calls return that same component until reset()
 * clears it.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JComponent;

public class ComponentSearch {

    private JComponent match;

    /**
     * Depth-first, root before children; the recursive result is discarded because a hit sets
     * match, which the next loop turn or the final return hands back.
     */
    JComponent findDescendant(JComponent root, Class c) {
        Component[] comps = root.getComponents();
        if (root.getClass().equals(c))
            return root;

        for (Component component : comps) {
            if (match != null)
                return match;

            if (component.getClass().equals(c)) {
                match = (JComponent) component;
                return match;
            }
            JComponent compo = (JComponent) component;
            findDescendant(compo, c);
        }
        return match;
    }
    
    
    /**
     * Adds every component of the class or a subclass in pre-order, root first; leaves match untouched.
     */
    void collectDescendants(JComponent root, Class c, List<JComponent> collector) {
        int componentCount = root.getComponentCount();

        if (c.isInstance(root))
            collector.add(root);
            
        for (int i = 0; i < componentCount; i++) {
            // Every component under root must be a JComponent for this cast to succeed.
            collectDescendants((JComponent)root.getComponent(i), c, collector);
        }
    }

    public JComponent findAncestor(Component small, Class c) {
        if (small == null)
            return null;

        if (small.getClass().equals(c))
            return (JComponent) small;

        if (match != null)
            return match;

        Container parent = small.getParent();
        // Climbing stops at the first parent that is not a JComponent, returning match, which is
        // null if nothing was found.
        if (parent instanceof JComponent) {

            if (parent.getClass().equals(c)) {
                match = (JComponent) parent;
                return match;
            }
            findAncestor(parent, c);
        }
        return match;
    }

    public void reset() {
        match = null;
    }
}

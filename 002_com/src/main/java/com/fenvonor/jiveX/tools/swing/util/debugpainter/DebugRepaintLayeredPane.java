package com.fenvonor.jiveX.tools.swing.util.debugpainter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;

/**
 * <p> <b>Description:</b> Convenience debug paint layered pane implementation.
 *
 * You may enhance your gui for debug purposes by enclosing your container
 * with the layered pane and then enabling the DebugPaintLayer (on top).
 *
 * This layer reacts on painting commands.
 * When this happens it schedules a timer that repaints the painted area
 * with a delay of 50mSecs.
 *
 * Usage:
 * <pre>
 * JFrame frame=new JFrame();
 * Container container = new JPanel(); //->Change this to your content
 * DebugRepaintLayeredPane layeredPane=new DebugRepaintLayeredPane(container);
 * layeredPane.setDebugPaintEnabled(true);
 * frame.add(layeredPane);
 * frame.show();
 * </pre>
 * To integrate the layered pane into an existing frame you may rearrange the containers in the following
 * sequence.
 *  - Enclose you base component(usually a roothpane/panes) instance with the layered pane.
 */
public class DebugRepaintLayeredPane extends JLayeredPane {

    private Container child = null;

    private DebugPainter debugPainter = null;

    public DebugRepaintLayeredPane(Container child) {
        // Both the child and the painter are sized to the whole pane.
        setLayout(new FullSizeLayoutManager());
        debugPainter = new DebugPainter();
        // Layer 2 lies above the child's layer 1, so the overlay is painted over the content. It
        // is added while no child is set, so it goes into the pane itself.
        add(debugPainter, Integer.valueOf(2));
        setChild(child);
    }

    /**
     * Once a child is set, every later add on this pane is redirected into the child.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (child != null) {
            child.add(comp, constraints, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    public void setChild(Container child) {
        if (child == this.child)
            return;
        // this.child must be null when add runs below; otherwise addImpl would put the child into
        // the old child instead of this pane.
        if (this.child != null) {
            remove(this.child);
            this.child = null;
        }
        add(child, Integer.valueOf(1));
        // Assigned only after add, for the same reason.
        this.child = child;
        debugPainter.setChild(child);
        // The layout must run again so the new child gets the full size.
        invalidate();
    }

    public Container getChild() {
        return child;
    }

    public void setDebugPaintEnabled(boolean debugPaintEnabled) {
        debugPainter.setDebugPaintEnabled(debugPaintEnabled);
    }

    public boolean isDebugPaintEnabled() {
        return debugPainter.isDebugPaintEnabled();
    }

    /**
     * Layout manager that sizes the child and the debug painter
     * to the full size of the container.
     *
     */
    class FullSizeLayoutManager implements LayoutManager {
        public FullSizeLayoutManager() {
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void layoutContainer(Container parent) {
            if (parent == null) {
                return;
            }
            Dimension size = parent.getSize();
            if (size == null)
                return;
            if (child != null) {
                child.setBounds(0, 0, size.width, size.height);
            }
            //debug/error painter
            if (debugPainter != null) {
                debugPainter.setBounds(0, 0, size.width, size.height);
            }
        }

        /**
         * Only the child's sizes count; the overlay has no minimum or preferred size of its own.
         */
        public Dimension minimumLayoutSize(Container parent) {
            //returns the size of only the child of the layered pane
            // there is no minimum size for the debugPainter

            if (child != null) {
                return child.getMinimumSize();
            }
            return null;
        }

        public Dimension preferredLayoutSize(Container parent) {
            //returns the size of only the child of the layered pane
            // there is no preferredsize for the debugPainter
            if (child != null)
                return child.getPreferredSize();
            // Without a child, no size is reported.
            return null;
        }

        public void removeLayoutComponent(Component comp) {
        }
    }
}

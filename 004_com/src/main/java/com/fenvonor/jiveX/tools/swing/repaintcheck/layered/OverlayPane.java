/*
 * Stacks a content container and a FadeOverlay in one layered pane, both stretched to the pane's
 * full size. The overlay sits on layer 2 above the content on layer 1, so its white wash covers
 * whatever the content repaints. Once content is set, components added to the pane go into the
 * content instead.
 */
package com.fenvonor.jiveX.tools.swing.repaintcheck.layered;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;

/**
 * A Layered Pane that provides two layers. One content Container and
 * a second, invisible layer that renders a fading white over anything
 * that's already rendered.
 */
public class OverlayPane
        extends JLayeredPane {

    private Container content = null;
    private FadeOverlay fadeOverlay = null;

    public OverlayPane(Container content) {
        super();
        setLayout(new OverlayLayout2());
        this.fadeOverlay = new FadeOverlay();
        // Added while content is still null, so addImpl places the overlay in the pane itself
        // rather than in the content.
        add(fadeOverlay, Integer.valueOf(2));
        setContent(content);
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (content != null)
            content.add(comp, constraints, index);
        else
            super.addImpl(comp, constraints, index);
    }

    public void setContent(Container content) {
        if (content == this.content)
            return;
        // Clearing the field before the add below is what lets the new content reach the pane
        // instead of being added into the old content.
        if (this.content != null) {
            this.remove(this.content);
            this.content = null;
        }
        add(content, Integer.valueOf(1));
        this.content = content;
        fadeOverlay.setTarget(content);
        // Passing the same container again returns early above, so no relayout is forced.
        invalidate();
    }

    public Container getContent() {
        return content;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeOverlay.setFading(enabled);
    }

    public boolean isFadeEnabled() {
        return fadeOverlay.isFading();
    }



    /**
     * Ignores component constraints and sizes both layers to the parent's full bounds, so add and
     * remove need no bookkeeping.
     */
    class OverlayLayout2 implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void layoutContainer(Container parent) {
            if (parent == null)
                return;
            Dimension size = parent.getSize();
            if (size == null)
                return;
            if (content != null)
                content.setBounds(0, 0, size.width, size.height);
            if (fadeOverlay != null)
                fadeOverlay.setBounds(0, 0, size.width, size.height);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            if (content != null)
                return content.getMinimumSize();
            return null;
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            if (content != null)
                return content.getPreferredSize();
            return null;
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

    }


}

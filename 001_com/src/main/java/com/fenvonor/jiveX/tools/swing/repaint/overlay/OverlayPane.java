/*
 * Stacks a FadePanel over a content container in a layered pane, with the content on layer 1 and
 * the fade panel on layer 2 so the fade spots paint above it. Once content is set, components
 * added to the pane go into the content instead. The nested layout stretches both layers to the
 * pane's full size and takes its minimum and preferred sizes from the content.
 */
package com.fenvonor.jiveX.tools.swing.repaint.overlay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;

public class OverlayPane extends JLayeredPane {

    private Container content = null;
    private FadePanel fadePanel = null;





    // ctor ----------------------------------------------------------------------------------------------------------


    public OverlayPane(final Container content) {
        super();

        setLayout(new OverlayLayout2());

        fadePanel = new FadePanel();
        // Added while content is still null, so addImpl places the fade panel in the layered pane
        // itself rather than in a content container.
        add(fadePanel, Integer.valueOf(2));

        setContent(content);
    }


    // overrides: ----------------------------------------------------------------------------------------------------


    protected void addImpl(Component comp, Object constraints, int index) {
        // Sends adds to the content container so callers fill the content and not the overlay's
        // layers. This is why setContent must clear content before adding the new one.
        if (content != null) {
            content.add(comp, constraints, index);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }


    // public --------------------------------------------------------------------------------------------------------

    public void setContent(final Container newContent) {
        if (newContent == content) {
            return;
        }
        if (content != null) {
            remove(content);
            // Must be null before the add below, otherwise addImpl would put the new content
            // inside the old content instead of on layer 1.
            content = null;
        }
        add(newContent, Integer.valueOf(1));
        content = newContent;
        fadePanel.setTarget(newContent);
        // Invalidates so the next layout gives the new content the pane's full size.
        invalidate();
    }


    public Container getContent() {
        return content;
    }


    public void setFadeEnabled(final boolean fadeEnabled) {
        fadePanel.setFadeEnabled(fadeEnabled);
    }


    public boolean isFadeEnabled() {
        return fadePanel.isFadeEnabled();
    }

    // layout --------------------------------------------------------------------------------------------------------


    class OverlayLayout2 implements LayoutManager {

        /**
         * @see java.awt.LayoutManager#addLayoutComponent(String, java.awt.Component)
         */
        public void addLayoutComponent(final String name, final Component comp) {
        }

        /**
         * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
         */
        public void layoutContainer(final Container parent) {
            if (parent == null) {
                return;
            }
            final Dimension size = parent.getSize();
            if (size == null) {
                return;
            }

            if (content != null) {
                // Both layers get the same full-size bounds starting at 0,0, so fade spots line up
                // with the content's coordinates.
                content.setBounds(0, 0, size.width, size.height);
            }
            if (fadePanel != null) {
                fadePanel.setBounds(0, 0, size.width, size.height);
            }
        }

        /**
         * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
         */
        public Dimension minimumLayoutSize(final Container parent) {
            if (content != null) {
                return content.getMinimumSize();
            }
            // With no content the pane reports no size and returns null.
            return null;
        }

        /**
         * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
         */
        public Dimension preferredLayoutSize(final Container parent) {
            if (content != null) {
                return content.getPreferredSize();
            }
            return null;
        }

        /**
         * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
         */
        public void removeLayoutComponent(final Component comp) {
        }
    }




}

package com.fenvonor.jiveX.viewer.components.tree.mouse;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Scrolls the parent viewport of a {@link ThumbnailTree} instance.
 * <p>
 * Mouse Clicks, Events and/or Adapters are created/attached
 * to the ThumbnailTree/ThumbnailTreeNode Component as follows:</p>
 * <ol>
 *  <li>Right Click - Drag to change the viewport location.</li>
 * </ol>
 *
 */
public class DragScrollMouseAdapter extends ThumbnailTreeMouseAdapter
{
    //=============================================================
    // enumerations
    //=============================================================
    /**
     * Defines in which direction(s) the scroll pane should be scrolled.
     */
    public enum ScrollMode {SCROLL_NONE, SCROLL_HORIZONTAL, SCROLL_VERTICAL, SCROLL_BOTH};

    //=============================================================
    // instance fields
    //=============================================================
    /** The drag direction.<br> */
    private ScrollMode scrollMode = ScrollMode.SCROLL_NONE;
    /** The drag origin reference.<br> */
    private Point dragOrigin      = null;

    //=============================================================
    // instance methods
    //=============================================================

    /**
     * Constructs a drag scroll mouse adapter that scrolls in both directions.
     *
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     */
    public DragScrollMouseAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                                  typeResolver,
                                  com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                                  objectResolver,
                                  com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                                  componentResolver,
                                  TreeComponentLocator guiAccessor)
    {
        // Scrolls on both axes by default.
        this(typeResolver,
             objectResolver,
             componentResolver,
             guiAccessor,
             ScrollMode.SCROLL_BOTH);
    }

    /**
     * Constructs a drag scroll mouse adapter for the given tree with the
     * given scroll mode.
     *
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     * @param mode Scroll mode (optional)
     */
    public DragScrollMouseAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                                  typeResolver,
                                  com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                                  objectResolver,
                                  com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                                  componentResolver,
                                  TreeComponentLocator guiAccessor,
                                  ScrollMode mode)
    {
        // A null mode is ignored by setScrollMode, so the field keeps its initial SCROLL_NONE and
        // the adapter never scrolls until a real mode is set.
        super(typeResolver,
              objectResolver,
              componentResolver,
              guiAccessor);
        // initialize scroll mode
        setScrollMode(mode);
    }

    /**
     * Only the drag origin is cleared; the scroll mode survives a reset.
     */
    @Override
    public void resetState()
    {
        // reset super class state
        super.resetState();
        // reset drag origin
        dragOrigin = null;
    }

    /**
     * resetState runs after super.dispose() and touches only dragOrigin, so the nulled
     * collaborators do not matter here.
     */
    @Override
    public void dispose()
    {
        // dispose super class
        super.dispose();
        // release object references
        resetState();
    }

    /**
     * Retrieves the instance's scroll mode.
     *
     * @return The scroll mode.
     *
     * @see ScrollMode
     */
    public ScrollMode getScrollMode()
    { return scrollMode; }

    /**
     * Sets the scroll mode for the instance.
     *
     * @param mode The scroll mode.
     *
     * @see ScrollMode
     */
    public void setScrollMode(ScrollMode mode)
    { scrollMode = Objects.nonNull(mode) ? mode : scrollMode; }

    /**
     * Stores the mouse pressed reference point if the right mouse button
     * was pressed.
     */
    @Override
    public void mousePressed(MouseEvent event)
    {
        // The origin is stored in the source component's coordinates and stays fixed for the whole
        // drag. Each drag event measures its delta against it.
        if (SwingUtilities.isRightMouseButton(event))
            dragOrigin = event.getPoint(); // start drag
    }

    /**
     * Clears the drag's origin reference if the right mouse button was released.
     */
    @Override
    public void mouseReleased(MouseEvent event)
    {
        // Releasing any other button leaves a right-button drag active.
        if (SwingUtilities.isRightMouseButton(event))
            dragOrigin = null; // end drag
    }

    /**
     * Scrolls the tree's viewport if dragging the mouse while holding the right
     * mouse button was detected.
     */
    @Override
    public void mouseDragged(MouseEvent event)
    {
        // A right drag with no recorded press (origin null) reaches scrollByDrag and is rejected
        // there by canDrag.
        if (SwingUtilities.isRightMouseButton(event))
            scrollByDrag(event.getComponent(),
                         dragOrigin,
                         event.getPoint());
    }

    /**
     * Scrolls the parent viewport of the dragged component.<br>
     * @param component A component of a {@link ThumbnailTree}.
     * @param origin The drag origin point.
     * @param current The current drag point.
     */
    protected void scrollByDrag(Component component, Point origin, Point current)
    {
        // can scroll?
        if (!canDrag(component,
                     origin,
                     current))
            return;

        // determine viewport
        JViewport viewport = guiAccessor.findViewport(component);
        // A component outside any viewport cannot scroll, so the drag is ignored.
        if (viewport == null)
            return;

        // compute difference between origin and drag location
        int dx = origin.x - current.x;
        // Origin minus current moves the view against the pointer, as if grabbing the content.
        // Pressing at (100,50) and dragging to (80,40) gives dx=20 and dy=10, which shifts the
        // view 20 right and 10 down.
        int dy = origin.y - current.y;

        //update the viewport position
        scrollRect((JComponent) component,
                   viewport,
                   dx,
                   dy);
    }

    /**
     * Determines the state of a drag action for the given component.<br>
     * @param component A component of a {@link ThumbnailTree}.
     * @param origin The drag origin point.
     * @param current The current drag point.
     *
     * @return {@code true} if the given component is suitable
     * to be dragged; {@code false} otherwise
     */
    private boolean canDrag(Component component, Point origin, Point current)
    {
        // The JComponent cast in scrollByDrag relies on this check. A null origin means no
        // right-button press was seen on this adapter.
        return (component instanceof JComponent) &&
               (origin != null &&
                current != null);
    }

    /**
     * Converts the given differences between two points into a
     * rectangle and adjusts the rectangle's components depending
     * on the Instance's scroll mode.
     * <p>
     * At last the given component's scroll rectangle is positioned
     * to the adjusted location.
     * </p>
     */
    private void scrollRect(JComponent component,
                            JViewport viewport,
                            int dx,
                            int dy)
    {
        // get view rectangle
        Rectangle rect = viewport.getViewRect();

        // No view rectangle means there is nothing to reposition.
        if (rect == null)
            return; // no scroller

        // adjust the location of the view rectangle depending on the scroll mode
        switch(scrollMode)
        {
            // Returns before scrollRectToVisible, so the view is left untouched.
            case SCROLL_NONE:
                return; // done
            // In a single-axis mode the delta for the other axis is dropped.
            case SCROLL_VERTICAL:
                rect.y += dy;
                break;
            case SCROLL_HORIZONTAL:
                rect.x += dx;
                break;
            case SCROLL_BOTH:
                rect.x += dx;
                rect.y += dy;
                break;
            // Not reached by the four constants. If it were, the unchanged rectangle would still
            // be passed to scrollRectToVisible.
            default:
                break;
        }
        // position view rect location
        component.scrollRectToVisible(rect);
    }
}

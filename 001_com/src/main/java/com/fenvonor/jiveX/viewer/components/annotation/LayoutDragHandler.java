/*
 * Lets the user resize a layout by dragging near a viewport's edges. Mouse moves classify the
 * pointer into edge flags and swap the image view's cursor for a matching resize cursor, then
 * restore the saved cursor once the pointer leaves the edge bands. A press on an edge of a focused
 * model starts the gesture. Each drag posts the screen delta since the previous event, with the
 * viewport bounds and flags. The release posts a finish event and may request an autofit.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.layoutevent.DragLayoutEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent.LayoutEventType;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class LayoutDragHandler extends MouseAdapter {
    
    private Insets margins;
    /**
     * Cursor the image view had before the pointer entered an edge band; it is put back on leaving
     * the band, on exit and on release.
     */
    private Cursor lastCursor;
    private ImageViewport viewport;

    private Point dragOrigin;
    /**
     * EdgeFlags bits for the edges the pointer was last within, and 0 for none. Only mouseMoved
     * updates it, and AWT sends dragged rather than moved events while a button is held, so the
     * press-time edges stay fixed for the whole drag.
     */
    private int edgeFlags;

    /**
     * Holds each single edge and the four corner sums; for example BOTTOM + RIGHT (0x06) gives the
     * north-west/south-east cursor.
     */
    private Map<Integer, Cursor> cursorsByEdge = new HashMap<Integer, Cursor>();
    private AnnotationEditor owner;

    public LayoutDragHandler(ImageViewport viewport, AnnotationEditor owner) {
        this.viewport = viewport;
        this.owner = owner;
        margins = new Insets(10, 10, 10, 10);

        cursorsByEdge.put(EdgeFlags.TOP, CursorFactory.getNorthSouthCursor());
        cursorsByEdge.put(EdgeFlags.RIGHT, CursorFactory.getEastWestCursor());
        cursorsByEdge.put(EdgeFlags.BOTTOM, CursorFactory.getNorthSouthCursor());
        cursorsByEdge.put(EdgeFlags.LEFT, CursorFactory.getEastWestCursor());
        cursorsByEdge.put(EdgeFlags.TOP + EdgeFlags.RIGHT, CursorFactory.getSouthWestNorthEastCursor());
        cursorsByEdge.put(EdgeFlags.TOP + EdgeFlags.LEFT, CursorFactory.getNorthWestSouthEastCursor());
        cursorsByEdge.put(EdgeFlags.BOTTOM + EdgeFlags.RIGHT, CursorFactory.getNorthWestSouthEastCursor());
        cursorsByEdge.put(EdgeFlags.BOTTOM + EdgeFlags.LEFT, CursorFactory.getSouthWestNorthEastCursor());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (isDisabled()) {
            return;
        }

        // The cursor is captured only while the pointer was outside every band, so it holds the
        // view's own cursor rather than a resize cursor from an earlier move.
        if (edgeFlags == 0) {
            lastCursor = viewport.getViewer().getCurrentImageView().getCursor();
        }
        int lastEdgeFlags = edgeFlags;
        updateEdges(e.getPoint());
        if (edgeFlags != 0) {
            setCursor(cursorsByEdge.get(edgeFlags));
        } else if (lastEdgeFlags != 0) {
            setCursor(lastCursor);
        }

    }

    @Override
    public void mouseExited(MouseEvent e) {

        if (!isLayoutEnabled()) {
            return;
        }

        // While the layout is active or the left button is held, the resize cursor is left in
        // place so a drag that leaves the viewport keeps its feedback.
        if (!isLayoutActive() && !isLeftButton(e)) {
            setCursor(lastCursor);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!isLayoutEnabled()) {
            return;
        }

        if (isLayoutActive()) {
            viewport.getModel().setInteractive(false);
            setCursor(lastCursor);
            postDragFinished();
            triggerAutofit();
        }
    }

    /**
     * The handler is disabled unless all of these hold: the shutter is available, the owner's
     * active handler is a CurveContextMenu, the viewing section is not busy and its matrix is 1 x
     * 1.
     */
    protected boolean isDisabled() {
        boolean singleSection = viewport.getModel().getViewingSection().getMatrixDim()
            .isSameMatrix(new MatrixDim(1, 1));
        boolean curve = (owner.getActiveHandler() instanceof CurveContextMenu);
        boolean busy = viewport.getModel().getViewingSection().isBusy();
        return !isLayoutEnabled() || !curve || busy || !singleSection;
    }

	@Override
	public void mousePressed(MouseEvent e) {
		if (isDisabled() || isRightButton(e)) {
		    viewport.getModel().setInteractive(false);
		    return;
		}

		// A drag starts only when the model is focused and the last move left the pointer in an
		// edge band. The screen location stored here is the origin for the first delta.
		if(canDrag() && edgeFlags != 0) {
		    viewport.getModel().setInteractive(true);
		    dragOrigin = e.getLocationOnScreen();
		} else {
		    viewport.getModel().setInteractive(false);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	    
        if (!isLayoutEnabled()) {
            return;
        }
        
		if(isLayoutActive() && edgeFlags != 0) {
				dispatchDrag(e, LayoutEventType.DRAG_LAYOUT);
			}
	}

    /**
     * Recomputes the flags from zero, and each edge is added at most once, so the sum equals a
     * bitwise OR. In a 400 x 300 viewport with 10-pixel margins, point (395, 5) meets x >= 390 and
     * y <= 10, which gives RIGHT + TOP = 0x03.
     */
    protected void updateEdges(Point point) {
        edgeFlags = 0;
        if (isAtLeftEdge(point)) {
            edgeFlags = edgeFlags + EdgeFlags.LEFT;
        }
        if (isAtRightEdge(point)) {
            edgeFlags = edgeFlags + EdgeFlags.RIGHT;
        }
        if (isAtTopEdge(point)) {
            edgeFlags = edgeFlags + EdgeFlags.TOP;
        }
        if (isAtBottomEdge(point)) {
            edgeFlags = edgeFlags + EdgeFlags.BOTTOM;
        }
    }

    private boolean isAtLeftEdge(Point point) {
        return point.getX() <= margins.left;
    }
    
    private boolean isAtRightEdge(Point point) {
        return point.getX() >= viewport.getWidth() - margins.right;
    }
    
    private boolean isAtTopEdge(Point point) {
        return point.getY() <= margins.top;
    }
    
    private boolean isAtBottomEdge(Point point) {
        return point.getY() >= viewport.getHeight() - margins.bottom;
    }

    protected void setCursor(Cursor cursor) {
        viewport.getViewer().getCurrentImageView().applyCursor(cursor);
    }

    protected void triggerAutofit() {
        BaseAction action = getAutofitAction();
        if (action != null && action.isSelected3()) {
            EventRegistry.dispatchToGroup(RVEventGroup.General, new LayoutEvent(LayoutEventType.AUTOFIT));
        }
    }

    protected Insets getMargins() {
        return margins;
    }

    protected boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    protected boolean isRightButton(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }

    protected boolean canDrag() { 
        return viewport.getModel().isFocused();
    }

    protected boolean isLayoutEnabled() {
        return viewport.getModel().isShutterAvailable();
    }

    protected BaseAction getAutofitAction() {
        return ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT).getAction("CMD_LAYOUT_SERIES_AUTOFIT");
    }

    protected boolean isLayoutActive() {
        return viewport.getModel().isActive();
    }

    protected void dispatchDrag(MouseEvent e, LayoutEventType eventType) {

        // Screen coordinates keep the delta independent of where the viewport itself sits. With
        // origin (100, 200) and the pointer at (105, 198), the event carries (5, -2).
        postDragEvent(eventType, (int)(e.getLocationOnScreen().getX() - dragOrigin.x),
            (int)(e.getLocationOnScreen().getY() - dragOrigin.y));

        // Moving the origin forward means each event carries only the movement since the previous
        // event, not since the press.
        dragOrigin = e.getLocationOnScreen();

    }

    protected void postDragEvent(LayoutEventType eventType, int deltaX, int deltaY) {
        EventRegistry.dispatchToGroup(RVEventGroup.General, new DragLayoutEvent(eventType, viewport.getBounds(),
            new Point(deltaX, deltaY), edgeFlags));
    }

    protected void postDragFinished() {

        EventRegistry.dispatch(new LayoutEvent(LayoutEventType.DRAG_LAYOUT_FINISHED));
    }
}

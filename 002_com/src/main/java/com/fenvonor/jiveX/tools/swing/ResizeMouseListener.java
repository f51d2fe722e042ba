/*
 * Lets a ResizableComponent be resized or moved with the mouse while it has a ResizableBorder.
 * Moving the pointer asks the border for a cursor type and shows that cursor. A press records the
 * type and the start point. Each drag applies the pointer delta for that type through updateBounds
 * and resize, within the component's size and Y limits. Release clears the start point and calls
 * resizeEnd. startPos and cursor are shared between press, drag and release, so a drag does
 * nothing unless a press on a ResizableBorder came first.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.cursor.ViewerMouseCursor;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The handler for resizing (mouse) events.
 * 
 */
public class ResizeMouseListener implements MouseListener, MouseMotionListener {

    /** The position upon the first click when resizing. */
    private Point startPos = null;
    /** The current cursor type. */
    private int cursor;
    /** The object to resize. */
    private final ResizableComponent comp;
    
    /**
     * Creates a new instance of ResizeMouseListener.
     * 
     * @param comp The object to resize.
     */
    public ResizeMouseListener(ResizableComponent comp) {
        this.comp = comp;
    }
    
    public void mouseMoved(MouseEvent me) {
        // Only a ResizableBorder can report a cursor type; with any other border the cursor is
        // left as it is.
        if (comp.getBorder() instanceof ResizableBorder) {
            ResizableBorder border = (ResizableBorder) comp.getBorder();
            int cursor = border.getCursor(me);
            
            // Type 0 is Cursor.DEFAULT_CURSOR, and it is shown as the viewer's own default cursor
            // instead of the AWT one.
            if (cursor == 0) {
                comp.setCursor(ViewerMouseCursor.getDefaultCursor());
            }
            else {
                comp.setCursor(Cursor.getPredefinedCursor(cursor));
            }
        }
    }
    
    public void mouseExited(MouseEvent mouseEvent) {
        comp.setCursor(ViewerMouseCursor.getDefaultCursor());
    }
    
    public void mousePressed(MouseEvent me) {
        if (comp.getBorder() instanceof ResizableBorder) {
            ResizableBorder border = (ResizableBorder) comp.getBorder();
            
            // The type read here fixes the mode for the whole drag; mouseMoved writes only a local
            // variable, so pointer movement during a drag cannot change it.
            cursor = border.getCursor(me);
            
            // Component coordinates; each drag delta is measured from this point.
            startPos = me.getPoint();
            comp.requestFocus();
            comp.repaint();
        }
    }
    
    public void mouseClicked(MouseEvent e) {
        
    }
    
    public void mouseDragged(MouseEvent me) {
        // Null until a press on a ResizableBorder, and null again after release.
        if (startPos != null) {
            int minHeight = comp.getMinResizeSize();
            int maxHeight = comp.getMaxResizeSize();
            int x = comp.getX();
            int y = comp.getY();
            int w = comp.getWidth();
            int h = comp.getHeight();
            int dx = me.getX() - startPos.x;
            int dy = me.getY() - startPos.y;
            // minY guards the top edge for north drags and maxY guards the bottom edge for south
            // drags.
            boolean minY = ((y + dy) >= comp.getMinY());
            boolean maxY = ((y + h + dy) < comp.getMaxY());
            
            switch (cursor) {
                case (Cursor.S_RESIZE_CURSOR): {
                    // Example: h=100, min 50, max 400, press at y=98, drag to y=110 gives dy=12
                    // and a new height of 112. The pointer becomes the new start point, so the
                    // next delta is counted from there.
                    if (maxY && (h + dy) < maxHeight && (h + dy) > minHeight) {
                        comp.updateBounds(x, y, w, h + dy);
                        startPos = me.getPoint();
                        
                        comp.resize();
                    }
                    
                    break;
                }
                
                // The left edge follows the pointer, so the event coordinates relative to the
                // component stay near the start point and startPos is not reset; the N and NW
                // cases work the same way. Width is also bounded below by getMinResizeSize.
                case (Cursor.W_RESIZE_CURSOR): {
                    if ((w - dx) >= minHeight) {
                        comp.updateBounds(x + dx, y, w - dx, h);
                        comp.resize();
                    }
                    
                    break;
                }
                
                case (Cursor.N_RESIZE_CURSOR): {
                    if (minY && (h - dy) > (minHeight) && (h - dy) < maxHeight) {
                        comp.updateBounds(x, y + dy, w, h - dy);
                        comp.resize();
                    }
                    
                    break;
                }
                
                case (Cursor.E_RESIZE_CURSOR): {
                    if ((w + dx) >= minHeight) {
                        comp.updateBounds(x, y, w + dx, h);
                        startPos = me.getPoint();
                        
                        comp.resize();
                    }
                    break;
                }
                
                // The left edge follows the pointer while the bottom edge grows, so only the Y
                // part of the start point is refreshed; NE does the reverse.
                case (Cursor.SW_RESIZE_CURSOR): {
                    if (((w - dx) >= minHeight) && ((h + dy) >= minHeight)) {
                        comp.updateBounds(x + dx, y, w - dx, h + dy);
                        startPos = new Point(startPos.x, me.getY());
                        
                        comp.resize();
                    }
                    
                    break;
                }
                
                case (Cursor.SE_RESIZE_CURSOR): {
                    if (((w + dx) >= minHeight) && ((h + dy) >= minHeight)) {
                        comp.updateBounds(x, y, w + dx, h + dy);
                        startPos = me.getPoint();
                        
                        comp.resize();
                    }
                    
                    break;
                }
                
                case (Cursor.NW_RESIZE_CURSOR): {
                    if (((w - dx) >= minHeight) && ((h - dy) >= minHeight)) {
                        comp.updateBounds(x + dx, y + dy, w - dx, h - dy);
                        comp.resize();
                    }
                    
                    break;
                }
                
                case (Cursor.NE_RESIZE_CURSOR): {
                    if (((w + dx) >= minHeight) && ((h - dy) >= minHeight)) {
                        comp.updateBounds(x, y + dy, w + dx, h - dy);
                        startPos = new Point(me.getX(), startPos.y);
                        
                        comp.resize();
                    }
                    
                    break;
                }
                
                // Moves the component without changing its size, then falls into default, which
                // only breaks.
                case (Cursor.MOVE_CURSOR): {
                    Rectangle bounds = comp.getBounds();
                    bounds.translate(dx, dy);
                    comp.updateBounds(bounds);
                    comp.resize();
                }
                
                default: {
                    break;
                }
            }
            
            // Keeps the drag cursor shown even if the pointer leaves the border area during the
            // drag.
            comp.setCursor(Cursor.getPredefinedCursor(cursor));
        }
    }
    
    public void mouseReleased(MouseEvent me) {
        // A popup-trigger release leaves startPos and the cursor unchanged.
        if (!me.isPopupTrigger()) {
            if (comp.getBorder() instanceof ResizableBorder) {
                startPos = null;
                comp.resizeEnd();
                comp.setCursor(ViewerMouseCursor.getDefaultCursor());
	            // Consumed so that later listeners see the release as already handled.
	            me.consume();
            }
        }
    }
    
    public void mouseEntered(MouseEvent e) {
        
    }
}

/*
 * Turns mouse gestures on a ResizableTarget whose border is a ResizeBorder into resizing or
 * moving. A press stores the cursor type under the pointer as the active handle along with a start
 * point. Each drag applies the pointer delta to the target's bounds within its size and edge
 * limits, and a release clears the drag and calls endDrag.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ResizeMouseHandler implements MouseListener, MouseMotionListener
{
    private final ResizableTarget target;
    /**
     * Holds a java.awt.Cursor type constant from ResizeBorder.getCursorAt, not a SwingConstants
     * handle ID.
     */
    private int activeHandle;
    private Point dragStart = null;

    public ResizeMouseHandler(ResizableTarget inTarget)
    {
    target = inTarget;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
    }

    @Override
    public void mouseEntered(MouseEvent event)
    {
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
    if (target.getBorder() instanceof ResizeBorder)
        {
        int c = ((ResizeBorder) target.getBorder()).getCursorAt(e);
        // The plain default type is replaced by CursorFactory's default cursor, while resize and
        // move types use the predefined cursors.
        if (c == Cursor.DEFAULT_CURSOR)
        	{
        	target.setCursor(CursorFactory.getDefaultCursor());
        	}
        else
        	{
            target.setCursor(Cursor.getPredefinedCursor(c));
        	}
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    target.setCursor(CursorFactory.getDefaultCursor());
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    if (target.getBorder() instanceof ResizeBorder)
        {
        ResizeBorder res = (ResizeBorder) target.getBorder();
        activeHandle = res.getCursorAt(e);
        dragStart = e.getPoint();
        target.requestFocus();
        target.repaint();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
	if (dragStart != null)
	    {
	    int minSize = target.getMinSize();
	    int maxSize = target.getMaxSize();
	    int x = target.getX();
	    int y = target.getY();
	    int width = target.getWidth();
	    int height = target.getHeight();
	    
       // Event coordinates are relative to the event's component, so when that component is the
       // target the delta measures pointer travel since dragStart.
       final int deltaX = e.getX() - dragStart.x;
       final int deltaY = e.getY() - dragStart.y;
       
       // For example, y 100, height 50 and deltaY -10 give a new top of 90 and a height of 60; a
       // north drag applies this only if 90 is at least the top limit and 60 lies strictly between
       // min and max.
       final boolean growUp = (y + deltaY >=target.getTopLimit());	        
       final boolean growDown = (y + height + deltaY < target.getBottomLimit());
       
       // An edge that moves with the pointer leaves the pointer's component-relative position
       // unchanged on that axis, so cases that shift x or y keep dragStart on that axis, while
       // cases that only grow width or height reset it.
       switch(activeHandle)
	        {
	        case Cursor.N_RESIZE_CURSOR:
		        if ((height - deltaY) > minSize && (height - deltaY) < maxSize
						&&growUp)
		            {
		            target.setBounds(x, y + deltaY, width, height - deltaY);
		            target.refresh();
		            }
		        break;

	        case Cursor.NW_RESIZE_CURSOR:
		        // Corner and horizontal cases check only minSize, inclusively, while the north and
		        // south edges also require the result to stay strictly under maxSize.
		        if ((width - deltaX) >= minSize
						&& (height - deltaY) >= minSize)
		            {
		            target.setBounds(x + deltaX, y + deltaY, width - deltaX, height - deltaY);
		            target.refresh();
		            }
		        break;

	        case Cursor.NE_RESIZE_CURSOR:
		        if ((width + deltaX) >= minSize
						&& (height - deltaY) >= minSize)
		            {
		            target.setBounds(x, y + deltaY, width + deltaX, height - deltaY);
		            dragStart = new Point(e.getX(), dragStart.y);
		            target.refresh();
		            }
		        break;

	        case Cursor.S_RESIZE_CURSOR:
		        if ((height + deltaY) < maxSize
						&& (height + deltaY) > minSize
						&&growDown)
		            {
		            target.setBounds(x, y, width, height + deltaY);
		            dragStart = e.getPoint();
		            target.refresh();
		            }
		        break;

	        case Cursor.SE_RESIZE_CURSOR:
		        if ((width + deltaX) >= minSize
						&& (height + deltaY) >= minSize)
		            {
		            target.setBounds(x, y, width + deltaX, height + deltaY);
		            dragStart = e.getPoint();
		            target.refresh();
		            }
		        break;

	        case Cursor.SW_RESIZE_CURSOR:
		        if ((width - deltaX) >= minSize
						&& (height + deltaY) >= minSize)
		            {
		            target.setBounds(x + deltaX, y, width - deltaX, height + deltaY);
		            dragStart = new Point(dragStart.x, e.getY());
		            target.refresh();
		            }
		        break;

	        case Cursor.E_RESIZE_CURSOR:
		        if ((width + deltaX) >= minSize)
		            {
		            target.setBounds(x, y, width + deltaX, height);
		            dragStart = e.getPoint();
		            target.refresh();
		            }
		        break;

	        case Cursor.W_RESIZE_CURSOR:
		        if ((width - deltaX) >= minSize)
		            {
		            target.setBounds(x + deltaX, y, width - deltaX, height);
		            target.refresh();
		            }
		        break;
	
	        // Moving ignores the size and edge limits and shifts the whole bounds by the delta.
	        case Cursor.MOVE_CURSOR:
	        	Rectangle rect = target.getBounds();
		        rect.translate(deltaX, deltaY);
		        target.setBounds(rect);
		        target.refresh();
		        break;
	        }
	    // DEFAULT_CURSOR matches no case, so a press away from every handle on a non-movable
	    // border resizes nothing.
	    target.setCursor(Cursor.getPredefinedCursor(activeHandle));
	    }
    }

    @Override
    public void mouseReleased(MouseEvent event)
    {
    // A popup-trigger release returns before the drag state is cleared.
    if (event.isPopupTrigger()) return;
    if (target.getBorder() instanceof ResizeBorder)
        {
        dragStart = null;
        target.endDrag();
        target.setCursor(CursorFactory.getDefaultCursor());
        event.consume();
        }
    }
}

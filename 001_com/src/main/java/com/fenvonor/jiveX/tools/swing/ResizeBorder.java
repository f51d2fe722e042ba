/*
 * Draws small square grab handles on chosen sides or corners of a component and maps mouse
 * positions to the matching resize cursor. Handles are identified by SwingConstants compass
 * values, and an optional inner border is painted beneath them. On each side the insets take the
 * larger of the handle thickness and the inner border's inset. Disabling hides the handles and
 * drops their insets.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ResizeBorder implements Border
{
    private final Color borderColor;
    /**
     * When true, the area outside the handles reports MOVE_CURSOR, so a drag there moves the
     * component instead of doing nothing.
     */
    private final boolean moveOnBody;

    private int handleSize = 8;

    private int thickness = 2;
    private int[] handles;
    private Border innerBorder;
    private boolean enabled = true;

    public ResizeBorder(Border innerBE, Color borderColor, int borderWidth, boolean inMove)
    {
    // Defaults to top and bottom handles only.
    this(innerBE, borderColor, borderWidth, new int[] { SwingConstants.NORTH, SwingConstants.SOUTH }, inMove);
    }

    public ResizeBorder(Border innerBE, Color borderColor, int borderWidth, int[] inHandles, boolean inMove)
    {
    this.innerBorder = innerBE;
    this.thickness = borderWidth;
    this.borderColor = borderColor;
    this.handles = inHandles;
    moveOnBody = inMove;
    }

    public void setInnerBorder(Border innerBE)
    {
    this.innerBorder = innerBE;
    }

    public void setHandles(int[] handles)
    {
    this.handles = handles;
    }

    public void setThickness(int thickness)
    {
    this.thickness = thickness;
    }

	public void setEnabled(boolean enabled)
	{
	this.enabled = enabled;
	}
	
	public boolean isEnabled()
	{
	return enabled;
	}
	
	@Override
    public Insets getBorderInsets(Component c)
    {
    // A side gets thickness only if it has a handle and the border is enabled; for example,
    // thickness 2, handles N and S and inner insets of 1 give top 2, bottom 2, left 1, right 1.
    int top = (hasHandle(SwingConstants.NORTH)) && isEnabled() ? thickness : 0; 
    int right = (hasHandle(SwingConstants.EAST)) && isEnabled() ? thickness : 0; 
    int bottom = (hasHandle(SwingConstants.SOUTH)) && isEnabled() ? thickness : 0; 
    int left = (hasHandle(SwingConstants.WEST)) && isEnabled() ? thickness : 0;

    if (innerBorder != null)
        {
        Insets ins = innerBorder.getBorderInsets(c);
        top = Math.max(top, ins.top);
        right = Math.max(right, ins.right);
        bottom = Math.max(bottom, ins.bottom);
        left = Math.max(left, ins.left);
        }
    // Insets takes top, left, bottom, right in that order, so the arguments are reordered here.
    return (new Insets(top, left, bottom, right));
    }

    @Override
    public boolean isBorderOpaque()
    {
    // Reported non-opaque because the handles cover only parts of the border area.
    return (false);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
    if (innerBorder != null)
        {
        innerBorder.paintBorder(c, g, x, y, width, height);
        }
    if (isEnabled())
		{
	    for (int i = 0; i < handles.length; i++)
		{
		// Painting uses y - 1 and one pixel less width and height than the hit testing in
		// getCursorAt, so a width of 100 paints a NORTH handle at x + 45 but hit-tests it at x +
		// 46.
		Rectangle hr = getHandleRect(x, y - 1, width - 1, height - 1, handles[i]);
		g.setColor(borderColor.brighter());
		g.fillRect(hr.x, hr.y, hr.width - 1, hr.height);
		g.setColor(borderColor);
		g.drawRect(hr.x, hr.y, hr.width - 1, hr.height);
		}
		}
    }

    /**
     * Places a handleSize square flush with its corner, or centred on its edge via (length / 2) -
     * (handleSize / 2); any ID other than the eight compass points yields null.
     */
    private Rectangle getHandleRect(int x, int y, int width, int height, int handleID)
    {
    int hs = handleSize;
    switch(handleID)
        {
        case SwingConstants.NORTH:
            return(new Rectangle(x + ((width / 2) - (hs / 2)), y, hs, hs));

        case SwingConstants.NORTH_EAST:
            return(new Rectangle(x + width - hs, y, hs, hs));

        case SwingConstants.EAST:
            return(new Rectangle(x + width - hs, y + ((height / 2) - (hs / 2)), hs, hs));

        case SwingConstants.SOUTH_EAST:
            return(new Rectangle(x + width - hs, y + height - hs, hs, hs));

        case SwingConstants.SOUTH:
            return(new Rectangle(x + ((width / 2) - (hs / 2)), y + height - hs, hs, hs));

        case SwingConstants.SOUTH_WEST:
            return(new Rectangle(x, y + height - hs, hs, hs));

        case SwingConstants.WEST:
            return(new Rectangle(x, y + ((height / 2) - (hs / 2)), hs, hs));

        case SwingConstants.NORTH_WEST:
            return(new Rectangle(x, y, hs, hs));
        }
    return(null);
    }

    private int getCursorForHandle(int handleID)
    {
    switch(handleID)
        {
        case SwingConstants.NORTH:
            return(Cursor.N_RESIZE_CURSOR);

        case SwingConstants.NORTH_EAST:
            return(Cursor.NE_RESIZE_CURSOR);

        case SwingConstants.EAST:
            return(Cursor.E_RESIZE_CURSOR);

        case SwingConstants.SOUTH_EAST:
            return(Cursor.SE_RESIZE_CURSOR);

        case SwingConstants.SOUTH:
            return(Cursor.S_RESIZE_CURSOR);

        case SwingConstants.SOUTH_WEST:
            return(Cursor.SW_RESIZE_CURSOR);

        case SwingConstants.WEST:
            return(Cursor.W_RESIZE_CURSOR);

        case SwingConstants.NORTH_WEST:
            return(Cursor.NW_RESIZE_CURSOR);
        }
    return((moveOnBody ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns a java.awt.Cursor type constant, not a SwingConstants value: the first configured
     * handle whose rectangle contains the event point wins, otherwise MOVE_CURSOR or
     * DEFAULT_CURSOR depending on moveOnBody.
     */
    public int getCursorAt(MouseEvent e)
    {
    Component c = e.getComponent();
    // Hit testing uses origin 0,0 and the full size because event points are relative to the
    // event's component.
    int x = 0;
    int y = 0;
    int width = c.getWidth();
    int height = c.getHeight();

    for (int i = 0; i < handles.length; i++)
    	{
	    Rectangle hr = getHandleRect(x, y, width, height, handles[i]);
	    if (hr.contains(e.getPoint()))
	        {
	        return(getCursorForHandle(handles[i]));
	        }
    	}
    return((moveOnBody ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public boolean hasHandle(int handleID)
    {
    if (handles == null || handles.length == 0) return(false);
    for (int h : handles)
	    {
	    if (h == handleID) return(true);
	    }
    return(false);
    }
}

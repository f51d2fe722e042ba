package com.fenvonor.jiveX.tools.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.border.Border;

/**
 * This border allows resizing of components. More specifically it draws some
 * small rectangles at the borders of the component which allows to change the
 * bounds of the component by dragging one of these rectangles.
 */

public class ResizableBorder implements Border
{
    /**
     * Handle locations.
     */
    private static final int NORTH = 1;
    /**
     * Handle codes run clockwise from NORTH = 1. The unnamed codes 2, 4, 6 and 8 are the NE, SE,
     * SW and NW corners, as getHandleRectangle and getMouseCursor map them.
     */
    private static final int EAST = 3;
    private static final int SOUTH = 5;
    private static final int WEST = 7;

    private final Color color;
    /**
     * Side length of each square handle, in pixels.
     */
    private int dist = 8;
    private int insets = 2;
    private int[] locations;
    private Border wrappedBorder;
    private boolean enabled = true;

    private final boolean moveEnabled;

    /**
     * Use the default locations for the anchor and default size for the
     * handles. Draw the handles at the given location when the component and
     * border insets.
     * 
     * @param wrappedBorder
     *            draw a border around the component
     * @param color
     *            the color used when painting the border and handles
     * @param insets
     *            space needed around the border to paint the handles
     * @param moveEnabled
     *            whether in inside the rectangle you can move the component by
     *            dragging with mouse
     */
    public ResizableBorder(Border wrappedBorder, Color color, int insets, boolean moveEnabled)
    {
        // By default only the top and bottom handles are shown.
        this(wrappedBorder, color, insets, new int[]
        {
                ResizableBorder.NORTH, ResizableBorder.SOUTH
        }, moveEnabled);
    }

    /**
     * Draw the handles at the given location when the component and border
     * insets.
     * 
     * @param wrappedBorder
     *            draw a border around the component
     * @param color
     *            the color used when painting the border and handles
     * @param insets
     *            space needed around the border to paint the handles
     * @param locations
     *            the locations where the handles are painted
     * @param moveEnabled
     *            whether in inside the rectangle you can move the component by
     *            dragging with mouse
     */
    public ResizableBorder(Border wrappedBorder, Color color, int insets, int[] locations, boolean moveEnabled)
    {
        this.wrappedBorder = wrappedBorder;
        this.insets = insets;
        this.color = color;
        // The caller's array is kept, not copied, so later changes to it change the handles. Any
        // value other than 1 to 8 gives a null rectangle, which paintBorder and getCursor then
        // dereference.
        this.locations = locations;
        this.moveEnabled = moveEnabled;
    }

    public void setWrappedBorder(Border wrappedBorder)
    {
        this.wrappedBorder = wrappedBorder;
    }

    public void setLocations(int[] locations)
    {
        this.locations = locations;
    }

    public void setInsets(int insets)
    {
        this.insets = insets;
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
    public Insets getBorderInsets(Component component)
    {
        // Space is reserved only on edges with a matching edge handle, and only while enabled;
        // corner codes reserve nothing. A wrapped border's inset wins if it is larger: with insets
        // 2 and a wrapped top of 1, top is 2.
        int top = hasLocation(ResizableBorder.NORTH) && isEnabled() ? insets : 0;
        int right = hasLocation(ResizableBorder.EAST) && isEnabled() ? insets : 0;
        int bottom = hasLocation(ResizableBorder.SOUTH) && isEnabled() ? insets : 0;
        int left = hasLocation(ResizableBorder.WEST) && isEnabled() ? insets : 0;
        if (wrappedBorder != null)
        {
            Insets wrappedInsets = wrappedBorder.getBorderInsets(component);
            top = Math.max(top, wrappedInsets.top);
            right = Math.max(right, wrappedInsets.right);
            bottom = Math.max(bottom, wrappedInsets.bottom);
            left = Math.max(left, wrappedInsets.left);
        }

        // java.awt.Insets takes its arguments in the order top, left, bottom, right.
        return new Insets(top, left, bottom, right);
    }

    @Override
    public boolean isBorderOpaque()
    {
        // The handles do not cover the whole border area, so the parent must paint behind it.
        return false;
    }

    /*
     * Draw the border and anchors
     */
    @Override
    public void paintBorder(Component component, Graphics g, int x, int y, int w, int h)
    {
        if (wrappedBorder != null)
        {
            wrappedBorder.paintBorder(component, g, x, y, w, h);
        }
        if (isEnabled())
        {
            // locations must be non-null while enabled; unlike hasLocation, this loop does not
            // check for null.
            for (int i = 0; i < locations.length; i++)
            {
                // Painting shifts y up one pixel and shrinks w and h by one. On a 100x50
                // component, the NORTH handle is at x = 0 + 99/2 - 4 = 45, y = -1, size 8x8, drawn
                // 7 wide.
                Rectangle rect = getHandleRectangle(x, y - 1, w - 1, h - 1, locations[i]);
                g.setColor(color.brighter());
                g.fillRect(rect.x, rect.y, rect.width - 1, rect.height);
                g.setColor(color);
                g.drawRect(rect.x, rect.y, rect.width - 1, rect.height);
            }
        }
    }

    /*
     * Get the rectangle for the specified location of the anchor
     */
    private Rectangle getHandleRectangle(int x, int y, int w, int h, int location)
    {
        // draw rectangles at the given location
        int d = dist;
        switch (location)
        {
            case NORTH:
                return new Rectangle(x + w / 2 - d / 2, y, d, d);
            case 2:
                return new Rectangle(x + w - d, y, d, d);
            case EAST:
                return new Rectangle(x + w - d, y + h / 2 - d / 2, d, d);
            case 4:
                return new Rectangle(x + w - d, y + h - d, d, d);
            case SOUTH:
                return new Rectangle(x + w / 2 - d / 2, y + h - d, d, d);
            case 6:
                return new Rectangle(x, y + h - d, d, d);
            case WEST:
                return new Rectangle(x, y + h / 2 - d / 2, d, d);
            case 8:
                return new Rectangle(x, y, d, d);
            default:
                return null;
        }
    }

    /*
     * Get the cursor for the specified location of the anchor.
     */
    private int getMouseCursor(int location)
    {
        switch (location)
        {
            case NORTH:
                return Cursor.N_RESIZE_CURSOR;
            case 2:
                return Cursor.NE_RESIZE_CURSOR;
            case EAST:
                return Cursor.E_RESIZE_CURSOR;
            case 4:
                return Cursor.SE_RESIZE_CURSOR;
            case SOUTH:
                return Cursor.S_RESIZE_CURSOR;
            case 6:
                return Cursor.SW_RESIZE_CURSOR;
            case WEST:
                return Cursor.W_RESIZE_CURSOR;
            case 8:
                return Cursor.NW_RESIZE_CURSOR;
            default:
                // Codes outside 1 to 8 fall back to the move or default cursor.
                return moveEnabled ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR;
        }
    }

    /**
     * get the cursor type for the handle under the mouse point
     *
     * @param me
     *            the mouse event
     * @return The resize cursor type when the point is within a handle,
     *         otherwise the move cursor (if moving is enabled) or the default
     *         cursor.
     */

    public int getCursor(MouseEvent me)
    {
        Component c = me.getComponent();
        int w = c.getWidth();
        int h = c.getHeight();
        // just use default location for determining the corner
        for (int i = 0; i < locations.length; i++)
        {
            // Hit testing uses the unshifted 0,0,w,h, so it can be a pixel off from the painted
            // handle; for NORTH on width 100, x is 46 here instead of 45.
            Rectangle rect = getHandleRectangle(0, 0, w, h, locations[i]);
            if (rect.contains(me.getPoint()))
            {
                return getMouseCursor(locations[i]);
            }
        }
        return moveEnabled ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR;
    }

    public boolean hasLocation(int value)
    {
        // A null or empty array means there are no handles and no reserved insets.
        if (locations == null || locations.length == 0)
            return false;

        for (int location : locations)
        {
            if (location == value)
                return true;
        }
        return false;
    }
}

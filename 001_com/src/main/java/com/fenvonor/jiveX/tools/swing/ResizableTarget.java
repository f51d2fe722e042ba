/*
 * Contract between a resizable component and ResizeMouseHandler, which reads its bounds, limits
 * and border during drags and calls setBounds, refresh, setCursor and endDrag. Most signatures
 * match java.awt.Component, so a component subclass can inherit them.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;

import javax.swing.border.Border;

public interface ResizableTarget
{
    public void setBounds(int X, int Y, int width, int height);

    public void setBounds(Rectangle r);

    public int getMinSize();

    public int getMaxSize();

    public int getBottomLimit();

    public int getTopLimit();

    public void refresh();

    public void endDrag();

    public Component getComponent();

    public Border getBorder();

    public Rectangle getBounds();

    public boolean hasFocus();

    public void requestFocus();

    public void setCursor(Cursor cp);

    public void repaint();

    public int getX();

    public int getY();

    public int getWidth();

    public int getHeight();
}

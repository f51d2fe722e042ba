package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;

import javax.swing.border.Border;

/**
 * Contract for components resized by dragging ResizableBorder handles. Methods from getParent down
 * match ones that java.awt.Component and JComponent already provide, so a Swing subclass gets them
 * for free.
 */
public interface ResizableComponent
{
    /**
     * Updates the bounds of this component.
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void updateBounds(int x, int y, int width, int height);

    /**
     * Updates the bounds of this component.
     * 
     * @param newBounds
     */
    public void updateBounds(Rectangle newBounds);

    /**
     * Return the minimum size this component has to be
     * 
     * @return
     */
    public int getMinResizeSize();

    /**
     * Return the maximum size this component can have.
     * 
     * @return
     */
    public int getMaxResizeSize();

    /**
     * Return the maximum y this component can have.
     * 
     * @return
     */
    public int getMaxY();

    /**
     * Return the minimum y this component can have.
     * 
     * @return
     */
    public int getMinY();

    /**
     * Resize schould be called during resizing
     */
    public void resize();

    /**
     * Resize end will be called when ended
     */
    public void resizeEnd();

    /* ##############################################################
     * These methods are already part of different java.awt.components
     */
    /*
     * ###############################################################
     */

    public Component getParent();

    public Border getBorder();

    public Rectangle getBounds();

    public boolean hasFocus();

    public void requestFocus();

    public void setCursor(Cursor cursor);

    public void repaint();

    public int getX();

    public int getY();

    public int getWidth();

    public int getHeight();
}

package com.fenvonor.jiveX.tools.swing.overlay;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * <p>
 * Abstract class for all overlay implementations. Provides basic methods to compute the actual overlay bounds and to
 * manage the overlay size and placement.
 * </p>
 * <p>
 * The main functionality is provided by {@link #paint(Graphics, JComponent)} which has to be provided by the concrete
 * implementation of the overlay.
 * </p>
 */
public abstract class Overlay {

    /**
     * Each overlay starts with its own default placement instance.
     */
    private OverlayPlacement placement = new OverlayPlacement();

    /**
     * Paints the overlay onto the passed {@link Graphics} object using the passed {@link JComponent} as the parent
     * component.
     * 
     * {@code paint} creates its internal calculations with respect to the component's size, etc., so it is important to
     * pass the correct and up to date {@link JComponent} that is currently handled.
     * 
     * 
     * @param g {@link Graphics}
     * @param component {@link JComponent} the component the overlay is painted on top of.
     */
    public abstract void paint(Graphics g, JComponent component);

    /**
     * Computes the actual overlay bounds in context of the passed {@link JComponent}. The resulting {@link Rectangle}
     * respects the {@link OverlayPlacement} of the {@link Overlay} by placing it accordingly in the component.
     * 
     * @param component {@link JComponent} the overlay is painted in.
     * @return {@link Rectangle} overlay bounds.
     */
    public Rectangle computeBounds(JComponent component) {
        // The overlay is always square, with side length size.
        int size = 0;

        switch (getPlacement().getSizeMode()) {
            case ABSOLUTE: {
                // ABSOLUTE treats size as pixels, truncated toward zero.
                size = (int) getPlacement().getSize();
                break;
            }
            case RELATIVE: {
                // avg always lies between width and height, so the min below equals the shorter
                // side; e.g. 200x100 at 0.5 gives avg 150 and side 50.
                int avg = (component.getWidth() + component.getHeight()) / 2;
                size = (int) (Math.min(Math.min(component.getWidth(), avg), component.getHeight()) * getPlacement().getSize());
                break;
            }
        }

        int half = size / 2;

        int componentHeight = component.getHeight();
        int componentWidth = component.getWidth();
        int componentHeightCenter = componentHeight / 2;
        int componentWidthCenter = componentWidth / 2;

        int x = 0;
        int y = 0;

        switch (getPlacement().getVertical()) {
            case BOTTOM: {
                // 2-pixel inset from the edge; a side larger than the component makes y negative.
                y = componentHeight - size - 2;
                break;
            }
            case TOP: {
                y = 2;
                break;
            }
            case MIDDLE: {
                // Integer halving: height 101 with side 50 gives 50 - 25 = 25.
                y = componentHeightCenter - half;
                break;
            }
        }

        switch (getPlacement().getHorizontal()) {
            case LEFT: {
                x = 2;
                break;
            }
            case RIGHT: {
                x = componentWidth - size - 2;
                break;
            }
            case MIDDLE: {
                x = componentWidthCenter - half;
                break;
            }
        }

        // Coordinates are relative to the component's own origin, not its parent.
        return new Rectangle(x, y, size, size);
    }

    public OverlayPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(OverlayPlacement placement) {
        // Stored as given, so later changes to that instance affect this overlay and any other
        // overlay sharing it.
        this.placement = placement;
    }
}

/*
 * Provides a movable text label that can draw a confirm icon, a reject icon or both to the left of
 * its text, in addition to the inherited warning icon. The constructor fixes its behaviour flags,
 * and the overrides keep it from ever showing highlight. Hover state follows activation and handle
 * dragging instead. Both icon images are static, so every instance shares them. Each image is
 * loaded on first draw at the size requested then, and later draws reuse that image.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class ConfirmRejectIconObject extends TextLabel {


    /**
     * Read by drawWarningIcon to decide whether to draw the icon and by hasIcon to report one.
     */
    private boolean showConfirmIcon = false;
    private boolean showRejectIcon = false;

    /**
     * Cached once for all instances at the size of the first draw that needs it; a later call with
     * another size still draws this cached image, with drawIcon receiving the new size.
     */
    private static Image confirmIcon = null;
    private static Image rejectIcon = null;

    /**
     * Fixes the label as editable, movable, filled, relatively positioned and sized, with a leader
     * line, no handles and no deletion.
     */
    public ConfirmRejectIconObject() {
        super();
        setEditable(true);
        setDrawHandles(false);
        setFilled(true);
        setDeletable(false);
        setMovable(true);
        setDrawLeader(true);
        setEnabled(true);
        setPositionRelative(true);
        setAutoPlace(false);
        setSizeRelative(true);
    }

    public boolean isInteractive() {
        return true;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    public boolean isResizable() {
        return true;
    }

    public boolean isTextEditable() {
        return false;
    }

    /**
     * Soll nicht mehrere Textzeilen verwalten können
     */
    public boolean isMultiline() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }



    /**
     * overwrites default method which highlights annotations when mouse moves over it
     */
    @Override
    public void setHighlighted(boolean h) {
        // always not highlighted
        super.setHighlighted(false);
    }

    /**
     * Activation also drives the hover flag, while highlight stays off whatever state is passed.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        super.setHighlighted(false);
        super.setHovered(active);
    }

    /**
     * The handle being dragged is not considered; any handle drag moves the whole label through
     * move and marks it hovered.
     */
    public void dragHandle(Point oldPos, Point newPos, DisplayAreaState layout, PixelDataState imageData) {
        super.setHovered(true);
        move(oldPos, newPos, layout, imageData);
    }

    /**
     * Always reports a miss and clears hover and highlight as a side effect of the query.
     */
    public boolean containsPoint(double sx, double sy) {
        super.setHovered(false);
        super.setHighlighted(false);
        return false;
    }

    /**
     * A hit during an ongoing drag is turned into a miss and the highlight is cleared, so the
     * label does not react to the pointer while it is being dragged.
     */
    @Override
    public boolean hitTest(double mx, double my) {
        boolean isHit = super.hitTest(mx, my);
        if (isHit) {
            if (super.isDragging()) {
                super.setHighlighted(false);
                isHit = false;
            }
        }
        return isHit;
    }

    /**
     * Draw the confirm and reject icons left of the text
     *
     * @param g
     *            graphics
     * @param size
     *            icon size
     */
    @Override
    protected void drawWarningIcon(Graphics2D g, int size) {
        // The inherited warning icon is drawn first, so the icons drawn below paint over it where
        // they overlap.
        super.drawWarningIcon(g, size);

        if (showConfirmIcon) {

            if (confirmIcon == null) {
                loadConfirmIcon(size);
            }

            // The icon sits 1.5 icon widths left of the text. Example: a 16-px icon gives screenLeft -
            // 24. The reject icon uses the same position, so with both shown it is drawn over the
            // confirm icon.
            iconX = screenLeft - confirmIcon.getWidth(null) * 1.5;
            // Puts the icon top one icon size above the first text baseline. Example: screenTop
            // 100 and size 16 give iconY 96.
            iconY = screenTop + 12.0 - size;
            drawIcon(g, confirmIcon, size, iconX, iconY);
        }

        if (showRejectIcon) {

            if (rejectIcon == null) {
                loadRejectIcon(size);
            }

            iconX = screenLeft - rejectIcon.getWidth(null) * 1.5;
            iconY = screenTop + 12.0 - size;
            drawIcon(g, rejectIcon, size, iconX, iconY);
        }
    }

    @Override
    public boolean hasIcon() {
        // True when the base label has an icon or either flag here is set, so callers account for
        // space even when only these icons show.
        return super.hasIcon() || isConfirmShown() || isRejectShown();
    }

    public boolean isConfirmShown() {
        return showConfirmIcon;
    }

    public void setConfirmShown(boolean showConfirmIcon) {
        this.showConfirmIcon = showConfirmIcon;
    }

    public boolean isRejectShown() {
        return showRejectIcon;
    }

    public void setRejectShown(boolean showRejectIcon) {
        this.showRejectIcon = showRejectIcon;
    }

    private static void loadConfirmIcon(int size) {
        confirmIcon = createConfirmIcon(size, getResources());
    }

    private static void loadRejectIcon(int size) {
        rejectIcon = createRejectIcon(size, getResources());
    }


    /**
     * Uses the named icon from the resource manager, or the look-and-feel OK icon when its image
     * is null, and scales the result to a size-by-size square.
     */
    protected static Image createConfirmIcon(int size, IconResourceManager rm) {

        Image iconImage = ((ImageIcon) rm.getIcon("confirmsymbol_small")).getImage();

        if (iconImage == null) {
            iconImage = ((ImageIcon) UIManager.getIcon("OptionPane.okIcon")).getImage();
            logger.warn("Confirm icon not found!");
        }

        return iconImage.getScaledInstance(size, size, Image.SCALE_DEFAULT);
    }


    /**
     * Same as the confirm icon but with the reject resource and the look-and-feel error icon as
     * the fallback.
     */
    protected static Image createRejectIcon(int size, IconResourceManager rm) {

        Image iconImage = ((ImageIcon) rm.getIcon("rejectsymbol_small")).getImage();

        if (iconImage == null) {
            iconImage = ((ImageIcon) UIManager.getIcon("OptionPane.errorIcon")).getImage();
            logger.warn("Reject icon not found!");
        }

        return iconImage.getScaledInstance(size, size, Image.SCALE_DEFAULT);
    }


    /**
     * Equality and hash code are the inherited ones, so the two icon flags do not take part in
     * them.
     */
    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

package com.fenvonor.jiveX.viewer.components.cutline;

import com.fenvonor.jiveX.viewer.components.cutline.CutlineConstants.CutlineZone;

import java.awt.Rectangle;

public class CutlineHandle extends Rectangle {

    private boolean highlighted = false;
    private CutlineZone zone;

    public CutlineHandle(int length, int x) {
        // These literals mirror HANDLE_THICKNESS, and 7 is half of 15 rounded down; keep them in
        // step.
        setSize(length, 15);
        setLocation(x, 20);
    }

    // the handle is 15 px thick and centered on the given position
    public void placeHorizontal(int length, double x, double y) {
        setSize(length, 15);
        // y marks the middle: y = 100 covers rows 93 to 107. The casts truncate.
        setLocation((int) x, (int) y - 7);
    }

    public void placeVertical(int length, double x, double y) {
        setSize(15, length);
        // The arguments swap roles here: y sets the centered horizontal position and x sets the
        // top.
        setLocation((int) y - 7, (int) x);
    }

    /**
     * Returns whether this handle is highlighted or selected
     *
     * @return <b>true</b> if this handle is highlighted; <br/>
     * <b>false</b> otherwise
     *
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets this handle to be highlighted or not
     *
     * @param highlighted if <b>true</b> this handle is highlighted
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setZone(CutlineZone zone) {
        this.zone = zone;
    }

    public CutlineZone getZone() {
        return zone;
    }
}

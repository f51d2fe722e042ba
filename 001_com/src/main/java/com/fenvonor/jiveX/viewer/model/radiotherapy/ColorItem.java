/*
 * Holds a color together with visibility and highlight flags that ColorLevel and NamedColor
 * inherit; new items start visible and not highlighted, and the color stays null until set.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.awt.Color;

/** Color entry with visibility and highlight state. */
public class ColorItem {
    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
    }

    // Data
    protected Color color;
    boolean visible = true;
    boolean highlighted = false;
}

/*
 * Holds how one SR concept is coloured: a mode, a default colour, green and red limits for numeric
 * values, and an ordered list of conditional colours. Each scalar setter raises the inherited
 * changed flag only when the value actually differs. The copy constructor gives a new object whose
 * changed flag starts false, because the flag itself is not copied.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SrColorDefinition extends AbstractSrDefinition {

    private SrVisibilityMode mode = SrVisibilityMode.ALWAYS;
    private Color color = Color.YELLOW;
    private int greenLimit = 33;
    /**
     * In CONDITIONAL mode with no conditional colours, SrStyleResolver maps a non-negative value
     * below greenLimit to green, at or above redLimit to red, and anything between to yellow; with
     * these defaults a value of 50 gives yellow.
     */
    private int redLimit = 67;
    private final List<SrDisplayColor> conditionalColors = new ArrayList<>();

    public SrColorDefinition() {

    }

    public SrColorDefinition(SrColorDefinition other) {
        mode = other.mode;
        // The two-argument Color constructor keeps the alpha channel of the source colour.
        color = new Color(other.color.getRGB(), true);
        greenLimit = other.greenLimit;
        redLimit = other.redLimit;
        // Only the list is new; both definitions hold the same SrDisplayColor objects.
        conditionalColors.addAll(other.conditionalColors);
    }

    public SrVisibilityMode getMode() {
        return mode;
    }

    public void setMode(SrVisibilityMode mode) {
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            setChanged(true);
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        if (!this.color.equals(color)) {
            this.color = color;
            setChanged(true);
        }
    }

    public int getGreenLimit() {
        return greenLimit;
    }

    public void setGreenLimit(int greenLimit) {
        if (this.greenLimit != greenLimit) {
            this.greenLimit = greenLimit;
            setChanged(true);
        }
    }

    public int getRedLimit() {
        return redLimit;
    }

    public void setRedLimit(int redLimit) {
        if (this.redLimit != redLimit) {
            this.redLimit = redLimit;
            setChanged(true);
        }
    }

    /**
     * This is the live list, so adding to it directly does not set the changed flag, unlike
     * addConditionalColor.
     */
    public List<SrDisplayColor> getConditionalColors() {
        return conditionalColors;
    }

    public void addConditionalColor(SrDisplayColor color){
        getConditionalColors().add(color);
        setChanged(true);
    }


}

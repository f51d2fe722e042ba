/*
 * Pairs a display colour with conditions; SrStyleResolver walks these entries in order and uses
 * the colour of the first whose conditions validate against the item's tree.
 */
package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.jiveX.tools.conditions.VisusCondition;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a conditional display color.
 */
public class SrDisplayColor {

    private Color color = Color.YELLOW;

    private final List<VisusCondition> conditions = new ArrayList<>();

    public SrDisplayColor() {

    }

    public SrDisplayColor(SrDisplayColor other) {
        // The one-argument Color constructor makes the copy opaque.
        color = new Color(other.color.getRGB());
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public List<VisusCondition> getConditions() {
        return conditions;
    }

    /**
     * Refills the existing final list, so references obtained from getConditions see the new
     * contents.
     */
    public void setConditions(List<VisusCondition> conditions){
        this.conditions.clear();
        this.conditions.addAll(conditions);
    }


}

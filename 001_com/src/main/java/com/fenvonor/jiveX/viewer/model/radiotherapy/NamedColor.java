/*
 * Attaches a changeable name to a colored item; the constructor is package-private, and
 * NamedColorTable creates entries through it.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.awt.Color;

/** Color with a name. */
public class NamedColor extends ColorItem {

    NamedColor(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Data
    private String name;
}

/*
 * Keeps one colored entry per name: setColor and addColor both update the entry whose name matches
 * and append a new one otherwise, and entries can be read by index, with null outside the range.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.awt.Color;
import java.util.ArrayList;

/** Table of colors by name. */
public class NamedColorTable extends ColorListBase {

    // Methods

    public NamedColor getEntryAt(int index) {
        if ((index >= 0) && (index < items.size()))
            return (NamedColor)items.get(index);
        else return null;
    }

    public void addColor(final String text, Color color) {
        setColor(text, color);
    }

    public void setColor(final String text, Color color) {
        final NamedColor nc;
        nc = findEntry(text);
        if (nc != null) {
            nc.setColor(color);
        }
        else {
            items.add(new NamedColor(text, color));
        }
    }

    public NamedColor findEntry(String text) {
        for (NamedColor nc : (ArrayList<NamedColor>)items) {
            // Case-sensitive exact match; the first entry in list order wins.
            if (nc.getName().equals(text)) {
                return nc;
            }
        }
        return null;
    }
}

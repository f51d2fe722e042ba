/*
 * Holds an untyped list of entries and an optional name that subclasses fill and look up; iterator
 * walks the live list, and toString yields "null" while no name is set.
 */
package com.fenvonor.jiveX.viewer.model.radiotherapy;

import java.util.ArrayList;
import java.util.Iterator;

/** Base class of the color lists. */
public class ColorListBase {

    protected ArrayList items;

    String name;

    public ColorListBase() {
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public String toString() {
        return "" + name;
    }
}

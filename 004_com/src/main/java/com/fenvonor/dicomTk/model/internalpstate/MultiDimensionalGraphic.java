/*
 * Keeps an ordered Vector of coordinate lists for a graphic, with append, clear, bulk replace and
 * index-checked read and replace. setItems installs a new Vector filled from the given one, while
 * getItems hands out the live Vector, so a reference taken earlier no longer follows the graphic
 * after setItems.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.util.Vector;

/**
 * Graphic object holding a list of coordinate lists.
 */
public abstract class MultiDimensionalGraphic
        extends GraphicObject2 {

    private Vector<DoubleCoordinateList> items;

    public MultiDimensionalGraphic() {
        super();

        resetItems();
    }

    private void resetItems() {
        items = new Vector<DoubleCoordinateList>();
    }

    public void addItem(DoubleCoordinateList item) {
        items.addElement(item);
    }

    public DoubleCoordinateList getItem(int itemIdx) {
        // An index outside 0 to count-1 yields null, the same result as a null entry stored at a
        // valid index.
        if (isValidIndex(itemIdx)) {
            return items.elementAt(itemIdx);
        }

        // the requested index is inconsistent to the number of items, so return null
        return null;
    }

    public void setItem(DoubleCoordinateList item, int itemIdx) {
        // Out-of-range indices are ignored, so setItem never grows the list; addItem is the way to
        // append.
        if (isValidIndex(itemIdx)) {
            items.setElementAt(item, itemIdx);
        }
    }

    public boolean isValidIndex(int itemIdx) {
        return ((itemIdx >= 0) && (itemIdx < items.size()));
    }

    public int getItemCount() {
        return items.size();
    }

    public Vector<DoubleCoordinateList> getItems() {
        return items;
    }

    public void setItems(Vector<DoubleCoordinateList> items) {
        resetItems();
        // A null argument throws NullPointerException when copyItems iterates it.
        copyItems(items);
    }

    private void copyItems(Vector<DoubleCoordinateList> itemsToCopy) {
        // From setItems the Vector has just been recreated, so it is already empty here.
        items.removeAllElements();
        for (DoubleCoordinateList item : itemsToCopy) {
            // Null entries are kept as null. Every other entry is rebuilt as a new
            // DoubleCoordinateList.
            if (item != null) {
                item = new DoubleCoordinateList(item);
            }
            items.addElement(item);
        }
    }

    @Override
    public String toString() {
        if (items != null) {
            String ret = "[GraphicObjectMultiDimensional] size = " + items.size() + ":";
            for (int i = 0; i < items.size(); i++) {
                DoubleCoordinateList item = items.get(i);
                String itemInfo = "null";
                if (item != null) {
                    itemInfo = item.toString();
                }
                ret += "\n[" + i + "]: " + itemInfo + " ";
            }

            return ret;
        }
        return "[GraphicObjectMultiDimensional] (empty)";
    }

    public void clearItems() {
        // Empties the existing Vector, so references obtained from getItems see the change, unlike
        // with setItems.
        items.clear();
    }
}

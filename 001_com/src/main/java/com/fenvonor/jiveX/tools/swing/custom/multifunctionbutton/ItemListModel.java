/*
 * List model backed by a Vector, filled from an array, which MultiFunctionList clears and refills
 * as the visibility of its actions changes.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import de.pixopia.cezanne.EmptyIcon;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class ItemListModel<E> extends AbstractListModel<E> {

    private Vector<E> items = new Vector<E>();

    public ItemListModel(E[] items) {
        for (int i = 0; i < items.length; i++) {
            this.items.add(items[i]);
        }
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public E getElementAt(int index) {
        return items.get(index);
    }

    public void clear() {
        items.clear();
    }

    public void addItem(E item) {
        items.add(item);
    }

    /**
     * Appends a 24 by 24 EmptyIcon as a blank slot with an unchecked cast to E; MultiFunctionList
     * calls this only for null slots in icon lists.
     */
    public void addEmptyIcon() {
        items.add((E)new EmptyIcon(24, 24));
    }
}

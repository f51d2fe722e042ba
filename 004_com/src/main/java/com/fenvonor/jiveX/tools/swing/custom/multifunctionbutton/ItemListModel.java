/*
 * A list model backed by a Vector that its owner empties and refills directly; clear, addItem and
 * addSpacer fire no list data events, so the owner must repaint after changing it.
 */
package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import de.centigrade.cezanne.EmptyIcon;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class ItemListModel<E> extends AbstractListModel<E> {

    private Vector<E> items = new Vector<>();

    public ItemListModel(final E[] es) {
        for (int i = 0; i < es.length; i++) {
            items.add(es[i]);
        }
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public E getElementAt(final int index) {
        return items.get(index);
    }

    public void clear() {
        items.clear();
    }

    public void addItem(final E item) {
        items.add(item);
    }

    public void addSpacer() {
        // Stores a 24 by 24 EmptyIcon whatever E is; the unchecked cast means a reader expecting E
        // may meet an EmptyIcon.
        items.add((E) new EmptyIcon(24, 24));
    }

}

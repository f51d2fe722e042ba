/*
 * A JList whose contents live in a typed ItemListModel, with add, remove and lookup calls passed
 * to that model so each change fires list events. Rendering goes through a wrapper that maps every
 * item with the given Mapper and hands the result to the renderer the list had when it was built.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Extends {@link JList} to add some functions designed for selecting and using
 * one or more items
 */
public class SelectableItemList<T> extends JList
{
    private static final long serialVersionUID = 1L;

    /**
     * The typed model that the constructor installs as this JList's model.
     */
    protected ItemListModel<T> items = null;



    private static class MappingCellRenderer<T> implements ListCellRenderer
    {
        private Mapper<T> mapper;
        private ListCellRenderer delegate;

        public MappingCellRenderer(JList src, Mapper<T> typeToBeanMapper)
        {
            // Captures the list's current renderer, so this wrapper has to be built before
            // setCellRenderer replaces it.
            this.delegate = src.getCellRenderer();
            this.mapper = typeToBeanMapper;
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            // Values come from the ItemListModel, so the cast holds; the delegate draws the mapped
            // object instead of the item.
            Object mapped = mapper.map((T) value);
            return delegate.getListCellRendererComponent(list,
                    mapped,
                    index,
                    isSelected,
                    cellHasFocus);
        }
    }

    /**
     * Creates the list; each item is passed through the mapper before it is
     * rendered.
     */
    public SelectableItemList(Mapper<T> typeToBeanMapper)
    {
        super();

        items = new ItemListModel<T>();

        this.setModel(items);

        MappingCellRenderer<T> renderer = new MappingCellRenderer<T>(this,
                typeToBeanMapper);

        this.setCellRenderer(renderer);
    }

    public void add(T item)
    {
        items.add(item);
    }

    public boolean addAll(Collection<T> c) throws NullPointerException
    {
        return items.addAll(c);
    }

    public final void clear()
    {
        items.clear();
    }

    public T get(int index) throws IndexOutOfBoundsException
    {
        return items.get(index);
    }

    public List<T> getItems()
    {
        return items.getItems();
    }

    public boolean contains(T elem)
    {
        return items.contains(elem);
    }

    public T getSelectedItem()
    {
        T ret = null;

        // JList's selected index points straight into items, since they are the list's model; -1
        // means nothing is selected.
        int selectedIndex = getSelectedIndex();

        if (selectedIndex != -1)
        {
            ret = this.get(selectedIndex);
        }
        return ret;
    }

    public void remove(T item)
    {
        // Only the first equal item is removed, and an item that is not present is ignored.
        int index = items.indexOf(item);

        if (index != -1)
            items.removeAt(index);
    }
}

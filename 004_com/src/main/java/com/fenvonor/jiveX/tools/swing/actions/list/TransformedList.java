/*
 * Shows elements of type T in a JList, with each cell displayed as the result of a Transformer2.
 * The list owns an ObservableListModel, and its add, clear and remove operations go through that
 * model so the view refreshes from its events. The cell renderer wraps the renderer that was in
 * place at construction and hands it the transformed object instead of the raw element.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class TransformedList<T> extends JList
{
  private static final long serialVersionUID = 1L;
  protected ObservableListModel<T> items = new ObservableListModel();

  private static class TransformingRenderer<T> implements ListCellRenderer
  {
    private ListCellRenderer delegate;
    private Transformer2<T> transformer;

    public TransformingRenderer(JList list, Transformer2<T> transformer)
    {
      // Captures the list's current renderer, the default one when called from the constructor,
      // before setCellRenderer replaces it.
      this.delegate = list.getCellRenderer();
      this.transformer = transformer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      // This is an unchecked cast, so every element in the model is expected to be a T.
      Object transfomredObject = this.transformer.transform((T) value);
      return this.delegate.getListCellRendererComponent(list, transfomredObject, index, isSelected, cellHasFocus);
    }
  }

  public TransformedList(Transformer2<T> transformer) {
    setModel(this.items);
    // The renderer must be built before it is installed, so that it wraps the previous renderer
    // rather than itself.
    setCellRenderer(new TransformingRenderer(this, transformer));
  }

  public void add(T obj)
  {
    this.items.add(obj);
  }

  public boolean addAll(Collection<T> colection)
    throws NullPointerException
  {
    return this.items.addAll(colection);
  }

  public final void clear()
  {
    this.items.clear();
  }

  public T get(int i)
    throws IndexOutOfBoundsException
  {
    return this.items.get(i);
  }

  public List<T> getItems()
  {
    return this.items.asList();
  }

  public boolean contains(T elem)
  {
    return this.items.contains(elem);
  }

  public T getSelectedItem()
  {
    int selected = getSelectedIndex();
    if (selected != -1) {
      // getSelectedIndex comes from JList and is -1 when nothing is selected.
      return get(selected);
    }
    return null;
  }

  // removes the given item from the list if present
  public void select(T item)
  {
    // Only the first occurrence is removed, which fires an interval-removed event.
    int index = this.items.indexOf(item);
    if (index != -1)
      this.items.remove(index);
  }
}

/*
 * A Swing list model backed by an ArrayList that fires the matching interval event after each
 * change made through its own methods, so JList views stay in step. Mutators change the list first
 * and then notify. Read-only calls delegate straight to the ArrayList, and the model can be walked
 * with a for-each loop.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class ItemListModel<T> extends AbstractListModel implements Iterable<T>
{
  private static final long serialVersionUID = 1L;

  private ArrayList<T> items = null;

  public ItemListModel()
  {
    items = new ArrayList<T>();
  }

  public ItemListModel(int initialCapacity) throws IllegalArgumentException {
    items = new ArrayList<T>(initialCapacity);
  }

  public ItemListModel(Collection<? extends T> c) throws NullPointerException
  {
    items = new ArrayList<T>(c);
  }

  @Override
  public T getElementAt(int index) throws ArrayIndexOutOfBoundsException
  {
    return this.get(index);
  }

  @Override
  public int getSize()
  {
    return items.size();
  }

  public void insert(int index, T element) throws IndexOutOfBoundsException
  {
    items.add(index, element);
    this.fireIntervalAdded(this, index, index);
  }

  public void add(T element)
  {
    items.add(element);
    int index = items.size() - 1;
    this.fireIntervalAdded(this, index, index);
  }

  public boolean addAll(Collection<T> c) throws NullPointerException {
    if (c == null || c.isEmpty())
    {
      return false;
    }

    boolean added = false;

    for (T t : c)
    {
      items.add(t);
      added = true;
    }

    int index = items.size() - 1;

    // One event covers the whole appended block: with 3 items and 2 added, index is 4 and the
    // range is 3..4. A null or empty collection returns false earlier with no event.
    this.fireIntervalAdded(this, (index - c.size() + 1), index);

    return added;
  }

  public boolean insertAll(int index, Collection<T> c)
      throws IndexOutOfBoundsException, NullPointerException
  {
    boolean added = false;
    int i = 0;
    for (T t : c)
    {
      // Each element goes one slot after the previous one, keeping the collection's order;
      // inserting 2 items at 1 fires 1..2. A null collection throws NullPointerException from the
      // loop, and an empty one fires nothing and returns false.
      items.add((index + i), t);
      added = true;
      i++;
    }
    if (added)
    {
      this.fireIntervalAdded(this, index, (index + i - 1));
    }

    return added;
  }

  public void clear()
  {
    if (!items.isEmpty())
    {
      // The last index is taken before clearing, because the size is 0 afterwards; an empty model
      // fires no event.
      int lastIndex = items.size() - 1;
      items.clear();
      this.fireIntervalRemoved(this, 0, lastIndex);
    }
  }

  @Override
  public Object clone()
  {
    // Returns a shallow copy of the backing ArrayList, not an ItemListModel.
    return items.clone();
  }

  public boolean contains(T elem)
  {
    return items.contains(elem);
  }

  public void ensureCapacity(int minCapacity)
  {
    items.ensureCapacity(minCapacity);
  }

  public T get(int index) throws IndexOutOfBoundsException
  {
    return items.get(index);
  }

  public int indexOf(T elem)
  {
    return items.indexOf(elem);
  }

  public boolean isEmpty()
  {
    return items.isEmpty();
  }

  public int lastIndexOf(T elem)
  {
    return items.lastIndexOf(elem);
  }

  public T removeAt(int index) throws IndexOutOfBoundsException
  {
    T ret = items.remove(index);
    this.fireIntervalRemoved(this, index, index);
    return ret;
  }

  public T set(int index, T element) throws IndexOutOfBoundsException {
    T ret = items.set(index, element);
    this.fireContentsChanged(this, index, index);
    return ret;
  }

  public List<T> getItems()
  {
    // Hands out the live backing list; changes made through it fire no list events, so views are
    // not told about them.
    return items;
  }

  public void trimToSize()
  {
    items.trimToSize();
  }

  @Override
  public Iterator<T> iterator()
  {
    return items.iterator();
  }
}

/*
 * Provides a generic ArrayList-backed list model that fires a ListDataListener event for each
 * change made through its mutators, so bound JLists update. Adds fire interval-added, removes and
 * clear fire interval-removed, and set fires contents-changed, each covering exactly the affected
 * indices. Changes made through asList() or iterator() bypass these events.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class ObservableListModel<T> extends AbstractListModel
  implements Iterable<T>
{
  private static final long serialVersionUID = 1L;
  private ArrayList<T> items;

  public ObservableListModel()
  {
    this.items = new ArrayList();
  }

  public ObservableListModel(int initCapacity)
    throws IllegalArgumentException
  {
    this.items = new ArrayList(initCapacity);
  }

  public ObservableListModel(Collection<? extends T> collection)
    throws NullPointerException
  {
    this.items = new ArrayList(collection);
  }

  @Override
  public T getElementAt(int index)
    throws ArrayIndexOutOfBoundsException
  {
    return get(index);
  }

  @Override
  public int getSize()
  {
    return this.items.size();
  }

  public void add(int index, T element)
    throws IndexOutOfBoundsException
  {
    this.items.add(index, element);
    // Reports a one-element interval at the insertion index; elements after it have shifted up by
    // one.
    fireIntervalAdded(this, index, index);
  }

  public void add(T element) {
    this.items.add(element);
    int index = this.items.size() - 1;
    fireIntervalAdded(this, index, index);
  }

  public boolean addAll(Collection<T> collection)
    throws NullPointerException
  {
    // Null or empty input returns false without firing an event.
    if ((collection == null) || (collection.isEmpty())) {
      return false;
    }

    boolean changed = false;
    for (T element : collection) {
      this.items.add(element);
      changed = true;
    }
    // Computed after appending. For example, size 3 plus 2 elements gives size 5 and fires 3..4.
    int index = this.items.size() - collection.size();
    fireIntervalAdded(this, index, this.items.size() - 1);
    return changed;
  }

  public boolean addAll(int index0, Collection<T> collection)
    throws IndexOutOfBoundsException, NullPointerException
  {
    boolean changed = false;
    int cnt = 0;
    for (T element : collection) {
      // Inserting at index0 + cnt keeps the collection's order: [x, y] at index 1 into [a, b]
      // gives [a, x, y, b] and fires 1..2. A null collection throws NullPointerException in the
      // loop.
      this.items.add(index0 + cnt, element);
      changed = true;
      cnt++;
    }

    if (changed) {
      fireIntervalAdded(this, index0, index0 + cnt - 1);
    }
    return changed;
  }

  public void clear()
  {
    if (this.items.isEmpty()) {
      return;
    }
    // The last index is taken before clearing, because the size is 0 afterwards.
    int index = this.items.size() - 1;
    this.items.clear();
    fireIntervalRemoved(this, 0, index);
  }

  @Override
  public Object clone()
  {
    // Returns a shallow copy of the backing ArrayList, not an ObservableListModel.
    return this.items.clone();
  }

  public boolean contains(T elem)
  {
    return this.items.contains(elem);
  }

  public void ensureCapacity(int minCapacity)
  {
    this.items.ensureCapacity(minCapacity);
  }
  public T get(int index) throws IndexOutOfBoundsException {
    return this.items.get(index);
  }

  public int indexOf(T elem) {
    return this.items.indexOf(elem);
  }

  public boolean isEmpty() {
    return this.items.isEmpty();
  }

  public int lastIndexOf(T elem) {
    return this.items.lastIndexOf(elem);
  }
  
  public T remove(int index) throws IndexOutOfBoundsException {
    T elem = this.items.remove(index);
    fireIntervalRemoved(this, index, index);
    return elem;
  }
  
  public T set(int index, T element) throws IndexOutOfBoundsException {
    T elem = this.items.set(index, element);
    fireContentsChanged(this, index, index);
    return elem;
  }
  
  public List<T> asList() {
    // Returns the live backing list; changes made through it fire no events.
    return this.items;
  }

  public void trimToSize() {
    this.items.trimToSize();
  }

  @Override
  public Iterator<T> iterator() {
    return this.items.iterator();
  }
}

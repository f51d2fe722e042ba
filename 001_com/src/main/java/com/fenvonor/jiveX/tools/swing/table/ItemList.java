/*
 * Declares a list-like contract for items shown as table rows, with add, remove and insert
 * variants that take one item, an array or a collection, and lookups by row index.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.util.Collection;
import java.util.List;

public interface ItemList<T> {

	public void add(T item);
	public void addAll(T[] item);
	public void addAll(Collection<T> items);

	public List<T> getAll();
	public T get(int row);
	/**
	 * Returns the items found at each of the given row indices.
	 */
	public List<T> getAt(int[] rows);

	public int indexOf(Object object);

	public void removeAll(T[] objects);
	public void removeAll(Collection<T> objects);

	public void clear();
	public void remove(T item);
	public void remove(T[] items);
	public void remove(Collection<T> item);

	public void insert(T item);
	public void insert(T[] item);
	public void insert(Collection<T> item);
}

/*
 * A list model backed by an ArrayList: each mutating method changes the list, then fires the
 * matching added, removed or changed event for the affected index range so JLists and other
 * listeners stay in step. getAll and iterator expose the backing list itself, so changes made
 * through them fire no events.
 */
package com.fenvonor.jiveX.tools.swing.actions.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class VisusListModel<T> extends AbstractListModel implements Iterable<T> {

	private static final long serialVersionUID = 1L;
	private ArrayList<T> list;

	public VisusListModel() {
		list = new ArrayList<T>();
	}

	public VisusListModel(int initialCapacity) throws IllegalArgumentException {
		list = new ArrayList<T>(initialCapacity);
	}

	public VisusListModel(Collection<? extends T> c) throws NullPointerException {
		list = new ArrayList<T>(c);
	}

	@Override
	public T getElementAt(int index) throws ArrayIndexOutOfBoundsException {
		return get(index);
	}

	@Override
	public int getSize() {
		return list.size();
	}

	public void add(int index, T element) throws IndexOutOfBoundsException {
		list.add(index, element);
		this.fireIntervalAdded(this, index, index);
	}

	public void add(T element) {
		list.add(element);
		int index = list.size() - 1; // last index is one less than size
		this.fireIntervalAdded(this, index, index);
	}

	public boolean addAll(Collection<T> c) throws NullPointerException {
		if (c == null || c.isEmpty()) {
			return false;
		}
		boolean ret = false;
		for (T e : c) {
			list.add(e);
			ret = true;
		}
		// The range is worked out from the size after adding: size 3 plus 2 entries gives 3 to 4.
		int startIndex = list.size() - c.size();
		int endIndex = list.size() - 1;
		this.fireIntervalAdded(this, startIndex, endIndex);
		return ret;
	}

	public boolean addAll(int index, Collection<T> c) throws IndexOutOfBoundsException, NullPointerException {
		boolean ret = false;
		int i = 0;
		for (T e : c) {
			// Each element goes to index + i so the collection keeps its order; index 1 with {a,
			// b} puts them at 1 and 2, firing 1 to 2. An empty collection fires nothing.
			list.add(index + i, e);
			ret = true;
			i++;
		}
		int endIndex = index + c.size() - 1;
		if (ret) {
			this.fireIntervalAdded(this, index, endIndex);
		}
		return ret;
	}

	public void clear() {
		// An empty list returns early, as the range 0 to -1 would be invalid; the end index is
		// read before clearing.
		if (list.isEmpty()) {
			return;
		}
		int endIndex = list.size() - 1;
		list.clear();
		this.fireIntervalRemoved(this, 0, endIndex);
	}

	@Override
	public Object clone() {
		// Returns a shallow copy of the backing ArrayList, not a model.
		return list.clone();
	}

	public boolean contains(T value) {
		return list.contains(value);
	}

	public void ensureCapacity(int minCapacity) {
		list.ensureCapacity(minCapacity);
	}

	public T get(int index) throws IndexOutOfBoundsException {
		return list.get(index);
	}

	public int indexOf(T object) {
		return list.indexOf(object);
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public int lastIndexOf(T object) {
		return list.lastIndexOf(object);
	}

	public T remove(int index) throws IndexOutOfBoundsException {
		T removed = list.remove(index);
		this.fireIntervalRemoved(this, index, index);
		return removed;
	}

	public T set(int index, T element) throws IndexOutOfBoundsException {
		T oldElement = list.set(index, element);
		this.fireContentsChanged(this, index, index);
		return oldElement;
	}

	public List<T> getAll() {
		return list;
	}

	public void trimToSize() {
		list.trimToSize();
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}
}

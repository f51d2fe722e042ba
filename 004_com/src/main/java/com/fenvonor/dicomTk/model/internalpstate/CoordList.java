/*
 * Keeps an ordered, index-addressed list of coordinate values in a Vector, and subclasses decide
 * how one element is copied. The copy constructor and setAll replace the contents with
 * element-by-element copies made through copyElement. Plain addElement and setElement store the
 * given element itself. Index-based reads and writes ignore out-of-range indices instead of
 * throwing, and equality depends on the concrete subclass and on element-wise equality of the
 * contents.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.util.Vector;

public abstract class CoordList<T> {

	private Vector<T> items = new Vector<T>();

	public CoordList(int size) {
		resize(size);
	}

	public CoordList(CoordList<T> pl) {
		if (pl != null) {
			this.resize(pl.size());
			this.copyFrom(pl.getItems());
		}
	}

	/**
	 * Only a positive size clears the list and pads it to that many null slots, so CoordList(3)
	 * starts as [null, null, null]; size 0 or below leaves the list as it is.
	 */
	private void resize(int size) {
		if (size > 0) {
			items.removeAllElements();
			items.setSize(size);
		}
	}

	/**
	 * The list is cleared first, so afterwards its size equals v's size whatever resize did
	 * before.
	 */
	private void copyFrom(Vector<T> v) {
		items.removeAllElements();
		for (T element : v) {
			items.addElement(copyElement(element));
		}
	}

	protected abstract T copyElement(T element);

	private Vector<T> getItems() {
		return items;
	}

	public void setAll(Vector<T> v) {
		this.resize(v.size());
		this.copyFrom(v);
	}

	/**
	 * An out-of-range index and a null slot both give null, so a caller cannot tell them apart.
	 */
	public T getElement(int idx) {
		if (isValidIndex(idx))
			return items.elementAt(idx);
		else
			return null;
	}

	/**
	 * Same as getElement.
	 */
	public T get(int idx) {
		return getElement(idx);
	}

	private boolean isValidIndex(int idx) {
		return (idx >= 0) && (idx < items.size());
	}

	/**
	 * An index outside 0..size()-1 is dropped without any effect.
	 */
	public void setElement(T el, int idx) {
		if (isValidIndex(idx))
			items.setElementAt(el, idx);
	}

	/**
	 * The element is appended as given, without copyElement.
	 */
	public void addElement(T el) {
		items.addElement(el);
	}

	public int size() {
		return items.size();
	}

	public String toString() {
		if (items != null) {
			String str = "[Coords] size = " + items.size() + ":";
			for (int i = 0; i < items.size(); i++) {
				Object e = items.get(i);
				String elstr = "null";
				if (e != null)
					elstr = e.toString();
				str += "[" + i + "]: " + elstr + "/";
			}

			return str;
		} else {
			return "[Coords] (empty)";
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		result = prime * result + items.size();
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Different subclasses are never equal, even with identical contents.
		if (getClass() != obj.getClass())
			return false;
		CoordList other = (CoordList) obj;
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		return true;
	}

}

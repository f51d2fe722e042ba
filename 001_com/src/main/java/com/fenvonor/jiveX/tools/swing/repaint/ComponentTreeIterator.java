package com.fenvonor.jiveX.tools.swing.repaint;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Traveser that iterates over all child components in a component tree. Thereby
 * a strategy similar to 'breadth first search' is used. If the initial
 * component holds no children, only this initial component is returned.
 * 
 */
public class ComponentTreeIterator implements Iterator {

	// use as first-in-first-out
	private List pending = new ArrayList();

	/**
	 * A null root gives an empty iterator, not one that returns a single null.
	 */
	public ComponentTreeIterator(Component current) {
		if (current != null) {
			pending.add(current);
		}
	};

	@Override
	public boolean hasNext() {
		return (pending.size() != 0);
	}

	// read next in a breadth-first-search manner
	@Override
	public Object next() {

		// Children are queued only when their parent is returned, so the tree is read level by
		// level. When the iterator is exhausted, this throws IndexOutOfBoundsException.
		Component res = (Component) pending.remove(0);

		// store children, if existing
		if (res instanceof Container) {
			Component[] children = ((Container) res).getComponents();
			for (int i = 0; i != children.length; i++) {
				pending.add(children[i]);
			}
		}

		return res;

	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}

package com.fenvonor.tools.config.main;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A class to iterate over a <code>ConfigElement</code> and its children.
 * 
 * @see com.fenvonor.jTools.configManager.main.ConfigurationElement
 */
public class ConfigElementIterator implements Iterator {
	/**
	 * contains all <code>ConfigurationElement</code> that needed to be
	 * iterated.
	 */
	private Vector elements = null;

	/**
	 * Telling when the {@link ConfigElementIterator#remove} method was called.
	 */
	private boolean removed = false;

	/**
	 * The <code>ConfigurationElement</code> to return when
	 * {@link ConfigElementIterator#next} is called.
	 */
	private Object current = null;

	/**
	 * Element counter for next.
	 */
	private int counter = 0;

	/**
	 * Creates an <code>ConfigElementIterator</code> by iterating over all
	 * <code>ConfigurationElement</code> that are part of a given
	 * <code>ConfigurationElement</code> or one of its children.
	 * 
	 * @param ce
	 *            the <code>ConfigurationElement</code> to iterate over.
	 */
	public ConfigElementIterator(ConfigurationElement ce) {
		// The whole tree is copied into this list here, so later changes to the tree are not seen
		// by the iteration.
		elements = new Vector();
		removed = false;
		int count = 0;
		ConfigurationElement c = null;
		// start with given element
		elements.addElement(ce);
		// now do recursion
		while (count < elements.size()) {
			c = (ConfigurationElement) elements.elementAt(count);
			Enumeration en = c.children();
			while (en.hasMoreElements()) {
				elements.addElement(en.nextElement());
			}
			count++;
		}
	}

	/**
	 * Determines whether there exists at least one element, in the list of
	 * <code>ConfigurationElements</code> that have not be iterated over.
	 * 
	 * @return <code>true</code> if there are more elements to be iterated
	 *         over, otherwise <code>false</code>.
	 */
	public boolean hasNext() {
		if (elements.size() > counter) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the next <code>ConfigurationElement</code> in the iteration. If
	 * all elements have already been iterated over, a
	 * <code>NoSuchElementException</code> is thrown.
	 * 
	 * @return the next <code>ConfigurationElement</code> in the iteration.
	 * @throws NoSuchElementException
	 *             when all elements have been iterated over.
	 */
	public Object next() throws NoSuchElementException {
		if (elements.size() <= counter) {
			throw new NoSuchElementException(
					"There are no more elements available");
		}
		// Each successful next allows exactly one remove again.
		removed = false;
		current = elements.elementAt(counter);
		counter++;
		return current;
	}

	/**
	 * Removes the last <code>ConfigurationElement</code> that was returned by
	 * {@link ConfigElementIterator#next}. Note that this implementation only
	 * removes the <code>ConfigurationElement</code> from the list of elements
	 * that is to be iterated over.
	 * 
	 * @throws IllegalStateException
	 *             when the method <code>next()</code> has not been called or
	 *             when this method has already been called after the last
	 *             <code>next()</code> call.
	 */
	public void remove() throws IllegalStateException {

		// counter <= 0 means next has not returned anything yet; removed blocks a second remove
		// for the same element.
		if (removed || elements.size() < counter || counter <= 0) {
			throw new IllegalStateException(
					"The next() method has not yet been called, or the remove() method has already been called after the last call to the next() method");
		}
		// Step back onto the element just returned and drop it, so the following next returns the
		// element that came after it.
		counter--;
		// remove current element, next will now return next element
		elements.removeElementAt(counter);
		removed = true;
	}
}

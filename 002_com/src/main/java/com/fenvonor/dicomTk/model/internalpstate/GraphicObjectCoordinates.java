package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;

/**
 * Capsules GraphicObject coordinates
 *
 * @param <T>
 */
public abstract class GraphicObjectCoordinates<T> {

	/**
	 * List of all the coordinate components in this set. May have {@code null}
	 * values for empty components.
	 */
	private ArrayList<T> components = new ArrayList<>();

	/**
	 * Constructor initializing the number of coordinate components to use
	 *
	 * @param numberOfComponents
	 */
	public GraphicObjectCoordinates(int numberOfComponents) {
		// A zero or negative count leaves the list empty.
		init(numberOfComponents);
	}

	/**
	 * Copy constructor
	 *
	 * @param original
	 *                 original coordinate object
	 */
	public GraphicObjectCoordinates(GraphicObjectCoordinates<T> original) {
		// A null original yields an object with no components.
		if (original != null) {
			init(original.getNumberOfComponents());
			copyComponents(original.getComponents());
		}
	}

	/**
	 * Initializes list of coordinate components. Capacity of list is not diminished
	 * by this. if numberOfComponents is > actual capacity the gap will be filled
	 * with empty elements.
	 *
	 * @param numberOfComponents
	 */
	private void init(int numberOfComponents) {
		// Non-positive counts leave the list as it is. Any other count leaves exactly
		// numberOfComponents null entries, because the list is cleared first.
		if (numberOfComponents > 0) {
			components.clear();
			while (components.size() > numberOfComponents) {
				components.remove(components.size() - 1);
			}
			while (components.size() < numberOfComponents) {
				components.add(null);
			}
		}
	}

	/**
	 * Copies coordinate components from original instance.
	 *
	 * @param components
	 */
	private void copyComponents(List<T> components) {
		// Clearing makes the size follow the source list, whatever init set. Each element goes
		// through getCopyOf, null entries included.
		this.components.clear();

		for (T t : components) {
			this.components.add(getCopyOf(t));
		}
	}

	/**
	 * Returns the concrete copy of the argument
	 *
	 * @param t
	 *          object as required
	 * @return copy of argument object
	 */
	protected abstract T getCopyOf(T t);

	/**
	 * Returns the coordinate components of this object. May have {@code null}
	 * values for components not set.
	 *
	 * @return coordinate components
	 */
	private List<T> getComponents() {
		return components;
	}

	/**
	 * Sets the coordinate components for this object. May have {@code null} values
	 * for components not set.
	 * 
	 * @param components
	 */
	public void setComponents(List<T> components) {
		// A null list throws on size(). Elements are copied, so later changes to the argument list
		// do not reach this object.
		init(components.size());
		copyComponents(components);
	}

	/**
	 * Returns the coordinate component for given index
	 *
	 * @param index
	 *              of desired component
	 * @return coordinate component or {@code null} for unset components
	 */
	public T getComponent(int index) {
		// Out-of-range indices give null, the same result as an unset component.
		if (isValidIndex(index)) {
			return components.get(index);
		}

		return null;
	}

	/**
	 * Tests whether given index is legal for component access
	 *
	 * @param index
	 * @return {@code true} only if argument values exists
	 */
	private boolean isValidIndex(int index) {
		return index >= 0 && index < components.size();
	}

	/**
	 * Sets the coordinate component at given index to given value
	 *
	 * @param component
	 * @param index
	 */

	public void setComponent(T component, int index) {
		// Out-of-range indices are ignored silently; addComponent is the way to grow the list.
		if (isValidIndex(index)) {
			components.set(index, component);
		}
	}

	/**
	 * Adds a new coordinat to the list of coordinates
	 *
	 * @param component
	 */
	public void addComponent(T component) {
		components.add(component);
	}

	/**
	 * Returns number of coordinate components
	 *
	 * @return number of components
	 */
	public int getNumberOfComponents() {
		return components.size();
	}

	/**
	 * textual representation of this object
	 *
	 * @return textual representation of this object
	 */
	@Override
	public String toString() {
		if (components != null) {
			// Example: components 1.0 and unset give "[Coords] size = 2:[0]: 1.0/[1]: null/".
			StringBuilder s = new StringBuilder("[Coords] size = " + components.size() + ":");

			for (int i = 0; i < components.size(); i++) {
				T t = components.get(i);
				String string = "null";
				if (t != null) {
					string = t.toString();
				}
				s.append("[" + i + "]: " + string + "/");
			}
			return s.toString();
		} else {
			return "[Coords] (empty)";
		}

	}

	/**
	 * hashCode for this object
	 *
	 * @return hashCode of this object
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((components == null) ? 0 : components.hashCode());
		result = prime * result + ((components == null) ? 0 : components.size());
		return result;
	}

	/**
	 * test for equality
	 *
	 * @param obj
	 * @return boolean {@code true} if <code>obj</code> represents this object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("unchecked")
		GraphicObjectCoordinates<T> other = (GraphicObjectCoordinates<T>) obj;
		// Equality is element-wise and in order, so objects holding equal values at the same
		// positions are equal.
		if (components == null) {
			if (other.components != null)
				return false;
		} else if (!components.equals(other.components))
			return false;
		return true;
	}

}

package com.fenvonor.jiveX.tools.swing.table;

import java.util.Collection;
import java.util.List;

/**
 * Element-level access to the row items of a table model. Each bulk method has an array form and a
 * Collection form. getRowNumberOfElement takes any Object, not just T. Duplicate handling on add
 * and set is decided by the implementation, according to whether its model allows duplicates.
 */
public interface VisusTableModelDataAccessInterface<T>
{
	/**
	 * Adds a element to the bean model. If the table model should not contain duplicates, the element should <i>not</i> be added.
	 * 
	 * @param element a element
	 */
	public void addElement(T element);

	/**
	 * Adds a list of elements to the bean model. If the table model should not contain duplicates, duplicates must be removed before.
	 * 
	 * @param elements a list of elements
	 */
	public void addElements(T[] elements);

	/**
	 * Adds a list of elements to the bean model. If the table model should not contain duplicates, duplicates must be removed before.
	 * 
	 * @param elements a list of elements
	 */
	public void addElements(Collection<T> elements);

	/**
	 * This method returns all displayed elements of this table.
	 * 
	 * @return all elements which are displayed in this table
	 */
	public List<T> getAllElements();

	/**
	 * @param rowIndex
	 * @return the appropriate element.
	 */
	public T getElement(int rowIndex);

	/**
	 * @param rowIndices
	 * @return list of elements
	 */
	public List<T> getElements(int rowIndices[]);

	/**
	 * Get the row number of given object
	 * @param object
	 * @return the row number of given object
	 */
	public int getRowNumberOfElement(Object object);

	/**
	 * Sets all elements for this model.
	 * 
	 * @param elements the elements which should be the contents of this model
	 * @see {@link #addElements(Object[])}
	 */
	public void setElements(T[] elements);

	/**
	 * Sets all elements for this model.
	 * 
	 * @param elements the elements which should be the contents of this model
	 * @see {@link #addElements(Object[])}
	 */
	public void setElements(Collection<T> elements);

	/**
	 * Clears all elements of the table
	 */
	public void removeAllElements();

	/**
	 * Removes given element from bean model
	 * @param element a element
	 */
	public void removeElement(T element);

	/**
	 * Removes given elements from bean model
	 * @param elements a list of elements
	 */
	public void removeElements(T[] elements);

	/**
	 * Removes given elements from bean model
	 * @param elements a list of elements
	 */
	public void removeElements(Collection<T> elements);

	/**
	 * Tries to update given element.<br>
	 * If you have to override this method, make sure that the update is also complete visible to the user.
	 * @param element a element
	 */
	public void updateElement(T element);

	/**
	 * Same as {@link #updateElement(Object)}, but this method is trying to update multiple elements.
	 * @param elements a list of elements
	 */
	public void updateElements(T[] elements);

	/**
	 * Same as {@link #updateElement(Object)}, but this method is trying to update multiple elements.
	 * @param elements a list of elements
	 */
	public void updateElements(Collection<T> elements);

}
